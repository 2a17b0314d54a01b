/*
 * Encodes camera frames to H.264 with MediaCodec: configure creates the codec and returns the
 * surface the camera must draw into, start runs the codec and a drain thread, and release stops
 * both. start does nothing before configure or while already running. Each encoded buffer goes to
 * whichever listener is set at that moment, so the listener may be set or swapped while encoding.
 */
package encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Size;
import android.view.Surface;

import avcapture.AvCaptureManager;
import avcapture.StreamListener;

import com.baidu.armvm.av.camera2.Camera2ParamsBean;

import java.nio.ByteBuffer;

/**
 * H.264 encoder fed by the camera through an input surface; each encoded buffer goes to the
 * StreamListener as video data (type 1).
 */
public class VideoEncoder {
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private final Camera2ParamsBean params;
    private MediaCodec codec;
    private Thread drainThread;
    private volatile boolean running = false;
    private volatile StreamListener streamListener;

    public VideoEncoder(Camera2ParamsBean params) {
        this.params = params;
    }

    /**
     * Configures the codec for the chosen camera size and returns the surface the camera draws
     * into. The front camera's frame is sent as captured; rotation is left to the receiver.
     */
    public Surface configure(Size size, boolean front) throws Exception {
        // Without a size, the width and height come from the camera parameters.
        int width = size != null ? size.getWidth() : params.width;
        int height = size != null ? size.getHeight() : params.height;
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, params.bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, params.fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, params.iFrameInterval);
        // Only a positive value is set; with surface input the encoder then repeats the last frame
        // after that many microseconds without a new one, so output keeps coming while the picture
        // is still.
        if (params.repeatPreviousFrameAfter > 0) {
            format.setLong(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, params.repeatPreviousFrameAfter);
        }
        AvCaptureManager.log("VideoEncoder configure " + width + "x" + height + " front: " + front);
        codec = MediaCodec.createEncoderByType(MIME);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return codec.createInputSurface();
    }

    public void setStreamListener(StreamListener listener) {
        streamListener = listener;
    }

    public void start() {
        if (codec == null || running) {
            return;
        }
        codec.start();
        running = true;
        drainThread = new Thread(this::drain, "VideoEncoder");
        drainThread.start();
    }

    private void drain() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (running) {
            MediaCodec c = codec;
            if (c == null) {
                return;
            }
            int index;
            try {
                // The 10 ms timeout bounds how long the loop takes to see running turn false;
                // negative results, such as a timeout or a format change, are skipped.
                index = c.dequeueOutputBuffer(info, 10000);
            } catch (Exception e) {
                // Once release has set running to false, an exception from the stopping codec is
                // expected and goes unreported.
                if (running) {
                    AvCaptureManager.handleError(e, "VideoEncoder drain");
                }
                return;
            }
            if (index < 0) {
                continue;
            }
            ByteBuffer buffer = c.getOutputBuffer(index);
            StreamListener listener = streamListener;
            if (buffer != null && info.size > 0 && listener != null) {
                buffer.position(info.offset);
                buffer.limit(info.offset + info.size);
                listener.onData(1, buffer, info.offset, info.size);
            }
            // Each dequeued buffer is handed back even when nothing was sent, since the codec owns
            // a fixed set of them.
            c.releaseOutputBuffer(index, false);
        }
    }

    public void release() {
        running = false;
        if (drainThread != null) {
            try {
                // Joining before stop lets the loop leave its dequeue call; after 500 ms the codec
                // is stopped anyway.
                drainThread.join(500);
            } catch (InterruptedException ignored) {
            }
            drainThread = null;
        }
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
            codec = null;
        }
        streamListener = null;
    }
}
