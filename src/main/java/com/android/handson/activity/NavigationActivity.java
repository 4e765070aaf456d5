/*
 * Runs the screen for an active vehicle reservation. It centres a map on the pickup spot, draws
 * the GPS route with a marker, counts down to the reservation end and lets the user return the
 * vehicle. After the views are built it fetches the server time. If the reservation has no seq it
 * first reloads the reservation, then posts the countdown runnable. Each GPS fix is stored in
 * mCapturedLocations, and that list is handed to ResourceManager.distance whenever the ending
 * screen opens, either after a confirmed return or when the reservation check on resume reports
 * STATE_RETURN.
 */
package com.android.handson.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.handson.R;
import com.android.handson.api.CheckApi;
import com.android.handson.api.DriveStatusApi;
import com.android.handson.api.ReserveApi;
import com.android.handson.api.ServerTimeApi;
import com.android.handson.fragment.AlarmFragment_;
import com.android.handson.fragment.CautionFragment_;
import com.android.handson.fragment.KeyFragment;
import com.android.handson.fragment.KeyFragment_;
import com.android.handson.manager.ApiManager;
import com.android.handson.manager.ConstantsManager;
import com.android.handson.manager.EventBusManager;
import com.android.handson.manager.MyFragmentManager;
import com.android.handson.manager.ResourceManager;
import com.android.handson.model.ReserveModel;
import com.android.handson.service.GpsInfo;
import com.android.handson.util.EtcUtil;
import com.android.handson.util.LogUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonObject;
import com.google.maps.GeoApiContext;
import com.koushikdutta.async.future.FutureCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_navigation)
public class NavigationActivity extends BaseActivity implements OnMapReadyCallback, LocationListener {
    /**
     * Tick interval in milliseconds and also the amount taken off remainingTime per tick, so the
     * two uses must stay equal for the countdown to follow the wall clock.
     */
    private static final int TIMER_DURATION = 1000;
    /**
     * Duration in milliseconds of the key panel slide in showKey and hideKey.
     */
    static final int ANIMATE_DURATION = 300;
    private GoogleMap mMap;
    @ViewById
    LinearLayout llKey;
    @ViewById
    TextView tvReturn;
    @ViewById
    TextView tvTime;
    @ViewById
    TextView tvSchedule;
    @ViewById
    TextView tvMusic;
    @ViewById
    TextView times;
    @ViewById
    ImageButton ibMusic;
    /**
     * Set once after layout to the panel height minus 50dp, the translation that leaves only the
     * top 50dp visible; it stays 0 until the first layout pass.
     */
    int animHeight = 0;
    @Extra
    ReserveModel data;
    /**
     * -1 means the countdown has not yet derived the remaining time from the server time; any
     * other value is the locally kept remaining milliseconds.
     */
    long remainingTime = -1;
    /**
     * Targets R.id.llAlert for alarm and caution overlays, while mFragmentManager targets
     * R.id.llKey for the key fragment.
     */
    public MyFragmentManager mFragmentManagerDialog;
    MyFragmentManager mFragmentManager;
    MediaPlayer player;
    KeyFragment keyFragment;
    /**
     * True between onResume and onPause; overlays are only replaced while it is true.
     */
    boolean isActive;
    /**
     * Filled by the infoServerTime callback before the runnable is first posted, and parsed there
     * with the same yyyy-MM-dd HH:mm:ss pattern.
     */
    String serverTime;
    private GeoApiContext geoContext;
    List<LatLng> mCapturedLocations = new ArrayList<>();
    LatLng locCurrent;
    /**
     * Created on the first fix and never reset, so it accumulates every point added while the map
     * was ready.
     */
    PolylineOptions polyline;
    MapFragment mapFragment;
    LocationManager manager;
    GpsInfo gps;
    /**
     * Created on the first fix after the map is ready, then only moved.
     */
    Marker current;

