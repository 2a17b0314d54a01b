/*
 * Callbacks a player service raises for its session. BasePlayerService calls only onStarted,
 * onTerminated, onError and onSample.
 */
package com.cylara.acsdk.player;

import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.widget.PermissionListener;

/**
 * What a player service tells about its session.
 */
public interface PlayerListener {
    void onStarted();

    void onTerminated();

    void onError(int errorCode, String msg);

    void onNetworkChanged(boolean connected);

    void onPlayerEvent(int value);

    void onPermissions(PermissionListener listener, String... permissions);

    void onSample(int type, StreamSample data);
}
