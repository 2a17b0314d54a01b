package com.nortetec.base;

/**
 * Result of loading the play runtime: res 0 on success, otherwise an error code with its message.
 */
public interface PlayInitListener {
    void initCallBack(int res, String message);
}
