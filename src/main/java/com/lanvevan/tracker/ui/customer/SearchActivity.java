/*
 * Keeps two result lists, two adapters and one list view. A search sends the key with the selected
 * type; the reply fills the list for the type it was sent with and makes that adapter the list's.
 * Taps are told apart by which adapter the list currently holds. The type tabs set searchType and
 * the hint, and search again when the key is already long enough.
 */
package com.lanvevan.tracker.ui.customer;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.adapter.SearchDeviceAdapter;
import com.lanvevan.tracker.adapter.SubCustomerAdapter;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.model.SearchDeviceResultEntry;
import com.lanvevan.tracker.model.SubCustomerEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.Device.DeviceFunctionsActivity;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.ItStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Searches the account's whole tree (method search) for customers (type 1) or devices (type 2).
 * A picked customer becomes the one the list and map show; a picked device opens its functions.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This is the type sent with the next search; the results on screen may be of the other type
     * until that reply arrives.
     */
    private int searchType = Constants.SearchType.Customer;
    private EditText etSearch;
    private ListView mListView;
    /**
     * Filled only in onResponse. The adapters hold these lists, so they are cleared and refilled,
     * never replaced.
     */
    private final ArrayList<SubCustomerEntry.RecordBean> mCustomers = new ArrayList<>();
    private final ArrayList<SearchDeviceResultEntry.RecordBean> mDevices = new ArrayList<>();
    private SubCustomerAdapter customerAdapter;
    private SearchDeviceAdapter deviceAdapter;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_search);
        ((TextView) findViewById(R.id.tabs_title)).setText(getStrByResId(R.string.search));
        TextView searchTv = (TextView) findViewById(R.id.tabs_right_tv);
        searchTv.setText(getStrByResId(R.string.search));
        searchTv.setVisibility(View.VISIBLE);
        etSearch = (EditText) findViewById(R.id.et_search);
        // The keyboard's search key and the title's search text both go through querySearch and
        // its length check.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    querySearch();
                    // Returning true consumes the action, so the keyboard does not act on it
                    // again.
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_typecustomer).setOnClickListener(this);
        findViewById(R.id.tv_typedevice).setOnClickListener(this);
        // The third argument handles a button inside each row; the row view's tag holds its
        // position in mCustomers.
        customerAdapter = new SubCustomerAdapter(mCustomers, this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the tree below that customer to pick there.
                Intent intent = new Intent(SearchActivity.this, CustomerTreeActivity.class);
                intent.putExtra("bean", mCustomers.get((int) view.getTag()));
                startActivity(intent);
            }
        });
        deviceAdapter = new SearchDeviceAdapter(this, mDevices);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both lists share one ListView, so the adapter it holds says which list the
                // position belongs to.
                if (mListView.getAdapter() == customerAdapter) {
                    SubCustomerEntry.RecordBean bean = mCustomers.get(position);
                    // Makes that customer the one the list and map show, then closes to return to
                    // them.
                    GpsApplication.getInstance().setmCustomAccountInfo(bean.getCustomerid(), bean.getHaschild(), ItStringUtil.safeToString(bean.getName()));
                    finish();
                } else {
                    SearchDeviceResultEntry.RecordBean device = mDevices.get(position);
                    // Recorded as the current device before its functions open, the same as
                    // CustomerSearchActivity does.
                    GpsApplication.getInstance().setAccDeviceId(device.getId());
                    Intent intent = new Intent(SearchActivity.this, DeviceFunctionsActivity.class);
                    intent.putExtra("deviceid", device.getId());
                    intent.putExtra("devicename", device.getName());
                    intent.putExtra("imei", device.getImei());
                    startActivity(intent);
                }
            }
        });
        // Starts on customers, so the tab selection and hint match the default searchType.
        setType(Constants.SearchType.Customer);
    }

    private void setType(int type) {
        searchType = type;
        findViewById(R.id.tv_typecustomer).setSelected(type == Constants.SearchType.Customer);
        findViewById(R.id.tv_typedevice).setSelected(type == Constants.SearchType.Device);
        // The hint shows what the key is matched against for the chosen type.
        etSearch.setHint(getStrByResId(type == Constants.SearchType.Customer ? R.string.accountAndName : R.string.nameImei));
    }

    public void onTitleRightTextListener(View view) {
        querySearch();
    }

    private void querySearch() {
        String key = etSearch.getText().toString().trim();
        // Fewer than two characters after trim are refused locally: "a" gives a toast, while "ab"
        // is sent.
        if (key.length() < 2) {
            showShortToast(getStrByResId(R.string.inputLen2));
            return;
        }
        mProssDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        // Sent as a string, for example "1" for customers, which onResponse reads back.
        map.put("type", searchType + "");
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlSearch, map));
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view counts as the device tab, since only the two type tabs use this
        // listener.
        setType(v.getId() == R.id.tv_typecustomer ? Constants.SearchType.Customer : Constants.SearchType.Device);
        // Switching tabs searches again only when the key already passes querySearch's length
        // check, so a bare switch shows no toast.
        if (etSearch.getText().toString().trim().length() >= 2) {
            querySearch();
        }
    }

    @Override
    public void onResponse(String json, Call call, Response response, HttpPackageParams params) {
        hideProssDialog();
        int code = HttpUtils.getResultByJson(json);
        if (code != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(code, this));
            return;
        }
        // The reply is read with the type it was asked with, not the tab shown now.
        int size;
        // Worked example: a customer search is sent, then the device tab is tapped; searchType is
        // now the device type, but the reply's params still hold "1", so it fills mCustomers.
        if ("1".equals(params.getParams().get("type"))) {
            mCustomers.clear();
            mCustomers.addAll(mGson.fromJson(json, SubCustomerEntry.class).getRecord());
            mListView.setAdapter(customerAdapter);
            size = mCustomers.size();
        } else {
            mDevices.clear();
            mDevices.addAll(mGson.fromJson(json, SearchDeviceResultEntry.class).getRecord());
            mListView.setAdapter(deviceAdapter);
            size = mDevices.size();
        }
        // One no-data text serves both lists and is based on the size just loaded.
        findViewById(R.id.tv_nodata).setVisibility(size == 0 ? View.VISIBLE : View.GONE);
    }
}
