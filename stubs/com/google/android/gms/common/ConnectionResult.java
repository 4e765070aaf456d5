// Stand-in for Google Play services, which is not served for GCM and cannot run under Robolectric.
package com.google.android.gms.common;

/**
 * Result codes of the Play services availability check.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
