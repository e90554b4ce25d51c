/*
 * Shows the action menu for one device that a dealer opened from a list. It reads the device id,
 * IMEI and name from the launch extras, then asks the server for the device's details. The loaded
 * entry decides whether recharge and the tracking screens may open. Most taps build an Intent that
 * gets the same device extras and the entry. Password reset and the detail query both go through
 * mOkgoUtil, and their results come back to onResponse, which tells them apart by request URL.
 */
package com.lanvevan.tracker.ui.dealer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.model.DeviceEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.Device.AlarmActivity;
import com.lanvevan.tracker.ui.Device.DeviceCmdActivity;
import com.lanvevan.tracker.ui.Device.DeviceCommandHistoryActivity;
import com.lanvevan.tracker.ui.Device.DevicePlaybackActivity;
import com.lanvevan.tracker.ui.Device.DeviceSettingsActivity;
import com.lanvevan.tracker.ui.Device.DeviceTrackActivity;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.CommonUtils;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.ItStringUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Menu screen for a single device; the entry field stays null until the detail response arrives,
 * and the guarded actions do nothing until then.
 */
public class DealerDeviceFunctionsActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "DealerDeviceFunctionsActivity";

    /**
     * Zero means no id was passed, since Bundle.getInt returns 0 for a missing key; both server
     * queries skip when it is zero.
     */
    private int deviceId = 0;
    private String imei;
    private String deviceName;

    private TextView tvImei;


    /**
     * Parsed detail response, forwarded as the "entry" extra to every screen this menu opens.
     */
    private DeviceEntry entry;


    /****************************************View*******************************************/
    public View mTabsBackView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the fields already hold the passed values
        // during the base class's setup; a missing extras bundle would fail here.
        final Bundle extras = getIntent().getExtras();
        deviceId = extras.getInt("deviceid");
        imei = extras.getString("imei");
        deviceName = extras.getString("devicename");
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so that the progress dialog and the HTTP helper from the base
        // class are available.
        queryDetailById();
    }

    @Override
    protected void iniData() {
        super.iniData();
    }

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_dealer_device_functions);

        TextView tabTitleTextView = (TextView) findViewById(R.id.tabs_title);
        // The title shows the name passed in; unlike the IMEI, it is not refreshed from the detail
        // response.
        tabTitleTextView.setText(deviceName);

        mTabsBackView = findViewById(R.id.tabs_back);
        tvImei = (TextView) findViewById(R.id.tv_imei);

        setOnClickByView(mTabsBackView);
        // This first shows the IMEI from the extras; onResponse overwrites it with the server's
        // value once the details load.
        tvImei.setText(imei);

        setOnClickByView(findViewById(R.id.rly_imei));
        setOnClickByView(findViewById(R.id.rly_devicemembership));
        setOnClickByView(findViewById(R.id.lly_devicedetail));
        setOnClickByView(findViewById(R.id.lly_devicemove));
        setOnClickByView(findViewById(R.id.lly_devicerecharge));
        setOnClickByView(findViewById(R.id.lly_devicesell));
        setOnClickByView(findViewById(R.id.lly_devicetrack));
        setOnClickByView(findViewById(R.id.lly_deviceplayback));
        setOnClickByView(findViewById(R.id.lly_devicecommand));
        setOnClickByView(findViewById(R.id.rly_devicecommandhis));
        setOnClickByView(findViewById(R.id.rly_devicealarms));
        setOnClickByView(findViewById(R.id.rly_devicesettings));
        setOnClickByView(findViewById(R.id.rly_deviceresetpwd));
        setOnClickByView(findViewById(R.id.lly_createdeviceaccount));
        setOnClickByView(findViewById(R.id.rly_devicesetpassword));
    }


    public void setOnClickByView(View view) {
        view.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onTitleLeftListener(View view) {
        onBackPressed();
    }


    @Override
    public void onClick(View v) {
        // Stays null for actions handled in place (clipboard copy, password reset, account
        // creation, back), so nothing is started for them after the switch.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.lly_devicedetail:
                intent = new Intent(DealerDeviceFunctionsActivity.this, DealerDeviceDetailActivity.class);
                break;
            case R.id.lly_devicerecharge:
                intent = recharge();

                break;
            case R.id.lly_devicetrack:
                // Track, playback, command, alarm and command-history screens open only for a
                // loaded device that is still available; otherwise the tap is dropped.
                if (!checkDeviceAvailable()) return;
                intent = new Intent(DealerDeviceFunctionsActivity.this, DeviceTrackActivity.class);
                break;
            case R.id.lly_deviceplayback:
                if (!checkDeviceAvailable()) return;
                intent = new Intent(DealerDeviceFunctionsActivity.this, DevicePlaybackActivity.class);
                break;
            case R.id.lly_devicecommand:
                if (!checkDeviceAvailable()) return;
                intent = new Intent(DealerDeviceFunctionsActivity.this, DeviceCmdActivity.class);
                break;

            case R.id.rly_imei:
                // safeToString guards against a null imei, for example when neither the extras nor
                // the server supplied one.
                CommonUtils.setClipboard(DealerDeviceFunctionsActivity.this, ItStringUtil.safeToString(imei));
                showShortToast(getStrByResId(R.string.clipboard));
                break;
            case R.id.rly_devicemembership:
                intent = new Intent(DealerDeviceFunctionsActivity.this, DeviceCustomerTreeActivity.class);
                // This screen also gets camel-case "deviceId"/"deviceName" keys, on top of the
                // lowercase keys every Intent receives below.
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceName", deviceName);
                break;
            case R.id.rly_deviceresetpwd:
                resetPassword();
                break;
            case R.id.lly_devicemove:
                intent = new Intent(DealerDeviceFunctionsActivity.this, DeviceMoveActivity.class);
                break;
            case R.id.lly_devicesell:
                intent = new Intent(DealerDeviceFunctionsActivity.this, DeviceSellActivity.class);
                break;
            case R.id.rly_devicesettings:
                intent = new Intent(DealerDeviceFunctionsActivity.this, DeviceSettingsActivity.class);
                break;
            case R.id.rly_devicesetpassword:
                intent = new Intent(DealerDeviceFunctionsActivity.this, SetPasswordActivity.class);
                intent.putExtra("targetId", deviceId);
                // The IMEI, not the device name, serves as the target name for the password
                // screen.
                intent.putExtra("targetName", imei);
                intent.putExtra("targetType", "device");
                break;
            case R.id.rly_devicealarms:
                if (!checkDeviceAvailable()) return;
                intent = new Intent(DealerDeviceFunctionsActivity.this, AlarmActivity.class);
                break;
            case R.id.rly_devicecommandhis:
                if (!checkDeviceAvailable()) return;
                intent = new Intent(DealerDeviceFunctionsActivity.this, DeviceCommandHistoryActivity.class);
                break;
            case R.id.lly_createdeviceaccount:
                CreateDeviceAccountActivity.launch(DealerDeviceFunctionsActivity.this,deviceId, imei, deviceName);
                break;
            case R.id.tabs_back:
                this.finish();
                break;


        }
        if (intent != null) {
            // Every Intent started from this menu gets the same four extras; entry may still be
            // null if the details have not loaded yet.
            intent.putExtra("deviceid", deviceId);
            intent.putExtra("imei", imei);
            intent.putExtra("devicename", deviceName);
            intent.putExtra("entry",entry);
            startActivity(intent);
        }
    }


    /**
     * Returns the recharge Intent, or null to cancel the tap. It returns null silently while the
     * details are still loading. When the record's lifelong flag equals 1, it also returns null
     * but shows the code20042 message.
     */
    private Intent recharge() {
        // device details not loaded yet
        if (entry == null || entry.getRecord() == null) {
            return null;
        }
        if (entry.getRecord().getLifelong() == 1) {
            showShortToast(getStrByResId(R.string.code20042));
            return null;
        }
        return new Intent(DealerDeviceFunctionsActivity.this, DeviceRechargeActivity.class);
    }

    /**
     * Gate for device-specific screens: it returns false with no message before the details load,
     * and with the targetExpired message when the record reports the device as unavailable.
     */
    private boolean checkDeviceAvailable() {
        if (null == entry || null == entry.getRecord()) return false;

        if (!entry.getRecord().isAvailable()) {
            showShortToast(getStrByResId(R.string.targetExpired));
            return false;
        }
        return true;
    }


    /**
     * Asks for confirmation first; the request is sent only from the positive button, and the
     * negative button just closes the dialog.
     */
    private void resetPassword() {
        new AlertDialog.Builder(this)
                .setTitle(getStrByResId(R.string.resetPwd))
                .setMessage(getStrByResId(R.string.resetPwdTip))
                .setPositiveButton(getStrByResId(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        queryResetPassword();
                    }
                })
                .setNegativeButton(getStrByResId(R.string.cancel), null)
                .show();
    }

    private void queryResetPassword() {
        // Without a device id there is nothing to reset, so no progress dialog is shown either.
        if (deviceId == 0) return;
        mProssDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The form value is the decimal text of the id, for example 1234 becomes "1234".
        params.put("deviceid", ItStringUtil.safeToString(deviceId));
        HttpPackageParams packageParams = new HttpPackageParams(Constants.Urls.urlResetDevicePasswd, params);
        mOkgoUtil.loadData(this, packageParams);
    }


    private void queryDetailById() {
        if (deviceId == 0) return;
        mProssDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // Same parameter name as the reset call; the URL alone tells onResponse which request this
        // was.
        params.put("deviceid", deviceId + "");
        HttpPackageParams packageParams = new HttpPackageParams(Constants.Urls.urlDeviceDetailById, params);
        mOkgoUtil.loadData(this, packageParams);
    }


    @Override
    public void onResponse(String response, Call call, Response httpResponse, HttpPackageParams params) {
        super.onResponse(response, call, httpResponse, params);
        // The progress dialog is hidden before the result is checked, so it closes on failure as
        // well as success.
        hideProssDialog();
        int result = HttpUtils.getResultByJson(response);
        // Any code other than the success code is turned into a localized message and ends
        // handling, so entry keeps its previous value.
        if (result != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(result, this));
            return;
        }

        if (params.getUrl().equals(Constants.Urls.urlResetDevicePasswd)) {
            showShortToast(getStrByResId(R.string.resetPwdSuceess));
        } else if (params.getUrl().equals(Constants.Urls.urlDeviceDetailById)) {
            // The whole response body maps onto DeviceEntry; the record inside may be absent, and
            // that keeps later actions blocked.
            entry = mGson.fromJson(response, DeviceEntry.class);
            if (entry != null && entry.getRecord() != null) {
                // The server's IMEI replaces the one from the extras and is the value copied and
                // forwarded afterwards.
                imei = ItStringUtil.safeToString(entry.getRecord().getImei());
                tvImei.setText(imei);
            }
        }


    }



}
