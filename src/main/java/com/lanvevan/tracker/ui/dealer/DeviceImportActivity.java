/*
 * Import screen that fills a device-type spinner from the server on open, then posts the customer,
 * the selected type, the IMEI list and the card kind on submit. Both requests go through the same
 * send call, so onDone tells the device-type reply apart by URL and hands every other reply to the
 * base class. The types list is shared by the spinner adapter and onDone.
 */
package com.lanvevan.tracker.ui.dealer;

import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.model.CustomAccountEntry;
import com.lanvevan.tracker.model.DeviceTypeEntry;
import com.lanvevan.tracker.utils.ItStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Imports a list of IMEIs as devices of a type (devicetypes) for the customer in the extras, else
 * the login account (importdevice). Each costs one new card, or one lifelong new card (the
 * "cardtype" extra 4 picks that first).
 */
public class DeviceImportActivity extends DealerOpBaseActivity {
    /**
     * Backing list of the spinner adapter; only onDone writes to it, and it only ever appends.
     */
    private final List<String> types = new ArrayList<>();
    private ArrayAdapter<String> typeAdapter;

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_device_import);
        iniTitle(R.string.dealerImportDevices);
        // customerId 0 means no customer came in the extras, so the login account's own customer
        // id and name are used instead; the long id is narrowed to int.
        if (customerId == 0) {
            CustomAccountEntry login = GpsApplication.getInstance().getLoginAccountInfo();
            customerId = (int) login.getCustomerid();
            customerName = login.getDevicename();
        }
        ((TextView) findViewById(R.id.tv_customer)).setText(customerName);
        ((RadioGroup) findViewById(R.id.rg_cardtype)).check(getIntent().getIntExtra("cardtype", 0)
                == Constants.CardType.importLifelong ? R.id.rb_newlifelong : R.id.rb_new);
        // The adapter must exist before the device-type request goes out, because onDone notifies
        // it when the reply arrives.
        typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, types);
        ((Spinner) findViewById(R.id.sp_devicetype)).setAdapter(typeAdapter);
        send(Constants.Urls.urlDeviceTypes, new HashMap<>());
    }

    @Override
    protected void submit() {
        if (check(!imeis().isEmpty(), R.string.imeiNull)) {
            boolean lifelong = ((RadioGroup) findViewById(R.id.rg_cardtype)).getCheckedRadioButtonId() == R.id.rb_newlifelong;
            HashMap<String, String> map = new HashMap<>();
            map.put("customerid", customerId + "");
            // Before the types reply arrives the spinner has no selection, so the value sent is
            // whatever safeToString gives for null.
            map.put("devicetype", ItStringUtil.safeToString(((Spinner) findViewById(R.id.sp_devicetype)).getSelectedItem()));
            map.put("imeis", imeis());
            map.put("cardtype", (lifelong ? Constants.CardType.importLifelong : Constants.CardType.importNormal) + "");
            send(Constants.Urls.urlImportDevice, map);
        }
    }

    @Override
    protected void onDone(String url, String result) {
        if (!url.equals(Constants.Urls.urlDeviceTypes)) {
            super.onDone(url, result);
            return;
        }
        // A reply that parses to null or has no record list leaves the spinner as it was.
        DeviceTypeEntry entry = mGson.fromJson(result, DeviceTypeEntry.class);
        if (entry != null && entry.getRecord() != null) {
            types.addAll(entry.getRecord());
            typeAdapter.notifyDataSetChanged();
        }
    }
}
