/*
 * Builds the Universal Image Loader options for showing device pictures with rounded corners,
 * caching each loaded picture in memory and on disk.
 */
package com.lanvevan.tracker.common;

import com.lanvevan.tracker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Display options of Universal Image Loader for the device pictures. The view is cleared before
 * each load, so a failed or empty picture shows the placeholder, not the previous device's.
 */
public class ImageOptions {
    /**
     * Each call builds a new options object; cornerRadius goes to RoundedBitmapDisplayer as the
     * corner radius in pixels.
     */
    public static DisplayImageOptions getHeaderOptions(int cornerRadius) {
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.picture_none)
                .showImageOnFail(R.drawable.picture_none)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .build();
    }
}
