/*
 * Checks that the command history screen of device 11 lists only that device's commands, with the
 * newest first. Each row's title shows the name with its parameters, and each row's status shows
 * the state and any reply. Rows are rendered through the adapter and read by view id with the text
 * helper.
 */
package com.lanvevan.tracker.ui.Device;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevan.tracker.R;

import org.junit.Test;

public class DeviceCommandHistoryActivityTest extends DeviceTestBase {

    /**
     * Reads the text of one TextView inside a rendered row. It assumes the id names a TextView in
     * that row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDevicesCommandsNewestFirst() {
        JsonObject data = testData();
        // Two entries belong to device 11 and one to device 12. The expected count of 2 therefore
        // excludes device 12. Sorting by sendtime puts New (-60000) before Old (-7200000).
        data.add("cmdhistory", JsonParser.parseString("[{cmdid:1,deviceid:11,cmdname:'Old',params:'',sendtime:-7200000,"
                + "status:2,response:'OK'},{cmdid:2,deviceid:11,cmdname:'New',params:'30',sendtime:-60000,status:1},"
                + "{cmdid:3,deviceid:12,cmdname:'Other',sendtime:-1000,status:1}]"));
        startServer(data);
        DeviceCommandHistoryActivity history = fromDealer(R.id.rly_devicecommandhis);
        ListView list = history.findViewById(R.id.listview);
        waitUntil(() -> list.getCount() == 2);
        // getView with a null convertView makes a fresh row for each position, so the two rows
        // don't share views.
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        // A non-empty params value is shown in parentheses after the name, and status 1 reads
        // "Sent".
        assertEquals("New (30) Sent", text(first, R.id.tv_title) + " " + text(first, R.id.tv_status));
        // Old has empty params, so it gets no parentheses. Its status 2 with a response reads
        // "Answered: <response>".
        assertEquals("Old Answered: OK", text(second, R.id.tv_title) + " " + text(second, R.id.tv_status));
    }
}
