/*
 * Adds the three tab fragments once, under fixed tags, and switches among them by hiding all but
 * one, so each keeps its state across tab changes. The fourth tab has no fragment: showTab with
 * index 3 hides every fragment and shows the settings panel instead. Settings changes are written
 * through SettingsUtil into mShareData, and the panel text is then refreshed. Permission results
 * are forwarded to the first fragment.
 */
package com.lanvevan.tracker.ui.common;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.ui.dealer.DealerFunctionsActivity;
import com.lanvevan.tracker.ui.fragment.AlarmFragment;
import com.lanvevan.tracker.ui.fragment.DeviceListFragment;
import com.lanvevan.tracker.ui.fragment.MonitorFragment;
import com.lanvevan.tracker.utils.SettingsUtil;
import com.lanvevan.tracker.views.dialog.DriftFilterThresholdDialog;
import com.lanvevan.tracker.views.dialog.MileageUnitDialog;

/**
 * The customer's main screen (MapUtil page 1): the monitor map, device list and alarm fragments, switched
 * with show/hide from the bottom tabs, and a settings panel (mileage unit, drift filter, logout).
 * Its base is BaseActivity (not BaseFragmentActivity) for logout and the title handlers.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Slot i holds the fragment tagged "tab" + i, in the same order as the first three tabs.
     */
    private Fragment[] mFragments;
    /**
     * There are four tabs against three fragments; the extra last tab is the settings panel.
     */
    private TextView[] mTabs;
    private View mSettingsView;

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_main);
        // These are made every time, but a fresh one is used only for a tag that is not already
        // present.
        Fragment[] made = {new MonitorFragment(), new DeviceListFragment(), new AlarmFragment()};
        mFragments = new Fragment[made.length];
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < made.length; i++) {
            // After a re-creation the system has already put the fragments back.
            mFragments[i] = fm.findFragmentByTag("tab" + i);
            if (mFragments[i] == null) {
                mFragments[i] = made[i];
                // The tag is how the lookup above finds the fragment again after a re-creation.
                ft.add(R.id.main_content, made[i], "tab" + i);
            }
        }
        // Committed before showTab, so the transaction there finds the fragments already added
        // when it shows and hides them.
        ft.commit();
        mTabs = new TextView[]{findViewById(R.id.tab_monitor), findViewById(R.id.tab_devices),
                findViewById(R.id.tab_alarms), findViewById(R.id.tab_settings)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mSettingsView = findViewById(R.id.lly_settings);
        findViewById(R.id.rly_mileage_unit).setOnClickListener(this);
        findViewById(R.id.rly_drift_filter).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        // Fills the panel text once at start; the dialogs refresh it after each change.
        showSettings();
        // Starts on the monitor tab.
        showTab(0);
        // Only an entry with scene Business by a user of role type 1 also opens the dealer page on
        // top.
        if (getIntent().getIntExtra("scene", 0) == Constants.PageCode.Business && GpsApplication.getInstance().getLoginUserRoleType() == 1) {
            startActivity(new Intent(this, DealerFunctionsActivity.class));
        }
    }

    private void showTab(int index) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == index) {
                ft.show(mFragments[i]);
            } else {
                ft.hide(mFragments[i]);
            }
        }
        ft.commit();
        // Worked example: index 3 equals mFragments.length, so every fragment was hidden above and
        // the panel shows. Indices 0 to 2 hide the panel.
        mSettingsView.setVisibility(index == mFragments.length ? View.VISIBLE : View.GONE);
        for (int i = 0; i < mTabs.length; i++) {
            // The chosen tab is blue and the rest gray; index 3 colors the settings tab.
            mTabs[i].setTextColor(getResources().getColor(i == index ? R.color.blue : R.color.text_gray));
        }
    }

    private void showSettings() {
        ((TextView) findViewById(R.id.tv_mileage_unit)).setText(SettingsUtil.getMileageUnitShow(this, mShareData));
        int drift = SettingsUtil.getDriftFilterThreshold(mShareData);
        ((TextView) findViewById(R.id.tv_drift_filter)).setText(drift == 0 ? getString(R.string.off) : drift + " " + getString(R.string.kmh));
    }

    @Override
    public void onClick(View v) {
        // Tab clicks are matched by view identity first, so the id checks below only ever see the
        // settings rows.
        for (int i = 0; i < mTabs.length; i++) {
            if (v == mTabs[i]) {
                showTab(i);
                return;
            }
        }
        if (v.getId() == R.id.rly_mileage_unit) {
            MileageUnitDialog dialog = new MileageUnitDialog(this).setUnit(SettingsUtil.getMileageUnit(mShareData));
            // The listener saves the choice and redraws the panel text, so the row shows the new
            // unit at once.
            dialog.setmDialogLisTener(unit -> {
                SettingsUtil.setMileageUnit(mShareData, unit);
                showSettings();
            });
            dialog.showDialog();
        } else if (v.getId() == R.id.rly_drift_filter) {
            DriftFilterThresholdDialog dialog = new DriftFilterThresholdDialog(this, getString(R.string.driftFilterTitle))
                    .setInterval(SettingsUtil.getDriftFilterThreshold(mShareData));
            dialog.setmDialogLisTener(threshold -> {
                SettingsUtil.setDriftFilterThreshold(mShareData, threshold);
                showSettings();
            });
            dialog.showDialog();
        } else if (v.getId() == R.id.tv_logout) {
            logout(0);
        }
    }

    /** MonitorFragment asks for the location permission through this activity; it takes request code 2 only. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded whatever the request code; slot 0 is the monitor fragment, whether fresh or
        // restored.
        mFragments[0].onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Named by the fragments' title bars; their own click listeners replace it on the views they show. */
    public void onTitleRightListener(View view) {
    }
}
