/*
 * Error-level logging under one fixed tag; String.valueOf turns a null message into the text null.
 */
package com.lanvevan.tracker.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "INGLOBALGPS";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
