/*
 * Encodes raw video frames to AVC with the base encoder, converting each frame's pixel format,
 * size and rotation through YUVHelper straight into the codec's input buffer. configure reads
 * source and target sizes and formats from params and sets up both the codec and the converter.
 * Frames then arrive through onFrame and go to submitPending for feeding.
 */
package com.cylara.acsdk.media.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import com.cylara.acsdk.core.Clock;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.libyuv.LibYUV;
import com.cylara.acsdk.libyuv.YUVHelper;
import com.cylara.acsdk.media.CodecWorker;
import com.cylara.acsdk.media.StreamPlayer;
import com.cylara.utils.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

@TargetApi(21)
public final class MediaCodecVideoEncoder extends MediaCodecEncoder {

    /**
     * Filled by onInputAvailable; onFrame submits a frame only while this queue holds at least one
     * index.
     */
    private final Queue<Integer> pendingInputIndices = new LinkedBlockingQueue<>();
    private final YUVHelper yuvConverter = new YUVHelper();
    private int rotation = 0;

    public MediaCodecVideoEncoder(StreamPlayer player) {
        super("MCVideoEncoder", 2, player);
        streamSample.id = 1;
    }

    @Override
    public void doStart() {
        // Returns early if already running; unlike the base doStart it never fetches buffer arrays
        // or posts the sync-mode messages.
        if (running) {
            return;
        }
        running = true;
        frameQueue.reset();
        clock = Clock.create();
        CodecWorker.startCodec(tag, codec);
    }

    @Override
    public boolean onFrame(Object frame) {
        try {
            if (!inputStopped) {
                if (!pendingInputIndices.isEmpty()) {
                    ByteBuffer byteBuffer = (ByteBuffer) frame;
                    // The whole backing array is passed with remaining() as the size, so the frame
                    // is read from array index 0; a buffer without an accessible array throws here
                    // and is only logged.
                    byte[] src = byteBuffer.array();
                    submitPending(src, byteBuffer.remaining());
                }
            }
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean configure() {

        int src_v4l2_format = params.getInt("src_format");
        int src_width = params.getInt("src_width");
        int src_height = params.getInt("src_height");

        int width = params.getInt("width");
        int height = params.getInt("height");

        int colorFormat = selectColorFormat("video/avc");
        // The chosen format is stored in params so the codec configuration built from them
        // requests the same format the converter targets.
        params.putInt("colorFormat", colorFormat);

        // On failure it returns before super.configure, so the stop flags and configSent keep
        // their previous values.
        if (!configureCodec(new MediaInfo().load(trackId, params), params)) {
            return false;
        }

        rotation = params.getInt("rotation");

        int dst_v4l2_format = YUVHelper.toV4l2Format(colorFormat);

        yuvConverter.setSource(src_v4l2_format, src_width, src_height);
        yuvConverter.setDestination(dst_v4l2_format, width, height);

        Log.info(tag, "YUVHelper: %s(%dx%d) -> %s(%dx%d)",
                LibYUV.formatName(src_v4l2_format), src_width, src_height,
                LibYUV.formatName(dst_v4l2_format), width, height);

        return super.configure();
    }

    @Override
    public void onInputAvailable(MediaCodec codec, int index) {
        pendingInputIndices.add(index);
    }

    @Override
    public void feed(int inputIndex, ByteBuffer inputBuffer, byte[] src, int size) {
        ((Buffer) inputBuffer).clear();
        yuvConverter.convert(ByteBuffer.wrap(src, 0, size), inputBuffer, rotation);
        frameQueue.onInput();
        // Clock.millis is scaled from milliseconds to microseconds for the timestamp, e.g. 1,500
        // ms gives 1,500,000 µs; the queued size is the input buffer's limit after conversion.
        codec.queueInputBuffer(inputIndex, 0, inputBuffer.limit(), Clock.millis() * 1000, 0);
    }

    @Override
    public void releaseResources() {

    }

}
