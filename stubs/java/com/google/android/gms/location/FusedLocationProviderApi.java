// Stand-in for Google Play services (not served here); see README.md, "Stand-ins".
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play services' FusedLocationProviderApi (LocationServices.FusedLocationApi). The stand-in
 * offers no way to request updates, so there is never a listener to remove.
 */
public class FusedLocationProviderApi {
    /**
     * Does nothing; Play services' version returns a PendingResult.
     */
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
    }
}
