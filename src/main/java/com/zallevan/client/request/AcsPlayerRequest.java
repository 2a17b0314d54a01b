/*
 * Stream request for the default, non-RTSA player. After the inherited bundle assembly, it stores
 * the bundle in LicenseCache under the user's phone id.
 */
package com.zallevan.client.request;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

public class AcsPlayerRequest extends IRequestV2 {

    @Override
    public void assembleStreamBundle(Bundle bundle, JSONObject obj) {
        super.assembleStreamBundle(bundle,obj);
        // A missing key gives the empty default, so the bundle is cached only when a phone id is
        // present.
        String phoneId = bundle.getString("userPhoneId","");
        if(!TextUtils.isEmpty(phoneId)) com.zallevan.client.cache.LicenseCache.getInstance().put(phoneId,bundle);

    }

    @Override
    public void recycle() {

    }
}
