/*
 * Holds process-wide settings and run state of the play SDK as static fields, read and written
 * through static getters and setters, and adds two helpers: one sorts error codes into network
 * errors and the other gives an H.264 frame a start code. Every mutable field is volatile, so a
 * value written on one thread is seen by reads on any other. No instance is needed; every member
 * is static.
 */
package com.nortetec.play;

/**
 * Settings and run state of the play SDK shared by its classes. Times are in ms.
 */
public class Util {
    /**
     * Prefix added by addH264Heads to a frame that has no start code of its own.
     */
    private static final byte[] H264_START_CODE = {0, 0, 0, 1};
    /**
     * Defaults of 10000 and 30000 ms stay in force until the matching setters replace them.
     */
    private static volatile long sNoVideoDataTimeout = 10000L;
    private static volatile long sPauseTimeout = 30000L;
    /**
     * Fixed at 5000 ms; unlike the two timeouts above, no setter changes it.
     */
    private static final long PAUSE_ERR_GAP = 5000L;
    private static volatile long sPauseTime = 0L;
    private static volatile boolean sFirstVideoReceive = false;
    private static volatile int sVideoWidth;
    private static volatile int sVideoHeight;
    private static volatile boolean sVideoChanged;
    private static volatile int sVideoScreenRotation;
    private static volatile boolean sUseMouse;
    private static volatile int sAdjustMouseHover;
    private static volatile int sAdjustMouseCursorTime;
    private static volatile boolean sIgnoreTouchResolution;
    private static volatile int sRollerStep;
    private static volatile int sRollerNum;
    private static volatile boolean sSdkHandleNotSupportVideo;

    /**
     * Network errors are the transport's codes, class 3 (0x3xxxx, e.g. 196612); only those are
     * worth a reconnect.
     */
    public static boolean checkIsNetworkError(int errCode) {
        // The arithmetic shift drops the low 16 bits, so 196612 (0x30004) gives 3 and is a network
        // error, while 0x40001 gives 4 and is not. No negative code can give 3.
        return (errCode >> 16) == 3;
    }

    public static boolean checkIsNetworkError(String errCode) {
        try {
            // A null, non-numeric or padded string such as " 196612" makes parseInt throw, and the
            // catch turns that into false.
            return checkIsNetworkError(Integer.parseInt(errCode));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The frame with an Annex-B start code in front, unless it already has one. */
    public static byte[] addH264Heads(byte[] data) {
        if (data == null) {
            return null;
        }
        // Accepts either the 3-byte 00 00 01 or the 4-byte 00 00 00 01 prefix. Anything shorter
        // than 4 bytes counts as headless, so an empty array comes back as just the 4-byte code.
        boolean hasHead = data.length >= 4 && data[0] == 0 && data[1] == 0
            && (data[2] == 1 || (data[2] == 0 && data[3] == 1));
        if (hasHead) {
            return data;
        }
        // The copy is 4 bytes longer. For example, a 10-byte NAL without a prefix becomes 14 bytes
        // with 00 00 00 01 in front.
        byte[] out = new byte[data.length + H264_START_CODE.length];
        System.arraycopy(H264_START_CODE, 0, out, 0, H264_START_CODE.length);
        System.arraycopy(data, 0, out, H264_START_CODE.length, data.length);
        return out;
    }

    public static long getNoVideoDataTimeout() {
        return sNoVideoDataTimeout;
    }

    public static void setNoVideoDataTimeout(long timeout) {
        sNoVideoDataTimeout = timeout;
    }

    public static long getPauseTimeout() {
        return sPauseTimeout;
    }

    public static void setPauseTimeout(long timeout) {
        sPauseTimeout = timeout;
    }

    public static long getPauseErrGap() {
        return PAUSE_ERR_GAP;
    }

    public static long getPauseTime() {
        return sPauseTime;
    }

    public static void setPauseTime(long time) {
        sPauseTime = time;
    }

    public static boolean isFirstVideoReceive() {
        return sFirstVideoReceive;
    }

    public static void setIsFirstVideoReceive(boolean received) {
        sFirstVideoReceive = received;
    }

    public static void setVideoWidth(int width) {
        sVideoWidth = width;
    }

    public static void setVideoHeight(int height) {
        sVideoHeight = height;
    }

    public static void setVideoChanged(boolean changed) {
        sVideoChanged = changed;
    }

    public static void setVideoScreenRotation(int rotation) {
        sVideoScreenRotation = rotation;
    }

    public static void setUseMouse(boolean useMouse) {
        sUseMouse = useMouse;
    }

    public static void setAdjustMouseHover(int position) {
        sAdjustMouseHover = position;
    }

    public static void setAdjustMouseCursorTime(int time) {
        sAdjustMouseCursorTime = time;
    }

    public static void setIgnoreTouchResolution(boolean ignore) {
        sIgnoreTouchResolution = ignore;
    }

    public static void setRollerStep(int step) {
        sRollerStep = step;
    }

    public static void setRollerNum(int num) {
        sRollerNum = num;
    }

    public static void setSdkHandleNotSupportVideo(boolean sdkHandle) {
        sSdkHandleNotSupportVideo = sdkHandle;
    }
}
