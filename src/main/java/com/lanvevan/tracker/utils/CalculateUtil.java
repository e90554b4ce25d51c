/*
 * Converts server values in metric units into the units saved in settings and formats them for
 * display. Each method reads the current setting through a new ShareData on every call, so a
 * settings change shows on the very next call with no caching.
 */
package com.lanvevan.tracker.utils;

import android.content.Context;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.ShareData;

import java.util.Locale;

/**
 * Shows server values (km, km/h, litres, degrees Celsius) in the units chosen in the settings:
 * mileage 1 km / 2 mile, volume 1 litre / 2 US gallon, temperature 1 Celsius / 2 Fahrenheit.
 */
public class CalculateUtil {
    /**
     * Exact international mile in km; speeds and distances are divided by it for display and
     * multiplied by it for typed input.
     */
    private static final double KM_PER_MILE = 1.609344;
    /**
     * Exact US liquid gallon in litres.
     */
    private static final double LITRES_PER_GALLON = 3.785411784;

    /**
     * Only the MILE setting switches to miles; any other stored value shows kilometres.
     */
    private static boolean inMiles(Context context) {
        return SettingsUtil.getMileageUnit(new ShareData(context)) == Constants.MileageUnit.MILE;
    }

    /**
     * Uses the unit passed in, not the saved setting, so the caller decides which label to show.
     */
    public static String getDistanceUnitDisplay(Context context, int unit) {
        return context.getString(unit == Constants.MileageUnit.MILE ? R.string.mile : R.string.km);
    }

    public static String getSpeedUnitDisplay(Context context, int unit) {
        return context.getString(unit == Constants.MileageUnit.MILE ? R.string.mph : R.string.kmh);
    }

    public static String getSpeedValueDisplay(Context context, double kmh) {
        // Rounds to a whole number: 100 km/h in miles is 62.137, shown as 62.
        return String.valueOf(Math.round(inMiles(context) ? kmh / KM_PER_MILE : kmh));
    }

    public static String getSpeedDisplayWithUnit(Context context, double kmh) {
        return getSpeedValueDisplay(context, kmh) + SettingsUtil.getSpeedUnitShow(context, new ShareData(context));
    }

    /** A speed typed in the shown unit, as whole km/h. */
    public static String getKmValue(Context context, double value) {
        // Inverse of getSpeedValueDisplay: 62 typed in mph is 99.78, sent as 100 km/h.
        return String.valueOf(Math.round(inMiles(context) ? value * KM_PER_MILE : value));
    }

    public static String getMileageDisplay(Context context, double km) {
        double value = inMiles(context) ? km / KM_PER_MILE : km;
        // Two decimals with a US locale, so the separator is always a dot: 10 km in miles shows as
        // 6.21.
        return String.format(Locale.US, "%.2f", value) + SettingsUtil.getMileageUnitShow(context, new ShareData(context));
    }

    public static String getVolumeDisplay(Context context, double litres) {
        boolean gallon = SettingsUtil.getVolumeUnit(new ShareData(context)) == Constants.VolumeUnit.US_GAL;
        return String.format(Locale.US, "%.1f", gallon ? litres / LITRES_PER_GALLON : litres)
                + context.getString(gallon ? R.string.gallon : R.string.litre);
    }

    public static String getTemperatureUnitDisplay(Context context, double celsius) {
        boolean fahrenheit = SettingsUtil.getTemperatureUnit(new ShareData(context)) == Constants.TemperatureUnit.F;
        // Double arithmetic throughout, so 25 °C gives 77.0; the suffix is the single-character
        // degree sign of the chosen scale.
        return String.format(Locale.US, "%.1f", fahrenheit ? celsius * 9 / 5 + 32 : celsius)
                + (fahrenheit ? "\u2109" : "\u2103");
    }

    /** A point slower than the drift filter threshold (km/h) is taken for drift; 0 turns the filter off. */
    public static boolean needDriftFilter(ShareData shareData, double speed) {
        int threshold = SettingsUtil.getDriftFilterThreshold(shareData);
        // With threshold 5, a speed of 3 is flagged and 5 is not; the speed must be in the same
        // unit as the threshold.
        return threshold > 0 && speed < threshold;
    }
}
