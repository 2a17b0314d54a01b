/*
 * Stand-in for the Baidu ARM cloud phone play SDK's download of its native runtime library from
 * the vendor's server (neither the library nor the server is available). The runtime here is
 * the Java stand-in SWRuntime, so there is nothing to fetch: checkLib reports the library ready
 * (result 0) unless the request was released first.
 */
package com.nortetec.base.so;

import android.app.Application;

import com.nortetec.base.PlayInitListener;

public class HandlerNetworkRequest {
    private volatile boolean released = false;

    public void checkLib(String host, String dc, String sc, Boolean is64BitEnv, boolean onlySupportHD,
                         int soType, Application application, PlayInitListener listener) {
        if (released || listener == null) {
            return;
        }
        listener.initCallBack(0, "runtime ready, soType " + soType + (Boolean.TRUE.equals(is64BitEnv) ? " 64-bit" : " 32-bit"));
    }

    public void release() {
        released = true;
    }
}
