/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming message is logged and handed to
 * NotificationHelper with its title, body and data map. Each new registration token is saved to
 * settings and then uploaded through FcmUtil.
 */
package com.lanvevan.tracker.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanvevan.tracker.common.ShareData;
import com.lanvevan.tracker.utils.NotificationHelper;
import com.lanvevan.tracker.utils.SettingsUtil;

public class ItFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCMMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // data-only messages carry no notification payload
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // For such messages title and message stay null and reach NotificationHelper.show as null.
        String title = notification != null ? notification.getTitle() : null;
        String message = notification != null ? notification.getBody() : null;
        String details = "messageId:" + remoteMessage.getMessageId() + ",from:" + remoteMessage.getFrom() + ",title:" + title + ",message:" +
                message + ",data:" + remoteMessage.getData();
        Log.d(TAG, "###Receive message:" + details);
        NotificationHelper.show(this, title, message, remoteMessage.getData());
    }

    @Override
    public void onNewToken(String fcmToken) {
        // onNewToken receives no context, so a ShareData is built with this service as its
        // context.
        ShareData shareData = new ShareData(ItFirebaseMessagingService.this);
        Log.d(TAG, "###Refreshed token:" + fcmToken);
        // The token is saved before the upload, so it stays stored even if the upload fails.
        SettingsUtil.setFcmToken(shareData, fcmToken);
        FcmUtil.sendRegistrationToServer(shareData,fcmToken);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }
}
