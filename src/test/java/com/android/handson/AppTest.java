/*
 * Base class for the app's Robolectric tests. Before each test it starts a new backend server and
 * clears the static singletons, the event bus and the API settings; it also registers the music
 * and grants the location permission. After each test it stops the server. Subclasses drive
 * screens with open, navigation and waitFor, which runs the main looper until the server's replies
 * have been handled. They inspect the results with the view, text, toast, alert and shows helpers.
 */
package com.android.handson;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import com.android.handson.activity.NavigationActivity_;
import com.android.handson.manager.ApiManager;
import com.android.handson.manager.ApiManager_;
import com.android.handson.manager.PrefsManager_;
import com.android.handson.model.ReserveModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

/**
 * Runs each test against a fresh backend stand-in, reached through the app's own host names, and
 * with the app's singletons and event bus made anew, as a fresh process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A new server per test; a test reads what it received through server.received.
     */
    protected BackendServer server;
    protected Application app;
    protected PrefsManager_ prefs;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        // Clearing instance_ makes the next getInstance_ build a new manager for this test's
        // application instead of reusing one that holds an earlier test's state.
        for (String name : new String[]{"ApiManager_", "LoadingManager_", "UserManager_", "ResourceManager_"}) {
            setStatic(Class.forName("com.android.handson.manager." + name), "instance_", null);
        }
        // Drops the subscribers registered by earlier tests.
        setStatic(EventBus.class, "defaultInstance", null);
        // Reset here so that values set by reservation() in one test never reach the next.
        ApiManager.SERVER_URL = "";
        ApiManager.COUNTRY_CODE = "";
        app = RuntimeEnvironment.getApplication();
        prefs = new PrefsManager_(app);
        // The host's part: the music is known to the player and the location permission is granted.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.bgm),
                new ShadowMediaPlayer.MediaInfo(1234, 0));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Reflection with setAccessible reaches the private static fields; null as the target is used
     * because the field is static.
     */
    private static void setStatic(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Lets the main looper run, and the app's calls to the server come back, until the condition
     * holds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds of idle and then a 20 ms sleep, about ten seconds in all before the
        // test fails. The condition is checked after each idle, so tasks already queued run first.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(int id) {
        return app.getString(id);
    }

    /**
     * The reservation of a phone number, as the app reads it from the Puerto Rico server.
     */
    protected ReserveModel reservation(String phone) {
        // These static fields point the app's API calls at the Puerto Rico host and country;
        // startServer clears them again before the next test.
        ApiManager.SERVER_URL = "https://pr.carbooking.example/";
        ApiManager.COUNTRY_CODE = "pr";
        AtomicReference<ReserveModel> reserve = new AtomicReference<>();
        // The callback keeps result.getResult(), so a reply without a result leaves the reference
        // null and waitFor fails the test.
        ApiManager_.getInstance_(app).reservationList(phone, (e, result) -> reserve.set(result.getResult()));
        waitFor(() -> reserve.get() != null);
        return reserve.get();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /**
     * The map that a screen's map fragment hands to the screen.
     */
    protected static GoogleMap map(Activity activity) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        waitFor(() -> map.get() != null);
        return map.get();
    }

    /**
     * Whether an image view shows a picture of about this colour (decoding may shift it a little).
     */
    protected static boolean shows(ImageView view, int rgb) {
        Drawable drawable = view.getDrawable();
        // For a cross-fade, only the second layer, the final picture, is checked.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        if (!(drawable instanceof GlideBitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
        // Only the centre pixel is sampled.
        int shown = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Shifts 0, 8 and 16 compare blue, green and red, and alpha is ignored; each channel may
        // differ by up to 12. For example, a shown 0x10F0A0 against 0x08F8A8 differs by 8 in each
        // channel, so it matches.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((shown >> shift & 0xff) - (rgb >> shift & 0xff)) > 12) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the driving screen with a reservation and waits for its countdown to show.
     */
    protected NavigationActivity_ navigation(ReserveModel data) {
        NavigationActivity_ activity = open(NavigationActivity_.class, NavigationActivity_.intent(app).data(data).get());
        // A non-empty countdown text is taken as the screen being ready.
        waitFor(() -> text(activity, R.id.tvTime).length() > 0);
        return activity;
    }

    /**
     * The text of the box over the driving screen, if the box is of this type, or null.
     */
    protected static String alert(NavigationActivity_ activity, Class<?> type) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.llAlert);
        // The shown fragment is a subclass of the type passed in, so its superclass is compared
        // rather than its own class.
        return shown != null && shown.getClass().getSuperclass() == type
                ? ((TextView) shown.getView().findViewById(R.id.tvMsg)).getText().toString() : null;
    }

    /**
     * The next screen the app started, or null.
     */
    protected Intent nextStarted() {
        // Each call takes one intent from the queue of started screens, so a second call returns
        // the one after.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Opens the screen that an intent of the app names, as the system would.
     */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume and makes the screen visible before it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
