package com.nortetec.base.uplog;

/**
 * Flags of the current play run that go with each error log record.
 */
public class UploadUtils {
    private static boolean isFirstStart = false;
    private static boolean isAutoReconnect = false;
    private static boolean isUserChangedVideoQuality = false;
    private static int userVideoQuality = -1;

    public static void setIsFirstStart(boolean firstStart) {
        isFirstStart = firstStart;
    }

    public static void setIsAutoReconnect(boolean autoReconnect) {
        isAutoReconnect = autoReconnect;
    }

    public static void setIsUserChangerVideoQuality(boolean changed, int videoQuality) {
        isUserChangedVideoQuality = changed;
        userVideoQuality = videoQuality;
    }

    /** Before a reconnect: the run is no longer the first start. */
    public static void restartClear() {
        isFirstStart = false;
    }

    /** Before a user start: all flags back to their defaults. */
    public static void clearState() {
        isFirstStart = false;
        isAutoReconnect = false;
        isUserChangedVideoQuality = false;
        userVideoQuality = -1;
    }

    static String describe() {
        return "firstStart=" + isFirstStart + ", autoReconnect=" + isAutoReconnect
            + ", userChangedVideoQuality=" + isUserChangedVideoQuality + "(" + userVideoQuality + ")";
    }
}
