/*
 * Tests the dealer's per-device hub. It checks that each row starts its screen with the device id,
 * that tracking receives the loaded `DeviceEntry`, and that the IMEI can be copied. It also covers
 * resetting the device password after confirm, and the gates for expired, lifelong, or missing
 * device records. Device state comes from the stub server, so rows whose outcome depends on the
 * loaded detail are polled or retried.
 */
package com.lanvevan.tracker.ui.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.model.DeviceEntry;
import com.lanvevan.tracker.ui.Device.AlarmActivity;
import com.lanvevan.tracker.ui.Device.DeviceCmdActivity;
import com.lanvevan.tracker.ui.Device.DeviceCommandHistoryActivity;
import com.lanvevan.tracker.ui.Device.DevicePlaybackActivity;
import com.lanvevan.tracker.ui.Device.DeviceSettingsActivity;
import com.lanvevan.tracker.ui.Device.DeviceTrackActivity;
import com.lanvevan.tracker.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import trackerserver.TrackerServer;

public class DealerDeviceFunctionsActivityTest extends DealerTestBase {

    @Before
    public void setUp() {
        start();
        login("dealer1", "secret1");
    }

    @Test
    public void deviceHubHandsTheEntryToItsScreens() {
        DealerDeviceFunctionsActivity hub = deviceHub(11, "358000000000011");
        // Tracking is only opened once the detail has loaded, so the `DeviceEntry` passed on has
        // the record filled in.
        Intent track = whenLoaded(hub, R.id.lly_devicetrack);
        assertEquals(DeviceTrackActivity.class.getName(), track.getComponent().getClassName());
        DeviceEntry entry = (DeviceEntry) track.getSerializableExtra("entry");
        assertEquals("358000000000011", entry.getRecord().getImei());
        assertTrue(entry.getRecord().isAvailable());
        assertEquals(11, track.getIntExtra("deviceid", 0));

        // Parallel arrays: clicking `ids[i]` must start `screens[i]`, and every one of these
        // intents carries "deviceid" 11.
        int[] ids = {R.id.lly_deviceplayback, R.id.lly_devicecommand, R.id.rly_devicecommandhis, R.id.rly_devicealarms,
                R.id.rly_devicesettings, R.id.lly_devicedetail, R.id.lly_devicemove, R.id.lly_devicesell,
                R.id.lly_devicerecharge, R.id.rly_devicesetpassword, R.id.lly_createdeviceaccount, R.id.rly_devicemembership};
        Class<?>[] screens = {DevicePlaybackActivity.class, DeviceCmdActivity.class, DeviceCommandHistoryActivity.class,
                AlarmActivity.class, DeviceSettingsActivity.class, DealerDeviceDetailActivity.class, DeviceMoveActivity.class,
                DeviceSellActivity.class, DeviceRechargeActivity.class, SetPasswordActivity.class,
                CreateDeviceAccountActivity.class, DeviceCustomerTreeActivity.class};
        Intent in = null;
        for (int i = 0; i < ids.length; i++) {
            hub.findViewById(ids[i]).performClick();
            in = started(hub, screens[i]);
            assertEquals(11, in.getIntExtra("deviceid", 0));
        }
        // The last screen, `DeviceCustomerTreeActivity`, also gets the id under "deviceId".
        assertEquals(11, in.getIntExtra("deviceId", 0));

        hub.findViewById(R.id.rly_imei).performClick();
        // The IMEI row puts the IMEI on the system clipboard and shows the `clipboard` toast.
        assertEquals("358000000000011", hub.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals(hub.getString(R.string.clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetDevicePasswordAfterConfirm() {
        DealerDeviceFunctionsActivity hub = deviceHub(11, "358000000000011");
        hub.findViewById(R.id.rly_deviceresetpwd).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> hub.getString(R.string.resetPwdSuceess).equals(ShadowToast.getTextOfLatestToast()));
        // The first device account's password becomes the MD5 of "dev11".
        assertEquals(MD5Util.getMD5("dev11"),
                server.state().getAsJsonArray("deviceaccounts").get(0).getAsJsonObject().get("passwd").getAsString());
    }

    @Test
    public void expiredDeviceIsNotTrackedAndLifelongIsNotRecharged() {
        DealerDeviceFunctionsActivity expired = deviceHub(12, "358000000000012");
        // The track click is retried because the expiry check only works once device 12's detail
        // has loaded.
        waitUntil(() -> {
            expired.findViewById(R.id.lly_devicetrack).performClick();
            return expired.getString(R.string.targetExpired).equals(ShadowToast.getTextOfLatestToast());
        });
        // The hub is opened with an empty IMEI; waiting for the field to show 358000000000013
        // proves the detail has loaded.
        DealerDeviceFunctionsActivity lifelong = deviceHub(13, "");
        TextView imei = lifelong.findViewById(R.id.tv_imei);
        waitUntil(() -> imei.getText().toString().equals("358000000000013"));
        lifelong.findViewById(R.id.lly_devicerecharge).performClick();
        // A lifelong device is refused recharge with `code20042` and no screen is started.
        assertEquals(lifelong.getString(R.string.code20042), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lifelong).getNextStartedActivity());
    }

    @Test
    public void detailWithoutRecordOpensNoGatedScreen() {
        // The detail request succeeds with no record, so the gated track row must start nothing.
        server.onLoggedIn("devicedetailbyid", c -> TrackerServer.ok(null));
        DealerDeviceFunctionsActivity hub = deviceHub(11, "358000000000011");
        waitUntil(() -> !hub.mProssDialog.isShowing());
        hub.findViewById(R.id.lly_devicetrack).performClick();
        assertNull(startedIntent(hub));
    }
}
