/*
 * Reads microphone PCM in 10 ms chunks and writes each chunk unencoded, as a FrameSample, to the
 * stream. open() builds the AudioRecord, the sample metadata and the audio effects. configure()
 * clears the recording flag, so the next process() call starts recording. Each process() call
 * performs one read and write, sleeping instead when there is no recorder.
 */
package com.cylara.acsdk.media.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;

import com.cylara.acsdk.adapter.MediaAdapter;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.media.LoopRecorder;
import com.cylara.acsdk.media.MediaStream;
import com.cylara.acsdk.media.MediaUtils;
import com.cylara.acsdk.media.endpoint.StreamEndpoint;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;

public final class MicrophoneRecorder2 extends LoopRecorder {

    /**
     * Set once recording starts, and reset by configure().
     */
    private boolean recording;

    private AudioRecord audioRecord;

    private final FrameSample frameSample = new FrameSample();

    private final AudioEffects audioEffects = new AudioEffects();

    public MicrophoneRecorder2(MediaStream encoder) {
        super("MicrophoneRecorder2", 1, encoder);
    }

    @Override
    public void open() {
        MediaInfo mediaInfo = new MediaInfo().load(trackId, params);
        // Frames are tagged with codec 101 whatever value params held.
        mediaInfo.codec = 101;

        int channelConfig = mediaInfo.channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;

        int minBufferSize = AudioRecord.getMinBufferSize(mediaInfo.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);

        // 10ms 的 16 位 PCM
        int bufferSize = mediaInfo.channels * 2 * (mediaInfo.sampleRate / 100);

        frameSample.trackId = trackId;
        frameSample.type = mediaInfo.codec;
        frameSample.sampleRate = mediaInfo.sampleRate;
        frameSample.channels = mediaInfo.channels;
        frameSample.data = ByteBuffer.allocateDirect(bufferSize);

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                mediaInfo.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        // On failure the method returns with audioRecord null; start() and process() check for
        // null.
        if(audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            MediaUtils.releaseRecord(TAG, audioRecord);
            audioRecord = null;

            Log.error(TAG, "AudioRecord.getState() != AudioRecord.STATE_INITIALIZED");
            return;
        }

        audioEffects.setEchoCancelerEnabled(true);
        audioEffects.setNoiseSuppressorEnabled(true);
        audioEffects.attach(audioRecord.getAudioSessionId());

        // Audio info is published only when the stream is a StreamEndpoint.
        if (stream instanceof StreamEndpoint) {
            MediaAdapter.getInstance().setAudioInfo(mediaInfo);
        }
    }

    @Override
    public void start() {
        // The recording flag keeps repeated process() calls from restarting the recorder.
        if (audioRecord != null && !recording) {
            recording = true;
            MediaUtils.startRecording(TAG, audioRecord);
        }
    }

    @Override
    public void configure(Bundle extra) {
        super.configure(extra);
        recording = false;
        AcsConfig.nativeSetRecordType(trackId, TAG);
    }

    @Override
    public void release() {
        audioEffects.release();

        MediaUtils.stopRecording(TAG, audioRecord);
        MediaUtils.releaseRecord(TAG, audioRecord);
    }

    @Override
    public void process() {
        if (!recording) {
            start();
        }
        if (audioRecord == null) {
            // Sleeping keeps a missing recorder from spinning the loop.
            SystemClock.sleep(20);
            return;
        }

        frameSample.data.clear();
        // The ByteBuffer read leaves the position unchanged, so position and limit are set by hand
        // before writing.
        int size = audioRecord.read(frameSample.data, frameSample.data.capacity());
        // Zero bytes or a negative error code skip the write.
        if (size > 0) {
            frameSample.data.position(0).limit(size);

            stream.write(frameSample);
        }
        Thread.yield();
    }
}
