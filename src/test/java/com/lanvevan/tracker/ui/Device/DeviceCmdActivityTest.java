/*
 * Checks the command screen of device 11 from start to finish. It lists only the commands that
 * apply to the device, asks for a parameter in a dialog, refuses an empty value, and then sends
 * the command. It also shows the send state and records the command on the server. The command
 * list is added to the server data before startServer, and the sent command is read back from
 * server.state().
 */
package com.lanvevan.tracker.ui.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevan.tracker.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DeviceCmdActivityTest extends DeviceTestBase {

    @Test
    public void listsSendsAndShowsTheState() {
        JsonObject data = testData();
        // Three commands are defined: one for a device type, one for device id 11, and one for the
        // type OTHER. The list is expected to hold only two of them, with the id-11 command at
        // position 1.
        data.add("commands", JsonParser.parseString("[{devicetype:'GT06',cmdcode:'RELAY',cmdname:'Cut off engine',cmdparam:''},"
                + "{deviceid:11,cmdcode:'TIMER',cmdname:'Upload interval',cmdparam:'seconds'},"
                + "{devicetype:'OTHER',cmdcode:'X',cmdname:'Other'}]"));
        startServer(data);
        DeviceCmdActivity cmd = fromHome(R.id.tv_command);
        ListView list = cmd.findViewById(R.id.listview);
        waitUntil(() -> list.getCount() == 2);
        assertEquals("Upload interval", list.getItemAtPosition(1));
        shadowOf(list).performItemClick(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The unit label in the parameter dialog comes from the command's cmdparam text.
        assertEquals("seconds", ((TextView) dialog.findViewById(R.id.tv_unit)).getText().toString());
        dialog.findViewById(R.id.tv_done).performClick();
        // Pressing done with the value field still empty only shows the cmdParamNull toast. The
        // dialog stays open, so the same dialog can be reused below.
        assertEquals(cmd.getString(R.string.cmdParamNull), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_value)).setText("30");
        dialog.findViewById(R.id.tv_done).performClick();
        TextView status = cmd.findViewById(R.id.tv_cmdstatus);
        // The status line is built as "<command name>: <state>". It changes only after the server
        // has answered, hence the wait.
        waitUntil(() -> "Upload interval: Sent".equals(status.getText().toString()));
        // The sent command is expected as the first cmdhistory entry. Its code, parameter and
        // device id joined by spaces give "TIMER 30 11".
        JsonObject sent = server.state().getAsJsonArray("cmdhistory").get(0).getAsJsonObject();
        assertEquals("TIMER 30 11", sent.get("cmdcode").getAsString() + " " + sent.get("params").getAsString()
                + " " + sent.get("deviceid").getAsString());
    }
}
