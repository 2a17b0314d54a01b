/*
 * Drives an Android camera2 capture that feeds a video encoder's input surface and, when the
 * TextureView has a surface texture, an on-screen preview as well. Calls must run
 * setStreamListener, then setupCamera, then openCamera. setupCamera picks the camera id, output
 * size and fps ranges; openCamera starts a handler thread and opens the device. The device
 * callback runs startPreview, which configures the encoder and builds a record request, then
 * creates the session whose onConfigured starts repeating requests and the encoder. stopCamera
 * tears all of this down and clears the parameters, so setupCamera must run again before the next
 * openCamera.
 */
package com.baidu.armvm.av.camera2;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;

import avcapture.AvCaptureManager;
import avcapture.CaptureState;
import avcapture.StreamListener;

import encoder.VideoEncoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * camera2 控制器.
 */
public class Camera2Controller {

    private static final String logTag = "a";

    /**
     * 视频编码器.
     */
    private VideoEncoder videoEncoder;

    /**
     * 编码器是否已启动.
     */
    private boolean encoderStarted = false;

    /**
     * texture.
     */
    private TextureView textureView;

    /**
     * 相机管理器.
     */
    private CameraManager cameraManager;

    /**
     * 选择的 相机ID.
     */
    private String cameraId;

    /**
     * 摄像头线程.
     */
    private HandlerThread cameraThread;

    /**
     * 摄像头handler.
     */
    private Handler cameraHandler;

    /**
     * 视频size.
     */
    private Size videoSize;

    /**
     * fps range.
     */
    private static Range<Integer>[] fpsRanges;

    /**
     * 编码目标surface.
     */
    private Surface encoderSurface;

    /**
     * 是否前摄.
     */
    private boolean frontCamera = false;

    /**
     * 相机状态回调.
     */
    private CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {
        // Runs on cameraHandler's thread. The device is stored first because startPreview builds
        // its request from it. startPreview gets up to three attempts, 500 ms apart, and a retry
        // happens only when it throws. The third failure goes to AvCaptureManager.handleError. The
        // sleep blocks the camera thread, and early returns inside startPreview count as success.
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            int retry = 3;
            while (retry > 0) {
                try {
                    startPreview();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    retry--;
                    if (retry == 0) {
                        AvCaptureManager.handleError(e, "startPreview");
                    } else {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }

        // Closes and drops the device; nothing in this class reopens it, so capture resumes only
        // after another setupCamera and openCamera.
        @Override
        public void onDisconnected(CameraDevice camera) {
            AvCaptureManager.log("camera onDisconnected");
            camera.close();
            cameraDevice = null;
        }

        // Same handling as a disconnect: the error code is not inspected, and the device is closed
        // and cleared.
        @Override
        public void onError(CameraDevice camera, int error) {
            AvCaptureManager.log("camera onError");
            camera.close();
            cameraDevice = null;
        }
    };

    /**
     * camera device.
     */
    private CameraDevice cameraDevice;

    /**
     * request builder.
     */
    private CaptureRequest.Builder requestBuilder;

    /**
     * capture request.
     */
    private CaptureRequest captureRequest;

    /**
     * capture session.
     */
    private CameraCaptureSession captureSession;

    /**
     * 旋转角度 map.
     */
    private static final SparseIntArray orientationMap = new SparseIntArray();

    static {
        orientationMap.append(Surface.ROTATION_0, 90);
        orientationMap.append(Surface.ROTATION_90, 0);
        orientationMap.append(Surface.ROTATION_180, 270);
        orientationMap.append(Surface.ROTATION_270, 180);
    }

    /**
     * 参数.
     */
    private Camera2ParamsBean params;

    /**
     * 数据监听.
     */
    private StreamListener streamListener;

    /**
     * 创建camera2 控制器.
     *
     * @param front       是否前摄.
     * @param textureView texture.
     */
    public Camera2Controller(boolean front, TextureView textureView) {
        // The flag is only passed to the encoder's configure call. Which physical camera is used
        // is decided in setupCamera from params.isFacingFront, not from this flag.
        this.frontCamera = front;
        this.textureView = textureView;
    }

    /**
     * 启动预览.
     */
    private void startPreview() throws CameraAccessException {
        // isRestart is true while the encoder has not been started yet. The encoder is then
        // started once the capture session is configured. An encoder that was already started keeps
        // its surface and is not started again.
        boolean isRestart = !encoderStarted;
        // The encoder is built once and reused until stopCamera nulls it. If configure throws,
        // videoEncoder stays non-null while encoderSurface stays null, so a later call skips this
        // block and stops at the null-surface check below.
        if (videoEncoder == null) {
            videoEncoder = new VideoEncoder(params);
            try {
                encoderSurface = videoEncoder.configure(videoSize, frontCamera);
                isRestart = true;
            } catch (Exception e) {
                e.printStackTrace();
                AvCaptureManager.handleError(e, "mediacodec configure exception, need change encode type");
                return;
            }
        }

        // Also catches a configure call that returned null. No request or session is created; a
        // state value is recorded and the method returns without throwing, so onOpened does not
        // retry.
        if (encoderSurface == null) {
            CaptureState.setState(3);
            return;
        }
        // The listener is read at this moment, so one set after the device opens reaches the
        // encoder only on the next startPreview.
        videoEncoder.setStreamListener(streamListener);

        // Uses the recording template, so cameraDevice must already be set by onOpened.
        requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);

        // 设置配置的fps.
        requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, chooseFpsRange(params.fps));
        // Only the encoder surface is targeted here; the preview target is added in onConfigured,
        // once the session exists.
        requestBuilder.addTarget(encoderSurface);

        createCaptureSession(isRestart);
    }

