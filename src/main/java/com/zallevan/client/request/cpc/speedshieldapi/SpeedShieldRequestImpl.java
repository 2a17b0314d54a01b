/*
 * Adds the fire-shield strategy and report calls to the speed-shield client, with the same domain
 * and constructor arguments. Each call prepares headers, writes the tenant id and its own fields
 * into the caller's bundle, then posts to its fireShield path.
 */
package com.zallevan.client.request.cpc.speedshieldapi;

import android.os.Bundle;

import com.sq.api.core.HttpResponse;
import com.sq.api.core.callbak.ApiCallback;

/**
 * Fire-shield calls on the tenant's shield domain, signed with its key; the domain and base path
 * are SpeedShieldApiImpl's.
 */
public class SpeedShieldRequestImpl extends SpeedShieldApiImpl implements SpeedShieldRequest {

    public SpeedShieldRequestImpl(String appId, String appKey, String serverToken, String tenantId,
                                  String domainName, String signName) {
        super(appId, appKey, serverToken, tenantId, domainName, signName);
    }

    @Override
    public boolean fireShieldInitStrategy(Bundle params, ApiCallback callback) {
        prepareHeaders(params);
        // params must not be null and is changed in place, so the tenant id stays in the caller's
        // bundle after the call. The boolean is whatever requestAsync returns.
        params.putString("tenantId", tenantId);
        return requestAsync("/fireShield/v1/init/strategy", params, callback);
    }

    @Override
    public boolean fireShieldStrategyCheck(Bundle params, String devices, ApiCallback callback) {
        prepareHeaders(params);
        params.putString("tenantId", tenantId);
        // devices, like fingerprint below, is written after tenantId and overwrites any key of
        // that name the caller set.
        params.putString("devices", devices);
        return requestAsync("/fireShield/v1/check/realDevice", params, callback);
    }

    @Override
    public String collectSpeedShieldReport(Bundle params, String fingerprint) {
        prepareHeaders(params);
        params.putString("tenantId", tenantId);
        params.putString("fingerprint", fingerprint);
        // Synchronous; a null response returns "".
        HttpResponse response = requestSync("/fireShield/v1/collect/report", params);
        return response != null ? response.getBodyByteString() : "";
    }
}
