/*
 * Base listener for cloud-stream session events: it implements the player's video-size and error
 * listener interfaces and gives most callbacks an empty default, so a subclass overrides only the
 * ones it needs. Several overloads forward to a simpler variant by dropping an argument, which
 * lets older subclasses that override only the short form keep receiving events. The screenshot
 * callback does real work: it downloads the image on a background thread, passes non-empty bytes
 * to the byte-array overload, and reports failures through StatisticsHelper.
 */
package com.nortetec.base;

import android.util.Base64;

import com.nortetec.base.http.HttpUtils;
import com.nortetec.base.http.IHttp;
import com.nortetec.base.uplog.LogBean;
import com.nortetec.base.uplog.StatisticsHelper;

import java.util.List;

public abstract class SWDataSourceListener implements SWPlayer.OnVideoSizeChangedListener, SWPlayer.OnPlayerErrorListener {
    public static final int STREAMING_PROTOCOL_TCP = 1;
    public static final int STREAMING_PROTOCOL_WEBRTC = 2;
    private static final String TAG = "SWDataSourceListener";

    /**
     * 连接成功
     */
    public void onConnected() {
    }

    /**
     * 连接断开
     * @param reason 错误码
     */
    public void onDisconnected(int reason) {
    }

    public void onDisconnected(boolean isDeviceException, int reason, String reasonStr) {
    }

    public void onDisconnected(boolean isDeviceException, int reason) {
    }

    /**
     * 开始重连
     * @param maxRetryTime 最多重试次数
     * @param retryTime  当前重试第几次
     */
    public void onReconnecting(int maxRetryTime, int retryTime) {
        // Drops the current attempt number and forwards to the single-argument overload, so a
        // subclass that overrides only onReconnecting(int) is still notified.
        onReconnecting(maxRetryTime);
    }

    public void onReconnecting(int maxRetryTime) {
    }

    @Override
    public void onVideoSizeChanged(SWPlayer mediaPlayer, int width, int height) {
        // Drops the player reference and forwards the new size to the two-argument overload.
        onVideoSizeChanged(width, height);
    }
    public void onVideoSizeChanged(int width, int height) {
    }

    /**
     * Called to indicate the first video frame has been rendered.
     *
     * @param width The width in pixels of the video.
     * @param height The height in pixels of the video.
     */
    @Override
    public void onRenderedFirstFrame(SWPlayer mediaPlayer, int width, int height) {
    }

    /**
     * 连接超时
     * @param waitTime  超时的时间
     */
    public void onTimeOut(int action,long waitTime) {
    }

    public void onScreenRotation(int screenRotation) {
    }

    @Override
    public void onScreenRotation(SWPlayer videoPlayer, int screenRotation) {
    }

    public void onRemoteEditModeActive(int editMode){
    }

    public void onRemoteKeyboardActive(int modeRemoteKeyboardActive){
    }

    /**
     * 回调是否有数据信息 透传到客户APP，由客户APP来处理
     * @param msg
     */
    public void onPlayInfo(String msg){
    }
    public void onKeyboardType(int type){
    }

    public void onCopyFromRemote(String data){
    }

    public void onCopyToRemoteRes(int success){
    }

    public void onOutputBright(float nBright){
    }
    public void onNavBarState(int state){

    }
    public void onControlAuthChangeNotify(int iAuth){

    }

    public void onControlVideo(int state, int width){

    }

    public void onRequestPermission(String permissionType){

    }

    public void onControlQueryAuthReq(int queryNum){

    }

    public void onCameraOpen(boolean isFrontCamera){

    }

    public void onScreenSharing(boolean isShareScreen, boolean fullScreen) {

    }

    public void onTelphoneCall(String name) {
    }

    public void onCloudNotify(int actionType, String msg){

    }

    public void onGameVideo(String fileUrl, String videoType, int duration){

    }

    public void onControlTime(int orderedTime){
    }

    public void onGameScreenshots(String fileUrl, String imgType, final int datalen, final int controlType){
        // The image URL is recorded in LogBean before the download starts, so it is set even when
        // the download later fails.
        LogBean.setImgUrl(fileUrl);
        SWDataSourceListener listener = this;
        // The download runs on a new thread, so this callback returns at once without waiting on
        // the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // imgType and datalen are passed straight to HttpUtils.download, and the result
                // comes back through the IHttp callbacks below.
                HttpUtils.download(fileUrl, imgType, datalen, new IHttp() {
                    @Override
                    public void onGameScreenshots(String imgType, byte[] dataByte) {
                        try {
                            // A null or empty payload is dropped without a callback and without an
                            // error log.
                            if (null != dataByte && dataByte.length > 0) {
                                if (null != listener) {
                                    listener.onGameScreenshots(imgType, dataByte);
                                }
                            }
                        } catch (Exception e) {
                            // An exception thrown by the subclass's byte-array handler is caught
                            // here and reported with error code 20011 and the controlType of the
                            // request.
                            StatisticsHelper.upErrLog(20011, e.getMessage(), controlType);
                        }
                    }

                    @Override
                    public void onGameScreenshotsFail(String desc) {
                        // Download failures use the same code 20011 as handler exceptions, so only
                        // the description text tells the two cases apart.
                        StatisticsHelper.upErrLog(20011, desc, controlType);
                    }
                });
            }
        }).start();
    }

    /**
     * Receives the downloaded image bytes; it is only called with a non-null, non-empty array.
     */
    public void onGameScreenshots(String imgType, byte[] dataByte){
    }

    public void onCloudAppEvent(int first, int second){
    }

    public void onCloudAppNotification(String data){
    }

    @Deprecated
    public void onTransparentMsg(int first, int second, int third, byte[] data, String user_id){}

    @Deprecated
    public void onTransparentMsg(int subType, int appId, int type, String json, String user_id) {
        try {
            // Decodes the Base64 text and forwards the bytes to the byte-array overload; a decode
            // failure or an exception from that overload is swallowed, so malformed input produces
            // no callback at all.
            onTransparentMsg(subType, appId, type, Base64.decode(json, Base64.DEFAULT), user_id);
        } catch (Exception ignored) {
        }
    }


    public void onTransparentMsg(int subType, String data, String user_id){
    }

    public void onTransparentMsgFail(int subType, String data, String user_id){
    }

    public void onStreamingProtocol(int protocol){
    }

    public void onSensorInput(int sensorId, int data, String user_id){
        // Drops user_id and forwards to the two-argument overload.
        onSensorInput(sensorId, data);
    }

    public void onSensorInput(int sensorId, int data){
    }

    public void onDecodeVideoType(int decodeVideoType){
    }

    public void onControlUserCount(int count){
    }

    public void onSensorControlResult(int sensorId, int result){
    }

    public void onSensorControlPermissionChanged(int sensorId, boolean startOrStop) {

    }

    public void onSupportMsgEncryptTypes(List<Integer> list){
    }
}
