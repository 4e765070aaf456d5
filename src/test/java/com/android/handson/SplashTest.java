package com.android.handson;

import static org.junit.Assert.assertEquals;

import com.android.handson.activity.SplashActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTest {

    @Test
    public void startUp() {
        SplashActivity_ activity = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        waitFor(() -> !server.received("device/update_push_info").isEmpty());
        assertEquals("+1", ((android.widget.TextView) activity.findViewById(R.id.tvCode)).getText().toString());
    }
}
