/*
 * Displays one spot received as an extra: a cover image, a main image with up to three thumbnails
 * that swap into it, name, address, description, and a Google map marking the spot. afterViews
 * fills the views, stores the spot's coordinates in spot and requests the map asynchronously.
 * onMapReady keeps the map in googleMap and, when spot is set, adds a marker and centres on it at
 * zoom 15. Clicking the marker shows the detail panel flDetail, ibMain hides it again, and
 * btnActive animates the camera back to the spot.
 */
package com.android.handson.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.handson.R;
import com.android.handson.manager.ConstantsManager;
import com.android.handson.model.SpotModel;
import com.android.handson.util.EtcUtil;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_map)

public class MapActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Injected by matching view id after the layout is set, so these fields are usable from
     * afterViews onwards, not in field initialisers.
     */
    @ViewById
    ImageView ivReturnLoc;
    @ViewById
    TextView tvReturnLoc;
    @ViewById
    TextView tvReturnLocInfo;
    @ViewById
    RelativeLayout rlImg2;
    @ViewById
    RelativeLayout rlImg3;
    @ViewById
    ImageView ivMain;
    @ViewById
    ImageButton ivSub1;
    @ViewById
    ImageButton ivSub2;
    @ViewById
    ImageButton ivSub3;
    @ViewById
    FrameLayout flDetail;
    @ViewById
    TextView tvInfo;
    @ViewById
    LinearLayout llInfo;

    /**
     * Each thumbnail swaps its image into the main view; without data there is no image to swap.
     */
    @Click
    void ivSub1() {
        if (data != null)
            Glide.with(mContext).load(data.getImg_url1()).centerCrop().into(ivMain);
    }

    @Click
    void ivSub2() {
        if (data != null)
            Glide.with(mContext).load(data.getImg_url2()).centerCrop().into(ivMain);
    }

    @Click
    void ivSub3() {
        if (data != null)
            Glide.with(mContext).load(data.getImg_url3()).centerCrop().into(ivMain);
    }

    /**
     * Hides the detail panel that the marker click listener in onMapReady makes visible.
     */
    @Click
    void ibMain() {
        flDetail.setVisibility(View.GONE);
    }

    /**
     * Null until onMapReady runs; btnActive checks it before moving the camera.
     */
    GoogleMap googleMap;
    MapFragment mapFragment;
    /**
     * Set only in afterViews when data is present, so the map gets no marker without data.
     */
    LatLng spot;

    @Click
    void ibCancle() {
        finish();
    }

    @Click
    void btnActive() {
        // spot is null when the activity started without a data extra, and googleMap until the
        // map is ready, so the button then does nothing.
        if (spot != null && googleMap != null) {
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(spot, 15);
            googleMap.animateCamera(cu);
        }
    }

    /**
     * Injected from the launching intent's extras; stays null when the extra is missing, which is
     * why every use of it is guarded.
     */
    @Extra
    SpotModel data;

    @AfterViews
    void afterViews() {
        setScreenName(ConstantsManager.SCREEN_SPOT_INFO);
        backEnable=true;
        EtcUtil.setStatusBarColor(this, getResources().getColor(R.color.color_f9f9f9));

        // getMapAsync registers this activity as the callback, so onMapReady receives the map once
        // it is ready.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        if (data != null) {
            Glide.with(mContext).load(data.getImg_cover()).centerCrop().into(ivReturnLoc);
            Glide.with(mContext).load(data.getImg_url1()).centerCrop().into(ivMain);
            // The first thumbnail always shows image 1, the same image the main view starts with.
            Glide.with(mContext).load(data.getImg_url1()).centerCrop().into(ivSub1);
            Glide.with(mContext).load(data.getImg_url2()).centerCrop().into(ivSub2);
            Glide.with(mContext).load(data.getImg_url3()).centerCrop().into(ivSub3);
            // An empty URL for image 2 or 3 hides both the thumbnail button and its surrounding
            // layout, so only the images present are offered.
            if (data.getImg_url2().equals("")) {
                ivSub2.setVisibility(View.GONE);
                rlImg2.setVisibility(View.GONE);
            }
            if (data.getImg_url3().equals("")) {
                ivSub3.setVisibility(View.GONE);
                rlImg3.setVisibility(View.GONE);
            }
            // Shared with onMapReady for the marker and with btnActive for recentering.
            spot = new LatLng(data.lat, data.lng);
            tvReturnLoc.setText(data.getName());
            tvReturnLocInfo.setText(data.getAddress());
            tvInfo.setText(data.getDescription());

        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;


        if (spot != null) {
            googleMap.addMarker(new MarkerOptions().position(spot)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.btnmapdetail2)));
            // Jumps without animation on first display, while btnActive animates to the same zoom
            // level.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(spot, 15));



            // Turns off both the my-location layer and its button, so the view stays on the spot.
            googleMap.setMyLocationEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);

            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                /** Called when the marker is clicked. */
                @Override
                public boolean onMarkerClick(Marker marker) {
                    flDetail.setVisibility(View.VISIBLE);
                    // Returning false leaves the event unconsumed, so the map still applies its
                    // default marker behaviour of centering on the marker and opening any info
                    // window.
                    return false;
                }
            });
        }

    }
}
