/*
 * Checks the alert settings screen of device 11. Switches and threshold values are saved on the
 * server and shown again when the screen is reopened. A bad threshold or a cancel turns a switch
 * back off. The speed limit is stored on the device record. The restricted driving screen saves
 * its time range, and backing out of it changes nothing. open() seeds the server with settings for
 * device 11 and waits until they are shown. saved() reads what the server holds now, and enter
 * answers the threshold dialog.
 */
package com.lanvevan.tracker.ui.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.ui.common.DateDialogActivity;
import com.lanvevan.tracker.ui.customer.SetRestrictedDrivingAlarmActivity;
import com.lanvevan.tracker.views.SwitchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DeviceSettingsActivityTest extends DeviceTestBase {

    private DeviceSettingsActivity open() {
        JsonObject data = testData();
        // Settings are keyed by the device id as a string. accon, accidlevalue and parkingvalue
        // give the screen known values to show.
        data.add("alertsettings", JsonParser.parseString("{'11':{accon:1,accidlevalue:5,parkingvalue:10}}"));
        startServer(data);
        DeviceSettingsActivity settings = fromHome(R.id.tv_settings);
        // The accon switch starts off and turns on only once the seeded settings have loaded.
        // Waiting for it makes every test start from the loaded state.
        waitUntil(((SwitchView) settings.findViewById(R.id.accon_switch_view))::isOpened);
        return settings;
    }

    private JsonObject saved() {
        // Reads the server state at each call, so waitUntil(() -> saved()...) sees changes as the
        // server records them.
        return server.state().getAsJsonObject("alertsettings").getAsJsonObject("11");
    }

    private static SwitchView switchOf(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Types the value into the open CustomArmDialog and presses OK. */
    private static void enter(String value) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_value)).setText(value);
        // Looks up the latest dialog again, since the screen may show a new dialog while the value
        // is being typed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
    }

    @Test
    public void switchChangesAreKeptAndShownOnReopen() {
        DeviceSettingsActivity settings = open();
        // accidlevalue 5 is shown as "5min".
        assertEquals("5min", ((TextView) settings.findViewById(R.id.tv_accidlevalue)).getText().toString());
        // The door-open switch is saved on its own, with no dialog. The idle alarm switch below
        // first asks for a value in minutes.
        switchOf(settings, R.id.switchview_dooropen).performClick();
        waitUntil(() -> saved().has("dooropen"));
        assertEquals(1, saved().get("dooropen").getAsInt());
        switchOf(settings, R.id.switchview_engineIdleAlarm).performClick();
        enter("15");
        waitUntil(() -> saved().has("accidle"));
        assertEquals(1, saved().get("accidle").getAsInt());
        assertEquals(15, saved().get("accidlevalue").getAsInt());
        // A second screen built from the same intent loads from the server again. Both switches
        // and the 15-minute value must therefore come back from what was saved.
        DeviceSettingsActivity again = Robolectric.buildActivity(DeviceSettingsActivity.class, settings.getIntent()).setup().get();
        waitUntil(switchOf(again, R.id.switchview_dooropen)::isOpened);
        assertTrue(switchOf(again, R.id.switchview_engineIdleAlarm).isOpened());
        assertEquals("15min", ((TextView) again.findViewById(R.id.tv_accidlevalue)).getText().toString());
    }

    @Test
    public void aBadThresholdOrCancelTurnsTheSwitchBackOff() {
        DeviceSettingsActivity settings = open();
        SwitchView idle = switchOf(settings, R.id.switchview_engineIdleAlarm);
        idle.performClick();
        // A value of 1 is refused with the overtimeMinError toast, and the switch that asked for
        // it turns back off.
        enter("1");
        assertEquals(settings.getString(R.string.overtimeMinError), ShadowToast.getTextOfLatestToast());
        assertFalse(idle.isOpened());
        SwitchView parking = switchOf(settings, R.id.switchview_parkingAlarm);
        parking.performClick();
        // The parking switch shows as on while its dialog is open. Only tv_undone turns it off
        // again.
        assertTrue(parking.isOpened());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_undone).performClick();
        waitUntil(() -> !parking.isOpened());
        // Neither refusal nor cancel may reach the server, so neither key exists in the saved
        // settings.
        assertFalse(saved().has("accidle") || saved().has("parking"));
    }

    @Test
    public void theSpeedLimitIsSetOnTheDevice() {
        DeviceSettingsActivity settings = open();
        settings.findViewById(R.id.rly_speeding_value).performClick();
        enter("120");
        TextView limit = settings.findViewById(R.id.tv_speeding_value);
        waitUntil(() -> "120km/h".equals(limit.getText().toString()));
        // The limit is stored as overspeed on the device record itself, not in the alert settings.
        assertEquals(120, truck(server.state()).get("overspeed").getAsInt());
        settings.findViewById(R.id.rly_speeding_value).performClick();
        enter("\u0661\u0663\u0660"); // Arabic-Indic 130
        // A value typed in other digits is read as the number 130 and shown as "130km/h".
        waitUntil(() -> "130km/h".equals(limit.getText().toString()));
    }

    @Test
    public void aDeviceWithoutSpeedLimitShowsZero() {
        JsonObject data = testData();
        // The device record has no overspeed field at all, so the screen must fall back to 0 both
        // in the label and in the dialog's starting value.
        truck(data).remove("overspeed");
        startServer(data);
        DeviceSettingsActivity settings = fromHome(R.id.tv_settings);
        TextView limit = settings.findViewById(R.id.tv_speeding_value);
        waitUntil(() -> "0km/h".equals(limit.getText().toString()));
        settings.findViewById(R.id.rly_speeding_value).performClick();
        assertEquals("0", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_value)).getText().toString());
    }

    @Test
    public void restrictedDrivingIsSavedAndBackChangesNothing() {
        DeviceSettingsActivity settings = open();
        settings.findViewById(R.id.rly_restricteddriving).performClick();
        // peekNextStartedActivity leaves the intent queued for next(settings). The request is kept
        // so results can be fed back for it later.
        Intent request = shadowOf(settings).peekNextStartedActivity();
        SetRestrictedDrivingAlarmActivity restricted = next(settings);
        switchOf(restricted, R.id.switchview_restricteddriving).performClick();
        // Each row is {time row id, hour, minute}, giving a begin of 22:00 and an end of 06:30.
        int[][] times = {{R.id.rly_begintime, 22, 0}, {R.id.rly_endtime, 6, 30}};
        for (int[] t : times) {
            restricted.findViewById(t[0]).performClick();
            DateDialogActivity picker = next(restricted);
            ((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentHour(t[1]);
            ((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentMinute(t[2]);
            picker.findViewById(R.id.tv_ok).performClick();
        }
        // tabs_right_tv saves and finishes the screen. The range is stored as "HH:mm-HH:mm", and
        // restricteddriving is stored as 1.
        restricted.findViewById(R.id.tabs_right_tv).performClick();
        waitUntil(restricted::isFinishing);
        assertEquals("22:00-06:30", saved().get("restricteddrivingtime").getAsString());
        assertEquals(1, saved().get("restricteddriving").getAsInt());
        // Robolectric does not deliver a result between separately built activities, so the result
        // is handed to settings by hand, as onActivityResult would receive it.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, shadowOf(restricted).getResultIntent());
        settings.findViewById(R.id.rly_restricteddriving).performClick();
        SetRestrictedDrivingAlarmActivity reopened = next(settings);
        // The reopened screen receives the saved state as string extras.
        assertEquals("1", reopened.getIntent().getStringExtra("alarmswitch"));
        assertEquals("22:00-06:30", reopened.getIntent().getStringExtra("restricteddrivingtime"));
        switchOf(reopened, R.id.switchview_restricteddriving).performClick();
        reopened.findViewById(R.id.tabs_back).performClick();
        // The switch change made in the reopened screen is followed by back. The result passed on
        // must leave alarmswitch at "1" for the next launch.
        shadowOf(settings).receiveResult(request, shadowOf(reopened).getResultCode(), shadowOf(reopened).getResultIntent());
        settings.findViewById(R.id.rly_restricteddriving).performClick();
        assertEquals("1", shadowOf(settings).getNextStartedActivity().getStringExtra("alarmswitch"));
        assertFalse(settings.isFinishing());
    }
}
