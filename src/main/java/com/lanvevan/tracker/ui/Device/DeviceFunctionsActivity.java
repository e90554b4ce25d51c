/*
 * Works out which device the screen is for, from the intent or, when the intent has no deviceid,
 * from the logged-in device account's stored values. It then wires five rows to one click handler
 * that forwards the same device identity to the chosen screen. iniView reads deviceName, so it
 * relies on iniData having run first.
 */
package com.lanvevan.tracker.ui.Device;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.ui.base.BaseActivity;

/**
 * A device's functions (MapUtil page 2, the device account's home, and the device screen of the map and
 * the list): opens tracking, playback, commands and alarm settings. Extras deviceid (int), devicename,
 * imei; without them the device account's own device, with a logout row; "mShowBack" false hides the
 * back button.
 */
public class DeviceFunctionsActivity extends BaseActivity implements View.OnClickListener {
    private int deviceId;
    private String deviceName;
    private String imei;

    @Override
    protected void iniData() {
        Intent intent = getIntent();
        // Only the presence of deviceid decides the source; devicename and imei are read beside it
        // and may be null if the caller left them out.
        if (intent.hasExtra("deviceid")) {
            deviceId = intent.getIntExtra("deviceid", 0);
            deviceName = intent.getStringExtra("devicename");
            imei = intent.getStringExtra("imei");
        } else {
            // Stored as a long and narrowed to int, the type the extras carry to the other
            // screens.
            deviceId = (int) mShareDataUser.getLong("deviceid", 0);
            deviceName = mShareDataUser.getString("devicename", "");
            imei = mShareDataUser.getString("imei", "");
        }
    }

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_device_functions);
        ((TextView) findViewById(R.id.tabs_title)).setText(deviceName);
        if (!getIntent().getBooleanExtra("mShowBack", true)) {
            findViewById(R.id.tabs_back).setVisibility(View.GONE);
        }
        // Same test as iniData, so only the device account's own home offers logout.
        if (!getIntent().hasExtra("deviceid")) {
            findViewById(R.id.tv_logout).setVisibility(View.VISIBLE);
        }
        for (int id : new int[]{R.id.tv_track, R.id.tv_playback, R.id.tv_command, R.id.tv_settings, R.id.tv_logout}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_logout) {
            logout(0);
            return;
        }
        // Any id not matched falls through to DeviceSettingsActivity, which is how tv_settings
        // reaches it.
        Intent intent = new Intent(this, id == R.id.tv_track ? DeviceTrackActivity.class
                : id == R.id.tv_playback ? DevicePlaybackActivity.class
                : id == R.id.tv_command ? DeviceCmdActivity.class : DeviceSettingsActivity.class);
        // Every target receives the same three extras, so it opens on this device without a
        // stored-value lookup of its own.
        intent.putExtra("deviceid", deviceId);
        intent.putExtra("devicename", deviceName);
        intent.putExtra("imei", imei);
        startActivity(intent);
    }
}
