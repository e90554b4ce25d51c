/*
 * Tests ItFirebaseMessagingService against TrackerServer. push delivers a RemoteMessage carrying a
 * data map to a freshly set-up service. tap fires the content intent of the single notification
 * and builds the activity it starts. The data is AlarmFragmentTest's data plus one unread message
 * with id 7 for customer 2. The tests cover alarm and message pushes, a push with no target sent
 * while logged out, WelcomeActivity extras, and a refreshed token.
 */
package com.lanvevan.tracker.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevan.tracker.AppTestBase;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.ShareData;
import com.lanvevan.tracker.ui.common.WelcomeActivity;
import com.lanvevan.tracker.ui.customer.ArmDetailActivity;
import com.lanvevan.tracker.ui.customer.MessageDetialActivity;
import com.lanvevan.tracker.ui.fragment.AlarmFragmentTest;
import com.lanvevan.tracker.utils.SettingsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import trackerserver.TrackerServer;

public class ItFirebaseMessagingServiceTest extends AppTestBase {
    /**
     * The application holds both the notification shadow and the queue of started activities that
     * tap reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void push(Map<String, String> data) {
        // A new service instance handles each push, so no service state carries over between
        // messages.
        Robolectric.setupService(ItFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("sender", "m", data, "Tracker", "New event"));
    }

    /** Taps the one notification shown and returns the activity it starts, as Android would start it. */
    private <T extends Activity> T tap() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // send() runs the PendingIntent, and Robolectric records the activity it starts on the
        // application's shadow.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private JsonObject data() {
        JsonObject data = AlarmFragmentTest.data(2);
        data.add("messages", JsonParser.parseString(
                "[{id:7,customerid:2,title:'Service notice',content:'Renew soon',createtime:-5000,read:0}]"));
        return data;
    }

    @Test
    public void alarmPushOpensItsOwnAlarm() throws Exception {
        startServer(data());
        loginAs("cust1", "secret2");
        // Two alarm pushes end as one notification, and tapping it opens alarm 2, so the later
        // push replaces the earlier one.
        push(Map.of("type", "1", "alarmid", "1"));
        push(Map.of("type", "1", "alarmid", "2"));
        ArmDetailActivity detail = tap();
        // The alarmid string "2" arrives on the detail screen as the long extra "id".
        assertEquals(2, detail.getIntent().getLongExtra("id", 0));
    }

    @Test
    public void messagePushOpensMessageAndMarksItRead() throws Exception {
        TrackerServer server = startServer(data());
        loginAs("cust1", "secret2");
        push(Map.of("type", "2", "id", "7"));
        MessageDetialActivity message = tap();
        TextView title = message.findViewById(R.id.tv_title);
        // The title is polled because the message loads from the server asynchronously.
        waitUntil(() -> "Service notice".equals(title.getText().toString()));
        assertEquals("Renew soon", ((TextView) message.findViewById(R.id.tv_content)).getText().toString());
        JsonObject stored = server.state().getAsJsonArray("messages").get(0).getAsJsonObject();
        // The server's stored message is polled until its read flag becomes 1.
        waitUntil(() -> stored.get("read").getAsInt() == 1);
    }

    @Test
    public void pushWithoutTargetOpensTheApp() throws Exception {
        startServer(data());
        // With no login and no alarmid, tapping the notification lands on WelcomeActivity.
        push(Map.of("type", "1"));
        WelcomeActivity welcome = tap();
        assertEquals(WelcomeActivity.class, welcome.getClass());
    }

    @Test
    public void backgroundPushExtrasLeadFromWelcomeToTheSameScreens() {
        startServer(data());
        // The extras are strings, as they arrive on a background push. next waits for
        // WelcomeActivity to forward them.
        Intent alarm = new Intent(app, WelcomeActivity.class).putExtra("type", "1").putExtra("alarmid", "2");
        ArmDetailActivity detail = next(Robolectric.buildActivity(WelcomeActivity.class, alarm).setup().get());
        assertEquals(2, detail.getIntent().getLongExtra("id", 0));
        Intent message = new Intent(app, WelcomeActivity.class).putExtra("type", "2").putExtra("id", "7");
        MessageDetialActivity shown = next(Robolectric.buildActivity(WelcomeActivity.class, message).setup().get());
        // The id string "7" becomes the long extra messageId.
        assertEquals(7, shown.getIntent().getLongExtra("messageId", 0));
    }

    @Test
    public void newTokenIsStoredAndSentForTheAccount() {
        TrackerServer server = startServer(data());
        loginAs("cust1", "secret2");
        Robolectric.setupService(ItFirebaseMessagingService.class).onNewToken("token-2");
        // The token is checked locally at once, while the upload to the server is waited for
        // below.
        assertEquals("token-2", SettingsUtil.getFcmToken(new ShareData(app)));
        JsonObject account = server.state().getAsJsonArray("customers").get(1).getAsJsonObject();
        // The second customer entry on the server is polled until it holds the new fcmtoken.
        waitUntil(() -> account.has("fcmtoken") && "token-2".equals(account.get("fcmtoken").getAsString()));
    }
}
