package com.lanvevan.tracker.ui.Device;

import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.ui.base.BaseActivity;

/**
 * A device's functions (MapUtil page 2, the device account's home).
 */
public class DeviceFunctionsActivity extends BaseActivity {

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_device_functions);
        ((TextView) findViewById(R.id.tabs_title)).setText(mShareDataUser.getString("devicename", ""));
    }
}
