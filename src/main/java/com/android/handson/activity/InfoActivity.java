/*
 * Reservation detail screen. The reservation comes from the data extra or is fetched by the stored
 * phone number; while in STATE_RESERVATION, setData fills the name, car, return spot and time rows
 * and starts a 10-second poll, while cancelled or returned reservations get only name, email and a
 * linked message. Each poll runs checkState, which opens NavigationActivity_ the first time the
 * server reports STATE_DRIVING. The cancel button, map button and an EventBusManager.finish event
 * act on the same data field.
 */
package com.android.handson.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.handson.R;
import com.android.handson.api.CheckApi;
import com.android.handson.api.ReserveApi;
import com.android.handson.gcm.GcmIntentService;
import com.android.handson.manager.ConstantsManager;
import com.android.handson.manager.EventBusManager;
import com.android.handson.model.ReserveModel;
import com.android.handson.util.EtcUtil;
import com.koushikdutta.async.future.FutureCallback;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_info)
public class InfoActivity extends BaseActivity {

    @ViewById
    TextView tvName;
    @ViewById
    TextView tvEmail;
    @ViewById
    TextView tvVehicle;
    @ViewById
    TextView tvCarName;
    @ViewById
    TextView tvCarInfo;
    @ViewById
    TextView tvLocation;
    @ViewById
    TextView tvReturnLoc;
    @ViewById
    TextView tvReturnLocInfo;
    @ViewById
    TextView tvDateTime;
    @ViewById
    TextView tvDate;
    @ViewById
    TextView tvTime;
    @ViewById
    TextView tvTimeValue;
    @ViewById
    TextView tvMsg;
    @ViewById
    TextView tvTitle;
    @ViewById
    LinearLayout llMent;

    @ViewById
    ImageButton ibLoc;
    @ViewById
    Button btnCancle;

    /**
     * Shown reservation; when no extra was passed it stays null until the fetch in afterViews
     * completes and is replaced by that result.
     */
    @Extra
    ReserveModel data;
    private static final int UPDATE_STATE = 1;
    private static final int CHECK_DURATION = 10000;

    /**
     * Weakly-held handler that drives polling; messages are queued only from setData.
     */
    private Handler mHandler = new MessageHandler(this);

    /**
     * Clicking next hands off to GcmIntentService with drive_type 1 instead of changing screens
     * here.
     */
    @Click
    void next() {
        Intent intent = new Intent(this, GcmIntentService.class);
        intent.putExtra("drive_type", 1);
        startService(intent);
    }

