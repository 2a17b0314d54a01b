/*
 * Lets FileSender hand frames to a transport, check for pause, and report progress, completion or
 * failure with a resume key.
 */
package com.cylara.lfts;

import java.nio.ByteBuffer;

public interface SenderCallback {
    void onComplete(String fileId, String filePath, String tag);

    void onError(String fileId, String filePath, long offset, String key, Exception e);

    void onProgress(String fileId, String filePath, float progress, float brKbps);

    boolean send(ByteBuffer packet);

    boolean isPaused();
}
