/*
 * Prepares EndingActivity around its own onCreate. First init_ sets the managers and the reserve
 * extra before super.onCreate runs. Then setContentView inflates activity_ending and fires this
 * instance's notifier, which calls onViewChanged to look up the pager, root frame and indicator
 * and then run afterViews. The static notifier is swapped only around init_ and super.onCreate, so
 * the listener registration lands on this activity's own notifier. IntentBuilder_ stores a
 * ReserveModel under the same RESERVE_EXTRA key that injectExtras_ reads back.
 */
package com.android.handson.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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
 * Subclass of EndingActivity that fills its managers, the "reserve" extra and its views, and binds its
 * click handlers. Start it through intent(...).
 */
public final class EndingActivity_
    extends EndingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by IntentBuilder_.reserve and injectExtras_; both sides must use it for the model
     * to arrive.
     */
    public static final String RESERVE_EXTRA = "reserve";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current, so this
        // one is installed first and the previous one is restored afterwards, leaving any other
        // notifier untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so EndingActivity.onCreate already sees the managers and reserve set.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; the override below notifies
        // onViewChangedNotifier_ directly, so the views are still bound here.
        setContentView(R.layout.activity_ending);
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
     * When the intent has no extras or no "reserve" key, reserve keeps its current value, normally
     * null; a value of another type fails the cast with ClassCastException.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null && extras_.containsKey(RESERVE_EXTRA)) {
            reserve = (ReserveModel) extras_.getSerializable(RESERVE_EXTRA);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is null if activity_ending lacks that id; afterViews runs only after all
        // three fields are assigned.
        pager = ((ViewPager) hasViews.findViewById(R.id.pager));
        flRoot = ((FrameLayout) hasViews.findViewById(R.id.flRoot));
        llindicator = ((LinearLayout) hasViews.findViewById(R.id.llindicator));
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, EndingActivity_.class);
        }

        public IntentBuilder_ reserve(ReserveModel reserve) {
            return super.extra(RESERVE_EXTRA, reserve);
        }

        /**
         * Only an Activity can receive a result, so for any other Context the request code is
         * dropped and the screen is started without one.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
