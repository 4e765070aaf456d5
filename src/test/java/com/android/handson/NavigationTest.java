/*
 * Robolectric tests of the driving navigation screen. They cover the countdown and its alert
 * fragments, the reservation fetch, map recentring and music, and key commands sent to the car.
 * They also cover the return flow into the ending screen, location fixes and the prompt for
 * location settings. Time moves by idling the main looper, which advances Robolectric's clock so
 * scheduled callbacks fire, and the backend's requests are read back through server.received. Some
 * tests change static state (ApiManager.COUNTRY_CODE, ResourceManager.distance) between loading
 * the reservation and opening the screen.
 */
package com.android.handson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.handson.activity.EndingActivity_;
import com.android.handson.activity.NavigationActivity;
import com.android.handson.activity.NavigationActivity_;
import com.android.handson.fragment.AlarmFragment;
import com.android.handson.fragment.CautionFragment;
import com.android.handson.manager.ApiManager;
import com.android.handson.manager.ResourceManager;
import com.android.handson.model.ReserveModel;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

public class NavigationTest extends AppTest {

    /**
     * Phone of the fixture reservation that the server treats as in use, so keys, returns and
     * drive status are accepted.
     */
    private static final String DRIVING = "+17875550102";

    private static void pass(int seconds) {
        // Runs every main-looper callback due within the given seconds, which also moves the clock
        // the countdown reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The screen's music player, a field that only its own package reads.
     */
    private static MediaPlayer player(NavigationActivity_ activity) throws Exception {
        // The field is declared on NavigationActivity, not on the generated subclass the test
        // holds, and getDeclaredField does not search superclasses.
        Field player = NavigationActivity.class.getDeclaredField("player");
        player.setAccessible(true);
        return (MediaPlayer) player.get(activity);
    }

    @Test
    public void theCountdownRunsToTheEndWithItsAlerts() {
        NavigationActivity_ activity = navigation(reservation(DRIVING));
        assertTrue(text(activity, R.id.tvSchedule).matches("\\d\\d:\\d\\d ~ \\d\\d:\\d\\d"));
        // The start shows at most 10:39 left. After 2 seconds it still shows 10:xx, so it began at
        // 10:02 or more.
        assertTrue(text(activity, R.id.tvTime).matches("10:[0-3]\\d left"));
        pass(2);
        assertTrue(text(activity, R.id.tvTime).matches("10:[0-3]\\d left"));
        assertNull(alert(activity, AlarmFragment.class));

        // After 42 seconds the remaining time is between 9:20 and 9:57, past the ten-minute mark,
        // so the ten-minute AlarmFragment shows.
        pass(40);
        assertEquals(string(R.string.alarm_10_min), alert(activity, AlarmFragment.class));
        assertTrue(text(activity, R.id.tvTime).matches("09:\\d\\d left"));
        // Popping the dialog back stack dismisses the alarm before the later cautions.
        activity.mFragmentManagerDialog.popBackStack();
        assertNull(alert(activity, AlarmFragment.class));
        // 342 seconds in, between 4:20 and 4:57 remain, under five minutes. After 642 seconds the
        // time has run out, the end texts show and the return button is hidden.
        pass(300);
        assertEquals(string(R.string.caution_5_min), alert(activity, CautionFragment.class));
        pass(300);
        assertEquals(string(R.string.caution_end), alert(activity, CautionFragment.class));
        assertEquals(string(R.string.time_end), text(activity, R.id.tvTime));
        assertEquals(View.INVISIBLE, view(activity, R.id.tvReturn).getVisibility());
    }

    @Test
    public void aBookingPastItsEndShowsTheEnd() {
        // This fixture's slot has already ended when the screen opens, so the end state shows at
        // once.
        NavigationActivity_ activity = navigation(reservation("+17875550103"));
        assertEquals(string(R.string.time_end), text(activity, R.id.tvTime));
        assertEquals(View.INVISIBLE, view(activity, R.id.tvReturn).getVisibility());
    }

    @Test
    public void aTenMinuteBookingHasNoTenMinuteAlarm() {
        NavigationActivity_ activity = navigation(reservation("+17875550101"));
        // The times field shows min_10 for this fixture. Even after 61 minutes, with under ten
        // minutes left showing, no AlarmFragment ever appears.
        assertEquals(string(R.string.min_10), text(activity, R.id.times));
        pass(61 * 60);
        assertTrue(text(activity, R.id.tvTime).matches("0\\d:\\d\\d left"));
        assertNull(alert(activity, AlarmFragment.class));
    }

    @Test
    public void withoutAPassedReservationItFetchesOne() {
        prefs.authPhoneNumber().put(DRIVING);
        reservation(DRIVING);
        NavigationActivity_ activity = Robolectric.buildActivity(NavigationActivity_.class).setup().get();
        // Without a data extra, a non-empty remaining time means the stored phone's reservation
        // has been fetched and bound.
        waitFor(() -> text(activity, R.id.tvTime).length() > 0);
        assertTrue(text(activity, R.id.tvSchedule).matches("\\d\\d:\\d\\d ~ \\d\\d:\\d\\d"));
    }

    @Test
    public void rideRecentresAndMusicPlaysAndPauses() throws Exception {
        // Built with create() only, so the map is not ready yet. The ride button must still end
        // with the camera on the car's position once the map arrives.
        NavigationActivity_ early = Robolectric.buildActivity(NavigationActivity_.class,
                NavigationActivity_.intent(app).data(reservation(DRIVING)).get()).create().get();
        view(early, R.id.ibRide).performClick();
        assertEquals(new LatLng(18.4480, -66.0600), map(early).camera.target);

        NavigationActivity_ activity = navigation(reservation(DRIVING));
        GoogleMap map = map(activity);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 3));
        view(activity, R.id.ibRide).performClick();
        assertEquals(new LatLng(18.4480, -66.0600), map.camera.target);