    /**
     * create capture session.
     */
    private void createCaptureSession(final boolean restart) {
        try {
            List<Surface> surfaces;
            // The preview surface is included only if the TextureView's SurfaceTexture exists
            // right now. Every target later added to the request must be one of these session
            // surfaces.
            if (textureView != null && textureView.getSurfaceTexture() != null) {
                Surface previewSurface = new Surface(textureView.getSurfaceTexture());
                surfaces = new ArrayList<>(2);
                surfaces.add(previewSurface);
                surfaces.add(encoderSurface);
            } else {
                surfaces = Collections.singletonList(encoderSurface);
            }

            // Below API 21 it returns without a session. setupCamera already refuses to run there,
            // so cameraManager stays null and openCamera never reaches this point.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }

            // Session callbacks are delivered on cameraHandler, the same thread as the device
            // callbacks.
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // 开始请求
                    try {
                        // 使用连续视频自动对焦.
                        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                        // Wraps the same SurfaceTexture that was handed to the session, so the
                        // target matches one of the configured outputs. If the texture was absent
                        // when the session was built, it is skipped here too.
                        if (textureView != null && textureView.getSurfaceTexture() != null) {
                            Surface previewSurface = new Surface(textureView.getSurfaceTexture());
                            requestBuilder.addTarget(previewSurface);
                        }

                        captureRequest = requestBuilder.build();
                        captureSession = session;
                        // 开始连续请求.
                        captureSession.setRepeatingRequest(captureRequest, null, cameraHandler);
                        // restart is true only while the encoder has never started. encoderStarted
                        // turns true only after start succeeds, so a failed start is retried on
                        // the next session.
                        if (restart) {
                            try {
                                videoEncoder.start();
                                encoderStarted = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                AvCaptureManager.handleError(e, "mediacodec start exception, need change encode type");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AvCaptureManager.handleError(e, "onConfigured");
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    try {
                        session.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AvCaptureManager.handleError(e, "onConfigureFailed");
                    }
                    // Reported even when close succeeded, so every configure failure produces
                    // exactly one error with a null exception.
                    AvCaptureManager.handleError(null, "onConfigureFailed");
                }
            }, cameraHandler);
        } catch (Exception e) {
            e.printStackTrace();
            AvCaptureManager.handleError(e, "createCaptureSession");
        }
    }

    /**
     * 选择fps.
     *
     * @param fps fps
     * @return fps
     */
    private Range<Integer> chooseFpsRange(int fps) {
        // Falls back to a fixed [fps, fps] range when the device listed no ranges or none fit.
        // Otherwise it keeps the last range, in device order, whose upper bound is at most fps.
        // Example: with ranges [15,15], [7,30], [30,30] and fps 25, only [15,15] qualifies and is
        // returned. With fps 10, none qualify and the result is [10,10].
        Range<Integer> result = new Range<>(fps, fps);
        if (fpsRanges != null && fpsRanges.length > 0) {
            List<Range<Integer>> ranges = new ArrayList<>();
            for (Range<Integer> range : fpsRanges) {
                if (range.getUpper() <= fps) {
                    ranges.add(range);
                }
            }
            if (ranges.size() > 0) {
                result = ranges.get(ranges.size() - 1);
                ranges.clear();
            }
        }
        return result;
    }

