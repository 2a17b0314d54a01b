/*
 * Builds the POST body for a batch task and sends it to the operator's /CAIOperator/BatchTask; the
 * reply is decoded as BatchTaskResponse. The body holds the request id, the task type, the params
 * map serialized by Gson, and one token entry for each key of that map.
 */
package com.tencent.tcr.sdk.plugin.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tcr.sdk.api.ApiUtils;
import com.tencent.tcr.sdk.api.data.InstanceAccessInfo;
import com.tencent.tcr.sdk.hide.utils.JsonUtils2;
import com.tencent.tcr.sdk.plugin.impl.BatchCallback;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BatchTaskRequest extends BaseRequest {
    public final String taskType;
    public final HashMap params;
    public final InstanceAccessInfo accessInfo;

    public BatchTaskRequest(HashMap batchTaskParams, String taskType,
            InstanceAccessInfo accessInfo, BatchCallback callback) {
        super(callback, null);
        this.params = batchTaskParams;
        this.taskType = taskType;
        this.accessInfo = accessInfo;
    }

    @Override
    public final JSONObject buildRequestBody() throws JSONException {
        JSONObject request = new JSONObject();
        // RequestID
        request.put("RequestID", requestId);
        // TaskType
        request.put("TaskType", taskType);
        // Params
        final Gson gson = JsonUtils2.gson;
        // Gson serializes the map, and the string is parsed back into a JSONObject so Params nests
        // as an object rather than as a quoted string.
        String paramsJsonStr = gson.toJson(params);
        request.put("Params", new JSONObject(paramsJsonStr));
        // TokenInfos
        JSONArray tokenInfosArr = new JSONArray();
        // Each key of params is taken as an instance ID and paired with the single shared token.
        // With keys a and b, the array has two entries carrying the same Token, in HashMap
        // iteration order.
        for (String id : (Set<String>) params.keySet()) {
            JSONObject tokenItem = new JSONObject();
            tokenItem.put("AndroidInstanceId", id);
            tokenItem.put("Token", accessInfo.Token);
            tokenInfosArr.put(tokenItem);
        }
        request.put("TokenInfos", tokenInfosArr);
        return request;
    }

    @Override
    public final String getUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        return ApiUtils.buildUrl(urlBuilder, accessInfo.OperatorAddress, "/CAIOperator/BatchTask");
    }

    @Override
    public final TypeToken getTypeToken() {
        return new BatchTaskResponseType();
    }
}
