/*
 * Checks the location providers through the context given to the constructor, and shows a dialog
 * that leads the user to the location settings.
 */
package com.android.handson.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.android.handson.R;

/**
 * Tells whether the device can give locations, and asks the user to turn them on when it can't.
 */
public class GpsInfo {

    /**
     * The dialog needs an activity context to be shown, and the same context starts the settings
     * screen.
     */
    private final Context mContext;

    public GpsInfo(Context context) {
        mContext = context;
    }

    /**
     * True when the GPS or the network location provider is on.
     */
    public boolean isGetLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough; the check says nothing about whether a location has been
        // received yet.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * A dialog whose settings button opens the location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.gps_title)
                .setMessage(R.string.gps_msg)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system's location settings; the dialog closes on either
                        // button.
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
