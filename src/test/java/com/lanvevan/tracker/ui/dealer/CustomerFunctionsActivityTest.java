/*
 * Tests the per-customer hub a dealer opens for any customer in its tree, run against the stub
 * server from `DealerTestBase`. The hub shows counts, starts one screen per row, and performs
 * reset-password and delete after a dialog confirm. Each outcome is checked both in the UI
 * (toasts, started intents) and in the server's JSON state through `customer`.
 */
package com.lanvevan.tracker.ui.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.model.SubCustomerEntry;
import com.lanvevan.tracker.ui.customer.CustomerTreeActivity;
import com.lanvevan.tracker.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import trackerserver.TrackerServer;

public class CustomerFunctionsActivityTest extends DealerTestBase {

    @Before
    public void setUp() {
        start();
        login("dealer1", "secret1");
    }

    /**
     * Returns the customer's field as a string, "" when the field is absent, or null when no
     * customer has that id.
     */
    private String customer(int id, String field) {
        return server.state().getAsJsonArray("customers").asList().stream()
                .filter(c -> c.getAsJsonObject().get("customerid").getAsInt() == id)
                .map(c -> c.getAsJsonObject().has(field) ? c.getAsJsonObject().get(field).getAsString() : "")
                .findFirst().orElse(null);
    }

    /**
     * Presses the positive button of the most recent `AlertDialog`, which is the hub's confirm
     * prompt.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void hubShowsTheCustomerAndOpensItsScreens() {
        CustomerFunctionsActivity hub = customerHub(3, "Sub Dealer");
        TextView total = hub.findViewById(R.id.tv_count_total_device);
        waitUntil(() -> total.getText().toString().equals("1"));
        assertEquals("1", ((TextView) hub.findViewById(R.id.tv_count_customer)).getText().toString());
        Intent[] in = new Intent[1];
        // The click is repeated until the started intent carries `customertype` 1, because the
        // type sent depends on data the hub loads asynchronously.
        waitUntil(() -> {
            hub.findViewById(R.id.lly_devicelist).performClick();
            in[0] = started(hub, DealerDeviceListActivity.class);
            return in[0].getIntExtra("customertype", 0) == 1;
        });
        assertEquals(3, in[0].getIntExtra("customerid", 0));
        assertEquals("Sub Dealer", in[0].getStringExtra("customername"));

        // Parallel arrays: clicking `ids[i]` must start `screens[i]`. Both card rows lead to
        // `CardMoveActivity`.
        int[] ids = {R.id.lly_total, R.id.lly_customerdetail, R.id.rly_membership, R.id.lly_monitor, R.id.rly_newimei,
                R.id.rly_moveimei, R.id.rly_saleimei, R.id.rly_newcustomer, R.id.rly_customermove, R.id.lly_movecard,
                R.id.lly_newcard, R.id.rly_changepasswd, R.id.lly_customer};
        Class<?>[] screens = {DealerDeviceListActivity.class, CustomerDetailActivity.class, DeviceCustomerTreeActivity.class,
                DealerMonitorActivity.class, DeviceImportActivity.class, DeviceBatchMoveActivity.class,
                DeviceBatchSellActivity.class, CustomerNewActivity.class, CustomerMoveActivity.class,
                CardMoveActivity.class, CardMoveActivity.class, SetPasswordActivity.class, CustomerTreeActivity.class};
        for (int i = 0; i < ids.length; i++) {
            hub.findViewById(ids[i]).performClick();
            in[0] = started(hub, screens[i]);
            // Index 2 is the membership row, which opens the tree in "customer" membership mode.
            if (i == 2) {
                assertEquals("customer", in[0].getStringExtra("membershiptype"));
            }
        }
        // After the loop `in[0]` holds the last intent, the `CustomerTreeActivity` one, whose bean
        // is rooted at customer 3.
        assertEquals(3, ((SubCustomerEntry.RecordBean) in[0].getSerializableExtra("bean")).getCustomerid());
    }

    @Test
    public void resetPasswordAfterConfirmAndDeleteRefusals() {
        CustomerFunctionsActivity hub = customerHub(2, "Customer One");
        hub.findViewById(R.id.rly_resetpwd).performClick();
        confirm();
        // The reset stores the MD5 of "cust1" as the password.
        waitUntil(() -> MD5Util.getMD5("cust1").equals(customer(2, "passwd")));
        waitUntil(() -> hub.getString(R.string.resetPwdSuceess).equals(ShadowToast.getTextOfLatestToast()));
        CustomerFunctionsActivity again = customerHub(2, "Customer One");
        again.findViewById(R.id.rly_deleteuser).performClick();
        confirm();
        // The server refuses deleting customer 2 (`code20051`); its unchanged `parentid` shows the
        // record is still there.
        waitUntil(() -> hub.getString(R.string.code20051).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", customer(2, "parentid"));

        // The hub for customer 1, the logged-in dealer, hides the delete row.
        assertEquals(View.INVISIBLE, customerHub(1, "Dealer One").findViewById(R.id.rly_deleteuser).getVisibility());
    }

    @Test
    public void virtualCustomerCannotSellAndIsDeletedAfterConfirm() {
        CustomerFunctionsActivity hub = customerHub(5, "Empty");
        TextView title = hub.findViewById(R.id.tabs_title);
        // The title gains a "(Virtual account)" suffix once the detail loads.
        waitUntil(() -> title.getText().toString().equals("Empty(Virtual account)"));
        hub.findViewById(R.id.rly_saleimei).performClick();
        // Selling is refused for a virtual customer with no request, so the toast is read without
        // waiting.
        assertEquals(hub.getString(R.string.code20044), ShadowToast.getTextOfLatestToast());
        hub.findViewById(R.id.rly_deleteuser).performClick();
        confirm();
        waitUntil(hub::isFinishing);
        // Customer 5 is gone from the server state while customer 4 is kept.
        assertNull(customer(5, "name"));
        assertTrue(customer(4, "name").length() > 0);
    }

    @Test
    public void sellAndCardRowsWithoutTheProfileStartNothing() {
        // With the summary request failing, the hub has no profile loaded. Once its progress
        // dialog closes, the sell and card rows must start nothing.
        server.onLoggedIn("summaryinfo", c -> TrackerServer.error(10001));
        CustomerFunctionsActivity hub = customerHub(3, "Sub Dealer");
        waitUntil(() -> !hub.mProssDialog.isShowing());
        hub.findViewById(R.id.rly_saleimei).performClick();
        hub.findViewById(R.id.lly_movecard).performClick();
        assertNull(startedIntent(hub));
    }
}
