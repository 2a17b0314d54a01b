/*
 * Runs the viewer-side flow for joining a shared cloud device stream, held in a lazily built
 * singleton. shareStreaming calls loadDeviceInfo to fetch device details into the caller's bundle
 * and then checkPhoneReady to poll readiness. When the device is ready, it launches from a bundle
 * cached in LicenseCache if one exists, and otherwise calls requestOpenStreaming and merges the
 * server's reply into that same bundle. Both launch paths get a gateway ticket if needed, set
 * client options and call AcsPlayerService.startStreaming. Errors leave as ForceCloseException or
 * AcsPlayerException, rethrown through @SneakyThrows, and the bundle passed in is changed in place
 * at every step.
 */
package com.zallevan.client.player;

import android.content.Context;
import android.os.Bundle;

import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.zallevan.client.player.CacheHelper;
import com.zallevan.client.cache.LicenseCache;
import com.zallevan.client.cache.CacheUtils;
import com.zallevan.client.config.LanguageConfig;
import com.zallevan.client.config.SdkInitConfig;
import com.zallevan.client.exception.AcsPlayerException;
import com.zallevan.client.exception.ForceCloseException;
import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.launch.adapter.AliWyCloudAdapter;
import com.zallevan.client.request.PlayerRequestFactory;
import com.zallevan.client.request.cpc.RequestManager;
import com.zallevan.client.request.cpc.HttpConfig;
import com.zallevan.client.cache.CacheUtils;
import com.zallevan.client.request.cpc.resp.RespDataBean;
import com.zallevan.client.trace.ElkCpcStreamTracer;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.AppInfo;
import com.cylara.utils.Log;
import com.sq.api.HttpResult;
import com.sq.api.core.util.JsonUtils;
import com.sq.sdk.cloudgame.R;

import java.lang.reflect.Type;

import lombok.SneakyThrows;

import org.json.JSONObject;

public final class SharedStreamHelper {

    private static final String SHARED_SDK_TAG = "SharedPlayer";

    /**
     * A copy taken by setBundle; shareStreaming neither reads nor writes it.
     */
    private Bundle sharedBundle;

    /**
     * Class initialization builds the instance once, on the first getInstance call, and makes that
     * construction thread-safe.
     */
    private static final class InstanceHolder {
        private static final SharedStreamHelper instance = new SharedStreamHelper();

        public static SharedStreamHelper getInstance() {
            return instance;
        }
    }

    public static SharedStreamHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    public Bundle getBundle() {
        return sharedBundle;
    }

    private SharedStreamHelper() {
    }

