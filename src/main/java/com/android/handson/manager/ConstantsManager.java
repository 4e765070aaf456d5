/*
 * Shared constant values: integer codes for a reservation's state, lowercase string control
 * commands, and string keys naming screens. The class is a singleton bean but has no instance
 * state, since every member is a static constant that callers read directly.
 */
package com.android.handson.manager;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ConstantsManager {

    /**
     * State codes are distinct values from 0 to 4, so they can be compared or switched on.
     * Anything that stores or exchanges them depends on these exact numbers.
     */
    public final static int STATE_CANCEL = 0;
    public final static int STATE_RESERVATION = 1;
    public final static int STATE_DRIVING = 2;
    public final static int STATE_LATE = 3;
    public final static int STATE_RETURN = 4;

    /**
     * Control values are lowercase strings, so any receiver comparing them must match case
     * exactly.
     */
    public static final String CONTROL_OPEN = "open";
    public static final String CONTROL_CLOSE = "close";
    public static final String CONTROL_ALERT = "alert";
    public static final String CONTROL_HORN = "horn";

    public static final String SCREEN_SPLASH = "splash";   // 스플래시
    public static final String SCREEN_MAIN_ALARM = "main_alarm";
    public static final String SCREEN_MAIN_MAP = "main_map";
    public static final String SCREEN_MAIN_CAUTION = "main_caution";
    public static final String SCREEN_SPOT_INFO = "spot_info";
    public static final String SCREEN_RESERVATION = "reservation";
    public static final String SCREEN_END_SURVEY = "end_survey";
    public static final String SCREEN_END_RIDE_INFO = "end_ride_info";
    public static final String SCREEN_END_THX = "end_thx";
}
