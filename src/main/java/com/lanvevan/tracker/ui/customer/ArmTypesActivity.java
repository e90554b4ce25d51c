/*
 * Lets the user tick which alarm types are active, encoding the choice as a string with one digit
 * per type. It receives the caller's current selection string and fetches the list of all alarm
 * types. It then builds one row per type, whose status is 1 only when the string holds a '1' at
 * that index. Row taps flip a status, and leaving turns the statuses, in list order, into the new
 * string returned under "settings". An empty incoming string ends the screen at once.
 */
package com.lanvevan.tracker.ui.customer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.adapter.TypesListAdapter;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.model.AlertMetaEntry;
import com.lanvevan.tracker.model.CustomArmTypeEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.ErrorUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class ArmTypesActivity extends BaseActivity {

    private final String TAG = "--" + ArmTypesActivity.class.getSimpleName() + "--";
    private ListView listView;
    private ArrayList<CustomArmTypeEntry> mData;
    private TypesListAdapter adapter;
    private AlertMetaEntry entry; //所有警报类型
    private String alarmSettings;//后台勾选
    /**
     * These values are also the digits buildSettingsString writes, so 1 and 0 here become the
     * characters of the returned string.
     */
    private static final int STATUS_SELECTED = 1; //被选中
    private static final int STATUS_UNSELECTED = 0; //未选中

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_arm_types);
        alarmSettings = getIntent().getStringExtra("alarmSettings");
        mData = new ArrayList<>();
        // A missing or empty selection string ends the screen without setting a result, so the
        // caller receives no RESULT_OK.
        if (TextUtils.isEmpty(alarmSettings)) {
            finish();
        }
    }

    @Override
    protected void iniView() {
        super.iniView();
        ((TextView) findViewById(R.id.tabs_title)).setText(getString(R.string.alarmType));
        ((TextView) findViewById(R.id.tabs_right_tv)).setText(getString(R.string.save));
        ((TextView) findViewById(R.id.tabs_right_tv)).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new TypesListAdapter(mData, this);
        listView.setAdapter(adapter);
        findViewById(R.id.tabs_right_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存，返回上个界面
                String settings = buildSettingsString();
                // The result reuses the launching intent, so it still carries the caller's "bean"
                // and "alarmSettings" extras alongside "settings".
                Intent intent = getIntent();
                intent.putExtra("settings", settings);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Back does the same as save: it returns RESULT_OK with the rebuilt string, once the types
        // are loaded. Before that it returns nothing, so the caller keeps its settings.
        findViewById(R.id.tabs_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存，返回上个界面
                String settings = buildSettingsString();
                Intent intent = getIntent();
                intent.putExtra("settings", settings);
                if (!mData.isEmpty())
                    setResult(RESULT_OK, intent);
                finish();
            }
        });
        queryAlertMeta();
    }

    /**
     * Index i of alarmSettings decides the i-th type's status, but only when the string is at
     * least as long as the type list; otherwise every type starts unselected. For example, "1010"
     * with four types selects the first and third, while "10" with four types selects none, and
     * "10110" with four types reads only the first four characters.
     */
    private void refreshAlertList() {
        int size = entry.getRecord().size();
        for (int i = 0; i < size; i++) {
            int status;
            if (alarmSettings.length() >= size && alarmSettings.charAt(i) == '1') {
                status = STATUS_SELECTED;
            } else {
                status = STATUS_UNSELECTED;
            }

            AlertMetaEntry.RecordBean bean = entry.getRecord().get(i);
            CustomArmTypeEntry typeEntry = new CustomArmTypeEntry(bean.getId(), status, bean.getValue());
            mData.add(typeEntry);
        }
        adapter.notifyDataSetChanged();
        // The click listener is attached only after the rows exist. Each tap flips a row between 1
        // and 0 and redraws the list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                CustomArmTypeEntry bean = mData.get(position);
                bean.setStatus(bean.getStatus() == STATUS_SELECTED ? STATUS_UNSELECTED : STATUS_SELECTED);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 生成上传字符串
     */
    private String buildSettingsString() {
        // Concatenates the statuses in list order, so statuses 1, 0, 1 give "101". With no types
        // loaded it returns "".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mData.size(); i++) {
            builder.append(mData.get(i).getStatus());
        }
        return builder.toString();
    }

    private void queryAlertMeta() {
        mProssDialog.show();
        HashMap<String, String> map = new HashMap<>();
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlAlertMeta, map));
    }

    @Override
    public void onResponse(String json, Call call, Response response, HttpPackageParams
            responseParams) {
        super.onResponse(json, call, response, responseParams);
        hideProssDialog();
        // On an error code, entry stays unset and mData stays empty, so leaving through back
        // returns no result.
        if (HttpUtils.getResultByJson(json) != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(json), this));
            return;
        }

        if (responseParams.getUrl().equals(Constants.Urls.urlAlertMeta)) {
            // The order of the parsed record list defines the row order, which is also the index
            // order of both the incoming and the returned settings string.
            entry = mGson.fromJson(json, AlertMetaEntry.class);
            if (entry != null && entry.getRecord() != null) {
                refreshAlertList();
            }
        }
    }
}
