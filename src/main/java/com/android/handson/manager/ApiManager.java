/*
 * Carries every server call of the app. Each public method posts form parameters with Ion to a
 * path from the URL enum, parses the JSON reply into a response type and hands it to the caller's
 * callback. Most replies pass through checkResponse, which logs, shows messages, dismisses the
 * shared loading indicator and handles a 401 by wiping preferences and restarting. The caller's
 * callback then runs only when checkResponse passes, so rejected replies never reach it. ion()
 * starts most requests with the common auth_token, app_ver and cc parameters. SERVER_URL and
 * COUNTRY_CODE are static and are read each time a request is built.
 */
package com.android.handson.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.handson.BuildConfig;
import com.android.handson.activity.SplashActivity_;
import com.android.handson.api.BaseApi;
import com.android.handson.api.CheckApi;
import com.android.handson.api.DeviceCreateApi;
import com.android.handson.api.DriveStatusApi;
import com.android.handson.api.LoginApi;
import com.android.handson.api.PhoneNumbersApi;
import com.android.handson.api.ReserveApi;
import com.android.handson.api.ServerTimeApi;
import com.android.handson.api.VehicleControlApi;
import com.android.handson.api.VerifyCodeApi;
import com.android.handson.api.VerifyResultApi;
import com.android.handson.fragment.KeyFragment;
import com.android.handson.model.BaseModel;
import com.android.handson.util.LogUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;

@EBean(scope = EBean.Scope.Singleton)
public class ApiManager {
    /**
     * Endpoint paths, each appended to SERVER_URL plus "api/" by getUrl.
     */
    private enum URL {
        DEVICE_CREATE("device/create"),
        DEVICE_UPDATE_PUSH_TOKEN("device/update_push_info"),
        REQUEST_VERIFY_CODE("phone/request_verify_code"),
        CHECK_VERIFY_CODE("phone/check_verify_code"),
        RESERVATION_LIST("reservation/lists"),
        RESERVATION_CANCEL("reservation/cancel"),
        RESERVATION_CHECK("reservation/check"),
        VEHICLE_RETURN("vehicle/return"),
        VEHICLE_CONTROL("vehicle/control"),
        VEHICLE_DRIVE_STATUS("vehicle/drive_status"),
        VEHICLE_DRIVE_RESULT("vehicle/drive_result"),
        INFO_PHONE_NUMBERS("info/phone_numbers"),
        INFO_FEEDBACK_SUBMIT("info/feedback_submit"),
        INFO_SERVER_TIME("info/server_time"),
        INFO_EVENT_IMAGE("info/event_image"),
        DEVICE_LOGIN("device/login"),;


        private String url;

        URL(String url) {
            this.url = url;
        }

        /**
         * SERVER_URL is read at call time, and no separator is inserted, so it must end with a
         * slash. For example, "s/" + "api/" + "reservation/lists" gives "s/api/reservation/lists".
         */
        private String getUrl() {
            return SERVER_URL + "api/" + url;
        }
    }

    /**
     * Shown as a toast when a reply is null, either in checkResponse or in registerPushToken.
     */
    public static final String MSG_NO_DATA = "Currently in service improvements .\nPlease try again after a while";
    /**
     * Sent as the cc parameter by ion(). An empty value is sent as is.
     */
    public static String COUNTRY_CODE = "";
    public static String SERVER_URL = "";
    /**
     * ApiManager_.init_ fills these three fields: preferences, the application context and the
     * LoadingManager singleton.
     */
    @Pref
    PrefsManager_ mPrefsManager;
    @RootContext
    Context mContext;
    @Bean
    LoadingManager mLoadingManager;

