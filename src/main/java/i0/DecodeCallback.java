/*
 * Callbacks through which a video decoder reports its progress, failures and timing to its owner.
 */
package i0;

import android.media.MediaFormat;

/**
 * Events of the TCP video decoder.
 */
public interface DecodeCallback {
    void onFirstFrame(int videoWidth, int videoHeight);

    void onError(int error, Exception ex);

    void onDecodeName(String decodeName);

    void collectDecodeTime(int decodeTime);

    void onFrameChanged(MediaFormat mediaFormat);

    void onVideoCaptureInfo(String info);
}
