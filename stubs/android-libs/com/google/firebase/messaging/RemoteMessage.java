// Stand-in for Firebase's RemoteMessage (not served): read from the delivered intent's extras as the library does.
package com.google.firebase.messaging;

import android.os.Bundle;
import android.util.ArrayMap;

import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) { this.bundle = bundle != null ? bundle : new Bundle(); }

    public String getFrom() { return bundle.getString("from"); }

    public Map<String, String> getData() {
        Map<String, String> data = new ArrayMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key"))
                data.put(key, (String) value);
        }
        return data;
    }

    public Notification getNotification() {
        for (String key : bundle.keySet())
            if (key.startsWith("gcm.notification.") || key.startsWith("gcm.n.")) return new Notification(bundle);
        return null;
    }

    public static class Notification {
        private final Bundle bundle;

        Notification(Bundle bundle) { this.bundle = bundle; }

        public String getBody() {
            String body = bundle.getString("gcm.notification.body");
            return body != null ? body : bundle.getString("gcm.n.body");
        }
    }
}
