/*
 * launch packs the device into extras; iniView shows the device name and pre-fills the account
 * field. submit validates and posts. The shared base handles the reply, showing a toast and
 * closing on success.
 */
package com.lanvevan.tracker.ui.dealer;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.utils.MD5Util;

import java.util.HashMap;

/**
 * Creates a login account for one device (createDeviceAccount); the account starts as the IMEI.
 */
public class CreateDeviceAccountActivity extends DealerOpBaseActivity {

    /**
     * deviceid goes in as an int extra and is read back with getIntExtra, default 0, in submit.
     */
    public static void launch(Context context, int deviceId, String imei, String deviceName) {
        Intent intent = new Intent(context, CreateDeviceAccountActivity.class);
        intent.putExtra("deviceid", deviceId);
        intent.putExtra("imei", imei);
        intent.putExtra("devicename", deviceName);
        context.startActivity(intent);
    }

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_create_device_account);
        iniTitle(R.string.dealerDeviceAccount);
        ((TextView) findViewById(R.id.tv_imei)).setText(getIntent().getStringExtra("devicename"));
        ((EditText) findViewById(R.id.et_account)).setText(getIntent().getStringExtra("imei"));
    }

    @Override
    protected void submit() {
        String password = text(R.id.et_password);
        // The account must be non-empty and the password 6 to 20 characters long, both measured
        // after text() trims them. The account is checked first, so only one toast appears.
        if (!check(!text(R.id.et_account).isEmpty(), R.string.accountNull)
                || !check(password.length() >= 6 && password.length() <= 20, R.string.pwdLengthError)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceid", getIntent().getIntExtra("deviceid", 0) + "");
        map.put("account", text(R.id.et_account));
        // Only the MD5Util.getMD5 result of the password goes into the map; the typed text is not
        // sent.
        map.put("passwd", MD5Util.getMD5(password));
        send(Constants.Urls.urlCreateDeviceCustomer, map);
    }
}
