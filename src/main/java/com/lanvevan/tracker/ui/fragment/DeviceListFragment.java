/*
 * Shows a customer's devices in an expandable list grouped by device group, filtered by All,
 * Online and Offline tabs, and keeps the list current by polling. A full load requests the
 * device-and-position list, stores the parsed entry, rebuilds the group-to-device map and the
 * adapter, and then starts a 30-second poll chain. Each poll fetches a monitor reply whose live
 * fields are copied into the matching stored devices, after which the list is redrawn and the next
 * poll is posted. lastLoadTime is state shared by loads, the poll runnable and onPause. In dealer
 * mode the customer comes from setCustomerInfoForBusiness and loads once at creation; otherwise it
 * follows the application's current customer account on each resume.
 */
package com.lanvevan.tracker.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.adapter.CustomerAdapter;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.common.ShareData;
import com.lanvevan.tracker.common.ShareDataHolder;
import com.lanvevan.tracker.model.CustomerDeviceAdnGpsEntry;
import com.lanvevan.tracker.model.SubCustomerEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.Device.DeviceFunctionsActivity;
import com.lanvevan.tracker.ui.base.BaseFragment;
import com.lanvevan.tracker.ui.customer.CustomerSearchActivity;
import com.lanvevan.tracker.ui.customer.CustomerTreeActivity;
import com.lanvevan.tracker.ui.customer.SearchActivity;
import com.lanvevan.tracker.ui.dealer.DealerDeviceFunctionsActivity;
import com.lanvevan.tracker.ui.dealer.DealerDeviceListActivity;
import com.lanvevan.tracker.utils.DeviceUtil;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.views.CustomTablayout;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class DeviceListFragment extends BaseFragment {
    private static final int TAB_INDEX_ALL = 0;
    private static final int TAB_INDEX_ONLINE = 1;
    private static final int TAB_INDEX_OFFLINE = 2;
    private static final String TAG = "DeviceListFragment";
    /**
     * 30000 ms, used both as the delay before a posted poll runs and as the elapsed time a poll
     * must exceed before it sends a request.
     */
    private static final int REFRESH_INTERVAL = 1000 * 30;
    private ExpandableListView mListView = null;
    private CustomerDeviceAdnGpsEntry mCustomDeviceEntry = null;
    private CustomerAdapter mAdapter = null;
    /**
     * Maps a group id to the devices shown under that group for the selected tab, and is rebuilt
     * by resetData on every redraw. Key 0 collects devices whose group id has no list of its own.
     * Each new adapter receives this same map object.
     */
    private HashMap<Integer, ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean>> mGroupDeviceMap;
    /**
     * Groups from the last full load, in reply order; the adapter's group positions index into
     * this list, which is why onChildClick can resolve a click through it.
     */
    private ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.GroupsBean> mGroupData;
    private CustomTablayout mTablayout = null;
    /**
     * Customer id sent with full loads and polls. In account mode, 0 means no load has happened
     * yet, so onResume takes the loading branch.
     */
    private long mCustomerId = 0;

    //for businsee
    private Boolean isFromBusiness = false; //默认false
    private long customerIdforBusiness = 0;
    private String customerNameforBusiness = "";
    /**
     * First visible row reported by the scroll listener, restored after each adapter rebuild so
     * polling does not jump the list back to the top; a tab change resets it to 0.
     */
    private int scrollItemIndex = 0;
    /**
     * -1 means paused, so a pending poll does nothing; 0 forces the next poll to send whatever
     * time has passed; any other value is when the last request was made.
     */
    long lastLoadTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Dealer mode is chosen only when the host is exactly DealerDeviceListActivity; a subclass
        // of it would compare unequal and get account mode.
        isFromBusiness = getActivity().getClass() == DealerDeviceListActivity.class;
        mView = inflater.inflate(R.layout.fragment_device, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and listeners must exist before any load, because onResponse and showPage use
        // mListView, mTablayout and the title views.
        iniView();
        if (isFromBusiness) {
            // Dealer mode loads only here, not in onResume, so setCustomerInfoForBusiness must be
            // called before the activity reaches this step, or the load is sent for customer 0
            // with an empty title.
            initLoad();
        }
    }

    /**
     * Records the request time so the poll chain that starts after the reply waits a full interval
     * before its first monitor request.
     */
    private void initLoad() {
        lastLoadTime = System.currentTimeMillis();
        setTitle(customerNameforBusiness);
        mCustomerId = customerIdforBusiness;
        loadCustomerDevicesAndGpsoneData(customerIdforBusiness);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "=app=onResume mHasRefreshMo: " + GpsApplication.mHasRefreshMo);
        Log.d(TAG, "=app=onResume mCustomerId: " + mCustomerId);
        Log.d(TAG, "=app=onResume getCustomAccInfo.getCustomerid : " + GpsApplication.getInstance().getCustomAccInfo().getCustomerid());

        if(!isFromBusiness) {
            // A repeat resume for the same account skips the full reload. For example, after a
            // refresh sets mHasRefreshMo to 1, the next resume still takes the else branch,
            // reloads and raises the counter to 2; later resumes for the same customer then skip
            // the full reload.
            if (GpsApplication.mHasRefreshMo >= 2 && mCustomerId != 0 &&
                    GpsApplication.getInstance().getCustomAccInfo().getCustomerid() == mCustomerId) {

                if (mDeviceEntry == null)
                {
                    // Setting 0 lifts the pause marker left by onPause and makes the posted poll
                    // send its request without checking elapsed time.
                    lastLoadTime = 0;
                    loadTrackAfters();
                }

            } else {
                // Switching to a different account, or a first resume, reloads the full list for
                // the application's current customer and bumps the shared counter.
                mCustomerId = GpsApplication.getInstance().getCustomAccInfo().getCustomerid();
                GpsApplication.mHasRefreshMo++;
                Log.d(TAG, "=app=onResume mHasRefreshMo: " + GpsApplication.mHasRefreshMo);
                lastLoadTime = System.currentTimeMillis();
                setTitle(ItStringUtil.safeToString(GpsApplication.getInstance().getCustomAccInfo().getDevicename()));
                Log.d(TAG, "=app=onResume beforeload mCustomerId: " + mCustomerId);
                loadCustomerDevicesAndGpsoneData(mCustomerId);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the fragment as paused so a poll already posted does nothing, also one posted with
        // 0 on resume. The next resume posts again.
        lastLoadTime = -1;
    }

    /**
     * Posts one poll to run after REFRESH_INTERVAL on the title view's handler. Each successful
     * full or monitor reply calls this again, so the polls form a chain rather than a repeating
     * timer. Repeated calls can leave several runnables pending, but each one checks lastLoadTime
     * when it runs, so only those that find the interval elapsed send a request.
     */
    void loadTrackAfters()
    {
        mTabsTitleTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();

                if(lastLoadTime == -1)
                    return;

                // Example: a load at time T sets lastLoadTime to T, and the runnable that runs at
                // T+30001 sends a poll. A refresh click at T+10000 moves lastLoadTime forward, so
                // a runnable running at T+30001 sees only 20001 ms elapsed and sends nothing.
                if(lastLoadTime == 0 || (now-lastLoadTime) > REFRESH_INTERVAL)
                {
                    lastLoadTime = now;
                    loadDataMonitor();
                }
            }
        }, REFRESH_INTERVAL);
    }

    /**
     * 获取监控设备列表
     */
    private void loadDataMonitor(){
        // The monitor request carries no outputdefaultgroup flag, unlike the full load; its reply
        // is used only for the live device fields and the server time, never for groups.
        HashMap<String, String> params = new HashMap<>();

        params.put("customerid", ItStringUtil.safeToString(mCustomerId));
        params.put("maptype", mShareData.getString("AppMap", "GOOGLE"));
        params.put("comefrom", "DeviceListFragment");
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlMonitor, params));
    }

    private void iniView() {
        iniTitleViews();

        setTitle(getStrByResId(R.string.target));

        // The back button is hidden only when the account explicitly reports no child customers; a
        // null haschild leaves it visible.
        if (GpsApplication.getInstance().getAccInfo() != null &&
                GpsApplication.getInstance().getAccInfo().getHaschild() != null &&
                !GpsApplication.getInstance().getAccInfo().getHaschild())
            hideBackView();
        mTablayout = (CustomTablayout) findView(R.id.custom_tablayout);

        mGroupDeviceMap = new HashMap<>();
        mGroupData = new ArrayList<>();

        // The adapter built here holds a null entry and empty lists until the first reply, and
        // updateUI replaces it after each reply.
        mAdapter = new CustomerAdapter(mCustomDeviceEntry, mGroupData, mGroupDeviceMap, getActivity());
        mListView = (ExpandableListView) findView(R.id.listview);
        // 去掉 group indicator
        mListView.setGroupIndicator(null);

        mListView.setAdapter(mAdapter);

        // In dealer mode the right button opens the sub-customer tree; in account mode it opens a
        // search, and the back button is repurposed to open the customer tree.
        if (isFromBusiness) {
            ((ImageView) mTabsRightView).setImageResource(R.drawable.selector_customers);
            mTabsRightView.setVisibility(View.VISIBLE);
            setOnClickByView(mTabsRightView);
        } else {
            ((ImageView) mTabsRightView).setImageResource(R.drawable.selector_search);
            mTabsRightView.setVisibility(View.VISIBLE);
            setOnClickByView(mTabsRightView);

            ((ImageView) mTabsBackView).setImageResource(R.drawable.selector_customers);
            setOnClickByView(mTabsBackView);
        }

        setOnClickById(R.id.lly_networkissue);
        setOnClickById(R.id.rly_refresh);
        setOnClickById(R.id.tv_refresh);
        mTablayout.setOnCusTabChangeListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Resolves the clicked row through the group's id in the map, which matches what
                // the adapter showed because both read the same map and group list.
                CustomerDeviceAdnGpsEntry.RecordBean.DataBean reqDevice = mGroupDeviceMap.get(mGroupData.get(groupPosition).getGroupid()).get(childPosition);
                GpsApplication.getInstance().setAccDeviceId(reqDevice.getDeviceid());
                Intent intent = null;
                if (isFromBusiness) {
                    intent = new Intent(getActivity(), DealerDeviceFunctionsActivity.class);
                } else {
                    intent = new Intent(getActivity(), DeviceFunctionsActivity.class);
                }
                intent.putExtra("deviceid", reqDevice.getDeviceid());
                intent.putExtra("devicename", reqDevice.getDevicename());
                intent.putExtra("imei", reqDevice.getImei());
                startActivity(intent);

                // Returning false leaves the click as not consumed by this listener.
                return false;
            }
        });


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i("DeviceListFragment", String.format("firstVisibleItem=%s,visibleItemCount=%s,totalItemCount=%s", firstVisibleItem, visibleItemCount, totalItemCount));
                scrollItemIndex = firstVisibleItem;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until a device list has been parsed, except while the network-issue
        // view shows, so its retry works after a failed first load.
        if (mCustomDeviceEntry == null && findView(R.id.lly_networkissue).getVisibility() != View.VISIBLE)
            return;
        switch (view.getId()) {
            case R.id.lly_networkissue:
            case R.id.rly_refresh:
            case R.id.tv_refresh:
                // A manual refresh stamps the time so a pending poll does not fire right after it,
                // and resetting mHasRefreshMo to 1 makes the next resume reload the full list once
                // more.
                lastLoadTime = System.currentTimeMillis();
                setTitle(isFromBusiness ? customerNameforBusiness : ItStringUtil.safeToString(GpsApplication.getInstance().getCustomAccInfo().getDevicename()));
                loadCustomerDevicesAndGpsoneData(mCustomerId);
                GpsApplication.mHasRefreshMo = 1;
                break;

            case R.id.tabs_back: {
                if (isFromBusiness)
                    break;
                SubCustomerEntry.RecordBean mCustomDetailBean = new SubCustomerEntry.RecordBean();
                // A null haschild is treated as true here, since only an explicit FALSE yields
                // false.
                mCustomDetailBean.setHaschild(!Boolean.FALSE.equals(GpsApplication.getInstance().getAccInfo().getHaschild()));
                mCustomDetailBean.setCustomerid((int) GpsApplication.getInstance().getAccInfo().getCustomerid());
                mCustomDetailBean.setName(GpsApplication.getInstance().getAccInfo().getDevicename());

                Intent intent = new Intent(getActivity(), CustomerTreeActivity.class);
                intent.putExtra("bean", mCustomDetailBean);
                startActivity(intent);
            }
            break;
            case R.id.tabs_right:
                if (isFromBusiness) {
                    SubCustomerEntry.RecordBean mCustomDetailBean = new SubCustomerEntry.RecordBean();
                    mCustomDetailBean.setHaschild(!Boolean.FALSE.equals(GpsApplication.getInstance().getAccInfo().getHaschild()));
                    mCustomDetailBean.setCustomerid((int) GpsApplication.getInstance().getAccInfo().getCustomerid());
                    mCustomDetailBean.setName(GpsApplication.getInstance().getAccInfo().getDevicename());

                    Intent intent = new Intent(getActivity(), CustomerTreeActivity.class);
                    intent.putExtra("bean", mCustomDetailBean);
                    intent.putExtra("action", "gotoViewSubCustomer");
                    startActivity(intent);
                    return;
                }

                // The search buttons do nothing until resetData has filled the map at least once.
                if (mGroupDeviceMap.size() == 0) {
                    return;
                }

                // Accounts without children hand the parsed device list to the search screen
                // through ShareDataHolder, together with the server time needed to work out device
                // status. Accounts with children, or with a null flag, open the general search
                // instead.
                if (Boolean.FALSE.equals(GpsApplication.getInstance().getAccInfo().getHaschild())) {
                    ShareDataHolder.setData("mGroupDeviceMap", mCustomDeviceEntry.getRecord().getData());

                    Intent intent = new Intent(getActivity(), CustomerSearchActivity.class);
                    intent.putExtra("servertime", mCustomDeviceEntry.getRecord().getServertime());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                }


                break;
        }
    }

    /**
     * 获取列表
     */
    private void loadCustomerDevicesAndGpsoneData(long customerId) {
        Log.d(TAG, "=app=loadCustomerDevicesAndGpsoneData mCustomerId: " + customerId);
        // The dialog is shown only for full loads; polls run silently, while onResponse and
        // onError hide it for every reply.
        if (mProssDialog != null)
            mProssDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("customerid", ItStringUtil.safeToString(customerId));
        // mShareData may still be null when the dealer load runs from onActivityCreated, so it is
        // created on demand here; loadDataMonitor does not do this because it only runs after a
        // full reply.
        if (mShareData == null)
            mShareData = new ShareData(getActivity());
        params.put("maptype", mShareData.getString("AppMap", "GOOGLE"));
        // Asks the server to include the default group, so devices without a named group still
        // have a group to appear under.
        params.put("outputdefaultgroup", "1");
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlCustomerDeviceAndGpsone, params));
    }


    @Override
    public void onResponse(String json, Call call, Response response, HttpPackageParams hpp) {
        super.onResponse(json, call, response, hpp);

        hideProssDialog();

        // A reply that arrives after the fragment is detached is dropped before any view or toast
        // is touched.
        if(getActivity()==null)
            return;

        // Any non-success result code is shown as a toast and ends handling, so the list and the
        // poll chain are left as they were.
        if (HttpUtils.getResultByJson(json) != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(json), getActivity()));
            return;
        }

        if (hpp.getUrl().equals(Constants.Urls.urlCustomerDeviceAndGpsone)) {

            FirebaseCrashlytics mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();
            String customerid = "" + GpsApplication.getInstance().getLoginAccountInfo().getCustomerid();

            mFirebaseCrashlytics.setCustomKey("key_customerid", customerid);
            // Only the reply's size goes to crash reports, not the devices' positions and ids.
            mFirebaseCrashlytics.setCustomKey("key_handleConfiguration", "" + json.length());
            mFirebaseCrashlytics.log("device list reply, " + json.length() + " chars");


            // The stored entry is replaced as a whole; any monitor updates merged into the
            // previous entry are discarded with it.
            mCustomDeviceEntry = mGson.fromJson(json, CustomerDeviceAdnGpsEntry.class);

            if (mCustomDeviceEntry == null || mCustomDeviceEntry.getRecord() == null)
                return;

            if (getActivity() == null)
                return;
            showPage(true);
            // Both containers are cleared in place rather than replaced, because the adapter holds
            // references to these same objects.
            mGroupDeviceMap.clear();
            mGroupData.clear();
            mGroupData.addAll(mCustomDeviceEntry.getRecord().getGroups());
            updateUI();
            loadTrackAfters();

        } else if (hpp.getUrl().equals(Constants.Urls.urlMonitor)) {

            // The monitor reply is parsed into the same model type, but only its server time and
            // per-device fields are read.
            CustomerDeviceAdnGpsEntry monitorEntry = mGson.fromJson(json, CustomerDeviceAdnGpsEntry.class);

            if(monitorEntry == null || monitorEntry.getRecord() == null || monitorEntry.getRecord().getData()==null)
            {
                return;
            }

            if (mCustomDeviceEntry == null)
                return;

            // The server time is copied because resetData compares each device's times against it
            // to work out status; without it, statuses would be judged against the older time.
            mCustomDeviceEntry.getRecord().setServertime(monitorEntry.getRecord().getServertime());

            // Each monitor device is matched by device id against the stored list, in a nested
            // loop costing monitor size times list size. Devices missing from the stored list are
            // ignored, and names, IMEIs and group ids are never changed by a poll.
            for(int i=0;i<monitorEntry.getRecord().getData().size();i++)
            {
                CustomerDeviceAdnGpsEntry.RecordBean.DataBean dataMo =  monitorEntry.getRecord().getData().get(i);
                if(mCustomDeviceEntry.getRecord().getData()==null)
                    break;
                for( int j = 0;j<mCustomDeviceEntry.getRecord().getData().size();j++)
                {
                    CustomerDeviceAdnGpsEntry.RecordBean.DataBean data =  mCustomDeviceEntry.getRecord().getData().get(j);

                    if(dataMo.getDeviceid() != data.getDeviceid())
                        continue;

                    data.setGpstime( dataMo.getGpstime() );
                    data.setSystime( dataMo.getSystime() );
                    data.setHearttime( dataMo.getHearttime() );
                    data.setLat( dataMo.getLat() );
                    data.setLng( dataMo.getLng() );
                    data.setSpeed( dataMo.getSpeed() );
                    data.setCourse( dataMo.getCourse() );
                    data.setStatus( dataMo.getStatus() );
                    data.setAccstatus( dataMo.getAccstatus() );
                    data.setAcctime( dataMo.getAcctime() );
                    data.setBattery( dataMo.getBattery() );
                    data.setChargestatus( dataMo.getChargestatus() );
                    data.setDefencestatus( dataMo.getDefencestatus() );
                    data.setDoorstatus( dataMo.getDoorstatus() );

                    data.setExternalpower( dataMo.getExternalpower() );
                    data.setOilpowerstatus( dataMo.getOilpowerstatus() );
                    data.setTemperature( dataMo.getTemperature() );
                    data.setAirconditionstatus( dataMo.getAirconditionstatus() );
                    data.setAirconditiontime( dataMo.getAirconditiontime() );
                    data.setHasobddata( dataMo.getHasobddata() );
                    data.setFuel( dataMo.getFuel() );
                    data.setFuelpercentage( dataMo.getFuelpercentage() );
                    data.setEngineidlestatus( dataMo.getEngineidlestatus() );
                    data.setEngineidlestarttime( dataMo.getEngineidlestarttime() );

                    break;
                }
            }
            updateUI();
            loadTrackAfters();
        }
    }


    /**
     * Only the filter changes on a tab switch, so the tab counts are left alone and the list
     * restarts from the top.
     */
    private void changeTab() {
        scrollItemIndex = 0;
        updateUI(false);
    }

    private void updateUI(boolean fillTabDeviceNum) {
        // The selected tab index picks the filter applied in resetData, where 0 is All, 1 is
        // Online and 2 is Offline.
        int tabIndex = mTablayout.getSelectIndex();
        resetData(tabIndex, fillTabDeviceNum);
        // A new adapter is built on every redraw, and it reads the map and group list that
        // resetData just refilled.
        mAdapter = new CustomerAdapter(mCustomDeviceEntry, mGroupData, mGroupDeviceMap, getActivity());
        mListView.setAdapter(mAdapter);
        // Every group is collapsed and then expanded, and finally left in the state given by its
        // own isOpen flag, so expansion follows that flag instead of the previous adapter.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            CustomerDeviceAdnGpsEntry.RecordBean.GroupsBean group = (CustomerDeviceAdnGpsEntry.RecordBean.GroupsBean) mAdapter.getGroup(i);
            boolean isOpen = group.isOpen();
            mListView.collapseGroup(i);
            mListView.expandGroup(i);
            if (isOpen)
                mListView.expandGroup(i);
            else
                mListView.collapseGroup(i);
        }

        // Any exception from restoring the scroll position is swallowed, leaving the list at its
        // default position.
        try{
            mListView.setSelection(scrollItemIndex);
        }catch (Exception ex){

        }

    }

    private void updateUI() {
        // Hands the newest parsed entry to the current adapter before the redraw, which also
        // refills the tab counts.
        mAdapter.setmCustomDeviceEntry(mCustomDeviceEntry);
        updateUI(true);
    }


    /**
     * 根据当前选中的tab重置数据源
     */
    private void resetData(int tabIndex, boolean needFillTabNum) {
        if (mCustomDeviceEntry == null)
            return;
        // New per-group lists are created on every call, so devices from a previous filter never
        // linger. The counts always cover every device, whichever tab is selected.
        ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean> root = new ArrayList<>();
        mGroupDeviceMap.put(0, root);
        for (int i = 0; i < mCustomDeviceEntry.getRecord().getGroups().size(); i++) {
            CustomerDeviceAdnGpsEntry.RecordBean.GroupsBean groupsBean = mCustomDeviceEntry.getRecord().getGroups().get(i);
            ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean> list = new ArrayList<>();
            mGroupDeviceMap.put(groupsBean.getGroupid(), list);
        }
        // A null device list still clears the groups and shows zero on all three tabs.
        if (mCustomDeviceEntry.getRecord().getData() == null) {
            if (needFillTabNum) {
                fillTabDeviceNumber(0, 0, 0);
            }
            return;
        }

        int online = 0;
        int offline = 0;
        for (int i = 0; i < mCustomDeviceEntry.getRecord().getData().size(); i++) {
            CustomerDeviceAdnGpsEntry.RecordBean.DataBean dataBean = mCustomDeviceEntry.getRecord().getData().get(i);
            int deviceStatus = DeviceUtil.getStatus(dataBean.getSystime(), dataBean.getHearttime(), mCustomDeviceEntry.getRecord().getServertime(),
                    dataBean.getSpeed(), dataBean.getOverspeed(), dataBean.isValidate(), dataBean.getEngineidlestatus());
            int groupId = dataBean.getGroupid();
            // Online requires a valid device with status 2, 3, 5 or 7; Offline takes status 0, 1
            // or 6, or any invalid device. A valid device with status 4 is counted under All only
            // and is listed on neither of the other two tabs.
            if (tabIndex == TAB_INDEX_ALL/*全部*/ ||
                    (tabIndex == TAB_INDEX_ONLINE/*在线*/ && dataBean.isValidate() && (deviceStatus == 2 || deviceStatus == 7 || deviceStatus == 3 || deviceStatus == 5)) ||
                    (tabIndex == TAB_INDEX_OFFLINE && (deviceStatus == 0 || deviceStatus == 1 || deviceStatus == 6 || dataBean.isValidate() == false))/*离线*/
            ) {
                ArrayList<CustomerDeviceAdnGpsEntry.RecordBean.DataBean> list = mGroupDeviceMap.get(groupId);
                if (list == null) {
                    // A device whose group id has no list falls back to the catch-all list under
                    // key 0.
                    mGroupDeviceMap.get(0).add(dataBean);
                } else {
                    list.add(dataBean);
                    mGroupDeviceMap.put(groupId, list);
                }
            }
            //统计各个类型设备的数量
            if (!dataBean.isValidate() || deviceStatus == 0 || deviceStatus == 1 || deviceStatus == 6/*离线*/) {
                // This branch is checked first, so an invalid device counts as offline even when
                // its status would count as online.
                offline++;
            } else if (deviceStatus == 2 || deviceStatus == 3 || deviceStatus == 5 || deviceStatus == 7) {
                online++;
            }
        }
        if (needFillTabNum) {
            // The All count is the full device list size, which can exceed online plus offline
            // when some statuses fall into neither set.
            fillTabDeviceNumber(mCustomDeviceEntry.getRecord().getData().size(), online, offline);
        }
    }

    private void fillTabDeviceNumber(int all, int online, int offline) {
        // Builds one string such as All[5],,Online[3],,Offline[2], with the three titles separated
        // by double commas, for setTitles to apply to the tabs.
        String tabTitles = String.format("%s[%d],,%s[%d],,%s[%d]", getStrByResId(R.string.all), all, getStrByResId(R.string.online),
                online, getStrByResId(R.string.offline), offline);
        mTablayout.setTitles(tabTitles);
    }

    @Override
    public void onError(Call call, Response response, Throwable throwable, HttpPackageParams hpp) {
        hideProssDialog();

        if (!isAdded())
            return;

        // Failures of polls, track, address, unread-count and geocoding requests are ignored, so a
        // missed poll leaves the current list on screen.
        if (hpp.getUrl().equals(Constants.Urls.urlMonitor) || hpp.getUrl().equals(Constants.Urls.urlDeviceTrack) || hpp.getUrl().equals(Constants.Urls.urlProtrackAddress) ||
                hpp.getUrl().equals(Constants.Urls.urlUnreadAlarmNumber) || hpp.getUrl().equals(Constants.Urls.urlMessageUnreadCount) || hpp.getUrl().equals("https://maps.google.com/maps/api/geocode/json?language=en&sensor=true")) {
            /*do nothing*/
        } else if (hpp.getUrl().equals(Constants.Urls.urlUserLogin) || hpp.getUrl().equals(Constants.Urls.urlCustomerDeviceAndGpsone)) {
            // Only connection-type failures of login or full-load requests switch to the
            // network-issue page; other exceptions for those requests change nothing on screen.
            if (throwable instanceof SocketTimeoutException || throwable instanceof SocketException ||
                    throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
                showShortToast(getStrByResId(R.string.netError));

                showPage(false);

            }
        }
    }

    /**
     * Exactly one of two states is shown: the tabs, list and divider, or the network-issue view
     * whose click retries the full load.
     */
    private void showPage(boolean isNetworkOk) {
        if (!isNetworkOk) {
            findView(R.id.custom_tablayout).setVisibility(View.GONE);
            findView(R.id.listview).setVisibility(View.GONE);

            findView(R.id.tab_spliter).setVisibility(View.GONE);

            findView(R.id.lly_networkissue).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.custom_tablayout).setVisibility(View.VISIBLE);
            findView(R.id.listview).setVisibility(View.VISIBLE);

            findView(R.id.tab_spliter).setVisibility(View.VISIBLE);

            findView(R.id.lly_networkissue).setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before onActivityCreated, because initLoad reads these two fields there and
     * dealer mode never reloads on resume.
     */
    public void setCustomerInfoForBusiness(long customerId, String customerName) {
        customerIdforBusiness = customerId;
        customerNameforBusiness = customerName;
    }
}
