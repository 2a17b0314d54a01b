package report;

import android.util.Log;

/**
 * Usage events of the SDK view (local keyboard keys), one log line per event.
 */
public class EventReporter {
    private static final String TAG = "EventReporter";

    public static void report(String event, String value) {
        Log.d(TAG, event + ": " + value);
    }
}
