/*
 * Typed access to the private SharedPreferences file named PrefsManager. Each reader method
 * returns a field object bound to one key and its default. edit returns an editor whose methods
 * return the editor itself, so several keys can be set in a chain and then applied together. Key
 * strings and defaults here must match the interface declarations, or reads and writes drift
 * apart.
 */
package com.android.handson.manager;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class PrefsManager_
        extends SharedPreferencesHelper {

    public PrefsManager_(Context context) {
        // MODE_PRIVATE limits the file to this app. The file name must stay fixed, or previously
        // saved values can no longer be reached.
        super(context.getSharedPreferences("PrefsManager", Context.MODE_PRIVATE));
    }

    public PrefsManagerEditor_ edit() {
        // Each call creates a new editor on the same preferences, and nothing is written until
        // that editor is applied.
        return new PrefsManagerEditor_(getSharedPreferences());
    }

    /**
     * Returns a field wrapper, not the value itself. Reading through it yields the empty string
     * when the key is unset.
     */
    public StringPrefField authToken() {
        return stringField("authToken", "");
    }

    public IntPrefField deviceId() {
        // An unset device id reads as -1, matching the interface default.
        return intField("deviceId", -1);
    }

    public StringPrefField deviceToken() {
        return stringField("deviceToken", "");
    }

    public StringPrefField deviceUUID() {
        return stringField("deviceUUID", "");
    }

    public IntPrefField lastEventSeq() {
        return intField("lastEventSeq", 0);
    }

    public BooleanPrefField isLogin() {
        // Reads false until something stores true.
        return booleanField("isLogin", false);
    }

    public StringPrefField pushToken() {
        return stringField("pushToken", "");
    }

    public IntPrefField pushTokenVersionCode() {
        return intField("pushTokenVersionCode", 0);
    }

    public LongPrefField lastNoticeTime() {
        // Reads the long value 0 when no notice time has been saved.
        return longField("lastNoticeTime", 0l);
    }

    public BooleanPrefField isPopUpOpen() {
        return booleanField("isPopUpOpen", false);
    }

    public StringPrefField authPhoneNumber() {
        return stringField("authPhoneNumber", "");
    }

    public BooleanPrefField isAutoNext() {
        return booleanField("isAutoNext", false);
    }

    public StringPrefField survey() {
        // An unset survey reads as "0|0|0", which keeps the three-part shape described in the
        // interface.
        return stringField("survey", "0|0|0");
    }

    /**
     * Editor fields take only the key, since defaults matter only when reading. The type parameter
     * makes each setter return this editor, so calls can be chained.
     */
    public static final class PrefsManagerEditor_
            extends EditorHelper<PrefsManagerEditor_> {

        PrefsManagerEditor_(SharedPreferences sharedPreferences_) {
            super(sharedPreferences_);
        }

        public StringPrefEditorField<PrefsManagerEditor_> authToken() {
            // Editor keys must match the reader keys exactly, or writes land under a key that
            // reads never look up.
            return stringField("authToken");
        }

        public IntPrefEditorField<PrefsManagerEditor_> deviceId() {
            return intField("deviceId");
        }

        public StringPrefEditorField<PrefsManagerEditor_> deviceToken() {
            return stringField("deviceToken");
        }

        public StringPrefEditorField<PrefsManagerEditor_> deviceUUID() {
            return stringField("deviceUUID");
        }

        public IntPrefEditorField<PrefsManagerEditor_> lastEventSeq() {
            return intField("lastEventSeq");
        }

        public BooleanPrefEditorField<PrefsManagerEditor_> isLogin() {
            return booleanField("isLogin");
        }

        public StringPrefEditorField<PrefsManagerEditor_> pushToken() {
            return stringField("pushToken");
        }

        public IntPrefEditorField<PrefsManagerEditor_> pushTokenVersionCode() {
            return intField("pushTokenVersionCode");
        }

        public LongPrefEditorField<PrefsManagerEditor_> lastNoticeTime() {
            return longField("lastNoticeTime");
        }

        public BooleanPrefEditorField<PrefsManagerEditor_> isPopUpOpen() {
            return booleanField("isPopUpOpen");
        }

        public StringPrefEditorField<PrefsManagerEditor_> authPhoneNumber() {
            return stringField("authPhoneNumber");
        }

        public BooleanPrefEditorField<PrefsManagerEditor_> isAutoNext() {
            return booleanField("isAutoNext");
        }

        public StringPrefEditorField<PrefsManagerEditor_> survey() {
            return stringField("survey");
        }
    }
}
