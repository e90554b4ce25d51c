/*
 * Checks that logging in as the device account dev11 lands on the device home screen. The home
 * title is the device name and its back button is hidden. Each of the four tiles starts its screen
 * with the device's id, name and IMEI as extras.
 */
package com.lanvevan.tracker.ui.Device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvevan.tracker.R;

import org.junit.Test;

public class DeviceFunctionsActivityTest extends DeviceTestBase {

    @Test
    public void deviceAccountLandsOnItsHomeWhoseTilesOpenTheDeviceScreens() {
        startServer(testData());
        DeviceFunctionsActivity home = loginAs("dev11", "secret3");
        assertEquals("Truck 11", ((TextView) home.findViewById(R.id.tabs_title)).getText().toString());
        // The back button is hidden because this screen is the account's first screen after login.
        assertEquals(View.GONE, home.findViewById(R.id.tabs_back).getVisibility());
        // The screens and tiles arrays are paired by index. A tile added to one array needs its
        // screen at the same position in the other.
        Class<?>[] screens = {DeviceTrackActivity.class, DevicePlaybackActivity.class, DeviceCmdActivity.class, DeviceSettingsActivity.class};
        int[] tiles = {R.id.tv_track, R.id.tv_playback, R.id.tv_command, R.id.tv_settings};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each pass of the loop
            // sees only the intent its own click started.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(11, started.getIntExtra("deviceid", 0));
            assertEquals("Truck 11", started.getStringExtra("devicename"));
            assertEquals("358000000000011", started.getStringExtra("imei"));
        }
    }
}
