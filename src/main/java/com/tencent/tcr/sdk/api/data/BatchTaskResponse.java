package com.tencent.tcr.sdk.api.data;

import com.google.gson.JsonElement;

import java.util.Map;

/**
 * Result of a batch operation: per instance id, the successes and the failures.
 */
public class BatchTaskResponse {
    public int Code;
    public String Message;
    /**
     * Keyed by instance id, with values kept as raw JSON. Gson leaves a missing map null.
     */
    public Map<String, JsonElement> SuccResult;
    public Map<String, JsonElement> FailResult;

    @Override
    public String toString() {
        return "BatchTaskResponse{Code=" + Code + ", Message='" + Message + "', SuccResult=" + SuccResult
                + ", FailResult=" + FailResult + '}';
    }
}
