/*
 * Checks a device search screen opened from the main screen's device tab, which filters the loaded
 * devices as the text changes. Each assertion follows `setText` directly with no wait, so the
 * filter must apply to the list synchronously. A key matches a device name regardless of case, or
 * the IMEI. Clicking a match starts `DeviceFunctionsActivity` with that device's id and IMEI.
 */
package com.lanvevan.tracker.ui.customer;

import static com.lanvevan.tracker.ui.customer.CustomerTreeActivityTest.row;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.ui.Device.DeviceFunctionsActivity;
import com.lanvevan.tracker.ui.common.MainScreenTestBase;

import org.junit.Test;

public class CustomerSearchActivityTest extends MainScreenTestBase {

    @Test
    public void filtersListDevicesByNameOrImeiAndOpensOne() {
        startServer(testData());
        login();
        View tab = deviceTab(main);
        // The search button is only clicked once the tab shows both devices, so the search screen
        // opens with the full list.
        waitTabs(tab, "All[2]");
        tab.findViewById(R.id.tabs_right).performClick();
        CustomerSearchActivity search = next(main);
        ListView list = search.findViewById(R.id.listview);
        EditText key = search.findViewById(R.id.et_search);
        assertEquals(2, list.getCount());
        // "TRUCK" matches "Truck 11", so name matching ignores case.
        key.setText("TRUCK");
        assertEquals(1, list.getCount());
        assertEquals("Truck 11", row(list, 0));
        key.setText("zz");
        assertEquals(0, list.getCount());
        // An empty result shows the `empty_tv` view instead of an empty list.
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_tv).getVisibility());
        // "0012" appears in no device name, so this hit comes from the tail of IMEI
        // 358000000000012.
        key.setText("0012");
        assertEquals("Car 12", row(list, 0));
        list.performItemClick(null, 0, 0);
        DeviceFunctionsActivity functions = next(search);
        assertEquals(12, functions.getIntent().getIntExtra("deviceid", 0));
        assertEquals("358000000000012", functions.getIntent().getStringExtra("imei"));
    }
}
