package com.baidu.armvm.av.audio;

import android.media.MediaRecorder;

/**
 * Microphone capture settings. The defaults apply when the SDK was given no encode parameters.
 */
public class AudioParamsBean {
    public int audioSource = MediaRecorder.AudioSource.MIC;
    /**
     * Sample rate in Hz; channelCount 2 records stereo.
     */
    public int sampleRate = 44100;
    public int channelCount = 2;
    public int bitRate = 64000;
    public boolean isSaveAudioData = false;
}
