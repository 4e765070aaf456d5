/*
 * Robolectric tests that drive the splash screen: each test builds a fresh activity with splash(),
 * then waits until the server has recorded the expected requests before it checks views,
 * preferences, toasts and the next started intent. The phone login goes through three steps: the
 * phone panel, then the code panel, then device/login. A phone number already stored in prefs
 * skips login and resumes on a screen chosen by the reservation. The tests also check country
 * selection, the links, a session the server rejects, and the double back press. The tests share
 * prefs, the static ApiManager fields and the default Locale, so anything a test stores before
 * splash() is what startup reads.
 */
package com.android.handson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.handson.activity.EndingActivity_;
import com.android.handson.activity.InfoActivity_;
import com.android.handson.activity.NavigationActivity_;
import com.android.handson.activity.SplashActivity_;
import com.android.handson.application.MyApp;
import com.android.handson.manager.ApiManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

public class SplashTest extends AppTest {

    private SplashActivity_ splash() {
        // setup() runs the activity through create, start and resume, so the startup requests are
        // already under way when this returns; every call builds a new instance.
        return Robolectric.buildActivity(SplashActivity_.class).setup().get();
    }

    /**
     * Types a code into the four boxes and sends it.
     */
    private static void enter(SplashActivity_ activity, String code) {
        // code needs at least four characters, one per box (for example "0000" gives "0", "0",
        // "0", "0"); a shorter code makes substring throw.
        int[] boxes = {R.id.etSms1, R.id.etSms2, R.id.etSms3, R.id.etSms4};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) view(activity, boxes[i])).setText(code.substring(i, i + 1));
        }
        // Only the click sends the code; typing alone submits nothing.
        view(activity, R.id.btnGo2).performClick();
    }

    @Test
    public void startUpTakesTheDevicesCountryAndRegisters() {
        // The SIM country must be set before the activity is built, because startup reads it to
        // pick the code "+63" and the ph server.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("ph");
        SplashActivity_ activity = splash();
        // update_push_info is awaited because it carries the auth token, which must already be
        // stored in prefs when the assertions below read it.
        waitFor(() -> !server.received("device/update_push_info").isEmpty());

        assertEquals("+63", text(activity, R.id.tvCode));
        assertEquals("https://ph.carbooking.example/", ApiManager.SERVER_URL);
        assertEquals("ph", server.received("device/update_push_info").get(0).get("cc"));
        String token = prefs.authToken().get();
        assertFalse(token.isEmpty());
        assertEquals(token, server.received("device/update_push_info").get(0).get("auth_token"));
        assertEquals(prefs.pushToken().get(), server.received("device/update_push_info").get(0).get("push_token"));
    }

    @Test
    public void aPickedCountrySetsCodeServerLanguageAndTexts() {
        SplashActivity_ activity = splash();
        // Waiting for the first device/create makes the second one, sent after the pick,
        // countable: choosing a country registers the device again.
        waitFor(() -> server.received("device/create").size() == 1);
        view(activity, R.id.llCode).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals(14, list.getAdapter().getCount());

        // Position and id 8 are the entry that the asserts below expect to give "+52", the mx
        // server and Locale es_MX.
        list.performItemClick(null, 8, 8);
        waitFor(() -> server.received("device/create").size() == 2);
        assertEquals("+52", text(activity, R.id.tvCode));
        assertEquals("https://mx.carbooking.example/", ApiManager.SERVER_URL);
        assertEquals("mx", ApiManager.COUNTRY_CODE);
        assertEquals(new Locale("es", "MX"), Locale.getDefault());
        // The title is checked in Spanish because the locale change also reloads the on-screen
        // texts.
        assertEquals("Conduce un auto por horas", text(activity, R.id.tvInfoTitle));
    }

    @Test
    public void phoneLoginAsksForTheCodeThenOpensTheReservation() {
        SplashActivity_ activity = splash();
        waitFor(() -> !server.received("device/update_push_info").isEmpty());
        EditText phone = view(activity, R.id.etPhone);
        View go = view(activity, R.id.btnGo);

        phone.setText("123");
        // "123" is too short, so the button is hidden; performClick still fires on a hidden view,
        // which is how the toast is reached.
        assertEquals(View.INVISIBLE, go.getVisibility());
        go.performClick();
        assertEquals(string(R.string.correct_number), toast());

        phone.setText("7875550101");
        // With no SIM country set, the default code "+1" is prefixed, so "7875550101" is shown
        // below as "+17875550101".
        assertEquals(View.VISIBLE, go.getVisibility());
        // Counting the dialogs before the click proves that exactly one new dialog appears: a
        // ProgressDialog that is dismissed by the time the code panel shows.
        int dialogs = ShadowDialog.getShownDialogs().size();
        go.performClick();
        waitFor(() -> view(activity, R.id.rlSms).getVisibility() == View.VISIBLE);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        // The dialog's context is a wrapper, so its base context is compared to check that the
        // dialog belongs to this activity.
        assertEquals(activity, ((ContextWrapper) loading.getContext()).getBaseContext());
        assertTrue(shadowOf(loading).hasBeenDismissed());
        assertEquals(View.GONE, view(activity, R.id.rlPhone).getVisibility());
        assertEquals("+17875550101", text(activity, R.id.tvPhoneNumber));

        EditText[] boxes = {view(activity, R.id.etSms1), view(activity, R.id.etSms2),
                view(activity, R.id.etSms3), view(activity, R.id.etSms4)};
        // Filling boxes one and two moves focus forward to box three; DEL on that empty box moves
        // focus back to box two.
        boxes[0].setText("1");
        boxes[1].setText("2");
        assertTrue(boxes[2].isFocused());
        boxes[2].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(boxes[1].isFocused());
        // Only two digits are filled, so sending is refused with the same correct_number toast.
        view(activity, R.id.btnGo2).performClick();
        assertEquals(string(R.string.correct_number), toast());

        view(activity, R.id.tvResend).performClick();
        // The count of 2 includes the request made when the phone was first sent.
        waitFor(() -> server.received("phone/request_verify_code").size() == 2);
        // A wrong code must leave the activity open and send no device/login.
        enter(activity, "0000");
        waitFor(() -> "Wrong verification code".equals(toast()));
        assertFalse(activity.isFinishing());
        assertTrue(server.received("device/login").isEmpty());
        // sentCode gives the last code sent to that number, so after the resend it is the newer
        // code.
        enter(activity, server.sentCode("+17875550101"));
        waitFor(() -> activity.isFinishing());
        assertEquals("+17875550101", server.received("device/login").get(0).get("phone_number"));
        assertEquals("+17875550101", prefs.authPhoneNumber().get());
        Intent next = nextStarted();
        assertEquals(InfoActivity_.class.getName(), next.getComponent().getClassName());
        // The screen-view log under MyApp.TAG must include "screen splash".
        assertTrue(ShadowLog.getLogsForTag(MyApp.TAG).stream().anyMatch(l -> l.msg.equals("screen splash")));
    }

    @Test
    public void cancelReturnsToThePhonePanel() {
        SplashActivity_ activity = splash();
        ((EditText) view(activity, R.id.etPhone)).setText("7875550101");
        view(activity, R.id.btnGo).performClick();
        waitFor(() -> view(activity, R.id.rlSms).getVisibility() == View.VISIBLE);
        ((EditText) view(activity, R.id.etSms1)).setText("1");

        view(activity, R.id.ibCancle).performClick();
        assertEquals(View.VISIBLE, view(activity, R.id.rlPhone).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.rlSms).getVisibility());
        // Cancelling also clears the code boxes, so the "1" typed above is gone.
        assertEquals("", text(activity, R.id.etSms1));
    }

    @Test
    public void aNumberWithoutReservationToasts() {
        SplashActivity_ activity = splash();
        ((EditText) view(activity, R.id.etPhone)).setText("7875550999");
        view(activity, R.id.btnGo).performClick();
        waitFor(() -> view(activity, R.id.rlSms).getVisibility() == View.VISIBLE);
        enter(activity, server.sentCode("+17875550999"));
        // This number has no reservation: the code is accepted, but the activity stays open and
        // only shows no_info_number.
        waitFor(() -> string(R.string.no_info_number).equals(toast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aStoredPhoneResumesByTheReservationsState() {
        String[][] routes = {{"+17875550102", NavigationActivity_.class.getName()},
                {"+17875550103", NavigationActivity_.class.getName()},
                {"+17875550104", EndingActivity_.class.getName()},
                {"+17875550100", InfoActivity_.class.getName()}};
        // Each pass stores the phone before building a new activity, so startup reads it and goes
        // straight to the screen for that reservation's state.
        for (String[] route : routes) {
            prefs.authPhoneNumber().put(route[0]);
            SplashActivity_ activity = splash();
            waitFor(() -> activity.isFinishing());
            assertEquals(route[1], nextStarted().getComponent().getClassName());
        }
        // A stored phone never triggers device/login.
        assertTrue(server.received("device/login").isEmpty());
    }

    @Test
    public void linksOpenThePolicyAndTheCountrysDrivePage() {
        SplashActivity_ activity = splash();
        view(activity, R.id.tvTermsOfService).performClick();
        Intent policy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // With no SIM country set, both links use the pr hosts.
        assertEquals("https://pr.carbooking.example/web/policy", policy.getDataString());

        view(activity, R.id.btnUrl).performClick();
        assertEquals("http://pr-drive.carbooking.example", nextStarted().getDataString());
    }

    @Test
    public void aSessionTheServerDoesNotKnowStartsAnew() {
        // A token the server never issued: startup sends no device/create, and the first call that
        // uses the token clears both tokens and restarts the splash screen.
        prefs.authToken().put("not-issued");
        prefs.pushToken().put("gcm-old");
        prefs.pushTokenVersionCode().put(35);
        SplashActivity_ activity = splash();
        assertTrue(server.received("device/create").isEmpty());
        ((EditText) view(activity, R.id.etPhone)).setText("7875550101");
        view(activity, R.id.btnGo).performClick();

        waitFor(() -> activity.isFinishing());
        assertEquals("", prefs.authToken().get());
        assertEquals("", prefs.pushToken().get());
        Intent restart = nextStarted();
        assertEquals(SplashActivity_.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK is tested as a bit, because other flags may also be set.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The code panel never opens, because the restart happens before it.
        assertEquals(View.GONE, view(activity, R.id.rlSms).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        SplashActivity_ activity = splash();
        // Both presses come with no clock advance between them, so they fall inside the two-second
        // window: the first press only shows app_exit, and the second finishes the activity.
        activity.onBackPressed();
        assertEquals(string(R.string.app_exit), toast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
