/*
 * Reuses cardType from the batch recharge screen with its own layout, and posts a device id
 * instead of an IMEI list.
 */
package com.lanvevan.tracker.ui.dealer;

import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;

import java.util.HashMap;

/**
 * Recharges one device (the deviceid and imei extras) with an annual or a lifelong card (recharge).
 */
public class DeviceRechargeActivity extends DeviceBatchRechargeActivity {

    /**
     * Does not call the parent's iniView, so the cardtype extra does not preselect a card here.
     */
    @Override
    protected void iniView() {
        setContentView(R.layout.activity_device_recharge);
        iniTitle(R.string.recharge);
        ((TextView) findViewById(R.id.tv_imei)).setText(getIntent().getStringExtra("imei"));
    }

    /**
     * Sends without any check: a missing deviceid extra goes out as 0.
     */
    @Override
    protected void submit() {
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceid", getIntent().getIntExtra("deviceid", 0) + "");
        map.put("cardtype", cardType());
        send(Constants.Urls.urlRecharge, map);
    }
}
