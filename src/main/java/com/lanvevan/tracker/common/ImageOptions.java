package com.lanvevan.tracker.common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Display options of Universal Image Loader for the device pictures.
 */
public class ImageOptions {
    public static DisplayImageOptions getHeaderOptions(int cornerRadius) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .build();
    }
}
