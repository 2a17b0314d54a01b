/*
 * Builds and sends requests to the "clientapi" HTTP service: it supplies the endpoint paths the
 * inherited CpcStreamRequest logic asks for and wraps each request method with per-call
 * preparation. Many paths switch between a cloud-game variant and a phone variant, based on
 * PlayerLauncher's current mode at call time. Most request methods first run
 * setCommonHeaderParams, which refreshes the request state, rebuilds common headers and copies
 * credentials into the shared ApiConfig registered under "clientapi". If that config is absent, it
 * is lazily created through initApiConfig. A few methods reshape parameters, validate IDs or send
 * requests here instead of delegating.
 */
package com.zallevan.client.request.cpc.clientapi;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.CloudShareApiType;
import com.zallevan.client.cache.CacheUtils;
import com.zallevan.client.request.cpc.BaseApiRequest;
import com.zallevan.client.exception.AcsPlayerException;
import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.request.cpc.CpcStreamRequest;
import com.zallevan.client.request.cpc.CpcBaseRequest;
import com.zallevan.client.request.cpc.HttpConfig;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.AppInfo;
import com.cylara.utils.Log;
import com.sq.api.ApiConfig;
import com.sq.api.ApiConfigManager;
import com.sq.api.core.HttpResponse;
import com.sq.api.core.callbak.OperateCallBack;
import com.sq.api.sign.RequestSigner;
import com.sq.api.util.ParamUtils;
import com.sq.sdk.cloudgame.R;

import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * clientApi调用的方法集合
 */
public class ClientApiRequest extends CpcStreamRequest implements ClientApi {

    /**
     * Connection settings go to the base class; the instance IP selects the target instance for
     * the stream requests.
     */
    public ClientApiRequest(String accessKeyId, HttpConfig.CloudEnv cloudEnv, String instanceIp) {
        super(accessKeyId, cloudEnv, instanceIp);
        // TAG is a static field of CpcBaseRequest, so this assignment relabels log lines from
        // every request object that uses it, not just this one.
        CpcBaseRequest.TAG = "ClientApiReq";
    }

    @Override
    public String getApiName() {
        // Key under which initApiConfig registers the config and setCommonHeaderParams looks it
        // up; both must use the same name.
        return "clientapi";
    }

    @Override
    public String downloadLangFile(String destFileName, String language, Bundle extras) {
        return super.doDownloadLangFile(destFileName, language, extras);
    }

    @Override
    public String getApplyInstancePath() {
        // The mode is read on every call, so a mode change in PlayerLauncher affects the next
        // request without rebuilding this object.
        if (PlayerLauncher.getInstance().isCloudGameMode()) {
            return "/clientapi/cp/v1/user/phone/cloud/game/apply/instance";
        } else {
            return "/clientapi/cp/v1/user/phone/apply/instance";
        }
    }

    @Override
    public String getLangFilePath(String language, String fileName) {
        // Example: language "en" and fileName "ui" give "/clientapi/lang/en/android_i18n_ui.json".
        return String.format("/clientapi/lang/%s/android_i18n_%s.json", language, fileName);
    }

    @Override
    public String getApplyAppResultPath() {
        if (PlayerLauncher.getInstance().isCloudGameMode()) {
            return "/clientapi/cp/v1/user/phone/game/apply/result";
        } else {
            return "/clientapi/cp/v1/user/phone/app/apply/result";
        }
    }

    @Override
    public String getCheckReadyPath() {
        if (PlayerLauncher.getInstance().isCloudGameMode()) {
            return "/clientapi/cp/v1/user/phone/cloud/game/check/ready";
        } else {
            return "/clientapi/cp/v1/user/phone/check/ready";
        }
    }

    @Override
    public String getApplyResultPath() {
        if (PlayerLauncher.getInstance().isCloudGameMode()) {
            return "/clientapi/cp/v1/user/phone/cloud/game/apply/result";
        } else {
            return "/clientapi/cp/v1/user/phone/apply/result";
        }
    }

    @Override
    public String getOpenStreamingPath() {
        if (PlayerLauncher.getInstance().isCloudGameMode()) {
            return "/clientapi/cp/v1/user/phone/cloud/game/open/streaming";
        } else {
            return "/clientapi/cp/v1/user/phone/open/streaming";
        }
    }

    @Override
    public String getApplyAppPath() {
        if (PlayerLauncher.getInstance().isCloudGameMode()) {
            return "/clientapi/cp/v1/user/phone/game/apply";
        } else {
            return "/clientapi/cp/v1/user/phone/app/apply";
        }
    }

