/*
 * Holds the injected preference and manager fields shared by the app's fragments, and caches the
 * host activity and its application context in onCreate for subclasses to use.
 */
package com.android.handson.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.handson.manager.ApiManager;
import com.android.handson.manager.LoadingManager;
import com.android.handson.manager.PrefsManager_;
import com.android.handson.manager.ResourceManager;
import com.android.handson.manager.UserManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Common base for the app's fragments. The `_` subclasses fill the managers before onCreate runs.
 */
@EFragment
public class BaseFragment extends Fragment {

    @Pref
    public PrefsManager_ mPrefsManager;
    @Bean
    UserManager mUserManager;
    @Bean
    ResourceManager mResManager;
    @Bean
    ApiManager mApiManager;
    @Bean
    LoadingManager mLoadingManager;
    protected Context mContext;
    protected Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by onCreate, so getActivity() returns its host here; mActivity
        // and mContext stay null until this runs.
        mActivity = getActivity();
        // The application context outlives the activity, so holding it does not keep the activity
        // alive.
        mContext = mActivity.getApplicationContext();
    }
}
