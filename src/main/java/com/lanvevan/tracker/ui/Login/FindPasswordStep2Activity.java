/*
 * Second step of password recovery: it shows the account and email passed from
 * FindPasswordActivity, lets the user ask for the verification code again, and submits the code
 * together with an MD5 digest of the new password. A 60-second RefreshCountDownTimer starts when
 * the screen opens and again after each accepted resend, and it hides the resend link until it
 * finishes. Watchers drive the clear icons and a strength image for the new password. Both
 * requests go through mOkgoUtil and come back to the one onResponse, which tells them apart by
 * URL; a successful password set sends the user back to the login screen.
 */
package com.lanvevan.tracker.ui.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.ErrorUtil;
import com.lanvevan.tracker.utils.ItStringUtil;
import com.lanvevan.tracker.utils.MD5Util;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 找回密码第二步：输入验证码和新密码
 */
public class FindPasswordStep2Activity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "--FindPasswordStep2Activity--";

    private EditText etVerifycode, etNewPasswd, etConfirmPasswd;
    private ImageView ivVerifycodeDel, ivNewPasswdDel, ivConfirmPasswdDel, ivPasswdLevel;
    private TextView tvAccount, tvEmail, tvSender, tvRefreshTimer;
    /**
     * Filled from the intent extras in iniData, with empty strings as defaults; they stay null if
     * the intent carries no extras at all, because they are only assigned when a bundle exists.
     */
    private String account, email;
    /**
     * Countdown length in seconds; startTimer multiplies it by 1000, giving 60000 ms with one tick
     * per second.
     */
    private int countInterval = 60;
    /**
     * At most one countdown runs: startTimer cancels any previous one before replacing it, and
     * onDestroy cancels the last one.
     */
    private CountDownTimer timer;


    @Override
    protected void iniData() {
        super.iniData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            account = bundle.getString("account", "");
            email = bundle.getString("email", "");
        }
    }


    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_find_password_step2);
        ((TextView) findViewById(R.id.tabs_title)).setText(getString(R.string.findPwd));
        ((TextView) findViewById(R.id.tabs_right_tv)).setText(getString(R.string.done));
        findViewById(R.id.tabs_right_tv).setVisibility(View.VISIBLE);
        tvAccount = findViewById(R.id.tv_account);
        tvEmail = findViewById(R.id.tv_email);
        tvSender = findViewById(R.id.tv_verficode_sender);
        tvRefreshTimer = findViewById(R.id.tv_verficode_counter);
        etVerifycode = findViewById(R.id.et_verficode);
        etNewPasswd = findViewById(R.id.et_newpassword);
        etConfirmPasswd = findViewById(R.id.et_confirmpassword);
        ivPasswdLevel = findViewById(R.id.iv_passwd_level);
        ivVerifycodeDel = findViewById(R.id.iv_verifycode_del);
        ivNewPasswdDel = findViewById(R.id.iv_newpasswd_del);
        ivConfirmPasswdDel = findViewById(R.id.iv_confirmpwd_del);
        tvAccount.setText(account);
        tvEmail.setText(email);
        etVerifycode.requestFocus();
        // The countdown starts on entry because this screen is only opened after the previous
        // screen's send request succeeded, so resend is held back for the first minute.
        startTimer();

        // Only the resend link is routed through this class's onClick.
        setOnClickByView(tvSender);

        etVerifycode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    ivVerifycodeDel.setVisibility(View.GONE);
                } else {
                    ivVerifycodeDel.setVisibility(View.VISIBLE);
                }
            }
        });

        etNewPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    // Empty text resets the strength image to level 0 and also hides the clear
                    // icon.
                    ivPasswdLevel.setImageResource(R.drawable.password_security_level0);
                    ivNewPasswdDel.setVisibility(View.GONE);
                } else {
                    // checkPwdStrong's result picks one of four level images; a value outside 0 to
                    // 3 matches no case and leaves the image set on the line before the switch.
                    int sLevel = ItStringUtil.checkPwdStrong(s.toString());
                    ivPasswdLevel.setImageResource(R.drawable.selector_customers);
                    switch (sLevel) {
                        case 0:
                            ivPasswdLevel.setImageResource(R.drawable.password_security_level0);
                            break;
                        case 1:
                            ivPasswdLevel.setImageResource(R.drawable.password_security_level1);
                            break;
                        case 2:
                            ivPasswdLevel.setImageResource(R.drawable.password_security_level2);
                            break;
                        case 3:
                            ivPasswdLevel.setImageResource(R.drawable.password_security_level3);
                            break;
                    }
                    ivNewPasswdDel.setVisibility(View.VISIBLE);
                }
            }
        });

        etConfirmPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    ivConfirmPasswdDel.setVisibility(View.GONE);
                } else {
                    ivConfirmPasswdDel.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public void onDel1Listener(View view) {
        etVerifycode.setText("");
    }

    public void onDel2Listener(View view) {
        etNewPasswd.setText("");
        // The watcher resets the image too when the text becomes empty; setting it here keeps the
        // two in step.
        ivPasswdLevel.setImageResource(R.drawable.password_security_level0);
    }

    public void onDel3Listener(View view) {
        etConfirmPasswd.setText("");
    }

    public void onTitleRightTextListener(View view) {
        submitNewPasswd();
    }

    public void onTitleRightListener(View view) {
        submitNewPasswd();
    }

    public void setOnClickByView(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_verficode_sender) {
            sendCode();
        }
    }

    /**
     * This is the same request as the first step's send, reusing the account and email from the
     * intent; the countdown restarts only after onResponse sees success.
     */
    private void sendCode() {
        mProssDialog.show();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("account", account);
        maps.put("email", email);
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlFindPwdSend, maps));
    }

    /**
     * 发送验证码倒计时
     */
    class RefreshCountDownTimer extends CountDownTimer {
        /**
         * context is only checked for null in onTick; tv is the label that shows the remaining
         * seconds.
         */
        private Context context;
        private TextView tv;
        private long refreshInterval;

        public RefreshCountDownTimer(Context context, TextView tv, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.tv = tv;
            this.context = context;
            tv.setVisibility(View.VISIBLE);
            // refreshInterval keeps the total duration; onTick writes seconds only when that total
            // is at least one second.
            refreshInterval = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (context == null) {
                return;
            }
            if (refreshInterval >= 1000) {
                // Integer division drops the fraction, e.g. 59500 ms remaining shows "59 s".
                int second = (int) (millisUntilFinished / 1000);
                tv.setText(second + " s");
            }
        }

        @Override
        public void onFinish() {
            // Swaps the countdown label for the resend link once time runs out; tvSender is the
            // enclosing activity's field, which this inner class can reach.
            tv.setVisibility(View.GONE);
            tvSender.setVisibility(View.VISIBLE);
        }
    }

    private void startTimer() {
        if (null != timer) {
            timer.cancel();
        }
        // countInterval * 1000 is int arithmetic, 60 * 1000 = 60000, then widened to long for the
        // constructor.
        timer = new RefreshCountDownTimer(this, tvRefreshTimer, countInterval * 1000, 1000);
        timer.start();
        // The link is hidden here and shown again only by onFinish, so the user cannot resend
        // during the countdown.
        tvSender.setVisibility(View.GONE);
    }


    private void submitNewPasswd() {
        String verifyCode = etVerifycode.getText().toString().trim();
        String newPasswd = etNewPasswd.getText().toString().trim();
        String confirmPasswd = etConfirmPasswd.getText().toString().trim();
        // The checks run in a fixed order and stop at the first failure, focusing the field at
        // fault: code, new password and confirmation present, length from 6 to 20, both passwords
        // equal, digest not the refused one.
        if (TextUtils.isEmpty(verifyCode)) {
            showShortToast(getStrByResId(R.string.verificationCodeNull));
            etVerifycode.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(newPasswd)) {
            showShortToast(getStrByResId(R.string.inputNewPwd));
            etNewPasswd.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(confirmPasswd)) {
            showShortToast(getStrByResId(R.string.inputConfirmPwd));
            etConfirmPasswd.requestFocus();
            return;
        }
        // Length is counted on the trimmed text, e.g. "  abc12  " counts as 5 and is rejected.
        if (newPasswd.length() < 6 || newPasswd.length() > 20) {
            showShortToast(getStrByResId(R.string.pwdLengthError));
            etNewPasswd.requestFocus();
            return;
        }
        if (!newPasswd.equals(confirmPasswd)) {
            showShortToast(getStrByResId(R.string.matchPwdError));
            etConfirmPasswd.requestFocus();
            return;
        }
        // This digest is both compared against a fixed value that the app refuses as too simple
        // and sent as the password field.
        String md5 = MD5Util.getMD5(newPasswd);
        if ("e10adc3949ba59abbe56e057f20f883e".equals(md5)) {
            showShortToast(getStrByResId(R.string.notSimplePwd));
            etNewPasswd.requestFocus();
            return;
        }
        mProssDialog.show();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("account", account);
        maps.put("email", email);
        maps.put("verifycode", verifyCode);
        // Only the MD5 hex digest goes in the request, not the typed text.
        maps.put("password", md5);
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlFindPwdSet, maps));
    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams params) {
        super.onResponse(result, call, response, params);
        hideProssDialog();
        // Both requests share this callback, so the URL in params decides which success path runs;
        // a failure from either shows the mapped error and leaves the screen as it is.
        if (HttpUtils.getResultByJson(result) == Constants.Config.NET_SUCCESS_CODE) {
            if (params.getUrl().equals(Constants.Urls.urlFindPwdSend)) {
                // The countdown restarts only after the server accepted the resend.
                startTimer();
                showShortToast(getStrByResId(R.string.sent));
            } else if (params.getUrl().equals(Constants.Urls.urlFindPwdSet)) {
                showShortToast(getStrByResId(R.string.updatePassSuccess));
                toLoginPage();
                finish();
            }
            return;
        }
        showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), FindPasswordStep2Activity.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks and onFinish from touching views after the activity is
        // gone.
        if (null != timer) {
            timer.cancel();
        }
    }

    private void toLoginPage() {
        // Clears the stored login flag so the login screen starts signed out.
        mShareData.setBoolean("isLogin", false);
        Intent intent = new Intent(FindPasswordStep2Activity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

}
