/*
 * Wraps an Android MediaCodec encoder for one CodecWorker track and turns its output into
 * StreamSample packets sent through the StreamPlayer. Work runs through posted message codes: init
 * posts configure, start posts start, and stop, resource release and sync-mode draining each have
 * their own code. In async mode the codec callback hands free input indices to the subclass and
 * output buffers to onOutputData. In sync mode drainOutput polls the codec and reposts itself
 * until input or output is stopped. The output paths share configBuffer and configSent, so the
 * codec config frame reaches the player before any data frame is sent.
 */
package com.cylara.acsdk.media.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Message;

import com.cylara.acsdk.adapter.StatisticAdapter;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.Clock;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.helper.CodecRegistry;
import com.cylara.acsdk.media.CodecConfigurator;
import com.cylara.acsdk.media.CodecWorker;
import com.cylara.acsdk.media.StreamPlayer;
import com.cylara.utils.DataDumper;
import com.cylara.utils.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@TargetApi(21)
public abstract class MediaCodecEncoder extends CodecWorker {
    /**
     * A single sample object is reset and refilled for each config and data packet rather than
     * allocated per frame.
     */
    public final StreamSample streamSample = new StreamSample();
    public final DataDumper dumper = new DataDumper();
    /**
     * Input buffer indices waiting to be filled; submitPending takes them one at a time, and
     * configure, doStop and owned cleanup clear them.
     */
    public final BlockingQueue<Integer> inputIndices = new LinkedBlockingQueue<>();
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public ByteBuffer[] inputBuffers;
    public ByteBuffer[] outputBuffers;
    /**
     * Read from the mediaCodecForceSyncMode parameter in init; true selects polling with dequeue
     * calls, false registers a MediaCodec.Callback.
     */
    public boolean syncMode;
    /**
     * Holds the result of the last config send; while false, each data frame is replaced by a
     * resend of the stored config.
     */
    public boolean configSent;
    /**
     * Created fresh on each start and used by fillPerf to turn presentation times into ticks.
     */
    public Clock clock;

    public MediaCodecEncoder(String tag, int trackId, StreamPlayer player) {
        super(tag, trackId, player);
        timeout = 2000;
        streamSample.trackId = this.trackId;
    }

    // Accessors used by the codec callback.
    public static StreamPlayer getPlayer(MediaCodecEncoder encoder) {
        return encoder.player;
    }

    public static boolean isInputStopped(MediaCodecEncoder encoder) {
        return encoder.inputStopped;
    }

    /**
     * Returns the same inputStopped flag as isInputStopped, so output delivery in the callback
     * also halts once input is stopped.
     */
    public static boolean isInputStoppedForOutput(MediaCodecEncoder encoder) {
        return encoder.inputStopped;
    }

    @Override
    public void createCodec() {
        codec = CodecWorker.createEncoder(getMimeType());
    }

    @Override
    public void init(Bundle params) {
        super.init(params);
        // Bundle.getBoolean yields false when the key is absent, so async mode is the default.
        syncMode = this.params.getBoolean("mediaCodecForceSyncMode");
        // Configuration is posted rather than called here, so it runs through handleMessage's
        // error logging after super.init has stored params.
        postMessage(100);
        // Reports the chosen mode to native code as MediaCodec-sync or MediaCodec-async.
        AcsConfig.nativeSetEncodeType(trackId, MediaCodec.class.getSimpleName() + (syncMode ? "-sync" : "-async"));
    }

    public void doStart() {
        running = true;
        frameQueue.reset();
        clock = Clock.create();
        CodecWorker.startCodec(tag, codec);
        // In sync mode the buffer arrays are captured once after start, and posting 110 begins the
        // drainOutput loop; code 109 has no case in this class, so handleMessage returns false for
        // it.
        if (syncMode) {
            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers();
            postMessage(109);
            postMessage(110);
        }
    }

    public void doStop() {
        running = false;
        // Raising both flags ends the drainOutput repost loop and makes the callbacks skip further
        // buffers.
        outputStopped = true;
        inputStopped = true;
        ((Buffer) configBuffer).position(0).limit(0);

        // The stored config frame is emptied and pending indices are dropped, so nothing from this
        // session is resent or reused after a restart.
        inputIndices.clear();

        CodecWorker.stopCodec(tag, codec);
        outputBuffers = null;
        inputBuffers = null;
    }

