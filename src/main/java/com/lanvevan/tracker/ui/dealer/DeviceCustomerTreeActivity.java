/*
 * Shows the chain of parent accounts for one customer or one device as up to ten fixed rows, and
 * opens a chosen account's functions screen when one of its rows is tapped. The launching intent
 * decides which of two server queries runs from iniView, and both replies are handled by the same
 * branch in onResponse. That branch parses the reply into the parents field, which onClick later
 * reads by row position. Rows start invisible and are shown only for records that came back, so a
 * visible row always has a matching record.
 */
package com.lanvevan.tracker.ui.dealer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.model.DeviceParentListEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.ErrorUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class DeviceCustomerTreeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Three parallel arrays of ten slots each, where index i in each array belongs to the same row
     * and to record i of the reply.
     */
    private TextView[] tvParents;
    private RelativeLayout[] rlyParents;
    private ImageView[] ivParents;
    private int customerId;
    private String customerName;
    private int deviceId;
    private String deviceName;
    private String membershiptype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so the fields are already set if the base class
        // builds the view during that call.
        Bundle bundle = getIntent().getExtras();
        customerId = bundle.getInt("customerid");
        customerName = bundle.getString("customername");
        deviceId = bundle.getInt("deviceId");
        deviceName = bundle.getString("deviceName");
        // The empty-string default keeps the equals check in iniView from failing when the extra
        // is absent.
        membershiptype = bundle.getString("membershiptype","");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_device_customer_tree);
    }

    /**
     * 初始化界面控件
     */
    protected void iniView(){
        super.iniView();
        tvParents = new TextView[]{
                (TextView) findViewById(R.id.tv_parent1),
                (TextView) findViewById(R.id.tv_parent2),
                (TextView) findViewById(R.id.tv_parent3),
                (TextView) findViewById(R.id.tv_parent4),
                (TextView) findViewById(R.id.tv_parent5),
                (TextView) findViewById(R.id.tv_parent6),
                (TextView) findViewById(R.id.tv_parent7),
                (TextView) findViewById(R.id.tv_parent8),
                (TextView) findViewById(R.id.tv_parent9),
                (TextView) findViewById(R.id.tv_parent10),
        };
        ivParents = new ImageView[]{
                (ImageView) findViewById(R.id.iv_parent1),
                (ImageView) findViewById(R.id.iv_parent2),
                (ImageView) findViewById(R.id.iv_parent3),
                (ImageView) findViewById(R.id.iv_parent4),
                (ImageView) findViewById(R.id.iv_parent5),
                (ImageView) findViewById(R.id.iv_parent6),
                (ImageView) findViewById(R.id.iv_parent7),
                (ImageView) findViewById(R.id.iv_parent8),
                (ImageView) findViewById(R.id.iv_parent9),
                (ImageView) findViewById(R.id.iv_parent10),
        };
        rlyParents = new RelativeLayout[]{
                (RelativeLayout) findViewById(R.id.rly_parent1),
                (RelativeLayout) findViewById(R.id.rly_parent2),
                (RelativeLayout) findViewById(R.id.rly_parent3),
                (RelativeLayout) findViewById(R.id.rly_parent4),
                (RelativeLayout) findViewById(R.id.rly_parent5),
                (RelativeLayout) findViewById(R.id.rly_parent6),
                (RelativeLayout) findViewById(R.id.rly_parent7),
                (RelativeLayout) findViewById(R.id.rly_parent8),
                (RelativeLayout) findViewById(R.id.rly_parent9),
                (RelativeLayout) findViewById(R.id.rly_parent10),
        };
        // Every row is hidden until onResponse fills it, so rows left over from the fixed layout
        // never show and cannot be clicked.
        for(RelativeLayout rlyParent : rlyParents){
            setOnClickByView(rlyParent);
            rlyParent.setVisibility(View.INVISIBLE);
        }
        TextView tvSubmit;
        tvSubmit = (TextView) findViewById(R.id.tabs_right_tv);
        tvSubmit.setVisibility(View.INVISIBLE);
        // Only the exact value "customer" selects the customer query; any other value, including
        // the empty default, queries by device id instead.
        if(membershiptype.equals("customer")){
            ((TextView) findViewById(R.id.tabs_title)).setText(customerName);
            queryMembershipByCustomerid(customerId);
        } else {
            ((TextView) findViewById(R.id.tabs_title)).setText(deviceName);
            queryDeviceCustomerList(deviceId);
        }

    }

    /**
     * Closes this screen through the application's activity tracker, which finishes the activities
     * of this class that it holds.
     */
    public void onTitleRightTextListener(View view) {
        GpsApplication.getInstance().FinishActivityByClass(DeviceCustomerTreeActivity.class);
    }

    /**
     * 设备的用户资源树
     * @param did
     */
    private void queryDeviceCustomerList(int did){
        // The progress dialog shown here is hidden at the top of onResponse, whether the reply
        // succeeds or fails.
        mProssDialog.show();
        HashMap<String, String> inParas = new HashMap<>();
        // The id is sent as its decimal string, so device 42 becomes "42".
        inParas.put("deviceid", did + "");
        HttpPackageParams params = new HttpPackageParams(Constants.Urls.urlDeviceCustomerList,inParas);
        mOkgoUtil.loadData(this, params);

    }


    private void queryMembershipByCustomerid(int customerid){
        mProssDialog.show();
        HashMap<String, String> inParas = new HashMap<>();
        inParas.put("customerid", customerid + "");
        HttpPackageParams params = new HttpPackageParams(Constants.Urls.urlMembershipByCustomerId,inParas);
        mOkgoUtil.loadData(this, params);
    }

    public void setOnClickByView(View view){
        view.setOnClickListener(this);
    }


    private DeviceParentListEntry parents ;
    @Override
    public void onResponse(String data, Call call, Response response, HttpPackageParams urlParams) {
        super.onResponse(data, call, response, urlParams);
        hideProssDialog();
        // Any result code other than the success code shows a translated error toast and leaves
        // all rows hidden.
        if(HttpUtils.getResultByJson(data) != Constants.Config.NET_SUCCESS_CODE){
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(data), this));
            return;
        }
        if(urlParams.getUrl().equals(Constants.Urls.urlDeviceCustomerList)
                || urlParams.getUrl().equals(Constants.Urls.urlMembershipByCustomerId)){
            // Both query URLs return the same record list shape, so one parser and one rendering
            // loop serve both.
            parents = mGson.fromJson(data, DeviceParentListEntry.class);
            if(parents != null && parents.getRecord() != null && parents.getRecord().size() != 0){
                for(int i=0;i<parents.getRecord().size();i++){
                    DeviceParentListEntry.RecordBean record = parents.getRecord().get(i);
                    // Records beyond the tenth have no row to go in and are dropped.
                    if(i < tvParents.length){
                        rlyParents[i].setVisibility(View.VISIBLE);
                        tvParents[i].setText(String.format("%s(%s)",record.getName(),record.getAccount()));
                        // Dealer and end-user rows use a "has child" image unless they are the
                        // last record, which gets the "no child" image. For example, with three
                        // dealer records, rows 1 and 2 get has-child and row 3 gets no-child.
                        // Virtual accounts always use one image, and any other type keeps the
                        // layout's default image.
                        if(record.getCustomertype() == Constants.CustomerType.Dealer){
                            if(parents.getRecord().size() - 1 != i){
                                ivParents[i].setImageResource(R.drawable.account_distributor_haschild);
                            } else {
                                ivParents[i].setImageResource(R.drawable.account_distributor_nochild);
                            }
                        } else if(record.getCustomertype() == Constants.CustomerType.EndUser){
                            if(parents.getRecord().size() - 1 != i){
                                ivParents[i].setImageResource(R.drawable.account_enduser_haschild);
                            } else {
                                ivParents[i].setImageResource(R.drawable.account_enduser_nochild);
                            }
                        } else if(record.getCustomertype() == Constants.CustomerType.Virtual){
                            ivParents[i].setImageResource(R.drawable.account_user_virtual);
                        }

                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        Intent intent = null;
        DeviceParentListEntry.RecordBean selectedCustomer = null;
        // The first row never opens anything.
        if(vId == R.id.rly_parent1 || vId == R.id.tv_parent1){
            return;
        }
        // The clicked row is found by matching its view id against the row array, and its index
        // picks the record with the same position. Only rows made visible for an existing record
        // can be clicked, so get(i) stays in range.
        for(int i=0;i<rlyParents.length;i++){
            if(rlyParents[i].getId() == v.getId()){
                selectedCustomer = parents.getRecord().get(i);
                intent = new Intent(this,CustomerFunctionsActivity.class);
                break;
            }
        }
        if(intent != null && selectedCustomer != null){
            // The chosen account's id and name are passed under the same extra keys this screen
            // reads for a customer.
            intent.putExtra("customerid",selectedCustomer.getCustomerid());
            intent.putExtra("customername",selectedCustomer.getName());
            startActivity(intent);
        }
    }


}