    /**
     * 选择摄像头支持的分辨率.
     *
     * @param sizes cameraParams支持的分辨率
     * @param width 需要宽度
     * @param height 需要高度
     * @return Size
     */
    private Size chooseVideoSize(Size[] sizes, int width, int height) {
        // 目前只判断宽度/高度是否大于等于配置项.
        List<Size> venderSupportSizes = new ArrayList<>();
        for (Size size : sizes) {
            AvCaptureManager.log(logTag + " getVideoSize support  resolution: "
                + size.getWidth() + " x " + size.getHeight());
            // A request with width not greater than height is treated as portrait, and its
            // dimensions are swapped against the sizes listed by the camera. Example: for
            // 720x1280, a size qualifies when it is at least 1280 wide and 720 high. Given
            // 1920x1080 and 1280x720, both qualify and the smaller area, 1280x720, wins.
            if (!(width > height)) {
                if (size.getWidth() >= height && size.getHeight() >= width) {
                    venderSupportSizes.add(size);
                }
            } else {
                if (size.getWidth() >= width && size.getHeight() >= height) {
                    venderSupportSizes.add(size);
                }
            }
        }

        if (venderSupportSizes.size() > 0) {
            // 取面积最小的.
            return Collections.min(venderSupportSizes, new Comparator<Size>() {
                @Override
                public int compare(Size a, Size b) {
                    return Long.signum(a.getWidth() * a.getHeight()
                        - b.getWidth() * b.getHeight());
                }
            });
        } else {
            // When no listed size is large enough, the first size in the device's list is used as
            // is.
            return sizes[0];
        }
    }

    /**
     * 设置编码监听.
     */
    public void setStreamListener(StreamListener listener) {
        // Must be set before openCamera, because startPreview hands it to the encoder when the
        // device opens.
        streamListener = listener;
    }

    /**
     * 启动摄像头线程.
     */
    private void startBackgroundThread() {
        // Each openCamera creates a fresh thread; stopCamera quits it and drops the handler.
        cameraThread = new HandlerThread("CameraThread");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
    }

    /**
     * 获取设置必须的参数.
     */
    public void setupCamera(CameraManager manager, Camera2ParamsBean paramsBean) {
        // 系统版本不低于21的才开启.
        if (manager == null || paramsBean == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Params are stored before the camera scan, so a failed scan still leaves them set, while
        // cameraId and cameraManager stay unset.
        params = paramsBean;
        int facing = paramsBean.isFacingFront ? CameraCharacteristics.LENS_FACING_FRONT
            : CameraCharacteristics.LENS_FACING_BACK;

        try {
            // Stops at the first camera not skipped by the facing check. Its id, size and fps
            // ranges are taken together and the method returns.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer fac = characteristics.get(CameraCharacteristics.LENS_FACING);
                // 跳过该朝向的摄像头
                if (fac != null && fac == facing) {
                    continue;
                }
                StreamConfigurationMap map = characteristics.get(
                    CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                AvCaptureManager.log(logTag + " request size : "
                    + paramsBean.width + " x " + paramsBean.height);
                // Output size is chosen from the YUV_420_888 sizes, using the width and height
                // requested in the params.
                videoSize = chooseVideoSize(map.getOutputSizes(ImageFormat.YUV_420_888),
                    paramsBean.width, paramsBean.height);

                // fpsRanges is static, so the last setupCamera on any instance decides what
                // chooseFpsRange sees.
                fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                AvCaptureManager.log(logTag + " SYNC_MAX_LATENCY_PER_FRAME_CONTROL: " + Arrays.toString(fpsRanges));
                // Both are set only when a camera was chosen; openCamera checks them and does
                // nothing otherwise.
                cameraId = id;
                cameraManager = manager;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AvCaptureManager.handleError(e, "setupCamera");
        }
    }


    /**
     * 开启摄像头.
     */
    @SuppressLint("MissingPermission")
    public void openCamera() {
        if (cameraManager == null || TextUtils.isEmpty(cameraId)) {
            return;
        }
        // The thread must exist before openCamera, because the device callbacks are delivered on
        // its handler.
        startBackgroundThread();
        try {
            cameraManager.openCamera(cameraId, deviceStateCallback, cameraHandler);
        } catch (Exception e) {
            e.printStackTrace();
            AvCaptureManager.handleError(e, "openCamera");
        }
    }

    /**
     * 停止摄像头.
     */
    public void stopCamera() {
        AvCaptureManager.log("stopCamera start mVideoEncode = " + videoEncoder);
        // The session is closed before the device, and both are closed before the encoder that
        // owns the target surface is released.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }

        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }

        // encoderStarted is reset together with the encoder, so the next startPreview builds and
        // starts a new one.
        if (videoEncoder != null) {
            videoEncoder.release();
            videoEncoder = null;
            encoderStarted = false;
        }

        if (cameraThread != null) {
            cameraThread.quit();
            cameraThread = null;
        }
        if (cameraHandler != null) {
            cameraHandler.removeCallbacksAndMessages(null);
            cameraHandler = null;
        }

        // The encoder surface is removed from the builder before the surface reference is cleared
        // below.
        if (requestBuilder != null) {
            requestBuilder.removeTarget(encoderSurface);
            requestBuilder = null;
        }

        // Clearing the manager and params makes openCamera a no-op until setupCamera runs again.
        // Clearing textureView means any later session is encoder-only.
        params = null;
        cameraManager = null;
        streamListener = null;
        encoderSurface = null;
        textureView = null;
        AvCaptureManager.log("stopCamera end mVideoEncode = " + videoEncoder);
    }
}
