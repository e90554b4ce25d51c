/*
 * Builds the screen, asks the server for one device's command history by its id, and fills the
 * list when the reply comes back through onResponse. A progress dialog covers the wait between the
 * two.
 */
package com.lanvevan.tracker.ui.Device;

import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.adapter.CmdHistoryAdapter;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.model.CmdHistoryEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.ErrorUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The commands sent to one device (extras deviceid int, devicename), newest first, from cmdhistory.
 */
public class DeviceCommandHistoryActivity extends BaseActivity {

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_device_cmd_history);
        ((TextView) findViewById(R.id.tabs_title)).setText(getIntent().getStringExtra("devicename"));
        ((ListView) findViewById(R.id.listview)).setEmptyView(findViewById(R.id.empty_tv));
        HashMap<String, String> params = new HashMap<>();
        // A missing extra sends deviceid "0".
        params.put("deviceid", "" + getIntent().getIntExtra("deviceid", 0));
        mProssDialog.show();
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlCmdhistory, params));
    }

    @Override
    public void onResponse(String json, Call call, Response response, HttpPackageParams params) {
        hideProssDialog();
        int code = HttpUtils.getResultByJson(json);
        // Any code but the success code shows its error text and leaves the list without an
        // adapter.
        if (code != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(code, this));
            return;
        }
        CmdHistoryEntry entry = mGson.fromJson(json, CmdHistoryEntry.class);
        if (entry.getRecord() != null) {
            ((ListView) findViewById(R.id.listview)).setAdapter(new CmdHistoryAdapter(entry.getRecord(), this));
        }
    }
}
