// Stand-in for Google Play services (not served here); see README.md, "Stand-ins".
package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLngBounds: a latitude/longitude box; a box whose west edge is east of its east
 * edge crosses the antimeridian. The Builder spans the included points without crossing it.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        // Unchecked here; the real constructor throws IllegalArgumentException when south exceeds
        // north.
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(LatLng point) {
        boolean inLat = southwest.latitude <= point.latitude && point.latitude <= northeast.latitude;
        boolean inLng = southwest.longitude <= northeast.longitude
                ? southwest.longitude <= point.longitude && point.longitude <= northeast.longitude
                : southwest.longitude <= point.longitude || point.longitude <= northeast.longitude;
        return inLat && inLng;
    }

    public LatLng getCenter() {
        double lng = (southwest.longitude + northeast.longitude) / 2;
        if (southwest.longitude > northeast.longitude) {
            lng += 180;
        }
        return new LatLng((southwest.latitude + northeast.latitude) / 2, lng);
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            // The real builder crosses the antimeridian when that is narrower; here points at 170
            // and -170 give a box from -170 to 170.
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            if (south > north) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
