/*
 * Decodes audio or video stream samples through an Android MediaCodec, in either synchronous or
 * callback-driven (asynchronous) mode, and hands decoded frames to a callback. onInit chooses the
 * mode and posts message 100. The worker's message handler then runs setup (100), delayed reset
 * (103), the synchronous output drain loop (104) and release (101). Input arrives through
 * queueInput. In sync mode it dequeues codec input buffers directly; in async mode it takes buffer
 * indexes that the codec callback adds to a blocking queue. Shared state ties both sides together:
 * the flags bitmask records whether a config or key frame has been queued, and perfQueue pairs
 * each queued input's perf record, in order, with the next rendered output.
 */
package com.cylara.acsdk.media.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

import com.cylara.acsdk.adapter.AcsAdapter;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.acsdk.core.AcsCore;
import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.helper.ReleaseHelper;
import com.cylara.acsdk.helper.TraceLog;
import com.cylara.acsdk.media.CodecAttr;
import com.cylara.acsdk.media.CodecConfigurator;
import com.cylara.acsdk.media.CodecWorker;
import com.cylara.acsdk.media.PerfPool;
import com.cylara.acsdk.player.StreamPlayer;
import com.cylara.utils.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Requires API 21 because the async path uses MediaCodec.Callback, getInputBuffer(int) and
 * getOutputBuffer(int), which start at that level.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
abstract public class MediaCodecDecoder extends CodecWorker {

    public MediaCodecDecoder(String tag, int trackId, CodecAttr codecAttr) {
        super(tag, trackId, codecAttr);
        timeoutMs = 2000;
    }

    // flag bit 2: a config frame was queued, bit 1: a key frame was queued
    public boolean hasConfigFrame() {
        // Example: flags 3 makes both checks true, and flags 2 means only config data has been
        // queued. handleSetup and handleRelease reset flags to 0.
        return (flags & 2) == 2;
    }

    public boolean hasKeyFrame() {
        return (flags & 1) == 1;
    }

    public boolean shouldRender() {
        // Passed as the render argument of releaseOutputBuffer, so video buffers go to the
        // configured surface and other tracks' buffers are only returned to the codec.
        return AcsCore.isVideo(trackId);
    }

    public StreamPlayer player;

    /**
     * Set from hasMessage(103) in resetCodec. While true, both input paths return false and the
     * player is not told that rendering started.
     */
    public boolean resetting;

    /**
     * Cleared whenever a key frame is queued.
     */
    public boolean pendingKeyFrame;
    /**
     * Read from extras in onInit; it defaults to false, so the asynchronous callback path is used
     * unless the extra is set.
     */
    public boolean syncMode;
    /**
     * Ensures player.onRenderStart(true) fires once per setup; initDecoder sets it to false.
     */
    public boolean renderStarted;
    /**
     * Uptime in ms of the first key frame queued since handleSetup, which resets it to 0.
     */
    public long startTime;

    /**
     * Intentionally empty and final: the codec is started by handleSetup, which runs when onInit
     * posts message 100.
     */
    @Override
    public final void start() {
    }

    ///////////////////////////////////
    // MediaCodec
    ///////////////////////////////////

    private ByteBuffer[] outputBuffers;
    /**
     * Filled only in sync mode after startCodec succeeds; queueInputSync waits on mLock until it
     * is non-null.
     */
    private ByteBuffer[] inputBuffers;
    private final Object mLock = new Object();
    /**
     * Set by a thread waiting in queueInputSync so that handleSetup and onStop know a notify is
     * needed.
     */
    private boolean mWaitForSetup;

    public final void resetCodec() {
        resetCodec(false);
    }

