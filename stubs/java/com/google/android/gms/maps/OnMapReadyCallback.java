// Stand-in for Google Play services (not served here); see README.md, "Stand-ins".
package com.google.android.gms.maps;

/** Stand-in for Google Maps' OnMapReadyCallback: receives the map from getMapAsync. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
