/*
 * Keeps process-wide SDK settings in static fields with plain getters and setters and no locking,
 * and keeps encode types in the application's private SharedPreferences. The encode-type calls
 * depend on sApplication being set first: until then a read answers -1 and a save is dropped. The
 * brightness helpers change only the attributes of one window, and the Context overload acts only
 * when that context is an Activity.
 */
package com.nortetec.base.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Window;
import android.view.WindowManager;

/**
 * SDK-wide settings: the application, forced portrait, the protocol mode chosen by the host
 * (0 none, 1 tcp, 2 gw, 3 webrtc p2p, 4 tcp p2p), the H.265 stream mode, and the encode types
 * remembered across sessions.
 */
public class CommonUtils {
    private static final String PREFS = "nortetec_play_sdk";
    /**
     * Must be assigned by the host before the encode-type calls; prefs() dereferences it without
     * checking.
     */
    public static Application sApplication;
    private static boolean sForcePortrait = false;
    private static int sProtocolMode = 0;
    private static int sH265StreamMode = 0;
    private static boolean sAllowDefaultVideoLevels = true;

    public static boolean getForcePortrait() {
        return sForcePortrait;
    }

    public static void setForcePortrait(Boolean forcePortrait) {
        // A null Boolean counts as false instead of throwing while unboxing.
        sForcePortrait = forcePortrait != null && forcePortrait;
    }

    public static int getProtocolMode() {
        return sProtocolMode;
    }

    public static void setProtocolMode(int mode) {
        sProtocolMode = mode;
    }

    public static int getH265StreamMode() {
        return sH265StreamMode;
    }

    public static void setH265StreamMode(int mode) {
        sH265StreamMode = mode;
    }

    public static boolean isAllowDefaultVideoLevels() {
        return sAllowDefaultVideoLevels;
    }

    /** The saved encode type under key, or -1. */
    public static int getEncodeType(String key) {
        if (sApplication == null) {
            return -1;
        }
        // -1 also when nothing was ever saved under this key.
        return prefs().getInt(key, -1);
    }

    public static void saveEncodeType(String key, int encodeType) {
        if (sApplication != null) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            prefs().edit().putInt(key, encodeType).apply();
        }
    }

    private static SharedPreferences prefs() {
        // Callers check sApplication for null first; a call from anywhere else with it unset would
        // throw.
        return sApplication.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Brightness from 0 to 1 for this window only. */
    public static void setAppScreenBrightness(Window window, float brightness) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = brightness;
        window.setAttributes(params);
    }

    public static void setAppScreenBrightness(Context context, float brightness) {
        // An Application or Service context has no window, so the call does nothing.
        if (context instanceof Activity) {
            setAppScreenBrightness(((Activity) context).getWindow(), brightness);
        }
    }
}
