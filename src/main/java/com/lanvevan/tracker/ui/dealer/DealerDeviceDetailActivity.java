/*
 * Loads the device named by the deviceid extra and fills its read-only details and two edit
 * fields. The icon comes from the reply or from DeviceIconsActivity. Done sends the name, the SIM
 * card and the current icon type. onDone handles only the detail reply and leaves the save to the
 * base class, which shows the toast and closes the screen.
 */
package com.lanvevan.tracker.ui.dealer;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.model.DeviceEntry;
import com.lanvevan.tracker.utils.DateUtil;
import com.lanvevan.tracker.utils.MarkerIconUtil;

import java.util.HashMap;

/**
 * Shows one device (the deviceid extra; devicedetailbyid) and saves its name, SIM card and icon
 * (editdevicebydealer). The icon is picked in DeviceIconsActivity.
 */
public class DealerDeviceDetailActivity extends DealerOpBaseActivity {
    /**
     * Starts at the default type, so a save made before the detail arrives sends the default icon.
     */
    private int iconType = Constants.IconType.IconTypeDefault;

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_dealer_device_detail);
        iniTitle(R.string.dealerDeviceDetail);
        findViewById(R.id.iv_icon).setOnClickListener(v -> {
            Intent intent = new Intent(this, DeviceIconsActivity.class);
            // The picker receives the current type so it can mark it.
            intent.putExtra("icontype", iconType);
            startActivityForResult(intent, Constants.PageCode.DeviceIcons);
        });
        send(Constants.Urls.urlDeviceDetailById, deviceMap());
    }

    private HashMap<String, String> deviceMap() {
        HashMap<String, String> map = new HashMap<>();
        // A missing extra gives deviceid "0".
        map.put("deviceid", getIntent().getIntExtra("deviceid", 0) + "");
        return map;
    }

    // DeviceIconsActivity answers with its PAGE_CODE and the "icontype".
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The match is on resultCode. The new icon is only shown here and reaches the server on
        // Done.
        if (resultCode == DeviceIconsActivity.PAGE_CODE && data != null) {
            iconType = data.getIntExtra("icontype", iconType);
            showIcon();
        }
    }

    @Override
    protected void submit() {
        HashMap<String, String> map = deviceMap();
        map.put("devicename", text(R.id.et_devicename));
        map.put("simcard", text(R.id.et_simcard));
        map.put("icontype", iconType + "");
        send(Constants.Urls.urlDealerEditDevice, map);
    }

    @Override
    protected void onDone(String url, String result) {
        // The save reply goes to the base onDone; only the detail reply fills the screen.
        if (!url.equals(Constants.Urls.urlDeviceDetailById)) {
            super.onDone(url, result);
            return;
        }
        DeviceEntry entry = mGson.fromJson(result, DeviceEntry.class);
        if (entry == null || entry.getRecord() == null) {
            return;
        }
        DeviceEntry.RecordBean r = entry.getRecord();
        ((TextView) findViewById(R.id.tv_imei)).setText(r.getImei());
        ((TextView) findViewById(R.id.tv_devicetype)).setText(r.getDevicetype());
        ((TextView) findViewById(R.id.tv_expiretime)).setText(r.getLifelong() == 1
                ? getStrByResId(R.string.lifeLongCard) : DateUtil.getYMDByLongTime(r.getExpiretime()));
        ((EditText) findViewById(R.id.et_devicename)).setText(r.getDevicename());
        ((EditText) findViewById(R.id.et_simcard)).setText(r.getSimcard());
        // The loaded icon replaces any picked earlier, since the reply overwrites iconType.
        iconType = r.getIcontype();
        showIcon();
    }

    private void showIcon() {
        ((ImageView) findViewById(R.id.iv_icon)).setImageResource(MarkerIconUtil.getStatusImgId(iconType));
    }
}