    @Click
    void ibRide() {
        // Needs both the reservation and the ready map; otherwise the tap does nothing.
        if (data != null && mMap != null) {
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(data.getSpot_info().lat, data.getSpot_info().lng), 15);
            mMap.animateCamera(cu);
        }
    }

    @Click
    void ibMusic() {
        // The button's selected state mirrors playback: selected means playing.
        if (player != null) {
            if (ibMusic.isSelected()) {
                player.pause();
                ibMusic.setSelected(false);
            } else {
                player.start();
                ibMusic.setSelected(true);
            }
        }
    }

    @Click
    public void tvReturn() {
        // Asks for confirmation in a non-cancelable dialog before calling vehicleReturn with the
        // reservation seq; the negative button only closes it.
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setMessage(getString(R.string.return_info_msg))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.return_), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        mLoadingManager.show(null);
                        mApiManager.vehicleReturn(data.seq, new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                mLoadingManager.dismiss();
                                if (result == null) {
                                    EtcUtil.showErrorToast(mContext, ApiManager.MSG_NO_DATA);
                                } else {
                                    // Cleared for every non-null response, before the return code
                                    // is checked.
                                    mPrefsManager.isAutoNext().put(false);
                                    // Code 1 or -44 both count as a completed return; any other
                                    // code shows the server's return_message.
                                    if (result != null && (result.get("return_code").getAsInt() == 1 || result.get("return_code").getAsInt() == -44)) {
                                        // The captured route is published before the ending screen
                                        // starts, and finish removes this screen from the back
                                        // stack.
                                        ResourceManager.distance = mCapturedLocations;
                                        EndingActivity_.intent(mActivity).reserve(data).start();
                                        finish();
                                    } else {
                                        // A missing or JSON null return_message falls back to the
                                        // generic error text.
                                        String msg = null;
                                        if (result.get("return_message") != null && !result.get("return_message").isJsonNull())
                                            msg = result.get("return_message").getAsString();
                                        if (msg == null)
                                            EtcUtil.showErrorToast(mContext, ApiManager.MSG_NO_DATA);
                                        else
                                            EtcUtil.showErrorToast(mContext, msg);
                                    }
                                }

                            }
                        });
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.setTitle(Html.fromHtml("<strong>" + getString(R.string.return_vehicle) + "</strong>"));
        alert.show();
    }

    /**
     * Disables the ten-minute alarm for a reservation whose whole span is ten minutes, since that
     * alarm would otherwise fire at the very start. The parse happens only when the server time
     * string is non-empty, and a parse failure leaves the dates null, so nothing changes.
     */
    private void setPeriod() {
        SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date beginTime = null;
        Date endTime = null;
        if (!data.getServer_time().equals("")) {
            try {
                beginTime = transFormat.parse(data.getBegin_at());

                endTime = transFormat.parse(data.getEnd_at());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (beginTime != null && endTime != null) {

                long startTime = beginTime.getTime();
                long fixedTime = endTime.getTime();

                // For example, begin 12:00:00 and end 12:10:00 give 600000 ms, then 600 s and
                // "10:0"; a span of 1:10:00 gives "1:10:0" and does not match.
                if (getStandardTime(fixedTime - startTime).equals("10:0")) {
                    times.setText(R.string.min_10);
                    isTenMinuteAlarmEnabled = false;
                }
            }
        }
    }

    @AfterViews
    void afterViews() {
        setScreenName(ConstantsManager.SCREEN_MAIN_MAP);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EtcUtil.setStatusBarColor(this, getResources()
                .getColor(R.color.color_f9f9f9));
        // A missing extra is replaced by an empty model so the code below can read it; a seq of 0
        // later makes the server-time callback reload the reservation.
        if (data == null) {
            data = new ReserveModel();
        }
        setPeriod();
        tvSchedule.setText(EtcUtil.convertTime(data.getBegin_at()) + " ~ " + EtcUtil.convertTime(data.getEnd_at()));
        mapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.map));
        mapFragment.getMapAsync(this);

        // The panel height is only known after layout, so this listener waits for it, pushes the
        // panel down to its peek position and removes itself so it runs once.
        ViewTreeObserver vto = llKey.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = llKey.getViewTreeObserver();
                animHeight = llKey.getHeight() - EtcUtil.dpToPx(mContext, 50);
                llKey.setTranslationY(animHeight);
                obs.removeGlobalOnLayoutListener(this);
            }
        });

        keyFragment = KeyFragment_.builder().seq(data.seq).build();
        mFragmentManager = new MyFragmentManager(mActivity, R.id.llKey);
        mFragmentManagerDialog = new MyFragmentManager(mActivity, R.id.llAlert);
        // An exception from the key fragment replace is logged, and the player, GPS and the
        // server time request are still set up.
        try {
            // The key panel is not shown when COUNTRY_CODE is "pa".
            if (mFragmentManager != null && !ApiManager.COUNTRY_CODE.equals("pa") && data != null) {
                mFragmentManager.replace(getSupportFragmentManager(), keyFragment, false, false);
                showKey();
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }

        // The music is prepared looping but only starts when the music button is tapped.
        player = MediaPlayer.create(mActivity, R.raw.bgm);
        player.setLooping(true);
        gps = new GpsInfo(mActivity);
        geoContext = new GeoApiContext().setApiKey(getString(R.string.google_maps_web_services_key));
        // The countdown is started only from this callback, so serverTime is set before the
        // runnable first reads it.
        mApiManager.infoServerTime(new FutureCallback<ServerTimeApi>() {
            @Override
            public void onCompleted(Exception e, ServerTimeApi result) {
                serverTime = result.getResult().getServer_time();
                // A seq of 0 means the reservation was not passed in; it is fetched by the stored
                // phone number, then the schedule, camera and key fragment are refreshed with the
                // new seq before the countdown starts.
                if (data.seq == 0) {
                    mLoadingManager.show(null);

                    mApiManager.reservationList(mPrefsManager.authPhoneNumber().get(), new FutureCallback<ReserveApi>() {
                        @Override
                        public void onCompleted(Exception e, ReserveApi reserve) {
                            mLoadingManager.dismiss();
                            data = reserve.getResult();
                            tvSchedule.setText(EtcUtil.convertTime(data.getBegin_at()) + " ~ " + EtcUtil.convertTime(data.getEnd_at()));
                            if (data != null) {
                                CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(new LatLng(data.getSpot_info().lat, data.getSpot_info().lng), 15);
                                if (mMap != null)
                                    mMap.animateCamera(yourLocation);
                            }
                            if (!ApiManager.COUNTRY_CODE.equals("pa")) {
                                keyFragment = KeyFragment_.builder().seq(data.seq).build();
                                mFragmentManager.replace(getSupportFragmentManager(), keyFragment, false, false);
                                showKey();
                            }
                            handler.post(runnable);
                        }
                    });
                } else
                    handler.post(runnable);

            }
        });
    }

    /**
     * The player is released, not just paused, and the button is deselected so it matches;
     * onResume creates a fresh player, and playback waits for another tap.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        if (player != null) {
            player.pause();
            player.release();
            player = null;
            ibMusic.setSelected(false);
        }
    }

    @Override
    protected void onResume() {
        // Marks the screen active so countdown overlays may appear again.
        isActive = true;
        if (player == null) {
            player = MediaPlayer.create(mActivity, R.raw.bgm);
            player.setLooping(true);
        }
        // Without a location fix available the settings prompt is shown and no updates are
        // requested.
        if (!gps.isGetLocation())
            gps.showSettingsAlert();
        else {
            settingGps();
        }
        // Only STATE_RETURN acts: the screen moves to the ending screen the same way a confirmed
        // return does, and any other state is ignored.
        if (data != null)
            mApiManager.reservationCheck(data.seq, new FutureCallback<CheckApi> () {
                @Override
                public void onCompleted(Exception e, CheckApi result) {
                    switch (Integer.parseInt(result.getResult().getState())) {
                        case ConstantsManager.STATE_RETURN:
                            ResourceManager.distance = mCapturedLocations;
                            EndingActivity_.intent(mActivity).reserve(data).start();
                            finish();
                            break;
                    }
                }
            });
        super.onResume();
    }

    /**
     * Requests GPS-provider updates for this activity's onLocationChanged; onDestroy removes them.
     */
    void settingGps() {
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        long minTime = 1000; //위치 정보를 받을 업데이트 이벤트 시간 간격(milliSecond)
        float minDistance = 10;  //위치 정보를 받을 업데이트 이동 거리(miter)
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this);
    }

    /**
     * Cleared by setPeriod for ten-minute reservations so the ten-minute alarm is skipped.
     */
    boolean isTenMinuteAlarmEnabled = true;
    /**
     * Runs every tick after the first, which is posted on the inherited handler; onDestroy clears
     * both.
     */
    Handler timer = new Handler();
    /**
     * Countdown tick. The first run takes the time left from the fetched server time and end_at and
     * stores it in remainingTime. Later runs ignore the parsed times and subtract TIMER_DURATION
     * from remainingTime, so after the first tick the clock runs locally.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date serverTime = null;
            Date endTime = null;
            // With an empty server time nothing is shown and no next tick is scheduled.
            if (!NavigationActivity.this.serverTime.equals("")) {
                try {
                    //서버시간 endAt으로 시간간격 계산 (매 초단위)
                    serverTime = transFormat.parse(NavigationActivity.this.serverTime);

                    endTime = transFormat.parse(data.getEnd_at());
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                if (serverTime != null && endTime != null) {

                    long currentTime = serverTime.getTime();
                    long fixedTime = endTime.getTime();
                    // Only on the first run: if end_at is already past, the ended state is shown
                    // and no tick is rescheduled.
                    if (remainingTime == -1 && (fixedTime - currentTime) < 0) {
                        tvTime.setText(getString(R.string.time_end));
                        tvTime.setTextColor(getResources().getColor(R.color.color_c21a30));
                        tvTime.setTextAppearance(mContext, R.style.text_18spc80813Mideum);
                        tvReturn.setVisibility(View.INVISIBLE);
                        if (keyFragment != null && keyFragment.getView() != null) {
                            if (!ApiManager.COUNTRY_CODE.equals("pa"))
                                keyFragment.btnReturn.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        String realTime;
                        // For example, server time 12:00:00 and end 12:25:30 give 1530000 ms,
                        // shown as "25:30" plus the left text, stored in remainingTime and
                        // compared as "25:30".
                        if (remainingTime == -1) {
                            tvTime.setText(timeToString(fixedTime - currentTime) + getString(R.string.left));
                            remainingTime = fixedTime - currentTime;
                            realTime = getStandardTime((fixedTime - currentTime));
                        } else {
                            // The text shows remainingTime before the decrement, while realTime
                            // below uses the value after it, so each alert check runs one tick
                            // ahead of the time on screen.
                            tvTime.setText(timeToString(remainingTime) + getString(R.string.left));
                            remainingTime = remainingTime - TIMER_DURATION;
                            realTime = getStandardTime(remainingTime);
                        }

                        // getStandardTime does not zero-pad, so "10:0" matches exactly ten minutes
                        // with no hours; leftover milliseconds are truncated, so the match still
                        // hits on one tick, as with 600400 ms.
                        if (isTenMinuteAlarmEnabled && realTime.equals("10:0")) {
                            try {
                                if (mFragmentManagerDialog != null && isActive)
                                    mFragmentManagerDialog.replace(getSupportFragmentManager(), AlarmFragment_.builder().mType(0).build(), true, false);


                            } catch (Exception e) {
                                // A failed replace returns before postDelayed, so no further tick
                                // is scheduled.
                                return;
                            }
                        }
                        if (realTime.equals("5:0")) {
                            try {
                                if (mFragmentManagerDialog != null && isActive)
                                    mFragmentManagerDialog.replace(getSupportFragmentManager(), CautionFragment_.builder().mType(1).build(), true, false);
                            } catch (Exception e) {
                                return;
                            }
                        }
                        // At "0:0" the final caution and the ended state are shown, and the else
                        // branch is skipped, which ends the countdown.
                        if (realTime.equals("0:0")) {
                            try {
                                if (mFragmentManagerDialog != null && isActive)
                                    mFragmentManagerDialog.replace(getSupportFragmentManager(), CautionFragment_.builder().mType(0).build(), true, true);
                            } catch (Exception e) {
                                return;
                            }

                            tvTime.setText(getString(R.string.time_end));
                            tvTime.setTextColor(getResources().getColor(R.color.color_c21a30));
                            tvTime.setTextAppearance(mContext, R.style.text_18spc80813Mideum);
                            tvReturn.setVisibility(View.INVISIBLE);
                            if (keyFragment != null && keyFragment.getView() != null) {
                                if (!ApiManager.COUNTRY_CODE.equals("pa"))
                                    keyFragment.btnReturn.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // Reschedules this runnable on timer for the next second.
                            timer.postDelayed(this, TIMER_DURATION);
                        }
                    }
                }
            }
        }
    };


    /**
     * Slides the key panel fully into view over ANIMATE_DURATION.
     */
    public void showKey() {
        llKey.animate()
                .translationY(0)

                .setDuration(ANIMATE_DURATION);
    }

    /**
     * Slides the key panel back to the peek offset measured after layout.
     */
    public void hideKey() {
        llKey.animate()
                .translationY(animHeight)

                .setDuration(ANIMATE_DURATION);
    }

    /**
     * Fixes that arrive before this point are kept in mCapturedLocations but are not added to the
     * polyline.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (data != null) {
            CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(new LatLng(data.getSpot_info().lat, data.getSpot_info().lng), 15);
            mMap.animateCamera(yourLocation);
        }
    }

    /**
     * Builds the on-screen clock with zero-padded fields and leaves out the hour when it is 0; for
     * example 3725000 ms gives "1:02:05" and 65000 ms gives "01:05".
     */
    String timeToString(long timeMs) {
        StringBuilder mFormatBuilder;
        Formatter mFormatter;
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // Milliseconds are truncated to whole seconds, so 1999 ms counts as 1 second.
        final int totalSeconds = (int) (timeMs / 1000);

        final int seconds = totalSeconds % 60;
        final int minutes = (totalSeconds / 60) % 60;
        final int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() :
                mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Builds the unpadded form used only for comparing against "10:0", "5:0" and "0:0"; for
     * example 3725000 ms gives "1:2:5" and 300000 ms gives "5:0".
     */
    String getStandardTime(long timeMs) {
        final int totalSeconds = (int) (timeMs / 1000);

        final int seconds = totalSeconds % 60;
        final int minutes = (totalSeconds / 60) % 60;
        final int hours = totalSeconds / 3600;

        return hours > 0 ? hours + ":" + minutes + ":" + seconds :
                minutes + ":" + seconds;
    }

    /**
     * Event-bus handler that shows caution type 0 while the screen is active; any exception from
     * the replace is ignored.
     */
    public void onEvent(EventBusManager.Caution event) {
        try {
            if (mFragmentManagerDialog != null && isActive)
                mFragmentManagerDialog.replace(getSupportFragmentManager(), CautionFragment_.builder().mType(0).build(), true, false);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the alarm overlay using the type carried by the event, under the same active check.
     */
    public void onEvent(EventBusManager.Alarm event) {
        try {
            if (mFragmentManagerDialog != null && isActive)
                mFragmentManagerDialog.replace(getSupportFragmentManager(), AlarmFragment_.builder().mType(event.type).build(), true, false);
        } catch (Exception e) {
        }
    }

    /**
     * The first tick is posted on handler and later ticks on timer, so callbacks are removed from
     * both; location updates stop only if they were requested.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        handler.removeCallbacksAndMessages(null);
        timer.removeCallbacks(runnable);
        if (manager != null)
            manager.removeUpdates(this);
    }

    /**
     * Counts fixes since the last drive-status report and cycles from 0 to 4.
     */
    int count = 0;

    @Override
    public void onLocationChanged(Location location) {
        Double latitude = location.getLatitude();
        Double longitude = location.getLongitude();
        locCurrent = new LatLng(latitude, longitude);
        if (polyline == null) {
            polyline = new PolylineOptions();
        }
        mCapturedLocations.add(new LatLng(latitude, longitude));
        LogUtil.d("lat :" + latitude + "  lng : " + longitude);
        if (mMap != null) {
            if (current == null)
                current = mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
            else
                current.setPosition(new LatLng(latitude, longitude));
            LatLng coordinate = new LatLng(latitude, longitude);
            CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(coordinate, 15);
            polyline.add(coordinate);
            mMap.animateCamera(yourLocation);
            // Each call adds a new polyline holding every point so far; the earlier ones stay on
            // the map beneath it.
            mMap.addPolyline(polyline.color(Color.parseColor("#1288fa")));
        }
        count++;
        // Every fifth fix is reported with the current time and the coordinates as strings, and
        // the response is ignored.
        if (count == 5) {
            count = 0;
            // The counter resets even when a fix with a latitude or longitude of exactly 0 skips
            // the report.
            if (!(latitude == 0) && !(longitude == 0)) {
                mApiManager.vehicleDriveStatus(data.seq, StringUtils.defaultString(EtcUtil.getTime()), "" + latitude, "" + longitude, new FutureCallback<DriveStatusApi>() {
                    @Override
                    public void onCompleted(Exception e, DriveStatusApi result) {
                    }
                });
            }
        }

    }

    /**
     * The remaining listener callbacks need no handling here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Event-bus handler that closes this screen.
     */
    public void onEvent(EventBusManager.finish event) {
        finish();
    }

}
