/*
 * Carries media frames and virtual-device events between Java and a native shared-buffer library.
 * A caller connects to a virtual device (kVirCamera or kVirMicrophone), pushes frames with
 * pushFrame, and disconnects. NV12 and I420 frames are converted to NV21 before nativePushFrame
 * sees them, and other frame types pass through unchanged. Native code reports device open and
 * close through onNotifyCallback, which dispatches to the hook methods, and those hooks are empty
 * here.
 */
package com.tencent.sbc;

import android.content.Context;
import android.os.Build;

import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.libyuv.LibYUV;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

public class SharedBufferClient {

    public static final int kVirCamera = 0;
    public static final int kVirMicrophone = 1;

    /**
     * Final and set to 0 by the constructor; no Java code here assigns it any other value.
     */
    private final long mNativeHandle;
    /**
     * Holds the NV21 output for I420 frames and is reused across pushes; disconnect drops it so
     * the next I420 frame allocates a new one.
     */
    private ByteBuffer nv21Buffer;

    private native boolean nativeConnect(int virtualDevice);
    public native int nativeGetVirDeviceStatus();
    public native int nativeGetVirDeviceInfo(MediaInfo vCameraInfo);
    private native void nativeDisconnect();
    private native int nativePushFrame(FrameSample frame);
    public static native void nativeClassInit();

    public static void addDummyLibIf(Context context, List<String> files) {
        if (!SharedBufferClient.available(context)) {
            // The entry is built from Build.CPU_ABI, for example
            // "arm64-v8a/libsharedbufferclient.sbc.so", and is added only when the system copy is
            // absent.
            files.add(Build.CPU_ABI + "/libsharedbufferclient.sbc.so");
        }
    }

    public static boolean available(Context context) {
        // Only the fixed /system/lib64 path is checked; the context argument is not consulted.
        return new File("/system/lib64/libsharedbufferclient.sbc.so").exists();
    }

    public SharedBufferClient() {
        mNativeHandle = 0;
    }

    public boolean connect(int virtualDevice) {
        return nativeConnect(virtualDevice);
    }

    public void disconnect() {
        nv21Buffer = null;
        nativeDisconnect();
    }

    public void cameraOnOpened(int facing, int width, int height, int fps) {
    }

    public void cameraOnClosed() {
    }

    public void microphoneOnOpened(int sampleRateInHz, int numOfChannels) {
    }

    public void microphoneOnClosed() {
    }

    public int pushFrame(FrameSample frame) {
        // 107: NV12 frame, converted to NV21 in place
        if (frame.type == 107) {
            // The conversion overwrites frame.data in place, so the caller's buffer holds NV21
            // after this call.
            LibYUV.NV12ToNV21(frame.data, frame.planeWidth, frame.width, frame.height);
            return nativePushFrame(frame);
        } else if (frame.type == 106) {
            // 106: I420 frame, converted into a separate NV21 buffer
            if (nv21Buffer == null || nv21Buffer.capacity() < frame.data.capacity()) {
                // Allocated from the frame's capacity and reused; reallocated when a later frame
                // has more data than this.
                nv21Buffer = ByteBuffer.allocateDirect(frame.data.capacity());
            }
            // Offset of the Y plane inside nv21Buffer.
            int dstY = 0;
            LibYUV.I420ToNV21(frame.data, frame.planeWidth, nv21Buffer, dstY, frame.width, frame.height);
            // The caller's buffer is saved so that the finally block restores frame.data even if
            // the native push throws.
            ByteBuffer origin = frame.data;
            try {
                frame.data = nv21Buffer;
                return nativePushFrame(frame);
            } finally {
                frame.data = origin;
            }
        } else {
            return nativePushFrame(frame);
        }
    }

    /**
     * Events 1 and 2 both open the camera, with facing 0 or 1 and params read as width, height and
     * fps. For the microphone, params are the sample rate and channel count. Unknown types or
     * events are ignored.
     */
    public void onNotifyCallback(int type, int event, int param1, int param2, int param3){
        if (type == kVirCamera) {
            if (event == 0) {
                cameraOnClosed();
            } else if (event == 1) {
                cameraOnOpened(0, param1, param2, param3);
            } else if (event == 2) {
                cameraOnOpened(1, param1, param2, param3);
            }
        } else if (type == kVirMicrophone) {
            if (event == 0) {
                microphoneOnClosed();
            } else if (event == 1) {
                microphoneOnOpened(param1, param2);
            }
        }
    }
}
