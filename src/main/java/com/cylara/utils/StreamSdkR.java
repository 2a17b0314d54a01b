package com.cylara.utils;

import java.nio.ByteBuffer;

/**
 * Takes the pixels EglRender reads back after a draw: StreamSdkW() says whether it wants them,
 * StreamSdkQ(pixels) receives them.
 */
public interface StreamSdkR {
    boolean StreamSdkW();

    void StreamSdkQ(ByteBuffer pixels);
}
