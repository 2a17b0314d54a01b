/*
 * Parses the server reply as JSON and saves its "data" string for the start config's phone through
 * SpConst, where the float menu JSON later picks it up. Failures are only logged under the
 * activity's tag.
 */
package com.sq.sdk.cloudgame.ui;

import android.text.TextUtils;

import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.SpConst;
import com.sq.sdk.cloudgame.StartConfig;
import com.zallevan.client.api.IRequestListener;

import org.json.JSONObject;

/**
 * Saves the cloud phone's mode (mobile or tablet) that the server reports after launch, so the
 * panel's switch offers the other one.
 */
public class CloudPhoneClassifyListener implements IRequestListener {
    public final CloudPlayerActivity activity;
    public final StartConfig config;

    public CloudPhoneClassifyListener(CloudPlayerActivity activity, StartConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onSuccess(String msg) {
        try {
            // A missing "data" gives an empty string, which is skipped so any mode saved earlier
            // is kept; a reply that is not JSON lands in the catch.
            String classify = new JSONObject(msg).optString("data");
            if (!TextUtils.isEmpty(classify)) {
                SpConst.putCloudPhoneClassify(activity.getApplicationContext(), config.getUserPhoneId(), classify);
            }
        } catch (Exception e) {
            Log.w(activity.tag, "getCloudPhoneClassify " + e.getMessage());
        }
    }

    @Override
    public void onError(String error) {
        Log.w(activity.tag, "getCloudPhoneClassify error " + error);
    }
}
