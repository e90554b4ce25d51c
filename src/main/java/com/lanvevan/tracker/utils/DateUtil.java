/*
 * Formatting and parsing helpers that build a new SimpleDateFormat on each call, since one
 * instance is not thread-safe to share, so they can run on any thread. Patterns use US locale
 * digits and the default time zone.
 */
package com.lanvevan.tracker.utils;

import android.content.Context;

import com.lanvevan.tracker.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times are epoch milliseconds, shown in the phone's time zone.
 */
public class DateUtil {

    /** Parses "yyyy-MM-dd HH:mm:ss"; text that does not parse gives the epoch, never null. */
    public static Date getDateByStringTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
        } catch (ParseException e) {
            // Text without the time part, for example, fails to parse and returns new Date(0).
            return new Date(0);
        }
    }

    public static String getStringTimeByLong(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    public static String getYMDByLongTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /** Offset of the phone's time zone from UTC in minutes, e.g. 480 for UTC+8. */
    public static int getTimeZoneMinutes() {
        // getOffset at the current instant includes daylight saving, so the value can change
        // during the year.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }

    /** A duration as days, hours and minutes, e.g. "1d 2h 5min"; under a minute gives "0min". */
    public static String getTimeDescription(long duration, Context context) {
        // Negative durations count as zero; 93,900,000 ms is 1565 minutes, which gives 1 day, 2
        // hours and 5 minutes.
        long minutes = Math.max(0, duration) / 60000;
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append(context.getString(R.string.day)).append(' ');
        }
        // Hours appear whenever days do, so a zero hour still prints after a day, while a duration
        // under an hour shows only minutes.
        if (days > 0 || hours > 0) {
            sb.append(hours).append(context.getString(R.string.hour)).append(' ');
        }
        return sb.append(minutes % 60).append(context.getString(R.string.m)).toString();
    }
}
