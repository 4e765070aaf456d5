/*
 * Turns each incoming push message into a notification and, depending on its drive_type extra,
 * into bus events or activity launches. onHandleIntent reads the extras as strings and parses the
 * numeric ones. It stores a notification builder and a query-only Uri in the shared fields, then
 * branches on drive_type: type 1 asks the server for the reservation list and may open navigation,
 * and type 4 opens the ending screen. Types 2, 3 and 5 post bus events only while the app is in
 * front. Both the early exit for an empty message and the normal end release the wake lock taken
 * by GcmBroadcastReceiver.
 */
package com.android.handson.gcm;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.android.handson.R;
import com.android.handson.activity.EndingActivity_;
import com.android.handson.activity.NavigationActivity_;
import com.android.handson.api.ReserveApi;
import com.android.handson.manager.ApiManager;
import com.android.handson.manager.ConstantsManager;
import com.android.handson.manager.EventBusManager;
import com.android.handson.manager.PrefsManager_;
import com.android.handson.manager.ResourceManager;
import com.android.handson.util.LogUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.koushikdutta.async.future.FutureCallback;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EIntentService;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;

@EIntentService
public class GcmIntentService extends IntentService {

    /**
     * Keys of the message extras. Every value arrives as a string, and the numeric ones are parsed
     * with a default of "0" when the key is absent.
     */
    public static final String FIELD_MESSAGE = "message";
    public static final String TARGET_TYPE = "target_type";
    public static final String ACTIVITY_TYPE = "activity_type";
    public static final String TARGET_SEQ = "target_seq";
    public static final String ACTIVITY_SEQ = "activity_seq";
    public static final String DRIVE_TYPE = "drive_type";
    public static final String HASH_KEY = "hash_key";
    public static final String TARGET_URL = "target_url";


