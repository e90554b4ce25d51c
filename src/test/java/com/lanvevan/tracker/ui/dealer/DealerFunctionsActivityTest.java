/*
 * Tests the dealer home screen: its summary counters, the screen and extras each tile starts, the
 * shortcut tip and pinned shortcut, and the redirect for users who are not dealers. `setUp` only
 * starts the server, leaving each test to log in, because `onlyADealerMayStay` first runs logged
 * out.
 */
package com.lanvevan.tracker.ui.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.model.SubCustomerEntry;
import com.lanvevan.tracker.ui.Login.LoginActivity;
import com.lanvevan.tracker.ui.common.MainActivity;
import com.lanvevan.tracker.ui.customer.CustomerTreeActivity;
import com.lanvevan.tracker.views.dialog.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DealerFunctionsActivityTest extends DealerTestBase {

    @Before
    public void setUp() {
        start();
    }

    private String text(DealerFunctionsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void dealerHomeShowsSummaryAndItsTilesOpenTheirScreens() {
        login("dealer1", "secret1");
        MainActivity main = open(MainActivity.class, new Intent());
        // The home screen is reached through the back button of the main screen's first tab
        // fragment.
        main.getFragmentManager().findFragmentByTag("tab0").getView().findViewById(R.id.tabs_back).performClick();
        DealerFunctionsActivity home = next(main);
        // Waiting for the total ensures the summary has loaded before the other counters are read.
        waitUntil(() -> text(home, R.id.tv_count_total_device).equals("3"));
        assertEquals("0", text(home, R.id.tv_count_stock));
        assertEquals("1", text(home, R.id.tv_count_expire));
        assertEquals("4", text(home, R.id.tv_count_customer));
        // Four counters are joined with spaces so one assertion checks them in order: new,
        // lifelong new, recharge, lifelong.
        assertEquals("5 2 3.5 1", text(home, R.id.tv_count_new) + " " + text(home, R.id.tv_count_lifelongnew) + " "
                + text(home, R.id.tv_count_recharge) + " " + text(home, R.id.tv_count_lifelong));

        // Parallel arrays: clicking `ids[i]` must start `screens[i]`. Every intent is kept in `in`
        // so its extras can be checked by index afterwards.
        int[] ids = {R.id.lly_total, R.id.lly_stock, R.id.lly_expire, R.id.et_searchcontent, R.id.rly_search, R.id.iv_scan,
                R.id.lly_recharge, R.id.lly_rechargepoint, R.id.lly_lifelong, R.id.rly_adddevice, R.id.lly_newcard,
                R.id.lly_lifelongnew, R.id.lly_movedevice, R.id.lly_cardmove, R.id.rly_devicechangeimei,
                R.id.rly_customermove, R.id.rly_devicesell, R.id.rly_cardhistory, R.id.lly_newcustomer, R.id.lly_customer};
        Class<?>[] screens = {DealerDeviceListActivity.class, DealerDeviceListActivity.class, DealerDeviceListActivity.class,
                DealerSearchActivity.class, DealerSearchActivity.class, DealerSearchActivity.class,
                DeviceBatchRechargeActivity.class, DeviceBatchRechargeActivity.class, DeviceBatchRechargeActivity.class,
                DeviceImportActivity.class, DeviceImportActivity.class, DeviceImportActivity.class,
                DeviceBatchMoveActivity.class, CardMoveActivity.class, DeviceChangeImeiActivity.class,
                CustomerMoveActivity.class, DeviceBatchSellActivity.class, CardHistoryActivity.class,
                CustomerNewActivity.class, CustomerTreeActivity.class};
        Intent[] in = new Intent[ids.length];
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            in[i] = started(home, screens[i]);
        }
        assertEquals(1, in[0].getIntExtra("customerid", 0));
        assertEquals("Dealer One", in[0].getStringExtra("customername"));
        // Index 5 is the scan icon, which opens search with "scan" true.
        assertTrue(in[5].getBooleanExtra("scan", false));
        // Index 8 (lifelong) sends `cardtype` 3, index 11 (lifelong new) sends 4, and index 10
        // (new card) sends none.
        assertEquals(3, in[8].getIntExtra("cardtype", 0));
        assertEquals(4, in[11].getIntExtra("cardtype", 0));
        assertFalse(in[10].hasExtra("cardtype"));
        assertEquals(1, in[18].getIntExtra("customerid", 0));
        // The customer tile opens the tree in view mode, rooted at the dealer itself (customer 1).
        assertEquals("gotoViewSubCustomer", in[19].getStringExtra("action"));
        assertEquals(1, ((SubCustomerEntry.RecordBean) in[19].getSerializableExtra("bean")).getCustomerid());
    }

    @Test
    public void shortcutTipAndPinnedShortcut() {
        login("dealer1", "secret1");
        DealerFunctionsActivity home = open(DealerFunctionsActivity.class, new Intent());
        home.findViewById(R.id.iv_shortcut_tips).performClick();
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("Add a shortcut to the business page of GPS Tracker on the home screen",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The tip dialog has only a done button; pressing it dismisses the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_undone).getVisibility());
        dialog.findViewById(R.id.tv_done).performClick();
        assertFalse(dialog.isShowing());

        home.findViewById(R.id.rly_shortcut).performClick();
        Intent shortcut = home.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        // The pinned shortcut reopens `DealerFunctionsActivity` with "scene" 10.
        assertEquals(10, shortcut.getIntExtra("scene", 0));
        assertEquals(DealerFunctionsActivity.class.getName(), shortcut.getComponent().getClassName());
    }

    @Test
    public void onlyADealerMayStay() {
        DealerFunctionsActivity home = open(DealerFunctionsActivity.class, new Intent());
        // With no login the home screen starts `LoginActivity` with "scene" 10 and finishes
        // itself.
        assertEquals(10, started(home, LoginActivity.class).getIntExtra("scene", 0));
        assertTrue(home.isFinishing());

        login("cust1", "secret2");
        home = open(DealerFunctionsActivity.class, new Intent());
        // A customer login is refused with `code20050` and the screen finishes.
        assertEquals(home.getString(R.string.code20050), ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }
}
