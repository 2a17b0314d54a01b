/*
 * Bridges sensor, camera and microphone handling to a native layer. The constructor allocates a
 * native handle and sets default media preferences. initSensor and destroySensor track active
 * sensor types in a bitmask, so the native backend starts with the first type added and stops when
 * the last one is removed. sensorCallback turns open and close events into calls on the abstract
 * hooks a subclass implements, and static helpers translate between the SER_* constants and native
 * sensor type ids.
 */
package com.baidu.bac;

import com.cylara.acsdk.core.MediaInfo;

import java.nio.ByteBuffer;

/**
 * BacSensor.
 */
public abstract class BacSensor {
    public static final int SER_ACCELEROMETER = 1;
    public static final int SER_ORIENTATION = 2;
    public static final int SER_MAGNETIC_FIELD = 3;
    public static final int SER_GPS = 4;
    public static final int SER_GRAVITY = 5;
    public static final int SER_GYROSCOPE = 6;
    public static final int SER_STEPDETECTOR = 7;
    public static final int SER_AUDIO = 8;
    public static final int SER_VIDEO = 9;
    public static final int SER_STEPCOUNTER = 10;
    public static final int SER_LIGHT = 11;
    public static final int SER_PROXIMITY = 12;
    public static final int SER_PRESSURE = 13;
    public static final int SER_TEMPERATURE = 14;

    /**
     * Handle from nativeAlloc, fixed for the object's lifetime.
     */
    private final long mNativeHandle;
    /**
     * Holds the preferred fps, sample rate and channel count that sensorCallback hands to the
     * camera and microphone hooks.
     */
    private final MediaInfo mediaInfo;
    /**
     * One bit per active sensor type, with the bit index equal to the type value; for example,
     * SER_GPS (4) sets bit 1 << 4 = 16.
     */
    private int sensorMask;

    public BacSensor() {
        this.mediaInfo = new MediaInfo();
        this.mNativeHandle = nativeAlloc();
        this.sensorMask = 0;
        // Defaults are 15 fps and 16000 Hz mono until a caller overrides them through the prefer
        // methods.
        preferCameraFps(15);
        preferMicrophoneInfo(16000,1);
    }

    public void destroySensor(int sensorType) {
        // Clears the type's bit and stops the native backend only when the mask was non-zero
        // before and is zero after. Example: mask 0b1010 (types 1 and 3); destroying 3 leaves
        // 0b0010 and native stays up; destroying 1 then gives 0 and nativeDestroySensor runs.
        // Destroying a type whose bit is not set leaves the mask unchanged.
        if ((sensorMask > 0) && (sensorMask = sensorMask & ~(1 << sensorType)) == 0) {
            nativeDestroySensor();
        }
    }

    public void initSensor(int sensorType) {
        // Native init happens only on the transition from an empty mask, and the bit below is set
        // whatever nativeInitSensor returns.
        if (sensorMask == 0) {
            nativeInitSensor();
        }
        // Setting an already set bit changes nothing, so repeated initSensor calls for one type
        // are undone by a single destroySensor.
        sensorMask |= (1 << sensorType);
    }

    public void preferCameraFps(int fps) {
        this.mediaInfo.fps = fps;
    }

    public void preferMicrophoneInfo(int sampleRate, int channels) {
        this.mediaInfo.sampleRate = sampleRate;
        this.mediaInfo.channels = channels;
    }

    /**
     * When easy is true the matching open or enable hook runs, otherwise the close or disable
     * hook. The camera hook gets the reported values plus the preferred fps from mediaInfo, and
     * the microphone hook gets only the stored preferences.
     */
    public void sensorCallback(int sensor, boolean easy, int width, int height, int frameRate) {
        switch (sensor) {
            case SER_VIDEO:
                if (easy) {
                    this.cameraOnOpened(frameRate, width, height, this.mediaInfo.fps);
                } else {
                    this.cameraOnClosed();
                }
                break;
            case SER_AUDIO:
                if (easy) {
                    this.microphoneOnOpened(this.mediaInfo.sampleRate, this.mediaInfo.channels);
                } else {
                    this.microphoneOnClosed();
                }
                break;
            // Every other type, including SER_GPS, goes to the generic enable and disable hooks
            // with its raw value.
            default:
                if (easy) {
                    this.sensorOnEnable(sensor);
                } else {
                    this.sensorOnDisable(sensor);
                }
        }
    }

    private native boolean nativeInitSensor();

    private native void nativeDestroySensor();

    public native boolean nativeInitWriteVideo(MediaInfo info);

    public native boolean nativeInitWriteAudio(MediaInfo info);

    public native boolean nativeWriteSensors(int sensorType, float x, float y, float z);

    public native boolean nativeWriteVideoData(ByteBuffer data, long utcMillis);

    public native boolean nativeWriteAudioData(ByteBuffer data, long utcMillis);

    public native void nativeDestroyWriteVideo();

    public native void nativeDestroyWriteAudio();

    public abstract void cameraOnClosed();

    public abstract void microphoneOnOpened(int sampleRate, int channels);

    public abstract void microphoneOnClosed();

    public abstract void sensorOnEnable(int sensorType);

    public abstract void sensorOnDisable(int sensorType);

    public abstract void cameraOnOpened(int cameraId, int w, int h, int fps);

    private static native long nativeAlloc();

    public static native void nativeClassInit();

    /**
     * Maps a SER_* type to the native sensor type id, or -1 if unsupported.
     */
    public static int fromBacType(int sensorType) {
        // SER_GPS, SER_AUDIO, SER_VIDEO and unknown values have no case and keep -1. The two
        // numberings differ; for example, SER_ORIENTATION (2) maps to 3, while SER_MAGNETIC_FIELD
        // (3) maps to 2.
        int result = -1;

        switch (sensorType) {
            case SER_ACCELEROMETER:
                result = 1;
                break;
            case SER_ORIENTATION:
                result = 3;
                break;
            case SER_MAGNETIC_FIELD:
                result = 2;
                break;
            case SER_GRAVITY:
                result = 9;
                break;
            case SER_GYROSCOPE:
                result = 4;
                break;
            case SER_LIGHT:
                result = 5;
                break;
            case SER_PROXIMITY:
                result = 8;
                break;
            case SER_PRESSURE:
                result = 6;
                break;
            case SER_TEMPERATURE:
                result = 7;
                break;
            case SER_STEPDETECTOR:
                result = 18;
                break;
            case SER_STEPCOUNTER:
                result = 19;
                break;
        }

        return result;
    }

    /**
     * Maps a native sensor type id to a SER_* type, or -1 if unsupported.
     */
    public static int toBacType(int sensorType) {
        // Inverse of fromBacType over the same eleven pairs; for example, 18 becomes
        // SER_STEPDETECTOR (7), and any id without a case gives -1.
        int result = -1;

        switch (sensorType) {
            case 1:
                result = SER_ACCELEROMETER;
                break;
            case 2:
                result = SER_MAGNETIC_FIELD;
                break;
            case 3:
                result = SER_ORIENTATION;
                break;
            case 4:
                result = SER_GYROSCOPE;
                break;
            case 5:
                result = SER_LIGHT;
                break;
            case 6:
                result = SER_PRESSURE;
                break;
            case 7:
                result = SER_TEMPERATURE;
                break;
            case 8:
                result = SER_PROXIMITY;
                break;
            case 9:
                result = SER_GRAVITY;
                break;
            case 18:
                result = SER_STEPDETECTOR;
                break;
            case 19:
                result = SER_STEPCOUNTER;
                break;
        }

        return result;
    }
}
