/*
 * Checks the live tracking screen of device 11. Its marker and line follow new history on refresh.
 * The map tools switch to satellite, show the account's points of interest, add a geofence at the
 * device and open commands. A device outside the logged-in account's tree is refused. The map is
 * reached through DeviceTestBase.map, and the server's live state is changed to feed new
 * positions.
 */
package com.lanvevan.tracker.ui.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevan.tracker.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class DeviceTrackActivityTest extends DeviceTestBase {

    @Test
    public void markerFollowsTheDeviceAndTheLineGrows() {
        startServer(testData());
        DeviceTrackActivity track = fromHome(R.id.tv_track);
        GoogleMap map = map(track, R.id.map_track);
        // One marker, the device, must be there before the test adds history.
        waitUntil(() -> map.getMarkers().size() == 1);
        Marker marker = map.getMarkers().get(0);
        assertEquals(new LatLng(22.5431, 114.0579), marker.getPosition());
        assertTrue(marker.getTitle().contains(track.getString(R.string.battery) + ":90"));
        long now = System.currentTimeMillis();
        // One point is a second in the past and the other an hour in the future. After refresh the
        // marker moves to 22.55 and the line holds only the start and the past point.
        truck(server.state()).getAsJsonArray("history").add(JsonParser.parseString(
                "{time:" + (now - 1000) + ",lat:22.55,lng:114.07,speed:120,course:45}"));
        truck(server.state()).getAsJsonArray("history").add(JsonParser.parseString(
                "{time:" + (now + 3600000) + ",lat:23,lng:115,speed:60,course:0}"));
        track.findViewById(R.id.tabs_right).performClick();
        waitUntil(() -> marker.getPosition().latitude == 22.55);
        assertEquals(Arrays.asList(new LatLng(22.5431, 114.0579), new LatLng(22.55, 114.07)), map.getPolylines().get(0).getPoints());
        // After a point at speed 120, the line is expected in the red color.
        assertEquals(track.getResources().getColor(R.color.red), map.getPolylines().get(0).getColor());
        TextView address = track.findViewById(R.id.tv_address);
        // The address field shows the position as five-decimal latitude and longitude with N and
        // E.
        waitUntil(() -> "22.55000 N, 114.07000 E".equals(address.getText().toString()));
    }

    @Test
    public void mapToolsActOnTheDevice() {
        JsonObject data = testData();
        // A point of interest saved for dev11, which the POI button is expected to draw as a
        // marker titled Depot.
        data.add("pois", JsonParser.parseString("[{account:'dev11',poiname:'Depot',lat:22.54,lng:114.06,icon:2}]"));
        startServer(data);
        DeviceTrackActivity track = fromHome(R.id.tv_track);
        GoogleMap map = map(track, R.id.map_track);
        waitUntil(() -> map.getMarkers().size() == 1);
        track.findViewById(R.id.map_weixing_iv).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        track.findViewById(R.id.iv_poi).performClick();
        waitUntil(() -> map.getMarkers().stream().anyMatch(m -> "Depot".equals(m.getTitle())));
        track.findViewById(R.id.map_quick_geofence_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> server.state().has("geofences"));
        assertEquals(22.5431, server.state().getAsJsonArray("geofences").get(0).getAsJsonObject().get("lat").getAsDouble(), 0);
        track.findViewById(R.id.iv_command).performClick();
        DeviceCmdActivity cmd = next(track);
        assertEquals("Truck 11", ((TextView) cmd.findViewById(R.id.tabs_title)).getText().toString());
    }

    @Test
    public void aDeviceOutsideTheAccountsTreeIsRefused() {
        JsonObject data = testData();
        // Adds customer 3 under customer 1, and device 13 owned by customer 3. cust1 is expected
        // not to reach this device.
        data.getAsJsonArray("customers").add(JsonParser.parseString("{customerid:3,parentid:1,account:'cust3',passwd:'x'}"));
        data.getAsJsonArray("devices").add(JsonParser.parseString("{deviceid:13,customerid:3,devicename:'Van 13',lat:1,lng:1}"));
        startServer(data);
        Intent intent = new Intent(loginAs("cust1", "secret2"), DeviceFunctionsActivity.class);
        DeviceFunctionsActivity home = Robolectric.buildActivity(DeviceFunctionsActivity.class,
                intent.putExtra("deviceid", 13).putExtra("devicename", "Van 13").putExtra("imei", "")).setup().get();
        home.findViewById(R.id.tv_track).performClick();
        DeviceTrackActivity track = next(home);
        waitUntil(() -> track.getString(R.string.code20004).equals(ShadowToast.getTextOfLatestToast()));
        // After the code20004 toast, the map must stay without a device marker.
        assertEquals(0, map(track, R.id.map_track).getMarkers().size());
    }
}
