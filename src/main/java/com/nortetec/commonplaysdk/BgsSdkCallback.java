package com.nortetec.commonplaysdk;

import java.util.List;

/**
 * Events of a BgsSdk cloud phone session, in the order a session sees them: init, connect, first
 * frame, then stream, device and message events, and finally disconnect or stop.
 */
public interface BgsSdkCallback {
    void onInitSuccess();

    void onInitFail(int code, String msg);

    void onConnectSuccess();

    void onConnectFail(int code, String msg);

    void onDisconnected(int errorCode);

    void onReconnecting(int time);

    void onStopped();

    /** The lines the device can be reached on, as JSON: {"line": 1 when in use, else 0}. */
    void onBackupServer(String serverInfo);

    void onStreamingProtocol(int protocolType);

    void onDecodeVideoType(int videoDecodeType);

    void onRenderedFirstFrame(int width, int height);

    void onVideoSizeChanged(int width, int height);

    void onScreenRotation(int rotation);

    void onPlayInfo(String info);

    void onControlVideo(int videoQuality, int fps);

    void onKeyboardType(int type);

    void onRemoteKeyboardActive(boolean active);

    void onNavBarState(int state);

    void onOutputBright(float state);

    void onOutputClipper(String str);

    void onRequestPermission(String permissionType);

    void onSensorInput(int inputType, int state, String jsonParam);

    void onCloudAppEvent(int type, int state);

    void onCloudNotify(int type, String data);

    void onTelphoneCall(String phone);

    void onGameScreenshots(String fileName, byte[] screenshot);

    void onGameVideo(String fileUrl, String out, int duration);

    void onTransparentMsg(int type, String data, String cloudphoneService);

    void onTransparentMsgFail(int type, String data, String cloudphoneService);

    void onSupportMsgEncryptTypes(List<Integer> list);
}
