/*
 * Loads the customer's profile when it opens and fills five edit fields, the account label and the
 * time zone. The time zone row opens a picker, and a picked zone is sent at once, separately from
 * the Done button. Done sends all five fields. onDone keeps the screen open after the profile load
 * and the time zone save, and hands only the profile save to the base class, which closes the
 * screen.
 */
package com.lanvevan.tracker.ui.dealer;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.model.UserInfoEntry;

import java.util.HashMap;
import java.util.Locale;

/**
 * Shows the profile of the customer in the extras (myprofile) and saves its edits (editprofile).
 * Its time zone is picked in TimezoneSelectActivity and saved at once (edittimezone).
 */
public class CustomerDetailActivity extends DealerOpBaseActivity {
    /**
     * FIELDS, NAMES and the values array built in onDone share one order, so index i is the same
     * field in all three.
     */
    private static final int[] FIELDS = {R.id.et_name, R.id.et_phone, R.id.et_telephone, R.id.et_email, R.id.et_contact};
    private static final String[] NAMES = {"name", "phone", "telephone", "email", "contact"};
    /**
     * Offset from UTC in minutes. It is loaded from the profile, changed by the picker and sent
     * back in edittimezone.
     */
    private int timezone;

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_customer_detail);
        iniTitle(R.string.dealerCustomerDetail);
        findViewById(R.id.rly_timezone).setOnClickListener(v -> {
            Intent intent = new Intent(this, TimezoneSelectActivity.class);
            // The picker receives the current offset, so it can start on the zone already set.
            intent.putExtra("timezone", timezone);
            startActivityForResult(intent, Constants.PageCode.TimezoneSelect);
        });
        // Every request here carries the customerid from the extras, built by customerMap.
        send(Constants.Urls.urlMyprofile, customerMap());
    }

    private HashMap<String, String> customerMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("customerid", customerId + "");
        return map;
    }

    // TimezoneSelectActivity answers with result code 6 and the "timezone" minutes.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The match is on resultCode, not requestCode. A null data leaves the zone unchanged, and
        // a missing extra keeps the old value.
        if (resultCode == Constants.PageCode.TimezoneSelect && data != null) {
            timezone = data.getIntExtra("timezone", timezone);
            HashMap<String, String> map = customerMap();
            map.put("timezone", timezone + "");
            send(Constants.Urls.urlEditTimezone, map);
        }
    }

    @Override
    protected void submit() {
        HashMap<String, String> map = customerMap();
        for (int i = 0; i < FIELDS.length; i++) {
            // Every field is sent, including empty ones, with its text trimmed.
            map.put(NAMES[i], text(FIELDS[i]));
        }
        send(Constants.Urls.urlEditMyprofile, map);
    }

    @Override
    protected void onDone(String url, String result) {
        if (url.equals(Constants.Urls.urlMyprofile)) {
            UserInfoEntry entry = mGson.fromJson(result, UserInfoEntry.class);
            // A reply without a record leaves the fields and the time zone label as they were.
            if (entry == null || entry.getRecord() == null) {
                return;
            }
            UserInfoEntry.RecordBean r = entry.getRecord();
            ((TextView) findViewById(R.id.tv_account)).setText(r.getAccount());
            String[] values = {r.getName(), r.getPhone(), r.getTelephone(), r.getEmail(), r.getContact()};
            for (int i = 0; i < FIELDS.length; i++) {
                ((EditText) findViewById(FIELDS[i])).setText(values[i]);
            }
            timezone = r.getTimezone();
            showTimezone();
        } else if (url.equals(Constants.Urls.urlEditTimezone)) {
            // The label changes only after the server accepts the zone. The screen stays open, so
            // the rest of the profile can still be edited.
            showTimezone();
            showShortToast(getStrByResId(R.string.saveSuccess));
        } else {
            // The profile save falls through to the base onDone, which shows the success toast and
            // closes the screen.
            super.onDone(url, result);
        }
    }

    // As the time zone list labels it, e.g. 330 -> "UTC+05:30".
    private void showTimezone() {
        // Sign and magnitude are formatted separately, e.g. -300 gives minutes 300 and
        // "UTC-05:00". Locale.US keeps the digits ASCII.
        int minutes = Math.abs(timezone);
        ((TextView) findViewById(R.id.tv_timezone)).setText(String.format(Locale.US, "UTC%s%02d:%02d",
                timezone < 0 ? "-" : "+", minutes / 60, minutes % 60));
    }
}
