/*
 * Checks the membership screen, which shows the chain of accounts above a device or a customer
 * from the top down. A device hub or a customer hub opens it, and chainOfCustomerFour checks that
 * dealer1, sub1 and cust4 fill the first three rows while the fourth stays hidden. Row clicks then
 * show which rows open a hub. A later login as sub1 shows what an account outside the chain sees.
 */
package com.lanvevan.tracker.ui.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvevan.tracker.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DeviceCustomerTreeActivityTest extends DealerTestBase {

    @Before
    public void setUp() {
        // No login here; each test logs in itself, and the second test logs in twice.
        start();
    }

    private static String row(DeviceCustomerTreeActivity tree, int id) {
        return ((TextView) tree.findViewById(id)).getText().toString();
    }

    private static void chainOfCustomerFour(DeviceCustomerTreeActivity tree) {
        // The rows fill from the server, so the last row is awaited before the others are read;
        // each row shows the name followed by the account in brackets.
        waitUntil(() -> row(tree, R.id.tv_parent3).equals("Customer Four(cust4)"));
        assertEquals("Dealer One(dealer1)", row(tree, R.id.tv_parent1));
        assertEquals("Sub Dealer(sub1)", row(tree, R.id.tv_parent2));
        assertEquals(View.INVISIBLE, tree.findViewById(R.id.rly_parent4).getVisibility());
    }

    @Test
    public void deviceChainFromTheTopDownOpensACustomerHub() {
        login("dealer1", "secret1");
        DealerDeviceFunctionsActivity device = open(DealerDeviceFunctionsActivity.class,
                new Intent().putExtra("deviceid", 13).putExtra("imei", "").putExtra("devicename", "Van 13"));
        device.findViewById(R.id.rly_devicemembership).performClick();
        DeviceCustomerTreeActivity tree = next(device);
        chainOfCustomerFour(tree);
        assertEquals("Van 13", row(tree, R.id.tabs_title));

        // Clicking dealer1's row, the logged-in account, starts nothing, while sub1's row opens a
        // customer hub with id 3 and sub1's name.
        tree.findViewById(R.id.rly_parent1).performClick();
        assertNull(shadowOf(tree).getNextStartedActivity());
        tree.findViewById(R.id.rly_parent2).performClick();
        Intent in = started(tree, CustomerFunctionsActivity.class);
        assertEquals(3, in.getIntExtra("customerid", 0));
        assertEquals("Sub Dealer", in.getStringExtra("customername"));
    }

    @Test
    public void customerChainAndADeviceOutsideTheDealersTree() {
        login("dealer1", "secret1");
        CustomerFunctionsActivity hub = customerHub(4, "Customer Four");
        hub.findViewById(R.id.rly_membership).performClick();
        DeviceCustomerTreeActivity tree = next(hub);
        chainOfCustomerFour(tree);
        assertEquals("Customer Four", row(tree, R.id.tabs_title));

        // sub1 has dealer1's password, and device 11 lies under cust1, outside sub1's tree, so the
        // server answers code20004 and the rows stay hidden.
        login("sub1", "secret1");
        DeviceCustomerTreeActivity other = open(DeviceCustomerTreeActivity.class,
                new Intent().putExtra("deviceId", 11).putExtra("deviceName", "Truck 11"));
        waitUntil(() -> other.getString(R.string.code20004).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, other.findViewById(R.id.rly_parent1).getVisibility());
    }
}
