/*
 * Checks the account work around login. It covers the saved-account list and its deletion, and
 * logging in again by itself on start. It covers the demo login, the version check with an
 * optional or a forced update, and password recovery with its form checks. It also covers the
 * forced change of a simple password, logout, and the request header rebuilt on a locale change.
 * Each test starts the server first and then drives the login, welcome and password screens. It
 * reads the results from the server's sessions and data and from the app's stored preferences
 * (ShareData, ShareDataUser).
 */
package com.lanvevan.tracker.ui.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lanvevan.tracker.AppTestBase;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.ShareData;
import com.lanvevan.tracker.common.ShareDataUser;
import com.lanvevan.tracker.ui.Device.DeviceFunctionsActivity;
import com.lanvevan.tracker.ui.common.MainActivity;
import com.lanvevan.tracker.ui.common.WelcomeActivity;
import com.lanvevan.tracker.utils.MD5Util;
import com.lanvevan.tracker.views.dialog.VersionDialog;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTestBase {

    private static JsonObject customer(JsonObject data) {
        // Returns the customers entry that these tests use as cust1's record.
        return data.getAsJsonArray("customers").get(1).getAsJsonObject();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String historyName(Activity login, int rowId) {
        View row = login.findViewById(rowId);
        // A hidden row is an empty slot and gives null. A visible row gives the account name from
        // its first child.
        return row.getVisibility() == View.VISIBLE ? ((TextView) ((RelativeLayout) row).getChildAt(0)).getText().toString() : null;
    }

    @Test
    public void savedAccountsAreListedNewestFirstAndPickingOneLogsIn() {
        startServer(testData());
        loginAs("cust1", "secret2");
        loginAs("dev11", "secret3");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The list holds the most recent login first, so dev11 comes before cust1 and the third
        // slot stays hidden.
        assertEquals("dev11", historyName(login, R.id.history_rly1));
        assertEquals("cust1", historyName(login, R.id.history_rly2));
        assertNull(historyName(login, R.id.history_rly3));
        login.findViewById(R.id.history_rly2).performClick();
        next(login);
        assertTrue(server.hasSession("cust1"));
    }

    @Test
    public void deletingASavedAccountRedrawsTheList() {
        startServer(testData());
        loginAs("cust1", "secret2");
        loginAs("dev11", "secret3");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((RelativeLayout) login.findViewById(R.id.history_rly1)).getChildAt(1).performClick();
        assertEquals("cust1", historyName(login, R.id.history_rly1));
        assertNull(historyName(login, R.id.history_rly2));
    }

    @Test
    public void storedLoginLogsInByItselfAndARefusedOneGoesToLogin() {
        startServer(testData());
        loginAs("cust1", "secret2");
        // The server is restarted with fresh data, so the first login's session is gone. The
        // session checked below must come from the welcome screen's own login.
        stopServer();
        JsonObject data = testData();
        startServer(data);
        next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertTrue(server.hasSession("cust1"));

        // After cust1's password changes, the stored login is expected to be refused. The welcome
        // screen then goes to LoginActivity.
        customer(data).addProperty("passwd", MD5Util.getMD5("other1"));
        LoginActivity login = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        // The default of true means the assertion passes only if false was actually stored.
        assertFalse(new ShareData(login).getBoolean("isLogin", true));
    }

    @Test
    public void demoLinkLogsInWithTheDemoAccountWithoutSavingIt() {
        JsonObject data = testData();
        JsonObject config = data.getAsJsonObject("config");
        config.addProperty("showdemo", true);
        config.addProperty("demoaccount", "cust1");
        config.addProperty("demopwdmd5", MD5Util.getMD5("secret2"));
        startServer(data);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The demo link appears only after the server's config has arrived.
        waitUntil(() -> login.findViewById(R.id.tv_demo).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.tv_demo).performClick();
        MainActivity main = next(login);
        assertTrue(server.hasSession("cust1"));
        // The demo account logs in, but saved slot 1 stays empty.
        assertEquals("", new ShareDataUser(main, 1).getString("uid", ""));
    }

    private JsonObject newVersion(int force) {
        JsonObject data = testData();
        JsonObject latest = data.getAsJsonObject("latestversion");
        // Version 2.5.5 with versioncode 24 is offered as newer than the app. force chooses
        // between an optional update (0) and a forced one (1).
        latest.addProperty("versioncode", 24);
        latest.addProperty("version", "2.5.5");
        latest.addProperty("forceupdate", force);
        JsonArray notes = new JsonArray();
        notes.add(new JsonPrimitive("Faster maps"));
        latest.add("updateshow", notes);
        return data;
    }

    private static VersionDialog versionDialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog);
        return (VersionDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionOffersTheUpdateAndIgnoredVersionIsNotOfferedAgain() {
        startServer(newVersion(0));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        VersionDialog dialog = versionDialog();
        dialog.findViewById(R.id.tv_done).performClick();
        // The update button starts the store page for the app's package from the application
        // context. That is why the intent is taken from the application, not from the login
        // screen.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.lanvevan.tracker", market.getDataString());

        dialog.findViewById(R.id.tv_undone).performClick();
        // Ignoring saves the version name, so the same version is not offered again. It also
        // records the time of the check.
        assertEquals("2.5.5", new ShareData(login).getString("IgnoredNewVersion", ""));
        assertTrue(new ShareData(login).getLong("CheckAppVersionTime", 0) > 0);
    }

    @Test
    public void equalVersionOffersNothing() {
        startServer(testData());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The check time being set shows that the version check has finished. Only then can the
        // lack of a dialog be asserted.
        waitUntil(() -> new ShareData(login).getLong("CheckAppVersionTime", 0) > 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateHasNoIgnoreAndBlocksLoginOnceDismissedWithBack() {
        startServer(newVersion(1));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        VersionDialog dialog = versionDialog();
        // A forced update hides the ignore button, so back is the only way to close the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_undone).getVisibility());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        // The forced version record is stored as JSON text containing the version name.
        assertTrue(new ShareData(login).getString("ForceUpdateVersion", null).contains("2.5.5"));

        type(login, R.id.login_et_username, "cust1");
        type(login, R.id.login_et_pw, "secret2");
        login.findViewById(R.id.tv_done).performClick();
        // With the forced record stored, pressing login shows a new dialog instead of logging in.
        // No session is made.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(server.hasSession("cust1"));
    }

    @Test
    public void cachedForcedVersionWithATwoDigitPartBlocksLogin() {
        startServer(testData());
        ShareData shareData = new ShareData(RuntimeEnvironment.getApplication());
        // A fresh check time and a stored forced record set up the cached state. Its version
        // 2.5.10 has a two-digit last part.
        shareData.setLong("CheckAppVersionTime", System.currentTimeMillis());
        shareData.setString("ForceUpdateVersion", "{record:{version:'2.5.10',versioncode:30,forceupdate:1}}");
        typeLogin(null, "cust1", "secret2");
        assertTrue(versionDialog().isShowing());
        assertFalse(server.hasSession("cust1"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        JsonObject data = testData();
        startServer(data);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(() -> login.findViewById(R.id.rly_findpassword).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.tv_findpassword).performClick();
        FindPasswordActivity step1 = next(login);
        type(step1, R.id.et_account, "cust1");
        // The mixed-case email is expected to be accepted for cust1.
        type(step1, R.id.et_email, "CUST1@tracker.example");
        step1.findViewById(R.id.tabs_right_tv).performClick();
        FindPasswordStep2Activity step2 = next(step1);
        // Reads the code the server stored under retrievecodes for cust1, so the test needs no
        // mail.
        String code = data.getAsJsonObject("retrievecodes").get("cust1").getAsString();
        type(step2, R.id.et_verficode, code);
        type(step2, R.id.et_newpassword, "newpass9");
        type(step2, R.id.et_confirmpassword, "newpass9");
        step2.findViewById(R.id.tabs_right_tv).performClick();
        next(step2);
        assertEquals(step2.getString(R.string.updatePassSuccess), ShadowToast.getTextOfLatestToast());
        loginAs("cust1", "newpass9");
        assertTrue(server.hasSession("cust1"));
    }

    @Test
    public void passwordFormsRefuseEachBadEntryWithItsToast() {
        startServer(testData());
        // Each row is {account, email, expected string name}. getIdentifier turns the name into
        // its string, and the name also labels a failing assertion.
        String[][] step1Cases = {{"", "a@b.c", "accountNull"}, {"cust1", "", "emailTips"}, {"cust1", "@b.c", "emailFormatError"}};
        for (String[] c : step1Cases) {
            FindPasswordActivity step1 = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
            type(step1, R.id.et_account, c[0]);
            type(step1, R.id.et_email, c[1]);
            step1.findViewById(R.id.tabs_right_tv).performClick();
            assertEquals(c[2], step1.getString(step1.getResources().getIdentifier(c[2], "string", step1.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
        }
        // Each row is {code, new password, confirmation, expected string name}. The checks cover
        // in turn: an empty code, an empty new password, an empty confirmation, a length of 3, a
        // mismatch, and the simple password 123456.
        String[][] step2Cases = {{"", "abcdef", "abcdef", "verificationCodeNull"}, {"1", "", "abcdef", "inputNewPwd"},
                {"1", "abcdef", "", "inputConfirmPwd"}, {"1", "abc", "abc", "pwdLengthError"},
                {"1", "abcdef", "abcdeg", "matchPwdError"}, {"1", "123456", "123456", "notSimplePwd"}};
        for (String[] c : step2Cases) {
            FindPasswordStep2Activity step2 = Robolectric.buildActivity(FindPasswordStep2Activity.class).setup().get();
            type(step2, R.id.et_verficode, c[0]);
            type(step2, R.id.et_newpassword, c[1]);
            type(step2, R.id.et_confirmpassword, c[2]);
            step2.findViewById(R.id.tabs_right_tv).performClick();
            assertEquals(c[3], step2.getString(step2.getResources().getIdentifier(c[3], "string", step2.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
        }
        // No retrievecodes entry exists, so no refused form sent a request to the server.
        assertFalse(server.state().has("retrievecodes"));
    }

    @Test
    public void simplePasswordMustBeChangedBeforeTheMainScreen() {
        JsonObject data = testData();
        // Gives cust1 a stored password hash that is expected to send the login to
        // ChangeSimplePasswordActivity.
        customer(data).addProperty("passwd", "e1eaefff2b0db057ead93db2a5259b52");
        startServer(data);
        ShareDataUser slot = new ShareDataUser(RuntimeEnvironment.getApplication(), 1);
        slot.setString("uid", "cust1");
        // Fills saved slot 1 as a past login would, so the login can start from the saved row.
        slot.setString("password", "e1eaefff2b0db057ead93db2a5259b52");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.history_rly1).performClick();
        ChangeSimplePasswordActivity change = next(login);
        // isLogin stays false until the new password is set.
        assertFalse(new ShareData(change).getBoolean("isLogin", false));
        type(change, R.id.et_newpassword, "newpass9");
        type(change, R.id.et_confirmpassword, "newpass9");
        change.findViewById(R.id.tv_done).performClick();
        MainActivity main = next(change);
        // After the change, both the server and saved slot 1 must hold the MD5 of the new
        // password, and isLogin becomes true.
        assertEquals(MD5Util.getMD5("newpass9"), customer(data).get("passwd").getAsString());
        assertEquals(MD5Util.getMD5("newpass9"), new ShareDataUser(main, 1).getString("password", ""));
        assertTrue(new ShareData(main).getBoolean("isLogin", false));
    }

    @Test
    public void logoutClearsTheLoginAndEndsTheServerSession() {
        startServer(testData());
        DeviceFunctionsActivity home = loginAs("dev11", "secret3");
        home.findViewById(R.id.tv_logout).performClick();
        LoginActivity login = next(home);
        assertFalse(new ShareData(login).getBoolean("isLogin", true));
        // Logout clears the stored uid to an empty string rather than removing it, so a null
        // default would show removal.
        assertEquals("", new ShareData(login).getString("uid", null));
        // The server session ends after the logout request completes, hence the wait.
        waitUntil(() -> !server.hasSession("dev11"));
    }

    @Test
    public void localeChangeRebuildsTheAgentHeader() {
        startServer(testData());
        Robolectric.buildActivity(LoginActivity.class).setup();
        RuntimeEnvironment.setQualifiers("fr-rFR");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // After the locale change broadcast, the agentinfo header must carry the new locale
        // between bars as fr_FR.
        waitUntil(() -> OkGo.getInstance().getCommonHeaders().headersMap.get("agentinfo").contains("|fr_FR|"));
    }
}
