/*
 * Static coordinator for SDK-side camera and microphone capture driven by remote sensor requests.
 * handlerOutput takes a sensor type, an on/off state and response parameters; for a video or audio
 * type it merges them with the encode settings from setAVEncodeParams into a params bean, keeps
 * the bean and the callback in static fields, then either starts capture through AvCaptureManager
 * or asks the callback to request the runtime permission. openCamera and openMic reread that
 * stored state, so they can be called again once permission is granted or a preview view is set.
 * While the camera runs, the app's screen brightness is switched to the cloud value and restored
 * to the saved local value when it stops.
 */
package com.nortetec.base.av;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.TextureView;
import android.view.Window;

import avcapture.AvCaptureManager;
import avcapture.AvListener;

import com.baidu.armvm.av.audio.AudioParamsBean;
import com.baidu.armvm.av.camera2.Camera2ParamsBean;
import com.baidu.armvm.log.SWLog;
import com.nortetec.base.bean.AVEncodeParamsBean;
import com.nortetec.base.bean.AVResponseBean;
import com.nortetec.base.util.CommonUtils;

import java.lang.ref.WeakReference;

public class HandlerAV {
    private static final String TAG = "HandlerAV";
    /**
     * Values compared with handlerOutput's type argument: both video types drive the camera, the
     * audio type drives the microphone.
     */
    public static final int SENSOR_TYPE_FRONT_VIDEO = 199;
    public static final int SENSOR_TYPE_AUDIO = 211;
    public static final int SENSOR_TYPE_BACK_VIDEO = 212;

    /**
     * Both collection flags default to false, so handlerOutput ignores every request and returns
     * false until setSdkCollectVideo or setSdkCollectAudio enables them.
     */
    private static boolean isSdkCollectVideo = false;
    private static boolean isSdkCollectAudio = false;
    /**
     * Held weakly so the stored preview view is not kept alive here; openCamera does nothing once
     * it has been cleared or collected.
     */
    private static WeakReference<TextureView> sPreviewTextureView;
    /**
     * Set to true by an open request before the permission check, so a later openCamera or openMic
     * call after the grant can still go ahead.
     */
    private static boolean sIsOpenCamera = false;
    private static boolean sIsOpenAudio = false;
    /**
     * Kept as Object; only an AvListener instance is used to start capture or to request a
     * permission, and any other object is stored but has no effect.
     */
    private static Object sCameraIAVCallback;// CameraIAVCallback
    private static Object sMicIAVCallback;//MicCallback
    private static AVEncodeParamsBean sAvEncodeParamsBean;
    /**
     * -1 means no value has been read yet; setBright(float) ignores anything at or below
     * BRIGHT_MIN, so -1 never reaches the window.
     */
    private static float sLocalBright = -1f;//手机当前屏幕亮度值
    private static float sCloudBright = -1f;//云商亮度0-1
    /**
     * The system brightness setting is read on a 0–255 scale, and dividing by BRIGHT_MAX converts
     * it to the 0–1 scale used for the window, e.g. 125 becomes about 0.49.
     */
    private static final float BRIGHT_MAX = 255f;
    private static final float BRIGHT_MIN = 0.001f;
    private static WeakReference<Context> sContext;
    /**
     * Defaults to true; while false, handlerOutput returns false for every request and starts
     * nothing.
     */
    private static boolean hasControlPermission = true;
    private static Window sWindow;
    /**
     * The last merged camera and audio beans, kept as Object and cast back in openCamera and
     * openMic.
     */
    private static Object sCamera2ParamsBean;
    private static Object sAudioParamsBean;
    /**
     * When true, every bean built by handlerOutput has its save-data flag forced on, overriding
     * the encode settings.
     */
    private static boolean sSaveEAV;

    public static void setSaveEncodeAV(boolean saveEAV) {
        sSaveEAV = saveEAV;
    }

