/*
 * Keeps startTime and endTime, and shows them in two TextViews through setStartTime and
 * setEndTime. They start at local midnight today and at construction time. onClick sorts clicks by
 * view id. The preset buttons and a valid OK go through choose, which dismisses and then reports.
 * The begin and end rows report while the dialog stays open, so the caller can push a picked time
 * back through the setters. Cancel, and any other id, dismisses without a report.
 */
package com.lanvevan.tracker.views.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.utils.DateUtil;
import com.lanvevan.tracker.utils.DipUtil;

import java.util.Calendar;

/**
 * Picks a playback range: today (type 1), yesterday (type 2), or a start and an end (type 4 and 5
 * ask the caller to pick them; the picks come back through setStartTime and setEndTime) applied
 * with OK (type 3) when the end is after the start and at most PlaybackTimeRangeMaxDays later.
 * Choosing a range closes the dialog before the listener hears of it.
 */
public class CustomSpeedTimeDialog extends BaseCustomDialog implements View.OnClickListener {
    private final View dialogView;
    private final TextView mStartTv, mEndTv;
    /**
     * This is fixed at construction. If the dialog stays alive past midnight, "today" still means
     * the day it was created.
     */
    private final long todayStart;
    private long startTime, endTime;
    private CustomDialogLisTener mDialogLisTener;

    public CustomSpeedTimeDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_speed_time, null);
        mStartTv = (TextView) dialogView.findViewById(R.id.tv_begintime);
        mEndTv = (TextView) dialogView.findViewById(R.id.tv_endtime);
        for (int id : new int[]{R.id.tv_today, R.id.tv_yesterday, R.id.rly_begintime, R.id.rly_endtime, R.id.tv_done, R.id.tv_undone}) {
            dialogView.findViewById(id).setOnClickListener(this);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The Calendar uses the default time zone, so this is local midnight.
        todayStart = calendar.getTimeInMillis();
        setStartTime(todayStart);
        // An immediate OK therefore spans from midnight to the moment of construction.
        setEndTime(System.currentTimeMillis());
        getWindow().setGravity(Gravity.CENTER);
    }

    public void setStartTime(long time) {
        startTime = time;
        mStartTv.setText(DateUtil.getStringTimeByLong(time));
    }

    public void setEndTime(long time) {
        endTime = time;
        mEndTv.setText(DateUtil.getStringTimeByLong(time));
    }

    public void showDialog() {
        setContentView(dialogView, new ViewGroup.LayoutParams(DipUtil.getWindowWidth(getContext()) * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
        show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_today) {
            // Today ends at the moment of the click, not at construction time.
            choose(1, todayStart, System.currentTimeMillis());
        } else if (id == R.id.tv_yesterday) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(todayStart);
            // Stepping DAY_OF_MONTH back by one crosses month and year boundaries. Across a
            // daylight-saving change the span can be 23 or 25 hours rather than 86,400,000 ms.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            choose(2, calendar.getTimeInMillis(), todayStart);
        } else if (id == R.id.rly_begintime) {
            // Reports the current range without dismissing, so the dialog stays up while the
            // caller picks a time.
            report(4, startTime, endTime);
        } else if (id == R.id.rly_endtime) {
            report(5, startTime, endTime);
        } else if (id == R.id.tv_done) {
            // Equal times are rejected as well as an end that comes before the start.
            if (endTime <= startTime) {
                Toast.makeText(getContext(), R.string.endBeforeBegin, Toast.LENGTH_SHORT).show();
            } else if (endTime - startTime > Constants.Config.PlaybackTimeRangeMaxDays * 86400000L) {
                Toast.makeText(getContext(), R.string.maxTimeOneMonth, Toast.LENGTH_SHORT).show();
            } else {
                choose(3, startTime, endTime);
            }
        } else {
            // Reached for tv_undone, and for any other id that is registered.
            dismiss();
        }
    }

    private void choose(int type, long begin, long end) {
        // The dialog is already closed when the listener runs, so the listener may open another
        // dialog.
        dismiss();
        report(type, begin, end);
    }

    private void report(int type, long begin, long end) {
        if (mDialogLisTener != null) {
            mDialogLisTener.onClick(type, begin, end);
        }
    }

    public void setmDialogLisTener(CustomDialogLisTener listener) {
        mDialogLisTener = listener;
    }

    public interface CustomDialogLisTener {
        void onClick(int type, long beginTime, long endTime);
    }
}
