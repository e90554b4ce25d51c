// Stand-in for Google Play services (not served here); see README.md, "Stand-ins".
package com.google.android.gms.location;

/** Stand-in for Play services' LocationCallback: subclasses override onLocationResult. */
public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