    /**
     * Builds a fresh bean on each call; with no encode settings stored, every field keeps the
     * Camera2ParamsBean default.
     */
    private static Object getCamera2ParamsBean() {
        Camera2ParamsBean camera2ParamsBean = new Camera2ParamsBean();
        if (sAvEncodeParamsBean != null) {
            camera2ParamsBean.width = sAvEncodeParamsBean.width;
            camera2ParamsBean.height = sAvEncodeParamsBean.height;
            camera2ParamsBean.bitrate = sAvEncodeParamsBean.videoBitrate;
            camera2ParamsBean.fps = sAvEncodeParamsBean.fps;
            camera2ParamsBean.iFrameInterval = sAvEncodeParamsBean.iFrameInterval;
            camera2ParamsBean.repeatPreviousFrameAfter = sAvEncodeParamsBean.repeatPreviousFrameAfter;
            camera2ParamsBean.isSaveVideoData = sAvEncodeParamsBean.isSaveVideoData;
        }
        return camera2ParamsBean;
    }

    /**
     * Same pattern as the camera bean: a fresh AudioParamsBean filled from the stored encode
     * settings when present.
     */
    private static Object getAudioParamsBean() {
        AudioParamsBean audioParamsBean = new AudioParamsBean();
        if (sAvEncodeParamsBean != null) {
            audioParamsBean.bitRate = sAvEncodeParamsBean.audioBitrate;
            audioParamsBean.sampleRate = sAvEncodeParamsBean.sampleRate;
            audioParamsBean.channelCount = sAvEncodeParamsBean.channelCount;
            audioParamsBean.isSaveAudioData = sAvEncodeParamsBean.isSaveAudioData;
            audioParamsBean.audioSource = sAvEncodeParamsBean.audioSource;
        }
        return audioParamsBean;
    }

    public static void setContext(Context context) {
        sContext = new WeakReference<>(context);
        AvCaptureManager.reset();
    }

    public static void setWindow(Window window) {
        sWindow = window;
    }

    public static void resume() {
        AvCaptureManager.resume();
    }

    public static void pause() {
        AvCaptureManager.pause();
    }

    /**
     * Stops capture first, then clears the stored state; the preview view, the collection flags,
     * hasControlPermission and sSaveEAV survive, and releaseView clears the view separately.
     */
    public static void release() {
        stop();
        AvCaptureManager.release();
        sCameraIAVCallback = null;
        sMicIAVCallback = null;
        sAvEncodeParamsBean = null;
        sLocalBright = -1f;
        sCloudBright = -1f;
        sIsOpenCamera = false;
        sIsOpenAudio = false;
        sContext = null;
        sWindow = null;
        sCamera2ParamsBean = null;
        sAudioParamsBean = null;
    }

    public static void releaseView() {
        sPreviewTextureView = null;
    }

    /**
     * Parses the JSON, then delegates; if parsing yields null, an open request returns false while
     * a stop request still goes ahead.
     */
    public static boolean handlerOutput(int type, int state, String responseJson, Object aVCallback) {
        AVResponseBean avResponseBean = AVResponseBean.parse(responseJson);
        return handlerOutput(type, state, avResponseBean, aVCallback);
    }

