/*
 * Shows and edits the user's alarm-notification settings, which are held in one ArmSettingEntry
 * fetched from the server. iniView wires the three switches and the save button, then starts the
 * query. onResponse fills entry and sets the switches, the option panel, the time row and the time
 * labels. Switch toggles, time picks and the alarm-type result all write into entry's record, and
 * saveSettings posts that record as a form map. Any edit made before the query response arrives
 * changes only the views, because every handler skips its write while entry or its record is null.
 * Both requests share onResponse, which tells them apart by the URL in responseParams.
 */
package com.lanvevan.tracker.ui.customer;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.model.ArmSettingEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.ui.common.DateDialogActivity;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.views.SwitchView;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class ArmSettingActivity extends BaseActivity {


    private final String TAG = "--" + ArmSettingActivity.class.getSimpleName() + "--";
    private SwitchView mReceiveNo;
    private SwitchView mVibration;
    private SwitchView mAllDay;
    private LinearLayout llyOptions; //开启接收消息时的选项
    /**
     * Null until the query response is parsed. It is the single source for every value
     * saveSettings posts and for the values handed to the alarm-type and time pickers.
     */
    private ArmSettingEntry entry = null;
    private TextView mStartTime;
    private TextView mEndTime;

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_arm_setting);
    }

    @Override
    protected void iniView() {
        super.iniView();
        ((TextView) findViewById(R.id.tabs_title)).setText(getString(R.string.appNotify));
        ((TextView) findViewById(R.id.tabs_right_tv)).setText(getString(R.string.save));
        ((TextView) findViewById(R.id.tabs_right_tv)).setVisibility(View.VISIBLE);
        mReceiveNo = (SwitchView) findViewById(R.id.switch_view);
        mVibration = (SwitchView) findViewById(R.id.switch_view1);
        mAllDay = (SwitchView) findViewById(R.id.switch_view2);
        mStartTime = (TextView) findViewById(R.id.tv_start);
        mEndTime = (TextView) findViewById(R.id.tv_end);
        llyOptions = (LinearLayout) findViewById(R.id.options_lly);

        querySettings();
        findViewById(R.id.tabs_right_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSettings();
            }
        });


        // Besides storing notifyswitch, this switch shows or hides the option panel, matching what
        // onResponse does for a value of 1 versus any other value.
        mReceiveNo.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                if (entry != null && entry.getRecord() != null) {
                    entry.getRecord().setNotifyswitch(1);
                }
                view.setOpened(true);
                llyOptions.setVisibility(View.VISIBLE);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                if (entry != null && entry.getRecord() != null) {
                    entry.getRecord().setNotifyswitch(0);
                }
                view.setOpened(false);
                llyOptions.setVisibility(View.GONE);
            }
        });


        mVibration.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                if (entry != null && entry.getRecord() != null) {
                    entry.getRecord().setVibrate(1);
                }
                view.setOpened(true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                if (entry != null && entry.getRecord() != null) {
                    entry.getRecord().setVibrate(0);
                }
                view.setOpened(false);
            }
        });


        // While all-day is on, the begin/end row (time_lly) is hidden, and while it is off the row
        // is shown, the same rule onResponse applies to warnallday.
        mAllDay.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                if (entry != null && entry.getRecord() != null) {
                    entry.getRecord().setWarnallday(1);
                }
                view.setOpened(true);
                findViewById(R.id.time_lly).setVisibility(View.GONE);

            }

            @Override
            public void toggleToOff(SwitchView view) {
                if (entry != null && entry.getRecord() != null) {
                    entry.getRecord().setWarnallday(0);
                }
                view.setOpened(false);
                findViewById(R.id.time_lly).setVisibility(View.VISIBLE);

            }
        });
    }

    private void querySettings() {
        // The dialog is dismissed in onResponse through hideProssDialog for success and error
        // codes alike. The map is empty, so the request carries no parameters of its own.
        mProssDialog.show();
        HashMap<String, String> map = new HashMap<>();
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlAlarmsettings, map));
    }

    private void saveSettings() {
        if (mProssDialog != null && entry != null && entry.getRecord() != null) {
            mProssDialog.show();
        }

        HashMap<String, String> map = new HashMap<>();
        // With no loaded record nothing is posted, since every field comes from entry, and no
        // progress is shown.
        if (entry != null && entry.getRecord() != null) {
            // Integer flags are sent as decimal strings, for example notifyswitch 1 becomes "1".
            map.put("notifyswitch", "" + entry.getRecord().getNotifyswitch());
            map.put("vibrate", "" + entry.getRecord().getVibrate());
            map.put("warnallday", "" + entry.getRecord().getWarnallday());
            map.put("begintime", entry.getRecord().getBegintime());
            map.put("endtime", entry.getRecord().getEndtime());
            // "alarms" carries the selection string returned by ArmTypesActivity, one '0' or '1'
            // per alarm type in server order.
            map.put("alarms", entry.getRecord().getAlarmsettings());
            mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlSaveAlarmSettings, map));
        }
    }

    public void onSystemNotificationListener(View view) {
        gotoAppNotificationSetting();
    }


    /**
     * First tries the per-app notification settings screen, passing the package name and uid under
     * several extra keys. If startActivity throws, for example because no activity handles that
     * action, it falls back to the app details screen addressed by a package: URI.
     */
    public void gotoAppNotificationSetting() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getApplicationContext().getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
            intent.putExtra("package", getPackageName());
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Request code 0 is the one onActivityResult matches. Without a loaded record this sends an
     * all-on bean and an empty string, and ArmTypesActivity finishes at once on an empty string,
     * so no RESULT_OK comes back.
     */
    public void onArmTypeListener(View view) {

        ArmSettingEntry.RecordBean.AlarmsBean bean = null;
        if (entry != null && entry.getRecord() != null) {
            bean = entry.getRecord().getAlarms();
        } else {
            bean = new ArmSettingEntry.RecordBean.AlarmsBean();
            //这里是全部开启
            bean.setGeofencein(1);
            bean.setGeofenceout(1);
            bean.setLowbattery(1);
            bean.setMoving(1);
            bean.setOverspeed(1);
            bean.setPowerdisconnect(1);
            bean.setSos(1);
            bean.setVibration(1);
        }

        String alarmSettings = "";
        if (entry != null && entry.getRecord() != null) {
            alarmSettings = entry.getRecord().getAlarmsettings();
        }
        Intent intent = new Intent(this, ArmTypesActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("alarmSettings", alarmSettings);
        startActivityForResult(intent, 0);
    }

    /**
     * The picker's listener is static and is replaced by each call here and in onEndListener, so
     * whichever was opened last decides which field the next pick updates. A pick is stored in the
     * record and the label only when a record is loaded.
     */
    public void onStartListener(View view) {

        Intent intent = new Intent(this, DateDialogActivity.class);
        intent.putExtra("title", getStrByResId(R.string.beginTime));
        intent.putExtra("isHM", true);
        startActivity(intent);
        DateDialogActivity.setmDateChooseListener1(new DateDialogActivity.DateChooseListener1() {
            @Override
            public void onUpdata(String time) {
                if (entry != null && entry.getRecord() != null) {
                    entry.getRecord().setBegintime(time);
                    mStartTime.setText(time);
                }
            }
        });


    }

    /**
     * Mirrors onStartListener, but writes the end time and its label.
     */
    public void onEndListener(View view) {

        Intent intent = new Intent(this, DateDialogActivity.class);
        intent.putExtra("title", getStrByResId(R.string.endTime));
        intent.putExtra("isHM", true);
        startActivity(intent);
        DateDialogActivity.setmDateChooseListener1(new DateDialogActivity.DateChooseListener1() {
            @Override
            public void onUpdata(String time) {
                if (entry != null && entry.getRecord() != null) {
                    entry.getRecord().setEndtime(time);
                    mEndTime.setText(time);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ArmTypesActivity returns RESULT_OK from both its save and back buttons once its types
        // are loaded. The new string is stored locally and reaches the server only on the next save.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // A RESULT_OK implies entry was loaded, because onArmTypeListener passes an empty
            // string without a record and ArmTypesActivity then finishes without setting a result.
            String settings = data.getStringExtra("settings");
            entry.getRecord().setAlarmsettings(settings);
        }

    }

    @Override
    public void onResponse(String json, Call call, Response response, HttpPackageParams
            responseParams) {
        super.onResponse(json, call, response, responseParams);
        hideProssDialog();
        // Any code other than NET_SUCCESS_CODE shows the mapped error text and stops. A failed
        // query leaves entry as it was, and a failed save shows no success toast.
        if (HttpUtils.getResultByJson(json) != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(json), this));
            return;
        }

        if (responseParams.getUrl().equals(Constants.Urls.urlAlarmsettings)) {
            // The whole JSON body replaces any earlier entry. If the record is null, the views
            // keep their current state.
            entry = mGson.fromJson(json, ArmSettingEntry.class);
            if (entry != null && entry.getRecord() != null) {
                int status = entry.getRecord().getNotifyswitch();
                setSwitchByInt(mReceiveNo, status);
                // The panel is visible only for a value of exactly 1, consistent with
                // setSwitchByInt treating every other value as off.
                if (status == 1) {
                    llyOptions.setVisibility(View.VISIBLE);
                } else {
                    llyOptions.setVisibility(View.GONE);
                }
                setSwitchByInt(mVibration, entry.getRecord().getVibrate());
                setSwitchByInt(mAllDay, entry.getRecord().getWarnallday());
                if (entry.getRecord().getWarnallday() == 1) {
                    //全天警报
                    findViewById(R.id.time_lly).setVisibility(View.GONE);
                } else {
                    //获取警报时间
                    findViewById(R.id.time_lly).setVisibility(View.VISIBLE);
                }

                mStartTime.setText(ItStringUtil.safeToString(entry.getRecord().getBegintime()));
                mEndTime.setText(ItStringUtil.safeToString(entry.getRecord().getEndtime()));


            }
        } else if (responseParams.getUrl().equals(Constants.Urls.urlSaveAlarmSettings)) {
            showShortToast(getString(R.string.saveSuccess));
        }
    }

    /**
     * Maps the server's integer flags to switch state: only 1 opens the switch, while 0, 2 or any
     * other value closes it.
     */
    private void setSwitchByInt(SwitchView view, int status) {
        if (status == 1) {
            view.setOpened(true);
        } else {
            view.setOpened(false);
        }
    }
}
