/*
 * Holds a single ApiManager. getInstance_ creates it on the first call, bound to the application
 * context rather than the caller's, and init_ fills the injected fields before the instance is
 * returned. The view-change notifier is cleared during creation and restored afterward.
 */
package com.android.handson.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApiManager_
        extends ApiManager
{

    private static ApiManager_ instance_;
    private Context context_;

    private ApiManager_(Context context) {
        context_ = context;
    }

    public static ApiManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ApiManager_(context.getApplicationContext());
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