    @Override
    public String getDeviceMappingPath(String deviceType) {
        // This choice depends on the deviceType argument rather than on PlayerLauncher's mode; any
        // value other than exactly "cloudgame", including null, gives the phone path.
        if ("cloudgame".equals(deviceType)) {
            return "/clientapi/cp/v1/user/phone/cloud/game/get/device/mapping";
        } else {
            return "/clientapi/cp/v1/user/phone/get/device/mapping";
        }
    }

    @Override
    public String requestLocationAreas(Bundle params, OperateCallBack operateCallBack) {
        // Header preparation runs before delegation so the shared config carries this call's
        // tokens when the base sends.
        setCommonHeaderParams(params);
        return super.doRequestLocationAreas(params, operateCallBack);
    }

    @Override
    public String requestDeviceMapping(Bundle bundle, OperateCallBack operateCallBack) {
        setCommonHeaderParams(bundle);
        // A missing or empty cloud_type is filled from the static CloudAppClient.sCloudType; a
        // value already supplied by the caller is kept.
        if (Utils.isBundleValueEmpty(bundle, "cloud_type")) {
            bundle.putString("cloud_type", CloudAppClient.sCloudType);
        }
        return super.doRequestDeviceMapping(bundle, operateCallBack);
    }

    @Override
    public String getSocProfilePath() {
        return "/clientapi/v1/socProfile/getProfile";
    }

    @Override
    public String getPhoneModePath() {
        return "/clientapi/cp/v1/switch/phone/mode/phone";
    }

    @Override
    public String getMachineModePath() {
        return "/clientapi/cp/v1/switch/phone/mode/getMachineMode";
    }

    @Override
    public String getTabletModePath() {
        return "/clientapi/cp/v1/switch/phone/mode/tablet";
    }

    @Override
    public String getLocationAreasPath() {
        return "/clientapi/v1/device/location/areas";
    }

    @Override
    public String getLocationModifyPath() {
        return "/clientapi/v1/device/location/modify";
    }

    @Override
    public String getLocationCancelPath() {
        return "/clientapi/v1/device/location/cancel";
    }

    @Override
    public String getLocationStatusPath() {
        return "/clientapi/v1/device/location/status";
    }

    @Override
    public String getLogUploadUrlPath() {
        return "/clientapi/client/OBS/getLogUploadUrl";
    }

    @Override
    public String getSaveLogRecordPath() {
        return "/clientapi/client/OBS/saveLogRecord";
    }

    @Override
    public String getBlackWhiteListPath() {
        return "/clientapi/member/group/blackAndWhitelist/api/list";
    }

    @Override
    public String getScreenshotFrequencyPath() {
        return "/clientapi/cp/v1/user/device/frequency/screenshot";
    }

    @Override
    public String getBatchCreateTaskPath() {
        return "/clientapi/cp/v1/user/device/batch/create/task";
    }

    @Override
    public String getRestartDevicePath() {
        return "/clientapi/cp/v1/user/device/restart";
    }

    @Override
    public String getRenewalTokenPath() {
        return "/clientapi/cp/v1/auth/renewal/client/token";
    }

    @Override
    public String getRefreshTabletDeviceIdPath() {
        return "/clientapi/cp/v1/user/phone/refreshTabletDeviceId";
    }

    @Override
    public String getCloudPhoneRootPath() {
        return "/clientapi/cp/v1/user/device/cloudPhone/root";
    }

    @Override
    public String requestApplyPhoneStatus(Bundle params, int refuseId, int cancelId, long instId) {
        // Polls the apply result in a loop in the base class; refuseId, cancelId and instId are
        // passed through unchanged.
        return super.requestGetApplyResultInLoop(params, refuseId, cancelId, instId);
    }

    @Override
    public String getAppIntersectPath() {
        return "/clientapi/cp/v1/user/device/device/app/intersect";
    }

    @Override
    public String getCheckMaintenancePath() {
        return "/clientapi/cp/v1/user/device/checkIsMaintenance";
    }

    @Override
    public String requestBlackWhiteList(Bundle params, OperateCallBack operateCallBack) {
        // Forwarded without setCommonHeaderParams, so the headers and credentials in the shared
        // config stay as the previous call left them.
        return super.doRequestBlackWhiteList(params, operateCallBack);
    }

    @Override
    public String requestRootDevice(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return super.doRequestRootDevice(params, operateCallBack);
    }

