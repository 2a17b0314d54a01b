package avcapture;

import java.nio.ByteBuffer;

/**
 * Receives encoded capture output. The buffer's position and limit frame the encoded bytes; it is
 * reused after the call, so a listener that keeps data must copy it.
 */
public interface StreamListener {
    /** Encoded video (type 1). */
    void onData(int type, ByteBuffer buffer, int offset, int size);

    /** Encoded audio (type 2). */
    void onAudioData(int type, ByteBuffer buffer, int offset, int size);
}
