/*
 * Declares the CPC open api: device apply and recovery, user registration and lookup, phone
 * listing and creation, client tokens, SDK version and install reports, init data and access. Each
 * call takes a request body bundle and an ApiCallback under the rule above, and init takes whether
 * https is used.
 */
package com.zallevan.client.request.cpc.openapi;

import android.os.Bundle;

import com.sq.api.core.callbak.ApiCallback;

/**
 * The CPC open api: with a callback a call runs async and returns "", else it returns the body.
 */
public interface OpenApiService {
    void init(boolean https);
    String applyDevice(Bundle requestBody, ApiCallback callback);
    String registerUser(Bundle requestBody, ApiCallback callback);
    String recoverPhone(Bundle requestBody, ApiCallback callback);
    String getSdkFixVersionInfo(Bundle requestBody, ApiCallback callback);
    /**
     * Answers with a boxed Boolean instead of a body, so unboxing a null result would throw
     * NullPointerException.
     */
    Boolean getClientToken(Bundle requestBody, ApiCallback callback);
    String listPhones(Bundle requestBody, ApiCallback callback);
    String createPhone(Bundle requestBody, ApiCallback callback);
    String reportSdkInstallResult(Bundle requestBody, ApiCallback callback);
    String getUserIdByPhone(Bundle requestBody, ApiCallback callback);
    String getInit(Bundle requestBody, ApiCallback callback);
    String getUserAccess(Bundle requestBody, ApiCallback callback);
}
