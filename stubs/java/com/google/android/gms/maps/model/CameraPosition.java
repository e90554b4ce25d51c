// Stand-in for Google Play services (not served here); see README.md, "Stand-ins".
package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' CameraPosition: the point at the centre of the map and the zoom level. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
