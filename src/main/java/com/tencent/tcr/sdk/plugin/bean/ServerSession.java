/*
 * Gson model of the session answer the server returns, parsed from either plain JSON or
 * Base64-encoded JSON. Both parse paths return null unless the JSON parses and the answer is
 * valid: code 0, retcode 0 and a non-empty sdp. After parsing, accessors choose the address to
 * connect to and test the plan name. Nested classes hold the video size, software decoding
 * settings and plan metadata.
 */
package com.tencent.tcr.sdk.plugin.bean;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.data.ScreenConfig;
import com.tencent.tcr.sdk.hide.utils.JsonUtils2;
import com.tencent.tcr.sdk.plugin.utils.Utf8Charsets;

/**
 * 服务器那边会返回给 CG 一个 ServerSession.currently with gson.
 */
public class ServerSession {

    /**
     * The code value that marks a successful answer; isValid requires it.
     */
    public static final int SERVER_ANSWER_CODE_OK = 0;
    /**
     * 云游戏繁忙.
     */
    public static final int SERVER_ANSWER_CODE_BUSY = 1;

    private static final String TAG = "ServerSession";

    @SerializedName("type")
    public String type;

    @SerializedName("sdp")
    public String sdp;

    @SerializedName("plat")
    public String platform;

    @SerializedName("server_ip")
    public String serverIp;

    @SerializedName("ReverseProxyAddr")
    public String ReverseProxyAddr;

    /**
     * Kept as the port when the JSON has no server_port.
     */
    @SerializedName("server_port")
    public String serverPort = "7392";

    @SerializedName("user_ip")
    public String userIp;

    @SerializedName("user_distance_km")
    public String userDistance;

    @SerializedName("source_server_ip")
    public String sourceIp;

    @SerializedName("host_name")
    public String hostName;

    @SerializedName("proxy")
    public SessionProxy sessionProxy;

    @SerializedName("host_user_id")
    public String hostUserID;

    @SerializedName("app_id")
    public long appId;

    @SerializedName("server_version")
    public String serverVersion;

    @SerializedName("game_id")
    public String gameID;

    @SerializedName("region")
    public String region;

    /**
     * Starts at -1, so an answer with no code field fails isValid.
     */
    @SerializedName("code")
    public int code = -1;

    /**
     * Read from retcode; any nonzero value also fails isValid.
     */
    @SerializedName("retcode")
    public int codeOnlyForReconnection;

    @SerializedName("message")
    public String message;

    @SerializedName("request_id")
    public String requestID;

    @SerializedName("user_id")
    public String userID;

    @SerializedName("input_seat")
    public int inputSeat;

    @SerializedName("role")
    public String role;

    /**
     * Has no SerializedName, so Gson maps it by its own field name under the default naming
     * policy.
     */
    public String profileLevelId;

    @SerializedName("instance_type")
    public String instanceType;

    @SerializedName("metric_key")
    public String metricKey;

    @SerializedName("screen_config")
    public ScreenConfig screenConfig;

    @SerializedName("video")
    public VideoResolution videoResolution;

    @SerializedName("sdk_config")
    public SdkConfig sdkConfig;

    @SerializedName("game_config")
    public JsonElement gameConfig;

    @SerializedName("plan")
    public String plan;

    @SerializedName("plan_meta")
    public PlanMeta planMeta;

    @SerializedName("AccessToken")
    public String accessToken;

    /**
     * parse ServerSession from plain JSON string.
     *
     * @param serverSession JSON representation of {@link ServerSession}.
     * @return if invalid, {@code null} will be returned.
     */
    public static ServerSession parse(String serverSession) {
        // A null result from fromJson is logged and returned as null.
        ServerSession res = (ServerSession) JsonUtils2.fromJson(serverSession, ServerSession.class, true);
        if (res == null) {
            LogUtils.w(TAG, "parse() fromJson fail.");
            return null;
        }
        if (!res.isValid()) {
            LogUtils.e(TAG, "parse() session !valid. session=" + res);
            return null;
        }
        return res;
    }

