/*
 * Keeps the Firebase Cloud Messaging registration token in step with local settings and the
 * backend. sendRegistrationToServer uploads a given token through ApiNetwork. fetchToken asks
 * FirebaseMessaging for the current token asynchronously and, on success, stores it through
 * SettingsUtil.
 */
package com.lanvevan.tracker.fcm;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanvevan.tracker.common.ShareData;
import com.lanvevan.tracker.net.OkgoUtil;
import com.lanvevan.tracker.utils.ApiNetwork;
import com.lanvevan.tracker.utils.SettingsUtil;

public class FcmUtil {
    private static final String TAG = "FcmUtil";

    /**
     * onNewToken calls this after saving the token locally; each call builds a new OkgoUtil and
     * ApiNetwork, and any Exception is logged rather than thrown to the caller.
     */
    public static void sendRegistrationToServer(ShareData shareData, String fcmToken) {
        Log.d(TAG, "####Refreshed token:" + fcmToken);
        try {//refresh fcm token
            OkgoUtil okgoUtil = new OkgoUtil();
            ApiNetwork network = new ApiNetwork(okgoUtil, null, null);
            network.refreshFcmToken(fcmToken, fcmToken);
        } catch (Exception e) {
            Log.i(TAG, " onNewToken Exception:" + e.getMessage(), e);
        }
    }

    public static void fetchToken(ShareData shareData) {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure the stored token is left unchanged and only a warning is
                        // logged.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // The previous value is read before the write below so both can be logged
                        // side by side; it does not change what is stored.
                        String oldToken = SettingsUtil.getFcmToken(shareData);
                        // Get new FCM registration token
                        String token = task.getResult();
                        Log.d(TAG, "FCM oldToken:" + oldToken);
                        Log.d(TAG, "FCM newToken:" + token);
                        // This path only stores the token; it does not upload it.
                        SettingsUtil.setFcmToken(shareData, token);
                    }
                });
    }
}
