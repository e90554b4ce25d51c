// Stand-in for Firebase (not served here); see README.md, "Stand-ins".
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Crashlytics (there is no crash-report server here): custom keys and log lines are
 * kept in memory, readable through getCustomKeys() and getLogs(), and written to android.util.Log. Like the
 * real log, only the last 64 KB of log text are kept.
 */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final int MAX_LOG_CHARS = 64 * 1024;
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private final List<String> logs = new ArrayList<>();
    private int logChars;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        // Unlimited here; the real SDK keeps at most 64 keys, each pair up to 1 KB.
        customKeys.put(key, value);
        Log.d(TAG, "key " + key + "=" + value);
    }

    public void log(String message) {
        String line = String.valueOf(message);
        logs.add(line);
        logChars += line.length();
        while (logChars > MAX_LOG_CHARS && logs.size() > 1) {
            logChars -= logs.remove(0).length();
        }
        Log.d(TAG, line);
    }

    public Map<String, String> getCustomKeys() {
        return Collections.unmodifiableMap(customKeys);
    }

    /** The kept log lines, oldest first. */
    public List<String> getLogs() {
        return Collections.unmodifiableList(logs);
    }
}
