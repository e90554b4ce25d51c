/*
 * Checks the dealer search screen as dealer1. A typed key searches customers, a scanned code
 * searches devices, and clicking a result opens the matching customer or device hub. The search
 * helper opens the business home, follows its search tile to the started screen, types the key
 * into the title field and presses the search button. Results arrive asynchronously, so each test
 * waits on the adapter count before reading rows.
 */
package com.lanvevan.tracker.ui.dealer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.lanvevan.tracker.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class DealerSearchActivityTest extends DealerTestBase {

    @Before
    public void setUp() {
        start();
        login("dealer1", "secret1");
    }

    private DealerSearchActivity search(String key) {
        DealerFunctionsActivity home = open(DealerFunctionsActivity.class, new Intent());
        home.findViewById(R.id.rly_search).performClick();
        // next returns the search screen that the home's tile just started.
        DealerSearchActivity search = next(home);
        ((EditText) search.findViewById(R.id.tabs_title)).setText(key);
        search.findViewById(R.id.tabs_right_tv).performClick();
        return search;
    }

    @Test
    public void customerSearchOpensTheCustomerHub() {
        DealerSearchActivity search = search("cust");
        ListView list = search.findViewById(R.id.listview_customer);
        // "cust" matches cust1 and cust4; row 1 shows Customer Four, and the hub it opens gets id
        // 4 and that name.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Customer Four", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        list.performItemClick(row, 1, 1);
        CustomerFunctionsActivity hub = next(search);
        assertEquals("Customer Four", ((TextView) hub.findViewById(R.id.tabs_title)).getText().toString());
        assertEquals(4, hub.getIntent().getIntExtra("customerid", 0));
    }

    @Test
    public void scanFillsTheFieldAndSearchesDevices() {
        // Camera permission is granted first. The scan icon opens the search screen, which then
        // asks the barcode CaptureActivity for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DealerFunctionsActivity home = open(DealerFunctionsActivity.class, new Intent());
        home.findViewById(R.id.iv_scan).performClick();
        DealerSearchActivity search = next(home);
        ShadowActivity.IntentForResult scan = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan result is handed back by hand, with the IMEI under the ZXing result extra; the
        // screen copies it into the key field and searches devices.
        shadowOf(search).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "358000000000013"));

        assertEquals("358000000000013", ((EditText) search.findViewById(R.id.tabs_title)).getText().toString());
        ListView list = search.findViewById(R.id.listview_device);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Clicking the single device row starts the device hub with deviceid 13 and the scanned
        // IMEI.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent in = started(search, DealerDeviceFunctionsActivity.class);
        assertEquals(13, in.getIntExtra("deviceid", 0));
        assertEquals("358000000000013", in.getStringExtra("imei"));
    }

    @Test
    public void shortKeyIsRefusedAndNoMatchShowsNoData() {
        // " a " has three characters counting spaces but is still refused with inputLen2, so the
        // length is counted without them. The key zz, searched on the device tab, then matches
        // nothing, and the no-data view appears.
        DealerSearchActivity search = search(" a ");
        assertEquals(search.getString(R.string.inputLen2), ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.tabs_title)).setText("zz");
        search.findViewById(R.id.tv_typedevice).performClick();
        waitUntil(() -> search.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
    }
}
