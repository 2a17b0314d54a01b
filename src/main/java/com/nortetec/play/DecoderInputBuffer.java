package com.nortetec.play;

/**
 * One encoded frame waiting for the decoder: its bytes, its pts and the pts of the last frame
 * the source dropped before it (ms).
 */
public class DecoderInputBuffer {
    public byte[] data;
    /**
     * -1 means no pts and no dropped frame.
     */
    public long pts = -1;
    public long discardPts = -1;

    public DecoderInputBuffer(byte[] data) {
        this.data = data;
    }

    public boolean haveData() {
        return data != null && data.length > 0;
    }

    public void copyFrom(DecoderInputBuffer other) {
        // Shares the other buffer's array instead of copying it, so both refer to the same bytes.
        data = other.data;
        pts = other.pts;
        discardPts = other.discardPts;
    }

    public void reset() {
        data = null;
        pts = -1;
        discardPts = -1;
    }
}
