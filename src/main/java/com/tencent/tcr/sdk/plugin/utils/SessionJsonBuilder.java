/*
 * Builds the JSON string that carries a SessionDescription together with settings from
 * TcrSessionConfig and the board platform. Optional config values are added only when set. The SDP
 * text goes in raw, and JSONObject escapes it when serialising. escapeLineBreaks separately turns
 * real line breaks into backslash sequences.
 */
package com.tencent.tcr.sdk.plugin.utils;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.component.utils.PropertyUtils;
import com.tencent.tcr.sdk.api.TcrSessionConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.twebrtc.SessionDescription;

public abstract class SessionJsonBuilder {
    // 将换行符转义为字面量 \n、\r
    public static String escapeLineBreaks(String text) {
        // Example: 'a\r\nb' becomes a, backslash, r, backslash, n, b, with literal backslashes
        // instead of control characters.
        if (text.contains("\n")) {
            text = text.replace("\n", "\\n");
        }
        return text.contains("\r") ? text.replace("\r", "\\r") : text;
    }

    public static String buildSessionJson(SessionDescription sdp, TcrSessionConfig config) {
        String keyStr = sdp.description;

        //将sdp转换为json
        JSONObject jsonSdp = new JSONObject();
        String clientCpu = PropertyUtils.getQuickly("ro.board.platform", Build.BOARD);
        try {
            jsonSdp.put("sdkType", "Android");  //sdkType
            jsonSdp.put("sdkVersion", "3.36.0");
            // TextUtils.isEmpty treats null and "" alike, so either one omits the key.
            if (!TextUtils.isEmpty(config.userId)) {
                jsonSdp.put("userId", config.userId);   //userId
            }
            if (!TextUtils.isEmpty(config.sessionMode)) {
                jsonSdp.put("sessionMode", config.sessionMode);
            }
            // The streamProfile fields are copied unchanged into a nested object, and a null
            // profile omits the key.
            if (config.streamProfile != null) {
                JSONObject streamProfile = new JSONObject();
                streamProfile.put("video_width", config.streamProfile.video_width);
                streamProfile.put("video_height", config.streamProfile.video_height);
                streamProfile.put("fps", config.streamProfile.fps);
                streamProfile.put("min_bitrate", config.streamProfile.min_bitrate);
                streamProfile.put("max_bitrate", config.streamProfile.max_bitrate);
                streamProfile.put("unit", config.streamProfile.unit);
                jsonSdp.put("streamProfile", streamProfile);   //streamProfile
            }
            if (!TextUtils.isEmpty(config.remoteDesktopResolution)) {
                jsonSdp.put("desktopResolution", config.remoteDesktopResolution);   //desktopResolution
            }
            // 添加 preferredCodecList 处理
            ArrayList<TcrSessionConfig.VideoCodecType> codecList = config.preferredCodecList;
            if (codecList != null) {
                JSONArray codecArray = new JSONArray();
                // Null entries are skipped and each codec is written through toString(). If none
                // remain, the key is omitted, just as for a null list.
                for (TcrSessionConfig.VideoCodecType codecTyp : codecList) {
                    if (codecTyp != null) {
                        codecArray.put(codecTyp.toString());
                    }
                }
                if (codecArray.length() > 0) {
                    jsonSdp.put("preferredCodecList", codecArray);   //preferredCodecList
                }
            }
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("client_cpu", clientCpu);
            jsonSdp.put("deviceInfo", deviceInfo);   //deviceInfo

            jsonSdp.put("type", sdp.type);
            jsonSdp.put("sdp", keyStr);
        } catch (Exception e) {
            // JSONObject.put declares the checked JSONException, which is rethrown unchecked
            // carrying only its message.
            throw new RuntimeException("getClientSession failed:" + e.getMessage());
        }
        return jsonSdp.toString();
    }
}
