/*
 * Holds process-wide values, mostly in static fields, so they are shared across the whole process
 * rather than per instance. The singleton bean scope affects only apiCallCount and the two private
 * path fields.
 */
package com.android.handson.manager;

import android.app.PendingIntent;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ResourceManager {

    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String MSG_ERR = "현재 서비스 개선 작업 진행 중입니다.\n잠시 후 다시 실행 해주세요.";
    /**
     * Starts empty, so code must assign it before reading a version from it.
     */
    public static String currentVersion = "";

    public int apiCallCount = 0;

    public static boolean isEventPopUpOn = false;

    public static  Uri  landingUri;
    public static PendingIntent SuperRestartServiceIntent;

    public static String HASH_KEY = "";

    /**
     * Null until something assigns it, so readers must check for null before use.
     */
    public static List<LatLng> distance;

    private String imagePath;

    private String downloadPath;
}
