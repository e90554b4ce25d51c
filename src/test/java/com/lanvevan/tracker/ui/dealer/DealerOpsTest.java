/*
 * Drives each dealer operation screen end to end as dealer1. A test opens the screen from its tile
 * on the business home, a customer hub or a device hub, fills the fields and presses done. It then
 * reads the shared server state to check the devices, customers, card counts and history that
 * changed. tile waits for the hub's data before launching, and pick and save wait for the list to
 * load and the screen to finish, so each step starts only after the previous asynchronous call has
 * landed. Card counts are read back from dealer1's customer row, which start() seeds.
 */
package com.lanvevan.tracker.ui.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.ui.Login.LoginActivity;
import com.lanvevan.tracker.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The dealer-operation screens, each opened through its tile on the business home, a customer hub or
 * a device hub, as dealer1 (see DealerTestBase for the data).
 */
public class DealerOpsTest extends DealerTestBase {
    /**
     * IMEI11 is device 11 under cust1, and IMEI13 is the lifelong device 13 under cust4, following
     * the tree in DealerTestBase.
     */
    private static final String IMEI11 = "358000000000011";
    private static final String IMEI13 = "358000000000013";

    /**
     * Each test reseeds the server tree and signs in as dealer1, so every test begins from the
     * same card counts: importpoint 5, zsimportpoint 2, yearrechargepoint 3.5 and zsrechargepoint
     * 1.
     */
    @Before
    public void setUp() {
        start();
        login("dealer1", "secret1");
    }

    /**
     * Builds a new business home on every call; the test that needs several tiles from one home
     * keeps a single instance instead.
     */
    private static DealerFunctionsActivity home() {
        return Robolectric.buildActivity(DealerFunctionsActivity.class).setup().get();
    }

