package com.nortetec.base.bean;

import android.media.MediaRecorder;

/**
 * Encode settings for the camera and microphone the SDK sends to the cloud device.
 */
public class AVEncodeParamsBean {
    /**
     * The defaults are 1280x720 at 30 fps, with 44,100 Hz two-channel audio at 64,000.
     */
    public int width = 1280;
    public int height = 720;
    /**
     * 2 * 1024 * 1024 = 2,097,152.
     */
    public int videoBitrate = 2 * 1024 * 1024;
    public int fps = 30;
    public int iFrameInterval = 1;
    public long repeatPreviousFrameAfter = 0;
    public boolean isSaveVideoData = false;
    public int audioBitrate = 64000;
    public int sampleRate = 44100;
    public int channelCount = 2;
    public int audioSource = MediaRecorder.AudioSource.MIC;
    public boolean isSaveAudioData = false;
}
