// Stand-in for the Firebase Cloud Messaging library (com.google.firebase:firebase-messaging),
// written for this app. It holds only what the app calls.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A message read from a Bundle of intent extras. The Bundle is copied when the message is built,
 * so later changes to the caller's Bundle are not seen.
 */
public class RemoteMessage {

    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : new Bundle(extras);
    }

    /** The "from" extra, or null. */
    public String getFrom() {
        return string(extras, "from");
    }

    /** The "message_type" extra, or null. */
    public String getMessageType() {
        return string(extras, "message_type");
    }

    /** The "collapse_key" extra, or null. */
    public String getCollapseKey() {
        return string(extras, "collapse_key");
    }

    /** The "google.message_id" extra, or null. */
    public String getMessageId() {
        return string(extras, "google.message_id");
    }

    /** The "google.to" extra, or null. */
    public String getTo() {
        return string(extras, "google.to");
    }

    /**
     * Every extra whose key does not start with "google." or "gcm." and is not "from",
     * "message_type" or "collapse_key". Values that are not Strings are turned into text with
     * String.valueOf; a null value stays null. A new map is returned on each call.
     */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : extras.keySet()) {
            if (key == null
                    || key.startsWith("google.")
                    || key.startsWith("gcm.")
                    || key.equals("from")
                    || key.equals("message_type")
                    || key.equals("collapse_key")) {
                continue;
            }
            data.put(key, string(extras, key));
        }
        return data;
    }

    /**
     * A Notification when at least one extra key starts with "gcm.notification.", else null.
     */
    public Notification getNotification() {
        for (String key : extras.keySet()) {
            if (key != null && key.startsWith(NOTIFICATION_PREFIX)) {
                return new Notification(extras);
            }
        }
        return null;
    }

    /** The "google.sent_time" extra as a long, or 0 when it is absent or not a number. */
    public long getSentTime() {
        Object value = extras.get("google.sent_time");
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** The "google.ttl" extra as an int, or 0 when it is absent or not a number. */
    public int getTtl() {
        Object value = extras.get("google.ttl");
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** The value under key as text: null when absent or null, else String.valueOf(value). */
    private static String string(Bundle bundle, String key) {
        Object value = bundle.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** The notification part of a message, read from the "gcm.notification.*" extras. */
    public static class Notification {

        private final String body;

        Notification(Bundle extras) {
            this.body = string(extras, NOTIFICATION_PREFIX + "body");
        }

        /** The "gcm.notification.body" extra, or null. */
        public String getBody() {
            return body;
        }
    }
}