    /**
     * Creates the device record on the server and stores the returned auth token, which ion()
     * sends with every later request. A null token is stored as an empty string by defaultString.
     */
    public void registerDevice(final FutureCallback<DeviceCreateApi> callback) {
        LogUtil.d("device_uuid : " + mPrefsManager.deviceUUID().get());
        LogUtil.d("model_name : " + Build.MODEL);
        LogUtil.d("platform : android");
        LogUtil.d("os_ver : " + Build.VERSION.RELEASE);
        // Device registration does not carry the common parameters added by ion().
        Ion.with(mContext)
                .load(URL.DEVICE_CREATE.getUrl())
                .setBodyParameter("device_id", mPrefsManager.deviceUUID().get())
                .setBodyParameter("model_name", Build.MODEL)
                .setBodyParameter("platform", "2")
                .setBodyParameter("os_ver", Build.VERSION.RELEASE)
                .as(new TypeToken<DeviceCreateApi>() {
                })
                .setCallback(new FutureCallback<DeviceCreateApi>() {
                    @Override
                    public void onCompleted(Exception e, DeviceCreateApi result) {
                        // Toast is on, so a 401 or any retCode other than 1 is handled inside
                        // checkResponse, and neither the token is stored nor the callback called.
                        if (checkResponse(e, result, DeviceCreateApi.class, true)) {
                            mPrefsManager.authToken().put(StringUtils.defaultString(result.getResult().getAuthToken()));
                            LogUtil.d("setAuthToken : " + StringUtils.isNotEmpty(result.getResult().getAuthToken()));
                            if (callback != null)
                                callback.onCompleted(e, result);
                        }
                    }
                });
    }

    /**
     * Logs in by phone number. With toast on, only a retCode 1 reply reaches the callback.
     */
    public void deviceLogin(final String phoneNumber, final FutureCallback<LoginApi> callback) {
        ion(URL.DEVICE_LOGIN.getUrl())
                .setBodyParameter("phone_number", phoneNumber)
                .as(new TypeToken<LoginApi>() {
                })
                .setCallback(new FutureCallback<LoginApi>() {
                    @Override
                    public void onCompleted(Exception e, LoginApi result) {
                        if (checkResponse(e, result, LoginApi.class, true)) {
                            if (callback != null)
                                callback.onCompleted(e, result);
                        }
                    }
                });
    }

    /**
     * Asks the server to send a verification code to the number. With toast on, a failure shows
     * retMsg and the callback is skipped.
     */
    public void requestVerifyCode(final String phoneNumber, final FutureCallback<VerifyCodeApi> callback) {
        ion(URL.REQUEST_VERIFY_CODE.getUrl())
                .setBodyParameter("phone_number", phoneNumber)
                .as(new TypeToken<VerifyCodeApi>() {
                }).
                setCallback(new FutureCallback<VerifyCodeApi>() {
                    @Override
                    public void onCompleted(Exception e, VerifyCodeApi result) {
                        if (checkResponse(e, result, VerifyCodeApi.class, true)) {
                            if (callback != null)
                                callback.onCompleted(e, result);
                        }
                    }
                });
    }

    /**
     * privateKey is the code the user typed from the SMS.
     */
    public void checkVerifyCode(final String publicKey, final int verifyKeyId, final String privateKey, final FutureCallback<VerifyResultApi> callback) {
        // verifyKeyId is sent as its decimal string. Toast is off, so the callback also receives
        // replies whose retCode is not 1 and must check it itself.
        ion(URL.CHECK_VERIFY_CODE.getUrl())
                .setBodyParameter("phone_verify_key_id", "" + verifyKeyId)
                .setBodyParameter("public_key", publicKey)
                .setBodyParameter("private_key", privateKey)
                .as(new TypeToken<VerifyResultApi>() {
                }).
                setCallback(new FutureCallback<VerifyResultApi>() {
                    @Override
                    public void onCompleted(Exception e, VerifyResultApi result) {
                        if (checkResponse(e, result, VerifyResultApi.class, false)) {
                            if (callback != null)
                                callback.onCompleted(e, result);
                        }
                    }
                });
    }

