/*
 * Shows a 24-hour time picker, plus a date picker unless isHM is set, and on OK hands the choice
 * to whichever static listener matches the mode before closing. Callers register a listener
 * through the static setters before starting the activity; the listener stays set after the
 * activity closes.
 */
package com.lanvevan.tracker.ui.common;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.ui.base.BaseActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a time of day (extra isHM true: DateChooseListener1 gets "HH:mm") or a date and time
 * (DateChooseListener gets its epoch ms). Extra title names what is picked. Cancel picks nothing.
 */
public class DateDialogActivity extends BaseActivity {

    public interface DateChooseListener {
        void onUpdata(long time);
    }

    public interface DateChooseListener1 {
        void onUpdata(String time);
    }

    /**
     * Static, so one registration serves every later dialog until it is replaced; with no listener
     * set, OK just closes.
     */
    private static DateChooseListener mDateChooseListener;
    private static DateChooseListener1 mDateChooseListener1;

    public static void setmDateChooseListener(DateChooseListener listener) {
        mDateChooseListener = listener;
    }

    public static void setmDateChooseListener1(DateChooseListener1 listener) {
        mDateChooseListener1 = listener;
    }

    private boolean isHM;

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_date_dialog);
        // Defaults to false, the date-and-time mode.
        isHM = getIntent().getBooleanExtra("isHM", false);
    }

    @Override
    protected void iniView() {
        super.iniView();
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        final DatePicker datePicker = (DatePicker) findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        // In time-only mode the date picker is hidden and its value is never read.
        datePicker.setVisibility(isHM ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = timePicker.getCurrentHour();
                int minute = timePicker.getCurrentMinute();
                if (isHM) {
                    if (mDateChooseListener1 != null) {
                        // Zero-padded and formatted in Locale.US so the digits stay ASCII; hour 9
                        // and minute 5 become "09:05".
                        mDateChooseListener1.onUpdata(String.format(Locale.US, "%02d:%02d", hour, minute));
                    }
                } else if (mDateChooseListener != null) {
                    Calendar calendar = Calendar.getInstance();
                    // DatePicker months run 0 to 11 like Calendar's, so the month passes straight
                    // through; seconds are set to 0.
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hour, minute, 0);
                    // Calendar.getInstance carries the current milliseconds, so clearing them
                    // makes the result a whole minute. Picking 09:05 gives exactly 09:05:00.000.
                    calendar.set(Calendar.MILLISECOND, 0);
                    mDateChooseListener.onUpdata(calendar.getTimeInMillis());
                }
                // Both modes close after OK, whether or not a listener was set.
                finish();
            }
        });
    }
}
