// Stand-in for Google Maps (Play services), whose map cannot run under Robolectric.
package com.google.android.gms.maps.model;

public class LatLngBounds {

    /**
     * The app only adds points to it; it never builds the bounds, so nothing is kept.
     */
    public static final class Builder {

        public Builder include(LatLng point) {
            return this;
        }
    }
}
