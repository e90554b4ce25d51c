/*
 * Checks the two entered passwords locally, then sends the digest of the new one to modifypwd
 * together with the stored password. On success it stores the new digest as the login password and
 * routes to the main screen by account type. newPasswdMd5 is kept in a field because onResponse
 * needs the exact value that was sent.
 */
package com.lanvevan.tracker.ui.Login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.MD5Util;
import com.lanvevan.tracker.utils.MapUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Opened after a login with a too simple password: the account sets a new one through modifypwd,
 * then goes on to its main screen as a normal login does.
 */
public class ChangeSimplePasswordActivity extends BaseActivity {
    /**
     * newPasswdMd5 is set in onDoneListener just before the request and read back in onResponse.
     */
    private EditText etNewPasswd, etConfirmPasswd;
    private String newPasswdMd5;

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_change_simple_password);
        ((TextView) findViewById(R.id.tabs_title)).setText(getString(R.string.changePwd));
        etNewPasswd = findViewById(R.id.et_newpassword);
        etConfirmPasswd = findViewById(R.id.et_confirmpassword);
    }

    /**
     * The checks run in a fixed order and stop at the first failure, each with its own toast:
     * empty new, empty confirm, length, match, then the simple-password check.
     */
    public void onDoneListener(View view) {
        String newPasswd = etNewPasswd.getText().toString().trim();
        String confirmPasswd = etConfirmPasswd.getText().toString().trim();
        if (TextUtils.isEmpty(newPasswd)) {
            showShortToast(getStrByResId(R.string.inputNewPwd));
            return;
        }
        if (TextUtils.isEmpty(confirmPasswd)) {
            showShortToast(getStrByResId(R.string.inputConfirmPwd));
            return;
        }
        // Measured after trim, so "  12345 " counts as 5 characters and is rejected, while lengths
        // 6 and 20 are both accepted.
        if (newPasswd.length() < 6 || newPasswd.length() > 20) {
            showShortToast(getStrByResId(R.string.pwdLengthError));
            return;
        }
        if (!newPasswd.equals(confirmPasswd)) {
            showShortToast(getStrByResId(R.string.matchPwdError));
            return;
        }
        newPasswdMd5 = MD5Util.getMD5(newPasswd);
        // Rejects a new password whose digest equals Constants.MD5_123456, so choosing that one
        // again cannot get the account past this screen.
        if (Constants.MD5_123456.equals(newPasswdMd5)) {
            showShortToast(getStrByResId(R.string.notSimplePwd));
            return;
        }
        mProssDialog.show();
        HashMap<String, String> map = new HashMap<>();
        // oldpwd is the stored password value, sent exactly as stored.
        map.put("oldpwd", mShareDataUser.getString("password", ""));
        map.put("newpwd", newPasswdMd5);
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlModifypwd, map));
    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams params) {
        super.onResponse(result, call, response, params);
        hideProssDialog();
        int code = HttpUtils.getResultByJson(result);
        if (code != Constants.Config.NET_SUCCESS_CODE) {
            showShortToast(ErrorUtil.getStrByCode(code, this));
            return;
        }
        showShortToast(getStrByResId(R.string.updatePassSuccess));
        // Saving the new digest keeps later logins from the stored account in step with the
        // server.
        mShareDataUser.saveLoginAccount(mShareData.getString("uid", ""), newPasswdMd5, true, true);
        mShareData.setBoolean("isLogin", true);
        Intent intent;
        if (mShareDataUser.getInt("customertype", -1) == Constants.ConfigUser.AccountTypeDevice) {
            intent = MapUtil.buildIntentByMap(this, 2);
            // A device account gets no back button, since finish below removes this screen from
            // behind it.
            intent.putExtra("mShowBack", false);
        } else {
            intent = MapUtil.buildIntentByMap(this, 1);
        }
        startActivity(intent);
        // Closing keeps Back from returning to the password form.
        finish();
    }
}
