/*
 * Base for activities built on FragmentActivity. onCreate builds the same helpers as BaseActivity
 * and applies the saved language, but it calls no iniData or iniView. Subclasses therefore set up
 * their layout in their own onCreate, and whatever they load after super.onCreate already uses the
 * chosen language. Unlike BaseActivity, it applies the language only in onCreate and not on each
 * resume. As the OnStringCallback given to ApiNetwork, it receives replies in an empty onResponse
 * and failures in onError.
 */
package com.lanvevan.tracker.ui.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.ShareData;
import com.lanvevan.tracker.common.ShareDataUser;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.OkgoUtil;
import com.lanvevan.tracker.net.OnStringCallback;
import com.lanvevan.tracker.utils.ApiNetwork;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.utils.LanguageUtil;
import com.lanvevan.tracker.views.dialog.WaitingDialog;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

public class BaseFragmentActivity extends FragmentActivity implements OnStringCallback {
    public WaitingDialog mProssDialog;
    public ShareData mShareData;
    public Gson mGson;
    public ShareDataUser mShareDataUser = null;
    private Toast mToast = null;

    //默认的左返回键，和标题控件，属于可选项
    public TextView mTabsTitleTv;
    public View mTabsBackTv;
    public View mTabsRightTv;

    public OkgoUtil mOkgoUtil;
    protected ApiNetwork apiNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("生命周期:", this.getLocalClassName() + "进入" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mShareDataUser = new ShareDataUser(this);
        mShareData = new ShareData(this);
        mProssDialog = new WaitingDialog(this, R.style.mbasedialog_style);
        mOkgoUtil = new OkgoUtil();
        mGson = new GsonBuilder().setLenient().enableComplexMapKeySerialization().serializeNulls().create();
        // ApiNetwork is built after the dialog and the other helpers it receives.
        apiNetwork = new ApiNetwork(mOkgoUtil, this, mProssDialog);

        // The language is applied last in onCreate, so subclass code that runs after
        // super.onCreate loads resources in that language.
        switchLanguage();
    }


    protected void onStart() {
        super.onStart();
        Log.e("生命周期:", this.getLocalClassName() + "进入" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    protected void onResume() {
        super.onResume();
        Log.e("生命周期:", this.getLocalClassName() + "进入--" + Thread.currentThread().getStackTrace()[2].getMethodName());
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

    /**
     * Time in milliseconds of the last toast shown; it stays 0 until the first one.
     */
    long time = 0;

    public void showShortToast(String msg) {
        //过滤短时间内多次抛出的Toast，
        //避免重叠或迟滞影响用户体验。
        if (ItStringUtil.isEmpty(msg)) {
            return;
        }
        synchronized (msg) {
            // This follows the same 2000 ms rule as BaseActivity. A toast at 5000 ms blocks any
            // message until 7000 ms, and a call at 7000 ms or later is shown and becomes the new
            // reference time.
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
                // Each message that passes the throttle gets a newly made short Toast.
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void switchLanguage(){
        Resources resources = getResources();
        // Reads "AppLocale" from ShareData with a default of 0 and maps it to a Locale through
        // LanguageUtil.
        Locale targetLocale = LanguageUtil.getCustomizedLocale(mShareData.getInt("AppLocale", 0));
        Configuration configuration = resources.getConfiguration();
        configuration.locale = targetLocale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * 关闭Pross
     */
    public void hideProssDialog() {
        // Does nothing when the dialog is missing or not showing.
        if (mProssDialog != null && mProssDialog.isShowing()) {
            mProssDialog.dismiss();
        }
    }


    @Override
    public void onResponse(String s, Call call, Response response, HttpPackageParams httpPackageParams) {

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
            // Only a urlUserLogin failure with one of the four network exception types gets here,
            // and the 2000 ms throttle can still drop the toast.
            showShortToast(getString(R.string.netError));
        }
    }
}
