/*
 * Runs a three-question survey in which each question has a row of seven buttons and each answer
 * is kept as an int, with 0 meaning unanswered. Each answer click goes through onClick, which
 * reads the value from the button's tag and hands it to setValue to record it and redraw that row.
 * afterViews attaches the listeners and then replays the saved answers by clicking the matching
 * buttons, so restoring takes the same path as a user's click. btnSurvey requires all three
 * answers, sends them as one string, and on success saves that string and moves the EndingActivity
 * pager.
 */
package com.android.handson.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.handson.R;
import com.android.handson.activity.EndingActivity;
import com.android.handson.manager.ApiManager;
import com.android.handson.model.ReserveModel;
import com.android.handson.util.EtcUtil;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_servey)
public class SurveyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Its seq identifies the reservation in the feedback request, so it must be set before
     * btnSurvey sends.
     */
    @FragmentArg
    ReserveModel reserve;
    @ViewById
    Button ibOne, ibTwo, ibThree, ibFour, ibFive, ibSix, ibSeven;
    @ViewById
    Button ibOne_2, ibTwo_2, ibThree_2, ibFour_2, ibFive_2, ibSix_2, ibSeven_2;
    @ViewById
    Button ibOne_3, ibTwo_3, ibThree_3, ibFour_3, ibFive_3, ibSix_3, ibSeven_3;

    /**
     * Each stays 0 until setValue stores the tag value of a clicked button, and btnSurvey treats 0
     * as unanswered.
     */
    int first_value, second_value, third_value;
    @ViewById
    LinearLayout llFirst, llSecond, llThird;

    @Click
    void btnSurvey() {
        // Checks run in question order, so only the first unanswered question is reported and
        // nothing is sent.
        if (first_value == 0) {
            EtcUtil.showErrorToast(mContext, getString(R.string.question_one));
        } else if (second_value == 0) {
            EtcUtil.showErrorToast(mContext, getString(R.string.question_two));
        } else if (third_value == 0) {
            EtcUtil.showErrorToast(mContext, getString(R.string.question_three));
        } else {
            mLoadingManager.show("");
            // Uses the format afterViews parses back, for example answers 4, 2 and 6 give "4|2|6".
            final String survey = first_value + "|" + second_value + "|" + third_value;
            mApiManager.infoFeedBack(reserve.seq, survey, new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    // Dismissed first so the loading view closes on success, on failure and on an
                    // empty response alike.
                    mLoadingManager.dismiss();
                    if (result != null && !result.isJsonNull()) {
                        // Only return_code 1 counts as success, and the response is expected to
                        // carry that key.
                        if (!result.get("return_code").isJsonNull() && result.get("return_code").getAsInt() == 1) {
                            EtcUtil.showErrorToast(mContext, mActivity.getString(R.string.thx_hanson));
                            // Stored before moving on, so the next afterViews reopens with these
                            // answers selected.
                            mPrefsManager.survey().put(survey);
                            // The user may have left the screen while the request ran.
                            if (getActivity() != null)
                                ((EndingActivity) getActivity()).pager.setCurrentItem(2);
                        } else {
                            // msg stays null when return_message is JSON null, and the fixed
                            // fallback text below is used.
                            String msg = null;
                            if (!result.get("return_message").isJsonNull())
                                msg = result.get("return_message").getAsString();
                            if (msg == null) {
                                EtcUtil.showErrorToast(mContext,
                                        ApiManager.MSG_NO_DATA);
                            } else {
                                EtcUtil.showErrorToast(mContext, msg);
                            }
                        }
                    } else {
                        EtcUtil.showErrorToast(mContext,
                                ApiManager.MSG_NO_DATA);
                    }
                }
            });


        }
    }


    @AfterViews
    void afterViews() {
        // Listeners must be set before the replay below, since performClick reaches onClick only
        // through them.
        ibOne.setOnClickListener(this);
        ibTwo.setOnClickListener(this);
        ibThree.setOnClickListener(this);
        ibFour.setOnClickListener(this);
        ibFive.setOnClickListener(this);
        ibSix.setOnClickListener(this);
        ibSeven.setOnClickListener(this);

        ibOne_2.setOnClickListener(this);
        ibTwo_2.setOnClickListener(this);
        ibThree_2.setOnClickListener(this);
        ibFour_2.setOnClickListener(this);
        ibFive_2.setOnClickListener(this);
        ibSix_2.setOnClickListener(this);
        ibSeven_2.setOnClickListener(this);

        ibOne_3.setOnClickListener(this);
        ibTwo_3.setOnClickListener(this);
        ibThree_3.setOnClickListener(this);
        ibFour_3.setOnClickListener(this);
        ibFive_3.setOnClickListener(this);
        ibSix_3.setOnClickListener(this);
        ibSeven_3.setOnClickListener(this);

        // Restore previously saved answers ("first|second|third", 0 = unanswered)
        String[] survey = mPrefsManager.survey().get().split("\\|");
        Button[] question_1 = {ibOne, ibTwo, ibThree, ibFour, ibFive, ibSix, ibSeven};
        Button[] question_2 = {ibOne_2, ibTwo_2, ibThree_2, ibFour_2, ibFive_2, ibSix_2, ibSeven_2};
        Button[] question_3 = {ibOne_3, ibTwo_3, ibThree_3, ibFour_3, ibFive_3, ibSix_3, ibSeven_3};
        int num = 0;
        // Each part must be "0" or an integer from 1 to 7, and the saved string must have three
        // parts. Example: "3|0|7" clicks ibThree and ibSeven_3 and leaves the second question
        // unanswered. The stored value then comes from the clicked button's tag, not from this
        // index.
        if (!survey[0].equals("0")) {
            num = Integer.parseInt(survey[0]) - 1;
            question_1[num].performClick();
        }

        if (!survey[1].equals("0")) {
            num = Integer.parseInt(survey[1]) - 1;
            question_2[num].performClick();
        }

        if (!survey[2].equals("0")) {
            num = Integer.parseInt(survey[2]) - 1;
            question_3[num].performClick();
        }
    }

    @Override
    public void onClick(View v) {
        // The button id decides which question is answered, and each button's tag must hold an
        // integer string.
        switch (v.getId()) {
            case R.id.ibOne:
            case R.id.ibTwo:
            case R.id.ibThree:
            case R.id.ibFour:
            case R.id.ibFive:
            case R.id.ibSix:
            case R.id.ibSeven:
                setValue(1, Integer.parseInt(v.getTag().toString()), v);
                break;

            case R.id.ibOne_2:
            case R.id.ibTwo_2:
            case R.id.ibThree_2:
            case R.id.ibFour_2:
            case R.id.ibFive_2:
            case R.id.ibSix_2:
            case R.id.ibSeven_2:
                setValue(2, Integer.parseInt(v.getTag().toString()), v);
                break;

            case R.id.ibOne_3:
            case R.id.ibTwo_3:
            case R.id.ibThree_3:
            case R.id.ibFour_3:
            case R.id.ibFive_3:
            case R.id.ibSix_3:
            case R.id.ibSeven_3:
                setValue(3, Integer.parseInt(v.getTag().toString()), v);
                break;
        }

    }

    /**
     * type 1, 2 or 3 picks the question, and any other value changes nothing. Every child in the
     * row is deselected and each child with a tag gets its tag as text, so a tagged child must be
     * a TextView. The clicked button is then the only selected one and shows no text. Example:
     * clicking a button tagged "5" sets that question to 5, blanks that button and restores the
     * numbers on the others.
     */
    void setValue(int type, int value, View v) {
        switch (type) {
            case 1:
                first_value = value;
                for (int i = 0; i < llFirst.getChildCount(); i++) {
                    llFirst.getChildAt(i).setSelected(false);
                    if (llFirst.getChildAt(i).getTag() != null)
                        ((TextView) llFirst.getChildAt(i)).setText(llFirst.getChildAt(i).getTag().toString());
                }
                ((TextView) v).setText("");
                v.setSelected(true);


                break;
            case 2:
                second_value = value;
                for (int i = 0; i < llSecond.getChildCount(); i++) {
                    llSecond.getChildAt(i).setSelected(false);
                    if (llSecond.getChildAt(i).getTag() != null)
                        ((TextView) llSecond.getChildAt(i)).setText(llSecond.getChildAt(i).getTag().toString());
                }
                ((TextView) v).setText("");
                v.setSelected(true);
                break;
            case 3:
                third_value = value;
                for (int i = 0; i < llThird.getChildCount(); i++) {
                    llThird.getChildAt(i).setSelected(false);
                    if (llThird.getChildAt(i).getTag() != null)
                        ((TextView) llThird.getChildAt(i)).setText(llThird.getChildAt(i).getTag().toString());
                }
                ((TextView) v).setText("");
                v.setSelected(true);
                break;
        }
    }
}
