/*
 * Shows the reservation holder's full name underlined and asks the API for event images. When that
 * call succeeds it reveals the banner image, loads it with Glide, and makes a click open the
 * banner link with ACTION_VIEW.
 */
package com.android.handson.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.handson.R;
import com.android.handson.model.ReserveModel;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_thanks)
public class ThanksPageFragment extends BaseFragment {
    @FragmentArg
    ReserveModel reserve;
    @ViewById
    TextView tvName;
    @ViewById
    ImageView ivThx, ivBanner;
    /**
     * Start empty and are overwritten by the API result. The banner click handler reads bannerLink
     * at click time, so it sees the latest value.
     */
    String thanksImage = "", bannerImage = "", bannerLink = "";

    @AfterViews
    void afterViews() {
        // reserve must be set by the argument, otherwise this fails before anything is shown.
        String name = reserve.getFirst_name() + " " + reserve.getLast_name();
        SpannableString st = new SpannableString(name);
        // The span covers the whole string, from 0 to its length, with no flags.
        st.setSpan(new UnderlineSpan(), 0, name.length(), 0);
        tvName.setText(st);

        mApiManager.eventImage(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // A null result, or any result whose return_code is not 1, leaves the banner as
                // the layout defines it.
                if (result != null && !result.get("return_code").isJsonNull() && result.get("return_code").getAsInt() == 1) {
                    // A missing key or a JSON null stops the remaining reads. Fields read before it
                    // keep their new values, and the later ones keep their previous values.
                    try {
                        thanksImage = result.getAsJsonObject("result").get("thanks_image_url").getAsString();
                        bannerImage = result.getAsJsonObject("result").get("banner_image_url").getAsString();
                        bannerLink = result.getAsJsonObject("result").get("banner_link").getAsString();
                    } catch (NullPointerException | UnsupportedOperationException ee) {
                        ee.printStackTrace();
                    }

                    // Runs even if the reads above stopped early, so the banner may load an empty
                    // or earlier URL.
                    ivBanner.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(bannerImage).into(ivBanner);
                    ivBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With an empty link the click does nothing, and the banner stays
                            // visible.
                            if (bannerLink != null && !bannerLink.equals("")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLink));
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        });
    }
}
