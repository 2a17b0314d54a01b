/*
 * Classifies the active network from ConnectivityManager's NetworkInfo. It returns "unknown" for a
 * null context, an unrecognized type or a permission error.
 */
package com.tencent.tcr.sdk.plugin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of the active network, for reports: "wifi", "mobile", "ethernet", "none" or "unknown".
 */
public final class NetworkTypeUtils {
    private NetworkTypeUtils() {
    }

    public static String getNetworkType(Context context) {
        if (context == null) {
            return "unknown";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is treated like having no active network.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // An active network that is not connected counts as "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // For example, TYPE_WIFI gives "wifi", while TYPE_VPN falls to the default "unknown".
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_MOBILE:
                    return "mobile";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "ethernet";
                default:
                    return "unknown";
            }
        } catch (SecurityException e) {
            return "unknown";
        }
    }
}
