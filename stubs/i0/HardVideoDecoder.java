/*
 * Stand-in for the Baidu ARM cloud phone play SDK's hardware video decoder of the TCP stream
 * (vendor MediaCodec wrapper, not served by any registry). It accepts frames while it has a
 * surface and is not paused, names itself once and reports the first frame with the stream's
 * size; it decodes nothing.
 */
package i0;

import android.view.Surface;

import com.baidu.armvm.videodecoder.VideoDecodeStatus;

public class HardVideoDecoder {
    private final TcpInfo.VideoFormat format;
    private final DecodeCallback callback;
    private Surface surface;
    private boolean paused = false;
    private boolean firstFrame = true;

    public HardVideoDecoder(TcpInfo.VideoFormat format, DecodeCallback callback) {
        this.format = format;
        this.callback = callback;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public synchronized VideoDecodeStatus decode(byte[] data, long startTime) {
        if (paused) {
            return VideoDecodeStatus.PAUSE;
        }
        if (surface == null || data == null) {
            return VideoDecodeStatus.NO_BUFFER;
        }
        if (firstFrame) {
            firstFrame = false;
            callback.onDecodeName("stand-in");
            callback.onFirstFrame(format == null ? 0 : format.width, format == null ? 0 : format.height);
        }
        return VideoDecodeStatus.OK;
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
    }

    public synchronized void release() {
        surface = null;
    }
}
