package com.tencent.tcr.sdk.api;

/**
 * Auto login into the cloud application's login window.
 */
public interface LoginHelper {
    void checkAutoLoginSupport(AsyncCallback<Boolean> callback);

    /**
     * Only null can reach onSuccess of a Void callback.
     */
    void startAutoLogin(String account, String password, AsyncCallback<Void> callback);
}
