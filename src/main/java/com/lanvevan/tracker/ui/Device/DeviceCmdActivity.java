/*
 * Three requests run in sequence: cmdlist fills the list on open, a tap asks for the parameter and
 * sends sendcmd, and a successful send at once asks cmdstatus with the returned cmdid. All three
 * go through load, and onResponse tells the replies apart by comparing the request URL with
 * equals.
 */
package com.lanvevan.tracker.ui.Device;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.adapter.CmdHistoryAdapter;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.model.CmdHistoryEntry;
import com.lanvevan.tracker.model.CmdListEntry;
import com.lanvevan.tracker.model.CmdStatusEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.views.dialog.CustomArmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Commands of one device (extras deviceid int, devicename): lists them (cmdlist); a tap asks for
 * the command's parameter, sends it (sendcmd) and shows its state (cmdstatus).
 */
public class DeviceCmdActivity extends BaseActivity {
    /**
     * Read once in iniView and reused for every send, so the whole screen targets one device.
     */
    private int deviceId;
    /**
     * Replaced, not refilled, when the list reply arrives. Taps index it by position, which
     * matches the names adapter built from it in the same order.
     */
    private List<CmdListEntry.RecordBean> mCmds = new ArrayList<>();
    private TextView mStatusTv;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_device_cmd);
        deviceId = getIntent().getIntExtra("deviceid", 0);
        ((TextView) findViewById(R.id.tabs_title)).setText(getIntent().getStringExtra("devicename"));
        mStatusTv = (TextView) findViewById(R.id.tv_cmdstatus);
        ListView listView = (ListView) findViewById(R.id.listview);
        // The empty view shows until the list reply sets an adapter with at least one name.
        listView.setEmptyView(findViewById(R.id.empty_tv));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                askAndSend(mCmds.get(position));
            }
        });
        load(Constants.Urls.urlCmdlist, "deviceid", "" + deviceId);
    }

    private void askAndSend(final CmdListEntry.RecordBean cmd) {
        final CustomArmDialog dialog = new CustomArmDialog(this);
        // The command's parameter hint is used as the unit label, and the edit field starts empty.
        dialog.setTitle(cmd.getCmdname()).setEditTxt("").setUnitTextView(cmd.getCmdparam()).showDialog();
        dialog.setmDialogLisTener(new CustomArmDialog.CustomDialogLisTener() {
            @Override
            public void onClick(int which, String value) {
                // Any action other than DialogOperationDone is ignored and leaves the dialog as it
                // is.
                if (which != Constants.DialogOperationDone) {
                    return;
                }
                // A command with a parameter hint needs a value, and the dialog stays open so the
                // user can fill it in.
                if (!TextUtils.isEmpty(cmd.getCmdparam()) && TextUtils.isEmpty(value)) {
                    showShortToast(getStrByResId(R.string.cmdParamNull));
                    return;
                }
                dialog.dismiss();
                // A command without a parameter always sends an empty params value, whatever was
                // typed.
                load(Constants.Urls.urlSendcmd, "deviceid", "" + deviceId, "cmdcode", cmd.getCmdcode(),
                        "params", TextUtils.isEmpty(cmd.getCmdparam()) ? "" : value);
            }
        });
    }

    private void load(String url, String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        // keyValues must hold an even number of strings, alternating key and value; the loop reads
        // keyValues[i + 1], so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // Every request shows the progress dialog, and onResponse hides it first, including for
        // the chained status request.
        mProssDialog.show();
        mOkgoUtil.loadData(this, new HttpPackageParams(url, params));
    }

    @Override
    public void onResponse(String json, Call call, Response response, HttpPackageParams params) {
        hideProssDialog();
        int code = HttpUtils.getResultByJson(json);
        if (code != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(code, this));
        } else if (params.getUrl().equals(Constants.Urls.urlCmdlist)) {
            CmdListEntry entry = mGson.fromJson(json, CmdListEntry.class);
            // A missing record becomes an empty list, so a later tap never indexes a null list.
            mCmds = entry.getRecord() == null ? new ArrayList<CmdListEntry.RecordBean>() : entry.getRecord();
            List<String> names = new ArrayList<>();
            for (CmdListEntry.RecordBean cmd : mCmds) {
                names.add(cmd.getCmdname());
            }
            ((ListView) findViewById(R.id.listview)).setAdapter(new ArrayAdapter<>(this, R.layout.layout_item_cmd, names));
        } else if (params.getUrl().equals(Constants.Urls.urlSendcmd)) {
            // A successful sendcmd does not give the command's outcome; its cmdid is used at once
            // to ask cmdstatus for the state.
            load(Constants.Urls.urlCmdStatus, "cmdid", "" + mGson.fromJson(json, CmdStatusEntry.class).getRecord().getCmdid());
        } else if (params.getUrl().equals(Constants.Urls.urlCmdStatus)) {
            CmdHistoryEntry.RecordBean cmd = mGson.fromJson(json, CmdStatusEntry.class).getRecord();
            // Only the latest status is shown, since each new send overwrites this line.
            mStatusTv.setText(cmd.getCmdname() + ": " + CmdHistoryAdapter.statusText(this, cmd));
            mStatusTv.setVisibility(View.VISIBLE);
        }
    }
}
