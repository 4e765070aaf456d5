/*
 * Shows, updates and hides one shared progress dialog over whichever activity MyApp currently
 * reports. The dialog reference lives in mProgressDlg: show creates a new dialog only when none is
 * showing, changeMsg edits it in place, and dismiss closes it and clears the reference. Each
 * method is marked to run on the UI thread, and dialog failures are logged rather than thrown.
 */
package com.android.handson.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.handson.R;
import com.android.handson.application.MyApp;
import com.android.handson.util.LogUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.apache.commons.lang3.StringUtils;

@EBean(scope = EBean.Scope.Singleton)
public class LoadingManager {

    @RootContext
    Context mContext;
    /**
     * Holds the current dialog. When it is null or not showing, show may create a new one.
     */
    ProgressDialog mProgressDlg;

    @UiThread
    public void dismiss() {
        try {
            // Clearing the reference after dismissing lets the next show build a fresh dialog. A
            // dialog that is already hidden keeps its reference, but show treats it as absent.
            if (null != mProgressDlg && mProgressDlg.isShowing()) {
                mProgressDlg.dismiss();
                mProgressDlg = null;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @UiThread
    public void show(String msg) {
        // Without a live, unfinished activity there is nothing to attach the dialog to, so the
        // call does nothing.
        Activity act = MyApp.getActivity();
        if (act != null && !act.isFinishing()) {
            // A null or empty message falls back to the loading string resource.
            if (StringUtils.isEmpty(msg)) {
                msg = act.getString(R.string.loading);
            }
            // Repeated calls while a dialog is visible keep the first dialog and its message, so
            // use changeMsg to change the text.
            if (mProgressDlg == null || (mProgressDlg != null && !mProgressDlg.isShowing())) {
                try {
                    // The empty title gives the dialog no heading, and the final true makes it
                    // cancelable by the user.
                    mProgressDlg = ProgressDialog.show(act, "", msg, false, true);
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }
    }

    @UiThread
    public void changeMsg(String msg) {
        // An empty message, or no visible dialog, makes this call a no-op.
        if (!StringUtils.isEmpty(msg) && null != mProgressDlg && mProgressDlg.isShowing()) {
            mProgressDlg.setMessage(msg);
        }
    }

    @UiThread
    public void show(String msg, boolean noCancel) {
        Activity act = MyApp.getActivity();
        if (act != null && !act.isFinishing()) {
            if (StringUtils.isEmpty(msg)) {
                msg = act.getString(R.string.loading);
            }
            if (mProgressDlg == null || (mProgressDlg != null && !mProgressDlg.isShowing())) {
                try {
                    // The final false creates the dialog non-cancelable, so the user cannot close
                    // it and only dismiss removes it.
                    mProgressDlg = ProgressDialog.show(act, "", msg, false, false);
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }
    }
}
