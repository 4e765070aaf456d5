/*
 * Shows one of two alarm texts chosen by mType and reports its screen name. screenName and message
 * are package-level hooks that CautionFragment overrides.
 */
package com.android.handson.fragment;

import android.widget.TextView;

import com.android.handson.R;
import com.android.handson.application.MyApp;
import com.android.handson.manager.ConstantsManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * The alarm the driving screen shows over its map: type 0 when ten minutes are left, type 1 for
 * the general alarm a push brings. Its button closes it.
 */
@EFragment(R.layout.fragment_alert)
public class AlarmFragment extends BaseFragment {

    /**
     * Stays 0 when no mType argument is given, which selects the ten-minute text.
     */
    @FragmentArg
    int mType;
    @ViewById
    TextView tvMsg;

    @AfterViews
    void afterViews() {
        ((MyApp) mActivity.getApplication()).sendScreenName(screenName());
        tvMsg.setText(message());
    }

    String screenName() {
        return ConstantsManager.SCREEN_MAIN_ALARM;
    }

    int message() {
        return mType == 0 ? R.string.alarm_10_min : R.string.alarm_general;
    }

    /**
     * Pops the top back-stack entry, which removes this alarm only if it was added as that entry.
     */
    @Click
    void btnOk() {
        getFragmentManager().popBackStack();
    }
}
