/*
 * Single-device transfer screen: it shows the IMEI, lets the user pick a target customer through
 * the base class's target list, and posts the device id with that customer's id. Subclasses change
 * only titleResId and url, which iniView and submit call.
 */
package com.lanvevan.tracker.ui.dealer;

import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;

import java.util.HashMap;

/**
 * Moves one device (the deviceid and imei extras) to a chosen customer (movedevice).
 * DeviceSellActivity sells it the same way.
 */
public class DeviceMoveActivity extends DealerOpBaseActivity {

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_device_move);
        iniTitle(titleResId());
        ((TextView) findViewById(R.id.tv_imei)).setText(getIntent().getStringExtra("imei"));
        iniTargetList(0, "");
    }

    protected int titleResId() {
        return R.string.dealerMove;
    }

    protected String url() {
        return Constants.Urls.urlMoveDevice;
    }

    @Override
    protected void submit() {
        // targetId 0 counts as no customer chosen; a missing deviceid extra is sent as 0.
        if (check(targetId != 0, R.string.selectCustomer)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("deviceid", getIntent().getIntExtra("deviceid", 0) + "");
            map.put("customerid", targetId + "");
            send(url(), map);
        }
    }
}
