/*
 * Opens the alarm detail screen for cust1 against alarms from AlarmFragmentTest.data(1). It checks
 * the marker, title, info window, address and map buttons, an unknown alarm id, a title without a
 * speed limit, and a map that becomes ready only after the detail has loaded. build logs in and
 * builds the screen from an intent with the alarm id and customer 2. map waits for the screen's
 * map fragment to hand over its GoogleMap.
 */
package com.lanvevan.tracker.ui.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.lanvevan.tracker.AppTestBase;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.ui.common.MainActivity;
import com.lanvevan.tracker.ui.fragment.AlarmFragmentTest;
import com.lanvevan.tracker.utils.MapUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ArmDetailActivityTest extends AppTestBase {

    /**
     * Every call logs in again, so each build also runs a full login.
     */
    private static ActivityController<ArmDetailActivity> build(long id) {
        MainActivity main = loginAs("cust1", "secret2");
        return Robolectric.buildActivity(ArmDetailActivity.class,
                MapUtil.buildIntentByMap(main, 4).putExtra("id", id).putExtra("customerid", 2L));
    }

    private ArmDetailActivity open(long id) {
        return build(id).setup().get();
    }

    private static GoogleMap map(ArmDetailActivity detail) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) detail.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void showsAlarmMarkerAddressAndMapButtons() {
        startServer(AlarmFragmentTest.data(1));
        ArmDetailActivity detail = open(1);
        GoogleMap map = map(detail);
        TextView address = detail.findViewById(R.id.tv_address);
        // The marker and the address arrive separately, so the wait covers both.
        waitUntil(() -> map.getMarkers().size() == 1 && address.getVisibility() == View.VISIBLE);
        Marker marker = map.getMarkers().get(0);
        assertEquals(22.5, marker.getPosition().latitude, 1e-9);
        assertTrue(marker.getTitle().startsWith("Truck 11\n" + detail.getString(R.string.alarmType) + ":"
                + detail.getString(R.string.speedingAlarm)));
        // The "(>" part appears only when the alarm carries a limit;
        // speedingAlarmWithoutLimitShowsSpeed checks the case without one.
        assertTrue(marker.getTitle().contains("(>"));
        assertEquals(marker.getTitle(), ((TextView) map.getInfoWindowView().findViewById(R.id.marker_content)).getText());
        // The address text begins with the alarm's latitude, 22.5.
        assertTrue(address.getText().toString().startsWith("22.5"));
        detail.findViewById(R.id.map_weixing_iv).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        float zoom = map.getCameraPosition().zoom;
        detail.findViewById(R.id.map_zoom_up_iv).performClick();
        // One press of zoom up raises the camera zoom by exactly one level.
        assertEquals(zoom + 1, map.getCameraPosition().zoom, 1e-6);
    }

    @Test
    public void unknownAlarmShowsErrorAndNoMarker() {
        startServer(AlarmFragmentTest.data(1));
        // Id 50 is not among the seeded alarms, so the server's code10001 error must show as a
        // toast and no marker may be drawn.
        ArmDetailActivity detail = open(50);
        GoogleMap map = map(detail);
        waitUntil(() -> detail.getString(R.string.code10001).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, map.getMarkers().size());
    }

    @Test
    public void speedingAlarmWithoutLimitShowsSpeed() {
        JsonObject data = AlarmFragmentTest.data(1);
        // Removing extra from the second alarm entry drops the limit, so the title must lose its
        // "(>" part.
        data.getAsJsonArray("alarms").get(1).getAsJsonObject().remove("extra");
        startServer(data);
        GoogleMap map = map(open(1));
        waitUntil(() -> map.getMarkers().size() == 1);
        assertFalse(map.getMarkers().get(0).getTitle().contains("(>"));
    }

    @Test
    public void mapReadyAfterDetailAndConnectionDrawsMarker() {
        startServer(AlarmFragmentTest.data(1));
        // Only create runs before the queue is cleared. Start, resume, onConnected and onMapReady
        // are then driven by hand in the order under test: detail loaded first, map ready last.
        ActivityController<ArmDetailActivity> c = build(1).create();
        shadowOf(Looper.getMainLooper().getQueue()).reset(); // Play services answer later, below
        ArmDetailActivity detail = c.start().resume().get();
        detail.onConnected(null);
        // The progress dialog closing marks the detail reply as handled.
        waitUntil(() -> !detail.mProssDialog.isShowing());
        GoogleMap map = map(detail);
        detail.onMapReady(map);
        // The marker exists right after onMapReady, with no further waiting, so a map that arrives
        // late still draws the loaded alarm.
        assertEquals(1, map.getMarkers().size());
    }
}
