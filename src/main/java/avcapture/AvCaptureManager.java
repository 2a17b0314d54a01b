/*
 * Keeps the one camera capture and the one microphone encoder as static state behind synchronized
 * methods. It remembers the camera's context, params, view and listener so that handleError can
 * rebuild the camera with the same settings. Camera start and stop publish their progress through
 * CaptureState. Pause and resume reach the audio encoder and are remembered for an encoder started
 * later.
 */
package avcapture;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.util.Log;
import android.view.TextureView;

import com.baidu.armvm.av.audio.AudioEncodeThread;
import com.baidu.armvm.av.audio.AudioParamsBean;
import com.baidu.armvm.av.camera2.Camera2Controller;
import com.baidu.armvm.av.camera2.Camera2ParamsBean;

/**
 * Runs the one camera capture and the one microphone capture that the SDK sends to the cloud
 * device. A camera error restarts the camera up to MAX_RESTART times; setRestartCount(0) re-arms
 * it for a new session.
 */
public class AvCaptureManager {
    private static final String TAG = "AvCapture";
    private static final int MAX_RESTART = 3;

    private static Camera2Controller camera;
    private static AudioEncodeThread audio;
    private static Context cameraContext;
    private static Camera2ParamsBean cameraParams;
    private static TextureView cameraView;
    private static AvListener cameraListener;
    private static int restartCount = 0;
    private static boolean paused = false;

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static synchronized void handleError(Exception e, String message) {
        Log.e(TAG, message, e);
        // With MAX_RESTART at 3, the first three errors restart the camera (count 1, 2, 3). The
        // fourth finds 3 not below 3 and marks the capture stopped with state 3 instead. An error
        // with no running camera is only logged.
        if (camera != null && cameraParams != null && restartCount < MAX_RESTART) {
            restartCount++;
            log("restart camera " + restartCount + " after: " + message);
            // These are copied to locals because stopCamera clears the stored params, view and
            // listener before startCamera needs them.
            Camera2ParamsBean params = cameraParams;
            Context context = cameraContext;
            TextureView view = cameraView;
            AvListener listener = cameraListener;
            stopCamera();
            startCamera(context, params, view, listener);
        } else if (camera != null) {
            CaptureState.setState(3);
        }
    }

    public static void setRestartCount(int count) {
        restartCount = count;
    }

    public static synchronized void startCamera(Context context, Camera2ParamsBean params, TextureView view,
                                                AvListener listener) {
        // Stopping first releases any previous camera and resets the state to 0 before the new
        // settings are stored.
        stopCamera();
        cameraContext = context;
        cameraParams = params;
        cameraView = view;
        cameraListener = listener;
        CaptureState.setState(1);
        camera = new Camera2Controller(params.isFacingFront, view);
        camera.setStreamListener(listener);
        camera.setupCamera((CameraManager) context.getSystemService(Context.CAMERA_SERVICE), params);
        camera.openCamera();
        // The state moves to 2 only if nothing changed it while the camera was opening, so an
        // error state set in the meantime is not overwritten.
        if (CaptureState.getState() == 1) {
            CaptureState.setState(2);
        }
    }

    public static synchronized void stopCamera() {
        if (camera != null) {
            camera.stopCamera();
            camera = null;
        }
        // The context stays here, so release clears it separately.
        cameraParams = null;
        cameraView = null;
        cameraListener = null;
        CaptureState.setState(0);
    }

    public static synchronized void startAudio(Context context, AudioParamsBean params, AvListener listener) {
        stopAudio();
        audio = new AudioEncodeThread(params);
        audio.setCallback(listener);
        // This applies a pause that was requested before this encoder existed.
        audio.setPaused(paused);
        audio.start();
        audio.startEncode();
    }

    public static synchronized void stopAudio() {
        if (audio != null) {
            audio.requestStop();
            audio.interrupt();
            audio.release();
            audio = null;
        }
    }

    public static synchronized void pause() {
        paused = true;
        if (audio != null) {
            audio.setPaused(true);
        }
    }

    public static synchronized void resume() {
        paused = false;
        if (audio != null) {
            audio.setPaused(false);
        }
    }

    /** Clears a previous session's state without touching the hardware. */
    public static synchronized void reset() {
        restartCount = 0;
        paused = false;
        CaptureState.setState(0);
    }

    public static synchronized void release() {
        stopCamera();
        stopAudio();
        // This also clears the restart count and the pause flag so the next session starts fresh.
        reset();
        cameraContext = null;
    }
}
