/*
 * Tests of the main screen's map page, run under Robolectric against the base class's local
 * server. setUp edits the server's data before starting it, logs in and keeps the address view;
 * each test then taps markers, the map or views and waits for the page to react to the replies.
 * Some tests change the server's state mid-test to make a device move, and drive the main looper
 * by hand. pollUnderWay stops with a poll reply queued on OkGo's delivery handler but not yet
 * handled, so a test can change the customer, the tab or the activity's life cycle between a poll
 * and its reply.
 */
package com.lanvevan.tracker.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.common.ShareData;
import com.lanvevan.tracker.ui.Device.DeviceFunctionsActivity;
import com.lanvevan.tracker.ui.common.ImageShowActivity;
import com.lanvevan.tracker.ui.common.MainScreenTestBase;
import com.lanvevan.tracker.utils.SettingsUtil;
import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MonitorFragmentTest extends MainScreenTestBase {
    /**
     * The page's address line, read by tap and the address tests; it is looked up once after
     * login, when the fragment has its view.
     */
    private TextView address;

    /** Device 11 at a place of its own (other tests cache addresses by position), 100 m south of cust1's POI Depot. */
    @Before
    public void setUp() {
        JsonObject data = testData();
        // The first device is the one the tests call Truck, device 11; the second, Car, starts at
        // latitude 22.5501, as the tap and refresh tests expect.
        JsonObject truck = data.getAsJsonArray("devices").get(0).getAsJsonObject();
        truck.addProperty("lat", 22.7431);
        truck.addProperty("lng", 114.2579);
        truck.remove("history");
        data.add("pois", JsonParser.parseString("[{poiid:1,account:'cust1',poiname:'Depot',lat:22.7440,lng:114.2579,icon:2}]"));
        startServer(data);
        // The truck's picture is the server's own /truck.png; the failing-picture test expects
        // this URL as the picture screen's path and expects its decode to fail.
        truck.addProperty("vehiclepicture", server.baseUrl() + "/truck.png");
        // The car's picture is a bundled drawable, so it shows without a download and is not the
        // placeholder.
        data.getAsJsonArray("devices").get(1).getAsJsonObject().addProperty("vehiclepicture", "drawable://" + R.drawable.device_car_run);
        login();
        address = monitor().getView().findViewById(R.id.tv_address);
    }

    /** Taps the device's marker and waits for the address at latitude lat. */
    private String tap(String device, String lat) {
        map.clickMarker(marker(device));
        // The wait needs the text to start with this device's latitude, not just a visible view,
        // so a previous device's address cannot pass: after Car, text starting 22.5501 never
        // satisfies a wait for 22.7431.
        waitUntil(() -> address.getVisibility() == View.VISIBLE && address.getText().toString().startsWith(lat));
        return address.getText().toString();
    }

    @Test
    public void markerTapShowsInfoAndAddressFromServer() {
        // Depot is at 22.7440 on the same longitude, 0.0009° of latitude north, and 0.0009 × about
        // 111 km per degree is about 100 m.
        assertEquals("22.74310 N, 114.25790 E (100 m from Depot)", tap("Truck", "22.7431"));
        TextView info = map.getInfoWindowView().findViewById(R.id.marker_content);
        assertTrue(info.getText().toString().startsWith("Truck 11(GT06)\n"));
        // Selecting a device shows the quick geofence button that the geofence test presses.
        assertEquals(View.VISIBLE, monitor().getView().findViewById(R.id.map_quick_geofence_iv).getVisibility());
    }

    private static boolean placeholder(ImageView view) {
        // Drawables loaded from one resource share a ConstantState, so == tells whether the view
        // shows picture_none; a view with no drawable counts as not showing it.
        return view.getDrawable() != null && view.getDrawable().getConstantState()
                == view.getResources().getDrawable(R.drawable.picture_none, null).getConstantState();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes for real, so the reply that is no picture fails
    public void aPictureThatFailsShowsThePlaceholderNotTheLastDevicesPicture() {
        ImageView header = monitor().getView().findViewById(R.id.iv_header);
        tap("Car", "22.5501");
        // Car's picture must be on screen first, so the next wait proves the truck's failed
        // picture replaces it rather than leaving Car's.
        waitUntil(() -> header.getDrawable() != null && !placeholder(header));
        tap("Truck", "22.7431");
        waitUntil(() -> placeholder(header));
        header.performClick();
        // The header tap opens the picture screen with the truck's URL even though the header
        // shows the placeholder; that screen fails the same decode.
        ImageShowActivity picture = next(main);
        assertEquals(server.baseUrl() + "/truck.png", picture.getIntent().getStringExtra("path"));
        waitUntil(() -> placeholder(picture.findViewById(R.id.iv_image)));
    }

    @Test
    public void selectingADeviceAgainShowsItsAddressAgain() {
        String truck = tap("Truck", "22.7431");
        tap("Car", "22.5501");
        // No wait follows this second tap: the address must be visible and equal to the first
        // tap's text as soon as clickMarker returns.
        map.clickMarker(marker("Truck"));
        assertEquals(View.VISIBLE, address.getVisibility());
        assertEquals(truck, address.getText().toString());
    }

    @Test
    public void longPressAddsAPoiThatTheMapShows() {
        // The long press opens the new-POI dialog for the pressed point; its name, icon choice and
        // done button are driven below.
        map.longClick(new LatLng(22.6, 114.1));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("Yard");
        dialog.findViewById(R.id.lly_poi_home).performClick();
        dialog.findViewById(R.id.tv_done).performClick();
        waitUntil(() -> map.getMarkers().stream().anyMatch(m -> "Yard".equals(m.getTitle())));
        JsonArray pois = server.state().getAsJsonArray("pois");
        // The new POI takes the next id, 2, the logged-in account, the pressed point, icon 2 from
        // the home choice (as Depot has) and an empty remark.
        assertEquals(JsonParser.parseString("{poiid:2,account:'cust1',poiname:'Yard',lat:22.6,lng:114.1,icon:2,remark:''}"), pois.get(1));
        // Four markers: the two devices, Depot and Yard; adding a POI also turns the POI button
        // on, so the POIs are shown.
        assertEquals(4, map.getMarkers().size());
        assertTrue(monitor().getView().findViewById(R.id.iv_poi).isSelected());
    }

    @Test
    public void infoWindowOpensTheDeviceAndQuickGeofenceStoresAFence() {
        Marker truck = marker("Truck");
        map.clickMarker(truck);
        // The button opens a confirmation dialog, confirmed by its positive button.
        monitor().getView().findViewById(R.id.map_quick_geofence_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> server.state().has("geofences"));
        JsonObject fence = server.state().getAsJsonArray("geofences").get(0).getAsJsonObject();
        assertEquals(11, fence.get("deviceid").getAsInt());
        // The fence is a 300 m circle around the selected truck, at exactly its latitude.
        assertEquals(300, fence.get("radius").getAsInt());
        assertEquals(22.7431, fence.get("lat").getAsDouble(), 0);
        // The success toast follows the server's reply, so the fence request is done before the
        // info window tap starts another screen.
        waitUntil(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        map.clickInfoWindow(truck);
        DeviceFunctionsActivity device = next(main);
        assertEquals("Truck 11", ((TextView) device.findViewById(R.id.tabs_title)).getText().toString());
        assertEquals("358000000000011", device.getIntent().getStringExtra("imei"));
    }

    @Test
    public void timerRefreshMovesTheMarker() {
        // Moves Car on the server only; nothing in the test asks for a reload, so the marker can
        // move only through the page's refresh timer.
        server.state().getAsJsonArray("devices").get(1).getAsJsonObject().addProperty("lat", 22.5601);
        waitUntil(() -> marker("Car").getPosition().latitude == 22.5601);
        FirebaseCrashlytics reports = FirebaseCrashlytics.getInstance();
        // The new position must appear in neither the crash reporter's custom keys nor its log.
        assertFalse((reports.getCustomKeys() + "" + reports.getLogs()).contains("22.5601"));
    }

    @Test
    public void refreshOffLoadsNothingMore() throws InterruptedException {
        // An interval of 0 turns the timer off, which the label shows as refreshClose.
        SettingsUtil.setMonitorInterval(new ShareData(main), 0);
        GpsApplication.mHasRefreshMo = 1; // the next resume reloads and starts the timer
        controller.pause().resume();
        TextView timer = monitor().getView().findViewById(R.id.tv_refreshtimer);
        // Two markers, the devices only: POIs are not shown until the POI button is on.
        waitUntil(() -> main.getString(R.string.refreshClose).equals(timer.getText().toString()) && map.getMarkers().size() == 2);
        server.state().getAsJsonArray("devices").get(1).getAsJsonObject().addProperty("lat", 22.5601);
        // Ten one-second steps of looper time, each with a short real sleep so that a request
        // started by a timer could be answered off the main thread before the next step.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Car keeps its first latitude, 22.5501, although the server now has 22.5601.
        assertEquals(22.5501, marker("Car").getPosition().latitude, 0);
    }

    /** Runs the map's timer until a reply to the map's poll waits on the main thread, not yet handled. */
    private void pollUnderWay() throws InterruptedException {
        Handler delivery = OkGo.getInstance().getDelivery();
        // At most 100 steps, 100 seconds of looper time; the check runs after the sleep and before
        // the next idle, so the loop stops with the reply queued but not run, and the assert fails
        // the test if none arrived.
        for (int i = 0; i < 100 && !delivery.hasMessages(0, monitor()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertTrue(delivery.hasMessages(0, monitor()));
    }

    @Test
    public void comingBackWithAnotherCustomerReloadsTheMapWithinTheTreeOnly() throws InterruptedException {
        controller.pause(); // in the list's customer tree
        // Switches the chosen customer to account 1, Dealer One, while paused; a poll reply is
        // then left queued across the resume.
        GpsApplication.getInstance().setmCustomAccountInfo(1, true, "Dealer One");
        pollUnderWay();
        controller.resume();
        // Even with that queued reply handled as well, the page must end showing code20050 and no
        // markers at all.
        waitUntil(() -> main.getString(R.string.code20050).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, map.getMarkers().size());
    }

    @Test
    public void showingTheMapAgainReloadsTheChosenCustomer() throws InterruptedException {
        monitor().getView().findViewById(R.id.iv_poi).performClick();
        // Turns the POIs on: three markers, the two devices and Depot.
        waitUntil(() -> map.getMarkers().size() == 3);
        main.findViewById(R.id.tab_devices).performClick();
        // Runs the switch to the list tab before a poll reply is left pending.
        shadowOf(Looper.getMainLooper()).idle();
        pollUnderWay();
        GpsApplication.getInstance().setmCustomAccountInfo(1, true, "Dealer One");
        GpsApplication.mHasRefreshMo = 1; // as after the list's reload
        main.findViewById(R.id.tab_monitor).performClick();
        main.getFragmentManager().executePendingTransactions(); // shown before the poll's reply is handled
        waitUntil(() -> main.getString(R.string.code20050).equals(ShadowToast.getTextOfLatestToast()));
        // For the new customer both device markers go, three down to one.
        assertEquals(1, map.getMarkers().size());
        assertEquals("Depot", map.getMarkers().get(0).getTitle()); // the account's POI stays
    }

    @Test
    public void aPollReplyThatComesAfterTheMainScreenClosedIsDropped() throws InterruptedException {
        // The activity is stopped but not destroyed while the reply is queued; destroying it and
        // then idling runs that reply after the screen is gone.
        controller.pause().stop();
        pollUnderWay();
        controller.destroy();
        // No assertion: the test passes if handling the late reply throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
