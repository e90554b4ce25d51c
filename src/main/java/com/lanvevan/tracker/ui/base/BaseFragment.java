/*
 * Base for the app's fragments, built on android.app.Fragment. onActivityCreated builds the same
 * helpers as the activity bases, using the host activity as context. If mView is set by then, it
 * also binds the shared title bar views. mView is not assigned in this class, and findView,
 * setOnClickById, setTextById and the title helpers all search inside it, doing nothing useful
 * while it is null. Clicks registered through setOnClickById or setOnClickByView go to onClick,
 * which is empty here. Device data passed to setDeviceEntry feeds skipActivity.
 */
package com.lanvevan.tracker.ui.base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.ShareData;
import com.lanvevan.tracker.common.ShareDataUser;
import com.lanvevan.tracker.model.DeviceAndGpsoneEntry;
import com.lanvevan.tracker.model.ObdDataEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.OkgoUtil;
import com.lanvevan.tracker.net.OnStringCallback;
import com.lanvevan.tracker.utils.ApiNetwork;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.utils.LogUtil;
import com.lanvevan.tracker.views.dialog.WaitingDialog;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Response;

public class BaseFragment extends Fragment implements OnStringCallback, View.OnClickListener {

    private static final String TAG = "BaseFragment";
    private Toast mToast = null;

    public WaitingDialog mProssDialog;
    public ShareDataUser mShareDataUser = null;
    public ShareData mShareData;
    public DeviceAndGpsoneEntry mDeviceEntry = null;
    protected ObdDataEntry mObdEntry = null;
    public Gson mGson;
    public OkgoUtil mOkgoUtil;
    /**
     * Root view of the fragment's layout; every view lookup in this class searches it.
     */
    protected View mView;
    protected ApiNetwork apiNetwork;



    //默认的左返回键，和标题控件，属于可选项
    public TextView mTabsTitleTv;
    public View mTabsBackView;
    //一主一次两个右按钮
    public View mTabsRightView;
    public View mTabsRightView1;
    public View mTabsRightTextView;



    public void iniTitleViews() {
        mTabsBackView = findView(R.id.tabs_back);
        mTabsTitleTv = (TextView) findView(R.id.tabs_title);
        mTabsRightView = findView(R.id.tabs_right);
        mTabsRightView1 = findView(R.id.tabs_right1);
        mTabsRightTextView = findView(R.id.tabs_right_tv);
        // The layout must contain tabs_back, because its listener is set without a null check. The
        // other title views may be missing, in which case they stay null.
        mTabsBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is finished only while the fragment is attached, that is,
                // while getActivity is not null.
                if(getActivity() != null) getActivity().finish();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // These helpers take the host activity as context, which is attached by the time this
        // callback runs.
        mShareDataUser = new ShareDataUser(getActivity());
        mShareData = new ShareData(getActivity());
        mProssDialog = new WaitingDialog(getActivity(), R.style.mbasedialog_style);
        mOkgoUtil = new OkgoUtil();
        mGson = new GsonBuilder().setLenient().enableComplexMapKeySerialization().serializeNulls().create();
        apiNetwork = new ApiNetwork(mOkgoUtil, this, mProssDialog);
        // Title views are bound only when mView was set before this callback.
        if(mView != null) iniTitleViews();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 显示短Toast
     *
     * @param msg 要显示的内容
     */
    public void showShortToast(String msg) {
        if (ItStringUtil.isEmpty(msg)) {
            return;
        }
        // Unlike the activity bases, this shows every non-empty message, with no 2000 ms throttle.
        if (mToast != null) {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        } else {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 跳转到参数activity
     */
    public void skipActivity(Class<?> tagActivityClass) {
        Intent intent = new Intent(getActivity(), tagActivityClass);
        // mDeviceEntry must have been set through setDeviceEntry, because its record supplies the
        // deviceid and devicename extras.
        intent.putExtra("deviceid", mDeviceEntry.getRecord().getDeviceid());
        intent.putExtra("devicename", mDeviceEntry.getRecord().getDevicename());
        getActivity().startActivity(intent);
    }

    public void setOnClickById(int resId) {
        if (mView == null) {
            // Without mView, the call is logged and ignored.
            LogUtil.e("Fragment不能没有依赖视图");
            return;
        }
        View v = mView.findViewById(resId);
        // The id must exist in mView. Clicks on the found view go to this fragment's onClick.
        v.setOnClickListener(this);
    }

    public void setOnClickByView(View v) {
        if (mView == null) {
            LogUtil.e("Fragment不能没有依赖视图");
            return;
        }
        // mView is checked even though v is passed in, so no listener is set before the layout
        // exists.
        v.setOnClickListener(this);
    }


    public View findView(int resId) {
        if (mView == null) {
            LogUtil.e("Fragment不能没有依赖视图");
            return null;
        }
        // Returns null while mView is unset or the id is not found; setTextById checks for null
        // before using the result.
        return mView.findViewById(resId);
    }

    /**
     * 关闭Pross
     */
    public void hideProssDialog() {
        // This also requires an attached activity, so a reply that arrives after the fragment has
        // left its activity does not touch the dialog.
        if (getActivity() != null && mProssDialog != null && mProssDialog.isShowing()) {
            mProssDialog.dismiss();
        }
    }

    public void hideBackView() {
        if (mTabsBackView != null) {
            mTabsBackView.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        if (mTabsTitleTv != null) {
            mTabsTitleTv.setText(ItStringUtil.safeToString(title));
        }
    }

    public String getStrByResId(int resId) {
        String result = "";//防止结果为null-_-!!
        // getResources throws on a fragment that is not added, so a detached fragment gets an
        // empty result instead.
        if (isAdded() && getActivity() != null) {
            result = ItStringUtil.safeToString(getResources().getString(resId));
        }
        return result;
    }

    public void setDeviceEntry(DeviceAndGpsoneEntry deviceEntry) {
        mDeviceEntry = deviceEntry;
    }


    public void setObdEntry(ObdDataEntry obdEntry) {
        mObdEntry = obdEntry;
    }

    protected void setTextById(int id, String text) {
        TextView tv = (TextView) findView(id);
        if (tv != null) {
            tv.setText(ItStringUtil.safeToString(text));
        }
    }

    @Override
    public void onResponse(String data, Call call, Response response, HttpPackageParams httpPackageParams) {
    }


    @Override
    public void onError(Call call, Response response, Throwable e, HttpPackageParams httpPackageParams) {
        // The dialog closes on every failure. As in BaseActivity, a toast follows only when
        // urlUserLogin fails with one of the four network exception types.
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
            // If the fragment is detached, getStrByResId returns an empty string, and
            // showShortToast then returns without showing a toast.
            showShortToast(getStrByResId(R.string.netError));
        }
    }
}