    @Override
    public String requestLocationStatus(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return super.doRequestLocationStatus(params, operateCallBack);
    }

    @Override
    public boolean requestStopStreaming(Bundle params) {
        // Only the per-request parameters are refreshed here; the common headers and config
        // credentials are not rebuilt before stopping the stream.
        updateRequestParams(params);
        return super.doRequestStopStreaming(params);
    }

    @Override
    public String requestCheckMaintenance(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return super.doRequestCheckMaintenance(params, operateCallBack);
    }

    @Override
    public synchronized void initApiConfig(boolean debug) {
        // Registers the config under getApiName(), signing against baseUrl plus "/sc/cp/", with
        // timeouts from HttpConfig and a signer built from the static signSecret as it stands when
        // this runs.
        ApiConfigManager.getInstance().addConfig(new ApiConfig.Builder(getApiName())
                .setBaseUrl(baseUrl)
                .setSignUrl(baseUrl + "/sc/cp/")
                .setConnectTimeout(HttpConfig.getConnectTimeout())
                .setAppKey("YOUR_APP_KEY")
                .setReadTimeout(HttpConfig.getReadTimeout())
                .setSigner(new RequestSigner(CpcBaseRequest.signSecret))
                .build());
    }

    @Override
    public boolean requestCheckReady(Bundle bundle) {
        setCommonHeaderParams(bundle);
        return super.requestCheckReady(bundle);
    }

    @Override
    public String requestRefreshTabletDeviceId(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return super.doRequestRefreshTabletDeviceId(params, operateCallBack);
    }

    @Override
    public String requestCancelLocation(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return super.requestCancelLocation(params, operateCallBack);
    }

    @Override
    public String requestScreenshot(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return super.doRequestScreenshot(params, operateCallBack);
    }

    @Override
    public String requestOpenStreaming(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return doRequestOpenStreaming(params, operateCallBack);
    }

    @Override
    public String requestBatchCreateTask(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return super.doRequestBatchCreateTask(params, operateCallBack);
    }

    @Override
    public String requestModifyLocation(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return super.doRequestModifyLocation(params, operateCallBack);
    }

    @Override
    public String requestRestartDevice(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return super.doRequestRestartDevice(params, operateCallBack);
    }

    @Override
    public String requestAppIntersect(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return super.doRequestAppIntersect(params, operateCallBack);
    }

    @Override
    public String requestPhoneInfo(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        String path;
        // The path is chosen per call from PlayerLauncher's current mode, as in the path getters
        // above.
        if (PlayerLauncher.getInstance().isCloudGameMode()) {
            path = "/clientapi/cp/v1/user/phone/cloud/game/info";
        } else {
            path = "/clientapi/cp/v1/user/phone/info";
        }
        // Only userDeviceId is copied into the request bundle; every other caller parameter is
        // left out of this request.
        Bundle requestParams = new Bundle();
        requestParams.putString("userDeviceId", params.getString("userDeviceId"));
        // With a callback the call is asynchronous and returns "" at once; the response goes to
        // the callback instead.
        if (operateCallBack != null) {
            sendAsync(path, requestParams, operateCallBack);
            return "";
        }
        // In synchronous mode the response is checked by checkRespStartStreamingResult before its
        // body is returned; a null response yields null.
        HttpResponse httpResponse = send(path, requestParams);
        BaseApiRequest.checkRespStartStreamingResult(httpResponse);
        return httpResponse != null ? httpResponse.getBodyByteString() : null;
    }

    /**
     * 获取设备连接ticket
     */
    @Override
    public String requestDeviceTicket(Bundle params, OperateCallBack callback) {
        // Common headers are set first, and the ticket request then adds its own per-call headers
        // below.
        setCommonHeaderParams(params);
        String path;
        if (PlayerLauncher.getInstance().isCloudGameMode()) {
            path = "/clientapi/cp/v1/user/phone/cloud/game/get/device/ticket";
        } else {
            path = "/clientapi/cp/v1/user/phone/get/device/ticket";
        }

        // The full params bundle is sent as the request body; this separate bundle holds only the
        // extra headers.
        Bundle headerParams = new Bundle();
        headerParams.putString("userDeviceId", params.getString("userDeviceId"));
        //当请求共享房间设备连接ticket时才会传入
        if ("share".equals(params.getString("method"))) {
            String userDeviceShareRoomId = params.getString("userDeviceShareRoomId", "");
            if (!TextUtils.isEmpty(userDeviceShareRoomId)) {
                headerParams.putString("userDeviceShareRoomId", userDeviceShareRoomId);
            }
        }
        // Asynchronous path: the response reaches the callback, and "" is returned immediately.
        if (callback != null) {
            sendAsyncWithHeaders(path, params,
                    ParamUtils.toMap(headerParams), callback);
            return "";
        }
        // Synchronous path: the same check as requestPhoneInfo; returns the body text, or null
        // when no response came back.
        HttpResponse httpResponse = sendWithHeaders(path, params, ParamUtils.toMap(headerParams));
        BaseApiRequest.checkRespStartStreamingResult(httpResponse);
        return httpResponse != null ? httpResponse.getBodyByteString() : null;
    }

