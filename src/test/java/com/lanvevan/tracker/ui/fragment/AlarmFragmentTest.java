/*
 * Checks the alarm tab of the main screen as cust1: paging, deleting one alarm or all of them,
 * marking all read and opening the alarm detail. data(n) seeds the server with cust1's alarms plus
 * one alarm of dealer1. alarmTab switches the main screen to the tab and returns the fragment's
 * view. Each test then waits for the list count and compares it with the server's alarm array
 * after every action.
 */
package com.lanvevan.tracker.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevan.tracker.AppTestBase;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.ui.common.MainActivity;
import com.lanvevan.tracker.ui.customer.ArmDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AlarmFragmentTest extends AppTestBase {

    /** Test data with n alarms of cust1's device 11 (alarm i received i minutes ago; 1 is overspeed) and one of dealer1. */
    public static JsonObject data(int n) {
        JsonObject data = testData();
        JsonArray alarms = new JsonArray();
        // The loop runs to n inclusive. Index 0 is alarm 99 of dealer1 (customer 1), so cust1
        // (customer 2) gets alarms 1 to n, and only alarm 1 has alarmtype 7. For n = 3 the server
        // holds four alarms, and cust1 sees three.
        for (int i = 0; i <= n; i++) {
            // gpstime is i minutes plus 1000 ms in the past, and receivetime i minutes plus 500
            // ms, so alarm 1 is cust1's newest and is listed first.
            alarms.add(JsonParser.parseString(String.format("{alarmid:%d,customerid:%d,deviceid:11,alarmtype:%d,"
                    + "lat:22.5,lng:114.1,speed:120,extra:'100',gpstime:-%d,receivetime:-%d,readstatus:0}",
                    i == 0 ? 99 : i, i == 0 ? 1 : 2, i == 1 ? 7 : 1, i * 60000 + 1000, i * 60000 + 500)));
        }
        data.add("alarms", alarms);
        return data;
    }

    /** The alarm tab of the main screen, shown. */
    public static View alarmTab(MainActivity main) {
        main.findViewById(R.id.tab_alarms).performClick();
        // Finds the AlarmFragment among the activity's fragments after the tab click; get() throws
        // if the click did not add it.
        return main.getFragmentManager().getFragments().stream().filter(f -> f instanceof AlarmFragment).findFirst().get().getView();
    }

    /**
     * Presses the positive button of the latest dialog, the confirmation that both delete actions
     * show.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static boolean unread(ListView list, int row) {
        // Builds the row view fresh from the adapter, so its v_unread marker reflects the
        // adapter's current data.
        return list.getAdapter().getView(row, null, list).findViewById(R.id.v_unread).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listPagesDeletesOneAndOpensDetail() {
        startServer(data(35));
        MainActivity main = loginAs("cust1", "secret2");
        View tab = alarmTab(main);
        ListView list = tab.findViewById(R.id.rotate_header_list_view);
        TextView more = tab.findViewById(R.id.tv_load_more);
        // The list counts one row more than the alarms it shows: 31 is a first page of 30 of
        // cust1's 35 alarms, and 36 after load more is all 35.
        waitUntil(() -> list.getCount() == 31);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Truck 11", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(main.getString(R.string.speedingAlarm), ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        more.performClick();
        waitUntil(() -> list.getCount() == 36);
        // Once everything is loaded, the load-more label reads noMore.
        assertEquals(main.getString(R.string.noMore), more.getText().toString());
        // Long-pressing position 0 and confirming deletes alarm 1: the server goes from 36 alarms
        // to 35, and the list from 36 rows to 35.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirm();
        waitUntil(() -> server.state().getAsJsonArray("alarms").size() == 35);
        assertEquals(35, list.getCount());
        // Position 0 now holds alarm 2, so the detail screen gets id 2 and cust1's customerid 2 as
        // long extras.
        list.performItemClick(null, 0, 0);
        ArmDetailActivity detail = next(main);
        assertEquals(2, detail.getIntent().getLongExtra("id", 0));
        assertEquals(2, detail.getIntent().getLongExtra("customerid", 0));
    }

    @Test
    public void markAllReadThenDeleteAll() {
        startServer(data(3));
        View tab = alarmTab(loginAs("cust1", "secret2"));
        ListView list = tab.findViewById(R.id.rotate_header_list_view);
        // Four rows: cust1's three alarms plus the extra row.
        waitUntil(() -> list.getCount() == 4);
        assertTrue(unread(list, 0));
        tab.findViewById(R.id.tabs_right).performClick();
        // Read all sets readstatus 1 on every alarm of cust1, while dealer1's alarm 99 stays 0, as
        // the loop below checks.
        tab.findViewById(R.id.tv_readall).performClick();
        waitUntil(() -> !unread(list, 2));
        for (JsonElement a : server.state().getAsJsonArray("alarms")) {
            assertEquals(a.getAsJsonObject().get("alarmid").getAsInt() == 99 ? 0 : 1, a.getAsJsonObject().get("readstatus").getAsInt());
        }
        tab.findViewById(R.id.tabs_right).performClick();
        // Delete all removes cust1's alarms, leaving only the extra row in the list and only
        // dealer1's alarm 99 on the server.
        tab.findViewById(R.id.tv_deleteall).performClick();
        confirm();
        waitUntil(() -> tab.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
        assertEquals(1, list.getCount());
        assertEquals(1, server.state().getAsJsonArray("alarms").size());
    }
}
