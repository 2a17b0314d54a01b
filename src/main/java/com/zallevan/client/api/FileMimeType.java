package com.zallevan.client.api;

/**
 * Kind of an uploaded file. The JS side picks it by ordinal, so the order is fixed.
 */
public enum FileMimeType {
    APK, FILES, IMAGE
}
