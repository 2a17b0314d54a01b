/*
 * Request type for RTSA players. It extends the inherited stream bundle assembly by shifting the
 * aport value and copying the rtsaSignature fields into the bundle, then caches the bundle in
 * LicenseCache by phone id. Each other override supplies an RTSA endpoint string resource to the
 * inherited overload that takes it. RtsaClientTokenPlayerRequest overrides these again with
 * client-token resources and keeps this parsing.
 */
package com.zallevan.client.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.exception.AcsPlayerException;
import com.cylara.utils.Log;
import com.sq.sdk.cloudgame.R;

import org.json.JSONObject;

import lombok.SneakyThrows;

public class RtsaPlayerRequest extends IRequestV2 {

    @SneakyThrows
    public void parseRtsaSignature(Bundle bundle, JSONObject root) {
        if (root == null) {
            throw new AcsPlayerException(5021000, com.cylara.utils.AppInfo.getContext().getResources().getString(R.string.invalid_params));
        }
        // The JSON key rtsaAppid is stored as rtsaAppId, and rtsaCTime as ctime. Missing keys give
        // empty strings, or 0 for the time.
        bundle.putString("rtsaAppId", root.optString("rtsaAppid"));
        bundle.putString("rtsaRoomId", root.optString("rtsaRoomId"));
        bundle.putString("rtsaUserId", root.optString("rtsaUserId"));
        bundle.putLong("ctime", root.optLong("rtsaCTime"));
        bundle.putString("rtsaToken", root.optString("rtsaToken"));
        // Logs only the key names, not the token or other values.
        Log.info("RtsaPlayerRequest", "bundle is " + bundle.keySet());
    }

    @SneakyThrows
    @Override
    public void assembleStreamBundle(Bundle bundle, JSONObject obj) {
        super.assembleStreamBundle(bundle, obj);
        // A code of 1 means the payload sits under data; otherwise fields are read from the root.
        // A missing code or data throws, and the exception escapes through @SneakyThrows.
        JSONObject data = obj.getInt("code") == 1 ? obj.getJSONObject("data") : obj;
        JSONObject sign = data.optJSONObject("rtsaSignature");
        // RTSA 使用的端口在原端口基础上偏移 2
        bundle.putInt("aport", bundle.getInt("aport") + 2);
        // A missing rtsaSignature comes back null from optJSONObject and throws inside
        // parseRtsaSignature before anything is cached.
        parseRtsaSignature(bundle, sign);
        // Caching comes last so it follows the port shift and the signature fields.
        String phoneId = bundle.getString("userPhoneId", "");
        if (!TextUtils.isEmpty(phoneId)) {
            com.zallevan.client.cache.LicenseCache.getInstance().put(phoneId, bundle);
        }
    }

    @Override
    public void autoStream(Context ctx) {
        // Stamps autoStreamStartTime and logs it before starting, with the same trailing 0 as the
        // client-token variant.
        autoStreamStartTime = System.currentTimeMillis();
        Log.info("RtsaPlayerRequest", "autoStream start  = " + autoStreamStartTime);
        autoStream(ctx, ctx.getString(R.string.api_rtsa_start), 0);
    }

    @Override
    public boolean recordNewCodec(Context ctx) {
        return recordNewCodec(ctx, ctx.getString(R.string.api_rtsa_record_codec));
    }

    @Override
    public boolean batchStorage(Context ctx, String appId, Bundle bundle) {
        return batchStorage(ctx, appId, ctx.getString(R.string.api_rtsa_batchStorage), bundle);
    }

    @Override
    public boolean downloadProfile(Context ctx, String appId) {
        return downloadProfile(ctx, appId, ctx.getString(R.string.api_rtsa_get_profile));
    }

    @Override
    public String getProfileLastCodec(Context ctx, String appId) {
        return getProfileLastCodec(ctx, appId, ctx.getString(R.string.api_rtsa_last_profile_codec));
    }

    @Override
    public String setAFKTime(Context ctx, Bundle bundle) {
        return setAFKTime(ctx, bundle, ctx.getString(R.string.api_rtsa_device_set_afk_time));
    }

    @Override
    public boolean getBackupSate(Context ctx, String appId, Bundle bundle) {
        return getBackupSate(ctx, appId, bundle, ctx.getString(R.string.api_rtsa_state_query), 0);
    }

    @Override
    public String getDownloadUrl(Context ctx, Bundle bundle) {
        return getDownloadUrl(ctx, ctx.getString(R.string.api_rtsa_download_backup_files), bundle);
    }

    @Override
    public void recycle() {
    }

    @Override
    public String installApk(Context ctx, String downPath) {
        return super.installApk(ctx, ctx.getString(R.string.api_rtsa_install_apk), downPath);
    }

    @Override
    public void join(Context ctx) {
        join(ctx, ctx.getString(R.string.api_rtsa_join));
    }

    @Override
    public String notifyScreenshot(Context ctx, Bundle bundle) {
        // Unlike the client-token variant, no auth token is refreshed before the call.
        return notifyScreenshot(ctx, bundle, ctx.getString(R.string.api_rtsa_screenshot));
    }

    @Override
    public String getObsTmpUrl(Context ctx, String data) {
        return super.getObsTmpUrl(ctx, ctx.getString(R.string.api_rtsa_get_osb_tmp_url), data, 0);
    }

    @Override
    public boolean openStreaming(Context ctx, String appId, String msg) {
        return openStreaming(ctx, appId, msg, ctx.getString(R.string.api_rtsa_open_streaming), 0);
    }

    @Override
    public void getAsyncAutoStreamResult(Context ctx, Bundle bundle, String appId, int delay) {
        getAsyncAutoStreamResult(ctx, bundle, appId, ctx.getString(R.string.api_rtsa_device_get_asyn_autostream), delay);
    }

    @Override
    public boolean checkSupportDecOptimization(Context ctx) {
        return checkSupportDecOptimization(ctx, ctx.getString(R.string.api_rtsa_device_check_support_dec_optimization));
    }

}
