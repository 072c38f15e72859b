// Stand-in for Firebase's RemoteMessage (firebase-messaging, not served here; no Firebase host): a
// received push message with its sender, id, data and optional notification part. Tests (or the
// service's start intent) hand one in through RemoteMessage.Builder or new RemoteMessage(bundle).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    /** Bundle keys read by {@link #RemoteMessage(Bundle)}; every other String extra is data. */
    public static final String KEY_FROM = "from";
    public static final String KEY_MESSAGE_ID = "google.message_id";
    public static final String KEY_TITLE = "gcm.notification.title";
    public static final String KEY_BODY = "gcm.notification.body";
    public static final String KEY_ICON = "gcm.notification.icon";

    private final String from;
    private final String messageId;
    private final Map<String, String> data;
    private final Notification notification;

    /** A message from the extras of a delivery intent (keys above). */
    public RemoteMessage(Bundle bundle) {
        Map<String, String> values = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.equals(KEY_FROM) && !key.equals(KEY_MESSAGE_ID)
                    && !key.startsWith("gcm.notification.") && !key.startsWith("google.")) {
                values.put(key, (String) value);
            }
        }
        this.from = bundle.getString(KEY_FROM);
        this.messageId = bundle.getString(KEY_MESSAGE_ID);
        this.data = Collections.unmodifiableMap(values);
        String title = bundle.getString(KEY_TITLE), body = bundle.getString(KEY_BODY), icon = bundle.getString(KEY_ICON);
        this.notification = title != null || body != null || icon != null ? new Notification(title, body, icon) : null;
    }

    private RemoteMessage(Builder builder) {
        this.from = builder.from;
        this.messageId = builder.messageId;
        this.data = Collections.unmodifiableMap(new HashMap<>(builder.data));
        this.notification = builder.notification;
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    /** The key/value data of the message (empty when it has none). */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    /** The notification part of a message. */
    public static class Notification {
        private final String title;
        private final String body;
        private final String icon;

        Notification(String title, String body, String icon) {
            this.title = title;
            this.body = body;
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getIcon() {
            return icon;
        }
    }

    /** Builds a message, for handing one to FirebaseMessagingService.onMessageReceived. */
    public static class Builder {
        private final String from;
        private String messageId;
        private final Map<String, String> data = new HashMap<>();
        private Notification notification;

        public Builder(String from) {
            this.from = from;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        /** Gives the message a notification part. */
        public Builder setNotification(String title, String body, String icon) {
            this.notification = new Notification(title, body, icon);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(this);
        }
    }
}
