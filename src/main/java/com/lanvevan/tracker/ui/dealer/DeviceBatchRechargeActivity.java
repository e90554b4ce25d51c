/*
 * Recharges every IMEI in the entered list with the card kind picked on a radio group, posting the
 * list and the kind in one request. iniView preselects the radio from the intent, and submit reads
 * it back through cardType, which DeviceRechargeActivity also uses for a single device.
 */
package com.lanvevan.tracker.ui.dealer;

import android.widget.RadioGroup;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;

import java.util.HashMap;

/**
 * Recharges a list of IMEIs with one annual card each, or one lifelong card each (the "cardtype"
 * extra 3 picks that first; batchrechargedevice).
 */
public class DeviceBatchRechargeActivity extends DealerOpBaseActivity {

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_device_batch_recharge);
        iniTitle(R.string.rechargeDevices);
        ((RadioGroup) findViewById(R.id.rg_cardtype)).check(getIntent().getIntExtra("cardtype", 0)
                == Constants.CardType.rechargeLifelong ? R.id.rb_lifelong : R.id.rb_annual);
    }

    /**
     * Protected so the one-device subclass can send the same value; any checked button other than
     * the lifelong one counts as annual.
     */
    protected String cardType() {
        boolean lifelong = ((RadioGroup) findViewById(R.id.rg_cardtype)).getCheckedRadioButtonId() == R.id.rb_lifelong;
        return (lifelong ? Constants.CardType.rechargeLifelong : Constants.CardType.rechargeOneYear) + "";
    }

    @Override
    protected void submit() {
        if (check(!imeis().isEmpty(), R.string.imeiNull)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("imeis", imeis());
            map.put("cardtype", cardType());
            send(Constants.Urls.urlBatchRechargeDevices, map);
        }
    }
}
