/*
 * login fills the shared controller, main and map fields, and monitor, marker and the tab helpers
 * read them, so those helpers work only after login has returned. The chain runs typeLogin, then
 * loginIntent polling for the intent the login screen starts. A MainActivity is then built from
 * that intent, and the chain ends by waiting for its map.
 */
package com.lanvevan.tracker.ui.common;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.lanvevan.tracker.AppTestBase;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.ui.Login.LoginActivity;
import com.lanvevan.tracker.ui.fragment.MonitorFragment;
import com.lanvevan.tracker.views.CustomTablayout;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Logs in through the login screen and reaches the main screen's monitor map and device list. */
public abstract class MainScreenTestBase extends AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;
    protected GoogleMap map;

    @Before
    public void resetReloadCounter() {
        // mHasRefreshMo is a static field on GpsApplication and so outlives a single test; each
        // test starts it at zero.
        GpsApplication.mHasRefreshMo = 0;
    }

    /** Logs the account in on the login screen (started with intent); returns the intent of the screen it opens. */
    protected static Intent loginIntent(Intent intent, String account, String password) {
        LoginActivity login = typeLogin(intent, account, password);
        // The one-element array lets the lambda keep the intent it polls for, since a lambda can't
        // assign a local variable.
        Intent[] in = new Intent[1];
        waitUntil(() -> (in[0] = startedIntent(login)) != null);
        return in[0];
    }

    /** Logs the account in (login screen started with intent) and waits for the map to show n markers. */
    protected MainActivity login(Intent intent, String account, String password, int n) {
        // The main screen receives the exact intent that login started, so extras such as scene
        // reach it.
        controller = Robolectric.buildActivity(MainActivity.class, loginIntent(intent, account, password)).setup();
        main = controller.get();
        GoogleMap[] ready = new GoogleMap[1];
        ((MapFragment) monitor().getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> ready[0] = m);
        // The wait needs both the map and exactly n markers; if n differs from the account's
        // device count, the condition is never met.
        waitUntil(() -> ready[0] != null && ready[0].getMarkers().size() == n);
        map = ready[0];
        return main;
    }

    protected MainActivity login() {
        return login(new Intent(), "cust1", "secret2", 2);
    }

    protected MonitorFragment monitor() {
        return (MonitorFragment) main.getFragmentManager().findFragmentByTag("tab0");
    }

    /** The map's marker whose title starts with the text. */
    protected Marker marker(String title) {
        // findFirst().get() throws if no title matches, and when several titles match, the first
        // in the map's marker list wins.
        return map.getMarkers().stream().filter(m -> m.getTitle().startsWith(title)).findFirst().get();
    }

    /** The device list tab of the main screen, shown. */
    protected static View deviceTab(MainActivity main) {
        main.findViewById(R.id.tab_devices).performClick();
        return main.getFragmentManager().findFragmentByTag("tab1").getView();
    }

    /** Waits for the tab titles, e.g. "All[2]", "Online[1]", "Offline[1]". */
    protected static void waitTabs(View tab, String... titles) {
        CustomTablayout tabs = tab.findViewById(R.id.custom_tablayout);
        waitUntil(() -> {
            for (int i = 0; i < titles.length; i++) {
                // Only the first titles.length tabs are compared; any tabs after them are ignored.
                if (!titles[i].equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                    return false;
                }
            }
            return true;
        });
    }
}
