/*
 * Extends SplashActivity by setting its manager fields, binding its views and click handlers, and
 * moving two of its methods onto other threads. onCreate installs this activity's own
 * OnViewChangedNotifier, runs init_ to create the managers and register this as a listener, calls
 * the parent onCreate, then puts back the notifier that was active before. Each setContentView
 * override fires that notifier, which calls onViewChanged; it looks up the views by id, wires
 * click listeners to the parent's handler methods and ends with afterViews. registerGCM runs the
 * parent method on a background executor, storeRegistrationId runs the parent method on the UI
 * thread, and the nested IntentBuilder_ builds launch intents for this class.
 */
package com.android.handson.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.handson.R;
import com.android.handson.manager.ApiManager_;
import com.android.handson.manager.LoadingManager_;
import com.android.handson.manager.PrefsManager_;
import com.android.handson.manager.ResourceManager_;
import com.android.handson.manager.UserManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashActivity_
    extends SplashActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_; every setContentView override fires it, so
     * onViewChanged runs again whenever the layout is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier and returns the old one; init_ must
        // run after this swap so its registerOnViewChangedListener call attaches to
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent onCreate runs after init_, so the manager fields are already set while it
        // executes, and any setContentView it calls reaches onViewChanged.
        super.onCreate(savedInstanceState);
        // Puts the static slot back to what it held before this activity's setup, so later
        // registrations do not land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // PrefsManager_ is constructed fresh for each activity, while the other four managers are
        // obtained through getInstance_ with this activity as context.
        mPrefsManager = new PrefsManager_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mLoadingManager = LoadingManager_.getInstance_(this);
        mResManager = ResourceManager_.getInstance_(this);
        mApiManager = ApiManager_.getInstance_(this);
        mUserManager = UserManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new IntentBuilder_(fragmentSupport);
    }

    /**
     * Looks up each view by id and casts it, so a view with a matching id but another type throws
     * ClassCastException; ids absent from the current layout give null fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        etPhone = ((EditText) hasViews.findViewById(R.id.etPhone));
        etSms1 = ((EditText) hasViews.findViewById(R.id.etSms1));
        etSms2 = ((EditText) hasViews.findViewById(R.id.etSms2));
        etSms3 = ((EditText) hasViews.findViewById(R.id.etSms3));
        etSms4 = ((EditText) hasViews.findViewById(R.id.etSms4));
        btnGo = ((ImageButton) hasViews.findViewById(R.id.btnGo));
        btnGo2 = ((ImageButton) hasViews.findViewById(R.id.btnGo2));
        ibCancle = ((ImageButton) hasViews.findViewById(R.id.ibCancle));
        rlPhone = ((RelativeLayout) hasViews.findViewById(R.id.rlPhone));
        rlSms = ((RelativeLayout) hasViews.findViewById(R.id.rlSms));
        tvPhoneNumber = ((TextView) hasViews.findViewById(R.id.tvPhoneNumber));
        tvResend = ((TextView) hasViews.findViewById(R.id.tvResend));
        tvCode = ((TextView) hasViews.findViewById(R.id.tvCode));
        tvInfoTitle = ((TextView) hasViews.findViewById(R.id.tvInfoTitle));
        tvInfo = ((TextView) hasViews.findViewById(R.id.tvInfo));
        tvTermsOfService = ((TextView) hasViews.findViewById(R.id.tvTermsOfService));
        btnUrl = ((Button) hasViews.findViewById(R.id.btnUrl));
        // These two views are looked up only to attach click listeners and are not kept in fields.
        View view_LlInput = hasViews.findViewById(R.id.llInput);
        View view_LlCode = hasViews.findViewById(R.id.llCode);
        // Each listener is attached only when its view exists, so a layout lacking some of these
        // ids still binds without a NullPointerException.
        if (view_LlInput!= null) {
            view_LlInput.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Forwards to the parent's llInput handler; the clicked view is not passed on,
                    // and the other listeners below forward the same way.
                    SplashActivity_.this.llInput();
                }

            }
            );
        }
        if (view_LlCode!= null) {
            view_LlCode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SplashActivity_.this.llCode();
                }

            }
            );
        }
        if (ibCancle!= null) {
            ibCancle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SplashActivity_.this.ibCancle();
                }

            }
            );
        }
        if (tvResend!= null) {
            tvResend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SplashActivity_.this.tvResend();
                }

            }
            );
        }
        if (btnGo!= null) {
            btnGo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SplashActivity_.this.btnGo();
                }

            }
            );
        }
        if (btnGo2!= null) {
            btnGo2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SplashActivity_.this.btnGo2();
                }

            }
            );
        }
        if (btnUrl!= null) {
            btnUrl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SplashActivity_.this.btnUrl();
                }

            }
            );
        }
        if (tvTermsOfService!= null) {
            tvTermsOfService.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SplashActivity_.this.tvTermsOfService();
                }

            }
            );
        }
        // afterViews runs only after every field above is assigned and every listener attached, so
        // it can use them; it runs again after each later setContentView.
        afterViews();
    }

    @Override
    void storeRegistrationId(final String regId) {
        // Posts the parent method to the UI thread with an empty id and zero delay; regId is final
        // so the Runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.storeRegistrationId(regId);
            }

        }
        , 0L);
    }

    @Override
    void registerGCM() {
        // Runs the parent registerGCM on the background executor with an empty id, zero delay and
        // empty serial, so this call returns at once to its caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.registerGCM();
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught handler so a background
                    // failure is reported on the current thread rather than dropped inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds an Intent aimed at SplashActivity_ and remembers which kind of caller created it, so
     * startForResult can launch from that caller.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of these two is set, by the matching constructor; both stay null when the
         * Context constructor is used.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SplashActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SplashActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SplashActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the builder's context for calls made after the launch.
            return new PostActivityStarter(context);
        }

    }

}
