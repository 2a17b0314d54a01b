package com.sq.sdkhotfix.consts;

/**
 * Results of loading a skin pack.
 */
public enum SdkHotFixEventCode {
    /**
     * SkinLoadHandler sends SUCCESS with the package name and FAIL with the error message.
     */
    HOT_FIX_SKIN_SUCCESS,
    HOT_FIX_SKIN_FAIL,
    HOT_FIX_SKIN_NOT_FOUND
}
