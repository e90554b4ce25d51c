/*
 * Posts one push notification whose tap target depends on the payload map. By default the tap
 * opens the app's launch intent; when the payload's numeric type and its id field allow it, the
 * tap opens the alarm detail screen or the message detail screen instead. Every PendingIntent
 * comes from getPendingIntent with one shared request code. On Android O and later the
 * notification is built against a channel that is registered just before posting.
 */
package com.lanvevan.tracker.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.ui.customer.ArmDetailActivity;
import com.lanvevan.tracker.ui.customer.MessageDetialActivity;

import java.util.Map;

public class NotificationHelper {

    /**
     * Used both by the O+ builder and by createNotificationChannel below, so the two ids always
     * match.
     */
    private static final String CHANNEL_ID = "channel_id";
    public static final String CHANEL_NAME = "chanel_name";

    public static void show(Context cx, String title, String textContent, Map<String,String> data) {
        // This launcher intent is the tap target that stays in place when data is null, the type
        // is neither alarm nor message, or the matching id field is empty.
        Intent intent = cx.getPackageManager().getLaunchIntentForPackage(cx.getPackageName());
        PendingIntent pi = getPendingIntent(cx,intent);
        if (null != data){
            String type = data.get("type");
            // type must be numeric text when present, because Integer.parseInt throws
            // NumberFormatException otherwise; the alarmid and id fields below go through
            // Long.parseLong in the same way.
            if (!TextUtils.isEmpty(type) && Constants.PushMessageType.ALARM == Integer.parseInt(type)){
                if (!TextUtils.isEmpty(data.get("alarmid"))){
                    Intent detailIntent = new Intent(cx, ArmDetailActivity.class);
                    // The alarm detail screen gets the payload's "alarmid" value as a long extra
                    // named "id"; the message screen below gets its value under "messageId".
                    detailIntent.putExtra("id",Long.parseLong(data.get("alarmid")));
                    pi = getPendingIntent(cx,detailIntent);
                }
            }else if (!TextUtils.isEmpty(type) && Constants.PushMessageType.MESSAGE == Integer.parseInt(type)){
                if (!TextUtils.isEmpty(data.get("id"))){
                    Intent detailIntent = new Intent(cx, MessageDetialActivity.class);
                    detailIntent.putExtra("messageId",Long.parseLong(data.get("id")));
                    pi = getPendingIntent(cx,detailIntent);
                }
            }
        }
        NotificationChannel notificationChannel = null;
        /*创建渠道，输入 渠道 id，名称，和优先级*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(CHANNEL_ID, CHANEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            /*设置渠道属性*/
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            // Badges are turned off for this channel, so these notifications add no launcher
            // badge.
            notificationChannel.setShowBadge(false);
        }
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(cx, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(textContent)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.app_icon_180)
                    .setContentIntent(pi)
                    .build();
        }else{
            // Below O there are no channels, so the compat builder is created without a channel
            // id.
            notification = new NotificationCompat.Builder(cx)
                    .setContentTitle(title)
                    .setContentText(textContent)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.app_icon_180)
                    .setContentIntent(pi)
                    .build();
        }
        // Plain assignment replaces any flags the builder set and leaves only auto-cancel, so a
        // tap dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager nm = (NotificationManager) cx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering an existing channel id again does not add a second channel; the system
            // keeps one channel per id.
            nm.createNotificationChannel(notificationChannel);
        }
        // The id is fixed at 1, so each new push replaces the one still shown instead of stacking.
        nm.notify(1, notification);
    }

    private static PendingIntent getPendingIntent(Context cx,Intent intent){
        PendingIntent pi = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 (S) and later require a mutability flag on PendingIntents. The request
            // code is the same for every call, and FLAG_UPDATE_CURRENT is set, so a later
            // notification for the same activity rewrites the extras held by the earlier
            // PendingIntent.
            pi = PendingIntent.getActivity(cx, Constants.RequestCode.PushNotification, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            pi = PendingIntent.getActivity(cx, Constants.RequestCode.PushNotification, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pi;
    }

}
