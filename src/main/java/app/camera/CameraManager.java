/*
 * Opens and runs one camera preview on its own thread. run() calls initCamera, which opens the
 * front or back camera, sets NV21 format, auto focus when the camera offers it, and a preview
 * size. It then binds the TextureView's surface, starts sending frames to the given
 * PreviewCallback, and reports 0, 1 or 2 through the CameraCallback. initCamera and release are
 * synchronized on the instance, and the released flag makes an init that runs after a release
 * return 2 without opening the camera. triggerAutoFocus acts only once a preview has started.
 */
package app.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.TextureView;

import java.util.List;

import avcapture.AvCaptureManager;

/**
 * -------------------------------
 * Describe :
 * 摄像头管理类
 */
public class CameraManager extends Thread {

    private CameraCallback callback;

    private Camera camera = null;

    private Camera.PreviewCallback previewCallback;

    private TextureView textureView;

    private int cameraId;

    private int width;

    private int height;

    private boolean released = false;

    /**
     * Static, so this preview state is shared by every CameraManager instance; initCamera sets it
     * after startPreview returns and release clears it.
     */
    private static boolean previewing = false;

    /**
     * Only logs the focus outcome; no code waits on it.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            AvCaptureManager.log("CameraManageronAutoFocus success = " + success);
        }
    };

    CameraManager(TextureView textureView
            , Camera.PreviewCallback previewCallback
            , CameraCallback cameraCallback
            , int width
            , int height
            , int cameraId) {
        setName("CameraManager#" + hashCode());
        this.textureView = textureView;
        this.previewCallback = previewCallback;
        this.callback = cameraCallback;
        this.width = width;
        this.height = height;
        // 1：前置摄像头，其它均按后置摄像头(0)处理
        if (cameraId == 1) {
            this.cameraId = 1;
        } else {
            this.cameraId = 0;
        }
    }

    /**
     * 初始化相机预览
     *
     * @param previewCallback Camera.PreviewCallback
     */
    private synchronized int initCamera(Camera.PreviewCallback previewCallback) {
        if (released) {
            return 2;
        }
        // Camera.open throws when the camera cannot be opened; the exception is swallowed, camera
        // stays null, and the check below turns that into result 2.
        try {
            // 打开摄像头
            camera = Camera.open(cameraId);
        } catch (Exception e) {
        }

        if (camera == null) {
            // 摄像头被占用
            return 2;
        }
        try {
            // 初始化参数
            Camera.Parameters parameters = camera.getParameters();
            // 设置格式
            parameters.setPreviewFormat(ImageFormat.NV21);
            // 设置自动聚焦
            String focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(focusMode)) {
                parameters.setFocusMode(focusMode);
            }
            // 设置分辨率
            List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
            boolean hasSize = false;
            for (Camera.Size size : sizeList) {
                if (width == size.width && height == size.height) {
                    hasSize = true;
                    break;
                }
            }
            // The fallback is not checked against sizeList: a request for 1000x500 that the camera
            // lacks becomes 1280x720, and if setParameters then rejects it the RuntimeException
            // handler returns 1. The width and height fields are overwritten, so the log shows the
            // size actually used.
            if (!hasSize) {
                // 如果不支持当前分辨率，则设置一个默认值
                width = 1280;
                height = 720;
            }
            parameters.setPreviewSize(width, height);
            camera.setParameters(parameters);
            // 设置渲染界面
            if (textureView == null) {
                // Reached with the camera already open and configured; it stays open until
                // release() closes it.
                AvCaptureManager.log("initCamera textureView = null");
                // 没有设置界面
                return 1;
            }
            // setPreviewTexture can throw IOException, which falls to the second catch and is
            // reported; a RuntimeException from any camera call is caught first and returns 1
            // without logging.
            camera.setPreviewTexture(textureView.getSurfaceTexture());
            // 设置帧数据监听
            camera.setPreviewCallback(previewCallback);
            // 开始预览
            camera.startPreview();
            previewing = true;
            AvCaptureManager.log("CameraManagerstartPreview\uff1a" + "width=" + width + " height="
                    + height);
        } catch (RuntimeException e) {
            // 设置参数或预览失败
            return 1;
        } catch (Exception e) {
            AvCaptureManager.handleError(e, "CameraManagerinitCamera exception");
            return 1;
        }
        return 0;
    }

    /**
     * 设置闪光灯状态
     *
     * @param isOpen boolean (true: 开启，false：关闭)
     * @return boolean (true: 设置状态成功，false：无摄像头设置不了)
     */
    private boolean setTorch(boolean isOpen) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(isOpen ? Camera.Parameters.FLASH_MODE_TORCH : Camera
                    .Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            return true;
        }
        return false;
    }

    /**
     * 手动触发自动聚焦
     */
    void triggerAutoFocus() {
        // Keeps autoFocus off a camera whose preview has not started; a RuntimeException from
        // autoFocus is dropped.
        if (camera != null && previewing) {
            try {
                camera.autoFocus(autoFocusCallback);
                AvCaptureManager.log("CameraManagersetCameraAutoFocus");
            } catch (Exception e) {
            }
        }
    }

    /**
     * 释放相机
     */
    synchronized void release() {
        // Holding the instance lock means a concurrent initCamera either finishes first or runs
        // afterwards, sees released and returns 2. The preview callback is detached before
        // stopPreview so no more frames reach the recorder during teardown.
        if (camera != null) {
            // 关闭闪光灯
            try {
                // setParameters can throw RuntimeException; catching it here keeps the remaining
                // release steps running.
                setTorch(false);
            } catch (RuntimeException e) {
            }
            // 停止监听回调
            camera.setPreviewCallback(null);
            // 停止预览
            camera.stopPreview();
            previewing = false;
            // 取消聚焦
            camera.cancelAutoFocus();
            // 释放相机
            camera.release();
            camera = null;
        }
        // Set even when no camera was opened, so a later initCamera on this instance returns 2.
        released = true;
        callback = null;
        previewCallback = null;
    }

    @Override
    public void run() {
        // Thread.run does nothing here because no Runnable was passed to the constructor.
        super.run();
        int result = initCamera(previewCallback);
        // Read after initCamera, so a release() in between leaves callback null and no result is
        // reported.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
