/*
 * Each level is a new instance of this activity, showing the sub-customers of its "bean" customer,
 * loaded from subcustomer. The title row and list rows store a pick in GpsApplication, while a
 * row's arrow starts another level with that row's bean. A pick or Cancel asks GpsApplication to
 * finish every instance of this class, so the whole stack of levels closes together.
 */
package com.lanvevan.tracker.ui.dealer;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.adapter.SubCustomerAdapter;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.model.SubCustomerEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.ItStringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Picks a customer in the tree below the "bean" customer: the title row picks this level, a row
 * picks that customer and its arrow opens the next level. The pick goes to
 * GpsApplication.setChoosedCustomer and every level closes.
 */
public class CustomerTreeChooseActivity extends BaseActivity {
    /**
     * The customer this level shows; it is read from the "bean" extra and is never null after
     * iniView.
     */
    private SubCustomerEntry.RecordBean mCustomerBean;
    private final ArrayList<SubCustomerEntry.RecordBean> mData = new ArrayList<>();
    private SubCustomerAdapter adapter;

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_customer_tree_choose);
        // The "bean" extra is required: its name and customerid are read below without a null
        // check.
        mCustomerBean = (SubCustomerEntry.RecordBean) getIntent().getSerializableExtra("bean");
        ((TextView) findViewById(R.id.tabs_title)).setText(ItStringUtil.safeToString(mCustomerBean.getName()));
        ((TextView) findViewById(R.id.tabs_right_tv)).setText(getStrByResId(R.string.cancel));
        findViewById(R.id.tabs_right_tv).setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(ItStringUtil.safeToString(mCustomerBean.getName()));
        // Tapping the title row picks this level's own customer rather than one below it.
        tvTitle.setOnClickListener(v -> choose(mCustomerBean));

        adapter = new SubCustomerAdapter(mData, this, v -> {
            Intent intent = new Intent(this, CustomerTreeChooseActivity.class);
            // The arrow view's tag is cast to int and used as the index into mData. The bean at
            // that index is passed on as the next level's "bean".
            intent.putExtra("bean", mData.get((int) v.getTag()));
            startActivity(intent);
        });
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        // Tapping a row picks that customer even if it has its own sub-customers.
        listView.setOnItemClickListener((parent, view, position, id) -> choose(mData.get(position)));

        mProssDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("customerid", mCustomerBean.getCustomerid() + "");
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlSubCustomer, map));
    }

    private void choose(SubCustomerEntry.RecordBean bean) {
        // A null name is stored through safeToString rather than as the name itself.
        GpsApplication.getInstance().setChoosedCustomer(bean.getCustomerid(), ItStringUtil.safeToString(bean.getName()));
        GpsApplication.getInstance().FinishActivityByClass(CustomerTreeChooseActivity.class);
    }

    public void onTitleRightTextListener(View view) {
        GpsApplication.getInstance().FinishActivityByClass(CustomerTreeChooseActivity.class);
    }

    @Override
    public void onResponse(String data, Call call, Response response, HttpPackageParams params) {
        super.onResponse(data, call, response, params);
        hideProssDialog();
        // On an error code the text is shown and the list keeps whatever it held.
        if (HttpUtils.getResultByJson(data) != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(data), this));
            return;
        }
        SubCustomerEntry entry = mGson.fromJson(data, SubCustomerEntry.class);
        if (entry != null && entry.getRecord() != null) {
            // Clearing first makes each reply replace the list rather than append to it.
            mData.clear();
            mData.addAll(entry.getRecord());
            adapter.notifyDataSetChanged();
        }
    }
}
