/*
 * Groups the app's custom permission name strings as constants under a nested permission class.
 */
package com.android.handson;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.handson.android.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.handson.android.locationapi.maps.permission.MAPS_RECEIVE";
  }
}
