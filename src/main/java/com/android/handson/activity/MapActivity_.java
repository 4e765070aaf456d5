/*
 * Prepares MapActivity around its onCreate. The managers and a SpotModel under "data" are set
 * before the parent's onCreate. After activity_map becomes the content, onViewChanged fills the
 * image, layout and text fields, wires six click handlers and runs afterViews. The thread-wide
 * notifier is swapped only while init_ and the parent's onCreate run, so this activity's listener
 * registers on its own notifier. IntentBuilder_.data stores a SpotModel, not a ReserveModel, under
 * the "data" key.
 */
package com.android.handson.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.handson.R;
import com.android.handson.manager.ApiManager_;
import com.android.handson.manager.LoadingManager_;
import com.android.handson.manager.PrefsManager_;
import com.android.handson.manager.ResourceManager_;
import com.android.handson.manager.UserManager_;
import com.android.handson.model.SpotModel;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of MapActivity that fills its managers, the "data" extra and its views, and binds its
 * click handlers. Start it through intent(...).
 */
public final class MapActivity_
    extends MapActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Same text as the "data" key of the info and navigation screens; here the value must be a
     * SpotModel, or the cast in injectExtras_ throws ClassCastException.
     */
    public static final String DATA_EXTRA = "data";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to the current notifier, so this instance's notifier is made
        // current first and the previous one restored once the parent's onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so MapActivity.onCreate can already use the managers and
        // data.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The override below both inflates activity_map and triggers onViewChanged.
        setContentView(R.layout.activity_map);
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
     * With no extras, or extras without "data", data is left unchanged, normally null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null && extras_.containsKey(DATA_EXTRA)) {
            data = (SpotModel) extras_.getSerializable(DATA_EXTRA);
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
        // All lookups search the activity's content; any id missing from activity_map leaves its
        // field null and its listener unset.
        ivReturnLoc = ((ImageView) hasViews.findViewById(R.id.ivReturnLoc));
        tvReturnLoc = ((TextView) hasViews.findViewById(R.id.tvReturnLoc));
        tvReturnLocInfo = ((TextView) hasViews.findViewById(R.id.tvReturnLocInfo));
        rlImg2 = ((RelativeLayout) hasViews.findViewById(R.id.rlImg2));
        rlImg3 = ((RelativeLayout) hasViews.findViewById(R.id.rlImg3));
        ivMain = ((ImageView) hasViews.findViewById(R.id.ivMain));
        ivSub1 = ((ImageButton) hasViews.findViewById(R.id.ivSub1));
        ivSub2 = ((ImageButton) hasViews.findViewById(R.id.ivSub2));
        ivSub3 = ((ImageButton) hasViews.findViewById(R.id.ivSub3));
        flDetail = ((FrameLayout) hasViews.findViewById(R.id.flDetail));
        tvInfo = ((TextView) hasViews.findViewById(R.id.tvInfo));
        llInfo = ((LinearLayout) hasViews.findViewById(R.id.llInfo));
        // ibMain, ibCancle and btnActive are looked up only to attach clicks and are not kept in
        // fields.
        View view_ibMain = hasViews.findViewById(R.id.ibMain);
        View view_ibCancle = hasViews.findViewById(R.id.ibCancle);
        View view_btnActive = hasViews.findViewById(R.id.btnActive);
        if (view_ibMain!= null) {
            view_ibMain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MapActivity_.this.ibMain();
                }

            }
            );
        }
        if (view_ibCancle!= null) {
            view_ibCancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MapActivity_.this.ibCancle();
                }

            }
            );
        }
        if (view_btnActive!= null) {
            view_btnActive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MapActivity_.this.btnActive();
                }

            }
            );
        }
        // ivSub1 to ivSub3 are both stored and clickable; each tap goes to the method of the same
        // name on the activity.
        if (ivSub1!= null) {
            ivSub1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MapActivity_.this.ivSub1();
                }

            }
            );
        }
        if (ivSub2!= null) {
            ivSub2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MapActivity_.this.ivSub2();
                }

            }
            );
        }
        if (ivSub3!= null) {
            ivSub3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MapActivity_.this.ivSub3();
                }

            }
            );
        }
        // Runs after every field and listener above is in place, so afterViews can use them.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, MapActivity_.class);
        }

        public IntentBuilder_ data(SpotModel data) {
            return super.extra(DATA_EXTRA, data);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can get the result back; any other Context starts the screen
            // plainly and ignores requestCode.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
