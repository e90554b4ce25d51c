// Stand-in for Google Play services (not served here); see README.md, "Stand-ins".
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Maps' CameraUpdate: a change of target and/or zoom (zoom kept within 2..21). A bounds
 * update centres on the bounds and picks the zoom at which they fit in the map view less the padding (the
 * visible area being 360/2^zoom degrees on its shorter side, see Projection); like the real one it throws
 * IllegalStateException while the map view has no size yet.
 */
public final class CameraUpdate {
    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    private final LatLng target;
    private final float zoom;
    private final float zoomBy;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, View mapView) {
        LatLng newTarget = target != null ? target : current.target;
        double newZoom = Float.isNaN(zoom) ? current.zoom + zoomBy : zoom;
        if (bounds != null) {
            int side = Math.min(mapView.getWidth(), mapView.getHeight());
            if (side == 0) {
                throw new IllegalStateException("Map size can't be 0: layout has not yet occurred for the map view");
            }
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            // Degrees of latitude and longitude count alike and the larger span is fitted to the
            // shorter side, where Google Maps uses the Mercator projection and fits width and
            // height each.
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    lngSpan < 0 ? lngSpan + 360 : lngSpan) * side / Math.max(1, side - 2 * padding);
            newTarget = bounds.getCenter();
            newZoom = Math.log(360 / span) / Math.log(2);
        }
        return CameraPosition.fromLatLngZoom(newTarget, (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom)));
    }
}
