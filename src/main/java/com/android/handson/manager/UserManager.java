/*
 * Singleton bean that declares a context, the preferences helper and the loading manager as static
 * fields marked for injection, shared by every user of the class.
 */
package com.android.handson.manager;

import android.content.Context;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean(scope = EBean.Scope.Singleton)
public class UserManager {

    @RootContext
    static Context mContext;
    @Pref
    static PrefsManager_ mPrefsManager;
    @Bean
    static LoadingManager mLoadingManager;
}
