/*
 * Plays 16-bit PCM audio by staging incoming bytes in a ring buffer and draining them into a
 * streaming AudioTrack. configure must run first. It sizes the ring to at least one second of
 * audio and sets the backlog limits. onStart then builds the track and a write buffer the size of
 * the track's minimum buffer. feed copies frame or stream sample bytes into the ring, and each
 * onProcess call moves the buffered bytes into the track, releasing only the bytes the track
 * accepted. When the backlog grows past a tenth of the ring, skipStaleFrames discards 4096 bytes
 * at a time. Muting simply stops draining.
 */
package com.cylara.acsdk.media.play;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.cylara.acsdk.core.AcsConfig;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.helper.PlayerHelper;
import com.cylara.acsdk.media.AudioTrackUtils;
import com.cylara.acsdk.media.CommandHandler;
import com.cylara.acsdk.media.ThreadedPlayer;
import com.cylara.acsdk.tools.RingBuffer;
import com.cylara.utils.Log;

public final class AudioTrackPlayer extends ThreadedPlayer {
    private AudioTrack audioTrack = null;
    private byte[] pcmBuffer = null;
    private RingBuffer rb;
    /**
     * Uptime in milliseconds after which skipStaleFrames may drop again; it starts at 0, so the
     * first oversized backlog is trimmed at once.
     */
    private long nextDropTime;
    /**
     * Backlog size in bytes that allows a drop, and the number of bytes discarded per drop; both
     * are set in configure.
     */
    private int dropThreshold, dropChunk;
    private boolean muted = false;

    public AudioTrackPlayer() {
        super("AudioTrackPlayer", 1, null);
        timeoutMs = 2000;
        registerCallbacks();
    }

    private void registerCallbacks() {
        handlers.put("setMute", new CommandHandler() {
            @Override
            public void handle(Object arg) {
                if (arg instanceof Boolean) {
                    muted = (Boolean) arg;
                }
            }
        });
    }

    @Override
    public void onStart() {
        audioTrack = createAudioTrack(mediaFormat);
        if (audioTrack != null) {
            AudioTrackUtils.play(tag, audioTrack);
        }
    }

    @Override
    public void onStop() {
        if (audioTrack != null) {
            AudioTrackUtils.stop(tag, audioTrack);
            AudioTrackUtils.release(tag, audioTrack);
            audioTrack = null;
        }
        // With the ring gone, feed returns false until configure creates a new one.
        rb = null;
        pcmBuffer = null;
    }

    @Override
    public void onProcess() {
        if (paused || muted) {
            return;
        }

        // The locals hold one snapshot for this pass, so onStop or release nulling the fields
        // midway does not change what this pass uses.
        RingBuffer ring = rb;
        AudioTrack at = audioTrack;
        byte[] buffer = pcmBuffer;
        if (ring == null || buffer == null || at == null) {
            SystemClock.sleep(20);
            return;
        }
        if (at.getPlayState() != AudioTrack.PLAYSTATE_PLAYING && !paused) {
            AudioTrackUtils.play(tag, at);
        }

        RingBuffer.Span ro = ring.readLock();
        if (ro == null) {
            SystemClock.sleep(20);
            return;
        }
        ro = skipStaleFrames(ring, ro);
        if (ro == null) {
            SystemClock.sleep(20);
            return;
        }

        int ret;
        int len = ring.read(ro, buffer, 0, buffer.length);
        // From API 23 the write returns as soon as the track is full, possibly with 0, instead of
        // blocking.
        if (Build.VERSION.SDK_INT >= 23) {
            ret = at.write(buffer, 0, len, AudioTrack.WRITE_NON_BLOCKING);
        } else {
            ret = at.write(buffer, 0, len);
        }

        // readUnlock runs only after a positive write; an error code backs off 100 ms and a full
        // track 20 ms.
        if (ret < 0) {
            Log.warn(tag, "mAudioTrack.write() = " + ret);
            SystemClock.sleep(100);
        } else if (ret == 0) {
            SystemClock.sleep(20);
        } else {
            // Shrink the span to the ret bytes the track took, so only those are consumed: with
            // firstLength 3000 and secondLength 2000, ret 3500 leaves 3000 plus 500, while ret
            // 1000 leaves 1000 plus 0.
            if (ret <= ro.firstLength) {
                ro.firstLength = ret;
                ro.secondLength = 0;
            } else {
                ret -= ro.firstLength;
                if (ret < ro.secondLength) {
                    ro.secondLength = ret;
                }
            }

            int readable = ro.length();
            // The log reports how many bytes roundDown(4) gives up compared with the span's full
            // length.
            int readable2 = ro.roundDown(4);
            if (readable2 < readable) {
                Log.info(tag, "readRounddown: " + (readable - readable2));
            }

            ring.readUnlock(ro);
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Stopping the track stops output at once; onProcess calls play again once no longer
        // paused.
        if (audioTrack != null) {
            AudioTrackUtils.stop(tag, audioTrack);
        }
    }

    @Override
    public void configure(Bundle format) {
        AcsConfig.nativeSetRenderType(streamId, AudioTrack.class.getSimpleName());

        // One second of 16-bit audio: 2 channels at 44100 Hz gives 176400 bytes, above the
        // 102400-byte floor, while mono at 8000 Hz gives 16000 and the floor is used.
        int chunkLen = format.getInt("channels") * format.getInt("sampleRate") * 2;
        int rbLen = 1024 * 100;
        rbLen = Math.max(chunkLen, rbLen);
        rb = new RingBuffer(rbLen);

        // Drops start once more than a tenth of the ring's capacity is waiting to be played.
        dropThreshold = rb.capacity() / 10;
        dropChunk = 1024 * 4;
        super.configure(format);
    }

    private AudioTrack createAudioTrack(Bundle format) {
        int channelConfig;

        int sampleRate = format.getInt("sampleRate");
        int channels = format.getInt("channels");

        // Any channel count other than 1 is played as stereo.
        if (channels == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else if (channels == 2) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        } else {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        }

        int chunkLen = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code for unsupported parameters, so 4096 bytes
        // is used instead.
        if (chunkLen <= 0) {
            Log.warn(tag, "getMinBufferSize() = " + chunkLen);
            chunkLen = 1024 * 4;
        }

        // The write buffer matches the track buffer, which caps each onProcess write at that size.
        pcmBuffer = new byte[chunkLen];
        Log.info(tag, "createAudioTrack sampleRate:%d, channels:%d", sampleRate, channels);
        return new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, chunkLen, AudioTrack.MODE_STREAM);
    }

