/*
 * Holds process-wide SDK state: the app context, the SDK type and per-instance access details.
 * setAccessToken decodes a Base64 string as UTF-8 JSON and parses it with Gson into AccessInfo.
 * For each item it stores one InstanceAccessInfo per instance ID in accessMap, all carrying the
 * same token. Malformed input is logged and leaves accessMap unchanged. Entries from earlier calls
 * stay unless the same instance ID is written again.
 */
package com.tencent.tcr.sdk.hide;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.TcrSdk;
import com.tencent.tcr.sdk.api.data.AccessInfo;
import com.tencent.tcr.sdk.api.data.InstanceAccessInfo;
import com.tencent.tcr.sdk.hide.utils.JsonUtils2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public abstract class TcrSdkContext {

    public static volatile Context appContext;

    public static volatile String accessToken;
    /**
     * Maps each instance ID to its addresses and token; a later entry for the same ID replaces the
     * earlier one.
     */
    public static final HashMap<String, InstanceAccessInfo> accessMap = new HashMap<>();
    public static final ArrayList pendingList = new ArrayList<>();

    /**
     * The part of the token before its first underscore, set for each non-null item; a token with
     * no underscore is stored whole.
     */
    public static volatile String tokenPrefix;

    /**
     * Defaults to CloudRender until changed.
     */
    public static volatile TcrSdk.SdkType sdkType = TcrSdk.SdkType.CloudRender;


    /**
     * Does nothing but log a warning when either argument is null or empty.
     */
    public static void setAccessToken(String accessInfoBase64, String token) {
        if (!TextUtils.isEmpty(accessInfoBase64) && !TextUtils.isEmpty(token)) {
            String json;
            try {
                // Decoding with Base64.DEFAULT throws IllegalArgumentException on malformed input,
                // which is caught here.
                byte[] bytes = Base64.decode(accessInfoBase64, Base64.DEFAULT);
                json = new String(bytes, StandardCharsets.UTF_8);
            } catch (Exception e) {
                LogUtils.e("TcrSdkContext", "setAccessToken() Base64 decode error: " + e + " rawData: " + accessInfoBase64);
                return;
            }
            AccessInfo accessInfo;
            try {
                // On a parse failure the text is logged and the call returns before touching
                // accessMap.
                accessInfo = JsonUtils2.gson.fromJson(json, AccessInfo.class);
            } catch (Exception e) {
                LogUtils.e("TcrSdkContext", "setAccessToken() AccessInfo parse error: " + e + " json: " + json);
                return;
            }
            // Also covers JSON that has no AccessInfo array.
            if (accessInfo == null || accessInfo.AccessInfo == null) {
                LogUtils.e("TcrSdkContext", "setAccessToken() AccessInfo null");
                return;
            }
            // Items are handled in order, so when an ID appears in several items, the later item's
            // entry wins.
            for (AccessInfo.AccessInfoItem info : accessInfo.AccessInfo) {
                if (info != null) {
                    LogUtils.i("TcrSdkContext", info.toString());
                    // Tracks the IDs that already have full entries, so the InstanceIds pass below
                    // does not replace them with entries lacking InstancesInfo.
                    HashSet<String> instanceSet = new HashSet<>();
                    if (info.InstancesInfo != null) {
                        for (AccessInfo.InstancesInfoItem item : info.InstancesInfo) {
                            String instanceId = item.InstanceId;
                            instanceSet.add(instanceId);
                            InstanceAccessInfo instanceAccessInfo = new InstanceAccessInfo();
                            instanceAccessInfo.Zone = info.Zone;
                            instanceAccessInfo.ReverseProxyAddress = info.ReverseProxyAddress;
                            // A non-empty EdgeProxyAddress replaces the operator, WebSocket,
                            // secure WebSocket and WebRTC addresses and clears the backup WebRTC
                            // address; with edge address E, all four become E and the backup
                            // becomes null.
                            instanceAccessInfo.OperatorAddress = TextUtils.isEmpty(info.EdgeProxyAddress) ? info.OperatorAddress : info.EdgeProxyAddress;
                            instanceAccessInfo.WebSocketAddress = TextUtils.isEmpty(info.EdgeProxyAddress) ? info.WebSocketAddress : info.EdgeProxyAddress;
                            instanceAccessInfo.WebSocketSecureAddress = TextUtils.isEmpty(info.EdgeProxyAddress) ? info.WebSocketSecureAddress : info.EdgeProxyAddress;
                            instanceAccessInfo.WebRTCAddress = TextUtils.isEmpty(info.EdgeProxyAddress) ? info.WebRTCAddress : info.EdgeProxyAddress;
                            instanceAccessInfo.WebRTCBackupAddress = TextUtils.isEmpty(info.EdgeProxyAddress) ? info.WebRTCBackupAddress : null;
                            // InstancesInfo is rebuilt as a JSON object holding InstanceId and the
                            // item's raw Data element.
                            JsonObject instancesInfo = new JsonObject();
                            instancesInfo.addProperty("InstanceId", instanceId);
                            instancesInfo.add("Data", item.Data);
                            instanceAccessInfo.InstancesInfo = instancesInfo;
                            instanceAccessInfo.Token = token;
                            accessMap.put(instanceId, instanceAccessInfo);
                        }
                    }

                    // IDs listed only in InstanceIds get the same addresses and token but no
                    // InstancesInfo.
                    if (info.InstanceIds != null) {
                        for (String instanceId : info.InstanceIds) {
                            if (instanceSet.contains(instanceId)) {
                                continue;
                            }
                            InstanceAccessInfo instanceAccessInfo = new InstanceAccessInfo();
                            instanceAccessInfo.Zone = info.Zone;
                            instanceAccessInfo.ReverseProxyAddress = info.ReverseProxyAddress;
                            instanceAccessInfo.OperatorAddress = TextUtils.isEmpty(info.EdgeProxyAddress) ? info.OperatorAddress : info.EdgeProxyAddress;
                            instanceAccessInfo.WebSocketAddress = TextUtils.isEmpty(info.EdgeProxyAddress) ? info.WebSocketAddress : info.EdgeProxyAddress;
                            instanceAccessInfo.WebSocketSecureAddress = TextUtils.isEmpty(info.EdgeProxyAddress) ? info.WebSocketSecureAddress : info.EdgeProxyAddress;
                            instanceAccessInfo.WebRTCAddress = TextUtils.isEmpty(info.EdgeProxyAddress) ? info.WebRTCAddress : info.EdgeProxyAddress;
                            instanceAccessInfo.WebRTCBackupAddress = TextUtils.isEmpty(info.EdgeProxyAddress) ? info.WebRTCBackupAddress : null;
                            instanceAccessInfo.Token = token;
                            accessMap.put(instanceId, instanceAccessInfo);
                        }
                    }
                    // A limit of 2 splits only at the first underscore: "ab_cd_ef" gives the
                    // prefix "ab".
                    String[] split = token.split("_", 2);
                    if (split.length > 0) {
                        tokenPrefix = split[0];
                    }
                } else {
                    LogUtils.w("TcrSdkContext", "AccessInfo null");
                }
            }
            LogUtils.i("TcrSdkContext", "sAccessMap: " + accessMap);

        } else {
            LogUtils.w("TcrSdkContext", "setAccessToken() failed, accessInfo or token is empty");
        }
    }
}
