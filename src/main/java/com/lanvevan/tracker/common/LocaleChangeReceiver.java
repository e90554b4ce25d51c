/*
 * Reacts to the system locale-change broadcast by asking the application to rebuild its HTTP
 * client.
 */
package com.lanvevan.tracker.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a change of the system language, rebuilds the HTTP client so that the agentinfo header,
 * built once at start, carries the new locale.
 */
public class LocaleChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and nothing happens while no application instance is set.
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction()) && GpsApplication.getInstance() != null) {
            GpsApplication.getInstance().initializeHttpClient();
        }
    }
}
