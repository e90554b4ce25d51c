/*
 * Tests the customer tree screen against a stub server holding a two-level dealer hierarchy. It
 * covers picking a customer to show on the main screen, drilling into sub-dealers, searching by
 * key, view mode, and being refused for a tree outside the logged-in dealer. `treeData` and `row`
 * are public static so the other customer tests can reuse the same data and row reading. Lists
 * fill asynchronously from the server, so counts are polled with `waitUntil` before rows are read.
 */
package com.lanvevan.tracker.ui.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.model.SubCustomerEntry;
import com.lanvevan.tracker.ui.common.MainScreenTestBase;
import com.lanvevan.tracker.ui.dealer.CustomerFunctionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CustomerTreeActivityTest extends MainScreenTestBase {

    /** dealer1 > cust1 (2: devices 11, 12), sub1 (3, dealer) > cust4 (4: device 13); cust5 (5: device 14) outside. */
    public static JsonObject treeData() {
        // Starts from the base data and appends customers 3 to 5, plus devices 13 and 14, to its
        // arrays.
        JsonObject data = testData();
        for (String c : new String[]{"{customerid:3,parentid:1,type:1,account:'sub1',name:'Sub Dealer'}",
                "{customerid:4,parentid:3,type:2,account:'cust4',name:'Customer Four'}",
                "{customerid:5,parentid:0,type:2,account:'cust5',name:'Customer Five'}"}) {
            data.getAsJsonArray("customers").add(JsonParser.parseString(c));
        }
        for (int i = 13; i <= 14; i++) {
            // Each new device is a deep copy of the first device, so changing its fields leaves
            // that original entry untouched.
            JsonObject d = data.getAsJsonArray("devices").get(0).deepCopy().getAsJsonObject();
            d.addProperty("deviceid", i);
            // The owner is i - 9: device 13 goes to customer 4 and device 14 to customer 5.
            d.addProperty("customerid", i - 9);
            // For i = 13 this gives "358000000000013", the same 15-digit form as the base IMEIs.
            d.addProperty("imei", "3580000000000" + i);
            d.addProperty("devicename", "Van " + i);
            data.getAsJsonArray("devices").add(d);
        }
        return data;
    }

    /**
     * Builds a fresh row view from the adapter rather than reading laid-out children, so it works
     * even when Robolectric has not laid the list out.
     */
    public static String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Starts a tree screen rooted at `customerid`, marked as having children; the "action" extra
     * is added only when `action` is non-null. `setup()` drives the activity through create, start
     * and resume.
     */
    private static CustomerTreeActivity open(int customerid, String action) {
        SubCustomerEntry.RecordBean bean = new SubCustomerEntry.RecordBean();
        bean.setCustomerid(customerid);
        bean.setHaschild(true);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CustomerTreeActivity.class).putExtra("bean", bean);
        return Robolectric.buildActivity(CustomerTreeActivity.class, action == null ? in : in.putExtra("action", action)).setup().get();
    }

    @Test
    public void pickedCustomerIsShownInTheList() {
        startServer(testData());
        login(new Intent(), "dealer1", "secret1", 0);
        View tab = deviceTab(main);
        // The dealer owns no devices directly, so the tab shows All[0] until a customer is chosen.
        waitTabs(tab, "All[0]");
        tab.findViewById(R.id.tabs_back).performClick();
        CustomerTreeActivity tree = next(main);
        ListView list = tree.findViewById(R.id.listview);
        waitUntil(() -> list.getCount() == 1);
        // Rows are titled "name(account)".
        assertEquals("Customer One(cust1)", row(list, 0));
        list.performItemClick(null, 0, 0);
        assertTrue(tree.isFinishing());
        // Pausing and resuming the main screen makes it reload for the customer just chosen. That
        // customer owns devices 11 and 12, one online and one offline.
        controller.pause().resume();
        waitTabs(tab, "All[2]", "Online[1]", "Offline[1]");
        assertEquals("Customer One", ((TextView) tab.findViewById(R.id.tabs_title)).getText().toString());
        assertEquals(2, GpsApplication.getInstance().getCustomAccInfo().getCustomerid());
    }

    @Test
    public void drillsOnlyIntoParentsAndSearchesTheWholeSubTree() {
        startServer(treeData());
        loginIntent(new Intent(), "dealer1", "secret1");
        CustomerTreeActivity tree = open(1, null);
        ListView list = tree.findViewById(R.id.listview);
        waitUntil(() -> list.getCount() == 2);
        // Row 0 (cust1) shows no drill arrow, while row 1 (sub1, a dealer with a child) does.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_arrow).getVisibility());
        View drill = list.getAdapter().getView(1, null, list).findViewById(R.id.iv_arrow);
        assertEquals(View.VISIBLE, drill.getVisibility());
        drill.performClick();
        CustomerTreeActivity sub = next(tree);
        ListView subList = sub.findViewById(R.id.listview);
        waitUntil(() -> subList.getCount() == 1);
        assertEquals("Sub Dealer", ((TextView) sub.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Customer Four(cust4)", row(subList, 0));
        EditText key = sub.findViewById(R.id.et_search);
        // " c " is three characters but one after trimming, so the length-2 rule must be checked
        // on the trimmed key.
        key.setText(" c ");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(sub.getString(R.string.inputLen2), ShadowToast.getTextOfLatestToast());
        key.setText("CUST");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search reaches cust1, which is not under sub1, but not cust5, whose parent is 0.
        // Searching from the sub screen therefore still covers the whole tree of the logged-in
        // dealer.
        waitUntil(() -> subList.getCount() == 2);
        assertEquals("Customer One(cust1)", row(subList, 0));
        subList.performItemClick(null, 1, 0);
        assertEquals(4, GpsApplication.getInstance().getCustomAccInfo().getCustomerid());
        // Choosing a result closes every open tree screen, not only the one searched from.
        assertTrue(tree.isFinishing() && sub.isFinishing());
    }

    @Test
    public void viewModeOpensCustomerFunctionsAndOtherTreesAreRefused() {
        startServer(treeData());
        loginIntent(new Intent(), "dealer1", "secret1");
        CustomerTreeActivity tree = open(1, "gotoViewSubCustomer");
        ListView list = tree.findViewById(R.id.listview);
        waitUntil(() -> list.getCount() == 2);
        // In "gotoViewSubCustomer" mode a click opens that customer's functions instead of
        // switching the app to that customer.
        list.performItemClick(null, 0, 0);
        CustomerFunctionsActivity functions = next(tree);
        assertEquals(2, functions.getIntent().getExtras().getInt("customerid"));
        assertTrue(tree.isFinishing());
        // Customer 5 is outside dealer1's tree, so the server's refusal (`code20050`) is shown as
        // a toast and the list stays empty.
        CustomerTreeActivity other = open(5, null);
        waitUntil(() -> other.getString(R.string.code20050).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) other.findViewById(R.id.listview)).getCount());
    }
}
