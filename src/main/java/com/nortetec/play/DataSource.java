/*
 * Holds the shared configuration and state of a playback data source: control address, protocol,
 * video and audio formats, stream listeners and tracking objects. Owners push values in through
 * the setters before use, and `release` later drops the tracking and listener references. Almost
 * every operation here (frame popping, input forwarding, control requests, WebRTC signalling) does
 * nothing or returns a fixed code such as -1, -3 or -5. Callers therefore get those codes unless a
 * subclass overrides the method.
 */
package com.nortetec.play;

import com.nortetec.base.InternalListener;
import com.nortetec.base.SWPlayInfo;

import states.CommonStates;

import tracking.BaseInfo;
import tracking.SdkTrackingData;

import i0.TcpInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据源的抽象，可以是TCP的抽象，也可以是WebRTC的抽象
 */
public class DataSource {

    /**
     * 数据源type，表示是否处于后台运行状态
     */
    public static final int TYPE_BACKGROUND=1;
    /**
     * 数据源type，表示是否处于前台运行状态
     */
    public static final int TYPE_FOREGROUND=2;
    /**
     * Both stream listeners stay null until one of the protected setters below assigns them, so
     * only package code or subclasses can register them.
     */
    protected OnVideoStreamChangedListener mOnVideoStreamChangedListener = null;
    protected OnAudioStreamChangedListener mOnAudioStreamChangedListener = null;
    protected SWPlayInfo mSwPlayInfo;

    /**
     * Public and writable by anyone; `setSdkTrackingData` derives this value from the tracking
     * data, and `release` nulls it.
     */
    public BaseInfo baseInfo;
    public CommonStates commonStates;
    public SdkTrackingData sdkTrackingData;
    protected byte[] lock = new byte[0];
    protected boolean started = false;

    protected int mId = 0;
    /**
     * `mUseWs` starts false and `autoTcp` starts true; neither flag is read anywhere in this
     * class, so their effect depends on whoever reads them.
     */
    protected boolean mUseWs = false;
    protected boolean autoTcp = true;
    protected boolean isChangeVideoDecodeType = false;
    /**
     * Declared volatile so that a write on one thread is seen by reads on other threads without
     * taking a lock.
     */
    protected volatile boolean isErrCodeReport=false;
    protected String mProtocolType;
    protected String controlIp;
    protected int controlPort;
    /**
     * Starts as an empty list rather than null, so code that iterates it needs no null check.
     */
    protected List<Integer> supportEncryptList = new ArrayList<>();
    protected TcpInfo.VideoFormat tcpVideoFormat;
    protected Format videoFormat;
    /**
     * Unlike `videoFormat`, this field is private, so subclasses must go through `getAudioFormat`
     * and `setAudioFormat`.
     */
    private Format audioFormat;
    protected InternalListener internalListener;

    /**
     * Public dimensions that start at 0 and are never written by this class.
     */
    public int videoHeight;
    public int videoWidth;

    protected Format getAudioFormat() {
        return audioFormat;
    }

    public String getControlIp() {
        return controlIp;
    }

    public int getControlPort() {
        return controlPort;
    }

    public String getProtocolType() {
        return mProtocolType;
    }

    public TcpInfo.VideoFormat getTcpVideoFormat() {
        return tcpVideoFormat;
    }

    protected Format getVideoFormat() {
        return videoFormat;
    }

    /**
     * The base version never records anything and always returns -1.
     */
    protected int recordVideo(String substring) {
        return -1;
    }

    public void saveVideo(String savePath) {
    }

    /**
     * Clears only the tracking, state and internal-listener references. Listeners, formats,
     * `mSwPlayInfo` and `started` keep their values, and code that runs after this sees null for
     * the four cleared fields.
     */
    protected void release() {
        commonStates = null;
        internalListener = null;
        sdkTrackingData = null;
        baseInfo = null;
    }

    protected void setAudioFormat(Format format) {
        audioFormat = format;
    }

    public void setAutoTcp(boolean autoTcp) {
        this.autoTcp = autoTcp;
    }

    public void setChangeVideoDecodeType(boolean changeType) {
        isChangeVideoDecodeType = changeType;
    }

    public void setCommonStates(CommonStates commonStates) {
        this.commonStates = commonStates;
    }

