/*
 * Robolectric tests of the ending screen, which opens with a fixture reservation from the test
 * backend and shows a three-page pager: a thanks page, a survey and ride info. The helpers find
 * each page by the tag FragmentPagerAdapter gives its fragments, and the tests drive those pages
 * with clicks. They then check views, toasts, started intents and the requests the backend server
 * recorded. Some tests restart the server with edited data or set the static
 * ResourceManager.distance. Those steps have to run before the activity is created, because the
 * screen loads its data as it starts.
 */
package com.android.handson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.handson.activity.EndingActivity_;
import com.android.handson.activity.InfoActivity_;
import com.android.handson.application.MyApp;
import com.android.handson.manager.ResourceManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

public class EndingTest extends AppTest {

    /**
     * Phone of the fixture reservation most tests open; the tests expect a thanks page, a survey
     * that is accepted and a route history for it.
     */
    private static final String RETURNED = "+17875550104";

    /**
     * Passes the model from reservation(phone) as the reserve extra, so the screen starts with its
     * data instead of requesting the stored phone's reservation.
     */
    private EndingActivity_ ending(String phone) {
        return open(EndingActivity_.class, EndingActivity_.intent(app).reserve(reservation(phone)).get());
    }

    private static View page(EndingActivity_ activity, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and the
        // position, so 0 is the thanks page, 1 the survey and 2 ride info; a position the pager
        // has not created yet yields no fragment.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return page.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the given options in order, then submit. With no ids it submits an empty survey,
     * which makes the screen prompt for the first question.
     */
    private static void answer(View survey, int... ids) {
        for (int id : ids) {
            survey.findViewById(id).performClick();
        }
        survey.findViewById(R.id.btnSurvey).performClick();
    }

    @Test
    public void threePagesWithTheIndicatorFollowing() {
        EndingActivity_ activity = ending(RETURNED);
        assertEquals(3, activity.pager.getAdapter().getCount());
        LinearLayout indicator = view(activity, R.id.llindicator);
        // Idling the main looper runs the page-change callback before the indicator dots are
        // compared; without it both dots would still show the first page.
        activity.pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Drawables are compared by ConstantState because each getDrawable call returns a new
        // instance; dot 0 must be off and dot 1 on after moving to page 1.
        assertEquals(ContextCompat.getDrawable(app, R.drawable.paging_off).getConstantState(), indicator.getChildAt(0).getBackground().getConstantState());
        assertEquals(ContextCompat.getDrawable(app, R.drawable.paging_on).getConstantState(), indicator.getChildAt(1).getBackground().getConstantState());
        // Screen views are logged under MyApp.TAG, and the ending screen reports itself as "screen
        // end_survey".
        assertTrue(ShadowLog.getLogsForTag(MyApp.TAG).stream().anyMatch(l -> l.msg.equals("screen end_survey")));
    }

    @Test
    public void theStatePollOpensTheReservationOnStateOne() {
        // The stored phone and the opened reservation are the same fixture, so the state poll
        // finds that booking, finishes this screen and starts InfoActivity_.
        prefs.authPhoneNumber().put("+17875550101");
        EndingActivity_ activity = ending("+17875550101");
        waitFor(activity::isFinishing);
        assertEquals(InfoActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutAPassedReservationItFetchesOne() {
        prefs.authPhoneNumber().put(RETURNED);
        reservation(RETURNED);
        // Without a reserve extra, the stored phone decides which reservation the screen requests.
        EndingActivity_ activity = Robolectric.buildActivity(EndingActivity_.class).setup().get();
        // The adapter is set only after the fetch returns; the idle then lets the pager create
        // page 0 so page() can find it.
        waitFor(() -> activity.pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Carmen Diaz", text(page(activity, 0), R.id.tvName));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theThanksPageUnderlinesTheNameAndShowsTheBanner() {
        EndingActivity_ activity = ending(RETURNED);
        View thanks = page(activity, 0);
        TextView name = thanks.findViewById(R.id.tvName);
        assertEquals("Carmen Diaz", name.getText().toString());
        // Exactly one UnderlineSpan must cover the name, so the text must be a Spanned, not a
        // plain string.
        assertEquals(1, ((Spanned) name.getText()).getSpans(0, name.length(), UnderlineSpan.class).length);
        ImageView banner = thanks.findViewById(R.id.ivBanner);
        // The click only opens a link once the banner data has arrived, so the test waits for the
        // image before clicking; the started intent carries the fixture's link as its data.
        waitFor(() -> shows(banner, 0x1e88e5));
        banner.performClick();
        assertEquals("http://pr-drive.carbooking.example/event", nextStarted().getDataString());
    }

    @Test
    public void aBannerWithANullLinkOpensNothing() throws Exception {
        // Copies the server's default data with event_image.banner_link set to JSON null into a
        // temp file. The server is then restarted on the same host and port with that file, before
        // the screen opens and requests it.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(BackendServer.DEFAULT_DATA_FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("event_image").add("banner_link", JsonNull.INSTANCE);
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = BackendServer.start(BackendServer.DEFAULT_HOST, BackendServer.DEFAULT_PORT, file.toString());

        View banner = page(ending(RETURNED), 0).findViewById(R.id.ivBanner);
        // The click listener appears only after the banner data arrives, so an empty nextStarted()
        // means the null link was ignored, not that loading was still under way.
        waitFor(banner::hasOnClickListeners);
        banner.performClick();
        assertNull(nextStarted());
    }

    @Test
    public void theSurveyAsksEachQuestionThenSubmitsAndRestores() {
        EndingActivity_ activity = ending(RETURNED);
        View survey = page(activity, 1);
        // Answers build up across submits: each submit with an unanswered question toasts that
        // question, and the next call adds one more answer.
        answer(survey);
        assertEquals(string(R.string.question_one), toast());
        answer(survey, R.id.ibThree);
        assertEquals(string(R.string.question_two), toast());
        answer(survey, R.id.ibFive_2);
        assertEquals(string(R.string.question_three), toast());
        // The three picks (three on the first question, five on the second, seven on the third)
        // are joined with '|' in question order, giving "3|5|7".
        answer(survey, R.id.ibSeven_3);

        waitFor(() -> string(R.string.thx_hanson).equals(toast()));
        // The same string is sent as the answers field of info/feedback_submit and kept in
        // prefs.survey(), and a successful submit moves the pager to page 2.
        assertEquals("3|5|7", server.received("info/feedback_submit").get(0).get("answers"));
        assertEquals("3|5|7", prefs.survey().get());
        assertEquals(2, activity.pager.getCurrentItem());

        // A fresh ending screen restores the saved answers from prefs. Only the saved options are
        // selected, so ibFour on the first question stays off.
        View restored = page(ending(RETURNED), 1);
        for (int id : new int[]{R.id.ibThree, R.id.ibFive_2, R.id.ibSeven_3}) {
            assertTrue(restored.findViewById(id).isSelected());
        }
        assertFalse(restored.findViewById(R.id.ibFour).isSelected());
    }

    @Test
    public void aRefusedSurveyToastsItsMessage() {
        // The server refuses feedback for this fixture and the screen toasts the server's message.
        // The local copy of the answers is still stored as "0|0|0".
        EndingActivity_ activity = ending("+17875550102");
        answer(page(activity, 1), R.id.ibOne, R.id.ibOne_2, R.id.ibOne_3);
        waitFor(() -> "Feedback opens after the car is returned".equals(toast()));
        assertEquals("0|0|0", prefs.survey().get());
    }

    /**
     * Reaches the SupportMapFragment inside the ride info page.
     */
    private GoogleMap rideMap(EndingActivity_ activity) {
        Fragment rideInfo = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) rideInfo.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        // A polyline in the map means the route has been drawn, so callers can check the route,
        // marker and camera without further waiting.
        waitFor(() -> map.get() != null && !map.get().polylines.isEmpty());
        return map.get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rideInfoDrawsTheRouteWithItsTotals() {
        EndingActivity_ activity = ending(RETURNED);
        GoogleMap map = rideMap(activity);
        View rideInfo = page(activity, 2);
        // The fixture route has four points; the marker and the camera target both sit on the last
        // one.
        assertEquals(4, map.polylines.get(0).points.size());
        LatLng last = map.polylines.get(0).points.get(3);
        assertEquals(last, map.markers.get(0).position);
        assertEquals(last, map.camera.target);
        assertEquals("6 km", text(rideInfo, R.id.tvDistance));
        assertEquals("30 min", text(rideInfo, R.id.tvSession));
        assertEquals("11.9 km / h", text(rideInfo, R.id.tvSpeed));
        ImageView banner = rideInfo.findViewById(R.id.ivBanner);
        // The ride page has its own banner with a separate image and link, checked the same way as
        // the thanks page banner.
        waitFor(() -> shows(banner, 0x43a047));
        banner.performClick();
        assertEquals("http://pr-drive.carbooking.example/ride", nextStarted().getDataString());
    }

    @Test
    public void anEmptyHistoryDrawsTheCapturedTrack() {
        // Set before the screen opens: this fixture has no route history on the server, so the
        // screen draws this captured track, with the marker on its last point.
        ResourceManager.distance = Arrays.asList(new LatLng(18.45, -66.06), new LatLng(18.46, -66.05));
        GoogleMap map = rideMap(ending("+17875550102"));
        assertEquals(ResourceManager.distance, map.polylines.get(0).points);
        assertEquals(new LatLng(18.46, -66.05), map.markers.get(0).position);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSavesTheImagesAndSharesToTheApp() {
        // The screen writes screenshot.png and map.png to external storage, so the directory must
        // exist first.
        Environment.getExternalStorageDirectory().mkdirs();
        EndingActivity_ activity = ending(RETURNED);
        // Waiting for the route makes sure the map snapshot has something drawn before sharing.
        rideMap(activity);
        View share = page(activity, 2).findViewById(R.id.ibFB);
        share.performClick();
        // The share work runs on posted callbacks; idling one second lets it finish. With no app
        // resolving the share, the screen only toasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("app is not installed", toast());

        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), facebook);
        share.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent chooser = nextStarted();
        // The share arrives as a chooser wrapping a SEND intent aimed at that package. Its stream
        // is the file URI of screenshot.png, and both saved images must be non-empty.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", sent.getPackage());
        File screenshot = new File(Environment.getExternalStorageDirectory(), "screenshot.png");
        assertEquals(screenshot.getPath(), sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().replace("file://", ""));
        assertTrue(screenshot.length() > 0);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "map.png").length() > 0);
    }
}
