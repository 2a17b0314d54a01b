package com.zallevan.client.api;

/**
 * Result of an SDK request: the server's JSON text, or an error text.
 */
public interface IRequestListener {
    void onSuccess(String result);

    void onError(String error);
}
