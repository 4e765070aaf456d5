/*
 * Base activity for the app's screens. onCreate registers the instance with EventBusManager
 * (undone in onDestroy), stores a PendingIntent that reopens SplashActivity_, and plays an entry
 * slide unless setNoAnim(true) ran first; finish plays the matching exit slide. Back presses go to
 * a registered listener, to default handling when backEnable is true, or to a press-twice-to-exit
 * check. Subclasses also get keyboard helpers, a delayed bottom-bar slide and analytics calls
 * forwarded to MyApp.
 */
package com.android.handson.activity;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.handson.R;
import com.android.handson.application.MyApp;
import com.android.handson.manager.ApiManager;
import com.android.handson.manager.EventBusManager;
import com.android.handson.manager.LoadingManager;
import com.android.handson.manager.MyFragmentManager;
import com.android.handson.manager.PrefsManager_;
import com.android.handson.manager.ResourceManager;
import com.android.handson.manager.UserManager;
import com.android.handson.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity
public class BaseActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public boolean backEnable; //true : 기본 뒤로가기 ,false : 두번 눌러 종료
    public
    MyFragmentManager mFragmentManager;
    @Pref
    public
    PrefsManager_ mPrefsManager;
    /**
     * Pixel offset that setBottomVisibility slides a view down by to hide it; it stays 0 unless a
     * subclass sets it.
     */
    protected int bottomDistance;
    protected boolean mShowing = false;
    protected ProgressDialog mProgressDlg;
    /**
     * Application context, set in onCreate; hideKeyboard uses it, so calling that earlier only
     * ends in a logged exception.
     */
    protected Context mContext;
    protected AppCompatActivity mActivity;
    protected boolean isActive;
    public boolean isShown = true;
    @Bean
    ResourceManager mResManager;
    @Bean
    ApiManager mApiManager;
    @Bean
    LoadingManager mLoadingManager;
    @Bean
    UserManager mUserManager;
    protected static final Interpolator interpolator = new DecelerateInterpolator();
    /**
     * When set, this listener receives every back press and the built-in handling is skipped.
     */
    private onKeyBackPressedListener mOnKeyBackPressedListener;
    Runnable runnable;
    protected Handler handler = new Handler();
    public long backKeyPressedTime = 0;
    /**
     * Read both in onCreate and in finish, so it must be set before super.onCreate to suppress the
     * entry slide.
     */
    private boolean isNoAnim;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to views inflated by
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        if (!isNoAnim) {
            overridePendingTransition(R.anim.end_slide_in_org, R.anim.end_slide_out_new);
        }
    }

    protected void setNoAnim(boolean noAnim) {
        isNoAnim = noAnim;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and before any content is set, because window features
        // cannot be requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        mActivity = this;
        EventBusManager.register(this);
        isShown = true;
        // Builds an intent that restarts from SplashActivity_ in a fresh task, clearing activities
        // above it, and keeps it in a static ResourceManager field; request code 0 with
        // FLAG_UPDATE_CURRENT means each new activity updates the same pending intent.
        Intent resultIntent = new Intent(mContext, SplashActivity_.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        ResourceManager.SuperRestartServiceIntent = PendingIntent.getActivity(getBaseContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (!isNoAnim) {
            overridePendingTransition(R.anim.start_slide_in_new, R.anim.start_slide_out_org);
        }
        hideKeyboard();

    }

    public int getScreenHeight() {
        return findViewById(android.R.id.content).getHeight();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivity = this;
        mShowing = true;
    }

    @Override
    protected void onPause() {
        mShowing = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus callback that swaps the shown fragment; it does nothing while mFragmentManager is
     * null, unless a subclass assigns it.
     */
    public void onEvent(EventBusManager.replaceFragment event) {
        if (mFragmentManager != null) {
            mFragmentManager.replace(getSupportFragmentManager(), event.fragment, event.useBackStack);
        }
    }

    /**
     * Every created BaseActivity is registered, so one TYPE_EXIT event finishes all of them on the
     * main thread.
     */
    public void onEventMainThread(EventBusManager.ActivityAll event) {
        if (event.type == EventBusManager.ActivityAll.TYPE_EXIT) {
            finish();
        }
    }

    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
        } catch (Exception e) {
            LogUtil.e(e);
        }

    }

    /**
     * Shows the soft keyboard for the view 200 ms later; the runnable sits in a field so it can
     * remove itself.
     */
    public void showKeyboard(final View view) {
        runnable = new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
                view.removeCallbacks(runnable);
            }
        };
        view.postDelayed(runnable, 200);

    }

    @Override
    public void onRefresh() {

    }

    /**
     * After 100 ms slides the view to translationY 0 to show it, or down by bottomDistance to hide
     * it, over 500 ms; isShown changes when the runnable runs, not at call time.
     */
    public void setBottomVisibility(final boolean isVisibility, final View view) {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisibility) {
                    isShown = true;
                    view.animate().translationY(0).setInterpolator(interpolator).setDuration(500).start();
                } else {
                    isShown = false;
                    view.animate().translationY(bottomDistance).setInterpolator(interpolator).setDuration(500).start();
                }
            }
        }, 100);

    }

    public interface onKeyBackPressedListener {
        public void onBack();
    }

    public void setOnKeyBackPressedListener(onKeyBackPressedListener listener) {
        mOnKeyBackPressedListener = listener;
    }

    /**
     * Press-twice example: a press at 10000 ms stores that time and toasts; a second at 11500 ms
     * is within 10000 + 2000 and finishes; one at 12500 ms restarts the window and toasts again.
     */
    @Override
    public void onBackPressed() {
        if (mOnKeyBackPressedListener != null) {
            mOnKeyBackPressedListener.onBack();
        } else if (backEnable) {
            super.onBackPressed();
        } else {

            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                Toast.makeText(getApplicationContext(), getString(R.string.app_exit), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                finish();
            }

        }
    }

    String getYear(String selectDate) {
        return selectDate.substring(0, 4);
    }

    /**
     * Reads the characters at index 5 and 6 and drops a leading zero, so a month part of 07 gives
     * 7 and 11 gives 11.
     */
    String getMonth(String selectDate) {
        return selectDate.substring(5, 6).equals("0") ? selectDate.substring(6, 7) : selectDate.substring(5, 7);
    }

    /**
     * A null name is sent as an empty string; a failed cast to MyApp or any other exception is
     * only logged.
     */
    protected void setScreenName(String screenName) {
        try {
            MyApp application = (MyApp) getApplicationContext();
            application.sendScreenName(StringUtils.defaultString(screenName));
        } catch (Exception e) {
            LogUtil.e(e);
        }

    }

    protected void sendEvent(String screen, String category, String action, String label) {
        try {
            MyApp application = (MyApp) getApplicationContext();
            application.sendEvent(StringUtils.defaultString(screen), StringUtils.defaultString(category), StringUtils.defaultString(action), StringUtils.defaultString(label));
        } catch (Exception e) {
            LogUtil.e(e);
        }

    }


}