    /**
     * Does nothing once released or before a codec exists. A non-forced call while a reset is
     * pending is dropped, so bursts of errors collapse into one reset.
     */
    public final void resetCodec(boolean force) {
        if (!released && mediaCodec != null) {
            if (resetting && !force) {
                Log.warn(tag, "--- already resetting ---");
                return;
            }

            Log.info(tag, "--- ACTION_RESET_CODEC ---" + force);
            // The reset runs on the handler 100 ms later, and resetting stays true while that
            // message is pending.
            sendMessageDelayed(103, 100L);
            resetting = hasMessage(103);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes: 100 setup, 103 reset, 104 drain one sync output, 101 release. Any other
        // code returns false so the caller can handle it.
        switch (msg.what) {
            // setup
            case 100:
                try {
                    if (!handleSetup()) {
                        resetCodec();
                    }
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                    resetCodec();
                }
                break;

            // reset codec
            case 103:
                try {
                    doResetCodec();
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                    // Forced because resetting is still true here, so a plain resetCodec() would
                    // be ignored and the codec would stay broken.
                    resetCodec(true);
                }
                break;

            // drain output
            case 104:
                try {
                    drainOutput(mediaCodec);
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                    resetCodec();
                }
                break;

            // release
            case 101:
                try {
                    // Release errors are only logged and no reset is scheduled.
                    handleRelease();
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                }
                break;

            default:
                return false;
        }

        return true;
    }

    abstract public boolean setup(Bundle extras);

    abstract public void doResetCodec();

    /**
     * Returns to a pre-setup state. Pending input indexes and the config/key flags are dropped so
     * the next setup must see config data again, and perf records that will never render are
     * marked stage 5 and recycled. The codec is stopped, not released.
     */
    public void handleRelease() {
        Log.info(tag, logPrefix + "[handleRelease] enter");
        inputIndexes.clear();
        configured = false;
        flags = 0;
        outputBuffers = null;
        inputBuffers = null;
        stopCodec(tag, mediaCodec);
        dropPerfQueue();
        Log.info(tag, logPrefix + "[handleRelease] leave");
    }

    @Override
    public void initDecoder() {
        if (AcsCore.isVideo(trackId)) {
            AcsStatistic.statsStreamingBegin("initDecoder");
        }

        // Up to three creation attempts, with a GC and a 1 s sleep after each failure. An
        // interrupt ends the retries early.
        for (int i = 0; i < 3; i++) {
            if (Thread.interrupted()) {
                break;
            }
            mediaCodec = createCodec(getMime());
            if (mediaCodec != null) {
                break;
            }
            try {
                Log.info(tag, " -- System.gc() --");
                System.gc();
                Thread.sleep(1000);
            } catch (Exception e) {
                //ignore
            }
        }

        // When no codec could be created, the worker is marked stopped and released, so every
        // queue path returns false.
        if (mediaCodec == null) {
            stopped = true;
            released = true;
        } else if (AcsCore.isVideo(trackId)) {
            if (player != null) {
                renderStarted = false;
                player.onRenderStart(false);
            }
        }
    }

    public final boolean configure(MediaInfo format) {
        if (!syncMode) {
            // The callback is installed before configuring, as MediaCodec requires for
            // asynchronous operation.
            setCallback(tag, mediaCodec, createCallback());
        }
        return CodecConfigurator.configure(mediaCodec, format);
    }

    public final boolean configure(Surface surface, MediaInfo format, Bundle extras) {
        if (!syncMode) {
            setCallback(tag, mediaCodec, createCallback());
        }
        return CodecConfigurator.configureWithSurface(mediaCodec, surface, format, extras);
    }

    /**
     * Called on the handler for message 100. It clears per-session state, lets the subclass set up
     * and configure, and then starts the codec. A false result makes handleMessage schedule a
     * reset.
     */
    public boolean handleSetup() {
        Log.info(tag, logPrefix + "[handleSetup] enter");
        inputIndexes.clear();
        stats.onStart();
        flags = 0;
        startTime = 0;
        boolean result = false;
        if (setup(extras)) {
            result = startCodec(tag, mediaCodec);
            if (result) {
                configured = true;
                if (AcsCore.isVideo(trackId)) {
                    AcsAdapter.getInstance().flush();
                    AcsStatistic.statsStreamingEnd("initDecoder");
                }
                // In sync mode, the buffer arrays are fetched once here and the 104 drain loop is
                // started. A queueInputSync call blocked in mLock.wait is then woken.
                if (syncMode) {
                    inputBuffers = mediaCodec.getInputBuffers();
                    outputBuffers = mediaCodec.getOutputBuffers();
                    sendMessage(104);
                    if (mWaitForSetup) {
                        synchronized (mLock) {
                            Log.info(tag, "mLock.notify()");
                            mLock.notify();
                        }
                    }
                }
            }
        }
        Log.info(tag, logPrefix + "[handleSetup] leave, result=" + result);
        return result;
    }

    @Override
    public void onDestroy() {
        // handleRelease stops the codec first, then it is released and dropped.
        handleRelease();
        PerfPool.recycle(perfQueue);
        releaseCodec(tag, mediaCodec);
        mediaCodec = null;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Wakes a sync writer stuck waiting for setup, then stops the codec.
        if (syncMode) {
            if (mWaitForSetup) {
                synchronized (mLock) {
                    mLock.notify();
                }
            }
            if (mediaCodec != null) {
                stopCodec(tag, mediaCodec);
            }

        } else if (inputIndexes.isEmpty()) {
            // wakes up a pending asynchronous input
            inputIndexes.add(-1);
        }
    }

    @Override
    public final void onInit(Bundle bundle) {
        super.onInit(bundle);
        ((Buffer) configData).position(0).limit(0);
        syncMode = extras.getBoolean("mediaCodecForceSyncMode");
        sendMessage(100);

        // Reported decode type is "MediaCodec-sync" or "MediaCodec-async".
        AcsConfig.nativeSetDecodeType(trackId, MediaCodec.class.getSimpleName() + (syncMode ? "-sync" : "-async"));

        AcsConfig.nativeSetRenderType(trackId, tag);
    }

    @Override
    public final void release() {
        // Both flags are set before the parent release, so input paths that are still running bail
        // out at their state checks.
        stopped = true;
        released = true;
        super.release();
        // Only once the parent reports the worker terminated are the codec, buffers, indexes and
        // perf records dropped.
        if (terminated) {
            mediaCodec = null;
            outputBuffers = null;
            inputBuffers = null;
            inputIndexes.clear();
            PerfPool.recycle(perfQueue);
            ReleaseHelper.onReleased(tag);
        }
    }

    public void onInputError(String step, StreamSample sample) {

    }

    ///////////////////////////////////
    // Queue data to decoder
    ///////////////////////////////////

    public boolean canQueue(StreamSample sample) {
        if (AcsCore.isAudio(trackId)) {
            return hasConfigFrame()
                    || sample.isConfig();

        } else if (AcsCore.isVideo(trackId)) {
            return hasKeyFrame()
                    || sample.isConfig()
                    || sample.isKeyFrame();
        }

        return true;
    }

    @Override
    public boolean queueInput(Object data) {
        StreamSample stream = (StreamSample) data;
        // On any failure, every pending perf record is flushed as stage 5 along with this sample's
        // record, because output can no longer be paired with input reliably.
        boolean result = syncMode ? queueInputSync(stream) : queueInputAsync(stream);
        if (!result) {
            dropPerfQueue();
            AcsAdapter.getInstance().markStage(trackId, stream.perf, 5);
        }
        return result;
    }

    public final boolean queueInputSync(StreamSample sample) {
        if (sample.isConfig()) {
            // Done before the state checks, so it happens even when the sample is then rejected.
            sample.setBuffer(configData);
        }

        if (stopped || released || resetting) {
            return false;
        }

        // Double-checked under the lock. The wait lasts at most 1 s, and a timeout or early wakeup
        // falls through to the null check below.
        if (inputBuffers == null) {
            // waits until setup has fetched the input buffers
            synchronized (mLock) {
                if (inputBuffers == null) {
                    try {
                        mWaitForSetup = true;
                        Log.info(tag, "mLock.wait()");
                        mLock.wait(1000);
                    } catch (Exception e) {
                    } finally {
                        mWaitForSetup = false;
                    }
                }
            }
        }

        if (!canQueue(sample) || inputBuffers == null) {
            onInputError("syncInputError-1:", sample);
            return false;
        }

        try {
            // The timeout is in microseconds, so this blocks for up to 2 s.
            int inputBufIndex = mediaCodec.dequeueInputBuffer(2000000);
            if (inputBufIndex >= 0) {
                // The state is checked again because a stop, release or reset may have happened
                // during the blocking dequeue.
                if (stopped || released || resetting) {
                    return false;
                }
                if (sample.isConfig()) {
                    flags |= 2;
                    Log.info(tag, logPrefix + "CONFIG_FRAME=" + sample.data.remaining());

                } else {
                    if (sample.isKeyFrame()) {
                        pendingKeyFrame = false;
                        if (startTime == 0) {
                            startTime = SystemClock.uptimeMillis();
                        }
                        flags |= 1;
                        Log.info(tag, logPrefix + "KEY_FRAME=" + sample.data.remaining());
                    }
                }

                // Sample statistics count only key and end frames.
                if (sample.isKeyFrame()
                        || sample.isEndFrame()) {
                    stats.onSample(sample);
                    stats.onFrameQueued();
                }

                ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
                // Normal path: the sample is written into the codec buffer with presentation time
                // 0, and its size is taken from inputBuffer.remaining() after setBuffer.
                if (hasConfigFrame() || sample.isConfig()) {
                    sample.setBuffer(inputBuffer);
                    recordStats(sample);
                    // This local shadows the flags field, which it leaves unchanged; it holds the
                    // MediaCodec buffer flags for this sample's subtype.
                    int flags = toBufferFlags(sample.subtype);
                    mediaCodec.queueInputBuffer(inputBufIndex, 0, inputBuffer.remaining(), 0, flags);

                } else {
                    // no config frame queued yet: inject the stored config data first
                    ((Buffer) inputBuffer).clear();
                    // Example: configData with position 0 and limit 30 is left with position 30
                    // and limit 30 after put. flip restores position 0 and limit 30 for the next
                    // injection, and capacity is 30.
                    inputBuffer.put(configData);
                    ((Buffer) configData).flip();
                    int capacity = inputBuffer.position();
                    flags |= 2;
                    Log.info(tag, logPrefix + "injectConfigFrame " + capacity);
                    mediaCodec.queueInputBuffer(inputBufIndex, 0, capacity, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                    // With bit 2 now set, the re-entry takes the normal branch and needs a fresh
                    // input buffer for the actual sample.
                    return queueInput(sample);
                }

                return true;

            } else {
                onInputError("syncInputError-2:", sample);
            }

        } catch (Exception e) {
            Log.error(tag, e.toString());
            onInputError("syncInputError-3:", sample);
        }

        return false;
    }

    /**
     * Input buffer indexes added by onInputBufferAvailable and consumed in order by
     * queueInputAsync. A -1 entry is the stop sentinel from onStop.
     */
    private final BlockingQueue<Integer> inputIndexes = new LinkedBlockingQueue<>();

    public final boolean queueInputAsync(StreamSample sample) {
        if (sample.isConfig()) {
            sample.setBuffer(configData);
        }

        if (stopped || released || resetting) {
            return false;
        }

        if (!canQueue(sample)) {
            onInputError("asyncInputError-1:", sample);
            return false;
        }

        try {
            // Waits up to 2 s for the codec to offer an input buffer. null means a timeout.
            Integer inputBufIndex = inputIndexes.poll(2000, TimeUnit.MILLISECONDS);
            if (inputBufIndex == null) {
                onInputError("asyncInputError-2:", sample);
                return false;
            }
            // A negative index is the onStop sentinel, not a codec buffer.
            if (stopped || released || resetting || inputBufIndex < 0) {
                return false;
            }

            if (sample.isConfig()) {
                flags |= 2;
                Log.info(tag, logPrefix + "CONFIG_FRAME=" + sample.data.remaining());

            } else {
                if (sample.isKeyFrame()) {
                    pendingKeyFrame = false;
                    if (startTime == 0) {
                        startTime = SystemClock.uptimeMillis();
                    }
                    flags |= 1;
                    Log.info(tag, logPrefix + "KEY_FRAME=" + sample.data.remaining());
                }
            }

            if (sample.isKeyFrame()
                    || sample.isEndFrame()) {
                stats.onSample(sample);
                stats.onFrameQueued();
            }

            ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputBufIndex);
            sample.setBuffer(inputBuffer);
            recordStats(sample);
            // This local shadows the flags field; only codec buffer flags are computed here.
            int flags = toBufferFlags(sample.subtype);
            mediaCodec.queueInputBuffer(inputBufIndex, 0, inputBuffer.remaining(), 0, flags);
            return true;

        } catch (Exception e) {
            Log.error(tag, e.toString());
            onInputError("asyncInputError-3:", sample);
        }

        return false;
    }

    public final MediaCodec.Callback createCallback() {
        // These callbacks run on the codec's callback thread, so they share flags, inputIndexes
        // and perfQueue with the thread calling queueInput.
        return new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int inputBufId) {
                try {
                    // Until a config frame is queued, each offered buffer is used for the stored
                    // config data as long as configData has bytes. Example: with 30 config bytes,
                    // the first index after start carries them and later indexes go to
                    // inputIndexes.
                    if (!hasConfigFrame() && configData.remaining() > 0) {
                        ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputBufId);
                        ((Buffer) inputBuffer).clear();
                        inputBuffer.put(configData);
                        ((Buffer) configData).flip();
                        int capacity = inputBuffer.position();
                        flags |= 2;
                        Log.info(tag, logPrefix + "injectConfigFrame " + capacity);
                        mediaCodec.queueInputBuffer(inputBufId, 0, capacity, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);

                    } else {
                        inputIndexes.add(inputBufId);
                    }

                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int outputBufId, MediaCodec.BufferInfo info) {
                try {
                    if (!released) {
                        ByteBuffer outputBuf = codec.getOutputBuffer(outputBufId);
                        stats.onFrameRendered();
                        renderOutput(outputBuf, info);
                        // The buffer is returned right after renderOutput, so the data in
                        // outputSample is valid only during callback.onFrame.
                        codec.releaseOutputBuffer(outputBufId, shouldRender());
                        // Reports the first output of a session to the player once, unless a reset
                        // is pending.
                        if (!renderStarted && !resetting && AcsCore.isVideo(trackId)) {
                            if (player != null) {
                                renderStarted = true;
                                player.onRenderStart(true);
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                Log.info(tag, logPrefix + "onError: " + e.toString());
                // A codec error only schedules a reset.
                resetCodec();
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                Log.info(tag, logPrefix + "INFO_OUTPUT_FORMAT_CHANGED: " + format);
                onFormatChanged(format);
            }
        };
    }

    ///////////////////////////////////
    // Output callback
    ///////////////////////////////////

    public final FrameSample outputSample = new FrameSample();

    /**
     * Reused by every sync drain call.
     */
    final private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    /**
     * One step of the sync output loop. It waits up to 100 ms for output and reposts message 104
     * until stopped or released. A timeout matches none of the branches and simply reposts.
     */
    public final void drainOutput(MediaCodec codec) {
        ByteBuffer outputBuf;

        int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 100000L);

        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat format = mediaCodec.getOutputFormat();
            Log.info(tag, logPrefix + "INFO_OUTPUT_FORMAT_CHANGED: " + format);
            onFormatChanged(format);

        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            // The older array API needs this refresh, or indexes would point into stale arrays.
            outputBuffers = codec.getOutputBuffers();

        } else if (outputBufferIndex >= 0) {
            // Without a usable array the buffer is still released below, but no frame is
            // delivered.
            if (!released && outputBuffers != null) {
                outputBuf = outputBuffers[outputBufferIndex];
                stats.onFrameRendered();
                renderOutput(outputBuf, bufferInfo);
            }

            codec.releaseOutputBuffer(outputBufferIndex, shouldRender());
            if (!renderStarted && !resetting && AcsCore.isVideo(trackId)) {
                if (player != null) {
                    renderStarted = true;
                    player.onRenderStart(true);
                }
            }
        }

        if (!stopped && !released) {
            sendMessage(104);
        }
    }

    /**
     * onRendered runs first, so the frame carries the perf record of its input. Example: offset 0
     * and size 4096 expose bytes 0 to 4095. A null buffer consumes only the perf record.
     */
    public void renderOutput(ByteBuffer outputBuf, MediaCodec.BufferInfo bufferInfo) {
        onRendered(outputSample);
        if (outputBuf != null) {
            ((Buffer) outputBuf).position(bufferInfo.offset).limit(bufferInfo.offset + bufferInfo.size);
            outputSample.data = outputBuf;
            callback.onFrame(outputSample);
        }
    }

    public void onFormatChanged(MediaFormat outputFormat) {
        // The track id is set before the audio check, which reads it from outputSample.
        outputSample.trackId = trackId;
        if (AcsCore.isAudio(outputSample.trackId)) {
            TraceLog.getInstance().log("audioFormat:" + outputFormat);
            applyAudioFormat(outputFormat, outputSample);

        } else if (AcsCore.isVideo(trackId)) {
            TraceLog.getInstance().log("videoFormat:" + outputFormat);
            applyVideoFormat(outputFormat, outputSample);
            mediaCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        }

        callback.onEvent("onOutputFormatChanged", outputFormat);
    }

    /**
     * Pairs work by order: the nth record offered by recordStats is the one the nth onRendered
     * poll receives.
     */
    public final Queue<AcsStatistic.AcsPerf> perfQueue = new LinkedBlockingQueue<>();

    /**
     * Empties the queue, marking each record stage 5 and returning it to the pool.
     */
    public final void dropPerfQueue() {
        Log.warn(tag, "-- dropPerfQueue --" + stopped + "," + released + "," + resetting);
        for (; ; ) {
            AcsStatistic.AcsPerf perf = perfQueue.poll();
            if (perf == null) {
                break;
            }
            AcsAdapter.getInstance().markStage(trackId, perf, 5);
            PerfPool.recycle(perf);
        }
    }

    public final void recordStats(StreamSample sample) {
        // Config data produces no frame, so its record gets stage 5 at once and is never queued.
        // Samples flagged as no-stats are skipped entirely.
        if (sample.isConfig()) {
            AcsAdapter.getInstance().markStage(trackId, sample.perf, 5);

        } else if (!sample.isNoStats()) {
            AcsStatistic.AcsPerf perf = PerfPool.obtain();
            perf.copyFrom(sample.perf);
            // Logs only perf indexes 0 to 2.
            if (perf.index < 3) {
                if (AcsCore.isAudio(perf.trackId)) {
                    TraceLog.getInstance().log("decode audio:%d, %d, %d", perf.index, perf.streamType, perf.datalen);

                } else if (AcsCore.isVideo(perf.trackId)) {
                    TraceLog.getInstance().log("decode video:%d, %d, %d", perf.index, perf.streamType, perf.datalen);
                }
            }
            AcsAdapter.getInstance().markStage(perf, 5);
            perfQueue.offer(perf);
        }
    }

    public final void onRendered(FrameSample sample) {
        // Takes the oldest pending record. If the queue is empty, the frame keeps its previous
        // perf data.
        AcsStatistic.AcsPerf perf = perfQueue.poll();
        if (perf != null) {
            // Logs only the first three rendered frames.
            if (stats.renderedCount < 3) {
                if (AcsCore.isAudio(trackId)) {
                    TraceLog.getInstance().log("play audio:%d, %d, %d", perf.index, perf.streamType, perf.datalen);

                } else if (AcsCore.isVideo(trackId)) {
                    TraceLog.getInstance().log("play video:%d, %d, %d", perf.index, perf.streamType, perf.datalen);
                }
            }
            AcsAdapter.getInstance().finishStage(trackId, perf, 6);
            sample.perf.copyFrom(perf);
            PerfPool.recycle(perf);
        }
    }
}
