/*
 * Turns the Android id into a UUID string.
 */
package com.android.handson.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UUIDMaker {

    /**
     * A stable id for this device, made from its Android id.
     */
    public static String getID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // nameUUIDFromBytes gives a name-based (MD5) UUID, so the same Android id always gives the
        // same value; a null id is turned into the text "null" first.
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
