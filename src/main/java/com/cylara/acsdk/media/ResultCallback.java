package com.cylara.acsdk.media;

/** Receives a result. */
public interface ResultCallback<T> {
    /**
     * BasePlayerService calls this on the thread that dispatches the message.
     */
    void onResult(T result);
}
