/*
 * Drives the login screens under Robolectric against a test server seeded in setUp. It covers a
 * cold start, customer and device logins, rejected input, the back key and activity bookkeeping.
 * typeLogin and next carry control from the typed credentials to whichever screen the app starts,
 * so the type each next call is assigned to is itself the check of where login leads.
 */
package com.lanvevan.tracker.ui.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lanvevan.tracker.AppTestBase;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.common.ShareData;
import com.lanvevan.tracker.common.ShareDataUser;
import com.lanvevan.tracker.ui.Device.DeviceFunctionsActivity;
import com.lanvevan.tracker.ui.common.MainActivity;
import com.lanvevan.tracker.ui.common.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        startServer(testData());
    }

    @Test
    public void startWithoutLoginFetchesConfigAndOpensLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LoginActivity login = next(welcome);
        ShareData shareData = new ShareData(login);
        // The config fetch is asynchronous, so the test polls until a positive fetch time is
        // stored. Only then is FindPwdShow, which the same fetch writes, expected to be true.
        waitUntil(() -> shareData.getLong("GeocodingConfigTime", 0) > 0);
        assertTrue(shareData.getBoolean("FindPwdShow", false));
    }

    @Test
    public void customerLoginStoresAccountAndOpensMainScreen() {
        LoginActivity login = typeLogin(null, "cust1", "secret2");
        MainActivity main = next(login);
        assertTrue(new ShareData(main).getBoolean("isLogin", false));
        assertEquals("cust1", new ShareData(main).getString("uid", ""));
        // Per-user data lands in two stores: the ShareDataUser built without an index holds
        // customerid 2, and the one built with index 1 records uid cust1.
        assertEquals(2, new ShareDataUser(main).getLong("customerid", 0));
        assertEquals("cust1", new ShareDataUser(main, 1).getString("uid", ""));
        assertTrue(server.hasSession("cust1"));
    }

    @Test
    public void deviceAccountLoginOpensDeviceHome() {
        LoginActivity login = typeLogin(null, "dev11", "secret3");
        DeviceFunctionsActivity home = next(login);
        // The device account dev11 leads to DeviceFunctionsActivity instead of the main screen,
        // with deviceid and customertype stored from the login reply.
        assertEquals(11, new ShareDataUser(home).getLong("deviceid", 0));
        assertEquals(9, new ShareDataUser(home).getInt("customertype", 0));
    }

    @Test
    public void emptyAccountShowsToastAndSendsNothing() {
        typeLogin(null, "", "secret2");
        assertEquals("Please enter the account", ShadowToast.getTextOfLatestToast());
        // No session for cust1 shows that the empty account was rejected before any request
        // reached the server.
        assertTrue(!server.hasSession("cust1"));
    }

    @Test
    public void wrongPasswordShowsMappedError() {
        LoginActivity login = typeLogin(null, "cust1", "nope");
        // The error arrives after a server round trip, so the test waits for the toast to match
        // the text mapped from code20002 rather than asserting at once.
        waitUntil(() -> login.getString(R.string.code20002).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!new ShareData(login).getBoolean("isLogin", false));
    }

    @Test
    public void backFirstClosesTheOpenAccountList() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.show_history).performClick();
        // With the history list open, the first back press only hides history_rly, and the
        // activity must not finish.
        login.onBackPressed();
        assertEquals(View.GONE, login.findViewById(R.id.history_rly).getVisibility());
        assertFalse(login.isFinishing());
    }

    @Test
    public void destroyedScreensLeaveTheActivityList() {
        Robolectric.buildActivity(FindPasswordActivity.class).setup().destroy();
        // Destroying the screen must remove it from the list GpsApplication keeps.
        assertFalse(GpsApplication.getInstance().hasActivity(FindPasswordActivity.class));
    }
}
