/*
 * Password screen that validates two fields and posts the MD5 hash of the new password with the
 * target id and type taken from the extras.
 */
package com.lanvevan.tracker.ui.dealer;

import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.utils.MD5Util;

import java.util.HashMap;

/**
 * Sets the password of a customer or of a device's account (extras targetId, targetName,
 * targetType "customer" or "device"; setPassword).
 */
public class SetPasswordActivity extends DealerOpBaseActivity {

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_set_password);
        iniTitle(R.string.setPassword);
        ((TextView) findViewById(R.id.tv_target)).setText(getIntent().getStringExtra("targetName"));
    }

    @Override
    protected void submit() {
        String password = text(R.id.et_password);
        // The length check runs first and short-circuits: a 5-character password shows only the
        // length message, while a 6 to 20 character one that differs from the confirmation shows
        // the mismatch message.
        if (!check(password.length() >= 6 && password.length() <= 20, R.string.pwdLengthError)
                || !check(password.equals(text(R.id.et_confirm)), R.string.matchPwdError)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("targetid", getIntent().getIntExtra("targetId", 0) + "");
        map.put("targettype", getIntent().getStringExtra("targetType"));
        map.put("passwd", MD5Util.getMD5(password));
        send(Constants.Urls.urlSetPassword, map);
    }
}
