/*
 * Fetches the SDK start-up configuration and copies its values into the shared
 * SdkInitConfig.ConfigItem and the player-type statics. requestSdkInitConfig picks a source. With
 * the cpc API switch on, it calls the getInit open API and passes the HTTP response through
 * handleSdkInitResponse to parseSdkInitConfig. Otherwise, unless the channel starts with the
 * excluded prefix, it sends the legacy sq-server request, whose JSON string goes through
 * onServerConfigReceived to applyTenantConfig. The sdkInited guard is raised before any request is
 * sent, so repeated calls return early. Request errors lower the guard again so a later call can
 * retry, while a response that fails parsing only records a trace event and leaves the guard
 * raised.
 */
package com.zallevan.client.player;

import com.zallevan.client.request.LegacyRequests;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.FireShield;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.config.MachineRegionalConfig;
import com.zallevan.client.config.SdkInitConfig;
import com.zallevan.client.player.SdkConfigHelper;
import com.zallevan.client.request.PlayerRequestFactory;
import com.zallevan.client.request.cpc.RequestManager;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.trace.BaseElkTracer;
import com.zallevan.client.utils.Utils;
import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.utils.Log;
import com.cylara.utils.ThreadPool;
import com.sq.api.core.HttpResponse;
import com.sq.api.core.callbak.ResponseCallback;
import com.sq.api.core.util.JsonUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK 初始化配置与播放器类型
 */
public final class SdkConfigHelper {
    /**
     * Config instance taken once at class load and written in place by parseSdkInitConfig; a field
     * whose server value is missing, or not positive for most numeric fields, keeps its earlier
     * value.
     */
    public static SdkInitConfig.ConfigItem sdkInitConfig = SdkInitConfig.getConfigItem();

    /**
     * Raised as soon as a request starts, not when it succeeds, so a second call made while the
     * first is still in flight returns early; lowered by request failures, reset or setSdkInited.
     */
    private static boolean sdkInited = false;   // 是否请求过
    /**
     * Player type chosen by the server's rtsaInterface field; stays null when the field is empty
     * or names neither RTSA nor RTSA_v3.
     */
    public static PlayerType serverPlayerType = null;  // 来自 sq-server
    /**
     * Player type set by the caller through setUserSpecifyPlayerType, held apart from
     * serverPlayerType so both choices stay visible.
     */
    public static PlayerType userPlayerType = null; // 接口的设置

