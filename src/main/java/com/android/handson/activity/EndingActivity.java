/*
 * Post-ride screen with a three-page pager of thanks, survey and ride-info fragments, all built
 * from one ReserveModel. The reservation comes from the intent extra or, if absent, from the
 * server by the stored phone number. afterViews also starts polling: MessageHandler calls
 * checkState every 10 seconds until onDestroy clears its queue, and if the server reports the
 * reservation back in STATE_RESERVATION the activity opens InfoActivity_ and finishes.
 */
package com.android.handson.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.handson.R;
import com.android.handson.api.CheckApi;
import com.android.handson.api.ReserveApi;
import com.android.handson.fragment.RideInfoFragment_;
import com.android.handson.fragment.SurveyFragment_;
import com.android.handson.fragment.ThanksPageFragment_;
import com.android.handson.manager.ConstantsManager;
import com.android.handson.model.ReserveModel;
import com.android.handson.util.EtcUtil;
import com.koushikdutta.async.future.FutureCallback;

import java.lang.ref.WeakReference;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_ending)
public class EndingActivity extends BaseActivity {


    @ViewById
    public ViewPager pager;
    @ViewById
    FrameLayout flRoot;
    @ViewById
    LinearLayout llindicator;
    @Extra
    ReserveModel reserve;
    private static final int UPDATE_STATE = 1;
    /**
     * Polling interval in milliseconds between checkState calls.
     */
    private static final int CHECK_DURATION = 10000;
    private Handler mHandler = new MessageHandler(this);
    /**
     * Page whose indicator dot is lit; starts at 0.
     */
    int mPrevPosition;

    @AfterViews
    void afterViews() {
        EtcUtil.setStatusBarColor(this, getResources().getColor(R.color.color_f9f9f9));
        if (reserve == null) {

            // Without an extra, the pager is built only once the latest reservation has arrived.
            mApiManager.reservationList(mPrefsManager.authPhoneNumber().get(), new FutureCallback<ReserveApi>() {
                @Override
                public void onCompleted(Exception e, ReserveApi data) {
                    mLoadingManager.dismiss();
                    reserve = data.getResult();
                    init();
                }
            });

        } else {
            init();
        }
        // The first poll runs at once, whether or not the fetch above has finished.
        mHandler.sendEmptyMessage(UPDATE_STATE);
    }

    void init() {
        // A limit of 3 keeps all three pages alive while swiping.
        pager.setOffscreenPageLimit(3);

        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the thanks page, 1 the survey, and any other the ride info, each
                // given the same reserve.
                return position== 0 ?ThanksPageFragment_.builder().reserve(reserve).build() :
                        position == 1 ?SurveyFragment_.builder().reserve(reserve).build():RideInfoFragment_.builder().reserve(reserve).build();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reports the page as an analytics screen, then moves the lit dot; llindicator
                // needs a child for each of the three positions.
                if(position==0)
                setScreenName(ConstantsManager.SCREEN_END_THX);
                else if(position==1)
                    setScreenName(ConstantsManager.SCREEN_END_SURVEY);
                else
                    setScreenName(ConstantsManager.SCREEN_END_RIDE_INFO);
                llindicator.getChildAt(mPrevPosition).setBackgroundResource(R.drawable.paging_off);
                llindicator.getChildAt(position).setBackgroundResource(R.drawable.paging_on);
                mPrevPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    void checkState() {
        // Two requests per poll: the reservation list by phone number, then, when retCode is 1,
        // the state check by that reservation's seq; only STATE_RESERVATION leads anywhere.
        mApiManager.reservationList(mPrefsManager.authPhoneNumber().get(), new FutureCallback<ReserveApi>() {
            @Override
            public void onCompleted(Exception e, final ReserveApi reserve) {
                if (reserve != null && reserve.retCode == 1) {
                    mApiManager.reservationCheck(reserve.getResult().seq, new FutureCallback<CheckApi>() {
                        @Override
                        public void onCompleted(Exception e, CheckApi result) {
                            if (result != null && result.getResult() != null) {
                                switch (Integer.parseInt(result.getResult().getState())) {

                                    case ConstantsManager.STATE_RESERVATION:
                                        // Passes the reservation from the list response, not the
                                        // check response, to InfoActivity_.
                                        InfoActivity_.intent(mActivity).data(reserve.getResult()).start();
                                        finish();
                                        break;
                                }
                            }

                        }
                    });
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the queue stops the polling chain, since only a handled message schedules the
        // next one.
        mHandler.removeMessages(UPDATE_STATE);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static with a weak reference so queued messages do not keep a destroyed activity alive.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<EndingActivity> mView;

        public MessageHandler(EndingActivity view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            EndingActivity view = mView.get();
            // Once the activity is collected no new message is queued, so polling ends.
            if (view != null) {
                switch (msg.what) {
                    case UPDATE_STATE:
                        view.checkState();
                        // Each UPDATE_STATE schedules the next one 10000 ms later, so polls repeat
                        // until the queue is cleared.
                        sendMessageDelayed(obtainMessage(UPDATE_STATE), CHECK_DURATION);
                        break;
                }
            }
        }
    }
}
