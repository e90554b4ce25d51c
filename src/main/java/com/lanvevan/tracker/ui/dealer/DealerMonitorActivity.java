/*
 * Shows the dealer monitoring screen for one customer. The customer id and name arrive as intent
 * extras, and they are passed to the monitor fragment that the layout declares. Back navigation
 * and the title's left button both close the screen.
 */
package com.lanvevan.tracker.ui.dealer;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.ui.fragment.MonitorFragment;

public class DealerMonitorActivity extends BaseActivity {

    private static final String TAG = "DealerMonitorActivity";

    /**
     * Stays 0 when the intent has no extras, so the fragment then gets id 0.
     */
    private long customerid;
    private String customername = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dealer_monitor);

        // Extras are read before iniView runs, so the fragment receives the values that came with
        // the intent and not the field defaults.
        iniData();
        iniView();
    }

    @Override
    protected void iniData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            customerid = bundle.getInt("customerid");
            customername = bundle.getString("customername","");
        }
    }

    @Override
    protected void iniView() {
        Log.d(TAG,"=gps=iniView customerid:"+customerid+" customername:"+customername);


        // The fragment comes from the layout just set in onCreate. If it is absent, the customer
        // info is never handed over and no error is raised.
        Fragment monitorFragment = getFragmentManager().findFragmentById(R.id.fragment_dealer_monitor);
        if (monitorFragment != null) {
            Log.d(TAG,"=gps=beforeSet: customerid:"+customerid+" customername:"+customername);
            ((MonitorFragment)monitorFragment).setCustomerInfoForBusiness(customerid,customername);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly, without any extra steps of its own before closing.
        this.finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTitleLeftListener(View v) {
        this.onBackPressed();
    }

    public void onTitleRightListener(View v) {

    }
}
