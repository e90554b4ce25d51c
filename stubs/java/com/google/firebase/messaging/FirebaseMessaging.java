// Stand-in for Firebase (not served here); see README.md, "Stand-ins".
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's entry point (there is no push server here). getToken() completes at
 * once with a per-install token: a random UUID kept in the app's SharedPreferences ("firebase_messaging").
 * getInstance() takes no Context, so the stand-in uses the application context that the
 * FirebaseMessagingService stand-in records when Android creates the service. Until then the token is kept
 * in memory only (one per process), and saved with the first call that has the context.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    static Context context;

    private String token;

    /**
     * Needs no FirebaseApp here; the real one throws IllegalStateException when the default app is
     * not initialized.
     */
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        SharedPreferences prefs = context == null ? null
                : context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String saved = prefs == null ? null : prefs.getString("token", null);
        if (saved == null) {
            saved = token != null ? token : UUID.randomUUID().toString();
            if (prefs != null) {
                prefs.edit().putString("token", saved).apply();
            }
        }
        token = saved;
        return Tasks.forResult(token);
    }
}
