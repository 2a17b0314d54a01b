package com.tencent.tcr.sdk.api;

import java.nio.ByteBuffer;

/**
 * A data channel to an app in the cloud instance, on the given port.
 */
public interface CustomDataChannel {
    boolean send(ByteBuffer buffer);

    void close();

    interface Observer {
        /**
         * Every callback carries the port, so one Observer can serve several channels.
         */
        void onConnected(int port);

        void onError(int port, int code, String msg);

        void onMessage(int port, ByteBuffer buffer);
    }
}
