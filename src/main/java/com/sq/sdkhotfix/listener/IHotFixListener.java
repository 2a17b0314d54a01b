package com.sq.sdkhotfix.listener;

import com.sq.sdkhotfix.consts.SdkHotFixEventCode;

/**
 * Receives the events of a hot fix (skin and patch loading).
 */
public interface IHotFixListener {
    /**
     * source is the object given to SkinLoadHandler; msg is a package name or an error text.
     */
    void onEvent(Object source, SdkHotFixEventCode code, String msg);
}
