/*
 * Tests the dealer search screen opened from the main screen's device tab. The same key field is
 * searched either as devices or as customers, depending on which button is pressed. A device hit
 * opens `DeviceFunctionsActivity`. A customer hit finishes the screen and makes the main screen
 * show that customer.
 */
package com.lanvevan.tracker.ui.customer;

import static com.lanvevan.tracker.ui.customer.CustomerTreeActivityTest.row;
import static com.lanvevan.tracker.ui.customer.CustomerTreeActivityTest.treeData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.ui.Device.DeviceFunctionsActivity;
import com.lanvevan.tracker.ui.common.MainScreenTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends MainScreenTestBase {

    @Test
    public void searchesTheTreeOpensADeviceAndMonitorsACustomer() {
        startServer(treeData());
        login(new Intent(), "dealer1", "secret1", 0);
        View tab = deviceTab(main);
        waitTabs(tab, "All[0]");
        tab.findViewById(R.id.tabs_right).performClick();
        SearchActivity search = next(main);
        ListView list = search.findViewById(R.id.listview);
        EditText key = search.findViewById(R.id.et_search);
        // A one-character key is refused with the `inputLen2` toast before any request is sent.
        key.setText("3");
        search.findViewById(R.id.tabs_right_tv).performClick();
        assertEquals(search.getString(R.string.inputLen2), ShadowToast.getTextOfLatestToast());
        key.setText("3580");
        search.findViewById(R.id.tv_typedevice).performClick();
        // All four devices start with "3580", but device 14 belongs to customer 5 outside the
        // tree, so three remain and Van 13 is last.
        waitUntil(() -> list.getCount() == 3);
        assertEquals("Van 13", row(list, 2));
        list.performItemClick(null, 2, 0);
        DeviceFunctionsActivity functions = next(search);
        assertEquals(13, functions.getIntent().getIntExtra("deviceid", 0));
        key.setText("customer");
        search.findViewById(R.id.tv_typecustomer).performClick();
        // "customer" matches Customer One and Customer Four. Customer Five is outside the tree,
        // and "Sub Dealer" does not contain the key.
        waitUntil(() -> list.getCount() == 2);
        assertEquals("Customer Four(cust4)", row(list, 1));
        list.performItemClick(null, 1, 0);
        assertTrue(search.isFinishing());
        controller.pause().resume();
        // After resume the tab shows customer 4's single device, 13.
        waitTabs(tab, "All[1]");
        assertEquals("Customer Four", ((android.widget.TextView) tab.findViewById(R.id.tabs_title)).getText().toString());
    }
}
