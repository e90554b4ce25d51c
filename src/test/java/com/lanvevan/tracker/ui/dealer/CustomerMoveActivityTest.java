/*
 * Tests moving a customer to a new parent, using `CustomerTreeChooseActivity` to pick first the
 * customer and then the target. `CustomerMoveActivity` is rebuilt from the intent the hub or
 * dealer home started, so its controller can pause and resume it after a chooser closes. The final
 * parent is read from the server state by `parent`.
 */
package com.lanvevan.tracker.ui.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.model.SubCustomerEntry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CustomerMoveActivityTest extends DealerTestBase {

    @Before
    public void setUp() {
        start();
        login("dealer1", "secret1");
    }

    /** The position of the chooser's row showing this "name(account)", once the list has come. */
    private static int row(CustomerTreeChooseActivity chooser, String title) {
        ListView list = chooser.findViewById(R.id.listview);
        // One-element array so the lambda can write the found position. The loop does not break,
        // so the last matching row wins.
        int[] at = {-1};
        waitUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((TextView) view(list, i).findViewById(R.id.tv_title)).getText().toString().equals(title)) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        return at[0];
    }

    private static View view(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static void pick(CustomerTreeChooseActivity chooser, String title) {
        ListView list = chooser.findViewById(R.id.listview);
        int i = row(chooser, title);
        // The fresh row view, position and id are all passed. The chooser must then finish itself.
        list.performItemClick(view(list, i), i, i);
        assertTrue(chooser.isFinishing());
    }

    private int parent(int id) {
        // Reads customers by index id - 1, so it relies on the server array being ordered by id
        // starting at 1.
        return server.state().getAsJsonArray("customers").get(id - 1).getAsJsonObject().get("parentid").getAsInt();
    }

    @Test
    public void moveACustomerUnderAnotherOne() {
        CustomerFunctionsActivity hub = customerHub(4, "Customer Four");
        hub.findViewById(R.id.rly_customermove).performClick();
        ActivityController<CustomerMoveActivity> c = Robolectric.buildActivity(CustomerMoveActivity.class,
                started(hub, CustomerMoveActivity.class)).setup();
        CustomerMoveActivity move = c.get();
        assertEquals("Customer Four", ((TextView) move.findViewById(R.id.tv_customername)).getText().toString());
        move.findViewById(R.id.tabs_right_tv).performClick();
        // Confirming before a target is chosen is refused with the `selectCustomer` toast.
        assertEquals(move.getString(R.string.selectCustomer), ShadowToast.getTextOfLatestToast());

        move.findViewById(R.id.rly_movetocustomer).performClick();
        pick(next(move), "Customer One(cust1)");
        // Pausing and resuming lets the move screen show the customer just picked in the chooser.
        c.pause().resume();
        assertEquals("Customer One", ((TextView) move.findViewById(R.id.tv_target_customername)).getText().toString());
        move.findViewById(R.id.tabs_right_tv).performClick();
        waitUntil(move::isFinishing);
        assertEquals(2, parent(4));

        SubCustomerEntry.RecordBean cust1 = new SubCustomerEntry.RecordBean();
        cust1.setCustomerid(2);
        // A chooser rooted at customer 2 now lists Customer Four; `row` waits until it appears.
        row(open(CustomerTreeChooseActivity.class, new Intent().putExtra("bean", cust1)), "Customer Four(cust4)");
    }

    @Test
    public void aCustomerCannotGoUnderItsOwnSubCustomer() {
        DealerFunctionsActivity home = open(DealerFunctionsActivity.class, new Intent());
        home.findViewById(R.id.rly_customermove).performClick();
        ActivityController<CustomerMoveActivity> c = Robolectric.buildActivity(CustomerMoveActivity.class,
                started(home, CustomerMoveActivity.class)).setup();
        CustomerMoveActivity move = c.get();
        move.findViewById(R.id.rly_customerinfo).performClick();
        // The customer to move is chosen here (Sub Dealer) instead of coming from a hub.
        pick(next(move), "Sub Dealer(sub1)");
        c.pause().resume();
        move.findViewById(R.id.rly_movetocustomer).performClick();
        CustomerTreeChooseActivity top = next(move);
        ListView list = top.findViewById(R.id.listview);
        // Drills through sub1's arrow, so the target offered is cust4, a child of the customer
        // being moved.
        view(list, row(top, "Sub Dealer(sub1)")).findViewById(R.id.iv_arrow).performClick();
        pick(next(top), "Customer Four(cust4)");
        // Picking in the nested chooser also closes the chooser it was opened from.
        assertTrue(top.isFinishing());
        c.pause().resume();
        assertEquals("Sub Dealer", ((TextView) move.findViewById(R.id.tv_customername)).getText().toString());
        move.findViewById(R.id.tabs_right_tv).performClick();
        // The server refuses with `code20052` and Sub Dealer stays under customer 1.
        waitUntil(() -> move.getString(R.string.code20052).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, parent(3));
    }
}
