package com.lanvevan.tracker.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvevan.tracker.AppTestBase;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.ui.Device.DeviceFunctionsActivity;
import com.lanvevan.tracker.ui.Login.LoginActivity;
import com.lanvevan.tracker.ui.common.MainActivity;
import com.lanvevan.tracker.ui.dealer.DealerDeviceFunctionsActivity;
import com.lanvevan.tracker.ui.dealer.DealerDeviceListActivity;
import com.lanvevan.tracker.views.CustomTablayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DeviceListFragmentTest extends AppTestBase {

    @Before
    public void resetCounter() {
        GpsApplication.mHasRefreshMo = 0;
    }

    /** Logs in through the login screen; returns the intent of the main screen it starts. */
    public static Intent login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_et_pw)).setText(password);
        login.findViewById(R.id.tv_done).performClick();
        Intent[] in = new Intent[1];
        waitUntil(() -> (in[0] = startedIntent(login)) != null);
        return in[0];
    }

    /** The device list tab of the main screen, shown. */
    public static View deviceTab(MainActivity main) {
        main.findViewById(R.id.tab_devices).performClick();
        return main.getFragmentManager().findFragmentByTag("tab1").getView();
    }

    /** Waits for the tab titles, e.g. "All[2]", "Online[1]", "Offline[1]". */
    public static void waitTabs(View tab, String... titles) {
        CustomTablayout tabs = tab.findViewById(R.id.custom_tablayout);
        waitUntil(() -> {
            for (int i = 0; i < titles.length; i++) {
                if (!titles[i].equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                    return false;
                }
            }
            return true;
        });
    }

    static String row(ExpandableListView list, int group, int child) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        View v = child < 0 ? a.getGroupView(group, true, null, list) : a.getChildView(group, child, false, null, list);
        return ((TextView) v.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void listGroupsDevicesFiltersByStatusAndOpensOne() {
        startServer(testData());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login("cust1", "secret2")).setup().get();
        View tab = deviceTab(main);
        waitTabs(tab, "All[2]", "Online[1]", "Offline[1]");
        ExpandableListView list = tab.findViewById(R.id.listview);
        assertEquals("Default group[2]", row(list, 0, -1));
        assertEquals(View.GONE, tab.findViewById(R.id.tabs_back).getVisibility());
        CustomTablayout tabs = tab.findViewById(R.id.custom_tablayout);
        tabs.getTabAt(1).select();
        assertEquals("Default group[1]", row(list, 0, -1));
        assertEquals("Truck 11", row(list, 0, 0));
        tabs.getTabAt(2).select();
        assertEquals("Car 12", row(list, 0, 0));
        list.performItemClick(null, 1, 0);
        DeviceFunctionsActivity f = next(main);
        assertEquals(12, f.getIntent().getIntExtra("deviceid", 0));
        assertEquals("358000000000012", f.getIntent().getStringExtra("imei"));
        assertEquals("Car 12", f.getIntent().getStringExtra("devicename"));
    }

    @Test
    public void pollAfterResumeUpdatesRows() {
        startServer(testData());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, login("cust1", "secret2")).setup();
        View tab = deviceTab(main.get());
        waitTabs(tab, "All[2]", "Online[1]", "Offline[1]");
        JsonObject car = server.state().getAsJsonArray("devices").get(1).getAsJsonObject();
        for (String f : new String[]{"gpstime", "systime", "hearttime"}) {
            car.addProperty(f, System.currentTimeMillis());
        }
        car.addProperty("speed", 50);
        main.pause().resume();
        waitTabs(tab, "All[2]", "Online[2]", "Offline[0]");
    }

    @Test
    public void dealerListShowsErrorPageThenRetriesForItsCustomer() {
        startServer(testData());
        login("dealer1", "secret1");
        String base = System.getProperty("tracker.server");
        System.setProperty("tracker.server", "http://127.0.0.1:1");
        Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DealerDeviceListActivity.class)
                .putExtra("customerid", 2).putExtra("customername", "Customer One");
        DealerDeviceListActivity host = Robolectric.buildActivity(DealerDeviceListActivity.class, in).setup().get();
        View tab = host.getFragmentManager().findFragmentById(R.id.fragment_dealer_device_list).getView();
        waitUntil(() -> tab.findViewById(R.id.lly_networkissue).getVisibility() == View.VISIBLE);
        assertEquals(host.getString(R.string.netError), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tab.findViewById(R.id.listview).getVisibility());
        System.setProperty("tracker.server", base);
        tab.findViewById(R.id.tv_refresh).performClick();
        waitTabs(tab, "All[2]", "Online[1]", "Offline[1]");
        assertEquals("Customer One", ((TextView) tab.findViewById(R.id.tabs_title)).getText().toString());
        ((ExpandableListView) tab.findViewById(R.id.listview)).performItemClick(null, 1, 0);
        DealerDeviceFunctionsActivity f = next(host);
        assertEquals(11, f.getIntent().getIntExtra("deviceid", 0));
    }
}