    /**
     * Cancelling is offered only in STATE_RESERVATION; otherwise a no-reservation toast appears.
     * The confirm dialog cannot be dismissed by back, and on yes a loading view covers the cancel
     * request.
     */
    @Click
    void btnCancle() {
        if (data != null && data.state == ConstantsManager.STATE_RESERVATION) {

            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
            alt_bld.setMessage(getString(R.string.rsv_cancel)).setCancelable(
                    false).setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            mLoadingManager.show(getString(R.string.canceling));
                            mApiManager.reservationCancel(data.seq, new FutureCallback<ReserveApi>() {
                                @Override
                                public void onCompleted(Exception e, ReserveApi result) {
                                    mLoadingManager.dismiss();
                                    // Only a STATE_CANCEL reply finishes this screen and reopens
                                    // InfoActivity_ with the reply, so the new instance shows the
                                    // cancelled layout; any other reply just removes the loading
                                    // view.
                                    if (result.getResult().state == ConstantsManager.STATE_CANCEL) {
                                        EtcUtil.showErrorToast(mContext, getString(R.string.rsv_cancel_end));
                                        finish();
                                        InfoActivity_.intent(mActivity).data(result.getResult()).start();
                                    }
                                }
                            });


                        }
                    }).setNegativeButton(getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alert = alt_bld.create();
            // The title shows the splash_app_page_url string in bold via HTML.
            alert.setTitle(Html
                    .fromHtml("<strong>"
                            + getString(R.string.splash_app_page_url) + "</strong>")); // Title
            alert.show();
        } else {
            EtcUtil.showErrorToast(mContext, getString(R.string.no_reservation));
        }

    }

    /**
     * Opens the map for the reservation's spot only while it is in STATE_RESERVATION; otherwise
     * the tap does nothing.
     */
    @Click
    void ibLoc() {
        if (data != null && data.state == ConstantsManager.STATE_RESERVATION) {
            MapActivity_.intent(mActivity).data(data.getSpot_info()).start();
        }
    }

    @AfterViews
    void afterViews() {
        // Both branches below decide the same way: STATE_RESERVATION goes to setData and so starts
        // polling, other states get the reduced layout and never poll.
        setScreenName(ConstantsManager.SCREEN_RESERVATION);
        if (data == null) {

            mApiManager.reservationList(mPrefsManager.authPhoneNumber().get(), new FutureCallback<ReserveApi>() {
                @Override
                public void onCompleted(Exception e, ReserveApi reserve) {
                    // With retCode other than 1 the views keep their layout defaults and no
                    // polling starts.
                    if (reserve.retCode == 1) {
                        data = reserve.getResult();
                        if (data.state != ConstantsManager.STATE_RESERVATION) {
                            tvName.setText(data.getFirst_name() + " "
                                    + data.getLast_name());
                            tvEmail.setText(data.getEmail());
                            setGoneData();
                            // STATE_CANCEL and STATE_RETURN choose the title and message; any
                            // other non-reservation state keeps the layout's text.
                            if (data.state == ConstantsManager.STATE_CANCEL) {
                                tvTitle.setText(getString(R.string.rsv_cancel_end));
                                tvMsg.setText(getString(R.string.rsv_cancel_handson_web));
                            }
                            if (data.state == ConstantsManager.STATE_RETURN) {
                                tvTitle.setText(getString(R.string.thx_driving));
                                tvMsg.setText(getString(R.string.drive_finish_handom_web));
                            }
                            // Turns web addresses in the message into tappable links.
                            Linkify.addLinks(tvMsg, Linkify.WEB_URLS);
                        } else {
                            setData(data);
                        }
                    }
                }
            });
        } else {
            if (data.state == ConstantsManager.STATE_RESERVATION) {
                setData(data);
            } else {
                tvName.setText(data.getFirst_name() + " "
                        + data.getLast_name());
                tvEmail.setText(data.getEmail());
                setGoneData();
                if (data.state == ConstantsManager.STATE_CANCEL) {
                    tvTitle.setText(getString(R.string.rsv_cancel_end));
                    tvMsg.setText(getString(R.string.rsv_cancel_handson_web));
                }
                if (data.state == ConstantsManager.STATE_RETURN) {
                    tvTitle.setText(getString(R.string.thx_driving));
                    tvMsg.setText(getString(R.string.drive_finish_handom_web));
                }
                Linkify.addLinks(tvMsg, Linkify.WEB_URLS);
            }

        }
    }

    /**
     * Fills the detail rows from the nested vehicle and spot objects, which must be non-null, and
     * formats the date and time range through EtcUtil.
     */
    void setData(ReserveModel data) {
        tvName.setText(data.getFirst_name() + " "
                + data.getLast_name());
        tvEmail.setText(data.getEmail());
        tvCarName.setText(data.getVehicle_info().getCar_type_info().getName());
        tvCarInfo.setText(data.getVehicle_info().getCar_type_info().getSpec());
        tvReturnLoc.setText(data.getSpot_info().getName());
        tvReturnLocInfo.setText(data.getSpot_info().getAddress());
        tvDate.setText(EtcUtil.convertDate(data.getBegin_at()));
        tvTime.setText(EtcUtil.convertTime(data.getBegin_at()) + " ~ "
                + EtcUtil.convertTime(data.getEnd_at()));
        // Both timestamps are parsed as yyyy-MM-dd HH:mm:ss; if either fails, the dates stay null
        // and the duration label is left as it is.
        SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = transFormat.parse(data.getBegin_at());
            endDate = transFormat.parse(data.getEnd_at());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (startDate != null && endDate != null) {
            long start = startDate.getTime();
            long end = endDate.getTime();
            // A span of exactly 600000 ms formats as 10:0 and sets the ten-minute label; other
            // spans leave tvTimeValue unchanged.
            if (getStandardTime(end - start).equals("10:0")) {
                tvTimeValue.setText(R.string.min_10);
            }
        }


        // Starts polling; this is the only place that does, so checkState runs only after data is
        // set.
        mHandler.sendEmptyMessage(UPDATE_STATE);
    }

    /**
     * Switches to the message view and hides the vehicle, location, date-time and duration rows
     * and the map button.
     */
    void setGoneData() {
        llMent.setVisibility(View.VISIBLE);
        tvTimeValue.setVisibility(View.GONE);
        tvVehicle.setVisibility(View.GONE);
        tvLocation.setVisibility(View.GONE);
        tvDateTime.setVisibility(View.GONE);
        ibLoc.setVisibility(View.GONE);

    }

    /**
     * Formats a duration without zero padding: 600000 ms gives 600 s, so 0 hours, 10 minutes, 0
     * seconds and 10:0; 3723000 ms gives 1:2:3. The int cast limits input to about 24.8 days.
     */
    String getStandardTime(long durationMs) {
        int totalSeconds = (int) (durationMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = (totalSeconds / 3600);

        return hours > 0 ? (hours + ":" + minutes + ":" + seconds)
                : (minutes + ":" + seconds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EtcUtil.setStatusBarColor(this, getResources().getColor(R.color.color_f9f9f9));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the queue stops polling, because only a handled message schedules the next.
        mHandler.removeMessages(UPDATE_STATE);
        mHandler.removeCallbacksAndMessages(null);
    }

    void checkState() {
        // Parses the reported state as an integer; only STATE_DRIVING acts, every other state
        // waits for the next poll.
        mApiManager.reservationCheck(data.seq, new FutureCallback<CheckApi>() {
            @Override
            public void onCompleted(Exception e, final CheckApi result) {
                switch (Integer.parseInt(result.getResult().getState())) {
                    case ConstantsManager.STATE_DRIVING:

                        // 자동 진행은 한 번만 수행
                        if (!mPrefsManager.isAutoNext().get()) {
                            // The flag is stored in preferences, so it holds beyond this activity
                            // instance and later polls in STATE_DRIVING do nothing.
                            mPrefsManager.isAutoNext().put(true);
                            if (data == null) {
                                NavigationActivity_.intent(mActivity).start();
                            } else {
                                NavigationActivity_.intent(mActivity).data(data).start();
                            }
                            finish();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Any posted EventBusManager.finish closes this screen; registration comes from
     * BaseActivity.onCreate.
     */
    public void onEvent(EventBusManager.finish finish) {
        finish();
    }

    /**
     * Static with a weak reference so queued messages do not keep the activity alive; each
     * UPDATE_STATE runs checkState and schedules the next 10000 ms later, and a collected activity
     * ends the chain.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<InfoActivity> mView;

        public MessageHandler(InfoActivity view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            InfoActivity view = mView.get();
            if (view != null) {
                switch (msg.what) {
                    case UPDATE_STATE:
                        view.checkState();
                        sendMessageDelayed(obtainMessage(UPDATE_STATE), CHECK_DURATION);
                        break;
                }
            }
        }
    }

}
