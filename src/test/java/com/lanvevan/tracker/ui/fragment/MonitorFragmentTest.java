package com.lanvevan.tracker.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.ui.Device.DeviceFunctionsActivity;
import com.lanvevan.tracker.ui.common.ImageShowActivity;
import com.lanvevan.tracker.ui.common.MainScreenTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MonitorFragmentTest extends MainScreenTestBase {
    private TextView address;

    /** Device 11 at a place of its own (other tests cache addresses by position), 100 m south of cust1's POI Depot. */
    @Before
    public void setUp() {
        JsonObject data = testData();
        JsonObject truck = data.getAsJsonArray("devices").get(0).getAsJsonObject();
        truck.addProperty("lat", 22.7431);
        truck.addProperty("lng", 114.2579);
        truck.remove("history");
        data.add("pois", JsonParser.parseString("[{poiid:1,account:'cust1',poiname:'Depot',lat:22.7440,lng:114.2579,icon:2}]"));
        startServer(data);
        truck.addProperty("vehiclepicture", server.baseUrl() + "/truck.png");
        login();
        address = monitor().getView().findViewById(R.id.tv_address);
    }

    /** Taps the device's marker and waits for the address at latitude lat. */
    private String tap(String device, String lat) {
        map.clickMarker(marker(device));
        waitUntil(() -> address.getVisibility() == View.VISIBLE && address.getText().toString().startsWith(lat));
        return address.getText().toString();
    }

    @Test
    public void markerTapShowsInfoAndAddressFromServer() {
        assertEquals("22.74310 N, 114.25790 E (100 m from Depot)", tap("Truck", "22.7431"));
        TextView info = map.getInfoWindowView().findViewById(R.id.marker_content);
        assertTrue(info.getText().toString().startsWith("Truck 11(GT06)\n"));
        assertEquals(View.VISIBLE, monitor().getView().findViewById(R.id.map_quick_geofence_iv).getVisibility());
        monitor().getView().findViewById(R.id.iv_header).performClick();
        ImageShowActivity picture = next(main);
        assertEquals(server.baseUrl() + "/truck.png", picture.getIntent().getStringExtra("path"));
    }

    @Test
    public void selectingADeviceAgainShowsItsAddressAgain() {
        String truck = tap("Truck", "22.7431");
        tap("Car", "22.5501");
        map.clickMarker(marker("Truck"));
        assertEquals(View.VISIBLE, address.getVisibility());
        assertEquals(truck, address.getText().toString());
    }

    @Test
    public void longPressAddsAPoiThatTheMapShows() {
        map.longClick(new LatLng(22.6, 114.1));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("Yard");
        dialog.findViewById(R.id.lly_poi_home).performClick();
        dialog.findViewById(R.id.tv_done).performClick();
        waitUntil(() -> map.getMarkers().stream().anyMatch(m -> "Yard".equals(m.getTitle())));
        JsonArray pois = server.state().getAsJsonArray("pois");
        assertEquals(JsonParser.parseString("{poiid:2,account:'cust1',poiname:'Yard',lat:22.6,lng:114.1,icon:2,remark:''}"), pois.get(1));
        assertEquals(4, map.getMarkers().size());
        assertTrue(monitor().getView().findViewById(R.id.iv_poi).isSelected());
    }

    @Test
    public void infoWindowOpensTheDeviceAndQuickGeofenceStoresAFence() {
        Marker truck = marker("Truck");
        map.clickMarker(truck);
        monitor().getView().findViewById(R.id.map_quick_geofence_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> server.state().has("geofences"));
        JsonObject fence = server.state().getAsJsonArray("geofences").get(0).getAsJsonObject();
        assertEquals(11, fence.get("deviceid").getAsInt());
        assertEquals(300, fence.get("radius").getAsInt());
        assertEquals(22.7431, fence.get("lat").getAsDouble(), 0);
        waitUntil(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        map.clickInfoWindow(truck);
        DeviceFunctionsActivity device = next(main);
        assertEquals("Truck 11", ((TextView) device.findViewById(R.id.tabs_title)).getText().toString());
        assertEquals("358000000000011", device.getIntent().getStringExtra("imei"));
    }

    @Test
    public void timerRefreshMovesTheMarker() {
        server.state().getAsJsonArray("devices").get(1).getAsJsonObject().addProperty("lat", 22.5601);
        waitUntil(() -> marker("Car").getPosition().latitude == 22.5601);
    }

    @Test
    public void showingTheMapAgainReloadsTheChosenCustomerWithinTheTreeOnly() {
        GpsApplication.getInstance().setmCustomAccountInfo(1, true, "Dealer One");
        GpsApplication.mHasRefreshMo = 1; // as after the list's reload
        main.findViewById(R.id.tab_devices).performClick();
        // Hides the map without running its timer, so no poll for the old customer is still under way.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tab_monitor).performClick();
        waitUntil(() -> main.getString(R.string.code20050).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, map.getMarkers().size());
    }
}
