/*
 * Paging works by time. A pull-down asks with fromtime 0 and replaces the list, and a pull-up
 * sends the last row's receivetime as fromtime and appends the result. onResponse decides between
 * replacing and appending by reading back the fromtime it sent. The load-more footer stays hidden
 * until the first reply, then depends on whether the last page came back full.
 */
package com.lanvevan.tracker.ui.Device;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.adapter.ArmListAdapter;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.model.ArmListEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.MapUtil;
import com.lanvevan.tracker.views.pulltorefresh.OnDownUpListener;
import com.lanvevan.tracker.views.pulltorefresh.PullToRefreshHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import okhttp3.Call;
import okhttp3.Response;

/**
 * The alarms of one device (extras deviceid int, devicename), newest first, 30 a page from
 * alarmList; a row opens the alarm detail.
 */
public class AlarmActivity extends BaseActivity {
    /**
     * Page size sent as count; a reply with fewer rows than this ends paging.
     */
    private static final int PAGE = 30;
    /**
     * A final list shared with the adapter, so it is only cleared and refilled, never replaced.
     */
    private final List<ArmListEntry.RecordBean> mData = new ArrayList<>();
    private ArmListAdapter mAdapter;
    private PullToRefreshHelper mPullToRefreshHelper;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_device_alarm);
        ((TextView) findViewById(R.id.tabs_title)).setText(getIntent().getStringExtra("devicename"));
        ListView listView = (ListView) findViewById(R.id.rotate_header_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes on the tapped row's alarm id and customer id. position indexes mData
                // directly, which relies on the adapter showing mData in the same order.
                Intent intent = MapUtil.buildIntentByMap(AlarmActivity.this, 4);
                intent.putExtra("id", mData.get(position).getAlarmid());
                intent.putExtra("customerid", mData.get(position).getCustomerid());
                startActivity(intent);
            }
        });
        mPullToRefreshHelper = new PullToRefreshHelper((PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame),
                new OnDownUpListener() {
                    @Override
                    public void onDown() {
                        loadData(0);
                    }

                    @Override
                    public void onUp() {
                        // An empty list falls back to 0, which makes a pull-up act like a refresh.
                        loadData(mData.isEmpty() ? 0 : mData.get(mData.size() - 1).getReceivetime());
                    }
                });
        mAdapter = new ArmListAdapter(mData, this);
        listView.setAdapter(mAdapter);
        mPullToRefreshHelper.showMore(false);
        mPullToRefreshHelper.autoRefresh();
    }

    private void loadData(long fromTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromtime", "" + fromTime);
        params.put("count", "" + PAGE);
        params.put("datatype", "1");
        // Read as an int extra with default 0, so a caller that stored the id as a long would send
        // 0.
        params.put("deviceid", "" + getIntent().getIntExtra("deviceid", 0));
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlAlarmList, params));
    }

    @Override
    public void onResponse(String json, Call call, Response response, HttpPackageParams params) {
        // The refresh state ends before the result check, so a failed request still stops the
        // spinner.
        mPullToRefreshHelper.refreshComplete();
        mPullToRefreshHelper.showMore(true);
        int code = HttpUtils.getResultByJson(json);
        if (code != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(code, this));
            return;
        }
        ArmListEntry entry = mGson.fromJson(json, ArmListEntry.class);
        // A success reply with no record leaves the list and the more-state untouched.
        if (entry.getRecord() == null) {
            return;
        }
        // Replace or append is chosen from the request's own params, so each reply is handled by
        // what it asked for, whichever gesture sent it.
        if ("0".equals(params.getParams().get("fromtime"))) {
            mData.clear();
        }
        mData.addAll(entry.getRecord());
        mAdapter.notifyDataSetChanged();
        // For example, 30 rows back means another page may exist, while 12 means the end was
        // reached.
        mPullToRefreshHelper.setMore(entry.getRecord().size() >= PAGE);
        findViewById(R.id.empty_tv).setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
