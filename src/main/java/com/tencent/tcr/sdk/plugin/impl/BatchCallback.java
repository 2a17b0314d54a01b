/*
 * Several BatchCallback instances share one BatchTaskResponse and one AtomicInteger counter, one
 * instance per sent request. Each merges its part's SuccResult and FailResult maps into the shared
 * response and then bumps the counter. The part that brings the count to requests.size() calls
 * callback.onSuccess with the merged response. The shared maps are plain puts from whatever thread
 * answers.
 */
package com.tencent.tcr.sdk.plugin.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.AsyncCallback;
import com.tencent.tcr.sdk.api.BaseAsyncCallback;
import com.tencent.tcr.sdk.api.data.BatchTaskResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answer of one operator address's part of a batch: its results go into the shared response; when
 * every part has answered, the caller gets the merged response once. A failed part counts its
 * instances as failed.
 */
public final class BatchCallback extends BaseAsyncCallback<BatchTaskResponse> {
    /**
     * Accumulator shared by all parts of the batch. SuccResult and FailResult must be non-null
     * maps before any part answers.
     */
    public final BatchTaskResponse response;
    /**
     * Shared count of answered parts, compared against requests.size().
     */
    public final AtomicInteger doneCount;
    public final List requests;
    public final AsyncCallback<BatchTaskResponse> callback;
    /**
     * This part's instance ids as keys. On failure every key becomes a FailResult entry.
     */
    public final HashMap params;

    public BatchCallback(BatchTaskResponse response, AtomicInteger doneCount, List requests,
            AsyncCallback<BatchTaskResponse> callback, HashMap params) {
        this.response = response;
        this.doneCount = doneCount;
        this.requests = requests;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void onSuccess(BatchTaskResponse result) {
        LogUtils.d("AndroidInstanceImpl", "batch rid=" + getId() + " " + response.Message + " result=" + result);
        // A reply that arrived but carries a non-zero Code is handled as a failure. The return
        // keeps the counter from being bumped twice.
        if (result.Code != 0) {
            onFailure(result.Code, result.Message);
            return;
        }
        if (result.SuccResult != null) {
            response.SuccResult.putAll(result.SuccResult);
        }
        if (result.FailResult != null) {
            response.FailResult.putAll(result.FailResult);
        }
        partDone();
    }

    @Override
    public void onFailure(int code, String msg) {
        LogUtils.e("AndroidInstanceImpl", "batch rid=" + getId() + " " + response.Message + " code=" + code + " msg=" + msg);
        // For example, params with keys a and b and a failure of code 5 add FailResult
        // a={Code:5,Message:msg} and b={Code:5,Message:msg}. Keys are cast to String.
        for (Object id : params.keySet()) {
            JsonObject error = new JsonObject();
            error.addProperty("Code", code);
            error.addProperty("Message", msg);
            response.FailResult.put((String) id, error);
        }
        partDone();
    }

    private void partDone() {
        // With 3 requests, the answers count 1, 2 and 3, and only the third calls back. The
        // callback therefore fires once, provided each part answers exactly once.
        if (doneCount.incrementAndGet() == requests.size() && callback != null) {
            callback.onSuccess(response);
        }
    }
}
