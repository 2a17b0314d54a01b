/*
 * Receives a typed message string and returns a boolean to the caller.
 */
package com.sh.lhcloudphone.baseCloud.callback;

public interface MessageCallback {
    boolean onMessage(int type, String data);
}
