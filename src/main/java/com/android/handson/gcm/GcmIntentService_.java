/*
 * Sets the base service's notification manager, a new preferences object and the shared API
 * manager when the service is created.
 */
package com.android.handson.gcm;

import android.app.NotificationManager;
import android.content.Context;

import com.android.handson.manager.ApiManager_;
import com.android.handson.manager.PrefsManager_;

/**
 * Subclass of GcmIntentService that fills its managers before the service runs. The manifest
 * names this class, and GcmBroadcastReceiver starts it.
 */
public final class GcmIntentService_
    extends GcmIntentService
{

    @Override
    public void onCreate() {
        // init_ runs before super.onCreate so that the base class already has its fields when its
        // own onCreate runs.
        init_();
        super.onCreate();
    }

    private void init_() {
        mNotificationManager = ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
        mPrefsManager = new PrefsManager_(this);
        mApiManager = ApiManager_.getInstance_(this);
    }

}
