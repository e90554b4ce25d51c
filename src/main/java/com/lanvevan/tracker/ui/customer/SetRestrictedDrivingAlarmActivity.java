/*
 * Fills a switch and two time labels from the incoming extras and starts with a cancelled result
 * that carries those same extras. Tapping a time row opens DateDialogActivity, and its static
 * listener writes the chosen time back into the matching label. The title-bar Save button checks
 * the period and posts the three params. Only a success reply swaps the result for RESULT_OK with
 * exactly the params that were posted, then closes the screen.
 */
package com.lanvevan.tracker.ui.customer;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.ui.common.DateDialogActivity;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.views.SwitchView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Restricted driving alarm of one device: on/off and the daily period "HH:mm-HH:mm" in which
 * driving raises it. Save sends editIllegaldrivingSwitch and returns what was saved (String extras
 * deviceid, alarmswitch, restricteddrivingtime); Back returns the values it was given.
 */
public class SetRestrictedDrivingAlarmActivity extends BaseActivity implements View.OnClickListener {
    private SwitchView mSwitch;
    private TextView mBeginTv, mEndTv;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_set_restricted_driving);
        setResult(RESULT_CANCELED, new Intent().putExtras(getIntent()));
        ((TextView) findViewById(R.id.tabs_title)).setText(R.string.restrictedDriving);
        TextView save = (TextView) findViewById(R.id.tabs_right_tv);
        save.setText(R.string.save);
        save.setVisibility(View.VISIBLE);
        mSwitch = (SwitchView) findViewById(R.id.switchview_restricteddriving);
        // Only the exact string "1" starts the switch on; a missing value or any other string
        // starts it off.
        mSwitch.setOpened("1".equals(getIntent().getStringExtra("alarmswitch")));
        // Each toggle request is applied here by calling setOpened with the requested state, so
        // the switch shows what isOpened later reports to Save.
        mSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                view.setOpened(true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.setOpened(false);
            }
        });
        mBeginTv = (TextView) findViewById(R.id.tv_begintime);
        mEndTv = (TextView) findViewById(R.id.tv_endtime);
        // A stored "08:00-18:00" splits into "08:00" and "18:00" and fills both labels. An empty
        // value splits to one element, and any other shape also gives a length other than 2, so
        // the labels keep their layout text.
        String[] period = ItStringUtil.safeToString(getIntent().getStringExtra("restricteddrivingtime")).split("-");
        if (period.length == 2) {
            mBeginTv.setText(period[0]);
            mEndTv.setText(period[1]);
        }
        findViewById(R.id.rly_begintime).setOnClickListener(this);
        findViewById(R.id.rly_endtime).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two time rows register this listener, so any id other than the begin row is
        // taken as the end row.
        boolean begin = v.getId() == R.id.rly_begintime;
        final TextView target = begin ? mBeginTv : mEndTv;
        Intent intent = new Intent(this, DateDialogActivity.class);
        intent.putExtra("title", getStrByResId(begin ? R.string.beginTime : R.string.endTime));
        // isHM asks the dialog for hours and minutes rather than a date, matching the "HH:mm"
        // halves of the period.
        intent.putExtra("isHM", true);
        startActivity(intent);
        // The listener is a static slot on DateDialogActivity. Each tap replaces it, so the chosen
        // time goes to the label of the row tapped last. It is set right after startActivity,
        // which returns before the dialog activity is created on the main thread.
        DateDialogActivity.setmDateChooseListener1(time -> target.setText(time));
    }

    public void onTitleRightTextListener(View v) {
        String begin = mBeginTv.getText().toString();
        String end = mEndTv.getText().toString();
        // With the alarm on, both ends are required. With it off, saving is allowed even with no
        // period chosen.
        if (mSwitch.isOpened() && (begin.isEmpty() || end.isEmpty())) {
            showShortToast(getStrByResId(R.string.choosePeriod));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", getIntent().getStringExtra("deviceid"));
        params.put("alarmswitch", mSwitch.isOpened() ? "1" : "0");
        // A half-filled period is sent as an empty string, e.g. switch off, begin "22:00", end ""
        // gives "". The two ends are joined only when both are present.
        params.put("restricteddrivingtime", begin.isEmpty() || end.isEmpty() ? "" : begin + "-" + end);
        // The progress dialog is hidden again in onResponse, whatever the result code.
        mProssDialog.show();
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlEditIllegaldrivingSwitch, params));
    }

    @Override
    public void onResponse(String json, Call call, Response response, HttpPackageParams params) {
        hideProssDialog();
        int code = HttpUtils.getResultByJson(json);
        if (code != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(code, this));
            return;
        }
        Intent data = new Intent();
        // The result extras are copied from the posted params, so the caller receives deviceid,
        // alarmswitch "1" or "0", and the period exactly as sent.
        for (Map.Entry<String, String> e : params.getParams().entrySet()) {
            data.putExtra(e.getKey(), e.getValue());
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
