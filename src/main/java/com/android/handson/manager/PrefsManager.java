/*
 * Declares the stored preference keys, their types and the default each key returns when unset.
 * The UNIQUE scope gives one preference file named after the interface. PrefsManager_ implements
 * that file with typed field accessors.
 */
package com.android.handson.manager;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface PrefsManager {

    @DefaultString("")
    String authToken();

    /**
     * A default of -1 lets readers tell an unset device id apart from a stored 0.
     */
    @DefaultInt(-1)
    int deviceId();

    @DefaultString("")
    String deviceToken();

    @DefaultString("")
    String deviceUUID();

    /**
     * Reads 0 until a sequence number has been saved.
     */
    @DefaultInt(0)
    int lastEventSeq();

    @DefaultBoolean(false)
    boolean isLogin();

    @DefaultString("")
    String pushToken();

    @DefaultInt(0)
    int pushTokenVersionCode();

    @DefaultLong(0l)
    long lastNoticeTime();

    @DefaultBoolean(false)
    boolean isPopUpOpen();

    @DefaultString("")
    String authPhoneNumber();

    @DefaultBoolean(false)
    boolean isAutoNext();

    /**
     * The default is three zero fields separated by pipes, so a reader that splits on "|" gets
     * three parts even before anything is saved.
     */
    @DefaultString("0|0|0")
    String survey();

}
