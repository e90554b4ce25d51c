/*
 * Shows one customer's direct sub-customers in a list and lets the user either drill down, pick
 * one as the active account, or search the whole customer tree. iniData reads the launch extras
 * ("action" and "bean") before iniView builds the screen from them and requests the first page of
 * children. Both the child load and the search are sent through mOkgoUtil, and their results come
 * back in onResponse, which tells them apart by URL and replaces the shared mData list behind the
 * adapter. Every drill-down opens a new instance of this same screen and passes on the same
 * action, so the chosen mode holds at each level.
 */
package com.lanvevan.tracker.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.adapter.SubCustomerAdapter;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.model.CustomAccountEntry;
import com.lanvevan.tracker.model.SubCustomerEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.ui.dealer.CustomerFunctionsActivity;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.ItStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 经销商-->用户树形结构界面
 *
 */
public class CustomerTreeActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListview;
    /**
     * Customer whose children are listed; it comes from the "bean" extra and must be set before
     * iniView runs, because the title, the first load and the clear button all read it.
     */
    private SubCustomerEntry.RecordBean mCustomerBean = null;                    //当前查看的客户信息
    private SubCustomerEntry.RecordBean mDefaultBean = null;                     //默认客户信息
    /**
     * Backing list of the adapter; each load or search clears it and refills it in place, so the
     * adapter always sees the same list object.
     */
    private ArrayList<SubCustomerEntry.RecordBean> mData = null;                 //查询子客户属性数据
    private SubCustomerAdapter adapter = null;                                   //子客户属性适配器
    /**
     * "gotoViewSubCustomer" makes a row click open that customer's functions; any other value
     * makes a row click store the customer as the active account.
     */
    private String action;                                                       //子客户查看或者选择（可跳转页面）
    private EditText etSearchContent;                                            //搜索客户输入名称
    /**
     * Search text is trimmed before this check, so "ab" is sent but " a " counts as one character
     * and is rejected.
     */
    private final int MIN_SEARCH_KEY = 2;
    private TextView tvNoData;
    private TextView tvClear;

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_customer_tree);
        // Without extras, action and mCustomerBean keep their defaults.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            action = bundle.getString("action", "");
            mCustomerBean = (SubCustomerEntry.RecordBean) getIntent().getSerializableExtra("bean");
        }
        mDefaultBean = new SubCustomerEntry.RecordBean();
        // The stored customer id is a long and is narrowed to int here.
        mDefaultBean.setCustomerid((int) mShareDataUser.getLong("customerid", 0L));
        mDefaultBean.setName(mShareDataUser.getString("devicename", ""));
        mDefaultBean.setHaschild(mShareDataUser.getBoolean("hasChild", false));
    }

    @Override
    protected void iniView() {
        super.iniView();
        ((TextView) findViewById(R.id.tabs_title)).setText(mCustomerBean.getName() + "");
        ((TextView) findViewById(R.id.tabs_right_tv)).setText(getStrByResId(R.string.cancel));
        // At the logged-in customer's own level the heading shows the account's device name
        // instead of the customer record's name.
        if (GpsApplication.getInstance().getAccInfo().getCustomerid() == mCustomerBean.getCustomerid()) {   // 默认标题显示当前登录用户
            ((TextView) findViewById(R.id.tv_title)).setText(GpsApplication.getInstance().getAccInfo().getDevicename());
        } else {
            ((TextView) findViewById(R.id.tv_title)).setText(ItStringUtil.safeToString(mCustomerBean.getName()));
        }
        findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the heading picks the customer being viewed as the active account; at
                // the logged-in level the login account's own id, child flag and name are restored
                // instead.
                if (GpsApplication.getInstance().getAccInfo().getCustomerid() == mCustomerBean.getCustomerid()) {// 如果等于当前登录用户,返回最初始信息
                    CustomAccountEntry accInfo = GpsApplication.getInstance().getAccInfo();
                    GpsApplication.getInstance().setmCustomAccountInfo(accInfo.getCustomerid(), accInfo.getHaschild(), ItStringUtil.safeToString(accInfo.getDevicename()));
                } else {
                    GpsApplication.getInstance().setmCustomAccountInfo(mCustomerBean.getCustomerid(), mCustomerBean.getHaschild(), ItStringUtil.safeToString(mCustomerBean.getName()));
                }
                Log.d("TAG", "=gps=onClick: " + GpsApplication.getInstance().getAccInfo().getDevicename());
                // Closes the tree screens by class rather than just this one, so a selection made
                // several levels deep also leaves the tree.
                GpsApplication.getInstance().FinishActivityByClass(CustomerTreeActivity.class);
            }
        });
        findViewById(R.id.tabs_right_tv).setVisibility(View.VISIBLE);

        etSearchContent = (EditText) findViewById(R.id.et_search);
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a query; returning false for other
                // actions lets the system handle them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    querySearchCustomer();
                    return true;
                } else {
                    return false;
                }
            }
        });
        tvNoData = (TextView) findViewById(R.id.empty_tv);
        tvNoData.setVisibility(View.GONE);
        tvClear = (TextView) findViewById(R.id.tv_clear);
        setOnClickByView(tvClear);
        mListview = (ListView) findViewById(R.id.listview);
        mData = new ArrayList<SubCustomerEntry.RecordBean>();

        adapter = new SubCustomerAdapter(mData, this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter stores each row's position in the clicked view's tag, and it is used
                // directly as an index into mData.
                int index = (int) view.getTag();
                SubCustomerEntry.RecordBean bean = mData.get(index);
                // Drilling down opens another copy of this screen for the child and passes on the
                // current action, so the mode is kept at every level.
                Intent intent = new Intent(CustomerTreeActivity.this,
                        CustomerTreeActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("action", action);
                startActivity(intent);
            }
        });
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                SubCustomerEntry.RecordBean bean = mData.get(position);
                if (action.equals("gotoViewSubCustomer")) {
                    Intent intent = new Intent(CustomerTreeActivity.this,
                            CustomerFunctionsActivity.class);

                    intent.putExtra("customerid", bean.getCustomerid());
                    intent.putExtra("customername", ItStringUtil.safeToString(bean.getName()));
                    intent.putExtra("haschild", bean.getHaschild());

                    startActivity(intent);
                    // This screen is finished after opening the functions screen, so going back
                    // does not return to this tree level.
                    finish();
                } else {// 保存选中客户的ID和名称并关闭界面
                    GpsApplication.getInstance().setmCustomAccountInfo(bean.getCustomerid(), bean.getHaschild(), ItStringUtil.safeToString(bean.getName()));
                    GpsApplication.getInstance().FinishActivityByClass(CustomerTreeActivity.class);
                }
            }
        });
        loadData(mCustomerBean.getCustomerid());
    }

    /**
     * Cancel closes the tree screens without changing the active account.
     */
    public void onTitleRightTextListener(View view) {//右侧按钮为点击后关闭界面
        GpsApplication.getInstance().FinishActivityByClass(CustomerTreeActivity.class);
    }

    /* 当前客户下所有子客户接口数据 */
    private void loadData(int customerId) {
        // The progress dialog stays up until onResponse hides it.
        mProssDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("customerid", customerId + "");
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlSubCustomer, map));
    }

    /* 搜索客户接口数据 */
    private void querySearchCustomer() {
        String mSearchStr = etSearchContent.getText().toString().trim();
        if (TextUtils.isEmpty(mSearchStr) || mSearchStr.length() < MIN_SEARCH_KEY) {
            showShortToast(getStrByResId(R.string.inputLen2));
            return;
        }
        mProssDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", mSearchStr);
        // The fixed type "1" goes with every search; what it selects is decided by the server.
        map.put("type", "1");
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlSearchCustomerTree, map));
    }

    public void setOnClickByView(View view) {
        view.setOnClickListener(this);
    }

    /**
     * 接口响应数据
     */
    @Override
    public void onResponse(String data, Call call, Response response, HttpPackageParams httpPackageParams) {
        super.onResponse(data, call, response, httpPackageParams);
        // The dialog is hidden before any check, so a failed or empty reply does not leave it
        // showing.
        hideProssDialog();
        // A non-success result code is turned into a message by ErrorUtil, and the current list is
        // left as it was.
        if (HttpUtils.getResultByJson(data) != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(data), this));
            return;
        }
        if (httpPackageParams.getUrl().equals(Constants.Urls.urlSubCustomer)) {// 子客户模块返回的所有
            SubCustomerEntry subCustomerEntry = mGson.fromJson(data, SubCustomerEntry.class);
            // A reply with no record list keeps the previous rows on screen.
            if (subCustomerEntry == null || subCustomerEntry.getRecord() == null)
                return;
            mData.clear();
            mData.addAll(subCustomerEntry.getRecord());
            adapter.notifyDataSetChanged();
        } else if (httpPackageParams.getUrl().equals(Constants.Urls.urlSearchCustomerTree)) {
            SubCustomerEntry subCustomerEntry = mGson.fromJson(data, SubCustomerEntry.class);
            if (subCustomerEntry == null || subCustomerEntry.getRecord() == null)
                return;
            mData.clear();
            mData.addAll(subCustomerEntry.getRecord());
            adapter.notifyDataSetChanged();
            // Only a search hides the keyboard here, because a search is always started from the
            // input field.
            controlSoftInputPanel();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clearing hides the keyboard, empties the search box and reloads the viewed customer's
        // children, which puts back the list the search replaced.
        if (id == R.id.tv_clear) {
            controlSoftInputPanel();
            etSearchContent.setText("");
            loadData(mCustomerBean.getCustomerid());
        }
    }

    private void controlSoftInputPanel() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(etSearchContent.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
