package com.nortetec.commonplaysdk;

/**
 * Result of BgsSdk.preLoad: code 0 when the play runtime is ready, else the error and its message.
 */
public interface PreLoadListener {
    /**
     * Code 0 means the runtime is ready; any other code comes with msg.
     */
    void onPreLoad(int code, String msg);
}
