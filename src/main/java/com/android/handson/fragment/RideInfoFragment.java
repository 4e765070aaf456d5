/*
 * Shows the result of one reserved ride: the name from the reservation, underlined, a map with the
 * driven route, the trip's distance, duration and average speed, and a banner that opens a link.
 * afterViews starts loading the map asynchronously. onMapReady centres the map on the reserved
 * spot, then requests the drive result and draws the route from its history, falling back to the
 * shared ResourceManager.distance list when that history is empty. The three share buttons call
 * screenshot, which writes a map snapshot to a file and shows it in ivCopy. After a delay it
 * captures llInfo to screenshot.png and sends that file to the chosen app through a share intent.
 */
package com.android.handson.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.handson.R;
import com.android.handson.api.ReserveApi;
import com.android.handson.manager.ResourceManager;
import com.android.handson.model.DriveResultModel;
import com.android.handson.model.ReserveModel;
import com.android.handson.util.EtcUtil;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.koushikdutta.async.future.FutureCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_ride_info)
public class RideInfoFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Bound from fragment_ride_info by ids that match the field names.
     */
    @ViewById
    TextView tvName, tvSession, tvSpeed, tvDistance;

    @ViewById
    ScrollView scrollView;

    @ViewById
    LinearLayout llInfo;

    @ViewById
    ImageView ivBanner, ivCopy;

    /**
     * The reservation to display, passed in as a fragment argument; afterViews and onMapReady
     * dereference it without a null check, so it has to be supplied.
     */
    @FragmentArg
    ReserveModel reserve;

    /**
     * googleMap stays null until onMapReady, and screenshot checks exactly that before capturing.
     */
    SupportMapFragment mapFragment;
    GoogleMap googleMap;
    /**
     * Route points are added in the drive-result callback; both objects are recreated on each
     * onMapReady call.
     */
    PolylineOptions polyline;
    LatLngBounds.Builder builder;
    Marker marker;
    /**
     * Camera target: first the reserved spot, then the last point of the route once one is loaded.
     */
    LatLng spot;

    /**
     * The same MIME type is used both to look up share targets and on the share intent itself.
     */
    String type = "image/*";
    String filename = "/screenshot.png";
    /**
     * Path of the info capture that screenshot writes and createShareIntent attaches; screenshot
     * rebuilds the same path from a literal, so the two have to stay in step.
     */
    String mediaPath = Environment.getExternalStorageDirectory() + filename;

    /**
     * Each share button passes its own code to screenshot: 1 for ibFB, 2 for ibTwtter, 3 for
     * ibWhats; exceptions are only logged.
     */
    @Click
    void ibFB() {
        try {
            screenshot(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click
    void ibTwtter() {
        try {
            screenshot(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click
    void ibWhats() {
        try {
            screenshot(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @AfterViews
    void afterViews() {

        // The map child fragment is found by id in this fragment's layout; onMapReady later casts
        // the same fragment to WorkaroundMapFragment.
        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        String name = reserve.getFirst_name() + " " + reserve.getLast_name();

        SpannableString st = new SpannableString(name);
        // The span covers the whole string, so a 7-character name is underlined from index 0 to 7.
        st.setSpan(new UnderlineSpan(), 0, name.length(), 0);

        tvName.setText(st);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;

        spot = new LatLng(
                reserve.getSpot_info().lat, reserve.getSpot_info().lng);
        // Zoom 15 on the reserved spot holds until route data moves the camera.
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(spot, 15));

        this.googleMap.setMyLocationEnabled(false);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        ((WorkaroundMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map)).setListener(new WorkaroundMapFragment.OnTouchListener() {
            // A touch on the map stops scrollView from intercepting the gesture, so dragging pans
            // the map instead of scrolling the page.
            @Override
            public void onTouch() {

                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        });

        // A new builder and polyline are made for each map-ready call, so points from an earlier
        // map are not carried over.
        builder = new LatLngBounds.Builder();
        polyline = new PolylineOptions();

        // The loading indicator shown here is dismissed as soon as the callback starts, before
        // anything is drawn.
        mLoadingManager.show(null);

        mApiManager.vehicleDriveResult(reserve.seq, new FutureCallback<ReserveApi>() {
            @Override
            public void onCompleted(Exception e,
                                    ReserveApi res) {
                mLoadingManager.dismiss();

                // When drive_history is null, route drawing is skipped entirely; the fallback
                // below applies only to an empty list.
                if (res.getResult().drive_history != null) {

                    ArrayList<ArrayList<Double>> data = res.getResult().drive_history;

                    if (data != null && data.size() != 0) {

                        for (int i = 0; i < data.size(); i++) {

                            // Each item is read as [latitude, longitude], so [37.5, 127.0] becomes
                            // LatLng(37.5, 127.0).
                            ArrayList<Double> item = data.get(i);

                            if (item != null) {

                                LatLng mapPoint = new LatLng(
                                        item.get(0), item.get(1));
                                builder.include(mapPoint);

                                polyline.add(mapPoint);

                                // Only the last point gets a marker and becomes spot; with 3
                                // points that happens at i = 2.
                                if (i + 1 == data.size()) {

                                    if (marker != null) {

                                        marker.remove();
                                    }

                                    spot = mapPoint;

                                    if (googleMap != null) {

                                        googleMap.addMarker(new MarkerOptions()
                                                .position(mapPoint));
                                    }
                                }
                            }
                        }
                    } else {

                        // This static list of points on ResourceManager is used when the server
                        // returns an empty history.
                        List<LatLng> cData = ResourceManager.distance;

                        if (cData != null) {

                            for (int i = 0; i < cData.size(); i++) {

                                LatLng ll = cData.get(i);

                                LatLng mapPoint = new LatLng(
                                        ll.latitude, ll.longitude);
                                builder.include(mapPoint);

                                polyline.add(mapPoint);

                                if (i + 1 == cData.size()) {

                                    if (marker != null) {

                                        marker.remove();
                                    }

                                    spot = ll;

                                    if (googleMap != null) {

                                        googleMap.addMarker(new MarkerOptions()
                                                .position(mapPoint));
                                    }
                                }
                            }
                        }
                    }

                    // The polyline is added and the camera moved once, after all points are in; if
                    // neither list gave points, the camera animates back to the reserved spot.
                    if (googleMap != null) {

                        googleMap.addPolyline(
                                polyline.color(Color.parseColor("#1288fa")));
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(spot, 15));
                    }
                }

                // The stats and banner are filled whether or not the history was null.
                final DriveResultModel driveResult = res.getResult().drive_result;

                if (driveResult != null) {

                    // Units are appended to the raw values, so a total_distance of 12.3 shows as
                    // "12.3 km".
                    tvDistance.setText(driveResult.total_distance + " km");
                    tvSession.setText(driveResult.total_session + " min");
                    tvSpeed.setText(driveResult.average_speed + " km / h");

                    Glide.with(mContext)
                            .load(driveResult.getBanner_image_url())
                            .into(ivBanner);

                    ivBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The banner link opens in whichever app handles ACTION_VIEW for that
                            // URI.
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(driveResult.getBanner_link()));
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * Removes an existing file so that the createNewFile that follows starts from an empty file; a
     * missing file is ignored.
     */
    public void deleteFile(String path) {

        File f = new File(path);

        if (f.exists()) {

            f.delete();
        }
    }

    public void screenshot(final int appType) throws Exception {

        // Until the map is ready there is nothing to capture.
        if (googleMap == null)
            return;

        // This indicator is dismissed either when the snapshot is null or at the end of the
        // delayed capture.
        mLoadingManager.show(null);

        googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {

                if (bitmap != null) {

                    // The map snapshot is written here and then loaded into ivCopy, which stays
                    // visible while the delayed capture of llInfo is drawn.
                    String path = Environment.getExternalStorageDirectory() + "/map.png";

                    deleteFile(path);

                    File f = new File(
                            path);

                    OutputStream outStream = null;

                    try {

                        f.createNewFile();
                        outStream = new FileOutputStream(f);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

                    } catch (Exception e) {

                        e.printStackTrace();

                    } finally {

                        try {
                            if (outStream != null) {
                                outStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // This sits in the finally block, so the copy is shown and the capture
                        // scheduled even when writing map.png failed.
                        ivCopy.setVisibility(View.VISIBLE);

                        Glide.with(mActivity)
                                .load(Environment.getExternalStorageDirectory() + "/map.png")
                                .into(ivCopy);

                        // Give the map copy time to render before capturing the info layout
                        new Handler().postDelayed(new Runnable() {

                            @Override

                            public void run() {

                                // getDrawingCache returns a bitmap only while the cache is
                                // enabled; it is disabled again after the write, which frees the
                                // cache.
                                llInfo.setDrawingCacheEnabled(true);
                                Bitmap bm = llInfo.getDrawingCache();

                                String path = Environment.getExternalStorageDirectory() + "/screenshot.png";

                                deleteFile(path);

                                OutputStream out = null;
                                try {

                                    File imageFile = new File(path);

                                    imageFile.createNewFile();

                                    out = new FileOutputStream(imageFile);

                                    // This file is the same path that mediaPath names, and so it
                                    // is what createShareIntent attaches.
                                    bm.compress(Bitmap.CompressFormat.PNG, 100, out);

                                    out.close();
                                } catch (Exception e) {

                                    // Also a null drawing cache, which the layout gives when it
                                    // is too large to cache.
                                    e.printStackTrace();
                                }

                                llInfo.setDrawingCacheEnabled(false);

                                ivCopy.setVisibility(View.GONE);

                                Intent share = null;

                                // Here the chosen app is only checked for presence; the actual
                                // share happens in createShareIntent.
                                if (appType == 1)
                                    share = getShareIntent("com.facebook.katana");
                                else if (appType == 2)
                                    share = getShareIntent("com.twitter.android");
                                else if (appType == 3)
                                    share = getShareIntent("com.instagram.android");

                                if (share != null) {

                                    createShareIntent(appType, mediaPath);

                                } else {

                                    EtcUtil.showErrorToast(getActivity(), "app is not installed");
                                }

                                // Dismissal happens here, 500 ms after the snapshot, once the
                                // chooser has started or the toast has been shown.
                                mLoadingManager.dismiss();
                            }

                        }, 500);
                    }
                } else {
                    mLoadingManager.dismiss();
                }
            }
        });
    }

    private Intent getShareIntent(String name) {

        boolean found = false;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType(type);

        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);

        if (resInfo != null) {

            for (ResolveInfo info : resInfo) {

                if (info.activityInfo.packageName.toLowerCase().contains(name)
                        || info.activityInfo.name.toLowerCase().contains(name)) {

                    found = true;
                    break;
                }
            }

            if (!found) {

                share = null;
            }

            return share;
        }

        return null;
    }

    /**
     * Builds an ACTION_SEND intent carrying the recommendation text and the image file, restricted
     * to the package for appType; any other appType leaves it unrestricted. It is started through
     * a chooser titled "Share to".
     */
    private void createShareIntent(int appType, String mediaPath) {

        final String text = getString(R.string.rcmd_msg);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setType(type);

        File media = new File(mediaPath);
        Uri uri = Uri.fromFile(media);

        share.putExtra(Intent.EXTRA_STREAM, uri);

        if (appType == 1)
            share.setPackage("com.facebook.katana");
        else if (appType == 2)
            share.setPackage("com.twitter.android");
        else if (appType == 3)
            share.setPackage("com.instagram.android");

        startActivity(Intent.createChooser(share, "Share to"));
    }
}
