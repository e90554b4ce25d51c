/*
 * Covers the alarm settings screen opened from the alarm tab's title button: loading, switching,
 * picking a start time, choosing alert types, saving to the server and reopening. It also covers
 * saving when no settings came back and leaving the types screen before its list loaded. The time
 * picker and ArmTypesActivity are child screens whose results travel back by intent. Robolectric
 * doesn't run them on its own, so the test builds them from the captured intents and delivers
 * their results by hand.
 */
package com.lanvevan.tracker.ui.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevan.tracker.AppTestBase;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.ui.common.DateDialogActivity;
import com.lanvevan.tracker.ui.common.MainActivity;
import com.lanvevan.tracker.ui.fragment.AlarmFragmentTest;
import com.lanvevan.tracker.views.SwitchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import trackerserver.TrackerServer;

public class ArmSettingActivityTest extends AppTestBase {

    @Test
    public void loadChangeSaveAndReopen() {
        JsonObject data = testData();
        // Three alert types give the types list three rows.
        data.add("alertmeta", JsonParser.parseString("[{id:1,value:'SOS'},{id:2,value:'Low battery'},{id:3,value:'Overspeed'}]"));
        startServer(data);
        MainActivity main = loginAs("cust1", "secret2");
        View tab = AlarmFragmentTest.alarmTab(main);
        tab.findViewById(R.id.tabs_back).performClick();
        ArmSettingActivity settings = next(main);
        SwitchView vibrate = settings.findViewById(R.id.switch_view1);
        SwitchView allDay = settings.findViewById(R.id.switch_view2);
        // All-day being on marks the loaded state and is awaited before any click; while it is on,
        // the time row stays hidden.
        waitUntil(allDay::isOpened);
        assertEquals(View.GONE, settings.findViewById(R.id.time_lly).getVisibility());
        // Turning vibrate and all-day off must show the time row.
        vibrate.performClick();
        allDay.performClick();
        assertFalse(vibrate.isOpened());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.time_lly).getVisibility());

        ((View) settings.findViewById(R.id.tv_start).getParent()).performClick();
        DateDialogActivity picker = next(settings);
        TimePicker time = picker.findViewById(R.id.time_picker);
        // Hour 7 and minute 5 come back zero-padded as "07:05".
        time.setCurrentHour(7);
        time.setCurrentMinute(5);
        picker.findViewById(R.id.tv_ok).performClick();
        assertEquals("07:05", ((TextView) settings.findViewById(R.id.tv_start)).getText().toString());

        ViewGroup options = settings.findViewById(R.id.options_lly);
        options.getChildAt(3).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        // The request started for a result is built into a real ArmTypesActivity from its captured
        // intent.
        ArmTypesActivity types = Robolectric.buildActivity(ArmTypesActivity.class, request.intent).setup().get();
        ListView list = types.findViewById(R.id.listview);
        waitUntil(() -> list.getCount() == 3);
        list.performItemClick(null, 1, 0);
        types.findViewById(R.id.tabs_back).performClick();
        // The types screen's result code and intent are handed back to settings, as the settings
        // screen would receive them from a finished child screen.
        shadowOf(settings).receiveResult(request.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());

        settings.findViewById(R.id.tabs_right_tv).performClick();
        waitUntil(() -> server.state().getAsJsonObject("alarmsettings").has("cust1"));
        // The row saved under cust1 must show every change: vibrate and all-day off, start 07:05
        // and alarmsettings '101' from the types screen. notifyswitch and endtime were left
        // untouched.
        assertEquals(JsonParser.parseString("{notifyswitch:1,vibrate:0,warnallday:0,begintime:'07:05',endtime:'23:59',alarmsettings:'101'}"),
                server.state().getAsJsonObject("alarmsettings").get("cust1"));

        tab.findViewById(R.id.tabs_back).performClick();
        ArmSettingActivity again = next(main);
        // Reopening loads the saved row back, and the wait ends once the start time reads 07:05.
        waitUntil(() -> "07:05".equals(((TextView) again.findViewById(R.id.tv_start)).getText().toString()));
        assertTrue(((SwitchView) again.findViewById(R.id.switch_view)).isOpened());
        assertFalse(((SwitchView) again.findViewById(R.id.switch_view1)).isOpened());
        assertFalse(((SwitchView) again.findViewById(R.id.switch_view2)).isOpened());
        ((ViewGroup) again.findViewById(R.id.options_lly)).getChildAt(3).performClick();
        // The string saved earlier goes out again as the alarmSettings extra of the next types
        // request.
        assertEquals("101", shadowOf(again).getNextStartedActivityForResult().intent.getStringExtra("alarmSettings"));
    }

    @Test
    public void saveWithoutLoadedSettingsLeavesScreenFree() {
        // The alarmsettings reply is replaced by a success with no data, so nothing is loaded.
        startServer(testData()).onLoggedIn("alarmsettings", c -> TrackerServer.ok(null));
        MainActivity main = loginAs("cust1", "secret2");
        AlarmFragmentTest.alarmTab(main).findViewById(R.id.tabs_back).performClick();
        ArmSettingActivity settings = next(main);
        waitUntil(() -> !settings.mProssDialog.isShowing());
        settings.findViewById(R.id.tabs_right_tv).performClick();
        // With nothing loaded, save must show no progress dialog.
        assertFalse(settings.mProssDialog.isShowing());
    }

    @Test
    public void backBeforeAlertTypesLoadedReturnsNoSettings() {
        // An error for alertmeta leaves the types list unloaded, so back must cancel rather than
        // return a settings string.
        startServer(testData()).onLoggedIn("alertmeta", c -> TrackerServer.error(10001));
        loginAs("cust1", "secret2");
        ArmTypesActivity types = Robolectric.buildActivity(ArmTypesActivity.class,
                new Intent().putExtra("alarmSettings", "101")).setup().get();
        waitUntil(() -> !types.mProssDialog.isShowing());
        types.findViewById(R.id.tabs_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(types).getResultCode());
    }
}
