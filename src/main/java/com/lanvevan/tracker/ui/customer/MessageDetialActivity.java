/*
 * Loads the message by id and fills in its title, time and body, then posts a read mark for the
 * same id. Both replies arrive in onResponse, which tells them apart by URL.
 */
package com.lanvevan.tracker.ui.customer;

import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.model.MessageDetailEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.DateUtil;
import com.lanvevan.tracker.utils.ErrorUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One message of the account (extra "messageId"), opened from a push notification; marks it read.
 */
public class MessageDetialActivity extends BaseActivity {
    private long messageId;

    @Override
    protected void iniData() {
        super.iniData();
        // Defaults to 0 when the extra is missing; the request is still sent with that value.
        messageId = getIntent().getLongExtra("messageId", 0);
    }

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_message_detail);
        ((TextView) findViewById(R.id.tabs_title)).setText(getString(R.string.message));
        HashMap<String, String> map = new HashMap<>();
        map.put("id", messageId + "");
        mProssDialog.show();
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlMessageDetail, map));
    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams params) {
        // The base handler runs first, then the dialog is closed.
        super.onResponse(result, call, response, params);
        hideProssDialog();
        int code = HttpUtils.getResultByJson(result);
        // An error code from either request, detail or read mark, shows as a toast.
        if (code != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(code, this));
            return;
        }
        // The read-mark reply has a different URL and ends here with nothing more to do.
        if (params.getUrl().equals(Constants.Urls.urlMessageDetail)) {
            MessageDetailEntry entry = mGson.fromJson(result, MessageDetailEntry.class);
            // No record leaves the fields empty and skips the read mark.
            if (entry.getRecord() == null) {
                return;
            }
            ((TextView) findViewById(R.id.tv_title)).setText(entry.getRecord().getTitle());
            ((TextView) findViewById(R.id.tv_time)).setText(DateUtil.getStringTimeByLong(entry.getRecord().getCreatetime()));
            ((TextView) findViewById(R.id.tv_content)).setText(entry.getRecord().getContent());
            // Marks the message read only after its detail has loaded, so a message that failed to
            // show stays unread. The read call takes the id under "ids".
            HashMap<String, String> map = new HashMap<>();
            map.put("ids", messageId + "");
            mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlMessageRead, map));
        }
    }
}
