package com.lanvevan.tracker.ui.common;

import android.os.Bundle;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.ui.base.BaseFragmentActivity;

/**
 * The customer's main screen (MapUtil page 1).
 */
public class MainActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
