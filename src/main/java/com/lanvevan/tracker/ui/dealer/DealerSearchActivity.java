/*
 * Searches for customers or devices by a typed or scanned key and lists the matches. searchType is
 * the shared switch: querySearch sends it as the request "type", and onResponse uses it to pick
 * the entry class to parse into and the list to fill. Results are copied into mCustomerResultList
 * or mDeviceResultList, which back the adapters and are indexed by the item-click handlers to open
 * a customer or device functions screen. A QR scan fills the search field, forces device mode and
 * runs the search, after the camera permission is checked or requested.
 */
package com.lanvevan.tracker.ui.dealer;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.adapter.SearchCustomerAdapter;
import com.lanvevan.tracker.adapter.SearchDeviceAdapter;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.model.SearchCustomerResultEntry;
import com.lanvevan.tracker.model.SearchDeviceResultEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.CommonUtils;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 搜索界面
 */
public class DealerSearchActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Holds the mode from the start of a request until its response is parsed. Changing it in
     * between changes how the response is read.
     */
    private int searchType = Constants.SearchType.Customer;//1-用户、2-设备
    /**
     * When true, the screen opens in device mode and launches the scanner straight away.
     */
    private boolean scan;

    private EditText etSearchContent;

    private ArrayList<SearchCustomerResultEntry.RecordBean> mCustomerList;
    private ArrayList<SearchDeviceResultEntry.RecordBean> mDeviceList;
    private ListView mListviewCustomer;
    private ListView mListviewDevice;
    private TextView tvSearchCustomer, tvSearchDevice;
    private TextView tvNodata;//无数据
    private View line;
    private SearchCustomerAdapter customerAdapter;
    private SearchDeviceAdapter deviceAdapter;
    /**
     * This list and the device one below are handed to the adapters as mData, so list positions in
     * the click handlers match their indexes.
     */
    private ArrayList<SearchCustomerResultEntry.RecordBean> mCustomerResultList;
    private ArrayList<SearchDeviceResultEntry.RecordBean> mDeviceResultList;
    private LinearLayout llyResult;
    /**
     * Minimum length of the trimmed key before a request is sent.
     */
    private final int MIN_SEARCH_KEY = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate so searchType and scan already hold their final values when
        // the views are set up.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            searchType = bundle.getInt("searchtype", Constants.SearchType.Customer);
            scan = bundle.getBoolean("scan", false);
        }

        // A scan request overrides any searchtype extra.
        if (scan) {
            searchType = Constants.SearchType.Device;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void iniData() {
        super.iniData();
        // The layout is set here so that the findViewById calls in iniView find their views.
        setContentView(R.layout.activity_dealer_search);
    }


    @Override
    protected void iniView() {
        super.iniView();

        etSearchContent = (EditText) findViewById(R.id.tabs_title);
        ((TextView) findViewById(R.id.tabs_right_tv)).setText(getStrByResId(R.string.search));
        findViewById(R.id.tabs_right_tv).setVisibility(View.VISIBLE);
        tvSearchCustomer = (TextView) findViewById(R.id.tv_typecustomer);
        tvSearchDevice = (TextView) findViewById(R.id.tv_typedevice);

        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int cursor, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The keyboard's search action runs the same query as the search button. Returning true
        // consumes the action.
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    querySearch();
                    return true;
                }
                return false;
            }
        });

        mCustomerList = new ArrayList<>();
        mDeviceList = new ArrayList<>();


        customerAdapter = new SearchCustomerAdapter(this, mCustomerList);
        deviceAdapter = new SearchDeviceAdapter(this, mDeviceList);

        mCustomerResultList = new ArrayList<>();
        mDeviceResultList = new ArrayList<>();

        mListviewCustomer = (ListView) findViewById(R.id.listview_customer);
        mListviewDevice = (ListView) findViewById(R.id.listview_device);
        tvNodata = (TextView) findViewById(R.id.tv_nodata);
        tvNodata.setVisibility(View.GONE);
        line = findViewById(R.id.horizontalline);
        line.setVisibility(View.GONE);


        setOnClickByView(findViewById(R.id.tv_typecustomer));
        setOnClickByView(findViewById(R.id.tv_typedevice));
        setOnClickByView(findViewById(R.id.tabs_right_tv));
        setOnClickByView(findViewById(R.id.iv_back));
        setOnClickByView(findViewById(R.id.iv_scan));

        mListviewCustomer.setAdapter(customerAdapter);
        mListviewCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes mCustomerResultList, the same list the adapter shows.
                SearchCustomerResultEntry.RecordBean customerBean = mCustomerResultList.get(position);

                // Tapping the logged-in account's own customer closes the search instead of
                // opening that customer's functions.
                if (customerBean.getId() == GpsApplication.getInstance().getLoginAccountInfo().getCustomerid()) {
                    finish();
                } else {
                    Intent intent = new Intent(DealerSearchActivity.this, CustomerFunctionsActivity.class);
                    intent.putExtra("customerid", customerBean.getId());
                    intent.putExtra("customername", customerBean.getName());
                    startActivity(intent);
                }

            }
        });

        mListviewDevice.setAdapter(deviceAdapter);
        mListviewDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SearchDeviceResultEntry.RecordBean deviceBean = mDeviceResultList.get(position);

                Intent intent = new Intent(DealerSearchActivity.this, DealerDeviceFunctionsActivity.class);
                intent.putExtra("deviceid", deviceBean.getId());
                intent.putExtra("imei", deviceBean.getImei());
                intent.putExtra("devicename", deviceBean.getName());
                startActivity(intent);
            }
        });

        // Applies the highlight and hint for the initial mode. Any value other than Customer falls
        // to device style.
        if (searchType == Constants.SearchType.Customer) {
            setSearchCustomerStyle();
        } else {
            setSearchDeviceStyle();
        }

        // The scanner starts only after the views exist, because onActivityResult writes into
        // etSearchContent.
        if (scan) {
            scan();
        }
    }

    /**
     * Sets the mode and the tab highlight together, then refreshes the hint so it matches the
     * mode. setSearchDeviceStyle mirrors this.
     */
    public void setSearchCustomerStyle() {
        searchType = Constants.SearchType.Customer;
        tvSearchCustomer.setBackgroundResource(R.drawable.view_textview_border);
        tvSearchCustomer.setTextColor(getResources().getColor(R.color.white));
        tvSearchDevice.setBackgroundResource(R.drawable.view_textview_border_unselect);
        tvSearchDevice.setTextColor(getResources().getColor(R.color.main_color));
        setHint();
    }

    public void setSearchDeviceStyle() {
        searchType = Constants.SearchType.Device;
        tvSearchCustomer.setBackgroundResource(R.drawable.view_textview_border_unselect);
        tvSearchCustomer.setTextColor(getResources().getColor(R.color.main_color));
        tvSearchDevice.setBackgroundResource(R.drawable.view_textview_border);
        tvSearchDevice.setTextColor(getResources().getColor(R.color.white));
        setHint();
    }

    public void setOnClickByView(View view) {
        view.setOnClickListener(this);
    }

    private void querySearch() {

        // Trimmed before the length check: for example " a " becomes "a", length 1 < 2, so a toast
        // is shown and no request is sent.
        String mSearchName = etSearchContent.getText().toString().trim();
        if (TextUtils.isEmpty(mSearchName) || mSearchName.length() < MIN_SEARCH_KEY) {
            showShortToast(getStrByResId(R.string.inputLen2));
            return;
        }

        // The progress dialog is hidden again in onResponse.
        mProssDialog.show();

        Map<String, String> data = new HashMap<>();
        data.put("key", mSearchName);
        // The mode is sent as its decimal string.
        data.put("type", searchType + "");

        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlSearch, data));

    }


    @Override
    public void onResponse(String json, Call call, Response response, HttpPackageParams httpPackageParams) {
        super.onResponse(json, call, response, httpPackageParams);
        // The dialog is hidden before the result code is checked, so it closes on both success and
        // error responses.
        hideProssDialog();
        if (HttpUtils.getResultByJson(json) == Constants.Config.NET_SUCCESS_CODE) {

            // Only the search URL's responses update the lists.
            if (httpPackageParams.getUrl().equals(Constants.Urls.urlSearch)) {

                // Both indicators are reset first, so the refresh below makes only the one that
                // fits the new result visible.
                tvNodata.setVisibility(View.GONE);
                line.setVisibility(View.GONE);

                // The parse target follows the current mode: a customer payload is read with the
                // customer entry class and a device payload with the device one.
                if (searchType == Constants.SearchType.Customer) {
                    SearchCustomerResultEntry searchResultEntry = mGson.fromJson(json, SearchCustomerResultEntry.class);
                    if (searchResultEntry == null) {
                        return;
                    }
                    refreshCustomerResult(searchResultEntry);
                } else {
                    SearchDeviceResultEntry searchDeviceResultEntry = mGson.fromJson(json, SearchDeviceResultEntry.class);
                    if (searchDeviceResultEntry == null) {
                        return;
                    }
                    refreshDevice(searchDeviceResultEntry);
                }

            }

        } else {
            // Any non-success code is mapped to a message and shown as a toast, and the lists keep
            // their previous contents.
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(json), this));
        }
    }


    /**
     * 刷新用户数据
     */
    private void refreshCustomerResult(SearchCustomerResultEntry searchResultEntry) {
        mListviewCustomer.setVisibility(View.VISIBLE);
        mListviewDevice.setVisibility(View.GONE);

        // The same list instance is cleared and refilled, so the click handler and adapter keep
        // sharing it.
        mCustomerResultList.clear();
        mCustomerResultList.addAll(searchResultEntry.getRecord());

        // An empty result shows the no-data text. Otherwise the divider line is shown.
        if (mCustomerResultList.size() == 0) {
            tvNodata.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        // The adapter's data is pointed at the result list before the redraw is requested.
        customerAdapter.mData = mCustomerResultList;
        customerAdapter.notifyDataSetChanged();
    }

    private void refreshDevice(SearchDeviceResultEntry deviceResultEntry) {
        mListviewCustomer.setVisibility(View.GONE);
        mListviewDevice.setVisibility(View.VISIBLE);

        mDeviceResultList.clear();
        // The device result replaces the previous one the same way as the customer case, and the
        // customer list is hidden.
        mDeviceResultList.addAll(deviceResultEntry.getRecord());

        deviceAdapter.mData = mDeviceResultList;
        deviceAdapter.notifyDataSetChanged();

        if (mDeviceResultList.size() == 0) {
            tvNodata.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_typecustomer:
                setSearchCustomerStyle();
                // Switching tabs re-runs the search only when the field already holds at least 2
                // characters, so a short key gives no toast here. The search button below always
                // calls querySearch, which shows the toast.
                if (etSearchContent.getText().toString().trim().length() >= MIN_SEARCH_KEY) {
                    querySearch();
                }
                break;
            case R.id.tv_typedevice:
                setSearchDeviceStyle();
                if (etSearchContent.getText().toString().trim().length() >= MIN_SEARCH_KEY) {
                    querySearch();
                }
                break;
            case R.id.tabs_right_tv:
                querySearch();
                break;
            case R.id.iv_back:
                myFinish(etSearchContent, this);
                break;
            case R.id.iv_scan:
                scan();
                break;
            default:
                break;
        }
    }

    /**
     * 扫描二维码查找设备
     */
    private void scan() {
        // If CAMERA is already granted, the scanner opens at once. Otherwise a permission request
        // is made and the outcome arrives in onRequestPermissionsResult.
        String[] permissions = {Manifest.permission.CAMERA};
        if (PermissionUtil.checkPermission(DealerSearchActivity.this, permissions)) {
            CommonUtils.scan(this);
        } else {
            // 4: camera permission request code
            PermissionUtil.askPermissions(DealerSearchActivity.this, Constants.PermissionRequestCode.CAMERA, permissions);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Constants.PermissionRequestCode.CAMERA:
                // An empty grantResults array is treated as a denial and leads to the settings
                // dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CommonUtils.scan(this);
                } else {
                    showMissingPermissionDialog();
                }
                break;
        }
    }

    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = builder.create();
        builder.setMessage(getString(R.string.scanpermissiontips));
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        // The positive button sends the user to this app's settings page, where the camera
        // permission can be turned on.
        builder.setPositiveButton(getString(R.string.setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        builder.show();

    }

    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI makes the settings screen open on this app's details.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    private void setHint() {
        // Customer mode hints at account and name; device mode hints at name, IMEI or SIM.
        if (searchType == Constants.SearchType.Customer) {
            etSearchContent.setHint(getStrByResId(R.string.accountAndName));
        } else {
            etSearchContent.setHint(getStrByResId(R.string.nameImeiSim));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the scanner's. A
        // cancelled scan has empty contents, and both cases are ignored.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null && !TextUtils.isEmpty(scanResult.getContents())) {
            String scanstr = scanResult.getContents();
            etSearchContent.setText(scanstr);
            // Puts the cursor after the scanned text.
            etSearchContent.setSelection(scanstr.length());
            // Scanned content is always searched as a device.
            setSearchDeviceStyle();
            // A scan shorter than 2 characters fills the field without searching and shows no
            // toast.
            if (scanstr.length() >= MIN_SEARCH_KEY) {
                querySearch();
            }

        }
    }

}
