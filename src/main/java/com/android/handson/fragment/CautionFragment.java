/*
 * Reuses AlarmFragment's layout, view logic and close button, changing only the reported screen
 * name and the text picked by mType.
 */
package com.android.handson.fragment;

import com.android.handson.R;
import com.android.handson.manager.ConstantsManager;

import org.androidannotations.annotations.EFragment;

/**
 * The caution of the driving screen: type 1 when five minutes are left, type 0 when the time is
 * up.
 */
@EFragment(R.layout.fragment_alert)
public class CautionFragment extends AlarmFragment {

    @Override
    String screenName() {
        return ConstantsManager.SCREEN_MAIN_CAUTION;
    }

    @Override
    int message() {
        // Unlike the alarm, 1 picks the five-minute text and any other value, including the
        // default 0, picks the end text.
        return mType == 1 ? R.string.caution_5_min : R.string.caution_end;
    }
}
