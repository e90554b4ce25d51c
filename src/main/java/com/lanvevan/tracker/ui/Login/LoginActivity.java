/*
 * Login screen for the tracker. It asks for location permission and fetches a push token, then
 * builds a form whose login button is enabled only when both fields hold text and, if a terms link
 * is configured, the terms box is ticked. Requests go through mOkgoUtil.loadData with this
 * activity as the callback, and onResponse sends each reply to the login, version-check or
 * configuration handler by comparing the request URL. The version check and configuration query
 * are throttled by timestamps kept in mShareData. Up to three remembered accounts live in
 * ShareDataUser slots 1 to 3, and picking one sets mIndex so that slot's stored password value is
 * sent instead of the masked field text.
 */
package com.lanvevan.tracker.ui.Login;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.common.LocaleChangeReceiver;
import com.lanvevan.tracker.common.ServiceTermConditionInfo;
import com.lanvevan.tracker.common.ShareDataUser;
import com.lanvevan.tracker.fcm.FcmUtil;
import com.lanvevan.tracker.model.AppUpdataEntry;
import com.lanvevan.tracker.model.ConfigurationEntry;
import com.lanvevan.tracker.model.UserEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.CommonUtils;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.utils.MD5Util;
import com.lanvevan.tracker.utils.MapUtil;
import com.lanvevan.tracker.utils.PermissionUtil;
import com.lanvevan.tracker.utils.SettingsUtil;
import com.lanvevan.tracker.utils.VersionUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登录页面，存在Google 权限以及网络请求，顺便处理监听版本跟新
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "--LoginActivity--";
    /**
     * Read from the "isCanBack" extra and defaulting to true; when false, back terminates the
     * application through GpsApplication instead of just finishing this screen.
     */
    private boolean isCanBack = true;
    private EditText mUserNameEt, mPwEt;
    private ImageView mShowHistory;
    private ImageView mLoginDel, mPwDel;
    private View mHistorylly;
    /**
     * 0 means the password field holds what the user typed; 1 to 3 means a history slot was picked
     * and its stored password value is sent. It is reset to 0 by editing the masked password or by
     * a successful login.
     */
    private int mIndex = 0;
    private TextView tvVersion, tvDemo, tvDash, tvFindPwd, tvTerms1;
    private RelativeLayout rlyLoginTerms1, rlyFindPwd;
    private ImageView ivAgreeCheck;
    private LocaleChangeReceiver receiver;
    private IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
    /**
     * True only when a terms link is configured; it gates the login button in changeInput and the
     * automatic login from a history row in updateUI.
     */
    private boolean needCheckTerms = false;
    /**
     * Mirrors the agree checkbox and is persisted through SettingsUtil, so the choice survives
     * restarts.
     */
    private boolean checkedServiceTerms = false;
    /**
     * Defaults to 0 when the extra is absent, and is forwarded to the map screen after a
     * non-device login.
     */
    private int scene = 0;      //当前界面的展示场景

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        // The request is made only when the check fails for these two location permissions; the
        // result callback below just delegates to the base class.
        if (!PermissionUtil.checkPermission(this, permissions)) {
            PermissionUtil.askPermissions(this, Constants.PermissionRequestCode.LOCATION, permissions);
        }
        // 保存通知消息推送的token
        FcmUtil.fetchToken(mShareData);

    }

    @Override
    protected void iniData() {
        super.iniData();
        // The layout is set here, so every findViewById in iniView depends on this having run
        // first.
        setContentView(R.layout.activity_login);
        isCanBack = getIntent().getBooleanExtra("isCanBack", true);
        GpsApplication.getInstance().FinishActivityWithout(LoginActivity.class);
        //初始化本地化广播
        receiver = new LocaleChangeReceiver();
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver leaks or the unregister throws.
        registerReceiver(receiver, filter);
        // An empty or absent link turns the terms requirement off completely: the terms row is
        // hidden and login never waits for the checkbox.
        needCheckTerms = !TextUtils.isEmpty(ServiceTermConditionInfo.getAppTermLink());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 for a missing key, so scene keeps its default when the extra is not
            // supplied.
            scene = extras.getInt("scene");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消注册广播
        unregisterReceiver(receiver);
    }

    @Override
    protected void iniView() {
        super.iniView();
        mUserNameEt = (EditText) findViewById(R.id.login_et_username);
        mPwEt = (EditText) findViewById(R.id.login_et_pw);
        mHistorylly = findViewById(R.id.history_rly);
        mShowHistory = (ImageView) findViewById(R.id.show_history);
        mLoginDel = (ImageView) findViewById(R.id.iv_del1);
        mPwDel = (ImageView) findViewById(R.id.iv_del2);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        // Appends ":" and the full version name to whatever label text the layout already holds.
        tvVersion.setText(tvVersion.getText() + ":" + CommonUtils.getWholeAppVersionName(this));
        //ui元素初始化
        tvDash = (TextView) findViewById(R.id.tv_dash);
        tvDemo = (TextView) findViewById(R.id.tv_demo);
        tvFindPwd = (TextView) findViewById(R.id.tv_findpassword);
        rlyFindPwd = (RelativeLayout) findViewById(R.id.rly_findpassword);
        // Demo and find-password entries start hidden; onResume and handleConfiguration show them
        // from the stored or freshly fetched configuration.
        tvDash.setVisibility(View.GONE);
        tvDemo.setVisibility(View.GONE);
        tvDemo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        setOnClickByView(tvDemo);
        rlyFindPwd.setVisibility(View.GONE);
        //初始化条款的信息
        findViewById(R.id.save_pw_lly).setSelected(true);
        findViewById(R.id.auto_lly).setSelected(true);
        tvTerms1 = (TextView) findViewById(R.id.tv_loginterms1);
        setOnClickByView(tvTerms1);
        //实现局部文本不同颜色显示
        String title = String.format("%s <font color=\"#2D8CF0\"><a href=\"%s\">%s</a></font>",
                getStrByResId(R.string.loginTerms1),
                ServiceTermConditionInfo.getAppTermLink(),
                getStrByResId(R.string.loginTerms2));
        // The formatted HTML puts the terms link inside a coloured anchor after the lead-in text;
        // when the link is empty the whole row is hidden further down anyway.
        tvTerms1.setText(Html.fromHtml(title));
        //设置可点击跳转链接，其中textview中使用a标签，则a的herf的跳转必须使用这个方法
        tvTerms1.setMovementMethod(LinkMovementMethod.getInstance());
        ivAgreeCheck = (ImageView) findViewById(R.id.iv_checker_agree);
        setOnClickByView(ivAgreeCheck);
        //判断是否已经同意条款点击
        boolean checkServiceTerms = SettingsUtil.getCheckServiceTerms(mShareData);
        // Restores the last saved agreement so a returning user doesn't have to tick the box
        // again.
        checkedServiceTerms = checkServiceTerms;
        ivAgreeCheck.setSelected(checkServiceTerms);
        rlyLoginTerms1 = (RelativeLayout) findViewById(R.id.rly_loginterms1);
        setOnClickByView(rlyLoginTerms1);
        setOnClickByView(findViewById(R.id.tv_findpassword));
        // The terms row is shown exactly when needCheckTerms is set, matching the gate that
        // changeInput applies.
        if (needCheckTerms) {
            rlyLoginTerms1.setVisibility(View.VISIBLE);
        } else {
            rlyLoginTerms1.setVisibility(View.GONE);
        }
        // Every username edit re-evaluates the login button and shows the clear icon only while
        // the field has text.
        mUserNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeInput();
                if (editable.length() == 0) {
                    mLoginDel.setVisibility(View.GONE);
                } else {
                    mLoginDel.setVisibility(View.VISIBLE);
                }
            }
        });
        mPwEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // When a history slot is active the field holds the "******" mask, so any edit
                // drops the slot and keeps only the newly typed characters. For example, typing
                // "a" after the mask gives start 6 and count 1, so the field becomes "a"; a
                // deletion has count 0 and clears it. mIndex is reset before setText, so the
                // nested callback that setText fires sees 0 and does nothing.
                if (mIndex != 0) {
                    mIndex = 0;
                    if (count == 0) {
                        mPwEt.setText("");
                    } else {
                        mPwEt.setText(charSequence.subSequence(start, start + count));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeInput();
                if (editable.length() == 0) {
                    mPwDel.setVisibility(View.GONE);
                } else {
                    mPwDel.setVisibility(View.VISIBLE);
                }
            }
        });
        // Sets the button state once for the initial, possibly empty, fields before any watcher
        // has fired.
        changeInput();
        iniHistory();
        //检查版本
        checkVersion();
        //查询一些配置
        queryConfiguration();
    }

    public void setOnClickByView(View v) {
        v.setOnClickListener(this);
    }

    /**
     * Slots are 1-based (index) while rows are 0-based (i). Rows are shown while slots hold a uid,
     * and at the first empty slot that row and all later rows and dividers are hidden and the loop
     * stops. For example, with slots 1 and 2 filled and 3 empty, rows 1 and 2 and divider 1 show,
     * then i == 2 hides divider 2 and row 3. Only three rows exist, so filled slots are assumed to
     * be contiguous from slot 1.
     */
    private void iniHistory() {
        int index = 1;
        for (int i = 0; i < Constants.Config.MaxLoginAccount; i++, index++) {
            ShareDataUser temp = new ShareDataUser(this, index);
            String name = temp.getString("uid", "");
            if (!ItStringUtil.isEmpty(name)) {
                if (i == 0) {
                    findViewById(R.id.history_rly1).setVisibility(View.VISIBLE);
                    ((TextView) ((RelativeLayout) findViewById(R.id.history_rly1)).getChildAt(0)).setText(name);
                }
                if (i == 1) {
                    findViewById(R.id.history_rly2).setVisibility(View.VISIBLE);
                    findViewById(R.id.history_line1).setVisibility(View.VISIBLE);
                    ((TextView) ((RelativeLayout) findViewById(R.id.history_rly2)).getChildAt(0)).setText(name);
                }
                if (i == 2) {
                    findViewById(R.id.history_rly3).setVisibility(View.VISIBLE);
                    findViewById(R.id.history_line2).setVisibility(View.VISIBLE);
                    ((TextView) ((RelativeLayout) findViewById(R.id.history_rly3)).getChildAt(0)).setText(name);
                }
            } else {
                if (i == 0) {
                    findViewById(R.id.history_rly1).setVisibility(View.GONE);
                    findViewById(R.id.history_line1).setVisibility(View.GONE);
                    findViewById(R.id.history_rly2).setVisibility(View.GONE);
                    findViewById(R.id.history_line2).setVisibility(View.GONE);
                    findViewById(R.id.history_rly3).setVisibility(View.GONE);
                }
                if (i == 1) {
                    findViewById(R.id.history_line1).setVisibility(View.GONE);
                    findViewById(R.id.history_rly2).setVisibility(View.GONE);
                    findViewById(R.id.history_line2).setVisibility(View.GONE);
                    findViewById(R.id.history_rly3).setVisibility(View.GONE);
                }
                if (i == 2) {
                    findViewById(R.id.history_line2).setVisibility(View.GONE);
                    findViewById(R.id.history_rly3).setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Tapping the terms text or the checkbox toggles agreement, persists it and recomputes the
        // login button.
        switch (v.getId()) {
            case R.id.tv_loginterms1:
            case R.id.iv_checker_agree:
                if (ivAgreeCheck.isSelected()) {
                    ivAgreeCheck.setSelected(false);
                } else {
                    ivAgreeCheck.setSelected(true);
                }
                checkedServiceTerms = ivAgreeCheck.isSelected();
                SettingsUtil.setCheckServiceTerms(mShareData, checkedServiceTerms);
                changeInput();
                break;
            case R.id.tv_demo:
                handleDemoLogin();
                break;
            case R.id.tv_findpassword:
                handleFindPassword();
                break;
        }
    }


    /**
     * 检测版本
     */
    private void checkVersion() {
        //跟上次检查读了时间超过1个小时之后再进行查询
        long preCheckTime = SettingsUtil.getCheckAppVersionTime(mShareData);
        long curTime = System.currentTimeMillis();
        // Skips the request while the last recorded check is newer than the interval. The
        // timestamp is written only in handleCheckAppVersion, so a failed or error response leaves
        // it unchanged and the next launch tries again.
        if (curTime - preCheckTime < Constants.CHECK_APP_VERSION_RELOAD_INTERVAL) {
            return;
        }
        HttpPackageParams params;
        HashMap<String, String> map = new HashMap<>();
        params = new HttpPackageParams(Constants.Urls.urlCheckAppVersion, map);
        mOkgoUtil.loadData(this, params);
    }

    /**
     * 查询是否有一些系统配置
     */
    private void queryConfiguration() {

        long preTime = SettingsUtil.getGeocodingConfigTime(mShareData);
        long curTime = System.currentTimeMillis();
        // Same throttling for the configuration query, but its timestamp is written only when the
        // reply carries a record.
        if (curTime - preTime < Constants.CONFIG_RELOAD_INTERVAL) {
            return;
        }
        HttpPackageParams params;
        HashMap<String, String> map = new HashMap<>();
        params = new HttpPackageParams(Constants.Config.urlConfiguration, map);
        mOkgoUtil.loadData(this, params);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open history dropdown, and only a second press leaves the screen.
        if (mHistorylly.getVisibility() == View.VISIBLE) {
            mShowHistory.setImageResource(R.drawable.arrow_down);
            mHistorylly.setVisibility(View.GONE);
        } else {
            if (isCanBack) {
                finish();
            } else {
                GpsApplication.getInstance().onTerminate();
            }
        }
    }

    private void changeInput() {
        // Text is trimmed first, so a password of only spaces keeps the button disabled; the terms
        // check applies only after both fields pass.
        boolean canLogin = mUserNameEt.getText().toString().trim().length() != 0 && mPwEt.getText().toString().trim().length() != 0;
        if (canLogin && needCheckTerms) {
            canLogin = checkedServiceTerms;
        }
        findViewById(R.id.tv_done).setEnabled(canLogin);
    }

    public void onChangeHistoryListener(View view) {
        // Toggles the history dropdown and swaps the arrow icon to match its new state.
        if (mHistorylly.getVisibility() == View.VISIBLE) {
            mShowHistory.setImageResource(R.drawable.arrow_down);
            mHistorylly.setVisibility(View.GONE);
        } else {
            mShowHistory.setImageResource(R.drawable.arrow_up);
            mHistorylly.setVisibility(View.VISIBLE);
        }
    }

    public void onDel1Listener(View view) {
        mUserNameEt.setText("");
    }

    public void onDel2Listener(View view) {
        mPwEt.setText("");
    }

    public void onDelHistoryListener1(View view) {
        // Deletes slot 1 through the shared user store, then rebuilds the rows so later accounts
        // move up or disappear.
        mShareDataUser.delUserByIndex(1);
        iniHistory();
    }

    public void onDelHistoryListener2(View view) {
        mShareDataUser.delUserByIndex(2);
        iniHistory();
    }

    public void onDelHistoryListener3(View view) {
        mShareDataUser.delUserByIndex(3);
        iniHistory();
    }

    public void onHistoryAccountListener1(View view) {
        updateUI(1);
    }

    public void onHistoryAccountListener2(View view) {
        updateUI(2);
    }

    public void onHistoryAccountListener3(View view) {
        updateUI(3);
    }

    void updateUI(int index) {
        // Hides the keyboard only if a view has focus, since getWindowToken needs a focused view.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        ShareDataUser temp = new ShareDataUser(this, index);
        String name = temp.getString("uid", "");
        temp.getString("password", "");
        mUserNameEt.setText(name);
        // The real password is never shown; the field gets a fixed mask, and queryLogin reads the
        // slot's stored value instead.
        mPwEt.setText("******");
        // Set after the mask is written: the password watcher clears mIndex on any change, so
        // setting it first would let the mask text wipe the selection.
        mIndex = index;
        mShowHistory.setImageResource(R.drawable.arrow_down);
        mHistorylly.setVisibility(View.GONE);
        String account = mUserNameEt.getText().toString().trim();
        String pwd = mPwEt.getText().toString().trim();
        // Without agreement the fields are only filled in; the user must tick the box and press
        // login.
        if (needCheckTerms && !checkedServiceTerms) {
            return;
        }
        queryLogin(account, pwd);
    }

    /**
     * Empty account or password gives a toast and no request; the terms requirement is enforced
     * only through the button state that changeInput sets.
     */
    public void onLoginListener(View view) {
        String account = mUserNameEt.getText().toString().trim();
        String pwd = mPwEt.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showShortToast(getStrByResId(R.string.accountNull));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showShortToast(getStrByResId(R.string.inputPwd));
            return;
        }
        queryLogin(account, pwd);
    }

    public void onCheckListener(View view) {
        view.setSelected(!view.isSelected());
    }

    public void onAutoLoginListener(View view) {
        view.setSelected(!view.isSelected());
    }

    private void queryLogin(String name, String password) {
        // 登录前 检查是否需要强制升级
        AppUpdataEntry appUpdate = SettingsUtil.getForceUpdateVersionInfo(mShareData);
        if (appUpdate != null) {
            String currentVersionName = CommonUtils.getAppVersionName(this);
            if (VersionUtils.compareVersion(currentVersionName, appUpdate.getRecord().getVersion()) < 0) {
                final VersionUtils versionUtils = new VersionUtils(LoginActivity.this,
                        appUpdate.getRecord().getDownloadurl(), appUpdate.getRecord().getUpdateshow());
                versionUtils.downloadNewVersion(appUpdate);
                return;
            }
        }


        HttpPackageParams params;
        // The dialog is dismissed in onResponse through hideProssDialog.
        mProssDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("username", name);
        // For a history slot the stored value is sent as-is, since handleLoginSuccess saved the
        // already hashed "passwd" from the request; typed passwords are MD5-hashed here before
        // sending.
        if (mIndex != 0) {
            ShareDataUser temp = new ShareDataUser(this, mIndex);
            String pw = temp.getString("password", "");
            map.put("passwd", pw);
        } else {
            map.put("passwd", MD5Util.getMD5(password));
        }
        params = new HttpPackageParams(Constants.Urls.urlUserLogin, map);
        mOkgoUtil.loadData(this, params);
    }

    /**
     * 统一的处理okhttp回调方法
     *
     * @param result
     * @param call
     * @param response
     * @param params
     */
    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams params) {
        super.onResponse(result, call, response, params);
        // The reply may arrive after the screen closed, so nothing touches views once it is
        // destroyed.
        if (isDestroyed()) {
            return;
        }
        hideProssDialog();
        // Any code other than success shows the matching error text and stops, so a failed version
        // or config reply leaves its throttle timestamp unchanged.
        int code = HttpUtils.getResultByJson(result);
        //处理返回json如果是包含errol字段且不成功的，直接停止
        if (code != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(code, this));
            return;
        }

        //根据返回的数据来处理，现有版本登录和记录调取的逻辑如下
        if (params.getUrl().equals(Constants.Urls.urlUserLogin)) {
            handleLoginSuccess(result, params);
        } else if (params.getUrl().equals(Constants.Urls.urlCheckAppVersion)) {
            Log.i(TAG, "urlCheckAppVersion######:" + result);
            handleCheckAppVersion(result);
        } else if (params.getUrl().equals(Constants.Config.urlConfiguration)) {
            Log.i(TAG, "#####CONFIG=" + result);
            handleConfiguration(result);
        }
    }

    //添加demo
    private void handleDemoLogin() {
        // Sends the stored demo username and MD5 value directly; the fields only display the
        // account and a mask.
        mProssDialog.show();
        mUserNameEt.setText(SettingsUtil.getDemoAccount(mShareData));
        mPwEt.setText("******");
        HashMap<String, String> map = new HashMap<>();
        map.put("username", SettingsUtil.getDemoAccount(mShareData));
        map.put("passwd", SettingsUtil.getDemoPasswdMd5(mShareData));
        HttpPackageParams params = new HttpPackageParams(Constants.Urls.urlUserLogin, map);
        mOkgoUtil.loadData(this, params);
    }

    //点选找回密码直接跳转
    private void handleFindPassword() {
        Intent intent = new Intent(this, FindPasswordActivity.class);
        startActivity(intent);
    }

    //登录成功之后的处理
    private void handleLoginSuccess(String result, HttpPackageParams params) {
        Log.i(TAG, "#####loginresult=" + result);
        // Clears any history selection so the next manual entry is hashed again.
        mIndex = 0;
        UserEntry entrty = mGson.fromJson(result, UserEntry.class);
        // 登陆成功后，保存近登陆用户信息
        SettingsUtil.saveUserUnitSettings(entrty, mShareData);
        // Username and password are read back from the request map, so the password here is the
        // hash that was sent, not the typed text.
        String userName = params.getParams().get("username");
        String password = params.getParams().get("passwd");

        // Demo 账号不保存到历史账号
        if (null != userName && !userName.equals(SettingsUtil.getDemoAccount(mShareData))) {
            mShareDataUser.saveLoginAccount(userName, password, true, true);
        }
        mShareData.setString("uid", userName);
        // customertype decides which field set follows: device accounts keep device identity, and
        // all other accounts keep customer profile and permission flags.
        mShareDataUser.setInt("customertype", entrty.getRecord().getCustomertype());
        mShareDataUser.changePw(password);

        //根据登录接口最终返回的用户类型进行判定，然后分别处理
        if (entrty.getRecord().getCustomertype() == Constants.ConfigUser.AccountTypeDevice) {
            mShareDataUser.setString("imei", entrty.getRecord().getImei());
            mShareDataUser.setString("devicename", entrty.getRecord().getDevicename());
            mShareDataUser.setLong("deviceid", entrty.getRecord().getDeviceid());
        } else {
            mShareDataUser.setLong("customerid", entrty.getRecord().getCustomerid());
            mShareDataUser.setString("name", entrty.getRecord().getName());
            mShareDataUser.setString("phone", entrty.getRecord().getPhone());
            mShareDataUser.setString("address", entrty.getRecord().getAccount());
            mShareDataUser.setString("telephone", entrty.getRecord().getTelephone());
            mShareDataUser.setString("email", entrty.getRecord().getEmail());
            mShareDataUser.setString("contact", entrty.getRecord().getContact());
            mShareDataUser.setBoolean("hasChild", entrty.getRecord().getHaschild());
            mShareDataUser.setBoolean("CanImportDevice", entrty.getRecord().isImportdevice());
            mShareDataUser.setBoolean("CanMoveImportPoint", entrty.getRecord().isMoveimportpoint());
            mShareDataUser.setBoolean("CanModifyPlatformtime", entrty.getRecord().isModifyplatformtime());
            mShareDataUser.setBoolean("CanFeedback", entrty.getRecord().isFeedback());
            mShareDataUser.setInt("type", entrty.getRecord().getType());
        }
        // Called after all account values are written so the application reads the new account's
        // data.
        GpsApplication.getInstance().iniAccountInfo();
        //判定密码是否是简单密码，是则跳转修改密码
        if ("e1eaefff2b0db057ead93db2a5259b52".equals(params.getParams().get("passwd"))) {
            Intent intent = new Intent(this, ChangeSimplePasswordActivity.class);
            startActivity(intent);
        } else {
            //登录成功设置登录标志
            mShareData.setBoolean("isLogin", true);
            if (entrty.getRecord().getCustomertype() == Constants.ConfigUser.AccountTypeDevice) {
                //为设备类型特殊处理适配接口
                Intent intent = MapUtil.buildIntentByMap(LoginActivity.this, 2);
                //我的设备隐藏返回按钮
                intent.putExtra("mShowBack", false);
                startActivity(intent);
            } else {
                Intent intent = MapUtil.buildIntentByMap(this, 1);
                intent.putExtra("scene", scene);
                startActivity(intent);
            }
        }

        //登录成功之后关闭登录页面
        finish();
    }

    private void handleCheckAppVersion(String result) {
        // The raw reply is recorded in Crashlytics as a custom key and a log line before parsing.
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("key_handleMonitorResponse", result);
        crashlytics.log(result);
        AppUpdataEntry entry = mGson.fromJson(result, AppUpdataEntry.class);
        if (entry != null && entry.getRecord() != null) {
            //判定当前版本是否是最新版本
            if (entry.getRecord().getVersioncode() > CommonUtils.getAppVersionCode(LoginActivity.this)) {
                final VersionUtils versionUtils = new VersionUtils(LoginActivity.this,
                        entry.getRecord().getDownloadurl(), entry.getRecord().getUpdateshow());
                versionUtils.downloadNewVersion(entry);
            } else {
                SettingsUtil.setForceUpdateVersionInfo(mShareData, null);
            }
        } else {
            SettingsUtil.setForceUpdateVersionInfo(mShareData, null);
        }
        // Stamped after every successful reply, with or without a record, which starts the next
        // throttle interval.
        SettingsUtil.setCheckAppVersionTime(mShareData, System.currentTimeMillis());
    }

    private void handleConfiguration(String result) {
        ConfigurationEntry entry = mGson.fromJson(result, ConfigurationEntry.class);
        // A reply without a record changes nothing and writes no timestamp, so the query runs
        // again on the next launch.
        if (entry != null && entry.getRecord() != null) {
            SettingsUtil.setGeocodingArea(mShareData, entry.getRecord().getArea());
            SettingsUtil.setGeocodingGoogleKeys(mShareData, entry.getRecord().getGooglegeocodingkey());
            SettingsUtil.setGeocodingConfigTime(mShareData, System.currentTimeMillis());
            //找回密码入口是否显示：
            SettingsUtil.setShowFindpwd(mShareData, entry.getRecord().isShowFindpwd());
            //demo入口是否显示
            SettingsUtil.setShowDemo(mShareData, entry.getRecord().isShowdemo());
            SettingsUtil.setDemoAccount(mShareData, entry.getRecord().getDemoaccount());
            SettingsUtil.setDemoPasswdMd5(mShareData, entry.getRecord().getDemopwdmd5());
            SettingsUtil.setApplink(mShareData, entry.getRecord().getApplink());
            // These branches only show the entries and never hide them; onResume applies the
            // stored flags both ways.
            if (entry.getRecord().isShowdemo()) {
                tvDash.setVisibility(View.VISIBLE);
                tvDemo.setVisibility(View.VISIBLE);
            }
            if (entry.getRecord().isShowFindpwd()) {
                rlyFindPwd.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 权限同意之后的回调处理
     *
     * @param requestCode  前一次的请求代码
     * @param permissions  请求的权限内容信息
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // demo
        tvDash.setVisibility(SettingsUtil.isShowDemo(mShareData) ? View.VISIBLE : View.GONE);
        tvDemo.setVisibility(SettingsUtil.isShowDemo(mShareData) ? View.VISIBLE : View.GONE);
        //找回密码
        rlyFindPwd.setVisibility(SettingsUtil.isShowFindpwd(mShareData) ? View.VISIBLE : View.GONE);
    }
}
