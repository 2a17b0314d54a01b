// Stand-in for the renamed WebRTC library (org.twebrtc, native libjingle): no media, a loopback network device.
package org.twebrtc;

public class Logging {
    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

    static volatile Loggable loggable;
    static volatile Severity minSeverity = Severity.LS_INFO;

    private static void log(Severity severity, String tag, String message) {
        Loggable l = loggable;
        // Without a Loggable nothing is logged; the library falls back to system logging.
        if (l != null && severity.ordinal() >= minSeverity.ordinal()) {
            l.onLogMessage(message, severity, tag);
        }
    }

    public static void d(String tag, String message) {
        log(Severity.LS_INFO, tag, message);
    }

    public static void w(String tag, String message) {
        log(Severity.LS_WARNING, tag, message);
    }

    public static void e(String tag, String message) {
        log(Severity.LS_ERROR, tag, message);
    }
}
