/*
 * Checks that the device list and monitor screens opened from customer 4's hub show only that
 * customer's one device (13). The list tab's title and count come from a fragment, and the
 * monitor's markers come from a Google map fetched through `getMapAsync`.
 */
package com.lanvevan.tracker.ui.dealer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.material.tabs.TabLayout;
import com.lanvevan.tracker.R;

import org.junit.Test;

public class DealerDeviceListActivityTest extends DealerTestBase {

    @Test
    public void deviceListAndMonitorShowTheCustomersDevices() {
        start();
        login("dealer1", "secret1");
        CustomerFunctionsActivity hub = customerHub(4, "Customer Four");
        hub.findViewById(R.id.lly_devicelist).performClick();
        DealerDeviceListActivity list = next(hub);
        View tab = list.getFragmentManager().findFragmentById(R.id.fragment_dealer_device_list).getView();
        TabLayout tabs = tab.findViewById(R.id.custom_tablayout);
        // The tab text is polled because the count arrives asynchronously; "All[1]" is device 13
        // alone.
        waitUntil(() -> "All[1]".equals(String.valueOf(tabs.getTabAt(0).getText())));
        assertEquals("Customer Four", ((TextView) tab.findViewById(R.id.tabs_title)).getText().toString());

        hub.findViewById(R.id.lly_monitor).performClick();
        DealerMonitorActivity monitor = next(hub);
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) monitor.getFragmentManager().findFragmentById(R.id.fragment_dealer_monitor).getChildFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map callback and the markers both arrive later, so both are polled.
        waitUntil(() -> map[0] != null && map[0].getMarkers().size() == 1);
        // Only the first six characters are compared, since the marker title can carry more than
        // the name.
        assertEquals("Van 13", map[0].getMarkers().get(0).getTitle().substring(0, 6));
    }
}
