/*
 * Wraps one private SharedPreferences file with typed getters and setters. Subclasses use the
 * protected constructor to pick another file name and keep the same read and write rules.
 */
package com.lanvevan.tracker.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings, kept in the SharedPreferences file "ShareData".
 */
public class ShareData {
    protected SharedPreferences preferences;

    public ShareData(Context context) {
        this(context, "ShareData");
    }

    /**
     * MODE_PRIVATE limits the file to this app, and instances opened on the same name work on the
     * same stored values.
     */
    protected ShareData(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A missing key yields defValue; a key stored under another type makes SharedPreferences throw
     * ClassCastException.
     */
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void clearInfo(String key) {
        preferences.edit().remove(key).apply();
    }
}
