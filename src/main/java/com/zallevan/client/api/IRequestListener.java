package com.zallevan.client.api;

/**
 * Result of an SDK request: the server's JSON text, or an error text; uploads also report their
 * progress (percent) for a package or file.
 */
public interface IRequestListener {
    void onSuccess(String result);

    void onError(String error);

    /**
     * Optional: only uploads report progress, so the default ignores it.
     */
    default void onProgress(String pkgName, float progress) {
    }
}
