/*
 * Moves one customer under another. Two rows each open a customer picker, the screen reads the
 * pick back when it resumes, and the Done title button sends the move request. The picker and this
 * screen share state through the application's chosen-customer slot and a stored choose-type value
 * that tells onResume which field the pick fills. iniView clears the slot to 0, finish resets it
 * to the logged-in account, and a successful move shows a toast and finishes.
 */
package com.lanvevan.tracker.ui.dealer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.model.SubCustomerEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.ErrorUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class CustomerMoveActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Stored before each picker opens so onResume knows which field the pick belongs to; onResume
     * reads it with MOVETO as the default.
     */
    private static final int CUSTOMER_CHOOSE_TYPE_CUSTOMER = 1;
    private static final int CUSTOMER_CHOOSE_TYPE_MOVETO = 2;
    private static final String CUSTOMER_CHOOSE_TYPE_KEY = "CUSTOMER_CHOOSE_TYPE";

    private TextView tvCustomerName;
    private TextView tvTargetCustomerName;

    private String customerName;
    private int customerId;
    /**
     * Stays 0 until a target is picked, and queryMoveCustomer treats 0 as nothing selected.
     */
    private int targetCustomerId;
    private String targetCustomerName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras give 0 and an empty name, and a missing bundle leaves both fields at
            // their defaults.
            customerId = bundle.getInt("customerid", 0);
            customerName = bundle.getString("customername", "");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void iniData()
    {
        super.iniData();

    }

    @Override
    protected void iniView()
    {
        super.iniView();

        setContentView(R.layout.activity_customer_move);
        ((TextView) findViewById(R.id.tabs_title)).setText(getString(R.string.customerMove));

        ((TextView) findViewById(R.id.tabs_right_tv)).setText(getString(R.string.done));
        findViewById(R.id.tabs_right_tv).setVisibility(View.VISIBLE);

        tvTargetCustomerName = (TextView) findViewById(R.id.tv_target_customername);

        tvCustomerName = (TextView) findViewById(R.id.tv_customername);
        tvCustomerName.setText(customerName);

        setOnClickByView(findViewById(R.id.rly_movetocustomer));
        setOnClickByView(findViewById(R.id.rly_customerinfo));

        // Clears the shared slot so the first onResume finds id 0 and no leftover pick.
        GpsApplication.getInstance().setChoosedCustomer(0, "");
    }

    public void setOnClickByView(View v)
    {
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Both rows open the picker at the logged-in account's tree, whichever field is being
        // chosen.
        SubCustomerEntry.RecordBean bean = new SubCustomerEntry.RecordBean();
        bean.setHaschild(GpsApplication.getInstance().getLoginAccountInfo().getHaschild());
        bean.setCustomerid((int) GpsApplication.getInstance().getLoginAccountInfo().getCustomerid());
        bean.setName(GpsApplication.getInstance().getLoginAccountInfo().getDevicename());

        Intent intent = new Intent(this, CustomerTreeChooseActivity.class);
        intent.putExtra("bean", bean);

        switch (v.getId()) {
        case R.id.rly_customerinfo: // choose selected customer
            mShareDataUser.setInt(CUSTOMER_CHOOSE_TYPE_KEY, CUSTOMER_CHOOSE_TYPE_CUSTOMER);
            // A picker left without a choice returns the field's own customer, not the last pick.
            GpsApplication.getInstance().setChoosedCustomer(customerId, customerName);
            startActivity(intent);
            break;

        case R.id.rly_movetocustomer: // choose customer, to move to
            mShareDataUser.setInt(CUSTOMER_CHOOSE_TYPE_KEY, CUSTOMER_CHOOSE_TYPE_MOVETO);
            // Seeding the slot with the current target means a picker left unchanged returns the
            // same target; before any pick that is 0 and null.
            GpsApplication.getInstance().setChoosedCustomer(targetCustomerId, targetCustomerName);
            startActivity(intent);
            break;
        }

    }

    public void onTitleRightTextListener(View v)
    {
        queryMoveCustomer();
    }

    private void queryMoveCustomer()
    {
        // Only the target is checked, and the source id is sent as it stands.
        if (targetCustomerId == 0) {
            showShortToast(getStrByResId(R.string.selectCustomer));
            return;
        }

        mProssDialog.show();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("customerid", customerId + "");
        map.put("moveto_id", targetCustomerId + "");

        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlMoveCustomer, map));
    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams params)
    {
        super.onResponse(result, call, response, params);
        hideProssDialog();

        int errcode = HttpUtils.getResultByJson(result);
        if (errcode != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(errcode, this));
            return;
        }

        if (params.getUrl().equals(Constants.Urls.urlMoveCustomer)) {
            showShortToast(getStrByResId(R.string.success));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The choose type can remain from an earlier visit; with none stored, the MOVETO default
        // copies the slot into the target, which on first display is the 0 and empty name left by
        // iniView, so the target label starts empty.
        int customerChooseType = mShareDataUser.getInt(CUSTOMER_CHOOSE_TYPE_KEY, CUSTOMER_CHOOSE_TYPE_MOVETO);
        if (customerChooseType == CUSTOMER_CHOOSE_TYPE_MOVETO) {
            targetCustomerId = (int) GpsApplication.getInstance().getChoosedCustomer().getCustomerId();
            targetCustomerName = GpsApplication.getInstance().getChoosedCustomer().getCustomerName();

            tvTargetCustomerName.setText(targetCustomerName);

        } else {
            // A slot id of 0 keeps the source from the extras, so an empty slot never blanks it.
            if (GpsApplication.getInstance().getChoosedCustomer().getCustomerId() > 0) {
                customerId = (int) GpsApplication.getInstance().getChoosedCustomer().getCustomerId();

                customerName = GpsApplication.getInstance().getChoosedCustomer().getCustomerName();
            }

            tvCustomerName.setText(customerName);
        }

    }

    @Override
    public void finish()
    {
        // Resets the slot to the logged-in account for every close that goes through finish,
        // including the one after a successful move.
        GpsApplication.getInstance().setChoosedCustomer(GpsApplication.getInstance().getLoginAccountInfo().getCustomerid(),
                GpsApplication.getInstance().getLoginAccountInfo().getDevicename());
        super.finish();
    }
}
