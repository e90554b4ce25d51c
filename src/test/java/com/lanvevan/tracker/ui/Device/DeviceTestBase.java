/*
 * Opens device screens the way the app reaches them: it logs in through the login screen, then
 * follows a tile of dev11's home or a row of dealer1's screen for device 11. The map helper waits
 * for a Google map, and truck finds the device record in the server data. Tests must call
 * startServer before these helpers, because each helper logs in.
 */
package com.lanvevan.tracker.ui.Device;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;
import com.lanvevan.tracker.AppTestBase;
import com.lanvevan.tracker.ui.dealer.DealerDeviceFunctionsActivity;

import org.robolectric.Robolectric;

/** Opens the device screens the way the app does, after a login through the login screen. */
public abstract class DeviceTestBase extends AppTestBase {

    /** The screen that a tile of the device account dev11's home opens. */
    static <T extends Activity> T fromHome(int tile) {
        // The result is cast to DeviceFunctionsActivity, so dev11's login is expected to land on
        // that screen.
        DeviceFunctionsActivity home = loginAs("dev11", "secret3");
        home.findViewById(tile).performClick();
        return next(home);
    }

    /** The screen that a row of dealer1's screen of device 11 opens (once the screen has the device's detail). */
    static <T extends Activity> T fromDealer(int row) {
        Activity main = loginAs("dealer1", "secret1");
        // The extras match device 11 in the test data. The dealer screen uses them to request the
        // device's detail.
        Intent intent = new Intent(main, DealerDeviceFunctionsActivity.class)
                .putExtra("deviceid", 11).putExtra("imei", "358000000000011").putExtra("devicename", "Truck 11");
        Activity device = Robolectric.buildActivity(DealerDeviceFunctionsActivity.class, intent).setup().get();
        // A one-element array lets the lambda hand the started intent out of waitUntil.
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            // Clicks again on each poll, because a click before the detail arrives starts nothing.
            // The wait ends at the first poll that starts a screen.
            device.findViewById(row).performClick();
            return (started[0] = startedIntent(device)) != null;
        });
        return launch(started[0]);
    }

    static GoogleMap map(FragmentActivity activity, int id) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    /** Device 11 (Truck 11, cust1's) in the data. */
    static JsonObject truck(JsonObject data) {
        return data.getAsJsonArray("devices").get(0).getAsJsonObject();
    }
}
