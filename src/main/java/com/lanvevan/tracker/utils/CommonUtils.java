/*
 * Unrelated static helpers for the app's screens and services: facts about this install and its
 * build, intents to other apps, keyboard and clipboard services, and pure functions for distance
 * and geocoding replies. Only getClientUniqueId keeps state, in the settings; the rest read the
 * platform on each call.
 */
package com.lanvevan.tracker.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.integration.android.IntentIntegrator;
import com.lanvevan.tracker.BuildConfig;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.ShareData;

import java.io.File;
import java.util.UUID;

public class CommonUtils {

    /** An id made once per install and kept in the settings. */
    public static String getClientUniqueId(Context context) {
        // The first call stores a random version-4 UUID under ClientUniqueId; every later call
        // returns that same string.
        ShareData shareData = new ShareData(context);
        String id = shareData.getString("ClientUniqueId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            shareData.setString("ClientUniqueId", id);
        }
        return id;
    }

    public static void creatDirectoryByPath(String path) {
        // The result of mkdirs is not checked, so the method returns normally whether or not the
        // folders now exist.
        new File(path).mkdirs();
    }

    /**
     * The app's own package is always installed, so NameNotFoundException is turned into an
     * IllegalStateException rather than handled.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAppVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getAppVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /** Version name and code, e.g. "2.5.4(23)". */
    public static String getWholeAppVersionName(Context context) {
        return getAppVersionName(context) + "(" + getAppVersionCode(context) + ")";
    }

    public static String getAppChannel(Context context) {
        // The product flavor name fixed at build time, the same on every call.
        return BuildConfig.FLAVOR;
    }

    /** Opens the app store page of the package; throws ActivityNotFoundException without a store. */
    public static void showAppInMarket(Context context, String packageName) {
        // The market scheme is handled by an installed store app; NEW_TASK lets a non-activity
        // context start it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void hindKeyboard(Context context) {
        // Does nothing for a non-activity context or when no view has focus, since the window
        // token comes from the focused view.
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    public static boolean checkGoogleMapExist(Context context) {
        try {
            // Presence test only: a successful lookup means the package is installed, and absence
            // shows as NameNotFoundException.
            context.getPackageManager().getPackageInfo(Constants.PACKAGE_GOOGLEMAP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Great-circle distance in km. */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula on a sphere of mean Earth radius 6371.0088 km, so the result is in km;
        // one degree of latitude along a meridian gives about 111.2 km.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0088 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The address of a geocode reply {"errorcode":0,"record":{"address":"..."}}, or "". */
    public static String parseProtrackAddress(String json) {
        try {
            // A missing record or address, a wrong JSON type or malformed text all throw
            // RuntimeException subclasses, which become an empty string.
            JsonObject record = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("record");
            return record.get("address").getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The first formatted_address of a Google geocoding reply, or "". */
    public static String parseGoogleAddress(String json) {
        try {
            JsonArray results = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("results");
            // Only the first result is read; an empty results array makes get(0) throw, which also
            // gives an empty string.
            return results.get(0).getAsJsonObject().get("formatted_address").getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Starts the QR/barcode scanner; the result comes to the activity's onActivityResult. */
    public static void scan(Activity activity) {
        new IntentIntegrator(activity).initiateScan();
    }

    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text doubles as the clip label.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }
}
