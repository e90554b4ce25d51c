/*
 * Sets the layout, which declares DeviceListFragment, then passes the customer from the extras to
 * that fragment.
 */
package com.lanvevan.tracker.ui.dealer;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.ui.fragment.DeviceListFragment;
import com.lanvevan.tracker.utils.ItStringUtil;

/**
 * Device list of one customer for a dealer: hosts DeviceListFragment and hands it the customer
 * from the "customerid" and "customername" extras before the fragment loads.
 */
public class DealerDeviceListActivity extends BaseActivity {

    @Override
    protected void iniView() {
        // The fragment is created while the layout is set; it loads in onActivityCreated, which
        // runs after this activity's onCreate.
        setContentView(R.layout.activity_dealer_device_list);
        ((DeviceListFragment) getFragmentManager().findFragmentById(R.id.fragment_dealer_device_list))
                .setCustomerInfoForBusiness(getIntent().getIntExtra("customerid", 0),
                        ItStringUtil.safeToString(getIntent().getStringExtra("customername")));
    }
}
