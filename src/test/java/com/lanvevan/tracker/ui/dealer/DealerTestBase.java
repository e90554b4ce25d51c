/*
 * Shared setup for the dealer tests. start() extends the common test data into the dealer tree
 * described below and starts the fake server with it, and login() signs in through the real login
 * screen. The static helpers open hubs with the extras their screens read and find the screen a
 * click started. whenLoaded and started build on startedIntent, so the tests drive the app by
 * clicks and check what it launched.
 */
package com.lanvevan.tracker.ui.dealer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevan.tracker.AppTestBase;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.ShareData;
import com.lanvevan.tracker.ui.Login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The dealer tree of the tests: dealer1 (1, cards 5/2/3.5/1) has cust1 (2: devices 11 and 12, 12 expired), sub1
 * (3, a dealer with dealer1's password) and empty5 (5, virtual, nothing below it); sub1 has cust4 (4: device 13
 * "Van 13", lifelong).
 */
abstract class DealerTestBase extends AppTestBase {

    void start() {
        // The reads below rely on order: dealer1 must be the first customer, and devices 11 and 12
        // the first two devices.
        JsonObject data = testData();
        JsonObject d1 = data.getAsJsonArray("customers").get(0).getAsJsonObject();
        // These are the counts the operation tests spend: importpoint 5, zsimportpoint 2,
        // yearrechargepoint 3.5 and zsrechargepoint 1.
        d1.addProperty("importpoint", 5);
        d1.addProperty("zsimportpoint", 2);
        d1.addProperty("yearrechargepoint", 3.5);
        d1.addProperty("zsrechargepoint", 1);
        // Type 1 marks a dealer, 2 a customer and 3 the virtual account, as used for sub1, cust4
        // and empty5.
        for (String c : new String[]{
                "{customerid:3,parentid:1,type:1,account:'sub1',name:'Sub Dealer',passwd:'e5e86212b9af265ceaa0d65f329d0f32'}",
                "{customerid:4,parentid:3,type:2,account:'cust4',name:'Customer Four'}",
                "{customerid:5,parentid:1,type:3,account:'empty5',name:'Empty'}"}) {
            data.getAsJsonArray("customers").add(JsonParser.parseString(c));
        }
        // deepCopy keeps device 13's changes off the first device, while device 13 inherits that
        // device's other fields.
        JsonObject d13 = data.getAsJsonArray("devices").get(0).deepCopy().getAsJsonObject();
        d13.addProperty("deviceid", 13);
        d13.addProperty("customerid", 4);
        d13.addProperty("imei", "358000000000013");
        d13.addProperty("devicename", "Van 13");
        d13.addProperty("lifelong", 1);
        data.getAsJsonArray("devices").add(d13);
        // Index 1 is device 12; an expiretime of -1000 makes it the expired device.
        data.getAsJsonArray("devices").get(1).getAsJsonObject().addProperty("expiretime", -1000);
        startServer(data);
    }

    /** Logs in through the real login screen, then closes it and forgets the screen it started. */
    void login(String account, String password) {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) c.get().findViewById(R.id.login_et_username)).setText(account);
        ((EditText) c.get().findViewById(R.id.login_et_pw)).setText(password);
        c.get().findViewById(R.id.tv_done).performClick();
        // isLogin is set in shared data once the login response has been handled; waiting on it
        // keeps the test from running before the session exists.
        waitUntil(() -> new ShareData(c.get()).getBoolean("isLogin", false));
        // The login screen is torn down, and the activities it started are cleared, so later next
        // or startedIntent calls see only what the test itself opened.
        c.pause().stop().destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static CustomerFunctionsActivity customerHub(int id, String name) {
        // The hub reads the customer from the customerid and customername extras.
        return open(CustomerFunctionsActivity.class, new Intent().putExtra("customerid", id).putExtra("customername", name));
    }

    static DealerDeviceFunctionsActivity deviceHub(int id, String imei) {
        // devicename is always "Dev" plus the id here, so the test that needs the real name waits
        // for it on the loaded detail screen.
        return open(DealerDeviceFunctionsActivity.class,
                new Intent().putExtra("deviceid", id).putExtra("imei", imei).putExtra("devicename", "Dev " + id));
    }

    /** Clicks the tile until the hub's data has come and the tile starts its screen. */
    static Intent whenLoaded(Activity hub, int id) {
        // A one-slot array carries the intent out of the lambda, which can capture only
        // effectively final locals.
        Intent[] in = new Intent[1];
        waitUntil(() -> {
            // The click is repeated on every poll because a tile clicked before the hub's data
            // arrives starts nothing.
            hub.findViewById(id).performClick();
            return (in[0] = startedIntent(hub)) != null;
        });
        return in[0];
    }

    /** The screen the activity started last, checked by class. */
    static Intent started(Activity from, Class<?> type) {
        Intent in = startedIntent(from);
        // A click that started the wrong screen fails here with the two class names side by side.
        assertEquals(type.getName(), in.getComponent().getClassName());
        return in;
    }
}