    /**
     * Package-private, so only classes in this package can change the id; it stays 0 until set.
     */
    void setId(int id) {
        this.mId = id;
    }


    public void setInternalListener(InternalListener internalListener) {
        this.internalListener = internalListener;
    }

    protected void setOnAudioStreamChangedListener(OnAudioStreamChangedListener audioStreamChangedListener) {
        mOnAudioStreamChangedListener = audioStreamChangedListener;
    }

    protected void setOnVideoStreamChangedListener(OnVideoStreamChangedListener videoStreamChangedListener) {
        mOnVideoStreamChangedListener = videoStreamChangedListener;
    }

    /**
     * `baseInfo` is refreshed only for non-null data. Passing null clears `sdkTrackingData` but
     * leaves the `baseInfo` taken from the previous tracking object in place.
     */
    public void setSdkTrackingData(SdkTrackingData data) {
        sdkTrackingData = data;
        if (sdkTrackingData != null) {
            baseInfo = sdkTrackingData.getBaseInfo();
        }
    }

    public void setSwPlayInfo(SWPlayInfo info) {
        mSwPlayInfo = info;
    }

    public void setTcpVideoFormat(TcpInfo.VideoFormat tcpVideoFormat) {
        this.tcpVideoFormat = tcpVideoFormat;
    }

    public void setUseWs(boolean value) {
        mUseWs = value;
    }

    protected void setVideoFormat(Format videoFormat) {
        this.videoFormat = videoFormat;
    }

    protected void collectDecodeTime(int decodeTime) {

    }

    protected void collectVideoRenderer() {
    }

    /**
     * The base class reports 0 buffered audio and video frames.
     */
    protected int getAudioFrameCount() {
        return 0;
    }

    /**
     * Returns null in the base class, so callers must handle a missing key-event handler.
     */
    protected SWKeyEvent getKeyEventHandler() {
        return null;
    }

    protected long getRef() {
        return 0;
    }

    protected int getVideoFrameCount() {
        return 0;
    }

    protected void handleDisconnect(int code, String message){}

    /**
     * Both pop methods leave `dst` untouched and return -1 here.
     */
    protected int popAudioFrame(DecoderInputBuffer dst, int readAhead) {
        return -1;
    }

    protected int popVideoFrame(DecoderInputBuffer dst, int readAhead) {
        return -1;
    }

    protected void resetTime(boolean reset) {
    }

    /**
     * `start` returns -1 and `stop` does nothing unless a subclass provides them.
     */
    protected int start() {
        return -1;
    }

    protected void stop() {
    }

    /**
     * The public requests from here on either do nothing or return a fixed code; each sensor and
     * control send below returns -1.
     */
    public int aAVTransReq(int downWidth) {
        return -1;
    }

    public void audioPauseOrResume(boolean isPause) {
    }

    public int copyToRemote(byte[] data, boolean isFile) {
        return -1;
    }

    public int currentControlMode() {
        return -1;
    }

    public int getVideoLevel() {
        return -1;
    }

    public int keepLive() {
        return -1;
    }

    public void pause() {
    }

    public int reStart() {
        return -1;
    }

    public void requestTimeStamp(boolean isStart, boolean isClient) {
    }

    public void resume() {
    }

    public int requestBack() {
        return -1;
    }

    public int requestHome() {
        return -1;
    }

    public int requestMenu() {
        return -1;
    }

    public int screenCast(int screenCastResolution) {
        return -1;
    }

    public int screenSharing(int downWidth) {
        return -1;
    }

    public int sendAudio(int datalen, byte[] audio) {
        return -1;
    }

    public int sendControlGrant(boolean agree) {
        return -1;
    }

    public int sendInputAccelerometer(float x, float y, float z) {
        return -1;
    }

    public int sendInputAltimeter(float relativeAltitude, float altitude) {
        return -1;
    }

    public int sendInputCompass(float x, float y, float z) {
        return -1;
    }

    public int sendInputGameController(int keycode, int x1, int y1, int x2, int y2, int isLeft, int isRight, int isUp, int isDown) {
        return -1;
    }

    public int sendInputGravity(float x, float y, float z) {
        return -1;
    }

    public int sendInputGyro(float x, float y, float z) {
        return -1;
    }