    /**
     * Returns true when the type matches an enabled collection kind and control permission is
     * held, meaning the SDK took the request; e.g. type 211 with audio collection off returns
     * false, and an open request with no parsed response also returns false.
     */
    public static boolean handlerOutput(int type, int state, AVResponseBean avResponseBean, Object aVCallback) {
        SWLog.writeInfo(TAG, "handlerOutput isSdkCollectVideo: " + isSdkCollectVideo() + ", isSdkCollectAudio: " + isSdkCollectAudio() + ", type: " + type + ", state: " + state+", hasControlPermission: "+ hasControlPermission);
        boolean res = false;
        if (type == SENSOR_TYPE_FRONT_VIDEO || type == SENSOR_TYPE_BACK_VIDEO) {
            if (isSdkCollectVideo() && hasControlPermission) {
                res = true;
                // State 0 means stop; any other value means open.
                if (state == 0) {
                    //stop capture camera
                    sCamera2ParamsBean = null;
                    sCameraIAVCallback = null;
                    AvCaptureManager.setRestartCount(0);
                    AvCaptureManager.stopCamera();
                    // Restores the brightness saved when the camera opened; if none was saved it
                    // is still -1 and setBright ignores it.
                    setBright(sLocalBright);
                    sIsOpenCamera = false;
                } else {

                    if (avResponseBean == null) {
                        SWLog.moduleInfo(12, "AVResponseBean parse fail");
                        return false;
                    }

                    // The callback and the open flag are stored before the permission check, so
                    // openCamera can use them after the user grants access.
                    sCameraIAVCallback = aVCallback;
                    sIsOpenCamera = true;
                    Camera2ParamsBean camera2ParamsBean = (Camera2ParamsBean) getCamera2ParamsBean();
                    // The response size replaces the configured size only when both sides are
                    // positive, e.g. 1280x720 replaces it while 0x720 keeps the encode settings.
                    if (avResponseBean.getWidth() > 0 && avResponseBean.getHeight() > 0) {
                        camera2ParamsBean.width = avResponseBean.getWidth();
                        camera2ParamsBean.height = avResponseBean.getHeight();
                    }
                    if (type == SENSOR_TYPE_FRONT_VIDEO) {
                        camera2ParamsBean.isFacingFront = false;
                    }
                    if (sSaveEAV) {
                        camera2ParamsBean.isSaveVideoData = true;
                    }
                    sCamera2ParamsBean = camera2ParamsBean;
                    // On Android 6.0 and above without CAMERA permission, nothing starts: the
                    // callback is asked to request the permission, handlerOutput still returns
                    // true, and openCamera must be called after the grant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&  CommonUtils.sApplication.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (sCameraIAVCallback instanceof AvListener) {
                            ((AvListener) sCameraIAVCallback).onRequestPermission(Manifest.permission.CAMERA);
                        }
                    } else {
                        openCamera();
                    }


                }
            }
        }else if (type == SENSOR_TYPE_AUDIO) {
            if (isSdkCollectAudio() && hasControlPermission) {
                res = true;
                if (state == 0) {
                    sAudioParamsBean = null;
                    sMicIAVCallback = null;
                    AvCaptureManager.stopAudio();
                    sIsOpenAudio = false;
                } else {
                    if (avResponseBean == null) {
                        SWLog.moduleInfo(12, "AVResponseBean parse fail");
                        return false;
                    }

                    sIsOpenAudio = true;
                    sMicIAVCallback = aVCallback;
                    AudioParamsBean audioParamsBean = (AudioParamsBean) getAudioParamsBean();
                    // A positive sample count from the response replaces the configured sample
                    // rate; zero or less keeps the encode setting.
                    if (avResponseBean.getSamples() > 0) {
                        audioParamsBean.sampleRate = avResponseBean.getSamples();
                    }
                    if (sSaveEAV) {
                        audioParamsBean.isSaveAudioData = true;
                    }
                    sAudioParamsBean = audioParamsBean;
                    // Same permission flow as the camera: without RECORD_AUDIO the callback is
                    // asked to request it and openMic must be called after the grant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CommonUtils.sApplication.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        if (sMicIAVCallback instanceof AvListener) {
                            ((AvListener) sMicIAVCallback).onRequestPermission(Manifest.permission.RECORD_AUDIO);
                        }
                    } else {
                        openMic();
                    }
                }
            }
        }

        return res;
    }

    public static void openMic() {
        // Starts only when an open request is pending with a stored bean and an AvListener
        // callback; otherwise the call does nothing.
        if (sIsOpenAudio && sAudioParamsBean != null && sMicIAVCallback != null && sMicIAVCallback instanceof AvListener) {
            AvListener avListener = (AvListener) sMicIAVCallback;
            AvCaptureManager.startAudio(CommonUtils.sApplication, (AudioParamsBean) sAudioParamsBean, avListener);
        }
    }

    public static void openCamera() {
        // Also needs a live preview view, so if setPreviewTextureView has not been called yet
        // nothing starts and openCamera must be called again once the view exists.
        if (sIsOpenCamera && sCamera2ParamsBean != null && sCameraIAVCallback != null && sPreviewTextureView != null && sPreviewTextureView.get() != null) {
            if (sCameraIAVCallback instanceof AvListener) {
                AvListener avListener = (AvListener) sCameraIAVCallback;
                // Saves the current system brightness and switches to the cloud brightness before
                // capture starts.
                setBright();
                AvCaptureManager.setRestartCount(0);
                AvCaptureManager.startCamera(CommonUtils.sApplication, (Camera2ParamsBean) sCamera2ParamsBean, sPreviewTextureView.get(), avListener);
            }
        }
    }

    /**
     * Stops capture but keeps the stored beans, callbacks and open flags, so a later openCamera or
     * openMic can restart the same request.
     */
    public static void stop() {
        AvCaptureManager.setRestartCount(0);
        AvCaptureManager.stopAudio();
        AvCaptureManager.stopCamera();
        AvCaptureManager.stopAudio();
    }

    public static boolean isSdkCollectVideo() {
        return isSdkCollectVideo;
    }

    public static boolean isSdkCollectAudio() {
        return isSdkCollectAudio;
    }

    public static void setSdkCollectVideo(boolean sdkCollectVideo) {
        isSdkCollectVideo = sdkCollectVideo;
    }

    public static void setSdkCollectAudio(boolean sdkCollectAudio) {
        isSdkCollectAudio = sdkCollectAudio;
    }

    public static void setPreviewTextureView(TextureView previewTextureView) {
        sPreviewTextureView = new WeakReference<>(previewTextureView);
    }

    public static void setAVEncodeParams(AVEncodeParamsBean avEncodeParamsBean) {
        sAvEncodeParamsBean = avEncodeParamsBean;
    }

    private static void setBright() {
        // Acts only when a cloud brightness above the threshold has been set and the camera is
        // open.
        if (sCloudBright > BRIGHT_MIN && sIsOpenCamera) {
            try {
                if (sContext != null && sContext.get() != null) {
                    // Converts the 0–255 system value to 0–1, e.g. 255 becomes 1.0, and keeps it
                    // so that stopping the camera can restore it.
                    float brightness = getScreenBrightness(sContext.get());
                    sLocalBright = brightness / BRIGHT_MAX;
                }
            } catch (Exception e) {
                SWLog.logException("setBright error: ", e);
            }
            SWLog.moduleInfo(12, "setBright sLocalBright: " + sLocalBright + ", sCloudBright: " + sCloudBright);
            setBright(sCloudBright);
        }
    }

    private static void setBright(float bright) {
        // Values at or below BRIGHT_MIN, including the -1 marker, leave the brightness unchanged.
        if (bright > BRIGHT_MIN) {
            SWLog.moduleInfo(12, "setAppScreenBrightness birghtessValue: " + bright);
            // The window given to setWindow takes priority; the context is used only when no
            // window is set.
            if (sWindow != null) {
                CommonUtils.setAppScreenBrightness(sWindow, bright);
            } else {
                try {
                    if (sContext != null && sContext.get() != null) {
                        CommonUtils.setAppScreenBrightness(sContext.get(), bright);
                    }
                } catch (Exception e) {
                    SWLog.logException("setBright error: ", e);
                }
            }
        }
    }

    public static void setCloudBright(float brightness) {
        // Applied at once whether or not the camera is open; openCamera later reapplies it after
        // saving the local value.
        sCloudBright = brightness;
        setBright(sCloudBright);
    }

    public static void setHasControlPermission(boolean hasControlPermission) {
        HandlerAV.hasControlPermission = hasControlPermission;
        // Revoking permission stops capture; granting it again restarts nothing until the next
        // handlerOutput, openCamera or openMic call.
        if (!hasControlPermission) {
            stop();
        }
    }

    public static float getScreenBrightness(Context context) {
        // Reads the system brightness setting, falling back to 125 when it is absent.
        return Settings.System.getFloat(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }
}