    public void reservationList(final String phoneNumber, final FutureCallback<ReserveApi> callback) {
        // The callback in GcmIntentService relies on this request for its reserve argument, which
        // is non-null whenever the callback runs.
        ion(URL.RESERVATION_LIST.getUrl())
                .setBodyParameter("phone_number", phoneNumber)
                .as(new TypeToken<ReserveApi>() {
                })
                .setCallback(new FutureCallback<ReserveApi>() {
                    @Override
                    public void onCompleted(Exception e, ReserveApi result) {
                        if (checkResponse(e, result, ReserveApi.class, false)) {
                            // checkResponse already dismisses the indicator on an exception or a
                            // null reply, so together with this call it is dismissed whatever the
                            // outcome.
                            mLoadingManager.dismiss();
                            if (callback != null)
                                callback.onCompleted(e, result);
                        }
                    }
                });
    }

    /**
     * With toast on, a cancel that the server rejects shows retMsg and never reaches the callback.
     */
    public void reservationCancel(final int reservationSeq, final FutureCallback<ReserveApi> callback) {
        ion(URL.RESERVATION_CANCEL.getUrl())
                .setBodyParameter("reservation_seq", "" + reservationSeq)
                .as(new TypeToken<ReserveApi>() {
                }).
                setCallback(new FutureCallback<ReserveApi>() {
                    @Override
                    public void onCompleted(Exception e, ReserveApi result) {
                        if (checkResponse(e, result, ReserveApi.class, true)) {
                            if (callback != null)
                                callback.onCompleted(e, result);
                        }
                    }
                });
    }

    /**
     * Toast is off, so the callback must read retCode itself.
     */
    public void reservationCheck(final int reservationSeq, final FutureCallback<CheckApi> callback) {
        ion(URL.RESERVATION_CHECK.getUrl())
                .setBodyParameter("reservation_seq", "" + reservationSeq)
                .as(new TypeToken<CheckApi>() {
                }).
                setCallback(new FutureCallback<CheckApi>() {
                    @Override
                    public void onCompleted(Exception e, CheckApi result) {
                        if (checkResponse(e, result, CheckApi.class, false)) {
                            if (callback != null)
                                callback.onCompleted(e, result);
                        }
                    }
                });
    }

