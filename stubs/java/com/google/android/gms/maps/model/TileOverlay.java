// Stand-in for Google Play services (not served here); see README.md, "Stand-ins".
package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' TileOverlay: keeps its z-index and visibility (no tiles are drawn). */
public class TileOverlay {
    private final float zIndex;
    private boolean visible = true;

    public TileOverlay(TileOverlayOptions options) {
        zIndex = options.zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
