/*
 * Prepares InfoActivity around its onCreate. The managers and the ReserveModel under "data" are
 * set before the parent's onCreate. Once activity_info is the content, onViewChanged binds the
 * text fields, the mention layout and the buttons, hooks clicks to next, btnCancle and ibLoc, and
 * then runs afterViews. The static notifier swap in onCreate makes the registration in init_
 * attach to this activity's own notifier. Callers build the intent with IntentBuilder_.data, which
 * writes the key that injectExtras_ reads.
 */
package com.android.handson.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.handson.R;
import com.android.handson.manager.ApiManager_;
import com.android.handson.manager.LoadingManager_;
import com.android.handson.manager.PrefsManager_;
import com.android.handson.manager.ResourceManager_;
import com.android.handson.manager.UserManager_;
import com.android.handson.model.ReserveModel;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of InfoActivity that fills its managers, the "data" extra and its views, and binds its
 * click handlers. Start it through intent(...).
 */
public final class InfoActivity_
    extends InfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Written by IntentBuilder_.data and read by injectExtras_. MapActivity_ and
     * NavigationActivity_ use the same string, but each reads its own model type from it.
     */
    public static final String DATA_EXTRA = "data";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier so the listener registered in init_ attaches to it;
        // the earlier notifier is put back once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView below, which is where the views become
        // available to onViewChanged.
        setContentView(R.layout.activity_info);
    }

    private void init_(Bundle savedInstanceState) {
        mPrefsManager = new PrefsManager_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mLoadingManager = LoadingManager_.getInstance_(this);
        mResManager = ResourceManager_.getInstance_(this);
        mApiManager = ApiManager_.getInstance_(this);
        mUserManager = UserManager_.getInstance_(this);
        injectExtras_();
    }

    /**
     * data keeps its previous value, usually null, when the intent carries no extras or no "data"
     * key, so InfoActivity code must allow for a missing model.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null && extras_.containsKey(DATA_EXTRA)) {
            data = (ReserveModel) extras_.getSerializable(DATA_EXTRA);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Listeners are notified only after the layout is inflated, so findViewById in
        // onViewChanged can resolve the views.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvName = ((TextView) hasViews.findViewById(R.id.tvName));
        tvEmail = ((TextView) hasViews.findViewById(R.id.tvEmail));
        tvVehicle = ((TextView) hasViews.findViewById(R.id.tvVehicle));
        tvCarName = ((TextView) hasViews.findViewById(R.id.tvCarName));
        tvCarInfo = ((TextView) hasViews.findViewById(R.id.tvCarInfo));
        tvLocation = ((TextView) hasViews.findViewById(R.id.tvLocation));
        tvReturnLoc = ((TextView) hasViews.findViewById(R.id.tvReturnLoc));
        tvReturnLocInfo = ((TextView) hasViews.findViewById(R.id.tvReturnLocInfo));
        tvDateTime = ((TextView) hasViews.findViewById(R.id.tvDateTime));
        tvDate = ((TextView) hasViews.findViewById(R.id.tvDate));
        tvTime = ((TextView) hasViews.findViewById(R.id.tvTime));
        tvTimeValue = ((TextView) hasViews.findViewById(R.id.tvTimeValue));
        tvMsg = ((TextView) hasViews.findViewById(R.id.tvMsg));
        tvTitle = ((TextView) hasViews.findViewById(R.id.tvTitle));
        llMent = ((LinearLayout) hasViews.findViewById(R.id.llMent));
        ibLoc = ((ImageButton) hasViews.findViewById(R.id.ibLoc));
        btnCancle = ((Button) hasViews.findViewById(R.id.btnCancle));
        // The next view is only used for its click, so it is kept in a local rather than a field.
        View view_next = hasViews.findViewById(R.id.next);
        // Each binding is guarded, so a layout without that id leaves the control without a
        // handler instead of throwing.
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Qualified with InfoActivity_.this to reach the activity's next method from
                    // inside the anonymous listener.
                    InfoActivity_.this.next();
                }

            }
            );
        }
        if (btnCancle!= null) {
            btnCancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InfoActivity_.this.btnCancle();
                }

            }
            );
        }
        if (ibLoc!= null) {
            ibLoc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InfoActivity_.this.ibLoc();
                }

            }
            );
        }
        // Runs last, so afterViews can rely on every field above being assigned and every click
        // bound.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, InfoActivity_.class);
        }

        public IntentBuilder_ data(ReserveModel data) {
            return super.extra(DATA_EXTRA, data);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a non-Activity context the intent is started without a result, and requestCode
            // has no effect.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
