/*
 * Follows the latest created or resumed activity in a static field through lifecycle callbacks
 * registered in onCreate. It also writes screen names and events to the log.
 */
package com.android.handson.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * The app's Application. It keeps the screen in front for LoadingManager's dialog, and takes the
 * screen names and events the screens report. The analytics service behind them is not part of
 * this app, so they go to the log under one tag.
 */
public class MyApp extends Application implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "MyApp";

    /**
     * Set on create and on resume, so it tracks the screen brought forward last; it is null before
     * the first activity or after that activity is destroyed.
     */
    private static Activity currentActivity;

    public static Activity getActivity() {
        return currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without this registration the callbacks below never run and getActivity always returns
        // null.
        registerActivityLifecycleCallbacks(this);
    }

    public void sendScreenName(String screenName) {
        Log.i(TAG, "screen " + screenName);
    }

    public void sendEvent(String screen, String category, String action, String label) {
        Log.i(TAG, "event " + screen + " " + category + " " + action + " " + label);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one, so finishing a screen
        // behind another keeps the front one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
