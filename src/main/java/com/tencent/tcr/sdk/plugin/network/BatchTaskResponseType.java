/*
 * TypeToken subclass that captures BatchTaskResponse so Gson can resolve the generic type.
 */
package com.tencent.tcr.sdk.plugin.network;

import com.google.gson.reflect.TypeToken;
import com.tencent.tcr.sdk.api.data.BatchTaskResponse;

class BatchTaskResponseType extends TypeToken<BatchTaskResponse> {
    public BatchTaskResponseType() {}
}
