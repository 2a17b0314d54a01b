/*
 * Captures microphone audio as 16-bit PCM through an AudioRecord and feeds it into the MediaCodec
 * encoder inherited from MediaEncoder. prepare() overrides the loaded track parameters with the
 * SDK audio config before the base class prepares. createEncoder() builds the AudioRecord and
 * attaches echo cancelling and noise suppression, and startEncoder() starts recording on it. For
 * each free codec input buffer, onInputBufferAvailable() reads one chunk into the shared
 * pcmBuffer, gives a copy to any registered RecordCallback, and queues the chunk with a
 * microsecond timestamp. A second path driven by message 109 reads into the same buffer and passes
 * it to writePcm().
 */
package com.cylara.acsdk.media.record;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.os.Message;

import com.cylara.acsdk.SdkConfig;
import com.cylara.acsdk.SdkContext;
import com.cylara.acsdk.adapter.MediaAdapter;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.acsdk.core.Clock;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.media.MediaStream;
import com.cylara.acsdk.media.MediaUtils;
import com.cylara.acsdk.media.ParamHandler;
import com.cylara.acsdk.media.codec.MediaEncoder;
import com.cylara.acsdk.player.RecordCallback;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;

/**
 * 麦克风采集上报
 */
@TargetApi(21)
public final class MicrophoneRecorder extends MediaEncoder {

    private AudioRecord audioRecord;

    /**
     * Both read paths reuse this one array, so each read overwrites the previous chunk.
     */
    private byte[] pcmBuffer;
    private int bufferSize;

    private final FrameSample frameSample = new FrameSample();
    private final AudioEffects audioEffects = new AudioEffects();

    /**
     * Set or cleared only by the "setRecordCallback" parameter handler.
     */
    private RecordCallback sink;

    public MicrophoneRecorder(MediaStream stream) {
        super("MicrophoneRecorder", 1, stream);
        registerRecordCallback();
    }

    private void registerRecordCallback() {
        // Any value that is not a RecordCallback, null included, clears the sink.
        paramHandlers.put("setRecordCallback", new ParamHandler() {
            @Override
            public void apply(Object object) {
                if (object instanceof RecordCallback) {
                    sink = (RecordCallback) object;
                }
                else
                {
                    sink = null;
                }
            }
        });

    }

    @Override
    public void requestKeyFrame() {

    }

    @Override
    public void startEncoder() {
        // Keeps a second call from starting the recorder twice.
        if (started) {
            return;
        }

        super.startEncoder();

        MediaUtils.startRecording(TAG, audioRecord);
    }

    @Override
    public void stopEncoder() {
        super.stopEncoder();

        audioEffects.release();

        MediaUtils.stopRecording(TAG, audioRecord);
        MediaUtils.releaseRecord(TAG, audioRecord);
    }

    @Override
    public void prepare() {
        // Steps run in this order so that applyConfig() can rewrite params, including the codec,
        // before super.prepare() and the later createEncoder() load them again.
        AcsConfig.nativeSetRecordType(trackId, TAG);

        MediaInfo mediaInfo = new MediaInfo().load(trackId, params);

        applyConfig(mediaInfo);

        super.prepare();
    }

    // 用 SDK 的音频配置覆盖参数；不支持 OPUS 时改用备选编码
    private void applyConfig(MediaInfo mediaInfo) {
        SdkConfig.AudioConfig audioConfig = SdkContext.getInstance().getAudioConfig();
        int sampleRate = audioConfig.sampleRate;
        // A config value of zero or less keeps the value loaded from params.
        if (sampleRate > 0) {
            mediaInfo.sampleRate = sampleRate;
        }
        int channels = audioConfig.channels;
        if (channels > 0) {
            mediaInfo.channels = channels;
        }
        int bitrate = audioConfig.bitrate;
        if (bitrate > 0) {
            mediaInfo.bitrate = bitrate;
        }
        // If neither params nor config gave a positive bitrate, 16 is used.
        if (mediaInfo.bitrate <= 0) {
            mediaInfo.bitrate = 16;
        }

        int codec = MediaUtils.selectAudioCodec(mediaInfo, true);
        // The codec is replaced only when the track asks for 62 and the selection returns 61. The
        // change goes into both mediaInfo and params, so createEncoder()'s fresh load sees it.
        if (mediaInfo.codec == 62 && codec == 61) {
            mediaInfo.codec = codec;
            params.putInt("codec", codec);
            Log.info(TAG,
                    "\u4e0d\u652f\u6301OPUS\u7f16\u7801\uff0c\u5907\u9009\u65b9\u6848\uff1a" + MediaUtils.codecName(codec));
        }

        Log.info(TAG,
                "sampleRate=" + audioConfig.sampleRate + "," + mediaInfo.sampleRate + " channels=" + audioConfig.channels + ","
                + mediaInfo.channels + " bitrate=" + audioConfig.bitrate + "," + mediaInfo.bitrate);
    }

