/*
 * Vehicle key panel: each of the four command buttons sends one control command for the
 * reservation numbered seq through the shared ApiManager. While a command is pending, all four
 * buttons are off and the loading indicator shows. The show button flips isOpen and asks the host
 * NavigationActivity to show or hide the panel, and the return and emergency buttons hand off to
 * that activity or to the dialer. Every handler casts getActivity() to NavigationActivity, so this
 * fragment only works inside that screen.
 */
package com.android.handson.fragment;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.handson.R;
import com.android.handson.activity.NavigationActivity;
import com.android.handson.api.PhoneNumbersApi;
import com.android.handson.api.VehicleControlApi;
import com.android.handson.manager.ConstantsManager;
import com.android.handson.util.EtcUtil;
import com.koushikdutta.async.future.FutureCallback;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * The vehicle key panel of the driving screen: lock, unlock, horn and alert, the emergency call
 * and the return.
 */
@EFragment(R.layout.fragment_mobile_key)
public class KeyFragment extends BaseFragment {

    /**
     * Set from the fragment's arguments before the views are bound; every command is sent with
     * this same seq.
     */
    @FragmentArg
    int seq;
    @ViewById
    ImageButton ibShow, ibLock, ibUnLock, ibSound, ibWarning;
    @ViewById
    public Button btnReturn;

    /**
     * The driving screen opens the panel when it adds this fragment.
     */
    boolean isOpen = true;

    /**
     * Runs once the views are bound, so the toggle starts in whatever state isOpen holds.
     */
    @AfterViews
    void afterViews() {
        ibShow.setSelected(isOpen);
    }

    @Click
    void ibShow() {
        // The flag is flipped first so that the selected state and the activity call both follow
        // the new value.
        isOpen = !isOpen;
        ibShow.setSelected(isOpen);
        if (isOpen) {
            ((NavigationActivity) getActivity()).showKey();
        } else {
            ((NavigationActivity) getActivity()).hideKey();
        }
    }

    @Click
    void ibLock() {
        control(ConstantsManager.CONTROL_CLOSE);
    }

    @Click
    void ibUnLock() {
        control(ConstantsManager.CONTROL_OPEN);
    }

    @Click
    void ibSound() {
        control(ConstantsManager.CONTROL_HORN);
    }

    @Click
    void ibWarning() {
        control(ConstantsManager.CONTROL_ALERT);
    }

    /**
     * The keys stay off until the reply, when ApiManager calls setEnabled.
     */
    void control(String command) {
        mLoadingManager.show(null);
        // Only the four command buttons are turned off; the show and return buttons stay usable
        // while a command is pending.
        setEnabled(false);
        mApiManager.vehicleControl(this, seq, command, new FutureCallback<VehicleControlApi>() {
            @Override
            public void onCompleted(Exception e, VehicleControlApi result) {
                EtcUtil.showErrorToast(mContext, result.retMsg);
            }
        });
    }

    /**
     * Public so that the reply path can turn the keys back on; having no argument, it can only
     * enable them.
     */
    public void setEnabled() {
        setEnabled(true);
    }

    private void setEnabled(boolean enabled) {
        ibLock.setEnabled(enabled);
        ibUnLock.setEnabled(enabled);
        ibSound.setEnabled(enabled);
        ibWarning.setEnabled(enabled);
    }

    @Click
    void btnReturn() {
        ((NavigationActivity) getActivity()).tvReturn();
    }

    @Click
    void btnEmerCall() {
        // Shown while the number is fetched, and dismissed in the callback before the dialer
        // opens.
        mLoadingManager.show(null);
        mApiManager.infoPhoneNumbers(new FutureCallback<PhoneNumbersApi>() {
            @Override
            public void onCompleted(Exception e, PhoneNumbersApi result) {
                mLoadingManager.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + result.getResult().getEmergency_phone_number())));
            }
        });
    }
}