    /**
     * parse ServerSession from Base64 encoded string.
     *
     * @param base64ServerSession Base64 encoded string representation of {@link ServerSession}.
     * @return if invalid, {@code null} will be returned.
     */
    public static ServerSession parseBase64ServerSession(String base64ServerSession) {
        // robust to stop nonsense follow up
        if (TextUtils.isEmpty(base64ServerSession) || !base64ServerSession.matches("^[A-Za-z0-9+/=\\r\\n]+$")) {
            LogUtils.d(TAG, "serverSession not base64 encoded:" + base64ServerSession);
            return null;
        }

        // The check above admits only letters, digits, +, /, = and line breaks, so null, empty or
        // URL-safe strings containing - or _ are rejected. Bad padding can still make
        // Base64.decode throw IllegalArgumentException to the caller. The decoded bytes are read
        // as UTF-8.
        String serverSession = new String(Base64.decode(base64ServerSession, Base64.NO_WRAP), Utf8Charsets.UTF8_CHARSET);
        LogUtils.d(TAG, "serverSession decoded, length:" + serverSession.length());
        return parse(serverSession);
    }

    /**
     * @return true if ok.
     */
    private boolean isValid() {
        // Code 0, retcode 0 and a present sdp is valid; code 1 (busy) or a missing code (-1) is
        // not.
        return code == SERVER_ANSWER_CODE_OK && codeOnlyForReconnection == 0 && !TextUtils.isEmpty(sdp);
    }

    public String getOcIp() {
        // Returns serverIp as parsed, without considering sourceIp.
        return serverIp;
    }

    /**
     * source ip may be used (to make optimization) or not.
     *
     * @return source ip if the ip is diff to ocIp ip. otherwise return ocIp.
     */
    public String getServerIp() {
        // TextUtils.isEmpty treats null as empty, so a missing source_server_ip also falls back to
        // serverIp.
        if (TextUtils.isEmpty(sourceIp) || TextUtils.equals(sourceIp, serverIp)) {
            return serverIp;
        }
        return sourceIp;
    }

    /**
     * @return tcr-J platform or not.
     */
    public boolean isTcrJ() {
        // Exact, case-sensitive comparison; a null plan gives false.
        return TextUtils.equals(plan, "MobilePlanJetson");
    }

    @Override
    public String toString() {
        return "ServerSession{"
            + "type='" + type
            + "" + sdp
            + '\'' + ", platform='" + platform
            + '\'' + ", serverIp='" + serverIp
            + '\'' + ", serverPort='" + serverPort
            + '\'' + ", userIp='" + userIp
            + '\'' + ", userDistance='" + userDistance
            + '\'' + ", sourceIp='" + sourceIp
            + '\'' + ", hostName='" + hostName
            + '\'' + ", sessionProxy=" + sessionProxy
            + ", hostUserID='" + hostUserID
            + '\'' + ", appId=" + appId
            + ", serverVersion='" + serverVersion
            + '\'' + ", gameID='" + gameID
            + '\'' + ", region='" + region
            + '\'' + ", code=" + code
            + ", codeOnlyForReconnection=" + codeOnlyForReconnection
            + ", message='" + message
            + '\'' + ", requestID='" + requestID
            + '\'' + ", userID='" + userID
            + '\'' + ", inputSeat=" + inputSeat
            + ", role='" + role
            + '\'' + ", instanceType='" + instanceType
            + '\'' + ", metricKey='" + metricKey
            + '\'' + ", screenConfig=" + screenConfig
            + ", videoResolution=" + videoResolution
            + ", sdkConfig=" + sdkConfig
            + ", gameConfig=" + gameConfig
            + ", plan='" + plan
            + '\'' + ", planMeta=" + planMeta
            + '}';
    }

    /**
     * Width and height read from the video object.
     */
    public static class VideoResolution {
        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;
    }

    /**
     * Holds the software_decoding settings: whether it is enabled and how many decoding threads to
     * use.
     */
    public static class SdkConfig {
        @SerializedName("software_decoding")
        public SoftwareDecoding softwareDecoding;

        public static class SoftwareDecoding {
            @SerializedName("enabled")
            public boolean enabled;

            @SerializedName("decoding_threads_num")
            public int decodingThreadsNum;
        }
    }

    /**
     * Plan metadata with a session id and a stream URL.
     */
    public static class PlanMeta {
        @SerializedName("session_id")
        public String sessionId;

        @SerializedName("stream_url")
        public String streamUrl;
    }
}
