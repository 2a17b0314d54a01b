/*
 * RTSA request variant for the client-token API. Each override passes a client-token endpoint
 * string resource to the inherited overload that takes an explicit endpoint, while the RTSA bundle
 * parsing is inherited from RtsaPlayerRequest unchanged. Beyond the endpoint choice, reboot picks
 * between two resources by cloud type, and notifyScreenshot may first refresh an auth token and
 * copy it into the bundle. getPlayerLicenseVerify uses the plain RTSA reconnect-check resource.
 */
package com.zallevan.client.request;

import android.content.Context;
import android.os.Bundle;

import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.Log;
import com.sq.sdk.cloudgame.R;

/**
 * 采用客户端令牌接口的RTSA连接请求
 */
public class RtsaClientTokenPlayerRequest extends RtsaPlayerRequest {

    @Override
    public void recycle() {
    }

    @Override
    public void autoStream(Context ctx) {
        // Stamps the inherited autoStreamStartTime field and logs it just before starting; the
        // trailing 0 is passed through unchanged.
        autoStreamStartTime = System.currentTimeMillis();
        Log.info("RtsaClientTokenPlayerRequest", "autoStream start  = " + autoStreamStartTime);
        autoStream(ctx, ctx.getString(R.string.api_client_token_rtsa_start), 0);
    }

    @Override
    public boolean recordNewCodec(Context ctx) {
        return recordNewCodec(ctx, ctx.getString(R.string.api_client_token_rtsa_record_codec));
    }

    @Override
    public boolean batchStorage(Context ctx, String appId, Bundle bundle) {
        return batchStorage(ctx, appId, ctx.getString(R.string.api_client_token_rtsa_batchStorage), bundle);
    }

    @Override
    public boolean downloadProfile(Context ctx, String appId) {
        return downloadProfile(ctx, appId, ctx.getString(R.string.api_client_token_rtsa_get_profile));
    }

    @Override
    public String getProfileLastCodec(Context ctx, String appId) {
        return getProfileLastCodec(ctx, appId, ctx.getString(R.string.api_client_token_rtsa_last_profile_codec));
    }

    @Override
    public String setAFKTime(Context ctx, Bundle bundle) {
        return setAFKTime(ctx, bundle, ctx.getString(R.string.api_client_token_rtsa_device_set_afk_time));
    }

    @Override
    public boolean getBackupSate(Context ctx, String appId, Bundle bundle) {
        // The trailing 0 is handed to the inherited overload as is, as in autoStream, getObsTmpUrl
        // and openStreaming.
        return getBackupSate(ctx, appId, bundle, ctx.getString(R.string.api_client_token_rtsa_state_query), 0);
    }

    @Override
    public String getDownloadUrl(Context ctx, Bundle bundle) {
        return getDownloadUrl(ctx, ctx.getString(R.string.api_client_token_rtsa_download_backup_files), bundle);
    }

    @Override
    public String reboot(Context ctx, String appId) {
        // Cloud type "cloudphone" selects the reboot resource, and any other value selects
        // restart. That includes null, because equals is called on the literal.
        return super.reboot(ctx, ctx.getString("cloudphone".equals(CloudAppClientInternal.cloudType) ? R.string.api_client_token_reboot : R.string.api_client_token_restart));
    }

    @Override
    public String installApk(Context ctx, String downPath) {
        return super.installApk(ctx, ctx.getString(R.string.api_client_token_rtsa_install_apk), downPath);
    }

    @Override
    public void join(Context ctx) {
        join(ctx, ctx.getString(R.string.api_client_token_rtsa_join));
    }

    @Override
    public String notifyScreenshot(android.content.Context ctx, Bundle bundle) {
        // When the bundle asks for an auth token, the caller's token is saved in the shared
        // authBundle as originalAccessToken. getAuthToken then refreshes authBundle, and its
        // accessToken and secretKey overwrite the bundle's values before the screenshot call.
        if (Utils.isUseAuthToken(bundle)) {
            // 先刷新鉴权令牌，再以新令牌替换请求参数
            try {
                authBundle.putString("originalAccessToken", bundle.getString("accessToken"));
                getAuthToken(ctx);
                bundle.putString("accessToken", authBundle.getString("accessToken"));
                bundle.putString("secretKey", authBundle.getString("secretKey"));
            } catch (Exception e) {
                Log.info("RtsaClientTokenPlayerRequest", "notifyScreenshot exception");
                e.printStackTrace();
                // Any failure here returns null, so the screenshot endpoint is not called.
                return null;
            }
        }
        return notifyScreenshot(ctx, bundle, ctx.getString(R.string.api_client_token_rtsa_screenshot));
    }

    @Override
    public String getObsTmpUrl(Context ctx, String data) {
        return super.getObsTmpUrl(ctx, ctx.getString(R.string.api_client_token_rtsa_get_osb_tmp_url), data, 0);
    }

    @Override
    public boolean openStreaming(Context ctx, String appId, String msg) {
        return openStreaming(ctx, appId, msg, ctx.getString(R.string.api_client_token_rtsa_open_streaming), 0);
    }

    @Override
    public void getAsyncAutoStreamResult(Context ctx, Bundle bundle, String appId, int delay) {
        getAsyncAutoStreamResult(ctx, bundle, appId, ctx.getString(R.string.api_client_token_rtsa_device_get_asyn_autostream), delay);
    }

    @Override
    public boolean checkSupportDecOptimization(Context ctx) {
        return checkSupportDecOptimization(ctx, ctx.getString(R.string.api_client_token_rtsa_device_check_support_dec_optimization));
    }

    @Override
    public String getPlayerLicenseVerify(Context ctx, Bundle bundle) {
        // Uses the non-client-token RTSA reconnect-check resource, with the bundle passed last to
        // the inherited overload.
        return super.getPlayerLicenseVerify(ctx, ctx.getString(R.string.api_rtsa_check_token_reconnect), bundle);
    }
}
