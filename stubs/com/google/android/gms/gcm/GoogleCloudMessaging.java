// Stand-in for Google Cloud Messaging, which is not served: it hands out registration ids itself.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * Gives a fresh registration id on every call, as a new registration would.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        // A local random id; the real call gets one from GCM servers.
        return "gcm-" + UUID.randomUUID();
    }
}
