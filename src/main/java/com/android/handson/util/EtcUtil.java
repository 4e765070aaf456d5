/*
 * Static helpers for country detection, status bar colour, toasts, dp conversion and reformatting
 * server timestamps. convertDate, convertTime and getTime all work in SERVER_FORMAT and the
 * device's default time zone.
 */
package com.android.handson.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens. Server times are "yyyy-MM-dd HH:mm:ss" text.
 */
public class EtcUtil {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The device's ISO 3166 country in lower case: the SIM's, else the network's, else that of the
     * device's locale (the system's, which the app's own language choice leaves alone).
     */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null SIM country both count as empty.
        String country = tm == null ? "" : StringUtils.defaultString(tm.getSimCountryIso());
        if (country.isEmpty() && tm != null) {
            country = StringUtils.defaultString(tm.getNetworkCountryIso());
        }
        if (country.isEmpty()) {
            // This can still be empty when the system locale names no country.
            country = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
        }
        // Locale.US keeps the lower-casing the same on every device.
        return country.toLowerCase(Locale.US);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // The flag must be set for setStatusBarColor to take effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    public static void showErrorToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * "2016-03-05 14:30:00" gives "2016.03.05"; text that does not parse is returned as it is.
     */
    public static String convertDate(String serverTime) {
        return convert(serverTime, "yyyy.MM.dd");
    }

    /**
     * "2016-03-05 14:30:00" gives "14:30"; text that does not parse is returned as it is.
     */
    public static String convertTime(String serverTime) {
        return convert(serverTime, "HH:mm");
    }

    private static String convert(String serverTime, String pattern) {
        try {
            // Formats are made per call because SimpleDateFormat is not thread-safe. parse reads
            // from the start and ignores trailing text, so "2016-03-05 14:30:00.0" also parses.
            Date date = new SimpleDateFormat(SERVER_FORMAT).parse(serverTime);
            return new SimpleDateFormat(pattern).format(date);
        } catch (ParseException e) {
            // Input that is not in the server format, such as "2016/03/05", comes back unchanged.
            return StringUtils.defaultString(serverTime);
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Multiplies by the screen density and truncates: 10 dp at density 2.625 is 26.25, which
        // gives 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Now, in the server's format.
     */
    public static String getTime() {
        // Uses the default time zone, as convert does, so the result reads back unchanged through
        // convertDate and convertTime.
        return new SimpleDateFormat(SERVER_FORMAT).format(new Date());
    }
}