    /**
     * Returns whether streaming started. Exceptions from the device lookup, the readiness check,
     * the ticket request or open-streaming pass up to the caller.
     */
    public boolean shareStreaming(Context context, Bundle bundle) {
        Log.info(SHARED_SDK_TAG, "shareStreaming " + bundle);
        // step1 GetUserDeviceIdByUserPhoneId
        loadDeviceInfo(bundle);

        // step2 ShareGetDeviceReady
        boolean isCheckPhoneOk = checkPhoneReady(bundle);
        Log.info(SHARED_SDK_TAG, "shareStreaming step2ShareGetDeviceReady isCheckPhoneOk is " + isCheckPhoneOk);
        // When the device is not ready the method still returns true without starting a stream,
        // and the reason is left in the bundle under checkPhoneStatus.
        if (isCheckPhoneOk) {
            String pkgName = bundle.getString("pkgName");
            String cloudPhoneId = bundle.getString("userPhoneId");
            int roomMemberRole = bundle.getInt("roomMemberRole", 0);
            boolean isCacheLaunch = false;
            boolean isHasCachePhone = LicenseCache.getInstance().isExist(pkgName, cloudPhoneId);
            Log.info(SHARED_SDK_TAG, "shareStreaming step3.1 ShareGetDeviceReady isHasCachePhone is " + isHasCachePhone + ", userPhoneId " + cloudPhoneId + ", role " + roomMemberRole);
            if (isHasCachePhone) {
                Bundle cacheBundle = LicenseCache.getInstance().getBundle(cloudPhoneId);
                if (cacheBundle != null) {
                    // step3.2 launch with the cached bundle
                    Log.info(SHARED_SDK_TAG, "shareStreaming step3.2 ShareGetDeviceReady cacheBundle is " + cacheBundle);
                    // Works on a copy so the token fields written next do not change the cached
                    // bundle; token and roomPlayerSession both take the cached sharedStreamToken.
                    Bundle launchBundle = new Bundle(cacheBundle);
                    String sharedStreamToken = cacheBundle.getString("sharedStreamToken");
                    launchBundle.putString("token", sharedStreamToken);
                    launchBundle.putString("roomPlayerSession", sharedStreamToken);
                    requestAliWyTicketIfNeed(launchBundle);
                    CloudAppClientInternal.setClient2CloudOptions(launchBundle, true);
                    isCacheLaunch = AcsPlayerService.getInstance().startStreaming(launchBundle);
                }
            }
            Log.info(SHARED_SDK_TAG, "shareStreaming step3.3 isCacheLaunch result is " + isCacheLaunch);
            // A missing cache entry, a null cached bundle or a failed cached start all fall back
            // to a fresh open-streaming request with the original bundle.
            if (!isCacheLaunch) {
                boolean isOpenStreamingReady = requestOpenStreaming(bundle);
                if (isOpenStreamingReady) {
                    requestAliWyTicketIfNeed(bundle);
                    CloudAppClientInternal.setClient2CloudOptions(bundle, false);
                    isOpenStreamingReady = AcsPlayerService.getInstance().startStreaming(bundle);
                }
                Log.info(SHARED_SDK_TAG, "shareStreaming step3.3 openstreaming result is " + isOpenStreamingReady);
                return isOpenStreamingReady;
            }
            return isCacheLaunch;
        }
        return true;
    }

    public void setBundle(Bundle bundle) {
        // Copies so later edits to the caller's bundle do not reach sharedBundle; getBundle
        // returns this copy itself.
        sharedBundle = new Bundle(bundle);
    }

    /**
     * Returns true whenever the request completes, and failures arrive only as exceptions. Results
     * are read from the bundle, which the request fills in.
     */
    private boolean requestOpenStreaming(Bundle bundle) {
        int retry = 0;
        SdkInitConfig.ConfigItem item = SdkConfigHelper.sdkInitConfig;
        int maxCount = item.httpApiFailRetryMaxCount;
        long onceWait = item.httpApiFailRetryInterval;
        requestSharedOpenStreaming(bundle, retry, maxCount, onceWait);
        return true;
    }

