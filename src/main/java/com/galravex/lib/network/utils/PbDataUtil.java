/*
 * Builds log-group-list protobuf builders for upload. txSpliceData wraps one event map as a single
 * log; txBatchData parses each JSON event string with JsonUtils.getMap and adds one log per event.
 * Both put their logs into one group in the list. toLog stamps each log with the current time in
 * seconds and turns every map entry into a key/value content.
 */
package com.galravex.lib.network.utils;

import com.galravex.lib.bean.TencentCls;

import java.util.List;
import java.util.Map;

import json.JsonUtils2;

/** Tencent CLS upload bodies: one log per event, all in one log group. */
public class PbDataUtil {

    public static TencentCls.LogGroupList.Builder txSpliceData(Map<String, Object> data) {
        TencentCls.LogGroup.Builder group = TencentCls.LogGroup.newBuilder();
        group.addLogs(toLog(data));
        return TencentCls.LogGroupList.newBuilder().addLogGroupList(group);
    }

    public static TencentCls.LogGroupList.Builder txBatchData(List<String> events) {
        TencentCls.LogGroup.Builder group = TencentCls.LogGroup.newBuilder();
        for (String event : events) {
            // An event that fails to parse gives an empty map, so it still adds a log with a time
            // and no contents.
            group.addLogs(toLog(JsonUtils.getMap(event)));
        }
        return TencentCls.LogGroupList.newBuilder().addLogGroupList(group);
    }

    private static TencentCls.Log.Builder toLog(Map<String, Object> data) {
        TencentCls.Log.Builder log = TencentCls.Log.newBuilder().setTime(System.currentTimeMillis() / 1000);
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            // Map values become JSON through JsonUtils2. Anything else goes through
            // String.valueOf, including the JSONObject and JSONArray values that getMap leaves
            // nested, and null becomes "null".
            String text = value instanceof Map ? JsonUtils2.toJson(value) : String.valueOf(value);
            log.addContents(TencentCls.Log.Content.newBuilder().setKey(entry.getKey()).setValue(text));
        }
        return log;
    }
}
