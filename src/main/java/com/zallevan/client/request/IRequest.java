package com.zallevan.client.request;

import android.os.Bundle;

import com.zallevan.client.api.CloudAppEnv;

/**
 * State every player request shares: the server environment and project of the SDK, and per
 * request the launch bundle, the member (tenant) id and the refreshed credentials.
 */
public abstract class IRequest {
    /**
     * Static: one environment and project for all requests.
     */
    private static volatile CloudAppEnv env = CloudAppEnv.PRO;
    /**
     * Never null; the setter turns null into "".
     */
    private static volatile String projectId = "";

    /**
     * Final: putBundle changes its content in place, so the bundle got from getBundle stays the
     * live one.
     */
    private final Bundle bundle = new Bundle();
    private volatile String memberId = "";
    /** Credentials after a token refresh: "accessToken", "secretKey" (and the original one). */
    public final Bundle authBundle = new Bundle();

    public static void setEnv(CloudAppEnv value) {
        env = value;
    }

    public static CloudAppEnv getEnv() {
        return env;
    }

    public static void setProjectId(String value) {
        projectId = value == null ? "" : value;
    }

    public static String getProjectId() {
        return projectId;
    }

    /** The live launch bundle of this request (callers read and change it in place). */
    public Bundle getBundle() {
        return bundle;
    }

    /** Replaces the launch bundle's content with a copy of the given one. */
    public void putBundle(Bundle b) {
        // Locked so two replaces do not interleave their clear and putAll.
        synchronized (bundle) {
            // Copying the bundle into itself would clear it first and lose everything, so it is
            // left as it is.
            if (b == bundle) {
                return;
            }
            bundle.clear();
            // Null leaves the bundle empty.
            if (b != null) {
                bundle.putAll(b);
            }
        }
    }

    public void setMemberId(String id) {
        // Null is stored as "".
        memberId = id == null ? "" : id;
    }

    public String getMemId() {
        return memberId;
    }
}
