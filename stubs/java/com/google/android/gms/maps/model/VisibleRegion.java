// Stand-in for Google Play services (not served here); see README.md, "Stand-ins".
package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' VisibleRegion: only the bounds of the visible map area. */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
