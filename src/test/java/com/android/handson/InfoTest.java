/*
 * Robolectric tests of the reservation info screen and the spot map it opens. A screen either gets
 * its ReserveModel as the data extra or, with no extra, requests the stored phone's reservation
 * from the test backend. The tests check the texts bound for each reservation state, the cancel
 * confirmation and its request, and the state poll that starts NavigationActivity_. They also
 * cover the map's marker, camera and photo behaviour, including taps that arrive before the map or
 * the spot is ready.
 */
package com.android.handson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.android.handson.activity.InfoActivity_;
import com.android.handson.activity.MapActivity_;
import com.android.handson.activity.NavigationActivity_;
import com.android.handson.model.ReserveModel;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class InfoTest extends AppTest {

    private InfoActivity_ info(ReserveModel data) {
        // Passing the model as the data extra skips the fetch, so views are bound as soon as the
        // activity is set up.
        return open(InfoActivity_.class, InfoActivity_.intent(app).data(data).get());
    }

    /**
     * The screen as it opens without a passed reservation: it reads the stored phone's.
     */
    private InfoActivity_ infoOf(String phone) {
        // The screen reads the phone from prefs to choose which reservation to request.
        prefs.authPhoneNumber().put(phone);
        reservation(phone);
        InfoActivity_ activity = Robolectric.buildActivity(InfoActivity_.class).setup().get();
        // A non-empty name is the sign that the fetched reservation has been bound.
        waitFor(() -> text(activity, R.id.tvName).length() > 0);
        return activity;
    }

    @Test
    public void aBookingShowsItsDetails() {
        InfoActivity_ activity = infoOf("+17875550101");
        assertEquals("Luis Ortiz", text(activity, R.id.tvName));
        assertEquals("luis.ortiz@example.com", text(activity, R.id.tvEmail));
        assertEquals("Sedan", text(activity, R.id.tvCarName));
        assertEquals("5 seats, hybrid", text(activity, R.id.tvCarInfo));
        assertEquals("Condado", text(activity, R.id.tvReturnLoc));
        assertEquals("Avenida Ashford 1200, San Juan, PR", text(activity, R.id.tvReturnLocInfo));
        // Only the shapes are checked: yyyy.MM.dd for the date and two HH:mm times joined by " ~ "
        // for the slot.
        assertTrue(text(activity, R.id.tvDate).matches("\\d{4}\\.\\d\\d\\.\\d\\d"));
        assertTrue(text(activity, R.id.tvTime).matches("\\d\\d:\\d\\d ~ \\d\\d:\\d\\d"));
        assertEquals(string(R.string.min_10), text(activity, R.id.tvTimeValue));
        // The llMent message row is hidden for this booking and appears only for the ended states
        // below.
        assertEquals(View.GONE, view(activity, R.id.llMent).getVisibility());
    }

    @Test
    public void cancelledAndReturnedBookingsShowTheirMessages() {
        // The cancelled fixture shows the cancel title and the message row, and hides the location
        // button. The returned fixture shows the thanks title and message.
        InfoActivity_ cancelled = info(reservation("+17875550100"));
        assertEquals(string(R.string.rsv_cancel_end), text(cancelled, R.id.tvTitle));
        assertEquals(View.VISIBLE, view(cancelled, R.id.llMent).getVisibility());
        assertEquals(View.GONE, view(cancelled, R.id.ibLoc).getVisibility());

        InfoActivity_ returned = info(reservation("+17875550104"));
        assertEquals(string(R.string.thx_driving), text(returned, R.id.tvTitle));
        assertEquals(string(R.string.drive_finish_handom_web), text(returned, R.id.tvMsg));
    }

    @Test
    public void cancelAsksThenReopensCancelled() {
        InfoActivity_ activity = infoOf("+17875550101");
        view(activity, R.id.btnCancle).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.rsv_cancel), shadowOf(dialog).getMessage().toString());
        // Confirming sends reservation/cancel with the booking's seq (101), toasts and finishes.
        // It then starts InfoActivity_ again, which the test opens to see the cancelled state.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(activity::isFinishing);
        assertEquals(string(R.string.rsv_cancel_end), toast());
        assertEquals("101", server.received("reservation/cancel").get(0).get("reservation_seq"));
        InfoActivity_ reopened = open(InfoActivity_.class, nextStarted());
        assertEquals(string(R.string.rsv_cancel_end), text(reopened, R.id.tvTitle));
    }

    @Test
    public void cancelOutsideABookingOnlyToasts() {
        // On an already cancelled booking, cancel only toasts no_reservation and never builds a
        // dialog.
        InfoActivity_ activity = info(reservation("+17875550100"));
        view(activity, R.id.btnCancle).performClick();
        assertEquals(string(R.string.no_reservation), toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theDriveStartsOnceWhenTheServerSaysDriving() throws Exception {
        long started = System.currentTimeMillis();
        InfoActivity_ activity = infoOf("+17875550105");
        // The check poll's first request marks the start of the cycle.
        waitFor(() -> server.received("reservation/check").size() == 1);
        // Waits in real time until 8.5 seconds after the test started; Math.max keeps the sleep at
        // zero if that moment has already passed.
        Thread.sleep(Math.max(0, started + 8500 - System.currentTimeMillis()));

        // Ten seconds of main-looper time let the next poll run. Its driving reply finishes this
        // screen, starts NavigationActivity_ and sets isAutoNext.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(activity::isFinishing);
        Intent next = nextStarted();
        assertEquals(NavigationActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.isAutoNext().get());

        // The poll goes on to a third check, yet nothing else is started, so the drive opens only
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> server.received("reservation/check").size() == 3);
        assertNull(nextStarted());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSpotMapShowsTheSpot() {
        InfoActivity_ info = infoOf("+17875550101");
        // The location button starts MapActivity_, which the test opens from that intent.
        view(info, R.id.ibLoc).performClick();
        MapActivity_ activity = open(MapActivity_.class, nextStarted());
        GoogleMap map = map(activity);
        LatLng spot = new LatLng(18.4520, -66.0680);
        assertEquals(spot, map.markers.get(0).position);
        assertEquals(spot, map.camera.target);
        assertEquals("Condado", text(activity, R.id.tvReturnLoc));
        assertEquals("Hotel garage, level 1.", text(activity, R.id.tvInfo));
        // There is one photo slot per spot photo: this spot fills the second slot but not the
        // third.
        assertEquals(View.VISIBLE, view(activity, R.id.rlImg2).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.rlImg3).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.flDetail).getVisibility());
        // The marker click opens the detail panel, which then loads the main and return-location
        // images.
        map.markerClickListener.onMarkerClick(map.markers.get(0));
        assertEquals(View.VISIBLE, view(activity, R.id.flDetail).getVisibility());
        waitFor(() -> shows(view(activity, R.id.ivMain), 0xd81b60)
                && shows(view(activity, R.id.ivReturnLoc), 0x6d4c41));
        // Tapping a thumbnail swaps it into the main image, and the main button closes the panel.
        view(activity, R.id.ivSub2).performClick();
        waitFor(() -> shows(view(activity, R.id.ivMain), 0x00897b));
        view(activity, R.id.ibMain).performClick();
        assertEquals(View.GONE, view(activity, R.id.flDetail).getVisibility());

        // After the camera is moved away, btnActive recentres it on the spot, and ibCancle
        // finishes the screen.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 3));
        view(activity, R.id.btnActive).performClick();
        assertEquals(spot, map.camera.target);
        view(activity, R.id.ibCancle).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMapsButtonsWaitForTheMapAndTheSpot() {
        LatLng spot = new LatLng(18.4520, -66.0680);
        // Built with create() only, so the map is not ready when btnActive is tapped; the camera
        // must still end on the spot once map() returns it.
        MapActivity_ early = Robolectric.buildActivity(MapActivity_.class,
                MapActivity_.intent(app).data(reservation("+17875550101").getSpot_info()).get()).create().get();
        view(early, R.id.btnActive).performClick();
        assertEquals(spot, map(early).camera.target);

        // With no spot passed, tapping a thumbnail leaves the placeholder drawable in place, the
        // very same instance.
        MapActivity_ bare = Robolectric.buildActivity(MapActivity_.class).setup().get();
        ImageView main = view(bare, R.id.ivMain);
        Drawable placeholder = main.getDrawable();
        view(bare, R.id.ivSub1).performClick();
        assertSame(placeholder, main.getDrawable());
    }

    @Test
    public void backLeavesTheMapAtOnce() {
        MapActivity_ activity = open(MapActivity_.class,
                MapActivity_.intent(app).data(reservation("+17875550101").getSpot_info()).get());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
