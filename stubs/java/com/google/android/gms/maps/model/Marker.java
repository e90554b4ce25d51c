// Stand-in for Google Play services (not served here); see README.md, "Stand-ins".
package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker: keeps position, title, snippet, icon, anchors, rotation and visibility.
 * Its info window and removal are handled by the map that made it (through Owner): showing a window first
 * closes another marker's open window, and a hidden marker shows none.
 */
public class Marker {
    /** What the owning map does for its markers. */
    public interface Owner {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);

        void remove(Marker marker);
    }

    private final Owner owner;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private float infoWindowAnchorU;
    private float infoWindowAnchorV;
    private float rotation;
    private boolean visible = true;

    /**
     * Public, with an Owner, here; in the real library markers come from GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options, Owner owner) {
        this.owner = owner;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        infoWindowAnchorU = options.infoWindowAnchorU;
        infoWindowAnchorV = options.infoWindowAnchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** {u, v} */
    public float[] getAnchor() {
        return new float[]{anchorU, anchorV};
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    /** {u, v} */
    public float[] getInfoWindowAnchor() {
        return new float[]{infoWindowAnchorU, infoWindowAnchorV};
    }

    public void setInfoWindowAnchor(float u, float v) {
        infoWindowAnchorU = u;
        infoWindowAnchorV = v;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * Kept only: icons are drawn upright here, while the real map turns them.
     */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void showInfoWindow() {
        owner.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        owner.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return owner.isInfoWindowShown(this);
    }

    public void remove() {
        owner.remove(this);
    }
}
