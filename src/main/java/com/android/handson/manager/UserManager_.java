/*
 * Builds one UserManager_ per process on first use, bound to the application context, and gives it
 * preferences, the shared loading manager and that context.
 */
package com.android.handson.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton subclass that fills UserManager's shared fields from the application context.
 */
public final class UserManager_
        extends UserManager {

    private static UserManager_ instance_;

    private Context context_;

    private UserManager_(Context context) {
        context_ = context;
    }

    public static UserManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // No notifier is installed while the singleton is built, so nothing it creates
            // registers with a fragment that is in the middle of onCreate. ThanksPageFragment_,
            // for one, calls this from its init_.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UserManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mPrefsManager = new PrefsManager_(context_);
        mLoadingManager = LoadingManager_.getInstance_(context_);
        mContext = context_;
    }
}
