/*
 * Records from a device camera through the legacy Camera API and feeds the preview frames to the
 * MediaCodec encoder set up by CodecRecorder. String commands from registerHandlers become
 * messages 104–108, which handleMessage runs on the handler thread before passing every message on
 * to the base class. prepare must run first: applyParams fixes the camera id and sizes,
 * fillMediaInfo fixes fps, bitrate and codec, and the encoder color format is chosen. setupInput
 * then opens the camera, wires the preview and YUV converter, and calls the base setup. Frames
 * flow from onPreviewFrame into the base class and come back through fillInputBuffer, which
 * converts and rotates them into codec input buffers.
 */
package com.cylara.acsdk.media.record;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.opengl.GLES11Ext;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cylara.acsdk.AcsContext;
import com.cylara.acsdk.SdkConfig;
import com.cylara.acsdk.adapter.AcsClient;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.acsdk.core.Clock;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.libyuv.LibYUV;
import com.cylara.acsdk.libyuv.YuvHelper;
import com.cylara.acsdk.media.CameraHelper;
import com.cylara.acsdk.media.CommandHandler;
import com.cylara.acsdk.media.MediaListener;
import com.cylara.acsdk.media.MediaUtils;
import com.cylara.acsdk.media.TouchData;
import com.cylara.acsdk.media.codec.CodecRecorder;
import com.cylara.acsdk.player.RecordCallback;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.Log;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Camera-backed encoder source that also handles the camera's error, preview-frame and autofocus
 * callbacks itself.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class CameraRecorder extends CodecRecorder
        implements Camera.ErrorCallback, Camera.PreviewCallback, Camera.AutoFocusCallback {

    /**
     * Creating or destroying the bound SurfaceView's surface posts message 103 to the base class
     * handler; size changes are ignored.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            sendEmptyMessage(103);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            sendEmptyMessage(103);
        }
    };

    /**
     * Converts each preview frame from the camera's preview format and size to the encoder's color
     * format and size, rotating it on the way.
     */
    private final YuvHelper yuvConverter = new YuvHelper();
    /**
     * Staging buffer, non-null only when a raw preview frame is larger than an encoder-sized
     * frame; otherwise fillInputBuffer copies straight into the codec's input buffer.
     */
    private ByteBuffer yuvBuffer;
    /**
     * Finger spacing from the previous pinch event; handleTouch compares the next spacing with it
     * to pick the zoom direction.
     */
    private float lastPinchDistance;

    private Camera camera;
    private SurfaceTexture surfaceTexture;
    private SurfaceView previewView;
    private Surface previewSurface;
    /**
     * stop releases previewSurface only when this flag is set.
     */
    private boolean ownsPreviewSurface;
    private RecordCallback recordCallback;

    private int cameraId;
    /**
     * Camera preview size after applyParams, always stored with width >= height.
     */
    private int previewWidth, previewHeight;
    /**
     * Encoder frame size, swapped to portrait when settings.portrait is set.
     */
    private int yuvWidth, yuvHeight;
    private int yuvRotation;
    private int previewFormat;
    private int colorFormat;
    private boolean autoFocusVideo;

    public CameraRecorder(MediaListener listener) {
        super("CameraRecorder", 2, listener);
        registerHandlers();
    }

    /**
     * A surface color format throws, which setupInput catches and reports as failure. With a bound
     * SurfaceView its holder is used. Otherwise a new SurfaceTexture is stored in the field, so
     * that stop can release it and setupInput picks the buffered-callback branch.
     */
    private Object createPreviewObject() {
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
            throw new RuntimeException("Unsupported operation");
        } else if (previewView != null) {
            Log.info(TAG, "[createPreviewObject] = previewView");
            return previewView.getHolder();
        } else {
            surfaceTexture = new SurfaceTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            Log.info(TAG, "[createPreviewObject] = surfaceTexture");
            return surfaceTexture;
        }
    }

    /**
     * Most handlers only post a message, so the real work runs on the handler's thread. onKey and
     * onTouch silently drop parameters of the wrong type, while bindCameraView forwards anything
     * and lets setPreviewView unbind on a non-SurfaceView. setRecordCallback stores its callback
     * at once, on the caller's thread.
     */
    private void registerHandlers() {
        CommandHandler handler;

        handler = new CommandHandler() {
            @Override
            public void handle(Object params) {
                sendEmptyMessage(105);
            }
        };
        handlers.put("reqIframe", handler);

        handler = new CommandHandler() {
            @Override
            public void handle(Object params) {
                sendMessage(Message.obtain(null, 104, params));
            }
        };
        handlers.put("bindCameraView", handler);

        handler = new CommandHandler() {
            @Override
            public void handle(Object param) {
                if (param instanceof KeyEvent) {
                    sendMessage(Message.obtain(null, 107, param));
                }
            }
        };
        handlers.put("onKey", handler);

        handler = new CommandHandler() {
            @Override
            public void handle(Object param) {
                if (param instanceof TouchData) {
                    sendMessage(Message.obtain(null, 108, param));
                }
            }
        };
        handlers.put("onTouch", handler);

        handler = new CommandHandler() {
            @Override
            public void handle(Object param) {
                if (param instanceof RecordCallback) {
                    recordCallback = (RecordCallback) param;
                }
            }
        };
        handlers.put("setRecordCallback", handler);
    }

    @Override
    public void recreateCodec() {
        // stop runs first so the camera and preview surfaces are released before the codec is
        // replaced; messages 100 and 102 are then left to the base class.
        stop();

        Log.info(TAG, "re-create MediaCodec");
        MediaUtils.releaseCodec(TAG, mediaCodec);
        mediaCodec = MediaUtils.createEncoder(getEncoderType());

        sendEmptyMessage(100);
        sendEmptyMessage(102);
    }

    @Override
    public void start() {
        // Does nothing after release.
        if (released) {
            return;
        }
        super.start();

        // Preview starts only after the base class has started.
        MediaUtils.startPreview(TAG, camera);

        RecordCallback callback = recordCallback;
        if (callback != null) {
            // The callback gets only a weak reference, so holding it does not keep the Camera
            // object reachable.
            callback.onCameraOpened(cameraId, new WeakReference<Camera>(camera));
        }

        // 需要dump码流，写到手机的路径下
        int dumpSize = AcsContext.getInstance().getSettings().dumpSize;
        if (dumpSize > 0) {
            streamDumper.open("/sdcard/Download/dump.264", 0, dumpSize);
        }
    }

    @Override
    public void stop() {
        super.stop();

        if (camera != null) {
            MediaUtils.stopPreview(TAG, camera);
            MediaUtils.releaseCamera(TAG, camera);
            camera = null;

            RecordCallback callback = recordCallback;
            if (callback != null) {
                callback.onCameraClosed(cameraId);
            }
        }
        if (ownsPreviewSurface) {
            MediaUtils.releaseSurface(TAG, previewSurface);
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        yuvBuffer = null;
    }

    @Override
    public void prepare() {
        // Order matters: applyParams sets cameraId and yuvWidth/yuvHeight, which fillMediaInfo
        // reads. fillMediaInfo may also rewrite "codec" from HEVC to AVC before the mime type is
        // read here.
        AcsConfig.nativeSetRecordType(recordId, TAG);

        applyParams(params);

        MediaInfo mediaInfo = new MediaInfo().readFrom(recordId, params);
        fillMediaInfo(mediaInfo);
        mediaInfo.writeTo(recordId, params);

        // !!! 更新 colorFormat 后再调用父类方法以初始化编码器
        String mimeType = MediaUtils.getMimeType(params.getInt("codec"));
        colorFormat = findColorFormat(mimeType);
        params.putInt("colorFormat", colorFormat);
        super.prepare();
    }

    @Override
    public boolean setupInput() {
        try {
            MediaInfo mediaInfo = new MediaInfo().readFrom(recordId, params);
            if (!validateMediaInfo(mediaInfo, params)) {
                return false;
            }

            Object previewObject = createPreviewObject();
            camera = Camera.open(cameraId);
            // Must run before the converter is configured, since the source YUV layout comes from
            // this format.
            previewFormat = findPreviewFormat(camera);

            int srcYuvFormat = YuvHelper.fromImageFormat(previewFormat);
            int dstYuvFormat = YuvHelper.fromColorFormat(colorFormat);
            yuvConverter.setSource(srcYuvFormat, previewWidth, previewHeight);
            yuvConverter.setTarget(dstYuvFormat, yuvWidth, yuvHeight);

            // front and back cameras need opposite rotation
            yuvRotation = isFrontCamera(cameraId) ? 270 : 90;

            Log.info(TAG, "YUVHelper: %s(%dx%d) -> %s(%dx%d) yuvRotation: %d",
                    LibYUV.formatName(srcYuvFormat), previewWidth, previewHeight,
                    LibYUV.formatName(dstYuvFormat), yuvWidth, yuvHeight, yuvRotation);

            Camera.Parameters cameraParams = camera.getParameters();
            cameraParams.setPreviewFormat(previewFormat);
            cameraParams.setPreviewSize(previewWidth, previewHeight);

            // the preview fps range is given in thousandths of a frame per second
            int fps = mediaInfo.fps * 1000;
            // For example, 15 fps becomes a fixed range of 15000 to 15000.
            cameraParams.setPreviewFpsRange(fps, fps);

            if (surfaceTexture != null) {
                // Only one callback buffer is queued. While onPreviewFrame holds it, the camera
                // has no buffer to fill and discards frames, so frames arrive one at a time.
                int previewBufferSize = LibYUV.frameSize(previewWidth, previewHeight);
                camera.addCallbackBuffer(new byte[previewBufferSize]);
                camera.setPreviewCallbackWithBuffer(this);
                camera.setPreviewTexture(surfaceTexture);

            } else if (previewView != null) {
                int previewBufferSize = LibYUV.frameSize(previewWidth, previewHeight);
                camera.addCallbackBuffer(new byte[previewBufferSize]);
                camera.setPreviewCallbackWithBuffer(this);
                if (previewObject instanceof SurfaceHolder) {
                    camera.setPreviewDisplay((SurfaceHolder) previewObject);
                } else if (previewObject instanceof SurfaceTexture) {
                    camera.setPreviewTexture((SurfaceTexture) previewObject);
                }

            } else if (previewObject instanceof SurfaceHolder) {
                camera.setPreviewDisplay((SurfaceHolder) previewObject);

            } else if (previewObject instanceof SurfaceTexture) {
                camera.setPreviewTexture((SurfaceTexture) previewObject);
            }

            String focusMode = CameraHelper.chooseFocusMode(camera, autoFocusVideo);
            if (!TextUtils.isEmpty(focusMode)) {
                Log.info(TAG, "camera.setFocusMode(" + focusMode + ")");
                cameraParams.setFocusMode(focusMode);
            }
            // Preview format, size, fps range and focus mode are all sent in this single
            // setParameters call.
            camera.setParameters(cameraParams);

            camera.setErrorCallback(this);

            int cameraRotation = CameraHelper.getDisplayOrientation(ContextHolder.getContext(), cameraId);
            // This sets only the on-screen orientation; encoded frames are rotated separately
            // through yuvRotation.
            camera.setDisplayOrientation(cameraRotation);

            AcsClient acsClient = AcsClient.getInstance();
            acsClient.setCameraInfo(cameraId, mediaInfo);

            // Camera set-up is done first, so the base class sees a fully configured camera.
            return super.setupInput();

        } catch (Exception e) {
            Log.info(TAG, e.toString());
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void release() {
        super.release();
        setPreviewView((View) null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 104: // bind preview view
                setPreviewView((View) msg.obj);
                break;
            case 105: // request key frame
                requestKeyFrame();
                break;
            case 106: // pause / resume
                applyPaused(msg.arg1 != 0);
                break;
            case 107: // key event
                handleKey((KeyEvent) msg.obj);
                break;
            case 108: // touch event
                handleTouch((TouchData) msg.obj);
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Camera.Parameters cameraParams = camera.getParameters();
        cameraParams.setFocusMode(autoFocusVideo ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO : Camera.Parameters.FOCUS_MODE_MACRO);
        camera.setParameters(cameraParams);
        Log.info(TAG, "onAutoFocus=" + success + ", currentFocusMode=" + cameraParams.getFocusMode());
    }

    @Override
    public void onError(int error, Camera camera) {
        Log.error(TAG, "[Camera.onError] error=" + error);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            if (!stopped) {
                if (yuvEnabled) {
                    offerYuvFrame(data, data.length);
                } else {
                    offerFrame(data, data.length);
                }
            }
            camera.addCallbackBuffer(data);

        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Pausing stops the preview and flushes pending encoder work. Resuming posts message 103 to
     * the base handler 100 ms later.
     */
    private void applyPaused(boolean paused) {
        if (camera == null) {
            return;
        }
        if (paused) {
            MediaUtils.stopPreview(TAG, camera);
            MediaUtils.flushCodec(TAG, mediaCodec);
        } else {
            // restart the camera after 100 ms
            sendMessageDelayed(103, 100L);
        }
    }

    @Override
    public void setPaused(boolean paused) {
        if (isPaused != paused) {
            super.setPaused(paused);
            sendMessage(Message.obtain(null, 106, paused ? 1 : 0, 0));
        }
    }

    /**
     * Settings override the requested size per camera facing. For example, a request of 1280x720
     * with portrait set gives a preview of 1280x720 before preferPreviewSize and an encoder size
     * of 720x1280. The encoder size comes from the requested or override size, not from the size
     * the camera adjusted to. If the camera picks 1920x1080, its frame is larger than the 720x1280
     * one, so a direct staging buffer of preview-frame size is allocated.
     */
    private void applyParams(Bundle params) {
        cameraId = CameraHelper.preferCameraId(params.getInt("cameraId"));
        Log.info(TAG, "preferCameraId(" + params.getInt("cameraId") + ") = " + cameraId);
        // The resolved id is written back, so later readers of params see the camera actually
        // used.
        params.putInt("cameraId", cameraId);

        int previewSizeX = params.getInt("width");
        int previewSizeY = params.getInt("height");

        SdkConfig.Settings settings = AcsContext.getInstance().getSettings();
        if (isFrontCamera(cameraId)) {
            if (settings.frontPreviewSize.x > 0 && settings.frontPreviewSize.y > 0) {
                Log.info(TAG, "frontPreviewSize=" + settings.frontPreviewSize.x + "," + settings.frontPreviewSize.y);
                previewSizeX = settings.frontPreviewSize.x;
                previewSizeY = settings.frontPreviewSize.y;
            }
        } else {
            if (settings.backPreviewSize.x > 0 && settings.backPreviewSize.y > 0) {
                Log.info(TAG, "backPreviewSize=" + settings.backPreviewSize.x + "," + settings.backPreviewSize.y);
                previewSizeX = settings.backPreviewSize.x;
                previewSizeY = settings.backPreviewSize.y;
            }
        }
        autoFocusVideo = settings.continuousVideoFocus;
        previewWidth = Math.max(previewSizeX, previewSizeY);
        previewHeight = Math.min(previewSizeX, previewSizeY);

        int[] ret = CameraHelper.preferPreviewSize(cameraId, previewWidth, previewHeight);
        Log.info(TAG, "preferPreviewSize(%dx%d) = %dx%d", previewWidth, previewHeight, ret[0], ret[1]);
        previewWidth = ret[0];
        previewHeight = ret[1];

        yuvWidth = settings.portrait ? Math.min(previewSizeX, previewSizeY) : Math.max(previewSizeX, previewSizeY);
        yuvHeight = settings.portrait ? Math.max(previewSizeX, previewSizeY) : Math.min(previewSizeX, previewSizeY);

        int previewFrameSize = LibYUV.frameSize(previewWidth, previewHeight);
        int yuvFrameSize = LibYUV.frameSize(yuvWidth, yuvHeight);
        yuvBuffer = (previewFrameSize > yuvFrameSize) ? ByteBuffer.allocateDirect(previewFrameSize) : null;

        Log.info(TAG, "i1=" + previewFrameSize + ", i2=" + yuvFrameSize + ", yuvBuffer=" + yuvBuffer);
    }

    @Override
    public void onInputBufferReady(MediaCodec mediaCodec, int index) {
        pendingInputs.add(index);
    }

    @Override
    public void fillInputBuffer(int index, ByteBuffer inputBuffer, byte[] array, int size) {
        ByteBuffer inBuffer = (yuvBuffer != null) ? yuvBuffer : inputBuffer;
        inBuffer.clear();
        inBuffer.put(array, 0, size).flip();

        yuvConverter.convert(inBuffer, inputBuffer, yuvRotation);

        frameGate.tick();
        mediaCodec.queueInputBuffer(index, 0, inputBuffer.limit(), Clock.uptimeMillis() * 1000L, 0);
    }

    /**
     * Binding a different SurfaceView first unbinds the old one through the recursive null call,
     * then registers the surface callback and posts 103. Rebinding the same view does nothing;
     * null or any other View only unbinds.
     */
    private void setPreviewView(View view) {
        if (view instanceof SurfaceView) {
            if (view != previewView) {
                setPreviewView((View) null);

                previewView = (SurfaceView) view;
                previewView.getHolder().addCallback(surfaceCallback);

                sendEmptyMessage(103);
            }
        } else if (previewView != null) {
            previewView.getHolder().removeCallback(surfaceCallback);
            previewView = null;
        }
    }

    /**
     * Returns whichever of YV12 or NV21 comes first in the camera's own list. If neither is
     * supported it throws, and setupInput turns that into false.
     */
    private static int findPreviewFormat(Camera camera) {
        List<Integer> formats = camera.getParameters().getSupportedPreviewFormats();
        for (Integer result : formats) {
            if (result == ImageFormat.YV12 || result == ImageFormat.NV21) {
                return result;
            }
        }
        throw new RuntimeException("Preview format not found");
    }

    /**
     * Other key codes are ignored.
     */
    private void handleKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // custom zoom in / zoom out key codes
        if (keyCode == 1000) {
            CameraHelper.zoom(camera, true);

        } else if (keyCode == 1001) {
            CameraHelper.zoom(camera, false);
        }
    }

    /**
     * Back camera only. A single pointer cancels any focus in progress, sets a focus area at the
     * touch point and starts autofocus. Two or more pointers pinch-zoom one step per move event;
     * for example, spacing going from 200 to 230 zooms in. The touch data is recycled in the
     * finally block.
     */
    private void handleTouch(TouchData touchEvent) {
        if (isFrontCamera(cameraId)) {
            return;
        }
        try {
            if (touchEvent.event.getPointerCount() == 1) {
                camera.cancelAutoFocus();

                Camera.Parameters cameraParams = camera.getParameters();
                camera.setParameters(CameraHelper.applyFocusArea(touchEvent.view, touchEvent.event, cameraParams));

                camera.autoFocus(this);

            } else {
                float currentDistance;
                switch (touchEvent.event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        lastPinchDistance = CameraHelper.getFingerSpacing(touchEvent.event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentDistance = CameraHelper.getFingerSpacing(touchEvent.event);
                        if (currentDistance > lastPinchDistance) {
                            CameraHelper.zoom(camera, true);
                        } else if (currentDistance < lastPinchDistance) {
                            CameraHelper.zoom(camera, false);
                        }
                        lastPinchDistance = currentDistance;
                        break;
                }
            }

        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();

        } finally {
            touchEvent.recycle();
        }
    }

    /**
     * Settings override stream values, then defaults apply: 15 fps, bitrate 1200 and I-frame
     * interval 3. The fps is then adjusted to what the camera prefers. Width and height come from
     * the encoder size, so applyParams must already have run.
     */
    private void fillMediaInfo(MediaInfo mediaInfo) {
        SdkConfig.Settings settings = AcsContext.getInstance().getSettings();
        if (settings.fps > 0) {
            mediaInfo.fps = settings.fps;
        }
        if (mediaInfo.fps <= 0) {
            mediaInfo.fps = 15;
        }
        mediaInfo.fps = CameraHelper.preferFps(cameraId, mediaInfo.fps);

        if (settings.bitrate > 0) {
            mediaInfo.bitrate = settings.bitrate;
        }
        if (mediaInfo.bitrate <= 0) {
            mediaInfo.bitrate = 1200;
        }
        if (mediaInfo.iframeInterval <= 0) {
            mediaInfo.iframeInterval = 3;
        }
        mediaInfo.width = yuvWidth;
        mediaInfo.height = yuvHeight;
        int codec = MediaUtils.selectCodec(mediaInfo, true);
        // fall back from HEVC (32) to AVC (31)
        if ((mediaInfo.codec == 32) && (codec == 31)) {
            // Writing back to params makes prepare build the mime type and color format for the
            // fallback codec.
            params.putInt("codec", mediaInfo.codec = codec);
            Log.info(TAG, "不支持HEVC编码，备选方案：" + MediaUtils.getMimeType(codec));
        }
    }

    /**
     * Compares the id itself with the facing constant, so only camera id 1 counts as front.
     */
    private static boolean isFrontCamera(int cameraId) {
        return (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT);
    }
}
