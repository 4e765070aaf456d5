/*
 * Robolectric tests of push handling. A GCM receive broadcast reaches the app's receiver, which
 * starts GcmIntentService_; the test then runs that service itself. Each test checks what the
 * push's drive_type leads to: a notification with id 1234, an alert fragment on the open
 * navigation screen, a started screen or backend requests. A final test sends a connectivity
 * broadcast and checks the toast for lost internet access.
 */
package com.android.handson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.handson.activity.EndingActivity_;
import com.android.handson.activity.NavigationActivity_;
import com.android.handson.activity.SplashActivity_;
import com.android.handson.fragment.AlarmFragment;
import com.android.handson.fragment.CautionFragment;
import com.android.handson.gcm.GcmIntentService_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Collections;

public class PushTest extends AppTest {

    /**
     * The host's part: an ordered push broadcast, and the service it starts run to its end.
     */
    private void push(String message, int driveType) {
        // The push targets the app's own package and category. drive_type is sent as a string, as
        // push extras are.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra("message", message).putExtra("drive_type", "" + driveType);
        app.sendOrderedBroadcast(push, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records a started service without running it, so the test builds
        // GcmIntentService_ from that intent and delivers it with start id 1.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService_.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService_.class, service).create().startCommand(0, 1);
    }

    private Notification notification() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1234);
    }

    private String waitForStarted() {
        // Waits for a started activity and consumes it, returning its class name.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void aPushPostsItsMessage() {
        push("Your car is ready", 0);
        waitFor(() -> notification() != null);
        assertEquals("Your car is ready", notification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void anEmptyPushPostsNothing() throws Exception {
        push("", 2);
        // The sleep gives the service time to act. An empty message posts no notification and
        // still releases the wake lock.
        Thread.sleep(300);
        assertNull(notification());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void inTheBackgroundTheDriveOpensFromTheNotification() {
        prefs.authPhoneNumber().put("+17875550102");
        reservation("+17875550102");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // Reporting the app's process as background makes a drive start go through the
        // notification's content intent instead of starting the screen directly.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));

        push("Your drive has started", 1);
        waitFor(() -> notification() != null && notification().contentIntent != null);
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(NavigationActivity_.class.getName(), open.getComponent().getClassName());
        assertNull(nextStarted());
    }

    @Test
    public void driveTypesOpenScreensAndPostAlerts() throws Exception {
        prefs.authPhoneNumber().put("+17875550102");
        NavigationActivity_ driving = navigation(reservation("+17875550102"));
        // Each row holds a drive_type, the fragment class it must show in llAlert and that
        // fragment's text.
        Object[][] boxes = {{2, AlarmFragment.class, R.string.alarm_10_min},
                {3, CautionFragment.class, R.string.caution_end}, {5, AlarmFragment.class, R.string.alarm_general}};
        for (Object[] box : boxes) {
            push("Check the time", (int) box[0]);
            String text = string((int) box[2]);
            waitFor(() -> text.equals(alert(driving, (Class<?>) box[1])));
            // Each alert is closed with OK, and the loop waits until llAlert is empty so the next
            // push's fragment is not confused with the last.
            driving.getSupportFragmentManager().findFragmentById(R.id.llAlert).getView().findViewById(R.id.btnOk).performClick();
            waitFor(() -> driving.getSupportFragmentManager().findFragmentById(R.id.llAlert) == null);
        }

        // Type 1 starts NavigationActivity_ and sets isAutoNext. A second type 1 push still makes
        // its request, but the wait, sleep and idle show that nothing else is started.
        push("Your drive has started", 1);
        assertEquals(NavigationActivity_.class.getName(), waitForStarted());
        assertTrue(prefs.isAutoNext().get());
        push("Your drive has started", 1);
        waitFor(() -> server.received("reservation/lists").size() == 3);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());

        // Type 4 opens the ending screen and clears isAutoNext.
        push("Thank you", 4);
        assertEquals(EndingActivity_.class.getName(), waitForStarted());
        assertFalse(prefs.isAutoNext().get());
    }

    @Test
    public void losingBothNetworksToasts() {
        // The splash screen is set up first, since the connectivity broadcast is handled while it
        // is open.
        Robolectric.buildActivity(SplashActivity_.class).setup();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Both Wi-Fi and mobile must be disconnected for the toast to appear.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toast().startsWith("The current non-internet access."));
    }
}
