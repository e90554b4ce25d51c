/*
 * Shows the parent customer's name and, on Done, validates the account and password. It then posts
 * the new customer under the customer from the extras, with its type taken from a radio group. The
 * base class shows the toast and closes the screen on success.
 */
package com.lanvevan.tracker.ui.dealer;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.utils.MD5Util;

import java.util.HashMap;

/**
 * Creates a customer below the one in the extras (newcustomer): account, password, name, phone,
 * email and its type (dealer, end user or virtual).
 */
public class CustomerNewActivity extends DealerOpBaseActivity {

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_customer_new);
        iniTitle(R.string.dealerNewCustomer);
        ((TextView) findViewById(R.id.tv_parent)).setText(customerName);
    }

    @Override
    protected void submit() {
        String password = text(R.id.et_password);
        // Same rules as a device account: a non-empty account, then a 6 to 20 character password
        // after trimming.
        if (!check(!text(R.id.et_account).isEmpty(), R.string.accountNull)
                || !check(password.length() >= 6 && password.length() <= 20, R.string.pwdLengthError)) {
            return;
        }
        // When no button is checked, getCheckedRadioButtonId returns -1, and that falls through to
        // type "2" below.
        int type = ((RadioGroup) findViewById(R.id.rg_type)).getCheckedRadioButtonId();
        HashMap<String, String> map = new HashMap<>();
        // The new customer's parent is the customerid extra read in DealerOpBaseActivity.iniData.
        map.put("parentid", customerId + "");
        map.put("account", text(R.id.et_account));
        map.put("passwd", MD5Util.getMD5(password));
        map.put("name", text(R.id.et_name));
        map.put("phone", text(R.id.et_phone));
        map.put("email", text(R.id.et_email));
        // Dealer is "1" and virtual is "3"; the end-user button, or no selection, is "2".
        map.put("customertype", type == R.id.rb_dealer ? "1" : type == R.id.rb_virtual ? "3" : "2");
        send(Constants.Urls.urlNewCustomer, map);
    }
}
