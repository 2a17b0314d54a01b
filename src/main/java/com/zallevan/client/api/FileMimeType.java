package com.zallevan.client.api;

/**
 * Kind of an uploaded file, with the action the cloud phone's upload service handles it by. The
 * JS side picks the kind by ordinal, so the order is fixed.
 */
public enum FileMimeType {
    /**
     * Keep this order, because the JS side picks the kind by ordinal; add new kinds only at the
     * end.
     */
    APK("installApk"), FILES("uploadFile"), IMAGE("uploadImage");

    private final String action;

    FileMimeType(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