    /**
     * Fills in only the keys the caller did not set, sends the request, and on success merges the
     * response data into bundle. On an AcsPlayerException it sleeps onceWait and calls itself with
     * retryCount + 1 until retryCount reaches maxCount; a count of -1 disables retries. With
     * maxCount 3 that is up to four requests. Only the last failure is traced and thrown, because
     * each nested call runs inside the catch block and its exception passes the outer frames
     * untouched.
     */
    @SneakyThrows
    private String requestSharedOpenStreaming(Bundle bundle, int retryCount, int maxCount, long onceWait) {
        //  需要把响应中的数据解析到bundle里面
        try {
            Log.info(SHARED_SDK_TAG, "ShareFlow requestSharedOpenStreaming retryCount = " + retryCount + ", maxCount = " + maxCount + ", onceWait = " + onceWait);
            System.currentTimeMillis();
            // An orientation of 0 means landscape; a missing value defaults to 1, so appLandscape
            // is false.
            boolean isLandspace = bundle.getInt("orientation", 1) == 0;
            bundle.putBoolean("appLandscape", isLandspace);
            String pkgName = "qcom.android";
            // pkg falls back to pkgs, and to qcom.android when neither is present.
            if (!bundle.containsKey("pkg")) {
                pkgName = bundle.getString("pkgs", pkgName);
                bundle.putString("pkg", pkgName);
            }
            if (!bundle.containsKey("frameAspect")) {
                bundle.putString("frameAspect", String.valueOf(Utils.getFrameAspect()));
            }
            if (!bundle.containsKey("authFeature")) {
                String cloudType = bundle.getString("cloud_type", "cloudphone");
                bundle.putString("authFeature", cloudType);
            }
            if (!bundle.containsKey("protocolType")) {
                PlayerType playerType = PlayerRequestFactory.getPlayerType();
                // Both RTSA player types get protocol 30, and every other player type gets 10.
                if (playerType == PlayerType.PLAYER_RTSA_V3 || playerType == PlayerType.PLAYER_RTSA) {
                    bundle.putInt("protocolType", 30);
                } else {
                    bundle.putInt("protocolType", 10);
                }
            }
            if (!bundle.containsKey("enableConnectInKeepingTime")) {
                bundle.putBoolean("enableConnectInKeepingTime", true);
            }
            if (!bundle.containsKey("userDeviceShareRoomMemberId")) {
                bundle.putString("userDeviceShareRoomMemberId", bundle.getString("userDeviceShareRoomMemberId"));
            }
            String response = RequestManager.getInstance().clientApi().openSharedStreaming(bundle, null);

            int response_code_zhibo = 5021206;
            String display_msg_zhibo = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_openstreaming_failed);
            String zhiboErrCode = Integer.toString(response_code_zhibo);
            // 获取错误信息根据错误码
            display_msg_zhibo = Utils.escapeClientString(zhiboErrCode, display_msg_zhibo);

            // A reply that is not JSON makes this throw JSONException, which is not retried and is
            // traced with 5021319.
            JSONObject object = new JSONObject(response);
            String code = object.optString("code");
            String msg = object.optString("message");
            JSONObject data = object.optJSONObject("data");
            if (data == null) {
                // The detail code joins the fixed 5021206 with the server code, e.g. code 401
                // gives 5021206:401.
                String errCode = zhiboErrCode + ":" + code;
                throw new AcsPlayerException(5021319, display_msg_zhibo, msg, errCode).setRequestUrl("/clientapi/cp/v1/user/device/share/open/streaming");
            }
            // putAll overwrites any key that the converted data shares with the bundle, including
            // the defaults set above.
            bundle.putAll(CacheUtils.toBundle(data));
            String sharedStreamToken = bundle.getString("sharedStreamToken");
            bundle.putString("token", sharedStreamToken);
            bundle.putString("roomPlayerSession", sharedStreamToken);

            Log.info(SHARED_SDK_TAG, "requestSharedOpenStreaming success ===>  " + bundle.toString());

            // download language config
            LanguageConfig.reqDownloadI18LanguageCfg(HttpConfig.getHttpDomain());
            return data.toString();
        } catch (Exception e) {
            String errMsg = e.getMessage();
            int errCode;
            if (e instanceof AcsPlayerException) {
                AcsPlayerException e2 = (AcsPlayerException) e;
                errCode = e2.getCode();
                // Other exception types skip the retry, are traced with 5021319 and are rethrown
                // at once.
                if (-1 != retryCount && retryCount < maxCount) {
                    retryCount++;
                    // An InterruptedException from Thread.sleep leaves through @SneakyThrows.
                    Thread.sleep(onceWait);
                    Log.info(SHARED_SDK_TAG, String.format("looping requestSharedOpenStreaming count is %d maxCount is %d", retryCount, maxCount));
                    requestSharedOpenStreaming(bundle, retryCount, maxCount, onceWait);
                    // The nested call's return value is dropped, because the caller only needs the
                    // bundle it filled in.
                    return null;
                }
            } else {
                errCode = 5021319;
            }
            ElkCpcStreamTracer.getInstance().markStepWithRequest(ElkCpcStreamTracer.StreamingSteps.API_REQ_OPEN_STREAMING_INFO, bundle, errCode, errMsg, "", retryCount);
            throw e;
        }
    }

    /**
     * Requests device info for the shared phone and writes deviceId, instanceId, the guaji mode
     * fields and, when present, supplierType into bundle. The catch replaces every failure with
     * one ForceCloseException 5021317 carrying the generic message, so callers see only that. This
     * covers the ForceCloseExceptions raised inside the try and a null data object. The method
     * never returns false: it returns true or throws.
     */
    @SneakyThrows
    private boolean loadDeviceInfo(Bundle bundle) {
        String response = null;
        try {
            response = RequestManager.getInstance().clientApi().requestPhoneInfo(bundle, null);
            if (response == null) {
                throw new ForceCloseException(5021317, "观众获取当前用户设备ID的相关信息失败,请确认云机是否在分享中!");
            }
            JSONObject obj = new JSONObject(response);
            int code = obj.getInt("code");
            if (code == 1) {
                JSONObject info = obj.optJSONObject("data");
                int shareStatus = info.optInt("shareStatus");
                String deviceId = info.optString("deviceId");
                int guajiModeStatus = info.optInt("guajiModeStatus");
                String instanceId = info.optString("instanceId");
                info.optInt("startFlowBizType");
                String pkg = info.optString("startFlowPkg");
                info.optInt("startFlowType");

                int bindStatus = info.optInt("bindStatus");

                if (info.has("supplierType")) {
                    int supplierType = info.optInt("supplierType", -1);
                    bundle.putInt("supplierType", supplierType);
                }

                // 如果分享状态为未分享，需要抛出错误码
                if (bindStatus != 50 && shareStatus == 0) {
                    throw new ForceCloseException(5021317, "启动的分享云机状态不正确,请确认云机已绑定并分享中!");
                }

                bundle.putString("deviceId", deviceId);
                bundle.putString("instanceId", instanceId);
                // Taken from how the player was launched, not from the server's startFlowBizType:
                // 1 for an external launch, 2 for a switch launch, otherwise 0. An external launch
                // takes precedence.
                int checkStartFlowBizType = PlayerLauncher.getInstance().isExternalLaunch() ? 1 : PlayerLauncher.getInstance().isSwitchLaunch() ? 2 : 0;
                bundle.putInt("startFlowBizType", checkStartFlowBizType);
                bundle.putInt("guajiModeStatus", guajiModeStatus);
                // The guaji package name comes from the server's startFlowPkg.
                bundle.putString("guajiModePkgName", pkg);

                return true;
            } else {
                throw new ForceCloseException(5021317, "获取当前用户设备ID的相关信息失败,请稍候再试!");
            }
        } catch (Exception e) {
            throw new ForceCloseException(5021317, "获取当前用户设备ID的相关信息失败,请稍候再试!");
        }
    }

    /**
     * Starts the readiness poll at attempt 0 with the configured retry count and interval. Any
     * failure, including the AcsPlayerException thrown once retries run out, becomes
     * ForceCloseException 5021318.
     */
    @SneakyThrows
    private boolean checkPhoneReady(Bundle bundle) {
        try {
            SdkInitConfig.ConfigItem item = SdkConfigHelper.sdkInitConfig;
            int maxCount = item.httpApiFailRetryMaxCount;
            long onceWait = item.httpApiFailRetryInterval;
            return checkSharedCloudPhoneStatus(bundle, 0, maxCount, onceWait);
        } catch (Exception e) {
            throw new ForceCloseException(5021318, "检查分享云机状态失败,请稍候再试!");
        }
    }

    /**
     * Runs only for bundles routed through the AliWy gateway that have no ticket; otherwise it
     * returns without a request. If the ticket is still missing after the request, launching stops
     * with ForceCloseException 5021340.
     */
    @SneakyThrows
    private void requestAliWyTicketIfNeed(Bundle bundle) {
        if (null == bundle) {
            return;
        }

        // 不是阿里云宿主，不处理
        if (!AliWyCloudAdapter.getInstance().checkIsAliGateway(bundle)) {
            return;
        }

        // 已有网关票据，不处理
        if (!AliWyCloudAdapter.getInstance().checkTicketsIsNotExist(bundle)) {
            return;
        }

        Log.info(SHARED_SDK_TAG, "shareStreaming requestAliWyTicketIfNeed start");

        // 获取阿里云网关票据
        HttpApiDispatch.reqGetAliCloudGatewayTicket(bundle);

        // 仍未获取到网关票据
        if (AliWyCloudAdapter.getInstance().checkTicketsIsNotExist(bundle)) {
            throw new ForceCloseException(5021340, "获取阿里云机网关票据失败");
        }
    }

    /**
     * Status 1 returns true. Status 0 sleeps onceWait and asks again until retryCount reaches
     * maxCount. Any other status is saved under checkPhoneStatus and returns false. A null reply
     * or null data throws AcsPlayerException 5021205. With maxCount 2, three status-0 replies in a
     * row end in that exception with detail code 0.
     */
    @SneakyThrows
    private boolean checkSharedCloudPhoneStatus(Bundle bundle, int retryCount, int maxCount, long onceWait) {
        try {
            // Clears a status left by an earlier call, so a result of true does not carry a stale
            // value.
            if (bundle.containsKey("checkPhoneStatus")) {
                bundle.remove("checkPhoneStatus");
            }

            Bundle checkBundle = new Bundle();
            String deviceId = bundle.getString("deviceId", "");
            String userDeviceShareRoomMemberId = bundle.getString("userDeviceShareRoomMemberId");
            checkBundle.putString("deviceId", deviceId);
            checkBundle.putString("userDeviceShareRoomMemberId", userDeviceShareRoomMemberId);
            String response = RequestManager.getInstance().clientApi().checkSharedDeviceReady(bundle, null);
            // Parses the reply as HttpResult<RespDataBean> so that getData yields a RespDataBean.
            Type type = JsonUtils.typeOf(HttpResult.class, new Type[]{RespDataBean.class});

            HttpResult resp = (HttpResult) JsonUtils.fromJson(response, type);
            int response_code_zhibo = 5021205;
            String display_msg_zhibo = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_phone_status_error);
            String zhiboErrCode = Integer.toString(response_code_zhibo);
            display_msg_zhibo = Utils.escapeClientString(zhiboErrCode, display_msg_zhibo);

            if (resp == null) {
                Log.error(SHARED_SDK_TAG, "ShareFlow checkSharedCloudPhoneStatus throw errCode " + zhiboErrCode);
                throw new AcsPlayerException(5021205, display_msg_zhibo, "", "").setRequestUrl("/clientapi/cp/v1/user/device/share/check/ready");
            } else {
                if (resp.isSuccess()) {
                    RespDataBean respData = (RespDataBean) resp.getData();
                    if (respData != null) {
                        String errCode = respData.getStatus() + "";
                        switch (respData.getStatus()) {
                            case 1:
                                Log.info(SHARED_SDK_TAG, "ShareFlow check deviceId " + bundle.getString("deviceId") + " status is true ");
                                return true;
                            case 0:
                                if (-1 != retryCount && retryCount < maxCount) {
                                    Log.info(SHARED_SDK_TAG, "check deviceId " + bundle.getString("deviceId") + " status is 0 to retryCount " + retryCount);
                                    Thread.sleep(onceWait);
                                    return checkSharedCloudPhoneStatus(bundle, retryCount + 1, maxCount, onceWait);
                                } else {
                                    Log.error(SHARED_SDK_TAG, "ShareFlow check deviceId " + bundle.getString("deviceId") + " status is 0 and retry failed throw show dialog ");
                                    throw new AcsPlayerException(5021205, display_msg_zhibo, "", errCode).setRequestUrl("/clientapi/cp/v1/user/device/share/check/ready");
                                }
                            default:
                                Log.info(SHARED_SDK_TAG, "ShareFlow check deviceId " + bundle.getString("deviceId") + " status return false,  status " + respData.getStatus());
                                bundle.putInt("checkPhoneStatus", respData.getStatus());
                                return false;
                        }
                    }
                    Log.error(SHARED_SDK_TAG, "ShareFlow checkSharedCloudPhoneStatus throw errCode " + zhiboErrCode);
                    throw new AcsPlayerException(5021205, display_msg_zhibo, "", "").setRequestUrl("/clientapi/cp/v1/user/device/share/check/ready");
                } else {
                    // A failed reply returns false. Only server code 70003 is copied into
                    // checkPhoneStatus, so any other code leaves the key absent.
                    String orgErrCode = resp.getCode();
                    String message = resp.getMessage();
                    Log.info(SHARED_SDK_TAG, "ShareFlow check deviceId " + bundle.getString("deviceId") + " status return false , orgErrCode = " + orgErrCode + ", " + message);
                    if ("70003".equals(orgErrCode)) {
                        bundle.putInt("checkPhoneStatus", 70003);
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            Log.info(SHARED_SDK_TAG, "checkSharedCloudPhoneStatus throw e ");
            throw e;
        }
    }
}