    /**
     * The name is handed to IntentService, which processes queued intents one at a time on its own
     * worker thread.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Bean
    ApiManager mApiManager;
    @SystemService
    NotificationManager mNotificationManager;
    @Pref
    public PrefsManager_ mPrefsManager;
    /**
     * The latest message's notification and data. The reservation callback reads its own copies,
     * since a later message replaces these.
     */
    NotificationCompat.Builder noti;
    Uri uri;

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging.getInstance(this);
        // A null or empty bundle skips all handling and goes straight to releasing the wake lock.
        if (extras != null && !extras.isEmpty()) {
            String msg = extras.getString(FIELD_MESSAGE, "");
            Integer.parseInt(extras.getString(TARGET_TYPE, "0"));
            // A missing numeric extra parses as 0, which matches no drive_type branch. A present
            // but non-numeric string makes parseInt throw NumberFormatException.
            final int activityType = Integer.parseInt(extras.getString(ACTIVITY_TYPE, "0"));
            final int targetSeq = Integer.parseInt(extras.getString(TARGET_SEQ, "0"));
            Integer.parseInt(extras.getString(ACTIVITY_SEQ, "0"));
            final int driveType = Integer.parseInt(extras.getString(DRIVE_TYPE, "0"));
            final String hashKey = extras.getString(HASH_KEY, "");
            final String targetUrl = extras.getString(TARGET_URL, "");
            // An empty message posts nothing, but the wake lock must still be released before
            // returning, since the receiver holds it until completeWakefulIntent is called.
            if (StringUtils.isEmpty(msg)) {
                GcmBroadcastReceiver.completeWakefulIntent(intent);
                return;
            }
            // Post notification of received message.
            LogUtil.d(extras.toString());
            // The Uri has only a query part. For example, activityType 3, targetSeq 7 and an empty
            // targetUrl give "?activity_type=3&target_seq=7&target_url=".
            uri = new Uri.Builder()
                    .appendQueryParameter(ACTIVITY_TYPE, activityType + "")
                    .appendQueryParameter(TARGET_SEQ, targetSeq + "")
                    .appendQueryParameter(TARGET_URL, targetUrl).build();
            // Written to a static field, so the latest message's key replaces any earlier one for
            // the whole process.
            ResourceManager.HASH_KEY = hashKey;
            // One builder is shared by all branches. Type 4 adds a content intent to it, and the
            // notify at the end of the method posts it for every non-empty message.
            noti = new NotificationCompat.Builder(getApplicationContext());
            noti.setContentTitle(getString(R.string.app_name));
            noti.setContentText(msg);
            noti.setSmallIcon(R.mipmap.ic_launcher);
            noti.setTicker(msg);
            noti.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
            noti.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher));
            noti.setAutoCancel(true);
            noti.setDefaults(Notification.DEFAULT_SOUND);
            // Android reads the pattern as alternating off and on durations in milliseconds: wait
            // 500, vibrate 100, wait 500, vibrate 100.
            noti.setVibrate(new long[]{500, 100, 500, 100});
            if (driveType == 1) {//예약 시작
                // reservationList calls back only when checkResponse passes, so reserve is never
                // null inside the callback. It runs after this message's notification is posted,
                // so it keeps this message's builder and uri, and posts the notification again.
                final NotificationCompat.Builder noti = this.noti;
                final Uri uri = this.uri;
                // Reservations are looked up by the phone number saved in preferences. Because
                // reservationList calls checkResponse with toast off, a reply with any retCode can
                // arrive, so retCode is checked below.
                mApiManager.reservationList(mPrefsManager.authPhoneNumber().get(), new FutureCallback<ReserveApi>() {
                    @Override
                    public void onCompleted(Exception e, final ReserveApi reserve) {
                        // isAutoNext works as a once-only latch. Only the first driving reply
                        // while it is false opens navigation, and it is set to true first so
                        // repeated type 1 messages are ignored until a type 4 message clears it.
                        if (reserve.retCode == 1 && reserve.getResult().state == ConstantsManager.STATE_DRIVING && !mPrefsManager.isAutoNext().get()) {
                            mPrefsManager.isAutoNext().put(true);
                            // In front, the screen is opened at once and a finish event is posted.
                            // In the background, the user gets a tappable notification instead.
                            if (isAppOnForeground(getApplicationContext())) {
                                // No data Uri is attached here, unlike the background branch.
                                Intent resultIntent = new Intent(getApplicationContext(), NavigationActivity_.class);
                                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(resultIntent);
                                EventBusManager.post(new EventBusManager.finish());
                            } else {
                                Intent resultIntent = new Intent(getApplicationContext(), NavigationActivity_.class);
                                // The activity receives activity_type, target_seq and target_url
                                // as query parameters of its data Uri.
                                resultIntent.setData(uri);
                                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching
                                // existing PendingIntent and replaces its extras instead of
                                // creating a new one.
                                PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                noti.setContentIntent(resultPendingIntent);
                                // Uses the same id as the notification posted at the end of
                                // onHandleIntent, so it replaces that one with a copy that opens
                                // navigation when tapped.
                                mNotificationManager.notify(1234, noti.build());
                            }
                        }
                    }
                });
            } else if (driveType == 2) {//알람
                // Types 2 and 5 differ only in the Alarm argument, 0 or 1. In the background,
                // neither does anything beyond the notification.
                if (isAppOnForeground(getApplicationContext())) {
                    EventBusManager.post(new EventBusManager.Alarm(0));
                }
            } else if (driveType == 3) {
                if (isAppOnForeground(getApplicationContext()))
                    EventBusManager.post(new EventBusManager.Caution());
            } else if (driveType == 4) {//예약 종료
                // Clearing the latch lets the next type 1 message open navigation again.
                mPrefsManager.isAutoNext().put(false);
                if (isAppOnForeground(getApplicationContext())) {
                    Intent resultIntent = new Intent(getApplicationContext(), EndingActivity_.class);
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(resultIntent);
                    EventBusManager.post(new EventBusManager.finish());
                } else {
                    Intent resultIntent = new Intent(getApplicationContext(), EndingActivity_.class);
                    resultIntent.setData(uri);
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // Only the content intent is set here. The shared notify below posts the
                    // notification.
                    noti.setContentIntent(resultPendingIntent);
                }
            } else if (driveType == 5) {
                if (isAppOnForeground(getApplicationContext())) {
                    EventBusManager.post(new EventBusManager.Alarm(1));
                }
            }
            // Reached by every non-empty message, including drive types outside 1 to 5. The fixed
            // id 1234 means each message replaces the previous notification instead of stacking.
            mNotificationManager.notify(1234, noti.build());
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Returns true only when a running process whose name equals the package name has foreground
     * importance. A null process list counts as background.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

}
