/*
 * Describes one play request for BaseRequest: getUrl chooses the primary or backup WebRTC address
 * and the single or group path, buildRequestBody writes either one instance's session, ID and
 * token or, in group mode, arrays of tokens and instance info for the listed IDs, and getHeaders
 * adds encoded instance info in single mode only. The constructor fixes all inputs in final
 * fields.
 */
package com.tencent.tcr.sdk.plugin.impl;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.BaseAsyncCallback;
import com.tencent.tcr.sdk.api.data.InstanceAccessInfo;
import com.tencent.tcr.sdk.hide.TcrSdkContext;
import com.tencent.tcr.sdk.plugin.network.BaseRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * play 请求，分组模式下携带多台实例的 Token 与实例信息
 */
public final class PlayRequest extends BaseRequest {

    /**
     * useBackup picks the address, and group picks both the path and the body layout; accessInfo
     * supplies the address in both modes but the token and header only in single mode.
     */
    public final boolean useBackup;
    public final boolean group;
    public final InstanceAccessInfo accessInfo;
    public final String clientSession;
    public final String androidInstanceId;
    /**
     * instanceIds is read only in group mode, where each ID is looked up again in accessMap, and
     * androidInstanceId only in single mode.
     */
    public final List<String> instanceIds;

    public PlayRequest(BaseAsyncCallback callback, String requestId, boolean group,
                InstanceAccessInfo info, boolean backup, String session, String instanceId,
                List<String> instances) {
        super(callback, requestId);
        this.group = group;
        this.accessInfo = info;
        this.useBackup = backup;
        this.clientSession = session;
        this.androidInstanceId = instanceId;
        this.instanceIds = instances;
    }

    @Override
    public final String getUrl() {
        String baseAddress;
        if (useBackup) {
            baseAddress = accessInfo.WebRTCBackupAddress;
        } else {
            baseAddress = accessInfo.WebRTCAddress;
        }
        String playUrl = baseAddress + "/play";
        // Group mode swaps the path, so with group and useBackup both true the URL is
        // WebRTCBackupAddress followed by /group/play.
        if (group) {
            playUrl = baseAddress + "/group/play";
        }
        LogUtils.i("AndroidInstanceImpl", "executePlayRequest() using " +
                (useBackup ? "backup" : "primary") + " address: " + playUrl);
        return playUrl;
    }

    @Override
    public final TypeToken getTypeToken() {
        return new PlayResponseType();
    }

    @Override
    public final JSONObject buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("RequestID", requestId);
        if (!group) {
            requestBody.put("ClientSession", clientSession);
            requestBody.put("AndroidInstanceId", androidInstanceId);
            requestBody.put("Token", accessInfo.Token);
        } else {
            // Group mode still has a single client session, sent as a one-element ClientSessions
            // array.
            JSONArray clientSessions = new JSONArray();
            clientSessions.put(clientSession);
            requestBody.put("ClientSessions", clientSessions);
            JSONArray tokenInfos = new JSONArray();
            JSONArray instancesInfo = new JSONArray();
            for (String instanceId : instanceIds) {
                InstanceAccessInfo info = TcrSdkContext.accessMap.get(instanceId);
                // IDs missing from accessMap are logged and left out of both arrays; an ID with a
                // null InstancesInfo still gets a TokenInfos entry but no InstancesInfo entry, so
                // the two arrays can differ in length.
                if (info == null) {
                    LogUtils.e("AndroidInstanceImpl",
                            "executePlayRequest() buildRequest() accessInfo==null for instanceId=" +
                                    instanceId);
                    continue;
                }
                JSONObject tokenInfo = new JSONObject();
                tokenInfo.put("AndroidInstanceId", instanceId);
                tokenInfo.put("Token", info.Token);
                tokenInfos.put(tokenInfo);
                if (info.InstancesInfo != null) {
                    JSONObject instanceInfoJson = new JSONObject(info.InstancesInfo.toString());
                    instancesInfo.put(instanceInfoJson);
                }
            }
            requestBody.put("TokenInfos", tokenInfos);
            requestBody.put("InstancesInfo", instancesInfo);
        }
        return requestBody;
    }

    @Override
    public final Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // The header holds the instance info JSON text percent-encoded by Uri.encode, so quotes
        // and spaces are escaped; group mode sends no such header.
        if (!group && accessInfo.InstancesInfo != null) {
            headers.put("Crtr-Proxy-Instance-Info", Uri.encode(accessInfo.InstancesInfo.toString()));
        }
        return headers;
    }

}
