package trace;

import android.util.Log;

/**
 * Trace of user input sent to the cloud device (local keyboard), one log line per record.
 */
public class TraceLog {
    private static final String TAG = "TraceLog";

    public static void record(String event, String value) {
        // Debug level only: the record is written to the log and nothing else.
        Log.d(TAG, event + ": " + value);
    }
}
