/*
 * Bundles a marker bitmap with two anchor fractions, all fixed at construction since every field
 * is final.
 */
package com.lanvevan.tracker.dto;

import android.graphics.Bitmap;

/**
 * A device marker's icon and the point of it (fractions of its size) the marker and its info window sit on.
 */
public class DeviceNameBitmapDto {
    private final Bitmap bitmap;
    /**
     * Fractions of the bitmap's width and height, e.g. 0.5 and 1.0 mark the middle of the bottom
     * edge.
     */
    private final float infoWindowAnchorX;
    private final float infoWindowAnchorY;

    public DeviceNameBitmapDto(Bitmap bitmap, float infoWindowAnchorX, float infoWindowAnchorY) {
        this.bitmap = bitmap;
        this.infoWindowAnchorX = infoWindowAnchorX;
        this.infoWindowAnchorY = infoWindowAnchorY;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getInfoWindowAnchorX() {
        return infoWindowAnchorX;
    }

    public float getInfoWindowAnchorY() {
        return infoWindowAnchorY;
    }
}
