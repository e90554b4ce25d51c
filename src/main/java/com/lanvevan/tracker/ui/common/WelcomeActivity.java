/*
 * Splash screen that decides where the app opens: a pushed alarm or message detail, the login
 * screen, or the map after an automatic login. onCreate reads push extras into fields and may
 * start a configuration request. onResume checks Google Play services and, if they are available,
 * schedules goToMain one second later. goToMain either starts a screen at once or sends a stored
 * MD5 login. Both network replies come back through onResponse, which routes them by URL to
 * handleLoginSuccess or handleConfiguration. A failed reply or a network error leads to the login
 * screen.
 */
package com.lanvevan.tracker.ui.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.fcm.FcmUtil;
import com.lanvevan.tracker.model.ConfigurationEntry;
import com.lanvevan.tracker.model.UserEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.Login.ChangeSimplePasswordActivity;
import com.lanvevan.tracker.ui.Login.LoginActivity;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.ui.customer.ArmDetailActivity;
import com.lanvevan.tracker.ui.customer.MessageDetialActivity;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.utils.MapUtil;
import com.lanvevan.tracker.utils.SettingsUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class WelcomeActivity extends BaseActivity {
    private static final String TAG = "WelcomeActivity";
    /**
     * Starts false; goToMain sets it on its first run, and only that run adds "checkversion" to
     * the outgoing intent.
     */
    private boolean hasCheckedVersion;
    /**
     * goToMain compares this with Constants.PushMessageType.ALARM and MESSAGE; 0 matches neither,
     * so the normal login route is taken.
     */
    private int messageType = 0;
    private long alarmId = 0;//告警Id
    private long id = 0;//消息ID
    /**
     * Forwarded unchanged as the "scene" extra to every login or map screen this activity starts,
     * except the device-account map intent.
     */
    private int scene = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are present when a push notification launches the app; push data arrives as
        // strings, so type, alarmid and id are parsed here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Log.i(TAG, "###########type=" + bundle.getString("type"));
            Log.i(TAG, "###########alertid=" + bundle.getString("alarmid"));
            try {
                if (!TextUtils.isEmpty(bundle.getString("type"))) {
                    messageType = Integer.parseInt(bundle.getString("type"));
                }
                if (!TextUtils.isEmpty(bundle.getString("alarmid"))) {
                    alarmId = Long.parseLong(bundle.getString("alarmid"));
                }
                if (!TextUtils.isEmpty(bundle.getString("id"))) {
                    id = Long.parseLong(bundle.getString("id"));
                }
                // Unlike the other keys, scene is read as an int extra, and a missing key reads as
                // 0.
                if (bundle.getInt("scene") != 0) {
                    scene = bundle.getInt("scene");
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception=" + e.getMessage(), e);
                messageType = 0;
                alarmId = 0;
            }
        }

        // Runs on every launch regardless of routing, and its reply is handled asynchronously in
        // onResponse.
        queryConfiguration();
    }

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImageView imageView = findViewById(R.id.iv_launcher);
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Navigation only starts when Play services report SUCCESS, so each resume with services
        // available schedules goToMain again.
        if (resultCode == ConnectionResult.SUCCESS) {
            //Start Main Screen
            goToMain();
        } else if (apiAvailability.isUserResolvableError(resultCode)) {
            // Cancelling this dialog finishes the activity, and finishDelayed also closes the
            // activity three seconds after the dialog is shown, whatever the user does.
            Dialog dialog = apiAvailability.getErrorDialog(this, resultCode, 2404,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
            dialog.show();
            finishDelayed();
        } else {
            // For an error the user cannot resolve, only the dialog is shown; no navigation is
            // scheduled and the activity stays open.
            apiAvailability.getErrorDialog(this, resultCode, 2405).show();
        }
    }

    // 等待1秒，然后进入主页面
    private void goToMain() {
        // The Runnable runs on the main thread one second later, which gives the splash layout
        // time to appear.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                Intent intent = null;
                // An alarm push needs a positive alarmId; an alarm type with alarmId 0 falls
                // through to the login branch.
                if (messageType == Constants.PushMessageType.ALARM && alarmId > 0) {//告警
                    intent = new Intent(WelcomeActivity.this, ArmDetailActivity.class);
                    intent.putExtra("id", alarmId);

                    // The push fields are cleared so that a later run of goToMain in this activity
                    // takes the login route instead of reopening the detail.
                    messageType = 0;
                    alarmId = 0;
                    id = 0;
                } else if (messageType == Constants.PushMessageType.MESSAGE && id > 0) {
                    intent = new Intent(WelcomeActivity.this, MessageDetialActivity.class);
                    intent.putExtra("messageId", id);
                    messageType = 0;
                    id = 0;
                } else {
                    // Without the isLogin flag, the user always goes to the login screen.
                    if (!mShareData.getBoolean("isLogin", false)) {
                        intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    } else {
                        String userLoginName = null;
                        String md5Passwd = null;
                        // The previous uid is compared with the uid in mShareDataUser, and the
                        // stored password is used only when the two are equal and non-empty.
                        String preLoginName = mShareData.getString("uid", null);
                        if (!TextUtils.isEmpty(preLoginName)) {
                            for (int i = 0; i < Constants.Config.MaxLoginAccount; i++) {
                                String prepreLoginName = mShareDataUser.getString("uid", "");
                                if (!ItStringUtil.isEmpty(prepreLoginName) && preLoginName.equals(prepreLoginName)) {
                                    userLoginName = preLoginName;
                                    md5Passwd = mShareDataUser.getString("password", null);
                                    break;
                                }
                            }
                        }

                        // Either value missing, for example uid "a" stored with no password, sends
                        // the user to LoginActivity instead of auto-login.
                        if (TextUtils.isEmpty(userLoginName) || TextUtils.isEmpty(md5Passwd)) {
                            intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                        } else {
                            // Leaves intent null, so this runnable starts nothing; the next screen
                            // is chosen later in onResponse or onError.
                            queryLoginByMd5Passwd(userLoginName, md5Passwd);
                        }
                    }
                }

                if (!hasCheckedVersion) {
                    hasCheckedVersion = true;
                    if (intent != null) {
                        intent.putExtra("checkversion", hasCheckedVersion);
                    }
                }

                // A null intent means an auto-login request is pending, and the activity stays
                // open until its reply arrives.
                if (intent != null) {
                    intent.putExtra("scene", scene);
                    startActivity(intent);
                    finish();
                }
            }
        }, 1000);
    }

    private void finishDelayed() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 3000);
    }


    /*******************
     * Geocoding configuration
     *****************/
    private void queryConfiguration() {
        // The configuration is fetched only when the saved time is at least CONFIG_RELOAD_INTERVAL
        // old; a saved time of 0 always triggers a fetch.
        long saveTime = SettingsUtil.getGeocodingConfigTime(mShareData);
        if (System.currentTimeMillis() - saveTime < Constants.CONFIG_RELOAD_INTERVAL) {

        } else {
            HashMap<String, String> mapParams = new HashMap<>();
            mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Config.urlConfiguration, mapParams));
        }
    }

    /**
     * Auto Login with MD5 password
     */
    private void queryLoginByMd5Passwd(String userLoginName, String md5Passwd) {
        // The FCM token fetch starts before the login request, and the shared preferences are
        // passed to it.
        FcmUtil.fetchToken(mShareData);//Get FCM token
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("username", userLoginName);
        mapParams.put("passwd", md5Passwd);
        // "auto"=1 marks this as an automatic login sent with the stored MD5 password rather than
        // a typed one.
        mapParams.put("auto", "1");
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlUserLogin, mapParams));
    }


    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams params) {
        super.onResponse(result, call, response, params);
        hideProssDialog();
        // A non-success result code shows an error toast whichever request sent it.
        if (HttpUtils.getResultByJson(result) != Constants.Config.NET_SUCCESS_CODE) {
            //extra custom error handle.
            showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), this));
            // A failed configuration request is dropped here, and only the toast remains.
            if (!params.getUrl().equals(Constants.Urls.urlUserLogin)) {
                return;
            }
            // Clearing isLogin makes the next goToMain go straight to LoginActivity instead of
            // retrying with the stored password.
            mShareData.setBoolean("isLogin", false);
            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
            intent.putExtra("scene", scene);
            startActivity(intent);
            finish();
            return;
        }

        // Replies are matched to requests by URL, and a successful reply for any other URL is
        // ignored.
        if (params.getUrl().equals(Constants.Urls.urlUserLogin)) {
            handleLoginSuccess(result, params);
        } else if (params.getUrl().equals(Constants.Config.urlConfiguration)) {
            Log.i(TAG, "#####CONFIG received");
            handleConfiguration(result);
        }
    }

    /**
     * 记录登录信息
     */
    private void handleLoginSuccess(String resp, HttpPackageParams mHttpPackageParams) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("key_handleConfiguration", resp);
        crashlytics.log(resp);

        // Gson maps the whole JSON body, and entry.getRecord() is used below without a null check.
        UserEntry entry = mGson.fromJson(resp, UserEntry.class);
        //1.保存用户设置
        SettingsUtil.saveUserUnitSettings(entry, mShareData);
        //2.保存用户登录信息
        mShareDataUser.saveLoginAccount(mHttpPackageParams.getParams().get("username"),
                mHttpPackageParams.getParams().get("passwd"), true, true);
        mShareData.setString("uid", mHttpPackageParams.getParams().get("username"));
        mShareDataUser.setInt("customertype", entry.getRecord().getCustomertype());
        // Device accounts store device identity, while other accounts store customer profile
        // fields; both then refresh the application's account info.
        if (entry.getRecord().getCustomertype() == Constants.ConfigUser.AccountTypeDevice) {
            mShareDataUser.setString("imei", entry.getRecord().getImei());
            mShareDataUser.setString("devicename", entry.getRecord().getDevicename());
            mShareDataUser.setLong("deviceid", entry.getRecord().getDeviceid());
            GpsApplication.getInstance().iniAccountInfo();
        } else {
            mShareDataUser.setLong("customerid", entry.getRecord().getCustomerid());
            mShareDataUser.setString("name", entry.getRecord().getName());
            mShareDataUser.setString("phone", entry.getRecord().getPhone());
            mShareDataUser.setString("address", entry.getRecord().getAccount());
            mShareDataUser.setString("telephone", entry.getRecord().getTelephone());
            mShareDataUser.setString("email", entry.getRecord().getEmail());
            mShareDataUser.setString("contact", entry.getRecord().getContact());
            mShareDataUser.setBoolean("hasChild", entry.getRecord().getHaschild());
            mShareDataUser.setInt("type", entry.getRecord().getType());
            GpsApplication.getInstance().iniAccountInfo();
        }

        // 用户简单密码判断
        if ("e1eaefff2b0db057ead93db2a5259b52".equals(mHttpPackageParams.getParams().get("passwd"))) {
            startActivity(new Intent(WelcomeActivity.this, ChangeSimplePasswordActivity.class));
            finish();
        } else {
            mShareData.setBoolean("isLogin", true);
            //goto map screen.
            if (entry.getRecord().getCustomertype() == Constants.ConfigUser.AccountTypeDevice) {
                Intent intent = MapUtil.buildIntentByMap(WelcomeActivity.this, 2);
                intent.putExtra("mShowBack", false);
                startActivity(intent);
                finish();
            } else {
                Intent intent = MapUtil.buildIntentByMap(WelcomeActivity.this, 1);
                intent.putExtra("scene", scene);
                startActivity(intent);
                finish();
            }
        }
    }

    private void handleConfiguration(String resp) {
        // Reads the customer id from the application's login account info; the + "" turns the long
        // into a Crashlytics string key.
        String customerId = GpsApplication.getInstance().getLoginAccountInfo().getCustomerid() + "";
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("key_customerid", customerId);

        ConfigurationEntry entry = mGson.fromJson(resp, ConfigurationEntry.class);
        // Nothing is saved when the body has no record, so the saved config time stays old and the
        // next launch requests the configuration again.
        if (entry != null && entry.getRecord() != null) {
            SettingsUtil.setGeocodingArea(mShareData, entry.getRecord().getArea());
            SettingsUtil.setGeocodingGoogleKeys(mShareData, entry.getRecord().getGooglegeocodingkey());
            // Saving the current time restarts the CONFIG_RELOAD_INTERVAL window that
            // queryConfiguration checks.
            SettingsUtil.setGeocodingConfigTime(mShareData, System.currentTimeMillis());
            SettingsUtil.setShowFindpwd(mShareData, entry.getRecord().isShowFindpwd());
            SettingsUtil.setShowDemo(mShareData, entry.getRecord().isShowdemo());
            SettingsUtil.setDemoAccount(mShareData, entry.getRecord().getDemoaccount());
            SettingsUtil.setDemoPasswdMd5(mShareData, entry.getRecord().getDemopwdmd5());
            SettingsUtil.setApplink(mShareData, entry.getRecord().getApplink());
        }
    }

    @Override
    public void onError(Call call, Response response, Throwable e, HttpPackageParams params) {
        super.onError(call, response, e, params);
        // Any transport error leads to LoginActivity, including an error on the configuration
        // request that onCreate may send.
        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
        intent.putExtra("scene", scene);
        startActivity(intent);
        finish();
    }

}