    // 仅当租户 id 与当前 memId 一致时才应用 sq-server 返回的配置
    private static void applyTenantConfig(String result) {
        // Any exception here, whether a JSON parse error, a non-numeric memId or a null request
        // object, is caught and printed, and earlier state is left unchanged.
        try {
            JSONObject json = new JSONObject(result);
            // optInt gives 0 when fkTenantId is missing or not numeric; the int is widened to long
            // for the comparison, so fkTenantId 1234 with memId "1234" applies the block.
            long fkTenantId = json.optInt("fkTenantId");
            // Long.parseLong throws on an empty or non-numeric memId, which skips the whole block
            // through the catch.
            if (Long.parseLong(PlayerRequestFactory.getRequest().getMemId()) == fkTenantId) {
                String playerTypeServer = json.optString("rtsaInterface");
                if (!TextUtils.isEmpty(playerTypeServer)) {
                    Log.info("ConfigHelp", "update from sq-server setPlayerType  " + playerTypeServer);
                    // Matching ignores case; any other value, such as "RTSA_v2", leaves
                    // serverPlayerType as it was.
                    if ("RTSA".equalsIgnoreCase(playerTypeServer)) {
                        serverPlayerType = PlayerType.PLAYER_RTSA;
                    }
                    else if ("RTSA_v3".equalsIgnoreCase(playerTypeServer)) {
                        serverPlayerType = PlayerType.PLAYER_RTSA_V3;
                    }
                }
                // Only a positive value is passed on, so 0 keeps CacheHelper's current limit; this
                // path sets the limit on CacheHelper, while parseSdkInitConfig stores it on
                // sdkInitConfig.
                int errMaxTimesClearCache = json.optInt("errMaxTimesClearCache");
                if (errMaxTimesClearCache > 0) {
                    CacheHelper.getInstance().setMaxErrorTimes(errMaxTimesClearCache);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for a legacy sq-server result string; delegating to applyTenantConfig makes the
     * tenant check run before anything is applied.
     */
    public static void onServerConfigReceived(String playerData) {
        applyTenantConfig(playerData);
    }

    /**
     * Starts at most one config request until the guard is lowered; extras is used for trace
     * events and is passed to the legacy request.
     */
    public static void requestSdkInitConfig(final Bundle extras) {
        Log.info("ConfigHelp", "requestSdkInitConfig isInited " + sdkInited +
                ", isCpcApi " + CloudAppClientInternal.ApiSwitches.cpcApi +
                ", channel " + CloudAppClient.getChannel());

        // 只请求一次
        if(sdkInited) {
            return;
        }

        // The guard is raised before the asynchronous request, so calls made while it runs are
        // ignored; the callbacks lower it again on failure.
        sdkInited = true;
        if(CloudAppClientInternal.ApiSwitches.cpcApi) {
            // 通过 cpc API 获取 初始化配置
            Log.info("ConfigHelp", " todo reqSdkInitConfig ");
            try {
                // A fresh empty Bundle is sent instead of extras, and extras is captured only for
                // trace events in the callback.
                RequestManager.getInstance().openApi().getInit(new Bundle(), new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        // A null response or any status other than 200 lowers the guard, so the
                        // next requestSdkInitConfig call retries.
                        if (response == null || response.getStatusCode() != 200) {
                            sdkInited = false;  // reset 状态
                            return;
                        }

                        Log.info("ConfigHelp","reqSdkInitConfig success " + response.getBodyByteString() );
                        // A false result (empty body, no data key, channel mismatch or parse
                        // exception) is traced with code 400, but sdkInited stays true.
                        boolean updateOk = handleSdkInitResponse(extras, response);    // 更新 player type
                        if (!updateOk) {
                            TraceReporter.getInstance().saveEvent(extras, "requestSdkInitConfig",
                                        400L, "update SdkInitConfig failed");
                        }
                    }
                });
            } catch (Exception e) {
                // Catches exceptions thrown while building or sending the request, not errors
                // raised later inside the callback.
                Log.error("ConfigHelp", "reqSdkInitConfig failed " + e.getMessage());
                sdkInited = false;
            }
        }
        else if (!CloudAppClient.getChannel().startsWith("shenghe")) {
            // 请求 sq-server 的 sdk初始化接口
            LegacyRequests.sdkInitConfig(extras, new IRequestListener() {
                @Override
                public void onError(String errMsg) {
                    Log.info("ConfigHelp", "requestSdkConfigInit onError " + errMsg);
                    // Lowering the guard lets a later call retry the legacy request.
                    sdkInited = false;
                }

                @Override
                public void onSuccess(String result) {
                    Log.info("ConfigHelp", " requestSdkConfigInit onSuccess " + result);
                    // Legacy results take the tenant-checked path, which updates only the player
                    // type and the cache error limit, not the full set of fields parsed for cpc
                    // responses.
                    onServerConfigReceived(result);    // 更新 config, player type
                }
            });
        }
        // 其余渠道不通过 sq-server 的初始化接口请求配置
        else {
            // These channels send no request, yet sdkInited stays true, so later calls also return
            // early until reset or setSdkInited(false).
            Log.info("ConfigHelp", "SH requestSdkInitConfig not support in SQC ");
        }
    }

    /**
     * True means the config was accepted, including a data key that is not an object; false means
     * the response was rejected or parsing threw.
     */
    public static boolean handleSdkInitResponse(Bundle extras, HttpResponse response) {
        return parseSdkInitConfig(extras, response);
    }

    private static boolean parseSdkInitConfig(final Bundle extras, HttpResponse bizData) {
        try {
            // An empty body is rejected before any JSON parsing is attempted.
            if (TextUtils.isEmpty(bizData.getBodyByteString())) {
                Log.info("ConfigHelp", " parseCPCSdkInitConfigResult is NULL return");
                return false;
            }

            JSONObject jsonResponse = new JSONObject(bizData.getBodyByteString());
            // The key must exist; if its value is not a JSON object, optJSONObject returns null
            // and the method reports success without changing anything.
            if(!jsonResponse.has("data")) {
                Log.info("ConfigHelp", " parseCPCSdkInitConfigResult data is NULL return");
                return false;
            }

            JSONObject jsonData = jsonResponse.optJSONObject("data");
            if(null == jsonData)
                return true;

            // fkTenantId
            final long fkTenantId = jsonData.optLong("fkTenantId");
            if (fkTenantId > 0) {
                CloudAppClient.setMemberId("" + fkTenantId);
            }
            // channel
            final String channel = jsonData.optString("channel");
            if (!isChannelMatch(channel)) {
                Log.info("ConfigHelp", " Not match the channel and version return");
                return false;
            }
            // playerType
            final String playerTypeServer = jsonData.optString("rtsaInterface");
            if (!TextUtils.isEmpty(playerTypeServer)) {
                Log.info("ConfigHelp", "update from sq-server setPlayerType  " + playerTypeServer);
                if ("RTSA".equalsIgnoreCase(playerTypeServer)) {
                    serverPlayerType = PlayerType.PLAYER_RTSA;
                }
                else if ("RTSA_v3".equalsIgnoreCase(playerTypeServer)) {
                    serverPlayerType = PlayerType.PLAYER_RTSA_V3;
                }
            }

            // is force clear cache, 服务器控制设置
            boolean isForceClearCache = jsonData.optBoolean("isForceClearCache");
            if(isForceClearCache) {
                sdkInitConfig.isForceClearCache = true;
                CloudAppClient.cleanCloudSdkCache("");
            }
            // errMaxTimesClearCache 配置
            int errMaxTimesClearCache = jsonData.optInt("errMaxTimesClearCache");
            if(errMaxTimesClearCache > 0) {
                sdkInitConfig.errMaxTimesClearCache = errMaxTimesClearCache;
            }

            // 语言包管理
            String languageVersion = jsonData.optString("languageVersion");
            if (!TextUtils.isEmpty(languageVersion)) {
                sdkInitConfig.t18nLanguagePkgVersionCode = languageVersion;
                Utils.getPlayConfigPreferences().edit().putString("LANGUAGE_PACKAGE_UPDATETIME", languageVersion).commit();
            }

            // httpTimeout
            int httpTimeout = jsonData.optInt("httpTimeout");
            if (httpTimeout > 0 ) {
                sdkInitConfig.httpTimeout = httpTimeout;
            }
            // httpReadTimeout
            int httpReadTimeout = jsonData.optInt("httpReadTimeout");
            if (httpReadTimeout > 0 ) {
                sdkInitConfig.httpReadTimeout = httpReadTimeout;
            }
            // httpStartLoopInterval
            int httpStartLoopInterval = jsonData.optInt("httpStartLoopInterval");
            if ( httpStartLoopInterval > 0 ) {
                sdkInitConfig.httpStartLoopInterval = httpStartLoopInterval;
            }
            // httpApiLoopRetryMaxCount
            int httpApiLoopRetryMaxCount = jsonData.optInt("httpApiLoopRetryMaxCount");
            if ( httpApiLoopRetryMaxCount > 0 ) {
                sdkInitConfig.httpApiLoopRetryMaxCount = httpApiLoopRetryMaxCount;
            }
            // httpApiReqCloudGameLoopRetryMaxCount
            int httpApiReqCloudGameLoopRetryMaxCount = jsonData.optInt("httpApiReqCloudGameLoopRetryMaxCount");
            if ( httpApiReqCloudGameLoopRetryMaxCount > 0 ) {
                sdkInitConfig.httpApiReqCloudGameLoopRetryMaxCount = httpApiReqCloudGameLoopRetryMaxCount;
            }
            // httpApiFailRetryMaxCount
            int httpApiFailRetryMaxCount = jsonData.optInt("httpApiFailRetryMaxCount");
            if ( httpApiFailRetryMaxCount > 0 ) {
                sdkInitConfig.httpApiFailRetryMaxCount = httpApiFailRetryMaxCount;
            }
            // httpApiLoopInterval
            int httpApiLoopInterval = jsonData.optInt("httpApiLoopInterval");
            if ( httpApiLoopInterval > 0 ) {
                sdkInitConfig.httpApiLoopInterval = httpApiLoopInterval;
            }
            // httpApiFailRetryInterval
            int httpApiFailRetryInterval = jsonData.optInt("httpApiFailRetryInterval");
            if ( httpApiFailRetryInterval > 0 ) {
                sdkInitConfig.httpApiFailRetryInterval = httpApiFailRetryInterval;
            }
            // httpApiHotFixFailRetryMaxCount
            int httpApiHotFixFailRetryMaxCount = jsonData.optInt("httpApiHotFixFailRetryMaxCount");
            if ( httpApiHotFixFailRetryMaxCount > 0 ) {
                sdkInitConfig.httpApiHotFixFailRetryMaxCount = httpApiHotFixFailRetryMaxCount;
            }
            // httpApiHotFixFailRetryInterval
            int httpApiHotFixFailRetryInterval = jsonData.optInt("httpApiHotFixFailRetryInterval");
            if ( httpApiHotFixFailRetryInterval > 0 ) {
                sdkInitConfig.httpApiHotFixFailRetryInterval = httpApiHotFixFailRetryInterval;
            }
            // wssUploadFileRetryCount
            int wssUploadFileRetryCount = jsonData.optInt("wssUploadFileRetryCount");
            if ( wssUploadFileRetryCount > 0 ) {
                sdkInitConfig.wssUploadFileRetryCount = wssUploadFileRetryCount;
            }
            // wssUploadFileRetryInterval
            int wssUploadFileRetryInterval = jsonData.optInt("wssUploadFileRetryInterval");
            if ( wssUploadFileRetryInterval > 0 ) {
                sdkInitConfig.wssUploadFileRetryInterval = wssUploadFileRetryInterval;
            }
            // retryConnectionMaxCount
            int retryConnectionMaxCount = jsonData.optInt("retryConnectionMaxCount");
            if ( retryConnectionMaxCount > 0 ) {
                sdkInitConfig.retryConnectionMaxCount = retryConnectionMaxCount;
            }
            // machineRegional, base64 编码
            final String machineRegional = jsonData.optString("machineRegional");
            if (!TextUtils.isEmpty(machineRegional)) {
                Log.info("ConfigHelp", "update from sq-server setMachineRegional  " + machineRegional);
                String cache = Utils.getPlayConfigPreferences().getString("LANGUAGE_MACHINE_REGIONAL", "");
                if (TextUtils.isEmpty(cache) || !cache.equals(machineRegional)) {
                    Utils.getPlayConfigPreferences().edit().putString("LANGUAGE_MACHINE_REGIONAL", machineRegional).commit();
                }
                // Flag 0 is Base64.DEFAULT; input that is not valid Base64 throws
                // IllegalArgumentException, which stops the rest of parsing through the outer
                // catch and returns false.
                final String fromMachine = new String(Base64.decode(machineRegional, 0));
                Log.info("ConfigHelp", "update from sq-server setMachineRegional  " + fromMachine);
                MachineRegionalConfig.getInstance().setLocalMachineInfo(fromMachine);

                // The target location is looked up on a worker thread after setLocalMachineInfo,
                // and the id is traced with the encoded string as its message.
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        long machineId = MachineRegionalConfig.getInstance().getTargetMachineLocation();
                        Log.info("ConfigHelp", "getTargetMachineLocation " + machineId);
                        TraceReporter.getInstance().saveEvent(extras, "oth_machine_regional_id", machineId, machineRegional);
                    }
                });
            }

            // 上传相关配置
            // uploadRetryCount
            int uploadRetryCount = jsonData.optInt("uploadRetryCount");
            if ( uploadRetryCount > 0 ) {
                sdkInitConfig.uploadRetryCount = uploadRetryCount;
            }
            // uploadRetryDelayed
            long uploadRetryDelayed = jsonData.optInt("uploadRetryDelayed");
            if ( uploadRetryDelayed > 0 ) {
                sdkInitConfig.uploadRetryDelayed = uploadRetryDelayed;
            }
            // uploadFileTimeoutPeriod
            long uploadFileTimeoutPeriod = jsonData.optInt("uploadFileTimeoutPeriod");
            if ( uploadFileTimeoutPeriod > 0 ) {
                sdkInitConfig.uploadFileTimeoutPeriod = uploadFileTimeoutPeriod;
            }
            // uploadApkSizeRatio
            float uploadApkSizeRatio = jsonData.optInt("uploadApkSizeRatio");
            if ( uploadApkSizeRatio > 0 ) {
                sdkInitConfig.uploadApkSizeRatio = uploadApkSizeRatio;
            }
            // uploadFileSizeRatio
            float uploadFileSizeRatio = jsonData.optInt("uploadFileSizeRatio");
            if ( uploadFileSizeRatio > 0 ) {
                sdkInitConfig.uploadFileSizeRatio = uploadFileSizeRatio;
            }
            // uploadMinimumAvailableStorage
            long uploadMinimumAvailableStorage = jsonData.optLong("uploadMinimumAvailableStorage");
            if ( uploadMinimumAvailableStorage > 0 ) {
                sdkInitConfig.uploadMinimumAvailableStorage = uploadMinimumAvailableStorage;
            }

            // elkWhiteListKeys, 配置 elk 上传的白名单
            String elkWhiteListKeys = jsonData.optString("elkWhiteListKeys");
            // The whitelist is stored first so that refreshWhiteListKeys sees the new value.
            if (!TextUtils.isEmpty(elkWhiteListKeys)) {
                sdkInitConfig.elkWhiteListKeys = elkWhiteListKeys;
                BaseElkTracer.refreshWhiteListKeys();
            }

            // isEnableCallInstallBlackList, 未配置时为 false
            boolean isEnableCallInstallBlackList = jsonData.optBoolean("isEnableCallInstallBlackList");
            sdkInitConfig.isEnableCallInstallBlackList = isEnableCallInstallBlackList;

            // httpApiGetNewWorkerDomainFailRetryInterval
            int httpApiGetNewWorkerDomainFailRetryInterval = jsonData.optInt("httpApiGetNewWorkerDomainFailRetryInterval");
            if ( httpApiGetNewWorkerDomainFailRetryInterval > 0 ) {
                sdkInitConfig.httpApiGetNewWorkerDomainFailRetryInterval = httpApiGetNewWorkerDomainFailRetryInterval;
            }

            // httpApiGetNewWorkerDomainFailRetryMaxCount
            int httpApiGetNewWorkerDomainFailRetryMaxCount = jsonData.optInt("httpApiGetNewWorkerDomainFailRetryMaxCount");
            if ( httpApiGetNewWorkerDomainFailRetryMaxCount > 0 ) {
                sdkInitConfig.httpApiGetNewWorkerDomainFailRetryMaxCount = httpApiGetNewWorkerDomainFailRetryMaxCount;
            }

            // cbTopDomainNameUnavailableLimitCount 配置主站检测次数。
            int cbTopDomainNameUnavailableLimitCount = jsonData.optInt("cbTopDomainNameUnavailableLimitCount");
            if ( cbTopDomainNameUnavailableLimitCount > 0 ) {
                sdkInitConfig.cbTopDomainNameUnavailableLimitCount = cbTopDomainNameUnavailableLimitCount;
            }


            // bakTopDomainNameEncrypted <云手机主域名>
            final String bakTopDomainNameEncrypted = jsonData.optString("bakTopDomainNameEncrypted");
            if (!TextUtils.isEmpty(bakTopDomainNameEncrypted)) {
                sdkInitConfig.bakTopDomainNameEncrypted = bakTopDomainNameEncrypted;

                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            com.zallevan.client.cache.DomainCache.getInstance().setBakTopDomainNameToCache(bakTopDomainNameEncrypted);
                        } catch (Exception e) {
                            Log.info("ConfigHelp", "sdkInit setBakTopDomainNameToCache failed " + e.getMessage());
                        }
                    }
                });
            }

            // msgKeepDevicesAliveInterval
            int msgKeepDevicesAliveInterval = jsonData.optInt("msgKeepDevicesAliveInterval");
            if ( msgKeepDevicesAliveInterval > 0 ) {
                sdkInitConfig.msgKeepDevicesAliveInterval = msgKeepDevicesAliveInterval;
            }
            // msgTryKeepErrorDevicesAliveInterval
            int msgTryKeepErrorDevicesAliveInterval = jsonData.optInt("msgTryKeepErrorDevicesAliveInterval");
            if ( msgTryKeepErrorDevicesAliveInterval > 0 ) {
                sdkInitConfig.msgTryKeepErrorDevicesAliveInterval = msgTryKeepErrorDevicesAliveInterval;
            }

            // mtuUdp
            int mtuUdp = jsonData.optInt("mtuUdp");
            // Besides being stored, the MTU is pushed to AcsPlayer at once.
            if ( mtuUdp > 0 ) {
                sdkInitConfig.mtuUdp = mtuUdp;
                AcsPlayer.setMtu(mtuUdp);
            }

            // errCodeForceClearCache 异常码 强制缓存清楚机制 配置
            JSONArray errArray =jsonData.optJSONArray("sdkExceptionConfigList");
            HashMap<String, Integer> errMap = new HashMap<>();
            if (null!=errArray) {
                for (int i = 0; i < errArray.length(); i++) {
                    JSONObject errObj = errArray.optJSONObject(i);
                    if (null != errObj) {
                        // Entries that are not objects or have no errorCode are skipped, not
                        // rejected.
                        if (!errObj.has("errorCode"))
                            continue;

                        String errorCode = errObj.optString("errorCode");
                        Integer retryCount = null;

                        if(errObj.has("retryCount")) {
                            if(!errObj.isNull("retryCount")){
                                retryCount = errObj.optInt("retryCount");
                            }
                        }

                        boolean clearCache = errObj.optBoolean("clearCache");
                        if(clearCache) {
                            errMap.put(errorCode, retryCount);
                        }
                    }
                }
                Log.info("ConfigHelp", "errCodeClearCache is  " + errMap);
            }
            // The new map replaces the previous one on every parse that gets this far, so a
            // missing list leaves an empty map.
            sdkInitConfig.errCodeForceClearCache = errMap;

            // errCodeAutoRetry 限定设备错误自动重试 配置
            String errCodeAutoRetry = jsonData.optString("errCodeAutoRetry");
            if (!TextUtils.isEmpty(errCodeAutoRetry)) {
                // String.split keeps empty middle items and drops trailing ones, so "a,,b" gives
                // three codes, one of them empty.
                sdkInitConfig.errCodeAutoRetryArray = errCodeAutoRetry.split(",");
                Log.info("ConfigHelp", "errCodeAutoRetryArray is  " + sdkInitConfig.errCodeAutoRetryArray);
                // The retry codes go to RetryHelper, and their arrival is traced with the raw
                // string.
                RetryHelper.getInstance().initExtraRetryCode(sdkInitConfig.errCodeAutoRetryArray);

                TraceReporter.getInstance().saveEvent(extras, "/openapi/v1/moStartFlowConfig/getInit",
                        5020000L, "errCodeAutoRetry from config : " + errCodeAutoRetry);
            }

            // 获取配置机制是否打开
            int openFireShield = -1;   // -1 没有配置
            int openStrategyCheck = -1;
            if (jsonData.has("enableFireShieldCollect")) {
                sdkInitConfig.isEnableFireShieldCollect = jsonData.optBoolean("enableFireShieldCollect");
                openFireShield = sdkInitConfig.isEnableFireShieldCollect ? 1 : 0;
            }
            if (jsonData.has("enableFireShieldStrategyCheck")) {
                sdkInitConfig.isEnableFireShieldStrategyCheck = jsonData.optBoolean("enableFireShieldStrategyCheck");
                openStrategyCheck = sdkInitConfig.isEnableFireShieldStrategyCheck ? 1 : 0;
            }

            // 是否监听系统全局通知栏公告
            if (jsonData.has("isOpenSystemAnnounce")) {
                sdkInitConfig.isOpenSystemAnnounce = jsonData.optBoolean("isOpenSystemAnnounce");
            }
            // 后台定义上屏码率
            if (jsonData.has("uploadLftsBrKbps")) {
                sdkInitConfig.uploadLftsBrKbps = jsonData.optInt("uploadLftsBrKbps");
            }

            // fireShieldTenantInfo, base64 编码
            try
            {
                // 这里做一层保护, 不影响config的生效
                byte[] decodedBytes = Base64.decode(jsonData.optString("fireShieldTenantInfo").toString(), Base64.DEFAULT);
                String json = new String(decodedBytes, "UTF-8");
                // If the decoded text is empty or does not map to FireShieldTenantInfo, the
                // previously stored info is kept.
                if (!TextUtils.isEmpty(json)) {
                    SdkInitConfig.FireShieldTenantInfo info = JsonUtils.fromJson(json,
                            SdkInitConfig.FireShieldTenantInfo.class);
                    if(null != info){
                        sdkInitConfig.fireShieldTenantInfo = info;
                    }
                }

                // FireShield is initialised with whatever tenant info is current, including one
                // kept from an earlier parse, together with the tri-state flags.
                if(sdkInitConfig.fireShieldTenantInfo != null) {
                    Log.info("ConfigHelp", "fireShieldTenantInfo from init config success");
                    FireShield.onInitTenantInfo(sdkInitConfig.fireShieldTenantInfo, openFireShield, openStrategyCheck);
                    TraceReporter.getInstance().report(new Bundle(), "/openapi/v1/moStartFlowConfig/getInit", Integer.toString(5020000)
                            , "fireShieldTenantInfo success : " + json);
                }
                else {
                    Log.info("ConfigHelp", " fireShieldTenantInfo failed to getInit... ");
                    TraceReporter.getInstance().report(new Bundle(), "/openapi/v1/moStartFlowConfig/getInit", Integer.toString(5021327)
                            , "fireShieldTenantInfo failed : " + json);
                }
            }
            catch (Exception e) {
                // A tenant-info failure is logged and traced only; parsing still ends by returning
                // true.
                Log.info("ConfigHelp", "parseSdkInitConfigResult fireShieldTenantInfo failed " + e.getMessage());
                TraceReporter.getInstance().report(new Bundle(), "/openapi/v1/moStartFlowConfig/getInit", Integer.toString(5021327)
                        , "fireShieldTenantInfo failed : " + e.getMessage());
            }
        } catch (Exception e) {
            // Reached for errors outside the tenant-info block; fields assigned before the failure
            // keep their new values.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static boolean isChannelMatch(String channel) {
        // An empty channel in the response rejects the whole config.
        if (TextUtils.isEmpty(channel)) {
            return false;
        }

        // 匹配规则: 配置的 channel 需以当前渠道号开头
        boolean isChannelMatch = channel.startsWith(CloudAppClient.getChannel());
        Log.info("ConfigHelp", "checkMatch  " + channel + ", " + CloudAppClient.getChannel() + ", isMatch " + isChannelMatch);
        return isChannelMatch;
    }

    /**
     * True from the moment a request starts until a failure, reset or setSdkInited lowers it; a
     * failed parse does not lower it.
     */
    public static boolean isSdkInited() {
        return sdkInited;
    }

    /**
     * Only records the choice; nothing here compares it with serverPlayerType.
     */
    public static void setUserSpecifyPlayerType( PlayerType userType ) {
        Log.info("ConfigHelp", "setUserSpecifyPlayerType from upLayer " + userType);
        userPlayerType = userType;
    }

    /**
     * Clears the guard and both player types so the next requestSdkInitConfig fetches again;
     * values already written into sdkInitConfig are not rolled back.
     */
    public static void reset() {
        sdkInited = false;
        serverPlayerType = null;
        userPlayerType = null;
    }

    /**
     * Lets callers set the guard either way and returns the value just stored.
     */
    public static boolean setSdkInited(boolean isInited) {
        sdkInited = isInited;
        return sdkInited;
    }

    /**
     * Gives the name string for userPlayerType, defaulting to "RTSA" when it is null or any other
     * type; serverPlayerType is not consulted.
     */
    public static String getUserPlayerTypeName() {
        if (null != userPlayerType) {
            if (userPlayerType == PlayerType.PLAYER_RTSA) {
                return "RTSA";
            } else if (userPlayerType == PlayerType.PLAYER_RTSA_V3) {
                return "RTSA_v3";
            }
        }
        return "RTSA";
    }
}
