/*
 * Base for the app's activities. onCreate builds the shared helpers (the preference stores,
 * waiting dialog, HTTP utility, Gson and ApiNetwork), applies the saved language, and then calls
 * iniData and iniView, which subclasses override. The class implements OnStringCallback, so
 * ApiNetwork reports replies and failures back to it. onResponse is empty, while onError closes
 * the dialog and may show a toast. Both toast methods are throttled by one shared timestamp.
 * logout clears the login state and sends the user to LoginActivity.
 */
package com.lanvevan.tracker.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.common.ShareData;
import com.lanvevan.tracker.common.ShareDataUser;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.OkgoUtil;
import com.lanvevan.tracker.net.OnStringCallback;
import com.lanvevan.tracker.ui.Login.LoginActivity;
import com.lanvevan.tracker.utils.ApiNetwork;
import com.lanvevan.tracker.utils.CommonUtils;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.utils.LanguageUtil;
import com.lanvevan.tracker.utils.SettingsUtil;
import com.lanvevan.tracker.views.dialog.WaitingDialog;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

public class BaseActivity extends AppCompatActivity implements OnStringCallback {
    public WaitingDialog mProssDialog;
    public ShareData mShareData;
    public Gson mGson;
    public ShareDataUser mShareDataUser = null;
    private final String TAG = "--BaseActivity--";
    private Toast mToast = null;
    /**
     * Time in milliseconds of the last toast shown by showShortToast or showLongToast; 0 means no
     * toast has been shown yet.
     */
    long time = 0;
    public OkgoUtil mOkgoUtil;
    protected ApiNetwork apiNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs, at error level, the activity's class name and a method name read from the current
        // thread's stack trace; the other lifecycle methods below do the same.
        Log.e("生命周期:", this.getLocalClassName() + "进入" + Thread.currentThread().getStackTrace()[2].getMethodName());

        mShareDataUser = new ShareDataUser(this);
        mShareData = new ShareData(this);
        mProssDialog = new WaitingDialog(this, R.style.mbasedialog_style);
        mOkgoUtil = new OkgoUtil();
        // Lenient parsing accepts loosely formed JSON. Maps with complex keys are written as
        // arrays of key/value pairs, and null fields are written instead of being skipped.
        mGson = new GsonBuilder().setLenient().enableComplexMapKeySerialization().serializeNulls().create();
        // ApiNetwork receives this activity as its callback along with the dialog, so it is built
        // after both exist.
        apiNetwork = new ApiNetwork(mOkgoUtil, this, mProssDialog);

