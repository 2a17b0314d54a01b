/*
 * Runs the HTTP steps that get a cloud phone or cloud app ready for streaming: deciding between
 * applying for a new phone and checking a bound one, polling apply results, opening the stream and
 * copying its response into the launch Bundle. Each request method retries by recursion, sleeping
 * onceWait and calling itself with startCount + 1 while startCount < maxCount, with counts and
 * waits taken from SdkConfigHelper.sdkInitConfig. Code 5551 is passed up through requestApplyPhone
 * so startStreamingFlow restarts the whole flow. State moves between steps through Bundle keys
 * such as deviceId, supplierType and checkPhoneStatus, and through LicenseCache.
 */
package com.zallevan.client.request.cpc;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.player.CacheHelper;
import com.zallevan.client.cache.LicenseCache;
import com.zallevan.client.cache.CacheUtils;
import com.zallevan.client.config.LanguageConfig;
import com.zallevan.client.config.MachineRegionalConfig;
import com.zallevan.client.config.SdkInitConfig;
import com.zallevan.client.exception.AcsPlayerException;
import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.launch.PortsHelper;
import com.zallevan.client.player.SdkConfigHelper;
import com.zallevan.client.player.PlayerType;
import com.zallevan.client.request.PlayerRequestFactory;
import com.zallevan.client.request.cpc.resp.RespDataBean;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.trace.ElkCpcStreamTracer;
import com.zallevan.client.trace.BaseElkTracer;
import com.zallevan.client.utils.SpUtils;
import com.zallevan.client.utils.Utils;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.utils.AppInfo;
import com.cylara.utils.Log;
import com.sq.api.HttpResult;
import com.sq.api.core.HttpResponse;
import com.sq.api.core.util.JsonUtils;
import com.sq.sdk.cloudgame.R;

import java.io.File;
import java.lang.reflect.Type;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CPC 接口抽象基类
 */
public abstract class CpcStreamRequest extends CpcBaseRequest {

    /**
     * Set at the start of every startStreamingFlow attempt, including each retry, so the costTime
     * logged there covers only the latest attempt.
     */
    public long startTime = 0L;

    public CpcStreamRequest(String pkgName, HttpConfig.CloudEnv env, String userId) {
        // TAG is static on CpcBaseRequest, so each construction replaces the log tag for every
        // instance, and for the static assembleStreamBundle, with this subclass's simple name.
        CpcBaseRequest.TAG = getClass().getSimpleName();
        packageName = pkgName;
    }

    /**
     * 请求cloudgame调度服务，获取运行实例，并connction
     *
     * @param bundle 启动参数
     */
    @Override
    public boolean startStreaming(Bundle bundle) {
        // Starts at attempt 0 with the general failure retry count and interval;
        // startStreamingFlow repeats with these only after code 5551.
        SdkInitConfig.ConfigItem cfg = SdkConfigHelper.sdkInitConfig;
        return startStreamingFlow(bundle, 0, cfg.httpApiFailRetryMaxCount, cfg.httpApiFailRetryInterval);
    }

    /**
     * 查询游戏结果，存在占用，需要轮询
     *
     * @param bundle 查询参数
     */
    public String queryCloudAppResult(Bundle bundle) {
        // Polls with the cloud-game loop count and the loop interval; requestApplyCloudAppResult
        // switches to the failure retry count and interval after a response whose code is not "1"
        // or that has no data.
        SdkInitConfig.ConfigItem cfg = SdkConfigHelper.sdkInitConfig;
        return requestApplyCloudAppResult(bundle, 0, cfg.httpApiReqCloudGameLoopRetryMaxCount, cfg.httpApiLoopInterval);
    }

    /**
     * Submits the app start request and, once it is accepted, blocks while polling its result
     * through queryCloudAppResult, returning the result data as JSON text.
     */
    public String applyCloudApp(Bundle bundle) {
        SdkInitConfig.ConfigItem cfg = SdkConfigHelper.sdkInitConfig;
        return requestApplyCloudApp(bundle, 0, cfg.httpApiFailRetryMaxCount, cfg.httpApiFailRetryInterval);
    }

