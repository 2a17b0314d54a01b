/*
 * Runs the speed-shield check against the tenant's shield domain given to the constructor.
 * speedShieldCheck prepares headers from the params, then sends async when it has a callback and
 * synchronously otherwise.
 */
package com.zallevan.client.request.cpc.speedshieldapi;

import android.os.Bundle;

import com.sq.api.core.HttpResponse;
import com.sq.api.core.callbak.ApiCallback;

/**
 * Speed-shield (real-device) check on the tenant's shield domain.
 */
public class SpeedShieldApiImpl extends SpeedShieldApiRequest implements SpeedShieldApi {

    public SpeedShieldApiImpl(String appId, String appKey, String serverToken, String tenantId,
                              String domainName, String signName) {
        super(appId, appKey, serverToken, tenantId, domainName, signName);
    }

    @Override
    public String getBasePath() {
        return "";
    }

    @Override
    public String speedShieldCheck(Bundle params, ApiCallback callback) {
        prepareHeaders(params);
        if (callback != null) {
            requestAsync("/fireShield/v1/check/speed", params, callback);
            return "";
        }
        // A null sync response also gives "", so an empty return doesn't tell an async start apart
        // from a failed request.
        HttpResponse response = requestSync("/fireShield/v1/check/speed", params);
        return response != null ? response.getBodyByteString() : "";
    }
}
