package com.tencent.tcr.sdk.api;

/**
 * Result of an asynchronous SDK call.
 */
public interface AsyncCallback<T> {
    void onSuccess(T result);

    /**
     * Called instead of onSuccess when the call fails.
     */
    void onFailure(int code, String msg);
}
