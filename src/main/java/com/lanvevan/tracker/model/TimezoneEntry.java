/*
 * Row for a time zone picker. Only checked can change after construction, so a list moves its
 * selection by flipping flags on the rows it holds.
 */
package com.lanvevan.tracker.model;

/**
 * One row of the time zone list: the offset from UTC in minutes, its label and whether it is chosen.
 */
public class TimezoneEntry {
    /**
     * DEFAULT is one shared instance with offset 0, so calling setChecked on it changes the flag
     * for every user of the constant.
     */
    public static final TimezoneEntry DEFAULT = new TimezoneEntry(0, "UTC+00:00", false);

    private int timezoneMinute;
    private String label;
    private boolean checked;

    public TimezoneEntry(int timezoneMinute, String label, boolean checked) {
        this.timezoneMinute = timezoneMinute;
        this.label = label;
        this.checked = checked;
    }

    public int getTimezoneMinute() {
        return timezoneMinute;
    }

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
