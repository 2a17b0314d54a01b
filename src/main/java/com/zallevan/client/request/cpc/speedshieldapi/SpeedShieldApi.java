package com.zallevan.client.request.cpc.speedshieldapi;

import android.os.Bundle;

import com.sq.api.core.callbak.ApiCallback;

/** Speed-shield check: with a callback it runs async and returns "", else it returns the body. */
public interface SpeedShieldApi {
    /**
     * The flag chooses https or plain http for the shield calls.
     */
    void initConfig(boolean https);
    String speedShieldCheck(Bundle params, ApiCallback callback);
}
