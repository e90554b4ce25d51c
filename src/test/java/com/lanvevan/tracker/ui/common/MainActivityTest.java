/*
 * Exercises the main screen after login: monitor markers, switching among the device, alarm and
 * settings tabs, two settings dialogs, logout, the dealer path, centring on the phone and the app
 * language. Login, the map handle and marker lookup come from MainScreenTestBase. Each test seeds
 * the server first, and tests needing extra rows add them to testData() before startServer.
 */
package com.lanvevan.tracker.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.ShareData;
import com.lanvevan.tracker.ui.Login.LoginActivity;
import com.lanvevan.tracker.ui.dealer.DealerFunctionsActivity;
import com.lanvevan.tracker.utils.SettingsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends MainScreenTestBase {

    @Test
    public void customerSeesMonitorWithOneMarkerPerDevice() {
        startServer(testData());
        // The business scene opens the dealer screen for dealers only.
        login(new Intent().putExtra("scene", 10), "cust1", "secret2", 2);
        // Drains every intent the main screen started. Each must lack an explicit component, so
        // scene 10 opened no screen for this customer.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            assertNull(i.getComponent());
        }
        assertTrue(monitor().isVisible());
        assertEquals("Customer One", ((TextView) monitor().getView().findViewById(R.id.tabs_title)).getText().toString());
        // Markers are found by title prefix, so the "(GT06)" part must sit at the start of the
        // title; the snippet carries the device id 11.
        Marker truck = marker("Truck 11(GT06)");
        assertEquals(new LatLng(22.5431, 114.0579), truck.getPosition());
        assertEquals(new LatLng(22.5501, 114.0601), marker("Car 12(GT06)").getPosition());
        assertEquals("11", truck.getSnippet());
    }

    @Test
    public void tabsShowTheListTheAlarmsAndTheSettings() {
        JsonObject data = testData();
        // One alarm row for device 11 of customer 2 is added, so the alarm tab should list exactly
        // one entry.
        data.add("alarms", JsonParser.parseString(
                "[{alarmid:1,customerid:2,deviceid:11,alarmtype:1,lat:22.5,lng:114.1,speed:0,gpstime:-9000,receivetime:-8000,readstatus:0}]"));
        startServer(data);
        login();
        main.findViewById(R.id.tab_devices).performClick();
        Fragment list = main.getFragmentManager().findFragmentByTag("tab1");
        // Tabs are fragments tagged tab0 to tab2. The switch is not immediate, so the test waits
        // until the new tab shows and the old one hides.
        waitUntil(() -> list.isVisible() && !monitor().isVisible());
        ExpandableListView devices = list.getView().findViewById(R.id.listview);
        // The list fills later; the condition requires the first group to hold both devices of
        // cust1.
        waitUntil(() -> devices.getExpandableListAdapter() != null && devices.getExpandableListAdapter().getGroupCount() > 0
                && devices.getExpandableListAdapter().getChildrenCount(0) == 2);
        main.findViewById(R.id.tab_alarms).performClick();
        Fragment alarms = main.getFragmentManager().findFragmentByTag("tab2");
        waitUntil(() -> alarms.isVisible() && !list.isVisible());
        ListView rows = alarms.getView().findViewById(R.id.rotate_header_list_view);
        // Footer views are subtracted so that only alarm rows are counted.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
        main.findViewById(R.id.tab_settings).performClick();
        // Settings is not a tagged fragment: once the alarm tab hides, the lly_settings layout on
        // the activity itself must be visible.
        waitUntil(() -> !alarms.isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lly_settings).getVisibility());
    }

    @Test
    public void settingsDialogsStoreTheChoice() {
        startServer(testData());
        login();
        ShareData shareData = new ShareData(main);
        main.findViewById(R.id.tab_settings).performClick();
        main.findViewById(R.id.rly_mileage_unit).performClick();
        // Rows are looked up through the latest dialog's decor view. It is fetched again for the
        // second setting because that is a different dialog.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.rly_dialog_mile).performClick();
        dialog.findViewById(R.id.tv_done).performClick();
        // Choosing miles and pressing done stores unit 2, read back through SettingsUtil, and the
        // row then reads "mile".
        assertEquals(2, SettingsUtil.getMileageUnit(shareData));
        assertEquals("mile", ((TextView) main.findViewById(R.id.tv_mileage_unit)).getText().toString());
        main.findViewById(R.id.rly_drift_filter).performClick();
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.rly_drift_disable).performClick();
        dialog.findViewById(R.id.tv_done).performClick();
        assertEquals(0, SettingsUtil.getDriftFilterThreshold(shareData));
        assertEquals("Off", ((TextView) main.findViewById(R.id.tv_drift_filter)).getText().toString());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        startServer(testData());
        login();
        main.findViewById(R.id.tab_settings).performClick();
        main.findViewById(R.id.tv_logout).performClick();
        LoginActivity login = next(main);
        // The default passed is true, so this passes only if logout wrote isLogin as false.
        assertFalse(new ShareData(login).getBoolean("isLogin", true));
        // The server session may end after the login screen opens, so its removal is polled.
        waitUntil(() -> !server.hasSession("cust1"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void businessSceneAndMapTitleButtonOpenDealerFunctions() {
        startServer(testData());
        // The dealer account has no devices, so login waits for zero markers; scene 10 then makes
        // the main screen start DealerFunctionsActivity.
        login(new Intent().putExtra("scene", 10), "dealer1", "secret1", 0);
        assertTrue(next(main) instanceof DealerFunctionsActivity);
        // The map's title button of a dealer opens the same screen.
        monitor().getView().findViewById(R.id.tabs_back).performClick();
        assertTrue(next(main) instanceof DealerFunctionsActivity);
    }

    @Test
    public void grantedLocationCentresTheMapOnThePhone() {
        startServer(testData());
        login();
        // Grants fine location and plants a last known GPS fix, then calls the permission callback
        // by hand as if the user had allowed it. The camera target must then reach that fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(22.6);
        phone.setLongitude(114.2);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, phone);
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> new LatLng(22.6, 114.2).equals(map.getCameraPosition().target));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chosenAppLanguageShapesTheFirstLayout() {
        // AppLocale is stored before the activity is built, so it is in effect when the first
        // layout inflates. Despite the Chinese device locale, the picker's first AM/PM value must
        // read "AM".
        new ShareData(RuntimeEnvironment.getApplication()).setInt("AppLocale", 1);
        DateDialogActivity picker = Robolectric.buildActivity(DateDialogActivity.class).setup().get();
        // The AM/PM column is a framework view, so its id comes from the system resources and not
        // from the app's R.
        NumberPicker amPm = picker.findViewById(Resources.getSystem().getIdentifier("amPm", "id", "android"));
        assertEquals("AM", amPm.getDisplayedValues()[0]);
    }
}
