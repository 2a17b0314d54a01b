package com.nortetec.play;

import com.nortetec.base.SWPlayInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the control rules the server sends in the play info ("rules"). A rule that is absent
 * answers -1, so the SDK's own choice stands.
 */
public class ControlRuleUtil {
    /** Version code of this SDK build (see PlaySdkManager). */
    public static final int SDK_VERSION_CODE = 89;
    /** The server requires a newer SDK than this one. */
    public static final int ERR_VERSION_NOT_SUPPORTED = 20110;

    private static JSONObject rules(SWPlayInfo info) {
        return info == null ? null : info.getRules();
    }

    /** 0 when this SDK may connect; ERR_VERSION_NOT_SUPPORTED below "minSdkVersionCode". */
    public static int parseControlVersionRule(SWPlayInfo info) {
        JSONObject rules = rules(info);
        // A missing rule or key reads as 0, which never exceeds SDK_VERSION_CODE. A minimum of 90
        // refuses this build (90 > 89), and 89 allows it.
        if (rules != null && rules.optInt("minSdkVersionCode", 0) > SDK_VERSION_CODE) {
            return ERR_VERSION_NOT_SUPPORTED;
        }
        return 0;
    }

    /**
     * The server's mode order ("controlModes", codes as in the stream mode list: 1 p2p, 2 tcpP2P,
     * 3 gw, 4 tcp): the code of its first usable mode, or -1 without the rule.
     */
    public static int parseControlModeRule(SWPlayInfo info) {
        JSONArray modes = rules(info) == null ? null : rules(info).optJSONArray("controlModes");
        if (modes == null) {
            return -1;
        }
        for (int i = 0; i < modes.length(); i++) {
            // Codes outside "1" to "4" map to null and are skipped.
            String mode = modeName(modes.optString(i));
            if (mode != null && info.checkControlInfoIsValid(mode)) {
                // modeName accepts only "1" to "4", so parseInt cannot fail here. "4" gives 4.
                return Integer.parseInt(modes.optString(i));
            }
        }
        return -1;
    }

    /**
     * The mode to fall back to after a network error: the usable mode that follows the current one
     * in "controlModes", as a restart protocol (1 tcp, 3 webrtc p2p, 4 tcp p2p); -1 when there is
     * none. The gateway mode is not a restart target.
     */
    public static int getNextControlMode(SWPlayInfo info) {
        JSONArray modes = rules(info) == null ? null : rules(info).optJSONArray("controlModes");
        if (modes == null) {
            return -1;
        }
        // Set once the list passes the mode named by info.getWebrtcMode(); only modes after it are
        // candidates.
        boolean afterCurrent = false;
        for (int i = 0; i < modes.length(); i++) {
            String mode = modeName(modes.optString(i));
            if (mode == null) {
                continue;
            }
            // This check comes before the match below, so the current mode is never returned at
            // its own position.
            if (afterCurrent && info.checkControlInfoIsValid(mode)) {
                switch (mode) {
                    case "tcp":
                        return 1;
                    case "p2p":
                        return 3;
                    case "tcpP2P":
                        return 4;
                    // gw is not a restart target, so the search goes on to later modes.
                    default:
                        break;
                }
            }
            // If the current mode is not in the list, nothing follows it and the result is -1.
            if (mode.equals(info.getWebrtcMode())) {
                afterCurrent = true;
            }
        }
        return -1;
    }

    /** The encode type the rule "encodeModes" gives for this policy, or -1. */
    public static int parseEncodeModeRule(SWPlayInfo info, int policy) {
        JSONObject rules = rules(info);
        JSONObject modes = rules == null ? null : rules.optJSONObject("encodeModes");
        if (modes == null) {
            return -1;
        }
        // Keys are the policy as a decimal string, so policy 2 reads "2".
        return modes.optInt(String.valueOf(policy), -1);
    }

    /** Whether the decoder may switch codec after a failure ("switchEncodeMode", default true). */
    public static boolean isSupportSwitchEncodeMode(SWPlayInfo info) {
        JSONObject rules = rules(info);
        // Switching is also allowed when there are no rules at all.
        return rules == null || rules.optBoolean("switchEncodeMode", true);
    }

    /** 1 to collect video-quality data, 0 not to, -1 without the "evaData" rule. */
    public static int parseEvaDataRule(SWPlayInfo info) {
        JSONObject rules = rules(info);
        if (rules == null || !rules.has("evaData")) {
            return -1;
        }
        // Any value other than true or "true" gives 0.
        return rules.optBoolean("evaData") ? 1 : 0;
    }

    private static String modeName(String code) {
        switch (code) {
            case "1":
                return "p2p";
            case "2":
                return "tcpP2P";
            case "3":
                return "gw";
            case "4":
                return "tcp";
            default:
                return null;
        }
    }
}
