/*
 * Screen-size and density conversions read from the current resources' display metrics.
 */
package com.lanvevan.tracker.utils;

import android.content.Context;

public class DipUtil {
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.625 is 26.25, plus 0.5 is 26.75, stored as 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
