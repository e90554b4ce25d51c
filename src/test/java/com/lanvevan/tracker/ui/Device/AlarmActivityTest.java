/*
 * Checks that the dealer's alarm screen for device 11 fills its list from the test server and that
 * tapping a row opens the alarm detail screen with that alarm's id and customer id. fromDealer
 * logs in as dealer1 and opens the screen through the device row. The server data is built before
 * startServer.
 */
package com.lanvevan.tracker.ui.Device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.ui.customer.ArmDetailActivity;
import com.lanvevan.tracker.ui.fragment.AlarmFragmentTest;

import org.junit.Test;

public class AlarmActivityTest extends DeviceTestBase {

    @Test
    public void showsTheDevicesAlarmsAndOpensOne() {
        JsonObject data = AlarmFragmentTest.data(2);
        // Adds an alarm of device 12 next to the base alarm data, while the screen is opened for
        // device 11, so the expected row count is set with a foreign device's alarm present.
        data.getAsJsonArray("alarms").add(JsonParser.parseString("{alarmid:50,customerid:2,deviceid:12,alarmtype:1,"
                + "lat:22.5,lng:114.1,gpstime:-100,receivetime:-100,readstatus:0}"));
        startServer(data);
        AlarmActivity alarms = fromDealer(R.id.rly_devicealarms);
        ListView list = alarms.findViewById(R.id.rotate_header_list_view);
        // The adapter is attached only after the server answers, so the wait checks it for null
        // before it counts rows.
        waitUntil(() -> list.getAdapter() != null && list.getCount() == 4);
        shadowOf(list).performItemClick(1);
        ArmDetailActivity detail = next(alarms);
        // Row 1 is expected to carry alarm 1 of customer 2, not the added alarm 50.
        assertEquals(1, detail.getIntent().getLongExtra("id", 0));
        assertEquals(2, detail.getIntent().getLongExtra("customerid", 0));
    }
}
