// Stand-in for Google Play services (not served here); see README.md, "Stand-ins".
package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' TileProvider: only the type; the stand-in map draws no tiles. */
public interface TileProvider {
}
