/*
 * Permission checks and requests through the AndroidX compat calls, so they behave the same across
 * API levels.
 */
package com.lanvevan.tracker.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {
    /**
     * Every listed permission must be granted; an empty array returns true.
     */
    public static boolean checkPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void askPermissions(Activity activity, int requestCode, String[] permissions) {
        // The answer arrives in the activity's onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean checkLocationPermission(Context context) {
        // Either fine or coarse location is enough.
        return checkPermission(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                || checkPermission(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
    }
}
