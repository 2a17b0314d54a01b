package com.nortetec.base;

/**
 * Events the data source and player report back to PlaySdkManager.
 */
public interface InternalListener {
    void videoDecodeTypeNotify(String mimeType);

    /** Returns true when the caller should report the error, false when it was absorbed. */
    boolean errCodeNotify(int errCode);

    /**
     * Gets both mode names when the streaming mode switches.
     */
    void protocolModeChangeNotify(String oldMode, String newMode);

    void noSupportVideoStream(String mimeType);

    void onFirstFrameRendered(String id, String type, boolean isReport);
}
