/*
 * Shows the alarm list with pull-down refresh and pull-up paging, and lets the user open an alarm,
 * delete one by long press, delete all or mark all as read. Every server call goes through
 * mOkgoUtil with this fragment as the receiver. Every reply arrives in onResponse, which tells
 * replies apart by URL and by the "alarmids" parameter. mData is the list the rows come from: list
 * replies replace or extend it, and a single delete removes from it locally. Mark-all-read or
 * delete-all replies trigger a reload from the first page, and paging uses the receive time of the
 * last row as its cursor.
 */
package com.lanvevan.tracker.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.adapter.ArmListAdapter;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.model.ArmListEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseFragment;
import com.lanvevan.tracker.ui.customer.ArmSettingActivity;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.utils.LogUtil;
import com.lanvevan.tracker.utils.MapUtil;
import com.lanvevan.tracker.views.pulltorefresh.OnDownUpListener;
import com.lanvevan.tracker.views.pulltorefresh.PullToRefreshHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 报警信息
 */
public class AlarmFragment extends BaseFragment {

    private static final String TAG = "AlarmFragment";

    private PullToRefreshHelper mPullToRefreshHelper;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Rows on screen in the order the server sent them. Handed to the adapter in iniView and
     * edited in place, with each edit followed by notifyDataSetChanged.
     */
    private List<ArmListEntry.RecordBean> mData;
    private ArmListAdapter mAdapter = null; //列表的适配器
    /**
     * Used both as the page size sent to the server and as the end test: a page shorter than this
     * means there is nothing more to load.
     */
    private int mOnePageCount = 30;