    @Override
    public boolean createEncoder() {
        MediaInfo mediaInfo = new MediaInfo().load(trackId, params);
        // A false result aborts before any buffer or AudioRecord is allocated.
        if(!onStartEncoder(mediaInfo)) {
            return false;
        }

        // A channel count of 1 gives mono, and any other count is treated as stereo.
        final int channelConfig = mediaInfo.channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;

        int minBufferSize = AudioRecord.getMinBufferSize(mediaInfo.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // Each chunk holds 1024 samples per channel at 2 bytes each: mono gives 2048 bytes, stereo
        // 4096. The AudioRecord itself gets minBufferSize instead.
        bufferSize = 1024 * mediaInfo.channels * 2;
        pcmBuffer = new byte[bufferSize];
        frameSample.data = ByteBuffer.allocateDirect(bufferSize);

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                mediaInfo.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        // On failure the recorder is released and nulled, and super.createEncoder() is skipped.
        if(audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            MediaUtils.releaseRecord(TAG, audioRecord);
            audioRecord = null;

            Log.error(TAG, "AudioRecord.getState() != AudioRecord.STATE_INITIALIZED");
            return false;
        }

        // Both effects are enabled before attaching to the record's audio session.
        audioEffects.setEchoCancelerEnabled(true);
        audioEffects.setNoiseSuppressorEnabled(true);
        audioEffects.attach(audioRecord.getAudioSessionId());

        MediaAdapter.getInstance().setAudioInfo(mediaInfo);

        return super.createEncoder();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 109 triggers a read, and the message still goes on to the base handler.
        if (msg.what == 109) {
            readAndSend();
        }

        return super.handleMessage(msg);
    }

    // 读取一帧 PCM，未暂停时继续投递下一次读取
    private void readAndSend() {
        if (stopped || !running) {
            return;
        }

        try {
            int len = audioRecord.read(pcmBuffer, 0, pcmBuffer.length);

            writePcm(pcmBuffer, len);

            // Reposting 109 keeps the read loop going; pausing, stopping or an exception ends it.
            if (!paused && !stopped) {
                postMessage(109);
            }
        } catch (Exception e) {
            Log.error(TAG, e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
        ByteBuffer buffer = codec.getInputBuffer(index);

        // A blocking read of a full chunk; a negative return is an AudioRecord error code.
        int len = audioRecord.read(pcmBuffer, 0, pcmBuffer.length);
        if (sink != null) {
            // Positions are captured before the copy so that a failure can log them next to their
            // values afterwards.
            int bufferPos = buffer.position();
            int bufferLimit = buffer.limit();
            int bufferCapacity = buffer.capacity();

            int dataPos = frameSample.data.position();
            int dataLimit = frameSample.data.limit();
            int dataCapacity = frameSample.data.capacity();

            try {
                // Exposes bytes 0..len of the PCM just read for the copy; a negative read
                // error code makes wrap() throw, which the catch below handles.
                frameSample.copyFrom(ByteBuffer.wrap(pcmBuffer, 0, len));
                sink.onRecordFrame(trackId, frameSample);
            } catch (Exception e) {
                Log.error(TAG, e.toString());
                e.printStackTrace();

                int bufferPosAfter = buffer.position();
                int bufferLimitAfter = buffer.limit();
                int bufferCapacityAfter = buffer.capacity();

                int dataPosAfter = frameSample.data.position();
                int dataLimitAfter = frameSample.data.limit();
                int dataCapacityAfter = frameSample.data.capacity();

                Log.info(TAG, "buffer=(%d,%d,%d), (%d,%d,%d)", bufferPos, bufferLimit, bufferCapacity, bufferPosAfter, bufferLimitAfter, bufferCapacityAfter);
                Log.info(TAG, "data=(%d,%d,%d), (%d,%d,%d)", dataPos, dataLimit, dataCapacity, dataPosAfter, dataLimitAfter, dataCapacityAfter);
            }
        }

        // The chunk is queued whether or not a sink exists or its copy failed.
        onQueueInputBuffer(index, buffer, pcmBuffer, len);
    }

    @Override
    public void onQueueInputBuffer(int index, ByteBuffer buffer, byte[] pcm, int len) {
        // clear() then flip() leaves the buffer holding exactly len bytes starting at 0 (none for
        // a negative read error code), and that becomes the queued size.
        buffer.clear();
        buffer.put(pcm, 0, Math.max(len, 0));
        buffer.flip();

        inputMeter.mark();

        // Clock milliseconds times 1000 give the microsecond timestamp MediaCodec expects, e.g.
        // 1500 ms becomes 1,500,000 µs.
        mediaCodec.queueInputBuffer(index, 0, buffer.limit(), Clock.currentMillis() * 1000L, 0);
    }

}