    /** Clicks the tile until its screen starts (some tiles wait for the hub's data) and opens it. */
    private static <T extends Activity> T tile(Activity hub, int id) {
        // whenLoaded returns the first intent the tile started, and the generic T is taken from
        // the assignment, so the caller names the screen class it expects.
        return launch(whenLoaded(hub, id));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks a row of the target list: 0 cust1, 1 sub1, 2 cust4, 3 empty5. */
    private static void pick(Activity a, int row) {
        ListView list = a.findViewById(R.id.listview);
        // The target list arrives from the server after the screen opens, so the click waits until
        // the list has more than row entries.
        waitUntil(() -> list.getCount() > row);
        list.performItemClick(null, row, 0);
    }

    /** Clicks done and waits for the screen to close. */
    private static void save(Activity a) {
        a.findViewById(R.id.tabs_right_tv).performClick();
        // Waiting on isFinishing puts the later reads of server state after the completed request.
        waitUntil(a::isFinishing);
    }

    /** Clicks done and waits for the screen to close with its success toast. */
    private static void done(Activity a) {
        save(a);
        // The success toast is checked only after the screen has closed, when it is the latest
        // toast.
        assertEquals(a.getString(R.string.success), ShadowToast.getTextOfLatestToast());
    }

    private static void toast(Activity a, int resId) {
        // The toast can appear only after the server has replied, so this polls until the latest
        // toast text matches the resource.
        waitUntil(() -> a.getString(resId).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the first object in the named server array whose field, read as a string, equals
     * value; numbers are compared by their text, so ids are passed as strings such as "2". Returns
     * null when nothing matches, which the negative tests assert.
     */
    private JsonObject row(String list, String field, String value) {
        for (JsonElement e : server.state().getAsJsonArray(list)) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private double points(int customerId, String type) {
        // The id is turned into text because row compares strings; the value is read as a double
        // because yearrechargepoint holds fractions such as 3.5.
        return row("customers", "customerid", "" + customerId).get(type).getAsDouble();
    }

    @Test
    public void importTileAddsDevicesForOneNewCardEach() {
        DeviceImportActivity a = tile(home(), R.id.lly_newcard);
        Spinner types = a.findViewById(R.id.sp_devicetype);
        // Done is pressed only after the device-type spinner has been filled from the server; the
        // imported devices get that type, GT06 as asserted below.
        waitUntil(() -> types.getCount() > 0);
        type(a, R.id.et_imeis, "358000000000021\n358000000000022");
        // Two IMEIs on separate lines take two new cards: importpoint drops from 5 to 3, and both
        // devices are assigned to dealer1 (customer 1).
        done(a);
        assertEquals("GT06", row("devices", "imei", "358000000000022").get("devicetype").getAsString());
        assertEquals(1, row("devices", "imei", "358000000000021").get("customerid").getAsInt());
        assertEquals(3, points(1, "importpoint"), 0);
    }

    @Test
    public void lifelongImportTileNeedsALifelongCardPerImei() {
        DeviceImportActivity a = tile(home(), R.id.lly_lifelongnew);
        // Three space-separated IMEIs need three lifelong cards, but dealer1 has zsimportpoint 2,
        // so the server answers code20040 and no device is created.
        type(a, R.id.et_imeis, "358000000000021 358000000000022 358000000000023");
        a.findViewById(R.id.tabs_right_tv).performClick();
        toast(a, R.string.code20040);
        assertNull(row("devices", "imei", "358000000000021"));
    }

    @Test
    public void batchMoveFromCustomerHubMovesImeisToThatCustomer() {
        // The move tile on cust1's hub (id 2) needs no target list: IMEI13, which sits under cust4
        // of sub1, moves straight to cust1.
        DeviceBatchMoveActivity a = tile(customerHub(2, "Customer One"), R.id.rly_moveimei);
        type(a, R.id.et_imeis, IMEI13);
        done(a);
        assertEquals(2, row("devices", "imei", IMEI13).get("customerid").getAsInt());
    }

    @Test
    public void batchSellTileSellsImeisToThePickedCustomer() {
        DeviceBatchSellActivity a = tile(home(), R.id.rly_devicesell);
        type(a, R.id.et_imeis, IMEI13);
        // Row 0 is cust1, so the sold device ends up with customerid 2 and a selltime.
        pick(a, 0);
        done(a);
        assertEquals(2, row("devices", "imei", IMEI13).get("customerid").getAsInt());
        assertTrue(row("devices", "imei", IMEI13).has("selltime"));
    }

    @Test
    public void virtualCustomerHubTakesImeisOffTheVirtualAccount() {
        // Puts device 11 on the virtual account empty5 (id 5) by editing the server state
        // directly, before any screen loads it.
        row("devices", "imei", IMEI11).addProperty("customerid", 5);
        CustomerFunctionsActivity hub = customerHub(5, "Empty");
        // The title gains a "(" only once the hub has loaded its customer data, and the tile acts
        // on that data, so the test waits for the title before clicking.
        waitUntil(() -> ((TextView) hub.findViewById(R.id.tabs_title)).getText().toString().contains("("));
        DeviceBatchMoveActivity a = tile(hub, R.id.rly_newimei);
        type(a, R.id.et_imeis, IMEI11);
        // Here the action is tv_delete, not done; it takes the IMEI off empty5, and the device
        // returns to dealer1 (customer 1).
        a.findViewById(R.id.tv_delete).performClick();
        waitUntil(a::isFinishing);
        assertEquals(1, row("devices", "imei", IMEI11).get("customerid").getAsInt());
    }

    @Test
    public void lifelongRechargeTileMakesDevicesLifelong() {
        DeviceBatchRechargeActivity a = tile(home(), R.id.lly_lifelong);
        type(a, R.id.et_imeis, IMEI11);
        // One IMEI spends dealer1's single zsrechargepoint card (1 becomes 0) and sets lifelong to
        // 1 on the device.
        done(a);
        assertEquals(1, row("devices", "imei", IMEI11).get("lifelong").getAsInt());
        assertEquals(0, points(1, "zsrechargepoint"), 0);
    }

    @Test
    public void deviceRechargeAddsAYearForAnAnnualCard() {
        DeviceRechargeActivity a = tile(deviceHub(11, IMEI11), R.id.lly_devicerecharge);
        // An annual card recharges device 11: yearrechargepoint goes from 3.5 to 2.5, and the
        // expected expiretime is 4102444800000 plus 365 × 86,400,000 ms.
        done(a);
        assertEquals(4102444800000L + 365L * 86400000L, row("devices", "imei", IMEI11).get("expiretime").getAsLong());
        assertEquals(2.5, points(1, "yearrechargepoint"), 0);
    }

    @Test
    public void deviceMoveAndSellGoToThePickedCustomer() {
        DeviceMoveActivity move = tile(deviceHub(11, IMEI11), R.id.lly_devicemove);
        // Row 1 is sub1, so device 11 moves to customer 3; device 13 is then sold to cust1 (row 0)
        // from its own device hub.
        pick(move, 1);
        done(move);
        assertEquals(3, row("devices", "imei", IMEI11).get("customerid").getAsInt());
        DeviceSellActivity sell = tile(deviceHub(13, IMEI13), R.id.lly_devicesell);
        pick(sell, 0);
        done(sell);
        assertTrue(row("devices", "imei", IMEI13).has("selltime"));
    }

    @Test
    public void changeImeiTileGivesALifelongDeviceANewImei() {
        DeviceChangeImeiActivity a = tile(home(), R.id.rly_devicechangeimei);
        // The old IMEI belongs to the lifelong device 13; after the change, the same deviceid 13
        // is found under the new IMEI.
        type(a, R.id.et_oldimei, IMEI13);
        type(a, R.id.et_newimei, "358000000000099");
        done(a);
        assertEquals(13, row("devices", "imei", "358000000000099").get("deviceid").getAsInt());
    }

    @Test
    public void cardMoveOfBothKindsMovesEveryCount() {
        CardMoveActivity a = tile(home(), R.id.lly_cardmove);
        // Moves 2 new cards and 1 annual card to sub1 (row 1). dealer1 goes from 5 to 3 and from
        // 3.5 to 2.5, sub1 ends with importpoint 2, and pointhistory holds four rows.
        type(a, R.id.et_importpoint, "2");
        type(a, R.id.et_yearrechargepoint, "1");
        pick(a, 1);
        done(a);
        assertEquals(3, points(1, "importpoint"), 0);
        assertEquals(2.5, points(1, "yearrechargepoint"), 0);
        assertEquals(2, points(3, "importpoint"), 0);
        assertEquals(4, server.state().getAsJsonArray("pointhistory").size());
    }

    @Test
    public void cardHistoryListsOperationsAndShowsTheirImeis() {
        // Seeds one history row with cardtype 1, operation 3, count 2 and two IMEIs. The list text
        // must end with the card name, the operation name, the count and the customer name, each
        // separated by two spaces.
        server.state().add("pointhistory", JsonParser.parseString(
                "[{id:7,customerid:1,cardtype:1,operation:3,count:2,time:0,name:'Customer One',imeis:['a1','a2']}]"));
        CardHistoryActivity a = tile(home(), R.id.rly_cardhistory);
        ListView list = a.findViewById(R.id.listview);
        waitUntil(() -> list.getCount() == 1);
        assertTrue(list.getItemAtPosition(0).toString().endsWith("New card  Add device  2  Customer One"));
        // Clicking the row opens an AlertDialog whose message lists that row's IMEIs one per line.
        list.performItemClick(null, 0, 0);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("a1\na2", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void newCustomerTileCreatesACustomerBelowTheDealer() {
        CustomerNewActivity a = tile(home(), R.id.lly_newcustomer);
        type(a, R.id.et_account, "cust9");
        type(a, R.id.et_password, "secret9");
        // rb_dealer makes the new account type 1, the same type as sub1. The account is created
        // with dealer1 (1) as parent, and the server stores the MD5 of the password, not the
        // password.
        a.findViewById(R.id.rb_dealer).performClick();
        done(a);
        JsonObject c = row("customers", "account", "cust9");
        assertEquals(1, c.get("parentid").getAsInt());
        assertEquals(1, c.get("type").getAsInt());
        assertEquals(MD5Util.getMD5("secret9"), c.get("passwd").getAsString());
    }

    @Test
    public void setPasswordForACustomerAndForADevice() {
        // One SetPasswordActivity serves both hubs: from a customer hub it changes that customer's
        // passwd, and from a device hub it changes device 11's account dev11.
        SetPasswordActivity a = tile(customerHub(2, "Customer One"), R.id.rly_changepasswd);
        type(a, R.id.et_password, "newpass1");
        type(a, R.id.et_confirm, "newpass1");
        done(a);
        assertEquals(MD5Util.getMD5("newpass1"), row("customers", "customerid", "2").get("passwd").getAsString());
        SetPasswordActivity d = tile(deviceHub(11, IMEI11), R.id.rly_devicesetpassword);
        type(d, R.id.et_password, "newpass2");
        type(d, R.id.et_confirm, "newpass2");
        done(d);
        assertEquals(MD5Util.getMD5("newpass2"), row("deviceaccounts", "account", "dev11").get("passwd").getAsString());
    }

    @Test
    public void createdDeviceAccountCanLogIn() {
        // Gives device 12 an account whose login name is its IMEI; a successful login shows up as
        // a server session under that IMEI.
        CreateDeviceAccountActivity a = tile(deviceHub(12, "358000000000012"), R.id.lly_createdeviceaccount);
        type(a, R.id.et_password, "secret12");
        done(a);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_username, "358000000000012");
        type(login, R.id.login_et_pw, "secret12");
        login.findViewById(R.id.tv_done).performClick();
        waitUntil(() -> server.hasSession("358000000000012"));
    }

    @Test
    public void customerDetailSavesProfileAndTimezone() {
        CustomerDetailActivity a = tile(customerHub(2, "Customer One"), R.id.lly_customerdetail);
        // Waits until the name has loaded from the server, so the edits that follow act on a
        // filled form.
        waitUntil(() -> "Customer One".equals(((EditText) a.findViewById(R.id.et_name)).getText().toString()));
        a.findViewById(R.id.rly_timezone).performClick();
        // next returns the timezone picker the detail screen started; row 27 of its list is
        // expected to give UTC+08:00.
        TimezoneSelectActivity tz = next(a);
        ((ListView) tz.findViewById(R.id.listview)).performItemClick(null, 27, 0);
        // Robolectric does not pass activity results back on its own, so the picker's result code
        // and intent are handed to the detail screen by hand.
        shadowOf(a).receiveResult(tz.getIntent(), shadowOf(tz).getResultCode(), shadowOf(tz).getResultIntent());
        waitUntil(() -> "UTC+08:00".equals(((TextView) a.findViewById(R.id.tv_timezone)).getText().toString()));
        // The timezone is stored on the server as soon as it is picked, before any save: UTC+08:00
        // is 8 × 60 = 480 minutes.
        assertEquals(480, row("customers", "customerid", "2").get("timezone").getAsInt());
        type(a, R.id.et_phone, "555-1234");
        // Uses save rather than done, because only the closing is checked here, not the success
        // toast.
        save(a);
        assertEquals("555-1234", row("customers", "customerid", "2").get("phone").getAsString());
    }

    @Test
    public void deviceDetailSavesNameAndIcon() {
        DealerDeviceDetailActivity a = tile(deviceHub(11, IMEI11), R.id.lly_devicedetail);
        waitUntil(() -> "Truck 11".equals(((EditText) a.findViewById(R.id.et_devicename)).getText().toString()));
        a.findViewById(R.id.iv_icon).performClick();
        DeviceIconsActivity icons = next(a);
        ((LinearLayout) icons.findViewById(R.id.icon_lly1)).getChildAt(3).performClick();
        shadowOf(a).receiveResult(icons.getIntent(), shadowOf(icons).getResultCode(), shadowOf(icons).getResultIntent());
        type(a, R.id.et_devicename, "Truck X");
        done(a);
        JsonObject d = row("devices", "imei", IMEI11);
        assertEquals(22, d.get("icontype").getAsInt());
        assertEquals("Truck X", d.get("devicename").getAsString());
    }

    @Test
    public void emptyImeiListNoTargetOrUnknownImeiShowToastsAndChangeNothing() {
        DealerFunctionsActivity home = home();
        // Three refusals on one home. With no IMEI the toast is imeiNull. With an IMEI but no
        // target it is selectCustomer, and device 11 stays with cust1 (2).
        DeviceBatchMoveActivity noImei = tile(home, R.id.lly_movedevice);
        noImei.findViewById(R.id.tabs_right_tv).performClick();
        toast(noImei, R.string.imeiNull);
        DeviceBatchMoveActivity noTarget = tile(home, R.id.lly_movedevice);
        type(noTarget, R.id.et_imeis, IMEI11);
        noTarget.findViewById(R.id.tabs_right_tv).performClick();
        toast(noTarget, R.string.selectCustomer);
        assertEquals(2, row("devices", "imei", IMEI11).get("customerid").getAsInt());
        DeviceBatchRechargeActivity unknown = tile(home, R.id.lly_recharge);
        // The list mixes the known IMEI11 with the unknown 123. The server answers code20004 and
        // spends none of the 3.5 annual cards, so one unknown IMEI refuses the whole list.
        type(unknown, R.id.et_imeis, IMEI11 + ",123");
        unknown.findViewById(R.id.tabs_right_tv).performClick();
        toast(unknown, R.string.code20004);
        assertEquals(3.5, points(1, "yearrechargepoint"), 0);
    }

    @Test
    public void deviceIconsWithoutExtrasReturnTheDefaultType() {
        // Opened with an empty intent and closed by back, the icon screen still returns its
        // default icontype, 11.
        DeviceIconsActivity icons = open(DeviceIconsActivity.class, new Intent());
        icons.findViewById(R.id.tabs_back).performClick();
        assertEquals(11, shadowOf(icons).getResultIntent().getIntExtra("icontype", 0));
    }
}