    public int sendInputLight(float headingAccuracy) {
        return -1;
    }

    public int sendInputLocation(float longitude, float latitude, float altitude, float accuracy, float altitudeAccuracy, float bearing, float speed, float elapsedRealtimeNanos, String provider) {
        return -1;
    }

    public int sendInputMagnetometer(float x, float y, float z) {
        return -1;
    }

    public int sendInputPressure(float z) {
        return -1;
    }

    public int sendInputProximity(float distance) {
        return -1;
    }

    public int sendInputStepCount(float x) {
        return -1;
    }

    public int sendInputStepDetector(float datalen) {
        return -1;
    }

    /**
     * Returns -3 instead of the -1 returned by the sensor sends above; callers that compare codes
     * must tell the two apart.
     */
    public int sendInputString(byte[] buf) {
        return -3;
    }

    public int sendInputTemperature(float z) {
        return -1;
    }

    public int sendKeyEvent(int datalen, int keycode) {
        return -1;
    }

    public int sendKeyboardType(int type) {
        return -3;
    }

    public int sendTransparentMsgReq(int dataLength, String target, String text) {
        return -3;
    }

    /**
     * This overload takes a byte payload with the target last, while the other one takes the
     * target first and then text.
     */
    public int sendTransparentMsgReq(int dataLength, byte[] bytes, String target) {
        return -3;
    }

    public int sendTransparentMsgRes(int datalen, int type, String byteArray) {
        return -3;
    }

    public int sendVideo(int packageDataSize, byte[] longPackageHead) {
        return -1;
    }

    public void setDiscardVideoFrameNum(int value) {
    }

    public int requestReconnect() {
        return -1;
    }

    public void setExtraData(int type, String value) {
    }

    public void setGateWayControlInfo(String ip, int port) {
    }

    public int setNavBarState(int dataLength) {
        return -3;
    }

    /**
     * A protected no-op; no timeout or period is stored in this class.
     */
    protected void setNoOpsTimeOut(long timeout, long period) {
    }
    public void setFixedResolution(boolean enable) {
    }

    public void setReconnectable(boolean enable) {
    }

    /**
     * -5 is a code that no other method in this class returns.
     */
    public int setSessionId(String sessionId) {
        return -5;
    }

    public int setVideoLevel(int index) {
        return -1;
    }

    /**
     * The seven-argument overload returns -3, while the single-index version above returns -1.
     */
    public int setVideoLevel(int index, int width, int height, int fps, int bps, int gop, int degrees) {
        return -3;
    }

    public int setVideoLevels(SWPlayInfo.VideoLevel[] levels) {
        return -1;
    }

    /**
     * 回调关于设备手机视频尺寸变化的制定
     */
    protected interface OnVideoStreamChangedListener {
        /**
         * 当设备视频流方向发生改变时就会回调该方法传递新的Format
         * @param source
         * @param width
         * @param height
         * @param isFlip
         */
        void onVideoStreamChanged(DataSource source, int width, int height, boolean isFlip);

        /**
         * 当设备屏幕方向发生变化时，比如横过来
         * @param source
         * @param orientation 新的方向
         */
        void onScreenRotation(DataSource source, int orientation);
    }
    /**
     * The callback carries only the source, so a receiver must read any format information from
     * that source itself.
     */
    protected interface OnAudioStreamChangedListener {
        void onAudioStreamChanged(DataSource source);
    }

    /**
     * WebRTC signalling: the public send methods push SDP and ICE candidates outward, and the
     * protected `on*` hooks receive events. All of them are empty here.
     */
    public void sendWebrtcCandidate(String candidate,int sdpMLineIndex,String sdpMid){}

    public void sendWebrtcSdp(String sdp){}

    protected void onCreateWebrtcClient(int mode){}

    protected void onWebrtcCandidate(String candidate){}

    protected void onWebrtcSdp(String sdp){}

    protected void onGetWebrtcState(){}

    protected void onGetWebrtcPlayInfo(String playInfo){}

    /**
     * Receives the maximum number of attempts and the current attempt number; the base class
     * ignores both.
     */
    protected void onReconnecting(int maxAttempts, int attempt){}

    protected void onReCreateWebrtcClient() {
    }


}