    /**
     * The reply is a raw JsonObject and skips checkResponse, so the callback receives any
     * exception or null result unfiltered and must handle both.
     */
    public void vehicleReturn(final int reservationSeq, final FutureCallback<JsonObject> callback) {
        ion(URL.VEHICLE_RETURN.getUrl())
                .setBodyParameter("reservation_seq", "" + reservationSeq)
                .as(new TypeToken<JsonObject>() {
                }).
                setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (callback != null)
                            callback.onCompleted(e, result);
                    }
                });
    }

    /**
     * The indicator is dismissed and the fragment re-enabled before checkResponse, so both happen
     * on success and on failure. isAdded keeps a detached fragment from being touched.
     */
    public void vehicleControl(final KeyFragment fragment, final int reservationSeq, final String command, final FutureCallback<VehicleControlApi> callback) {
        ion(URL.VEHICLE_CONTROL.getUrl())
                .setBodyParameter("reservation_seq", "" + reservationSeq)
                .setBodyParameter("command", command)
                .as(new TypeToken<VehicleControlApi>() {
                }).
                setCallback(new FutureCallback<VehicleControlApi>() {
                    @Override
                    public void onCompleted(Exception e, VehicleControlApi result) {
                        mLoadingManager.dismiss();
                        if (fragment != null && fragment.isAdded()) {
                            fragment.setEnabled();
                        }
                        if (checkResponse(e, result, VehicleControlApi.class, false)) {
                            if (callback != null)
                                callback.onCompleted(e, result);
                        }
                    }
                });

    }

    /**
     * Reports position and time for a reservation. The strings are sent exactly as given, and with
     * toast off the callback must check retCode.
     */
    public void vehicleDriveStatus(int reservationSeq, String time, String lat, String lng, final FutureCallback<DriveStatusApi> callback) {
        ion(URL.VEHICLE_DRIVE_STATUS.getUrl())
                .setBodyParameter("reservation_seq", "" + reservationSeq)
                .setBodyParameter("time", "" + time)
                .setBodyParameter("lat", lat)
                .setBodyParameter("lng", lng)
                .as(new TypeToken<DriveStatusApi>() {
                }).
                setCallback(new FutureCallback<DriveStatusApi>() {
                    @Override
                    public void onCompleted(Exception e, DriveStatusApi result) {
                        if (checkResponse(e, result, DriveStatusApi.class, false)) {
                            if (callback != null)
                                callback.onCompleted(e, result);
                        }
                    }
                });
    }

    /**
     * Fetches the result of a drive for the reservation. With toast off, any parsed reply reaches
     * the callback.
     */
    public void vehicleDriveResult(int reservationSeq, final FutureCallback<ReserveApi> callback) {
        ion(URL.VEHICLE_DRIVE_RESULT.getUrl())
                .setBodyParameter("reservation_seq", "" + reservationSeq)
                .as(new TypeToken<ReserveApi>() {
                }).
                setCallback(new FutureCallback<ReserveApi>() {
                    @Override
                    public void onCompleted(Exception e, ReserveApi result) {
                        if (checkResponse(e, result, ReserveApi.class, false)) {
                            if (callback != null)
                                callback.onCompleted(e, result);
                        }
                    }
                });
    }

    /**
     * Sends only the common parameters from ion().
     */
    public void infoPhoneNumbers(final FutureCallback<PhoneNumbersApi> callback) {
        ion(URL.INFO_PHONE_NUMBERS.getUrl())
                .as(new TypeToken<PhoneNumbersApi>() {
                }).
                setCallback(new FutureCallback<PhoneNumbersApi>() {
                    @Override
                    public void onCompleted(Exception e, PhoneNumbersApi result) {
                        if (checkResponse(e, result, PhoneNumbersApi.class, false)) {
                            if (callback != null)
                                callback.onCompleted(e, result);
                        }
                    }
                });
    }

    /**
     * answer is sent as one string under the key "answers". Like vehicleReturn, the reply reaches
     * the callback unfiltered.
     */
    public void infoFeedBack(int reservationSeq, String answer, final FutureCallback<JsonObject> callback) {
        ion(URL.INFO_FEEDBACK_SUBMIT.getUrl())
                .setBodyParameter("reservation_seq", "" + reservationSeq)
                .setBodyParameter("answers", "" + answer)
                .as(new TypeToken<JsonObject>() {
                }).
                setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (callback != null)
                            callback.onCompleted(e, result);
                    }
                });
    }

    /**
     * Sends only the common parameters. With toast off, any parsed reply is passed on.
     */
    public void infoServerTime(final FutureCallback<ServerTimeApi> callback) {
        ion(URL.INFO_SERVER_TIME.getUrl())
                .as(new TypeToken<ServerTimeApi>() {
                }).
                setCallback(new FutureCallback<ServerTimeApi>() {
                    @Override
                    public void onCompleted(Exception e, ServerTimeApi result) {
                        if (checkResponse(e, result, ServerTimeApi.class, false)) {
                            if (callback != null)
                                callback.onCompleted(e, result);
                        }
                    }
                });
    }

    /**
     * The raw JsonObject reply reaches the callback unfiltered, including a null result or an
     * exception.
     */
    public void eventImage(final FutureCallback<JsonObject> callback) {
        ion(URL.INFO_EVENT_IMAGE.getUrl())
                .as(new TypeToken<JsonObject>() {
                }).
                setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        if (callback != null)
                            callback.onCompleted(e, result);

                    }
                });
    }

    /**
     * Checks the reply itself instead of calling checkResponse. A null reply shows MSG_NO_DATA,
     * and a retCode other than 1 shows retMsg and dismisses the loading indicator. Only retCode 1
     * reaches the callback, and a 401 gets no special handling.
     */
    public void registerPushToken(String pushToken, final FutureCallback<BaseApi> callback) {
        ion(URL.DEVICE_UPDATE_PUSH_TOKEN.getUrl())
                .setBodyParameter("auth_token", mPrefsManager.authToken().get())
                .setBodyParameter("push_token", pushToken)
                .as(new TypeToken<BaseApi>() {
                }).
                setCallback(new FutureCallback<BaseApi>() {
                    @Override
                    public void onCompleted(Exception e, BaseApi result) {
                        if (result == null) {
                            LogUtil.t(mContext, MSG_NO_DATA);
                        } else if (result.retCode != 1) {
                            LogUtil.d(result.toPrettyJson());
                            LogUtil.t(mContext, result.retMsg);
                            LoadingManager_.getInstance_(mContext).dismiss();
                        } else {
                            if (callback != null)
                                callback.onCompleted(e, result);
                        }
                    }
                });
    }

    /**
     * Builds a POST request for url with the common body parameters. Callers add their own
     * parameters, the response type and a callback.
     */
    public Builders.Any.U ion(@NonNull String url) {
        Builders.Any.U builder = null;
        try {
            // Clearing the default Ion instance's cookies before each request means no cookie from
            // an earlier reply is sent with this one.
            Ion.getDefault(mContext).getCookieMiddleware().clear();
            // Logs only whether a token is present, never its value.
            LogUtil.d("auth_token : " + StringUtils.isNotEmpty(mPrefsManager.authToken().get()));
            builder = Ion.with(mContext)
                    .load(url)
                    .setLogging("ION_", Log.VERBOSE)
                    .setLogging("ION_WARN", Log.WARN)
                    .setBodyParameter("auth_token", mPrefsManager.authToken().get())
                    .setBodyParameter("app_ver", BuildConfig.VERSION_NAME)
                    .setBodyParameter("cc", ApiManager.COUNTRY_CODE);
        } catch (Exception e) {
        }
        return builder;
    }

    /**
     * Decides whether a reply may reach the caller's callback. An exception or a null result fails
     * with the indicator dismissed. With toast off, any parsed reply passes whatever its retCode.
     * With toast on, retCode 401 and any retCode other than 1 fail. For example, retCode 0 with
     * toast on shows retMsg and returns false, while the same reply with toast off returns true.
     * result must be a BaseApi subclass, since it is cast for logging even with toast off.
     */
    public <T> boolean checkResponse(Exception e, Object result, Class<T> clazz, boolean toast) {
        if (e != null) {
            LogUtil.e(e);
            mLoadingManager.dismiss();
            return false;
        } else if (result == null) {
            LogUtil.e("result == null");
            LogUtil.t(mContext, MSG_NO_DATA);
            mLoadingManager.dismiss();
            return false;
        } else if (toast) {
            // A 401 clears every preference, including the auth token, posts
            // ActivityAll(TYPE_EXIT) and restarts at SplashActivity_ in a fresh task.
            if (((BaseApi) result).retCode == 401) {
                mPrefsManager.clear();
                EventBusManager.post(new EventBusManager.ActivityAll(EventBusManager.ActivityAll.TYPE_EXIT));
                SplashActivity_.intent(mContext).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                return false;
            } else if (((BaseApi) result).retCode != 1) {
                LogUtil.d(((BaseApi) result).toPrettyJson());
                LogUtil.t(mContext, ((BaseApi) result).retMsg);
                mLoadingManager.dismiss();
                return false;
            }
        }
        // clazz only picks the type used for this pretty-printed log line.
        LogUtil.d(BaseModel.toPrettyJson((BaseApi) result, clazz));
        return true;
    }

}
