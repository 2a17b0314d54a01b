package com.nortetec.base.uplog;

import com.nortetec.base.SWPlayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What is known of the current session, attached to every error log record.
 */
public class LogBean {
    private static final JSONObject info = new JSONObject();
    private static String sdkVersion;
    private static int sdkVersionCode;
    private static String sdkType;

    private static void put(String key, Object value) {
        synchronized (info) {
            try {
                info.put(key, value);
            } catch (JSONException ignored) {
            }
        }
    }

    /** Forgets the session; the SDK version and type stay. */
    public static void clearInfo() {
        synchronized (info) {
            for (java.util.Iterator<String> it = info.keys(); it.hasNext(); ) {
                it.next();
                it.remove();
            }
        }
    }

    public static void setSdkVersion(String version) {
        sdkVersion = version;
    }

    public static void setSdkVersionCode(Integer versionCode) {
        sdkVersionCode = versionCode;
    }

    public static void setSdkType(String type) {
        sdkType = type;
    }

    public static void setServerToken(String token) {
        put("serverToken", token);
    }

    public static void setPckName(String packageName) {
        put("packageName", packageName);
    }

    public static void setDecodeType(String decodeType) {
        put("decodeType", decodeType);
    }

    public static void setErrCode(int errCode) {
        put("errCode", errCode);
    }

    public static void setPauseErrCode(int errCode) {
        put("pauseErrCode", errCode);
    }

    public static void setImgUrl(String url) {
        put("imgUrl", url);
    }

    public static void setIsWebRtc(int isWebRtc) {
        put("isWebRtc", isWebRtc);
    }

    public static void setStartPlayTime(long time) {
        put("startPlayTime", time);
    }

    public static void setVideoLevels(SWPlayInfo.VideoLevel[] levels) {
        put("videoLevels", levels == null ? 0 : levels.length);
    }

    /** The session info with the SDK's version and type, as one JSON object. */
    public static JSONObject toJson() {
        synchronized (info) {
            try {
                JSONObject json = new JSONObject(info.toString());
                json.put("sdkVersion", sdkVersion);
                json.put("sdkVersionCode", sdkVersionCode);
                json.put("sdkType", sdkType);
                return json;
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }
}
