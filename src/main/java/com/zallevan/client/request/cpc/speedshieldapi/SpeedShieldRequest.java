/*
 * Declares the fire-shield calls: strategy init and the device check answer through a callback and
 * return a boolean, while report collection waits and returns the body.
 */
package com.zallevan.client.request.cpc.speedshieldapi;

import android.os.Bundle;

import com.sq.api.core.callbak.ApiCallback;

/** Fire-shield (anti-fraud) strategy calls. */
public interface SpeedShieldRequest {
    void initConfig(boolean https);
    boolean fireShieldInitStrategy(Bundle params, ApiCallback callback);
    boolean fireShieldStrategyCheck(Bundle params, String devices, ApiCallback callback);
    String collectSpeedShieldReport(Bundle params, String fingerprint);
}
