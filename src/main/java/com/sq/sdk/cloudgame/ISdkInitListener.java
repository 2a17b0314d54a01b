package com.sq.sdk.cloudgame;

/**
 * Told the result of CloudSdk init: 200 with {action:init, projectId} on success.
 */
public interface ISdkInitListener extends ICloudSdkListener {
    /**
     * Separate from onMessage, which CloudCallbackImpl also calls with stream events when no other
     * listener is set.
     */
    void onInitResult(int code, String msg);
}