    @Override
    public String requestUploadLogTempUrl(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return super.doRequestUploadLogTempUrl(params, operateCallBack);
    }

    @Override
    public String requestSwitchPhoneMode(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return doRequestSwitchPhoneMode(params, operateCallBack);
    }

    @Override
    public String requestMachineMode(Bundle bundle, OperateCallBack operateCallBack) {
        setCommonHeaderParams(bundle);
        return super.doRequestMachineMode(bundle, operateCallBack);
    }

    @Override
    public String requestApplyInstance(Bundle params) {
        // The fallback from userPhoneId runs before header setup, so every later step sees a
        // filled userDeviceId when only userPhoneId was given.
        if (Utils.isBundleValueEmpty(params, "userDeviceId")) {
            params.putString("userDeviceId", params.getString("userPhoneId"));
        }
        setCommonHeaderParams(params);
        return super.requestApplyInstance(params);
    }

    @SneakyThrows
    @Override
    public boolean requestApplyPhone(Bundle params, int refuseId, int cancelId, long instId) {
        String userPhoneId = params.getString("userPhoneId");
        Log.info(CpcBaseRequest.TAG, "requestApplyPhone userPhoneId = " + userPhoneId);
        // The literal string "null" counts as missing, like null or empty, and causes an
        // AcsPlayerException with code 5021102 before any request is made.
        if ("null".equals(userPhoneId) || TextUtils.isEmpty(userPhoneId)) {
            throw new AcsPlayerException(
                    5021102,
                    AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_err_userphoneid_not_exist));
        }
        return super.requestApplyPhone(params, refuseId, cancelId, instId);
    }

    @Override
    public boolean checkPhoneStatus(Bundle params) {
        // Defaults of "" make an absent key behave like an empty value in the checks below.
        String deviceId = params.getString("deviceId", "");
        String userPhoneId = params.getString("userPhoneId", "");
        // When userPhoneId is empty, userDeviceId is used instead; that value may still be null or
        // "null", which the next test rejects.
        if (TextUtils.isEmpty(userPhoneId)) {
            userPhoneId = params.getString("userDeviceId");
        }
        Log.info(CpcBaseRequest.TAG,
                "AndyFlow checkPhoneStatus deviceId = " + deviceId + ", userPhoneId = " + userPhoneId);
        // Both IDs must be non-empty and must not be the string "null"; only then is the real
        // status check delegated.
        if (!TextUtils.isEmpty(deviceId) && !"null".equals(deviceId) && !"null".equals(userPhoneId)
                && !TextUtils.isEmpty(userPhoneId)) {
            return super.checkCloudPhoneStatus(params);
        }
        // On invalid IDs, the reason code is written back into the caller's bundle under
        // "checkPhoneStatus", and false is returned without a network call.
        params.putInt("checkPhoneStatus", 5021208);
        return false;
    }

    @SneakyThrows
    @Override
    public String requestApplyCloudApp(Bundle params) {
        // Same userPhoneId fallback as requestApplyInstance, applied before the request bundle is
        // built from userDeviceId.
        if (Utils.isBundleValueEmpty(params, "userDeviceId")) {
            params.putString("userDeviceId", params.getString("userPhoneId"));
        }
        // 携带appOssTask
        Bundle tmpBundle = new Bundle();
        // Only the device ID and package are sent; the caller's "pkgName" key is renamed to "pkg"
        // for the request.
        tmpBundle.putString("userDeviceId", params.getString("userDeviceId"));
        tmpBundle.putString("pkg", params.getString("pkgName"));

        // No setCommonHeaderParams here; the request uses whatever headers and credentials the
        // shared config already holds.
        String data = super.applyCloudApp(tmpBundle);
        Log.info(CpcBaseRequest.TAG, "End of requestApplyCloudApp result " + data);
        try {
            // A null or non-JSON response throws inside this try and is turned into an
            // AcsPlayerException with code 5021202 below.
            JSONObject jsonObject = new JSONObject(data);
            Bundle mapBundle = CacheUtils.toBundle(jsonObject);
            // Every top-level response field is merged into the caller's bundle, overwriting keys
            // with the same name; the caller reads results from params as well as from the
            // returned string.
            params.putAll(mapBundle);
            // 更新config字段
            if (!Utils.isBundleValueEmpty(params, "config")) {
                try {
                    String config = params.getString("config");
                    JSONObject jsonObj = new JSONObject(config);
                    // The response's appOssTaskInfo object is embedded into the config JSON, which
                    // is then written back to params as a string.
                    JSONObject appOssTaskInfo = jsonObject.getJSONObject("appOssTaskInfo");
                    if (appOssTaskInfo != null) {
                        jsonObj.put("appOssTaskInfo", appOssTaskInfo);
                        params.putString("config", jsonObj.toString());
                    }
                } catch (Exception e) {
                    // A failure while updating config is only printed, so the merged fields and
                    // the returned data still stand.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any failure to parse or merge the response surfaces as error 5021202 with a
            // localized start-failure message.
            throw new AcsPlayerException(5021202, Utils.escapeClientString(String.valueOf(5021202),
                    AppInfo.getContext().getString(R.string.streamsdk_ui_dialog_start_game_failed)));
        }
        // Returns the raw response text; the parsed fields have already been merged into params.
        return data;
    }

    @Override
    public String requestSocProfile(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return doRequestSocProfile(params, operateCallBack);
    }

    @Override
    public String requestApplyResult(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return super.doRequestApplyResult(params, operateCallBack);
    }

    @Override
    public String requestSaveLogRecord(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return super.doRequestSaveLogRecord(params, operateCallBack);
    }

    @Override
    public String requestRenewalToken(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return super.doRequestRenewalToken(params, operateCallBack);
    }

    @Override
    public String requestSwitchTabletMode(Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return super.doRequestSwitchTabletMode(params, operateCallBack);
    }

    @Override
    public String requestShareApi(CloudShareApiType type, Bundle params, OperateCallBack operateCallBack) {
        setCommonHeaderParams(params);
        return doRequestShareApi(type, params, operateCallBack);
    }

    /**
     * 初始化header参数
     *
     * @param params
     */
    @Override
    public synchronized void setCommonHeaderParams(Bundle params) {
        // Synchronized so that concurrent calls cannot interleave writes to the shared
        // commonHeaders map and the shared ApiConfig.
        Log.info(CpcBaseRequest.TAG, "setCommonHeaderParams begin ");
        //每次请求参数
        updateRequestParams(params);
        super.setCommonHeaderParams(params);
        // Placed after the base call, so this entry replaces any CLIENT_TOKEN the base may have
        // put in the same map; a missing accessToken stores null.
        commonHeaders.put("CLIENT_TOKEN", params.getString("accessToken"));

        // 设置 header 参数
        ApiConfig apiConfig = ApiConfigManager.getInstance().getConfig(getApiName());
        // Lazy setup: when no config is registered yet, one is built and looked up again; if it is
        // still null, headers and credentials are skipped without an error.
        if (apiConfig == null) {
            Log.info(CpcBaseRequest.TAG, "apiConfig is null");
            initApiConfig(HttpConfig.isLogEnabled());
            apiConfig = ApiConfigManager.getInstance().getConfig(getApiName());
        }
        if (apiConfig != null) {
            // The config receives the full commonHeaders map, including CLIENT_TOKEN, for every
            // request sent through it.
            apiConfig.setHeaders(commonHeaders);
            // Each credential is copied only when present and non-empty, so an absent value keeps
            // the one stored by an earlier call rather than clearing it.
            if (!Utils.isBundleValueEmpty(params, "userToken")) {
                apiConfig.setUserToken(params.getString("userToken"));
            }
            if (!Utils.isBundleValueEmpty(params, "userId")) {
                apiConfig.setUserId(params.getString("userId"));
            }
            if (!Utils.isBundleValueEmpty(params, "accessToken")) {
                apiConfig.setAccessToken(params.getString("accessToken"));
            }
            if (!Utils.isBundleValueEmpty(params, "secretKey")) {
                apiConfig.setSecretKey(params.getString("secretKey"));
            }
        }
    }
}
