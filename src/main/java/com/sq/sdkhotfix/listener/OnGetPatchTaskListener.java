package com.sq.sdkhotfix.listener;

/**
 * Result of a patch update request.
 */
public interface OnGetPatchTaskListener {
    /**
     * Reports whether the patch request succeeded, with a message.
     */
    void onResult(boolean success, String msg);
}
