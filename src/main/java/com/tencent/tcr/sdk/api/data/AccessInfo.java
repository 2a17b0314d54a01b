/*
 * Holds the parsed access information as a list of per-zone items. Each item has the addresses for
 * reaching its instances, their ids and the raw data of each instance. Without @SerializedName,
 * Gson maps these fields by their exact names, so renaming a field changes the JSON key it reads.
 */
package com.tencent.tcr.sdk.api.data;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * The access information of cloud instances, as the business server hands it (Base64 JSON).
 */
public class AccessInfo {
    public List<AccessInfoItem> AccessInfo;

    public static class AccessInfoItem {
        public String Zone;
        public String ReverseProxyAddress;
        public String OperatorAddress;
        public String WebSocketAddress;
        public String WebSocketSecureAddress;
        public String WebRTCAddress;
        public String WebRTCBackupAddress;
        public String EdgeProxyAddress;
        public List<InstancesInfoItem> InstancesInfo;
        public List<String> InstanceIds;

        @Override
        public String toString() {
            return "AccessInfoItem{Zone='" + Zone + "', OperatorAddress='" + OperatorAddress + "', WebRTCAddress='"
                    + WebRTCAddress + "', EdgeProxyAddress='" + EdgeProxyAddress + "', InstanceIds=" + InstanceIds + '}';
        }
    }

    public static class InstancesInfoItem {
        public String InstanceId;
        /**
         * Kept as a raw JSON tree, so per-instance data of any shape is accepted.
         */
        public JsonElement Data;
    }
}
