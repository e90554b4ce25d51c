/*
 * Copies the device list published by the list tab into mAll once. On each text change it builds a
 * filtered list and swaps it into the adapter, leaving mAll whole so that a shorter key widens the
 * result again. A tap reads the adapter's current list, records that device as the current one in
 * GpsApplication, and opens its functions screen.
 */
package com.lanvevan.tracker.ui.customer;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.adapter.CustomerSearchAdapter;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.common.ShareDataHolder;
import com.lanvevan.tracker.model.CustomerDeviceAdnGpsEntry;
import com.lanvevan.tracker.ui.Device.DeviceFunctionsActivity;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.ItStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the device list of the list tab (ShareDataHolder "mGroupDeviceMap") by name or IMEI
 * while the user types.
 */
public class CustomerSearchActivity extends BaseActivity {
    /**
     * This is the full set every filter starts from; nothing changes it after iniView.
     */
    private final ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean> mAll = new ArrayList<>();
    private CustomerSearchAdapter mAdapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_customer_search);
        ((TextView) findViewById(R.id.tabs_title)).setText(getStrByResId(R.string.search));
        // This is whatever the list tab last stored under this key; if nothing is there, the
        // search has nothing to match.
        List<CustomerDeviceAdnGpsEntry.RecordBean.DataBean> devices =
                (List<CustomerDeviceAdnGpsEntry.RecordBean.DataBean>) ShareDataHolder.getData("mGroupDeviceMap");
        if (devices != null) {
            mAll.addAll(devices);
        }
        // servertime passes through to the adapter and is 0 when the caller gave none.
        mAdapter = new CustomerSearchAdapter(this, mAll, getIntent().getLongExtra("servertime", 0));
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads mAdapter.mData, not mAll, because the position refers to the filtered list
                // on screen.
                CustomerDeviceAdnGpsEntry.RecordBean.DataBean device = mAdapter.mData.get(position);
                GpsApplication.getInstance().setAccDeviceId(device.getDeviceid());
                Intent intent = new Intent(CustomerSearchActivity.this, DeviceFunctionsActivity.class);
                intent.putExtra("deviceid", device.getDeviceid());
                intent.putExtra("devicename", device.getDevicename());
                intent.putExtra("imei", device.getImei());
                startActivity(intent);
            }
        });
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The key is trimmed and lowercased once here. An empty key matches every device,
                // since every string contains "".
                filter(s.toString().trim().toLowerCase(Locale.ROOT));
            }
        });
    }

    /**
     * The name is compared in lowercase, but the IMEI is compared unchanged against the lowercased
     * key. For example, key "abc" matches the name "ABC Van" and any IMEI containing "abc".
     */
    private void filter(String key) {
        ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean> found = new ArrayList<>();
        for (CustomerDeviceAdnGpsEntry.RecordBean.DataBean device : mAll) {
            if (ItStringUtil.safeToString(device.getDevicename()).toLowerCase(Locale.ROOT).contains(key)
                    || ItStringUtil.safeToString(device.getImei()).contains(key)) {
                found.add(device);
            }
        }
        // A new list replaces the adapter's list rather than being edited in place, so mAll is
        // never touched.
        mAdapter.mData = found;
        mAdapter.notifyDataSetChanged();
        // The empty text changes only here, so before the first keystroke it keeps its layout
        // state.
        findViewById(R.id.empty_tv).setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
