/*
 * Turns an enum event plus alternating key/value arguments into an Intent whose action is the
 * event's toString, and sends it through the app-local broadcast manager. Arguments are read in
 * pairs: even positions give keys, converted with String.valueOf, and odd positions give values.
 */
package app.session;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReactApplicationContext;

import java.io.Serializable;

public class EventBroadcaster {

    public static void send(
            ReactApplicationContext context,
            Enum<?> event,
            Object... args
    ) {
        if (context == null || event == null) return;

        Intent intent = new Intent(event.toString());

        // With an odd count, such as three arguments, no extras are added at all, but the intent
        // is still sent with only its action.
        if (args != null && args.length % 2 == 0) {
            for (int i = 0; i < args.length; i += 2) {
                String key = String.valueOf(args[i]);
                Object value = args[i + 1];

                // A null value is skipped, so that key is absent from the extras.
                if (value == null) continue;

                if (value instanceof String) {
                    intent.putExtra(key, (String) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else if (value instanceof Float) {
                    intent.putExtra(key, (Float) value);
                } else if (value instanceof Double) {
                    intent.putExtra(key, (Double) value);
                } else if (value instanceof Long) {
                    intent.putExtra(key, (Long) value);
                } else if (value instanceof Serializable) {
                    intent.putExtra(key, (Serializable) value);
                } else {
                    // fallback：转字符串
                    intent.putExtra(key, value.toString());
                }
            }
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