    @Override
    public boolean feed(Object data) {
        int datalen = 0, ret = 0;
        RingBuffer ring = rb;
        if (ring == null) {
            return false;
        }

        RingBuffer.Span ro = ring.writeLock();
        if (ro == null) {
            Log.warn(tag, "rb.writeLock() = " + ro);
            return false;
        }

        // Other data types write nothing, leaving datalen and ret at 0.
        if (data instanceof FrameSample) {
            FrameSample frame = (FrameSample) data;
            datalen = frame.data.remaining();
            ret = ring.write(ro, frame.data);
        } else if (data instanceof StreamSample) {
            StreamSample pkt = (StreamSample) data;
            datalen = pkt.data.remaining();
            ret = ring.write(ro, pkt.data);
        }

        // Bytes that did not fit in the ring are lost and only logged.
        if (ret < datalen) {
            Log.info(tag, "writeDropFrame: " + (datalen - ret) + ", datalen = " + datalen);
        }

        int writable2 = ro.roundDown(4);
        if (writable2 < ret) {
            Log.info(tag, "writeRounddown: " + (ret - writable2));
        }

        // Returns true only when writeUnlock reports a positive count.
        return ring.writeUnlock(ro) > 0;
    }

    @Override
    public void release() {
        super.release();
        if (released) {
            rb = null;
            pcmBuffer = null;
            audioTrack = null;
            PlayerHelper.onReleased(tag);
        }
    }

    /**
     * 积压数据超过阈值时丢弃一段旧数据，至多每 600ms 一次
     */
    private RingBuffer.Span skipStaleFrames(RingBuffer rb, RingBuffer.Span ro) {
        int readable = ro.length();
        if (readable > dropThreshold) {
            long now = SystemClock.uptimeMillis();
            if (now > nextDropTime) {
                nextDropTime = now + 600;

                // Cut the span to dropChunk bytes: with firstLength 6000 it becomes 4096 plus 0,
                // and with firstLength 1000 it becomes 1000 plus 3096.
                if (ro.firstLength > dropChunk) {
                    ro.firstLength = dropChunk;
                    ro.secondLength = 0;
                } else {
                    ro.secondLength = dropChunk - ro.firstLength;
                }

                Log.info(tag, "readDropFrame:" + ro.length() + ", rb.readable() = " + readable);
                // Unlocking the trimmed span consumes those bytes unplayed; the fresh readLock may
                // return null, which onProcess handles by sleeping.
                rb.readUnlock(ro);
                ro = rb.readLock();
            }
        }

        return ro;
    }
}
