package com.zallevan.client.request;

import android.content.Context;

import com.sq.sdk.cloudgame.R;

/**
 * ACS request with client-token credentials: starts through the client-token start path.
 */
public class AcsClientTokenPlayerRequest extends IRequestV2 {
    @Override
    public void autoStream(Context ctx) {
        // Stamped here because this override replaces the base autoStream(ctx), which would stamp
        // it.
        autoStreamStartTime = System.currentTimeMillis();
        autoStream(ctx, ctx.getString(R.string.api_client_token_rtsa_start), 0);
    }

    /**
     * Nothing to release for this request.
     */
    @Override
    public void recycle() {
    }
}