        View music = view(activity, R.id.ibMusic);
        // The music button toggles its own selected state together with the player.
        music.performClick();
        assertTrue(music.isSelected());
        assertTrue(player(activity).isPlaying());
        music.performClick();
        assertFalse(music.isSelected());
        assertFalse(player(activity).isPlaying());
    }

    @Test
    public void theKeysCommandTheCarAndComeBackOnTheReply() {
        NavigationActivity_ activity = navigation(reservation(DRIVING));
        View panel = view(activity, R.id.llKey);
        Fragment keys = activity.getSupportFragmentManager().findFragmentById(R.id.llKey);
        int[] ids = {R.id.ibLock, R.id.ibUnLock, R.id.ibSound, R.id.ibWarning};
        String[] commands = {"close", "open", "horn", "alert"};
        String[] replies = {"Doors locked", "Doors unlocked", "Horn sounded", "Hazard lights on"};
        // Each key is disabled until its reply arrives. The i-th click must produce the i-th
        // vehicle/control request with the matching command, and toast the server's reply.
        for (int i = 0; i < ids.length; i++) {
            View key = keys.getView().findViewById(ids[i]);
            key.performClick();
            assertFalse(key.isEnabled());
            // A per-pass copy, since the lambda can only capture an effectively final value.
            int sent = i + 1;
            waitFor(() -> key.isEnabled() && server.received("vehicle/control").size() == sent);
            assertEquals(commands[i], server.received("vehicle/control").get(i).get("command"));
            assertEquals(replies[i], toast());
        }

        // Each slide of the panel is animated, so a second passes before and after each tap;
        // ibShow moves the panel down, and rlTop brings it back to zero.
        pass(1);
        keys.getView().findViewById(R.id.ibShow).performClick();
        pass(1);
        assertTrue(panel.getTranslationY() > 0);
        keys.getView().findViewById(R.id.rlTop).performClick();
        pass(1);
        assertEquals(0f, panel.getTranslationY(), 0);

        // The emergency button requests the phone numbers first, then starts a DIAL intent for the
        // number returned.
        keys.getView().findViewById(R.id.btnEmerCall).performClick();
        waitFor(() -> !server.received("info/phone_numbers").isEmpty());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1911", dial.getDataString());

        keys.getView().findViewById(R.id.btnReturn).performClick();
        assertEquals(string(R.string.return_info_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void panamaHasNoKeys() {
        ReserveModel data = reservation(DRIVING);
        // Set after the reservation is loaded and before the screen opens; with this country code
        // the key fragment is never added.
        ApiManager.COUNTRY_CODE = "pa";
        NavigationActivity_ activity = navigation(data);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.llKey));
    }

    private void returnTheCar(NavigationActivity_ activity) {
        // Taps return, confirms the dialog and waits until vehicle/return has reached the server.
        view(activity, R.id.tvReturn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !server.received("vehicle/return").isEmpty());
    }

    @Test
    public void returningOpensTheEndingWithTheTrack() {
        NavigationActivity_ activity = navigation(reservation(DRIVING));
        returnTheCar(activity);
        waitFor(activity::isFinishing);
        Intent ending = nextStarted();
        assertEquals(EndingActivity_.class.getName(), ending.getComponent().getClassName());
        // The ending screen receives the same reservation (seq 102) as its reserve extra.
        assertEquals(102, ((ReserveModel) ending.getSerializableExtra("reserve")).seq);
        // The captured track is handed over as an empty list, not null, since no fixes were
        // simulated.
        assertTrue(ResourceManager.distance != null && ResourceManager.distance.isEmpty());
    }

    @Test
    public void aRefusedReturnToastsItsMessage() {
        // The server refuses the return for this booking; the screen toasts its message and stays
        // open.
        NavigationActivity_ activity = navigation(reservation("+17875550101"));
        returnTheCar(activity);
        waitFor(() -> "The vehicle is not in use".equals(toast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fixesMoveTheMarkerAndLineAndEveryFifthIsSent() throws Exception {
        NavigationActivity_ activity = navigation(reservation(DRIVING));
        GoogleMap map = map(activity);
        LocationManager manager = app.getSystemService(LocationManager.class);
        for (int i = 1; i <= 5; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // The fixes step north by 0.001 degrees, so fix i is at 18.44 + i/1000 and the fifth
            // at 18.445.
            fix.setLatitude(18.44 + i / 1000.0);
            fix.setLongitude(-66.06);
            // The clock moves one second before each fix is stamped, so every fix carries a later
            // time than the one before.
            pass(1);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
            LatLng at = new LatLng(18.44 + i / 1000.0, -66.06);
            assertEquals(at, map.markers.get(0).position);
            assertEquals(at, map.camera.target);
            // The newest polyline holds every fix so far, so it has i points after fix i.
            assertEquals(i, map.polylines.get(map.polylines.size() - 1).points.size());
        }
        // After five fixes exactly one drive_status request is sent, carrying the fifth fix's
        // latitude. The 300 ms sleep gives any extra request time to show up.
        waitFor(() -> !server.received("vehicle/drive_status").isEmpty());
        Thread.sleep(300);
        assertEquals(1, server.received("vehicle/drive_status").size());
        assertEquals("18.445", server.received("vehicle/drive_status").get(0).get("lat"));
    }

    @Test
    public void locationOffShowsTheSettingsAlert() {
        LocationManager manager = app.getSystemService(LocationManager.class);
        // With both GPS and network providers off, the screen asks for location settings on start,
        // and confirming opens them.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        navigation(reservation(DRIVING));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.gps_msg), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
    }
}
