/*
 * Loads one picture by URL into a full-screen ImageView under a fixed title.
 */
package com.lanvevan.tracker.ui.common;

import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.ImageOptions;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the picture at the "path" extra (a URL) full screen.
 */
public class ImageShowActivity extends BaseActivity {

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_image_show);
        ((TextView) findViewById(R.id.tabs_title)).setText(R.string.picture);
        // Universal Image Loader fetches and decodes asynchronously, so the view fills in after
        // the screen shows. Its singleton must already be configured, or displayImage throws.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("path"), (ImageView) findViewById(R.id.iv_image),
                ImageOptions.getHeaderOptions(0));
    }
}
