/*
 * Starts the app's launcher screen against the backend server and waits for the start-up calls to
 * reach it. It then prints the id and text of each visible text view and draws the window into a
 * PNG.
 */
package com.android.handson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start on its host here: the backend stand-in runs, the launcher screen that the
 * manifest names opens inside MyApp as a user's tap would open it, its start-up calls finish, and
 * what the screen shows is printed and saved as target/screen.png. Not a test; README's start
 * command runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // Resolved from the manifest at run time, so no screen class is named here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the screen through create, start and resume and makes it visible, so it
        // has a laid-out window to draw.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The push registration call reaching the server is taken as the sign that start-up has
        // finished.
        waitFor(() -> !server.received("device/update_push_info").isEmpty());

        System.out.println("Screen " + activity.getClass().getSimpleName() + " of " + activity.getApplication().getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    private static void print(View view) {
        // Hidden and gone views are skipped along with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Only an empty EditText shows its hint, in brackets: an empty field with hint "Phone"
            // prints "[Phone]". Other text views print their text even when it is empty.
            String shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText().toString() : "[" + text.getHint() + "]";
            // Lines are keyed by the view's resource entry name, so each shown text view needs an
            // id.
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": " + shown);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
