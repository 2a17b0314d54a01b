/*
 * Holds one process-wide recorder that links camera preview to video encoding. start() launches a
 * CameraManager thread for the preview and then a VideoRecorder thread. Each NV21 preview frame
 * passes through previewCallback into the recorder's queue, where it is encoded and handed to the
 * StreamListener. Size, fps, camera id and camera callback change only while no recording runs,
 * and reset() stops both parts and restores the default size and frame rate.
 */
package app.camera;

import android.hardware.Camera;
import android.view.TextureView;

import avcapture.AvCaptureManager;
import avcapture.StreamListener;

/**
 * -------------------------------
 * Describe :
 * 摄像头录制类
 */
public class CameraRecorder {

    /*
     * 单例实现
     */
    private CameraRecorder() {

    }

    /**
     * The holder class loads on the first call, so the instance is created lazily, and JVM class
     * initialization makes that creation happen once.
     */
    public static CameraRecorder getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static CameraRecorder instance = new CameraRecorder();
    }

    /*
     * 编码数据回调接口
     */
    private StreamListener listener;

    /*
     * 录制线程
     */
    private VideoRecorder recorder = null;

    /*
     * 摄像头管理
     */
    private CameraManager cameraManager = null;

    /*
     * 摄像头回调
     */
    private CameraCallback cameraCallback = null;

    /*
     * 摄像头序号
     */
    private int cameraId = 0;

    /*
     * 录制的宽分辨率
     */
    private int width = 1280;

    /*
     * 录制的高分辨率
     */
    private int height = 720;

    /*
     * 视频帧数
     */
    private int fps = 20;

    /*
     * 摄像头回调
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            if (bytes != null) {
                AvCaptureManager.logDebug("onPreviewFrame data：" + bytes.length + ", thread:" +
                        Thread.currentThread().getName());
            }
            // Frames that arrive before startRecorder assigns recorder, or after stopRecorder
            // clears it, are dropped.
            if (recorder != null) {
                recorder.addFrame(bytes);
            }
        }
    };

    /**
     * 开启摄像头
     *
     * @param textureView TextureView
     */
    private boolean startCamera(TextureView textureView) {
        // onStart fires here on the caller's thread; onResult comes later from the CameraManager
        // thread.
        if (cameraCallback != null) {
            cameraCallback.onStart();
        }
        boolean res = false;
        try {
            // If a manager from an earlier start is still held, start() throws
            // IllegalThreadStateException because a Thread runs once; the handler below logs it
            // and the method returns false.
            if (cameraManager == null) {
                cameraManager = new CameraManager(textureView, previewCallback, cameraCallback, width, height, cameraId);
            }
            // Returns as soon as the thread starts, so true here does not mean the camera opened;
            // that outcome arrives only through cameraCallback.onResult.
            cameraManager.start();
            res = true;
        } catch (Exception e) {
            AvCaptureManager.handleError(e, "initCamera exception:");
        } catch (Error e) {
            AvCaptureManager.log("initCamera error:" + e.getMessage());
        }
        return res;
    }

    /**
     * 开始编码视频
     */
    private boolean startRecorder() {
        boolean res = false;
        try {
            // The VideoRecorder constructor already configures and starts the codec, so the
            // recording flag is normally set before start() begins its loop.
            recorder = new VideoRecorder(width, height, fps, listener);
            recorder.start();
            res = true;
        } catch (Exception e) {
            AvCaptureManager.handleError(e, "startRecorder exception:");
        } catch (Error e) {
            AvCaptureManager.log("initCamera error:" + e.getMessage());
        }
        return res;
    }

    /**
     * 停止摄像头画面
     */
    private void stopCamera() {
        if (cameraManager != null) {
            try {
                cameraManager.release();
            } catch (Exception e) {
                AvCaptureManager.handleError(e, "stopCamera exception");
            }
        }
        cameraManager = null;
    }

    /**
     * 停止视频编码
     */
    private void stopRecorder() {
        // shutdown runs only while recording, but the recorder reference is dropped either way.
        // cameraCallback is also cleared, so the next start needs setCameraCallback again.
        if (recorder != null && recorder.isRecording()) {
            try {
                recorder.shutdown();
            } catch (Exception e) {
                AvCaptureManager.handleError(e, "stopRecorder exception");
            }
        }
        cameraCallback = null;
        recorder = null;
    }

    /**
     * 触发自动聚焦
     */
    public void autoFocus() {
        if (cameraManager != null) {
            cameraManager.triggerAutoFocus();
        }
    }


    /**
     * 设置数据存储回调接口
     *
     * @param listener StreamListener
     */
    public CameraRecorder setListener(StreamListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置摄像头回调接口
     *
     * @param callback CameraCallback
     */
    public CameraRecorder setCameraCallback(CameraCallback callback) {
        // Like the other setters, returns this for chaining and ignores the new value while a
        // recording is active.
        if (recorder != null && recorder.isRecording()) {
            return this;
        }
        this.cameraCallback = callback;
        return this;
    }

    /**
     * 设置摄像头序号
     *
     * @param id int 1：前置摄像头，其它：后置摄像头
     */
    public CameraRecorder setCameraId(int id) {
        if (recorder != null && recorder.isRecording()) {
            return this;
        }

        this.cameraId = id;
        return this;
    }

    /**
     * 设置摄像头帧率
     *
     * @param fps int
     */
    public CameraRecorder setFps(int fps) {
        if (recorder != null && recorder.isRecording()) {
            return this;
        }
        this.fps = fps;
        return this;
    }

    /**
     * 设置视频宽高
     *
     * @param width int
     * @param height int
     */
    public CameraRecorder setSize(int width, int height) {
        if (recorder != null && recorder.isRecording()) {
            return this;
        }
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * 开始录制
     *
     * @param textureView TextureView
     * @return 是否启动成功
     */
    public boolean start(TextureView textureView) {

        if (recorder != null && recorder.isRecording()) {
            // 已经在录制中
            return false;
        }

        if (textureView == null) {
            // 没有设置界面
            return false;
        }
        // Short-circuit: the recorder is created only if the camera thread started. A failed
        // startRecorder leaves the camera thread and preview running until reset().
        return startCamera(textureView) && startRecorder();
    }

    /**
     * 重置数据
     */
    public void reset() {
        // The camera stops first so no more frames are queued. cameraId and listener keep their
        // values; only size and fps return to defaults.
        stopCamera();
        stopRecorder();
        width = 1280;
        height = 720;
        fps = 20;
    }
}