    // 100: configure, 101: stop, 102: start, 103: release resources, 110: drain output (sync mode)
    @Override
    public boolean handleMessage(Message message) {
        // Each handled code catches and logs its own exception so one failing step does not escape
        // the handler; unknown codes return false.
        switch (message.what) {
            case 100:
                try {
                    configure();
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                }
                break;
            case 102:
                try {
                    doStart();
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                }
                break;
            case 101:
                try {
                    doStop();
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                }
                break;
            case 103:
                try {
                    releaseResources();
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                }
                break;
            case 110:
                try {
                    drainOutput(codec);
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

    @Override
    public final void start() {
        // Start is deferred through message 102, so doStart runs inside handleMessage.
        postMessage(102);
    }

    @Override
    public boolean onFrame(Object o) {
        // The base encoder ignores frames and returns false; subclasses override this to feed
        // input.
        return false;
    }

    public void requestSyncFrame() {
        // Asks the running encoder, through setParameters, to produce a sync frame soon.
        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        CodecWorker.setParameters(tag, codec, params);
    }

    public boolean configure() {
        // Resets per-session state; subclasses do their codec setup first and call this last.
        inputIndices.clear();
        outputStopped = false;
        inputStopped = false;
        configSent = false;
        return true;
    }

    @Override
    public void release() {
        // Stops first so flags, configBuffer and buffer arrays are reset before the codec is
        // released, then drops the codec reference.
        doStop();
        CodecWorker.releaseCodec(tag, codec);
        dumper.close();
        codec = null;
    }

    public abstract void releaseResources();

    public int selectColorFormat(String mimeType) {
        // Default used when capabilities are null or list neither planar nor semi-planar YUV
        // 4:2:0.
        int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        MediaCodecInfo.CodecCapabilities capabilities = CodecWorker.getCapabilities(mimeType, true);
        if (capabilities != null) {
            String buf = "colorFormats = ";
            for (int i = 0; i < capabilities.colorFormats.length; i++) {
                buf += capabilities.colorFormats[i] + ", ";
            }
            Log.info(tag, buf.substring(0, buf.length() - 2));
            // Takes the first match in the codec's own order: a codec listing planar before
            // semi-planar gets planar.
            for (int i = 0; i < capabilities.colorFormats.length; i++) {
                if (capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar ||
                        capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    colorFormat = capabilities.colorFormats[i];
                    break;
                }
            }
        }
        return colorFormat;
    }

    @Override
    public final void onCleanup() {
        // Flags are raised before the base cleanup so the callbacks and the drain loop stop
        // delivering during teardown.
        outputStopped = true;
        inputStopped = true;
        super.onCleanup();

        // Only a codec this worker owns has its references cleared and its tag removed from the
        // registry.
        if (ownsCodec) {
            codec = null;
            outputBuffers = null;
            inputBuffers = null;
            inputIndices.clear();
            CodecRegistry.unregister(tag);
        }
    }

    /**
     * Async-mode hook that receives each free input index from the callback.
     */
    public abstract void onInputAvailable(MediaCodec codec, int index);

    /**
     * Fills the given input buffer from size bytes of src and queues it to the codec.
     */
    public abstract void feed(int inputIndex, ByteBuffer inputBuffer, byte[] src, int size);

    public final void queueInput(byte[] src, int size) {
        // Sync-mode path: without buffer arrays or with an empty src nothing happens; the dequeue
        // waits up to 2,000,000 µs (2 s), and a negative index or one past the array drops the
        // frame.
        if (inputBuffers != null && src.length > 0) {
            int inputIndex = codec.dequeueInputBuffer(2000000);
            if (inputIndex >= 0 && inputIndex < inputBuffers.length) {
                feed(inputIndex, inputBuffers[inputIndex], src, size);
            }
        }
    }

    public final void submitPending(byte[] src, int size) {
        // Async path: with no queued index or a size of zero the frame is dropped; otherwise the
        // oldest index is fed with the codec's current buffer for it.
        if (!inputIndices.isEmpty() && size > 0) {
            int inputIndex = inputIndices.poll();
            feed(inputIndex, codec.getInputBuffer(inputIndex), src, size);
        }
    }

    public final void drainOutput(MediaCodec codec) {
        // Waits up to 100,000 µs (100 ms) for output; a timeout does nothing here but still
        // reaches the repost below.
        int status = codec.dequeueOutputBuffer(bufferInfo, 100000);
        if (status != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = this.codec.getOutputFormat();
                Log.info(tag, logPrefix + "INFO_OUTPUT_FORMAT_CHANGED: " + format);
                player.notifyEvent("onOutputFormatChanged", format);
            } else if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // The cached array is refreshed so later output indices map to the codec's current
                // buffers.
                outputBuffers = codec.getOutputBuffers();
            } else if (status >= 0) {
                // The buffer is released only after onOutputData returns, because the sample
                // passed to the player points at it.
                ByteBuffer outputBuffer = outputBuffers[status];
                onOutputData(bufferInfo, outputBuffer);
                codec.releaseOutputBuffer(status, false);
            }
        }

        // Reposting 110 keeps polling until doStop or onCleanup sets either flag.
        if (!outputStopped && !inputStopped) {
            postMessage(110);
        }
    }

    /**
     * Limits the buffer to the encoded range first, e.g. offset 0 and size 1200 give position 0
     * and limit 1200, so the dumper and the sample see only the payload.
     */
    public final void onOutputData(MediaCodec.BufferInfo bufferInfo, ByteBuffer inputBuffer) {
        ((Buffer) inputBuffer).position(bufferInfo.offset).limit(bufferInfo.offset + bufferInfo.size);
        if (dumper.isEnabled()) {
            dumper.write(inputBuffer);
        }
        // The code treats subtype 3 as the config frame and logs subtype 1 as a key frame.
        int subtype = CodecWorker.toSubtype(bufferInfo.flags);
        if (subtype == 3) {
            // The config bytes are copied into configBuffer, and mark with reset restores the
            // codec buffer's position; the copy outlives the codec buffer so it can be resent
            // later.
            Log.info(tag, "CONFIG_FRAME=" + inputBuffer.remaining());
            ((Buffer) configBuffer).clear();
            ((Buffer) inputBuffer).mark();
            ((Buffer) configBuffer.put(inputBuffer)).flip();
            ((Buffer) inputBuffer).reset();
            sendConfig(bufferInfo);
        } else {
            if (subtype == 1) {
                Log.info(tag, "KEY_FRAME=" + inputBuffer.remaining());
            }

            // Until the player accepts the config, each data frame is dropped and the stored
            // config is resent in its place.
            if (!configSent) {
                sendConfig(bufferInfo);
            } else if (!outputStopped) {
                streamSample.reset();
                streamSample.data = inputBuffer;
                streamSample.subtype = subtype;
                fillPerf(streamSample.perf, bufferInfo);

                // Only non-empty samples count toward the frame queue statistics, but every sample
                // is still sent.
                if (!streamSample.isEmpty()) {
                    frameQueue.onOutput();
                    frameQueue.record(streamSample);
                }
                player.send(streamSample);
            }
        }
    }

    public final void sendConfig(MediaCodec.BufferInfo bufferInfo) {
        streamSample.reset();
        streamSample.data = configBuffer;
        streamSample.subtype = 3;

        // With no positive presentation time it stamps the current ticks and marks 1 and 2, the
        // same as fillPerf's fallback.
        if (bufferInfo.presentationTimeUs > 0) {
            fillPerf(streamSample.perf, bufferInfo);
        } else {
            streamSample.perf.ticks[0] = Clock.ticks();
            StatisticAdapter.getInstance().mark(streamSample.perf, 1);
            StatisticAdapter.getInstance().mark(streamSample.perf, 2);
        }

        // A failed send leaves configSent false, so the next data frame triggers another attempt.
        configSent = player.send(streamSample);
        if (!configSent) {
            Log.error(tag, "AcsPlayer.send(CONFIG_FRAME) failed");
        }
    }

    /**
     * Converts the microsecond presentation time to milliseconds for the clock, e.g. 33,366 µs
     * becomes 33 ms by integer division, and ticks[1] gets clock.toTicks(33).
     */
    public final void fillPerf(AcsStatistic.AcsPerf acsPerf, MediaCodec.BufferInfo bufferInfo) {
        if (bufferInfo.presentationTimeUs > 0) {
            long ptsUs = bufferInfo.presentationTimeUs;
            ptsUs /= 1000;

            acsPerf.ticks[0] = Clock.ticks();
            acsPerf.ticks[1] = clock.toTicks(ptsUs);

            StatisticAdapter.getInstance().mark(acsPerf, 2);
        } else {
            // With a zero or negative timestamp no presentation tick is set, and marks 1 and 2 are
            // taken instead.
            acsPerf.ticks[0] = Clock.ticks();
            StatisticAdapter.getInstance().mark(acsPerf, 1);
            StatisticAdapter.getInstance().mark(acsPerf, 2);
        }
    }

    public final boolean configureCodec(MediaInfo mediaInfo) {
        // In async mode the callback is set before the codec is configured, as MediaCodec
        // requires; sync mode leaves it unset so dequeue calls can be used.
        if (!syncMode) {
            CodecWorker.setCallback(tag, codec, createCallback());
        }
        return CodecConfigurator.configure(codec, mediaInfo);
    }

    public final boolean configureCodec(MediaInfo mediaInfo, Bundle extras) {
        if (!syncMode) {
            CodecWorker.setCallback(tag, codec, createCallback());
        }
        return CodecConfigurator.configure(codec, mediaInfo, extras);
    }

    public final MediaCodec.Callback createCallback() {
        // Each callback catches its own exceptions, so a failure in encoder code is logged rather
        // than thrown back into MediaCodec.
        return new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                try {
                    if (!isInputStopped(MediaCodecEncoder.this)) {
                        MediaCodecEncoder.this.onInputAvailable(codec, index);
                    }
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                try {
                    if (!isInputStoppedForOutput(MediaCodecEncoder.this)) {
                        ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                        MediaCodecEncoder.this.onOutputData(info, outputBuffer);
                        codec.releaseOutputBuffer(index, false);
                    }
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                // Codec errors are only logged; no state change or recovery follows here.
                Log.error(tag, e.toString());
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, final MediaFormat format) {
                Log.info(tag, "onOutputFormatChanged() " + format);
                getPlayer(MediaCodecEncoder.this).notifyEvent("onOutputFormatChanged", format);
            }
        };
    }
}
