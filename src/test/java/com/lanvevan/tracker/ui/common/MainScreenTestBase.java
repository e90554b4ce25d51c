package com.lanvevan.tracker.ui.common;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.lanvevan.tracker.AppTestBase;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.ui.Login.LoginActivity;
import com.lanvevan.tracker.ui.fragment.MonitorFragment;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Logs in through the login screen and reaches the main screen's monitor map. */
public abstract class MainScreenTestBase extends AppTestBase {
    protected MainActivity main;
    protected GoogleMap map;

    @Before
    public void resetReloadCounter() {
        GpsApplication.mHasRefreshMo = 0;
    }

    /** Logs the account in (login screen started with intent) and waits for the map to show n markers. */
    protected MainActivity login(Intent intent, String account, String password, int n) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_et_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_et_pw)).setText(password);
        login.findViewById(R.id.tv_done).performClick();
        main = next(login);
        GoogleMap[] ready = new GoogleMap[1];
        ((MapFragment) monitor().getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> ready[0] = m);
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
        return map.getMarkers().stream().filter(m -> m.getTitle().startsWith(title)).findFirst().get();
    }
}
