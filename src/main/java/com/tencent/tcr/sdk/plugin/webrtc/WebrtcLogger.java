/*
 * Bridges WebRTC's Loggable hook to LogUtils, choosing the LogUtils level from the message
 * severity.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import com.tencent.component.utils.LogUtils;

import org.twebrtc.Loggable;
import org.twebrtc.Logging;

/**
 * Sends the WebRTC library's log lines to the SDK log.
 */
public final class WebrtcLogger implements Loggable {
    @Override
    public void onLogMessage(String message, Logging.Severity severity, String tag) {
        // Prefixing the tag keeps library lines apart from SDK lines in the same log.
        String t = "[WebRTC]" + tag;
        switch (severity) {
            case LS_ERROR:
                LogUtils.e(t, message);
                break;
            case LS_WARNING:
                LogUtils.w(t, message);
                break;
            case LS_INFO:
                LogUtils.i(t, message);
                break;
            // Any severity other than error, warning or info is logged as verbose.
            default:
                LogUtils.v(t, message);
                break;
        }
    }
}
