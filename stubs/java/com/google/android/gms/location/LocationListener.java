// Stand-in for Google Play services (not served here); see README.md, "Stand-ins".
package com.google.android.gms.location;

import android.location.Location;

/** Stand-in for Play services' location listener (not android.location's). */
public interface LocationListener {
    void onLocationChanged(Location location);
}