    /**
     * Applies for a phone instance, polls for its device id, copies deviceId and supplierType into
     * the caller's bundle and PlayerLauncher, then returns the phone status check result. A
     * rejected apply throws 5551, which is rethrown at once so startStreamingFlow restarts the
     * flow. Any other AcsPlayerException from the polling or the status check, such as 5021203
     * when polling reports status 0, resends the apply request after onceWait while startCount <
     * maxCount.
     */
    @SneakyThrows
    public boolean requestApplyPhone(Bundle bundle, int startCount, int maxCount, long onceWait) {
        // A fresh request bundle holds only the fields the apply endpoint is sent; the same bundle
        // is later read and filled by requestGetApplyResultInLoop.
        Bundle data = new Bundle();
        // 只有存在大于0的地区id时才传给后端
        long[] regionIds = bundle.getLongArray("cloudRegionIds");
        // Region ids are forwarded only when at least one is positive; for example [0, -1] is
        // dropped while [0, 7] is sent whole, zero included.
        if (regionIds != null && regionIds.length > 0) {
            boolean isValid = false;
            for (long regionId : regionIds) {
                if (regionId > 0) {
                    isValid = true;
                    break;
                }
            }
            if (isValid) {
                data.putLongArray("cloudRegionIds", bundle.getLongArray("cloudRegionIds"));
            }
        }
        // The same user phone id is sent under both userDeviceId and userPhoneId.
        String userPhoneId = bundle.getString("userPhoneId");
        data.putString("userDeviceId", userPhoneId);
        data.putString("userPhoneId", userPhoneId);
        // 0 is a normal start, 1 an external launch, 2 a switch launch; external is checked first,
        // so it wins if both flags are set.
        int startFlowBizType = 0;
        if (PlayerLauncher.getInstance().isExternalLaunch()) {
            startFlowBizType = 1;
        } else if (PlayerLauncher.getInstance().isSwitchLaunch()) {
            startFlowBizType = 2;
        }
        data.putInt("startFlowBizType", startFlowBizType);
        // A zero target location means none is set, so machineRegionId is left out.
        long targetLocation = MachineRegionalConfig.getInstance().getTargetMachineLocation();
        if (targetLocation != 0) {
            data.putLong("machineRegionId", targetLocation);
        }
        HttpResponse resp = request(getApplyInstancePath(), data); // 申请资源
        try {
            // checkRespStartStreamingResult runs before the body is read; whatever it throws
            // reaches the catch below like any other failure.
            checkRespStartStreamingResult(resp);
            String body = resp.getBodyByteString();
            // errCode starts as the client code and gains the server code as a suffix, giving
            // "5021203:" followed by result.getCode().
            String errCode = Integer.toString(5021203);
            String errInfo = Utils.escapeClientString(
                    errCode,
                    AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_phone_apply_failed));
            if (!TextUtils.isEmpty(body)) {
                // The body is parsed as an HttpResult with Boolean data; a null parse result
                // leaves errCode without a server suffix.
                HttpResult<Boolean> result = (HttpResult<Boolean>) JsonUtils.fromJson(
                        body,
                        JsonUtils.typeOf(HttpResult.class, new Type[]{Boolean.class})
                );
                if (result != null) {
                    errCode = errCode + ":" + result.getCode();
                }
                if (result != null && result.isSuccess()) {
                    // Only a successful result whose data is true counts as accepted; false, null
                    // data or an unparsable body all fall through to the 5551 throw below.
                    if (result.getData() instanceof Boolean && result.getData()) {
                        Log.info(CpcBaseRequest.TAG, " requestApplyPhone response success !");
                        SdkInitConfig.ConfigItem cfg = SdkConfigHelper.sdkInitConfig;
                        // Polling uses the loop retry count and loop interval, not the caller's
                        // maxCount and onceWait.
                        String deviceId = requestGetApplyResultInLoop(data, 0, cfg.httpApiLoopRetryMaxCount,
                                cfg.httpApiLoopInterval);
                        if (!TextUtils.isEmpty(deviceId)) {
                            // supplierType is read from data because requestGetApplyResultInLoop
                            // stores it there together with deviceId.
                            int supplierType = data.getInt("supplierType");
                            Log.info(CpcBaseRequest.TAG, "MainFlow requestGetApplyResultInLoop deviceId = " + deviceId + ", supplierType " + supplierType); // 申请完成-deviceId
                            bundle.putString("deviceId", deviceId);// 更新deviceId
                            bundle.putInt("supplierType", supplierType);// 更新供应商信息
                            PlayerLauncher.getInstance().putString("deviceId", deviceId);
                            PlayerLauncher.getInstance().putInt("supplierType", supplierType);
                            return checkCloudPhoneStatus(bundle);
                        }
                    }
                }
            }
            throw new AcsPlayerException(
                    5551, errInfo, errInfo, errCode)
                    .setRequestUrl(resp.getUrl());
        } catch (Exception e) {
            // 5551 is rethrown without a local retry so startStreamingFlow, which treats it as
            // retryable, repeats the whole flow from the bind and cache checks.
            if (isRetryableException(e)) {
                Log.info(CpcBaseRequest.TAG, "go to step1 retry");
            } else {
                if (e instanceof AcsPlayerException) {
                    // A startCount of -1 disables retries; otherwise attempts continue until
                    // startCount reaches maxCount, so maxCount 3 allows calls with startCount 0
                    // through 3.
                    if (-1 != startCount && startCount < maxCount) {
                        startCount++;
                        Thread.sleep(onceWait);
                        Log.info(CpcBaseRequest.TAG, String.format("looping  requestApplyPhone count is %d maxCount is %d", startCount, maxCount));
                        return requestApplyPhone(bundle, startCount, maxCount, onceWait);
                    }// 满足重试条件
                }
            }
            // Reached for 5551, for exceptions that are not AcsPlayerException, and once retries
            // are spent.
            throw e; // 抛出异常，退出 retry 机制
        }
    }

    /**
     * Entry point for the phone readiness check, using the general failure retry count and
     * interval.
     */
    public boolean checkCloudPhoneStatus(Bundle bundle) {
        SdkInitConfig.ConfigItem cfg = SdkConfigHelper.sdkInitConfig;
        return requestCheckCloudPhoneStatus(bundle, 0, cfg.httpApiFailRetryMaxCount, cfg.httpApiFailRetryInterval);
    }

    /**
     * 请求提前申请openstream时，需要轮询申请ip和port
     * 允许retry处理
     *
     * @param bundle 用户信息
     * @return 获取到 device
     */
    @SneakyThrows
    public String requestGetApplyResultInLoop(Bundle bundle, int startCount, int maxCount, long onceWait) {
        // Polls the apply result until the server reports status 2 with a device id, writing
        // deviceId and supplierType into the given bundle before returning the id. Status 0 throws
        // 5021203 without polling again. Any other status, a failed result or a null result waits
        // onceWait and polls again while startCount < maxCount, then throws 5551 with
        // errCode:retCode as its origin code.
        try {
            Log.info(CpcBaseRequest.TAG, "requestGetApplyResultInLoop " + startCount);
            // The key is removed so the result query does not carry the machineRegionId added for
            // the apply request; since the same bundle is reused on each poll, it stays gone after
            // the first pass.
            if (bundle.containsKey("machineRegionId")) {
                bundle.remove("machineRegionId");
            }
            prepareRequestBundle(bundle);
            HttpResponse resp = request(getApplyResultPath(), bundle);
            checkRespStartStreamingResult(resp);
            String errCode = Integer.toString(5021203);
            String errInfo = Utils.escapeClientString(
                    errCode,
                    AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_phone_apply_failed));
            HttpResult<RespDataBean> result = (HttpResult<RespDataBean>) JsonUtils.fromJson(
                    resp.getBodyByteString(),
                    JsonUtils.typeOf(HttpResult.class, new Type[]{RespDataBean.class}));
            String message = "";
            String retCode;
            // retCode starts as the server code and is replaced by the status when data is
            // present, so after polls that kept returning status 1 the final origin code reads
            // "5021203:1".
            if (result != null) {
                retCode = result.getCode();
                message = result.getMessage();
                RespDataBean data = result.getData();
                // A failed result or null data skips status handling, and retCode stays the server
                // code for the final exception.
                if (result.isSuccess() && data != null) {
                    int status = data.getStatus();
                    String deviceId = data.getDeviceId();
                    // The data message, when present, replaces the top-level message carried by
                    // the thrown exception.
                    message = data.getMessage();
                    int supplierType = data.getSupplierType();
                    // Status 2 with an empty device id is not accepted and is polled again like
                    // any other pending status.
                    if (status == 2 && !TextUtils.isEmpty(deviceId)) {
                        bundle.putString("deviceId", deviceId);
                        bundle.putInt("supplierType", supplierType);
                        return deviceId;
                    } else {
                        retCode = status + "";
                        // Status 0 is final here: the exception passes through the catch without
                        // reaching the retry branch, and because its code is not 5551,
                        // requestApplyPhone resends the apply request.
                        if (status == 0) {
                            throw new AcsPlayerException(5021203, errInfo, message, retCode)
                                    .setRequestUrl(resp.getUrl());
                        }
                    }
                }
            } else {
                retCode = "";
            }
            // Retry branch for pending statuses, failed results and null results; each retry logs
            // the updated count.
            if (-1 != startCount && startCount < maxCount) // 满足重试条件
            {
                startCount++;
                Thread.sleep(onceWait);
                Log.info(CpcBaseRequest.TAG, String.format("looping requestGetApplyResultInLoop count is %d maxCount is %d", startCount, maxCount));
                return requestGetApplyResultInLoop(bundle, startCount, maxCount, onceWait);
            } else {
                Log.error(CpcBaseRequest.TAG, "UP exception failed");
                // The 5551 code sends this failure up through requestApplyPhone to the full
                // restart in startStreamingFlow.
                throw new AcsPlayerException(5551, errInfo, message, errCode + ":" + retCode).setRequestUrl(resp.getUrl());
            }
        } catch (Exception e) {
            // Each recursion level logs the message once as the exception unwinds, so one failure
            // after n retries is logged n + 1 times.
            Log.info(CpcBaseRequest.TAG, e.getMessage());
            throw e;
        }
    }

    /**
     * open Streaming
     *
     * @param extra 获取的配置，存在bundle中
     */
    public String openStreaming(Bundle extra) {
        // Opens the stream for the bundle, retrying failures with the general failure retry count
        // and interval, and returns the response data object as JSON text.
        SdkInitConfig.ConfigItem cfg = SdkConfigHelper.sdkInitConfig;
        return requestOpenStreaming(extra, 0, cfg.httpApiFailRetryMaxCount, cfg.httpApiFailRetryInterval);
    }

    /**
     * Only an AcsPlayerException with code 5551 counts as retryable here.
     */
    private boolean isRetryableException(Exception e) {
        boolean isBizError = false;
        if (e instanceof AcsPlayerException) {
            AcsPlayerException exp = (AcsPlayerException) e;
            int code = exp.getCode();
            exp.getMessage();
            isBizError = code == 5551;
        }
        return isBizError;
    }

    /**
     * Fetches the profile and writes its content to profile.json in the config directory. Returns
     * true when notDownloadProfile is set or the fetch returns an empty string, false when the
     * content is empty or the text "null", and false on any exception, including a missing data
     * object, for which optJSONObject returns null.
     */
    private boolean downloadProfile(Bundle bundle) {
        try {
            boolean isNotDownloadProfile = bundle.getBoolean("notDownloadProfile");
            Log.info(CpcBaseRequest.TAG, "downloadProfile isNotDownloadProfile == " + isNotDownloadProfile);
            if (isNotDownloadProfile) {
                return true;
            }
            String profileInfo = doRequestSocProfile(bundle, null);
            if (!TextUtils.isEmpty(profileInfo)) {
                JSONObject data = new JSONObject(profileInfo).optJSONObject("data");
                String content;
                // The content key is preferred; jsonContent is read only when content is absent,
                // even if content holds an empty value.
                if (data.has("content")) {
                    content = data.optString("content");
                } else {
                    content = data.optString("jsonContent");
                }
                // optString renders a JSON null as the text "null", so that text is also treated
                // as no content.
                if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
                    // The write result is only logged; a failed write still returns true.
                    boolean res = Utils.writeFile(content, AcsConfig.getConfigDir() + File.separator + "profile.json");
                    Log.info(CpcBaseRequest.TAG, "====== downloadProfile write complete======" + content + " write result ==" + res);
                } else {
                    Log.info(CpcBaseRequest.TAG, "====== downloadProfile  content is  null ======");
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            Log.info(CpcBaseRequest.TAG, "====== downloadProfile Exception ======" + e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets useHEVC to true only when the device can decode HEVC and the bundle either lacks
     * useHEVC or already has it true; in every other case, including an exception from the
     * capability check, it is written as false.
     */
    private void setUseHevc(Bundle data) {
        boolean isSupportHevc = false;
        try {
            if (Utils.supportHevcDecode()) {
                if (data.containsKey("useHEVC")) {
                    isSupportHevc = data.getBoolean("useHEVC");
                } else  {
                    isSupportHevc =  true;
                }
            }
        } catch (Exception e1) {
            // A failing capability check is reported as an event and leaves isSupportHevc false.
            TraceReporter.getInstance().reportEvent(data, "supportHevcDecode", 0L, "isSupportHevc " + false);
        }
        Log.info(CpcBaseRequest.TAG, "getCategoryCodingRecord useHevc == " + isSupportHevc);
        data.putBoolean("useHEVC", isSupportHevc);
    }

    /**
     * 集中处理 retry 和 日志打印
     *
     * @param bundle     bundle
     * @param startCount 开始次数
     * @param maxCount   最大次数
     * @param onceWait   重试间隔
     */
    @SneakyThrows
    private boolean startStreamingFlow(Bundle bundle, int startCount, int maxCount, long onceWait) {
        // An interrupt flag already set when an attempt begins ends the flow with false before any
        // request is sent.
        if (Thread.currentThread().isInterrupted()) {
            Log.info(CpcBaseRequest.TAG, " =====isInterrupted==== ");
            return false;
        }
        startTime = System.currentTimeMillis();
        Log.info(CpcBaseRequest.TAG, "startStreaming BEGIN " + bundle.toString());
        Log.info(CpcBaseRequest.TAG, "startStreaming start  = " + startTime);
        try {
            /** 在这儿做状态驱动切换*/
            int bindStatus = bundle.getInt("bindStatus");
            // userId stands in when userPhoneId is missing or empty, for the cache lookup below.
            String pkgName = bundle.getString("pkgName");
            String userPhoneId = bundle.getString("userPhoneId");
            if (TextUtils.isEmpty(userPhoneId)) {
                userPhoneId = bundle.getString("userId");
            }
            // A LicenseCache entry for this package and user keeps an unbound user off the apply
            // path; assembleStreamBundle puts entries after an open stream response.
            boolean isCacheExist = LicenseCache.getInstance().isExist(pkgName, userPhoneId);
            boolean isCloudPhone = "cloudphone".equals(bundle.getString("cloud_type"));
            boolean isPhoneStatusError = false;
            if (bundle.containsKey("checkPhoneStatus")) {
                int phoneStatus = bundle.getInt("checkPhoneStatus", -1);
                // requestCheckCloudPhoneStatus writes status values and 70003 into
                // checkPhoneStatus; 2, 70003 and 5021208 force a new apply here even when the
                // phone is bound or cached. The key is read before checkCloudPhoneStatus removes
                // it.
                if (phoneStatus == 2 || phoneStatus == 70003 || phoneStatus == 5021208) {
                    isPhoneStatusError = true;
                }
            }
            boolean isGoPhoneApply;
            if (isCloudPhone) {
                // && binds tighter than ||, so a status error forces an apply by itself; otherwise
                // an unbound user (bindStatus 0) with no cache entry applies.
                isGoPhoneApply = bindStatus == 0 && !isCacheExist || isPhoneStatusError;
            } else {
                int mode = bundle.getInt("guajiModeStatus");
                // Outside cloud phone mode, guajiModeStatus 1 also blocks the apply path:
                // bindStatus 0, no cache, guajiModeStatus 1 and no status error give false, so the
                // flow checks status instead.
                isGoPhoneApply = bindStatus == 0 && !isCacheExist && (mode != 1) || isPhoneStatusError;
            }
            Log.info(CpcBaseRequest.TAG,
                    "MainFlow startStreaming isCloudPhone " + isCloudPhone +
                            ", bindStatus " + bindStatus +
                            ", isCacheExist " + isCacheExist +
                            ", guajiModeStatus = " + bundle.getInt("guajiModeStatus") +
                            ", isPhoneStatusError " + isPhoneStatusError +
                            ", isGoPhoneApply " + isGoPhoneApply);
            boolean isCheckPhoneOk;

            if (isGoPhoneApply) {
                SdkInitConfig.ConfigItem configItem = SdkConfigHelper.sdkInitConfig;
                isCheckPhoneOk = requestApplyPhone(bundle, 0, configItem.httpApiFailRetryMaxCount, configItem.httpApiFailRetryInterval);
            } else {
                // Every bindStatus except 50 waits one loop interval before the status check.
                if (bindStatus != 50) {
                    Thread.sleep(SdkConfigHelper.sdkInitConfig.httpApiLoopInterval);
                }
                // The check uses the deviceId already in the bundle, sending an empty id if none
                // is set.
                isCheckPhoneOk = checkCloudPhoneStatus(bundle);
            }
            long costTime = (System.currentTimeMillis() - startTime);
            Log.info(CpcBaseRequest.TAG, "MainFlow end of startStreamingFlow costTime " + costTime + "ms"
                    + ", deviceId " + bundle.getString("deviceId") + ", isCheckPhoneOk " + isCheckPhoneOk);
            if (isGoPhoneApply) {
                TraceReporter.getInstance().reportEvent(bundle, "requestApplyPhone", 200L, "requestApplyPhone result" + isCheckPhoneOk + ", costTime " + costTime);
            }
            if (!isCheckPhoneOk) {
                LicenseCache.getInstance().clean(bundle);
            }

            return isCheckPhoneOk;
        } catch (Exception e) {
            // Defaults used for the trace when the exception is not an AcsPlayerException.
            int errCode = 5021102;
            String errMsg = Utils.escapeClientString(String.valueOf(errCode), AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
            String requestInfo = "";
            Log.info(CpcBaseRequest.TAG, "startStreamingFlow catch exception " + e);
            // Only 5551 restarts the flow: the cache is cleaned and the whole decision runs again
            // with startCount + 1, re-reading bindStatus, the cache and checkPhoneStatus.
            if (isRetryableException(e)) {
                LicenseCache.getInstance().clean(bundle);
                if (-1 != startCount && startCount < maxCount) {
                    startCount++;
                    Thread.sleep(onceWait);
                    Log.info(CpcBaseRequest.TAG, String.format("looping startStreamingFlow count is %d maxCount is %d", startCount, maxCount));
                    return startStreamingFlow(bundle, startCount, maxCount, onceWait);
                }
            }
            // 记录报错日志
            if (e instanceof AcsPlayerException) {
                AcsPlayerException exp = (AcsPlayerException) e;
                try {
                    // The server's origin code is preferred when it parses as an int; a compound
                    // code such as "5021203:1" fails to parse and falls back to the exception's
                    // own code.
                    errCode = Integer.parseInt(exp.getOriginCode());
                } catch (Exception ex) {
                    errCode = exp.getCode();
                }
                errMsg = e.getMessage();
                requestInfo = BaseElkTracer.toJson(exp.getRequestUrl(), exp.getRequestHeaders(), exp.getRequestBody());
            }
            // Only the attempt that finally gives up records API_REQ_FAILED: earlier attempts
            // recurse from inside this catch, and a rethrow from the nested call passes straight
            // out without reaching this line.
            ElkCpcStreamTracer.getInstance().markStepWithRequest(ElkCpcStreamTracer.StreamingSteps.API_REQ_FAILED, bundle, errCode, errMsg, requestInfo, startCount);
            throw e;
        }
    }

    /**
     * @param bundle   查询的参数
     * @param maxCount 最大次数
     * @param onceWait 重试间隔
     */
    @SneakyThrows
    private String requestOpenStreaming(Bundle bundle, int startCount, int maxCount, long onceWait) {
        // Fills defaults into the bundle, posts selected keys as a JSON body, and on a response
        // with a data object sets useHEVC, fetches the profile, copies stream fields into the
        // bundle and returns the data as JSON text. Any AcsPlayerException, including 5551 for
        // missing data, retries after onceWait while startCount < maxCount; other exceptions, such
        // as an unparsable body, are traced and rethrown at once.
        try {
            Log.info(CpcBaseRequest.TAG, "MainFlow requestOpenStreaming retryCount = " + startCount + ", maxCount = " + maxCount + ", onceWait = " + onceWait);
            long requestTime = System.currentTimeMillis();
            /** to request stream resource */
            int orientation = bundle.getInt("orientation", 1);
            // Orientation defaults to 1, so only an explicit 0 marks the app as landscape.
            bundle.putBoolean("appLandscape", (orientation == 0));
            // Defaults are written back into the bundle behind containsKey guards, so a retry
            // reuses the values chosen on the first attempt.
            if (!bundle.containsKey("pkg")) {
                bundle.putString("pkg", bundle.getString("pkgs", "qcom.android"));
            }
            // An absent cloud_type counts as cloudphone here, so pkg is then always qcom.android.
            String cloudType = bundle.getString("cloud_type", "cloudphone");
            if ("cloudphone".equals(cloudType)) {
                bundle.putString("pkg", "qcom.android"); // 如果是云手机，固定传qcom.android
            }
            if (bundle.getBoolean("shortcutLaunchApp", false)) {
                bundle.putString("pkg", "qcom.android");// 如果是shortcut流程,包名用qcom.android
            }
            if (!bundle.containsKey("frameAspect")) {
                bundle.putString("frameAspect", String.valueOf(Utils.getFrameAspect()));
            }
            // authFeature defaults to the cloud type, which is again cloudphone when absent.
            if (!bundle.containsKey("authFeature")) {
                bundle.putString("authFeature", bundle.getString("cloud_type", "cloudphone"));
            }
            if (!bundle.containsKey("protocolType")) {
                // RTSA players use protocolType 30; all other player types use 10.
                if (PlayerRequestFactory.getPlayerType() == PlayerType.PLAYER_RTSA_V3 || PlayerRequestFactory.getPlayerType() == PlayerType.PLAYER_RTSA) {
                    bundle.putInt("protocolType", 30);
                } else {
                    bundle.putInt("protocolType", 10);
                }
            }
            if (!bundle.containsKey("enableConnectInKeepingTime")) {
                bundle.putBoolean("enableConnectInKeepingTime", true);
            }
            // Booleans and ints are always sent, with missing keys read as false or 0; appParams
            // and authFeature are sent whenever the key exists, and the other strings only when
            // nonempty.
            JSONObject params = new JSONObject();
            params.put("appKeepalive", bundle.getBoolean("appKeepalive"));
            params.put("appLandscape", bundle.getBoolean("appLandscape"));
            if (bundle.containsKey("appParams")) {
                params.put("appParams", bundle.getString("appParams"));
            }
            if (bundle.containsKey("authFeature")) {
                params.put("authFeature", bundle.getString("authFeature"));
            }
            params.put("checkAppOntop", bundle.getInt("checkAppOntop"));
            params.put("clearImeCache", bundle.getBoolean("clearImeCache"));
            String config = bundle.getString("config");
            if (!TextUtils.isEmpty(config)) {
                params.put("config", config);
            }
            String devType = bundle.getString("devType");
            if (!TextUtils.isEmpty(devType)) {
                params.put("devType", devType);
            }
            params.put("enableConnectInKeepingTime", bundle.getBoolean("enableConnectInKeepingTime"));
            String frameAspect = bundle.getString("frameAspect");
            if (!TextUtils.isEmpty(frameAspect)) {
                params.put("frameAspect", frameAspect);
            }
            String iptvorott = bundle.getString("iptvorott");
            if (!TextUtils.isEmpty(iptvorott)) {
                params.put("iptvorott", iptvorott);
            }
            params.put("keepingTimes", bundle.getInt("keepingTimes"));
            String pkg = bundle.getString("pkg");
            if (!TextUtils.isEmpty(pkg)) {
                params.put("pkg", pkg);
            }
            params.put("protocolType", bundle.getInt("protocolType"));
            String transportMode = bundle.getString("transportMode");
            if (!TextUtils.isEmpty(transportMode)) {
                params.put("transportMode", transportMode);
            }
            // The user phone id goes out under the name userDeviceId.
            String userPhoneId = bundle.getString("userPhoneId");
            if (!TextUtils.isEmpty(userPhoneId)) {
                params.put("userDeviceId", userPhoneId);
            }
            HttpResponse resp = requestWithBody(getOpenStreamingPath(), bundle, params.toString());
            checkRespStartStreamingResult(resp);
            String code = Integer.toString(5021206);
            String errMsg = Utils.escapeClientString(code,
                    AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_openstreaming_failed));
            JSONObject json = new JSONObject(resp.getBodyByteString());
            String retCode = json.optString("code");
            String retInfo = json.optString("message");
            JSONObject data = json.optJSONObject("data");
            // A missing or non-object data field throws 5551, which the catch below retries like
            // any other AcsPlayerException.
            if (data == null) {
                throw new AcsPlayerException(5551, errMsg, retInfo, code + ":" + retCode)
                        .setRequestUrl(resp.getUrl());
            }
            // HEVC choice and profile download run only after a usable response and before
            // assembleStreamBundle; the boolean from downloadProfile is not checked, so a failed
            // download does not fail the open.
            setUseHevc(bundle);
            downloadProfile(bundle);
            // 组装 stream 参数（可以解析 deviceId, accessInfos）
            assembleStreamBundle(bundle, data);
            Log.info(CpcBaseRequest.TAG, "openStreaming success ===>  deviceId " + bundle.getString("deviceId"));
            LanguageConfig.reqDownloadI18LanguageCfg(HttpConfig.getHttpDomain());
            // 记录业务日志
            String requestInfo = BaseElkTracer.toJson(resp);
            // The traced status is the server code when it is numeric, else the HTTP status; code
            // "1" is traced as 1, while a non-numeric code keeps the HTTP status code.
            int status = resp.getStatusCode();
            try {
                status = Integer.parseInt(retCode);
            } catch (Exception e) {

            }
            ElkCpcStreamTracer.getInstance().markStepWithRequest(ElkCpcStreamTracer.StreamingSteps.API_REQ_OPEN_STREAMING_INFO, bundle, status, retInfo, requestInfo, startCount);
            // accessInfos is converted from a parsed string copy in assembleStreamBundle, so the
            // data object returned here keeps its original accessInfos.
            return data.toString();
        } catch (Exception e) {
            // 5021206 is the traced code for exceptions that are not AcsPlayerException; an
            // AcsPlayerException keeps its own code.
            int errCode = 5021206;
            String errMsg = e.getMessage();
            if (e instanceof AcsPlayerException) {
                AcsPlayerException exp = (AcsPlayerException) e;
                errCode = exp.getCode();
                if (-1 != startCount && startCount < maxCount) {
                    startCount++;
                    Thread.sleep(onceWait);
                    Log.info(CpcBaseRequest.TAG, String.format("looping requestOpenStreaming count is %d maxCount is %d", startCount, maxCount));
                    // The retry result is returned to openStreaming; the bundle changes it made
                    // are kept.
                    return requestOpenStreaming(bundle, startCount, maxCount, onceWait);
                }
            }
            // As in startStreamingFlow, only the final failing attempt reaches this trace.
            ElkCpcStreamTracer.getInstance().markStepWithRequest(ElkCpcStreamTracer.StreamingSteps.API_REQ_OPEN_STREAMING_INFO, bundle, errCode, errMsg, "", startCount);
            throw e;
        }
    }

    /**
     * Submits the app start, expecting code "1" and a nonzero numeric task id in data, then waits
     * httpStartLoopInterval and polls the result. A rejected submit throws 5552 and is resent
     * after onceWait while startCount < maxCount; 5553 from polling is rethrown at once, so a
     * failed poll never resends the start request.
     */
    @SneakyThrows
    private String requestApplyCloudApp(Bundle extra, int startCount, int maxCount, long onceWait) {
        try {
            String code = String.valueOf(5021202);
            String errMsg = Utils.escapeClientString(code,
                    AppInfo.getContext().getString(R.string.streamsdk_ui_dialog_start_game_failed));
            HttpResponse resp = request(getApplyAppPath(), extra);
            checkRespStartStreamingResult(resp);
            JSONObject json = new JSONObject(resp.getBodyByteString());
            String retCode = json.optString("code");
            String retInfo = json.optString("message");
            // optLong gives 0 when data is missing or cannot be read as a number, which the check
            // below treats as failure.
            long taskId = json.optLong("data");
            if (TextUtils.isEmpty(retCode) || !"1".equals(retCode) || taskId == 0) {
                throw new AcsPlayerException(5552, errMsg, retInfo, code + ":" + retCode)
                        .setRequestUrl(resp.getUrl());
            }

            Log.info(CpcBaseRequest.TAG, "requestApplyCloudApp success and to loop get ApplyAppResult ... taskId " + taskId);

            // The polling bundle carries only applyAppTaskId; nothing from extra is copied into
            // it.
            Bundle bundle = new Bundle();
            bundle.putLong("applyAppTaskId", taskId);
            SdkInitConfig.ConfigItem cfg = SdkConfigHelper.sdkInitConfig;
            Thread.sleep(cfg.httpStartLoopInterval);
            return queryCloudAppResult(bundle);

        } catch (Exception e) {
            if (e instanceof AcsPlayerException) {
                AcsPlayerException exp = (AcsPlayerException) e;
                if (exp.getCode() == 5553) {
                    Log.info(CpcBaseRequest.TAG, "requestApplyCloudAppResult fail, throw e");
                    throw e;
                }
                if (-1 != startCount && startCount < maxCount) {
                    startCount++;
                    Thread.sleep(onceWait);
                    Log.info(CpcBaseRequest.TAG, String.format("looping  requestApplyCloudApp count is %d maxCount is %d", startCount, maxCount));
                    return requestApplyCloudApp(extra, startCount, maxCount, onceWait);
                }// 满足重试条件
            }
            throw e;
        }
    }

    /**
     * Polls the app start task: status 2 returns the data as JSON text, status 1 keeps polling at
     * the loop interval, and any other status ends at once with 5553. A response without code "1"
     * or data switches maxCount and onceWait to the failure retry values for this and every later
     * poll. With a loop count of 30 and a failure count of 3, a bad response at startCount 5 stops
     * immediately, because 5 < 3 is false.
     */
    @SneakyThrows
    private String requestApplyCloudAppResult(Bundle extra, int startCount, int maxCount, long onceWait) {
        String result = null;
        try {
            String code = String.valueOf(5021202);
            String errMsg = Utils.escapeClientString(code,
                    AppInfo.getContext().getString(R.string.streamsdk_ui_dialog_start_game_failed));
            HttpResponse resp = request(getApplyAppResultPath(), extra);
            checkRespStartStreamingResult(resp);
            JSONObject json = new JSONObject(resp.getBodyByteString());
            String retCode = json.optString("code");
            String retInfo = json.optString("message");
            JSONObject data = json.optJSONObject("data");
            if (TextUtils.isEmpty(retCode) || !"1".equals(retCode) || data == null) {
                Log.info(CpcBaseRequest.TAG, "requestApplyCloudAppResult failed code = " + retCode);
                SdkInitConfig.ConfigItem cfg = SdkConfigHelper.sdkInitConfig;
                maxCount = cfg.httpApiFailRetryMaxCount;
                onceWait = cfg.httpApiFailRetryInterval;
            } else {
                Log.info(CpcBaseRequest.TAG, "requestApplyCloudAppResult success");
                int status = data.optInt("status");
                data.optString("message");
                retCode = "" + status;
                if (status == 2) {
                    Log.info(CpcBaseRequest.TAG, "requestApplyCloudAppResult success");
                    result = data.toString();
                    return result;
                } else if (status == 1) {
                    Log.info(CpcBaseRequest.TAG, "requestApplyCloudAppResult status = 1 continue loop in normal maxCount and sleep ");
                    // Status 1 resets only the wait to the loop interval; a maxCount already
                    // lowered by a failed response stays lowered.
                    onceWait = SdkConfigHelper.sdkInitConfig.httpApiLoopInterval;
                    // Unlike the other messages, this one is used without passing through
                    // Utils.escapeClientString.
                    errMsg = AppInfo.getContext().getString(R.string.streamsdk_dialog_app_not_found);
                } else {
                    // 其他状态不再重试
                    startCount = maxCount + 1;
                    // startCount above maxCount makes the retry check in the catch fail, so the
                    // 5553 below is thrown straight out.
                    Log.info(CpcBaseRequest.TAG, "requestApplyCloudAppResult failed update retryCount and exit loop return");
                }
            }
            // Every path that does not return throws 5553, which requestApplyCloudApp rethrows
            // without resending.
            throw new AcsPlayerException(5553, errMsg, retInfo, code + ":" + retCode)
                    .setRequestUrl(resp.getUrl());
        } catch (Exception e) {
            if (e instanceof AcsPlayerException) {
                if (-1 != startCount && startCount < maxCount) {
                    startCount++;
                    Thread.sleep(onceWait);
                    Log.info(CpcBaseRequest.TAG, String.format("In looping  requestApplyCloudAppResult count is %d maxCount is %d wait %d", startCount, maxCount, onceWait));
                    return requestApplyCloudAppResult(extra, startCount, maxCount, onceWait);
                }// 满足重试条件
            }
            throw e;
        }
    }

    /**
     * 查询云手机状态是否可用
     *
     * @param extra      参数
     * @param startCount 开始次数
     * @param maxCount   最大次数
     * @param onceWait   重试间隔
     */
    @SneakyThrows
    private boolean requestCheckCloudPhoneStatus(Bundle extra, int startCount, int maxCount, long onceWait) {
        // Returns true for status 1. Returns false with checkPhoneStatus set for any other nonzero
        // status or for server code 70003, and false without a mark for other failed codes except
        // 10046. Status 0 and code 10046 poll again after onceWait while startCount < maxCount,
        // then throw 5021205; a null result, or a successful one without data, also throws
        // 5021205.
        try {
            // A stale checkPhoneStatus is removed first, so after this call the key reflects only
            // this check.
            if (extra.containsKey("checkPhoneStatus")) {
                extra.remove("checkPhoneStatus");
            }
            Bundle data = new Bundle();
            // An empty deviceId is sent when the bundle has none.
            String deviceId = extra.getString("deviceId", "");
            String userPhoneId = extra.getString("userPhoneId", "");
            // Falls back to userDeviceId when userPhoneId is missing or empty.
            if (TextUtils.isEmpty(userPhoneId)) {
                userPhoneId = extra.getString("userDeviceId");
            }
            data.putString("deviceId", deviceId);// 设置 deviceId
            data.putString("userDeviceId", userPhoneId);// 设置用户phoneId
            HttpResponse resp = request(getCheckReadyPath(), data); // 查询资源占用, 是否可用
            checkRespStartStreamingResult(resp);
            HttpResult<RespDataBean> result = (HttpResult<RespDataBean>) JsonUtils.fromJson(
                    resp.getBodyByteString(),
                    JsonUtils.typeOf(HttpResult.class, new Type[]{RespDataBean.class}));
            String errCodeStr = Integer.toString(5021205);
            String errInfo = Utils.escapeClientString(
                    errCodeStr,
                    AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_phone_status_error));
            if (result != null) {
                if (result.isSuccess()) {
                    RespDataBean respDataBean = result.getData();
                    if (respDataBean != null) {
                        String statusStr = "" + respDataBean.getStatus();
                        switch (respDataBean.getStatus()) {
                            case 1:
                                Log.info(CpcBaseRequest.TAG, "MainFlow check deviceId " + extra.getString("deviceId") + " status is true ");
                                return true;
                            case 0:
                                if (-1 != startCount && startCount < maxCount) {
                                    Log.info(CpcBaseRequest.TAG, "check deviceId " + extra.getString("deviceId") + " status is 0 to retryCount " + startCount);
                                    Thread.sleep(onceWait);
                                    return requestCheckCloudPhoneStatus(extra, startCount + 1, maxCount, onceWait);
                                } else {
                                    Log.error(CpcBaseRequest.TAG, "MainFlow check deviceId " + extra.getString("deviceId") + " status is 0 and retry failed throw show dialog ");
                                    throw new AcsPlayerException(5021205, errInfo, "", statusStr)
                                            .setRequestUrl(resp.getUrl());
                                }
                            // Any other status, such as 2, is stored in checkPhoneStatus;
                            // startStreamingFlow treats 2 as a reason to apply for a new phone on
                            // its next run.
                            default:
                                Log.info(CpcBaseRequest.TAG, "MainFlow check deviceId " + extra.getString("deviceId") + " status return false,  status " + respDataBean.getStatus());
                                extra.putInt("checkPhoneStatus", respDataBean.getStatus());
                                return false;
                        }
                    }
                } else {
                    String retCode = result.getCode();
                    String retInfo = result.getMessage();
                    Log.info(CpcBaseRequest.TAG, "MainFlow check deviceId " + extra.getString("deviceId") + " status return false , orgErrCode = " + retCode + ", " + retInfo +
                            ", retryCount " + startCount + ", maxCount " + maxCount);
                    // 70003 is recorded the same way, so a later startStreamingFlow applies anew;
                    // other failure codes except 10046 return false without a mark.
                    if ("70003".equals(retCode)) {
                        extra.putInt("checkPhoneStatus", 70003);
                    } else if ("10046".equals(retCode)) {
                        if (-1 != startCount && startCount < maxCount) {
                            Log.info(CpcBaseRequest.TAG, "check deviceId " + extra.getString("deviceId") + " errCode is 10046 to retryCount " + startCount);
                            Thread.sleep(onceWait);
                            return requestCheckCloudPhoneStatus(extra, startCount + 1, maxCount, onceWait);
                        } else {
                            Log.error(CpcBaseRequest.TAG, "MainFlow check deviceId " + extra.getString("deviceId") + " errCode is 10046 and retry failed throw show dialog ");
                            throw new AcsPlayerException(5021205, errInfo, retInfo, retCode)
                                    .setRequestUrl(resp.getUrl());
                        }
                    }
                    return false;
                }
            }
            // Reached when the result is null, or successful without data.
            Log.error(CpcBaseRequest.TAG, "MainFlow requestCheckCloudPhoneStatus throw errCode " + errCodeStr);
            throw new AcsPlayerException(5021205, errInfo, "", "").setRequestUrl(resp.getUrl());
        } catch (Exception e) {
            Log.info(CpcBaseRequest.TAG, "requestCheckCloudPhoneStatus throw e ");
            throw e;
        }
    }

    /**
     * Copies the open stream response into the bundle: ids, the stream token, port maps, the
     * member id and the external address. When the external address, port and user phone id are
     * all present, it also records the phone info and caches the bundle in LicenseCache, which
     * startStreamingFlow checks.
     */
    @SneakyThrows
    public static void assembleStreamBundle(Bundle bundle, JSONObject data) {

        // Read before the bundle is changed; it decides the caching at the end.
        String userPhoneId = bundle.getString("userPhoneId");
        Log.info(CpcBaseRequest.TAG, "assembleStreamBundle " + bundle.toString());
        String deviceId = data.optString("deviceId", "");
        bundle.putString("deviceId", deviceId);
        bundle.putString("instanceId", data.optString("instanceId", ""));
        // A shared session stores the token only as sharedStreamToken; otherwise it goes to both
        // token and roomPlayerSession.
        String token = data.optString("streamToken");
        if ("share".equals(bundle.getString("method"))) {
            bundle.putString("sharedStreamToken", token);
        } else {
            bundle.putString("token", token);
            bundle.putString("roomPlayerSession", token);
        }
        if (data.has("portmaps") && !data.isNull("portmaps") && !TextUtils.isEmpty(data.getString("portmaps"))) {
            bundle.putString("portmaps", data.getString("portmaps"));
        }
        // When accessInfos is present its converted form overwrites portmaps, so it takes
        // precedence over the raw portmaps copied above.
        if (data.has("accessInfos") && !data.isNull("accessInfos") && !TextUtils.isEmpty(data.getString("accessInfos"))) {
            String accessInfos = data.getString("accessInfos");
            //accessInfos 数据格式转换
            JSONArray jsonArray = new JSONArray(accessInfos);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry is edited in the parsed copy: a nonempty domainName replaces
                // publicIp, and a positive publicPort adds a ports array with one mapping.
                // serverPort 8000 and publicPort 30080 give ports
                // [{"localPort":8000,"publicPort":30080}]; a missing serverPort makes getInt throw
                // and aborts the whole assembly.
                JSONObject localObj = jsonArray.getJSONObject(i);
                // 有 domainName 时用它作为 publicIp
                if (localObj.has("domainName") && !localObj.isNull("domainName") && !TextUtils.isEmpty(localObj.getString("domainName"))) {
                    localObj.put("publicIp", localObj.getString("domainName"));
                }
                // 组装 ports 字段
                if (localObj.has("publicPort") && localObj.getInt("publicPort") > 0) {
                    JSONArray jsonArrayTemp = new JSONArray();
                    JSONObject portInfo = new JSONObject();
                    portInfo.put("localPort", localObj.getInt("serverPort"));
                    portInfo.put("publicPort", localObj.getInt("publicPort"));
                    jsonArrayTemp.put(portInfo);
                    localObj.put("ports", jsonArrayTemp);
                }
            }
            String toNewAccessInfos = jsonArray.toString();
            Log.info(CpcBaseRequest.TAG, "assembleStreamBundle toNewAccessInfos " + toNewAccessInfos);
            bundle.putString("portmaps", toNewAccessInfos);
        }
        //memberId 为空两种情况： 字段不存在，或存在但为 null
        String memberId = data.optString("memberId", "");
        Log.info(CpcBaseRequest.TAG, "openstream memberId = " + memberId);
        // optString renders a JSON null as the text "null", so isNull is checked as well as
        // emptiness.
        if (!TextUtils.isEmpty(memberId) && !data.isNull("memberId")) {
            CloudAppClient.setMemberId(memberId);
            bundle.putString("memberId", memberId);
        }

        // The port update, room id and caching below all need an external object; without it
        // address, aport and atype are left as they were.
        JSONObject ext = data.optJSONObject("external");
        if (ext != null) {
            String address = ext.optString("address");
            int port = ext.optInt("aport", 0);
            int netType = ext.optInt("atype", 0);
            // A realAtype already in the bundle overrides the server's atype.
            if (bundle.containsKey("realAtype")) {
                netType = bundle.getInt("realAtype");
                Log.info(CpcBaseRequest.TAG, "atype change to use realAtype= " + netType);
            }
            bundle.putString("address", address);
            bundle.putInt("aport", port);
            bundle.putInt("atype", netType);

            try {
                // Called after portmaps, address, aport and atype are written; its exceptions are
                // printed and do not stop the steps below.
                PortsHelper.updatePortsFromPortmaps(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 处理UserDeviceShareRoomId参数
            try {
                // optLong yields 0 for a missing or unconvertible value, so 0 means no room id is
                // stored.
                long userDeviceShareRoomId = data.optLong("userDeviceShareRoomId");
                Log.info(CpcBaseRequest.TAG, "openStreaming userDeviceShareRoomId = " + userDeviceShareRoomId);
                if (userDeviceShareRoomId != 0) {
                    bundle.putString("userDeviceShareRoomId", String.valueOf(userDeviceShareRoomId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cached only with a nonempty address, a nonzero port and a user phone id.
            if (!address.isEmpty() && port != 0 && !TextUtils.isEmpty(userPhoneId)) {
                Log.info(CpcBaseRequest.TAG, "openStreaming addUserPhoneInfo ");
                // The stored address and port are the ones just written to the bundle, paired with
                // this response's deviceId.
                SpUtils.addUserPhoneInfo(userPhoneId, bundle.getString("address"), bundle.getInt("aport"), deviceId);
                Log.info(CpcBaseRequest.TAG, "openStreaming pushLicense token ");
                LicenseCache.getInstance().put(userPhoneId, bundle);
            }
        }
    }

    /**
     * Endpoint path polled by requestGetApplyResultInLoop for the phone apply result.
     */
    public abstract String getApplyResultPath();

    /**
     * Endpoint path for submitting a cloud app start in requestApplyCloudApp.
     */
    public abstract String getApplyAppPath();

    /**
     * Endpoint path for the phone apply request sent by requestApplyPhone.
     */
    public abstract String getApplyInstancePath();

    /**
     * Endpoint path for the readiness check in requestCheckCloudPhoneStatus.
     */
    public abstract String getCheckReadyPath();

    /**
     * Endpoint path for the JSON-body open stream request in requestOpenStreaming.
     */
    public abstract String getOpenStreamingPath();

    /**
     * Endpoint path polled by requestApplyCloudAppResult with the task id.
     */
    public abstract String getApplyAppResultPath();
}
