/*
 * Checks cust1's device list tab and the dealer's device list screen: grouping, filtering by
 * online status, opening a device, the buttons shown for one account type, polling after resume,
 * and the error page with retry. listShown starts the server with the base data, logs in and waits
 * until the status tabs read All[2], Online[1] and Offline[1]. Later tests change server rows, or
 * the lifecycle through controller, and wait for the tab counts to follow. One test points the
 * tracker.server system property at an unreachable port and then restores it.
 */
package com.lanvevan.tracker.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.ui.customer.CustomerTreeActivity;
import com.lanvevan.tracker.ui.customer.SearchActivity;
import com.lanvevan.tracker.ui.Device.DeviceFunctionsActivity;
import com.lanvevan.tracker.ui.common.MainScreenTestBase;
import com.lanvevan.tracker.ui.dealer.DealerDeviceFunctionsActivity;
import com.lanvevan.tracker.ui.dealer.DealerDeviceListActivity;
import com.lanvevan.tracker.views.CustomTablayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class DeviceListFragmentTest extends MainScreenTestBase {

    /**
     * A child below 0 selects the group header; otherwise the child view of that group is built,
     * and both are read through their tv_title text.
     */
    static String row(ExpandableListView list, int group, int child) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        View v = child < 0 ? a.getGroupView(group, true, null, list) : a.getChildView(group, child, false, null, list);
        return ((TextView) v.findViewById(R.id.tv_title)).getText().toString();
    }

    /** cust1's device list, loaded. */
    private View listShown() {
        startServer(testData());
        login();
        View tab = deviceTab(main);
        waitTabs(tab, "All[2]", "Online[1]", "Offline[1]");
        return tab;
    }

    @Test
    public void listGroupsDevicesFiltersByStatusAndOpensOne() {
        View tab = listShown();
        ExpandableListView list = tab.findViewById(R.id.listview);
        assertEquals("Default group[2]", row(list, 0, -1));
        // cust1's device tab shows no back button.
        assertEquals(View.GONE, tab.findViewById(R.id.tabs_back).getVisibility());
        CustomTablayout tabs = tab.findViewById(R.id.custom_tablayout);
        // Tab 1 filters to online devices and tab 2 to offline ones, and the count in the group
        // header follows the filter: 2, then 1.
        tabs.getTabAt(1).select();
        assertEquals("Default group[1]", row(list, 0, -1));
        assertEquals("Truck 11", row(list, 0, 0));
        tabs.getTabAt(2).select();
        assertEquals("Car 12", row(list, 0, 0));
        // Flat position 1 is the first child under group 0, which is Car 12 while the offline
        // filter is on.
        list.performItemClick(null, 1, 0);
        DeviceFunctionsActivity f = next(main);
        assertEquals(12, f.getIntent().getIntExtra("deviceid", 0));
        assertEquals("358000000000012", f.getIntent().getStringExtra("imei"));
        assertEquals("Car 12", f.getIntent().getStringExtra("devicename"));
        // The opened device's IMEI must appear in neither the Crashlytics custom keys nor its
        // logs.
        FirebaseCrashlytics reports = FirebaseCrashlytics.getInstance();
        assertFalse((reports.getCustomKeys() + "" + reports.getLogs()).contains("358000000000012"));
    }

    @Test
    public void anAccountWithoutAChildFlagSearchesAndOpensTheTree() {
        View tab = listShown();
        GpsApplication.getInstance().mShareDataUser.setInt("customertype", 3); // the flag is kept for type 2 only
        GpsApplication.getInstance().setmAccountInfoNull();
        // With customertype 3 and the cached account info cleared, the right button starts the
        // search screen and the back button starts the customer tree.
        tab.findViewById(R.id.tabs_right).performClick();
        assertEquals(SearchActivity.class.getName(), startedIntent(main).getComponent().getClassName());
        tab.findViewById(R.id.tabs_back).performClick();
        assertEquals(CustomerTreeActivity.class.getName(), startedIntent(main).getComponent().getClassName());
    }

    @Test
    public void pollAfterResumeUpdatesRows() {
        View tab = listShown();
        // Index 1 is Car 12; setting its three time fields to now and giving it a speed makes it
        // count as online on the next fetch.
        JsonObject car = server.state().getAsJsonArray("devices").get(1).getAsJsonObject();
        for (String f : new String[]{"gpstime", "systime", "hearttime"}) {
            car.addProperty(f, System.currentTimeMillis());
        }
        car.addProperty("speed", 50);
        // A pause and a resume trigger a fresh fetch, which moves the counts to two online.
        controller.pause().resume();
        waitTabs(tab, "All[2]", "Online[2]", "Offline[0]");
    }

    @Test
    public void noPollWhileAwayRightAfterAResume() throws InterruptedException {
        View tab = listShown();
        GpsApplication.mHasRefreshMo = 2; // resume restarts the poll only
        // The sequence ends paused, so no poll may run while the screen is away.
        controller.pause().resume().pause();
        JsonObject car = server.state().getAsJsonArray("devices").get(1).getAsJsonObject();
        for (String f : new String[]{"gpstime", "systime", "hearttime"}) {
            car.addProperty(f, System.currentTimeMillis());
        }
        // Advances the main looper past 30 seconds, then lets real time pass in short idles so any
        // background response could land; the counts must still show one online.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitTabs(tab, "All[2]", "Online[1]", "Offline[1]");
        // Resuming fetches again, and Car 12 now counts as online.
        controller.resume();
        waitTabs(tab, "All[2]", "Online[2]", "Offline[0]");
    }

    @Test
    public void dealerListShowsErrorPageThenRetriesForItsCustomer() {
        startServer(testData());
        loginIntent(new Intent(), "dealer1", "secret1");
        // Keeps the real address, then points the client at port 1 on the loopback address, where
        // nothing answers, so the first load fails.
        String base = System.getProperty("tracker.server");
        System.setProperty("tracker.server", "http://127.0.0.1:1");
        Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DealerDeviceListActivity.class)
                .putExtra("customerid", 2).putExtra("customername", "Customer One");
        DealerDeviceListActivity host = Robolectric.buildActivity(DealerDeviceListActivity.class, in).setup().get();
        View tab = host.getFragmentManager().findFragmentById(R.id.fragment_dealer_device_list).getView();
        // The failed load shows the network-issue page with the netError toast and hides the list.
        waitUntil(() -> tab.findViewById(R.id.lly_networkissue).getVisibility() == View.VISIBLE);
        assertEquals(host.getString(R.string.netError), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tab.findViewById(R.id.listview).getVisibility());
        // The address is restored before refresh is pressed, so the retry reaches the server for
        // customer 2, and that customer's name becomes the title.
        System.setProperty("tracker.server", base);
        tab.findViewById(R.id.tv_refresh).performClick();
        waitTabs(tab, "All[2]", "Online[1]", "Offline[1]");
        assertEquals("Customer One", ((TextView) tab.findViewById(R.id.tabs_title)).getText().toString());
        ((ExpandableListView) tab.findViewById(R.id.listview)).performItemClick(null, 1, 0);
        DealerDeviceFunctionsActivity f = next(host);
        assertEquals(11, f.getIntent().getIntExtra("deviceid", 0));
    }
}
