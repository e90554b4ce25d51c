// Stand-in for Firebase (not served here); see README.md, "Stand-ins".
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's RemoteMessage: a push message built by the host (a test) from its sender, id, data
 * and notification text. getNotification() is null when there is neither title nor body (a data message).
 */
public final class RemoteMessage {
    private final String from;
    private final String messageId;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, String messageId, Map<String, String> data, String title, String body) {
        this.from = from;
        this.messageId = messageId;
        this.data = data == null ? new HashMap<String, String>() : new HashMap<>(data);
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