        // iniData runs before iniView, so subclasses set their layout in iniData. switchLanguage
        // runs first, so layouts and text loaded there already use the chosen language.
        switchLanguage();
        iniData();
        iniView();
    }

    @Override
    public void onResponse(String data, Call call, Response response, HttpPackageParams httpPackageParams) {
    }

    protected void switchLanguage(){
        Resources resources = getResources();
        // The language index is read from ShareData under "AppLocale" with a default of 0, and
        // LanguageUtil maps it to a Locale.
        Locale targetLocale = LanguageUtil.getCustomizedLocale(mShareData.getInt("AppLocale", 0));
        Configuration configuration = resources.getConfiguration();
        configuration.locale = targetLocale;
        // Updating the shared Resources affects strings and layouts loaded after this call; views
        // that are already inflated keep their text.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }


    //获取布局文件实例信息
    protected void iniView() {
        //默认空实现，该方法描述了对View的初始化。
    }

    //初始化该类的数据信息。
    protected void iniData() {
        //默认空实现，该方法描述了对数据的初始化。
    }

    protected void onStart() {
        super.onStart();
        Log.e("生命周期:", this.getLocalClassName() + "进入" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    protected void onResume() {
        super.onResume();
        Log.e("生命周期:", this.getLocalClassName() + "进入--" + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Applying the language again on each resume means a language chosen while this activity
        // was in the background is used for resources loaded afterwards.
        switchLanguage();
    }


    protected void onPause() {
        super.onPause();
        Log.e("生命周期:", this.getLocalClassName() + "进入" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    protected void onStop() {
        super.onStop();

        Log.e("生命周期:", this.getLocalClassName() + "进入" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.e("生命周期:", this.getLocalClassName() + "进入" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public void showShortToast(String msg) {
        //过滤短时间内多次抛出的Toast，
        //避免重叠或迟滞影响用户体验。
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        synchronized (msg) {
            // A toast is shown only if at least 2000 ms have passed since the last one shown. For
            // example, after a toast at 10000 ms, a call at 11500 ms is dropped, while one at
            // 12100 ms is shown and resets the time.
            if (time == 0) {
                time = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - time < 2000) {
                //避免重叠时间需要2s以上
                return;
            } else {
                time = System.currentTimeMillis();
            }
            if (mToast != null) {
                mToast.setText(msg);
                mToast.setDuration(Toast.LENGTH_SHORT);
            } else {
                // Each message that passes the throttle gets a newly made Toast.
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showLongToast(String msg) {
        //过滤短时间内多次抛出的Toast，
        //避免重叠或迟滞影响用户体验。
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // This uses the same time field as showShortToast, so a short toast also holds back a long
        // one for 2000 ms, and the other way round.
        synchronized (msg) {
            if (time == 0) {
                time = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - time < 2000) {
                //避免重叠时间需要2s以上
                return;
            } else {
                time = System.currentTimeMillis();
            }
            if (mToast != null) {
                mToast.setText(msg);
                mToast.setDuration(Toast.LENGTH_SHORT);
            } else {
                // A toast made here lasts Toast.LENGTH_LONG.
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            }
        }
    }
/**
     * 关闭对话框
     */
    public void hideProssDialog() {
        // Does nothing when the dialog is absent or already closed, so callers can run it after
        // any reply.
        if (mProssDialog != null && mProssDialog.isShowing()) {
            mProssDialog.dismiss();
        }
    }


    /**
     * 点击顶部左边按钮的回调（返回键）
     */
    public void onTitleLeftListener(View view) {
        // The title bar's back button goes through onBackPressed, so it ends the activity the same
        // way the back key does.
        onBackPressed();
    }

    //默认为返回键
    public void onBackPressed() {
        super.onBackPressed();
        // finish follows super.onBackPressed, so the activity ends even when the superclass only
        // pops a fragment back stack.
        finish();
    }

    public String getStrByResId(int resId) {
        // The resource string is passed through ItStringUtil.safeToString before it is returned.
        return ItStringUtil.safeToString(getResources().getString(resId));
    }

    //安全的finish
    protected void myFinish(EditText mEtPassword, Context context) {
        // The keyboard is hidden first, and the activity finishes 200 ms later through a runnable
        // posted on the given EditText, so the keyboard closes before the screen goes.
        CommonUtils.hindKeyboard(context);
        mEtPassword.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }


    public void logout(int type) {
        // All login state is cleared before LoginActivity starts: the support call info, the
        // server session through apiNetwork.logout, isLogin, uid and the account info held by
        // GpsApplication.
        SettingsUtil.setSupportCallInfo(mShareData, "");
        apiNetwork.logout();
        mShareData.setBoolean("isLogin", false);
        mShareData.setString("uid", "");
        GpsApplication.getInstance().setmCustomAccountInfoNull();
        GpsApplication.getInstance().setmAccountInfoNull();
        GpsApplication.getInstance().setLoginAccountInfoNone();
        Intent intent = new Intent(this, LoginActivity.class);
        // LoginActivity receives isCanBack set to false and scene set to type, and this activity
        // then finishes.
        intent.putExtra("isCanBack", false);
        intent.putExtra("scene", type);
        startActivity(intent);
        finish();
    }

    @Override
    public void onError(Call call, Response response, Throwable e, HttpPackageParams httpPackageParams) {
        // The dialog closes on every failure, whatever the URL.
        hideProssDialog();
        //频繁刷新的URL无须提示，仅登录请求在网络异常时提示
        if (!httpPackageParams.getUrl().equals(Constants.Urls.urlMonitor)
                && !httpPackageParams.getUrl().equals(Constants.Urls.urlDeviceTrack)
                && !httpPackageParams.getUrl().equals(Constants.Urls.urlProtrackAddress)
                && !httpPackageParams.getUrl().equals(Constants.Urls.urlUnreadAlarmNumber)
                && !httpPackageParams.getUrl().equals(Constants.Urls.urlMessageUnreadCount)
                && !httpPackageParams.getUrl().equals(Constants.Urls.urlGoogleAddress)
                && httpPackageParams.getUrl().equals(Constants.Urls.urlUserLogin)
                && (e instanceof SocketTimeoutException || e instanceof SocketException || e instanceof UnknownHostException || e instanceof ConnectException)) {
            // Reached only when the request URL equals urlUserLogin and the error is a socket
            // timeout, socket, unknown host or connect exception. Failures of any other URL show
            // nothing.
            showLongToast(getString(R.string.netError));
        }
    }


}
