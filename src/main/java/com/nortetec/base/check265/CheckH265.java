package com.nortetec.base.check265;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

/**
 * Whether this device can decode H.265 in hardware, checked once and again on request. The host
 * may turn H.265 off (setAllowH265(false)); the check then answers false.
 */
public class CheckH265 {
    private static boolean sAllowH265 = true;
    private static String sUrl;
    private static long sRecheckTime;
    private static int sRequestTimeout;
    private static Boolean sSupported;

    public static void setAllowH265(boolean allow) {
        sAllowH265 = allow;
    }

    public static void setUrl(String urls) {
        sUrl = urls;
    }

    public static void setRecheckRequestTimeout(long recheckTime) {
        sRecheckTime = recheckTime;
    }

    public static void setRequestTimeout(int requestTimeout) {
        sRequestTimeout = requestTimeout;
    }

    /** Forgets the last answer, so the next query checks the decoders again. */
    public static void requestCheckH265() {
        sSupported = null;
        getH265SupportInfo();
    }

    public static synchronized boolean getH265SupportInfo() {
        if (!sAllowH265) {
            return false;
        }
        if (sSupported == null) {
            boolean found = false;
            try {
                for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                    if (info.isEncoder()) {
                        continue;
                    }
                    for (String type : info.getSupportedTypes()) {
                        if (MediaFormat.MIMETYPE_VIDEO_HEVC.equalsIgnoreCase(type)) {
                            found = true;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            sSupported = found;
        }
        return sSupported;
    }
}
