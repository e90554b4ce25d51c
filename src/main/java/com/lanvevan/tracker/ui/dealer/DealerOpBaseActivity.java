/*
 * Subclasses supply iniView and submit and override onDone for replies they read themselves.
 * iniData stores the customer extras, which subclasses use in iniView. send shows the progress
 * dialog and posts. onResponse hides it, shows the error text for any failure code and keeps
 * subCustomerList2 replies for the target list. Every other successful reply goes to onDone, which
 * by default shows a toast, flags the home screen for refresh and closes.
 */
package com.lanvevan.tracker.ui.dealer;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.adapter.SubCustomerListAdapter;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.model.SubCustomerListEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.ErrorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Shared part of the dealer-operation screens: the customerid/customername extras, the title "done"
 * button (submit), the IMEI list field, the target customer list (subCustomerList2 of the login
 * account) and the replies: an error code shows its text, a finished operation shows its toast and
 * closes the screen.
 */
public abstract class DealerOpBaseActivity extends BaseActivity {
    /**
     * The customer the screen was opened for; 0 when the extra is missing.
     */
    protected int customerId;
    protected String customerName;
    /**
     * The customer the operation goes to; 0 means none chosen, and subclasses refuse to send then.
     */
    protected int targetId;
    private final List<SubCustomerListEntry.RecordBean> subCustomers = new ArrayList<>();
    private SubCustomerListAdapter subCustomerAdapter;

    @Override
    protected void iniData() {
        customerId = getIntent().getIntExtra("customerid", 0);
        customerName = getIntent().getStringExtra("customername");
    }

    protected void iniTitle(int titleResId) {
        ((TextView) findViewById(R.id.tabs_title)).setText(titleResId);
        TextView done = (TextView) findViewById(R.id.tabs_right_tv);
        done.setText(R.string.done);
        done.setVisibility(View.VISIBLE);
    }

    public void onTitleRightTextListener(View v) {
        submit();
    }

    /**
     * Empty by default, so the Done button does nothing on screens that do not override submit.
     */
    protected void submit() {
    }

    /**
     * Lists the login account's sub-customers in R.id.listview; a tapped row becomes the target
     * shown in R.id.tv_target. The target starts as the given customer (0: none).
     */
    protected void iniTargetList(int presetId, String presetName) {
        targetId = presetId;
        TextView tvTarget = (TextView) findViewById(R.id.tv_target);
        tvTarget.setText(presetName);
        subCustomerAdapter = new SubCustomerListAdapter(subCustomers, this);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(subCustomerAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // targetId and the label are both taken from the same row, so the shown name always
            // matches the id.
            targetId = subCustomers.get(position).getCustomerid();
            tvTarget.setText(subCustomers.get(position).getName());
        });
        HashMap<String, String> map = new HashMap<>();
        // The list always shows the login account's sub-customers, not those of customerId.
        map.put("customerid", GpsApplication.getInstance().getLoginAccountInfo().getCustomerid() + "");
        // Loaded without the progress dialog; onResponse picks the reply out by its URL.
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlSubCustomer2, map));
    }

    /**
     * The IMEIs typed in R.id.et_imeis (split at line breaks, spaces or commas), joined with
     * commas; "" when there are none.
     */
    protected String imeis() {
        StringBuilder sb = new StringBuilder();
        // Example: "a, b\nc" splits to a, b and c, giving "a,b,c". A leading separator makes an
        // empty first piece, which is skipped.
        for (String s : text(R.id.et_imeis).split("[\\s,]+")) {
            if (!s.isEmpty()) {
                // A comma is added only once something is in sb, so the result never starts with a
                // comma.
                sb.append(sb.length() > 0 ? "," : "").append(s);
            }
        }
        return sb.toString();
    }

    /**
     * False, after the toast, when the condition does not hold.
     */
    protected boolean check(boolean condition, int toastResId) {
        if (!condition) {
            showShortToast(getStrByResId(toastResId));
        }
        return condition;
    }

    protected String text(int editTextId) {
        // Text is trimmed, so a field of only spaces counts as empty for the callers' checks.
        return ((EditText) findViewById(editTextId)).getText().toString().trim();
    }

    protected void send(String url, HashMap<String, String> map) {
        // Dialog shown here and hidden in onResponse for every reply, success or not.
        mProssDialog.show();
        mOkgoUtil.loadData(this, new HttpPackageParams(url, map));
    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams params) {
        super.onResponse(result, call, response, params);
        hideProssDialog();
        // A failed reply only shows the error text. onDone is not called, so the screen stays open
        // for another try.
        int code = HttpUtils.getResultByJson(result);
        if (code != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(code, this));
            return;
        }
        // The target list reply never reaches onDone, so subclasses see only their own requests.
        if (params.getUrl().equals(Constants.Urls.urlSubCustomer2)) {
            SubCustomerListEntry entry = mGson.fromJson(result, SubCustomerListEntry.class);
            if (entry != null && entry.getRecord() != null) {
                subCustomers.clear();
                subCustomers.addAll(entry.getRecord());
                subCustomerAdapter.notifyDataSetChanged();
            }
        } else {
            onDone(params.getUrl(), result);
        }
    }

    /**
     * A successful reply to one of the screen's own requests; by default the operation is done:
     * toast, the business home counts are reloaded on its return, and the screen closes.
     */
    protected void onDone(String url, String result) {
        showShortToast(getStrByResId(R.string.success));
        // needRefreshHome is set before finish, so the business home reloads its counts on return.
        GpsApplication.getInstance().needRefreshHome = true;
        finish();
    }
}
