package com.cylara.acsdk.widget;

/**
 * The answer to a runtime permission request.
 */
public interface PermissionListener {
    /**
     * PermissionHelper passes every requested permission here when all are granted.
     */
    void permissionGranted(String[] permissions);

    void permissionDenied(String[] permissions);
}
