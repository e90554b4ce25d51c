/*
 * Screen with two IMEI fields that posts the old and the new IMEI together once both are filled
 * in.
 */
package com.lanvevan.tracker.ui.dealer;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;

import java.util.HashMap;

/**
 * Gives a lifelong device a new IMEI (changelifelongimei).
 */
public class DeviceChangeImeiActivity extends DealerOpBaseActivity {

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_device_change_imei);
        iniTitle(R.string.dealerChangeImei);
    }

    @Override
    protected void submit() {
        // One message covers both fields: if either is empty nothing is sent, and the text is not
        // otherwise validated here.
        if (check(!text(R.id.et_oldimei).isEmpty() && !text(R.id.et_newimei).isEmpty(), R.string.imeiNull)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("oldimei", text(R.id.et_oldimei));
            map.put("newimei", text(R.id.et_newimei));
            send(Constants.Urls.urlChangeLifelongImei, map);
        }
    }
}
