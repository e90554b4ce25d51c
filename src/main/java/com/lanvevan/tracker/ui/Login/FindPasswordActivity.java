/*
 * Collects an account name and an email for password recovery, checks them locally, and posts them
 * to the send-code URL; a success response opens FindPasswordStep2Activity with both values as
 * extras. iniView builds the form and adds watchers that show each field's clear icon only while
 * it holds text. The title bar's right text and right button both run checkForms, which stores the
 * trimmed values in the account and email fields before sendCode reads them, so sendCode and
 * gotoStep2 rely on checkForms having run first. onResponse hides the progress dialog and then
 * either moves to step 2 or shows the error text for the result code.
 */
package com.lanvevan.tracker.ui.Login;

import android.content.Intent;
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

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseActivity {

    private final String TAG = "--FindPasswordActivity--";

    private EditText etAccount, etEmail;
    private ImageView ivAccountDel, ivEmailDel;


    /**
     * Trimmed form values set by checkForms; they form the request body and are later passed to
     * step 2 as extras.
     */
    private String account, email;

    @Override
    protected void iniData() {
        super.iniData();
    }


    @Override
    protected void iniView() {
        super.iniView();
        // setContentView must come before every findViewById below, or those lookups find no
        // views.
        setContentView(R.layout.activity_find_password);
        ((TextView) findViewById(R.id.tabs_title)).setText(getString(R.string.findPwd));
        ((TextView) findViewById(R.id.tabs_right_tv)).setText(getString(R.string.next));
        findViewById(R.id.tabs_right_tv).setVisibility(View.VISIBLE);
        etAccount = findViewById(R.id.et_account);
        etEmail = findViewById(R.id.et_email);

        ivAccountDel = findViewById(R.id.iv_account_del);
        ivEmailDel = findViewById(R.id.iv_email_del);

        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is hidden while the field is empty, so it appears only when there
                // is something to clear.
                if (s.length() == 0) {
                    ivAccountDel.setVisibility(View.GONE);
                } else {
                    ivAccountDel.setVisibility(View.VISIBLE);
                }
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    ivEmailDel.setVisibility(View.GONE);
                } else {
                    ivEmailDel.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    public void onDel2Listener(View view) {
        // Setting empty text fires the watcher above, which hides the clear icon again.
        etAccount.setText("");
    }

    public void onDel3Listener(View view) {
        etEmail.setText("");
    }

    /**
     * Both title-bar targets share one validation and submit path.
     */
    public void onTitleRightTextListener(View view) {
        checkForms();
    }

    public void onTitleRightListener(View view) {
        checkForms();
    }

    private void checkForms() {
        // Trimming means input made only of spaces counts as empty in the checks below.
        account = etAccount.getText().toString().trim();
        email = etEmail.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            showShortToast(getStrByResId(R.string.accountNull));
            etAccount.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(email)) {
            showShortToast(getStrByResId(R.string.emailTips));
            etEmail.requestFocus();
            return;
        }
        // This is a minimal format check: "@" must be present and not first, e.g. "a@b" passes
        // (index 1), while "@b" (index 0) and "ab" (-1) fail; nothing after the "@" is checked.
        if (email.indexOf("@") <= 0) {
            showShortToast(getStrByResId(R.string.emailFormatError));
            return;
        }
        sendCode();
    }

    private void sendCode() {
        // The dialog stays up until onResponse calls hideProssDialog.
        mProssDialog.show();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("account", account);
        maps.put("email", email);
        mOkgoUtil.loadData(this, new HttpPackageParams(Constants.Urls.urlFindPwdSend, maps));
    }

    private void gotoStep2() {
        Intent intent = new Intent(FindPasswordActivity.this, FindPasswordStep2Activity.class);
        intent.putExtra("account", account);
        intent.putExtra("email", email);
        startActivity(intent);
    }

    @Override
    public void onResponse(String result, Call call, Response response, HttpPackageParams params) {
        super.onResponse(result, call, response, params);
        hideProssDialog();
        // Only the success code moves on; any other code is turned into a message by ErrorUtil and
        // the user stays on this screen to retry.
        if (HttpUtils.getResultByJson(result) == Constants.Config.NET_SUCCESS_CODE) {
            gotoStep2();
            return;
        }
        showShortToast(ErrorUtil.getStrByCode(HttpUtils.getResultByJson(result), FindPasswordActivity.this));
    }
}
