package com.lanvevan.tracker.ui.customer;

import static com.lanvevan.tracker.ui.customer.CustomerTreeActivityTest.row;
import static com.lanvevan.tracker.ui.customer.CustomerTreeActivityTest.treeData;
import static com.lanvevan.tracker.ui.fragment.DeviceListFragmentTest.deviceTab;
import static com.lanvevan.tracker.ui.fragment.DeviceListFragmentTest.login;
import static com.lanvevan.tracker.ui.fragment.DeviceListFragmentTest.waitTabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvevan.tracker.AppTestBase;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.ui.Device.DeviceFunctionsActivity;
import com.lanvevan.tracker.ui.common.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends AppTestBase {

    @Test
    public void searchesTheTreeOpensADeviceAndMonitorsACustomer() {
        GpsApplication.mHasRefreshMo = 0;
        startServer(treeData());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, login("dealer1", "secret1")).setup();
        View tab = deviceTab(main.get());
        waitTabs(tab, "All[0]");
        tab.findViewById(R.id.tabs_right).performClick();
        SearchActivity search = next(main.get());
        ListView list = search.findViewById(R.id.listview);
        EditText key = search.findViewById(R.id.et_search);
        key.setText("3");
        search.findViewById(R.id.tabs_right_tv).performClick();
        assertEquals(search.getString(R.string.inputLen2), ShadowToast.getTextOfLatestToast());
        key.setText("3580");
        search.findViewById(R.id.tv_typedevice).performClick();
        waitUntil(() -> list.getCount() == 3);
        assertEquals("Van 13", row(list, 2));
        list.performItemClick(null, 2, 0);
        DeviceFunctionsActivity functions = next(search);
        assertEquals(13, functions.getIntent().getIntExtra("deviceid", 0));
        key.setText("customer");
        search.findViewById(R.id.tv_typecustomer).performClick();
        waitUntil(() -> list.getCount() == 2);
        assertEquals("Customer Four(cust4)", row(list, 1));
        list.performItemClick(null, 1, 0);
        assertTrue(search.isFinishing());
        main.pause().resume();
        waitTabs(tab, "All[1]");
        assertEquals("Customer Four", ((android.widget.TextView) tab.findViewById(R.id.tabs_title)).getText().toString());
    }
}