    /**
     * Panel holding the read-all and delete-all actions. The title's right button toggles it, and
     * it is hidden after either action.
     */
    private RelativeLayout rlyOperation = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "3  --  onCreateView()");
        // The inflated view is kept in mView. iniView runs later, from onActivityCreated, once
        // this view has been returned.
        mView = inflater.inflate(R.layout.fragment_arm, container,
                false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        iniView();
    }

    private void iniView() {
        iniTitleViews();
        setTitle(getStrByResId(R.string.alarm));
        // The right title button becomes an icon that opens and closes the operation panel. The
        // left one opens alarm settings (see onClick).
        mTabsRightView.setVisibility(View.VISIBLE);
        ((ImageView) mTabsRightView).setImageResource(R.drawable.operation);
        setOnClickByView(mTabsRightView);
        setOnClickByView(findView(R.id.tv_readall));
        setOnClickByView(findView(R.id.tv_deleteall));
        rlyOperation = (RelativeLayout) findView(R.id.rly_alarmoperation);
        setOnClickByView(rlyOperation);
        //左键
        ((ImageView) mTabsBackView).setImageResource(R.drawable.selector_arm_title_setting);
        setOnClickByView(mTabsBackView);
        setOnClickByView(findView(R.id.rly_readall));
        setOnClickByView(findView(R.id.rly_deleteall));
        mData = new ArrayList<>();
        // The adapter must exist before iniPullToRefresh, which attaches it to the list.
        mAdapter = new ArmListAdapter(mData, getActivity());
        iniPullToRefresh();
    }

    private void iniPullToRefresh() {
        mPtrFrame = (PtrClassicFrameLayout) findView(R.id.rotate_header_list_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        ListView listView = (ListView) findView(R.id.rotate_header_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the alarm's detail screen with its alarm id and customer id as extras.
                if (mData != null && mData.get(position) != null) {
                    ArmListEntry.RecordBean record = mData.get(position);
                    Intent mIntent = MapUtil.buildIntentByMap(getActivity(), 4);
                    mIntent.putExtra("id", record.getAlarmid());
                    mIntent.putExtra("customerid", record.getCustomerid());
                    startActivity(mIntent);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The record is captured now. On confirm, that record is removed without waiting
                // for the server's reply, so the list changes at once even if the delete later
                // comes back with an error toast.
                final ArmListEntry.RecordBean oneAlarm = mData.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getStrByResId(R.string.deleteAllAlarmTip));
                builder.setTitle(getStrByResId(R.string.message));
                builder.setPositiveButton(getStrByResId(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        queryDeleteAlarm(oneAlarm.getAlarmid());
                        // Removes by object, not by position, so the row captured at long press is
                        // the one removed.
                        mData.remove(oneAlarm);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton(getStrByResId(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
                // Returning true consumes the long press, so the same touch does not also open the
                // detail screen.
                return true;
            }
        });

        mPullToRefreshHelper = new PullToRefreshHelper(mPtrFrame,
                new OnDownUpListener() {
                    @Override
                    public void onDown() {
                        LogUtil.e("进入下拉刷新......");
                        // Refresh always asks for the first page. A "0" cursor is what onResponse
                        // checks to replace the list rather than append to it.
                        loadData(ItStringUtil.safeToString(0));
                    }

                    @Override
                    public void onUp() {
                        LogUtil.e("进入上滑加载......");
                        if (mData.size() > 0) {
                            // The next page starts at the receive time of the last row shown: if
                            // that time is T, the request sends fromtime=T and the reply is
                            // appended. An empty list falls back to the first page.
                            loadData(ItStringUtil.safeToString(mData.get(mData.size() - 1).getReceivetime()));
                        } else {
                            loadData(ItStringUtil.safeToString(0));
                        }
                    }
                });
        listView.setAdapter(mAdapter);
        // Load-more stays off until a reply arrives. onResponse turns it back on after every
        // reply.
        mPullToRefreshHelper.showMore(false);
        mPullToRefreshHelper.autoRefresh();
    }

    /**
     * Single-id form of the bulk delete; it sends the same request with a one-element array.
     */
    private void queryDeleteAlarm(long id) {
        long[] ids = {id};
        queryDeleteAlarm(ids);
    }

    private void queryDeleteAlarm(long[] ids) {
        // A null or empty array returns before the progress dialog is shown, so nothing is left
        // waiting for a reply.
        if (ids == null || ids.length == 0) {
            return;
        }
        // Joins the ids with commas and no trailing comma, e.g. {5, 9, 12} becomes "5,9,12".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            stringBuilder.append(ids[i]);
            if (i < ids.length - 1) {
                stringBuilder.append(",");
            }
        }
        mProssDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("alarmids", stringBuilder.toString());
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlDeleteAlarm, params));
    }

    private void queryDeleteAll() {
        mProssDialog.show();
        HashMap<String, String> requestParamsMap = new HashMap<String, String>();
        // Same delete URL with "-1" as the id list. onResponse checks for this value and reloads
        // the list after the reply.
        requestParamsMap.put("alarmids", "-1");
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlDeleteAlarm, requestParamsMap));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rly_alarmoperation:
                // Tapping the panel itself or the right title button flips its visibility.
                if (rlyOperation.getVisibility() == View.VISIBLE) {
                    rlyOperation.setVisibility(View.GONE);
                } else {
                    rlyOperation.setVisibility(View.VISIBLE);
                }
                break;
            //右功能键
            case R.id.tabs_right:
            case R.id.tabs_right1:
                if (rlyOperation.getVisibility() == View.VISIBLE) {
                    rlyOperation.setVisibility(View.GONE);
                } else {
                    rlyOperation.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tabs_back:
                Intent intent = new Intent(getActivity(), ArmSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.tabs_right_tv:
                // Shows the progress dialog here and again inside queryReadAllAlarms. The
                // hideProssDialog call in onResponse closes it.
                mProssDialog.show();
                queryReadAllAlarms();
                break;
            case R.id.tv_readall:
            case R.id.rly_readall:
                queryReadAllAlarms();
                // The panel closes as soon as the request is sent, not when the reply comes.
                rlyOperation.setVisibility(View.GONE);
                break;
            case R.id.tv_deleteall:
            case R.id.rly_deleteall:
                // Only opens the confirm dialog; deleteAllAlarms closes the panel itself.
                deleteAllAlarms();
                break;
            default:
                break;
        }
    }

    private void deleteAllAlarms() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getStrByResId(R.string.deleteAllAlarmTip));
        builder.setTitle(getStrByResId(R.string.message));
        builder.setPositiveButton(getStrByResId(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Sends the delete and a first-page reload together, without waiting for the
                // delete's reply. The delete reply then triggers one more first-page reload in
                // onResponse.
                queryDeleteAll();
                loadData("0");
            }
        });
        builder.setNegativeButton(getStrByResId(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
        // Runs right after the dialog is shown, so the panel closes whatever the user then picks.
        rlyOperation.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, this.getClass().getName() + "返回值" + hidden);
    }

    private void loadData(String fromTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromtime", fromTime);
        // fromtime and count together define one page, e.g. fromtime=0 and count=30 ask for the
        // first page of up to 30 rows.
        params.put("count", mOnePageCount + "");
        params.put("datatype", "1");
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlAlarmList, params));
    }

    // 全部标记为已读
    private void queryReadAllAlarms() {
        mProssDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // Mark-all-read sends no parameters. Its reply reloads the list from the first page.
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlClearallalarm, params));
    }

    @Override
    public void onResponse(String json, Call call, Response response, HttpPackageParams httpPackage) {
        super.onResponse(json, call, response, httpPackage);
        // Every reply, of any kind and with any result code, stops the refresh header, re-enables
        // load more and hides the progress dialog before the code is checked.
        mPullToRefreshHelper.refreshComplete();
        mPullToRefreshHelper.showMore(true);
        hideProssDialog();
        if (HttpUtils.getResultByJson(json) == Constants.Config.NET_SUCCESS_CODE) {
        } else {
            //其它错误
            String errorStr = ErrorUtil.getStrByCode(HttpUtils.getResultByJson(json), getActivity());
            showShortToast(errorStr);
            // On error the method stops here, so no reload or list change follows.
            return;
        }
        if (httpPackage.getUrl().equals(Constants.Urls.urlAlarmList)) {
            // A null bean or a null record list leaves the list, paging state and empty hint
            // untouched.
            ArmListEntry bean = mGson.fromJson(json, ArmListEntry.class);
            if (bean != null && bean.getRecord() != null) {
                // Only a first-page request (fromtime "0") replaces the list. Later pages are
                // appended, and an empty later page changes nothing.
                if ((httpPackage.getParams().get("fromtime")).equals("0")) {
                    mData.clear();
                    mData.addAll(bean.getRecord());
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (bean.getRecord().size() > 0) {
                        mData.addAll(bean.getRecord());
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // A page of 12 rows turns load more off. A full page of 30 leaves it on, so the
                // next pull up may come back empty and only then turn it off.
                if (bean.getRecord().size() < mOnePageCount) {
                    mPullToRefreshHelper.setMore(false);
                } else {
                    mPullToRefreshHelper.setMore(true);
                }
                // The empty hint follows the whole list, not the last page, so an empty later page
                // keeps the earlier rows visible.
                if (mData.size() == 0) {
                    findView(R.id.empty_tv).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.empty_tv).setVisibility(View.GONE);
                }
            }
        } else if (httpPackage.getUrl().equals(Constants.Urls.urlClearallalarm) || "-1".equals(httpPackage.getParams().get("alarmids"))) {
            // After mark-all-read or delete-all the list is reloaded from the start so the rows
            // show the new state. A single delete keeps the row removed locally.
            loadData(ItStringUtil.safeToString(0));
        }
    }

}
