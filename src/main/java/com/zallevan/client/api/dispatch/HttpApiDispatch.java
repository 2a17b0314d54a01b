/*
 * Routes each cloud-phone HTTP operation to one of two backends, chosen by the static switch
 * CloudAppClientInternal.ApiSwitches.cpcApi. When the switch is true, calls go through
 * RequestManager's clientApi(), openApi() or speed-shield requests; otherwise they go through
 * LegacyRequests or PlayerRequestFactory.getRequest(). Most methods take a parameter Bundle and
 * report back through an IRequestListener, turning HTTP status codes, the response JSON "code"
 * field and exceptions into onSuccess or onError strings. Many hand their work to ThreadPool
 * first, while the synchronous ones return a parsed value and let failures escape through
 * sneakyThrow. The only class state is mIsUserOnboardHttpApi: setUseHttpApi sets it, reset clears
 * it, and while it is true the init-config and token-renewal calls return without sending
 * anything.
 */
package com.zallevan.client.api.dispatch;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.CloudShareApiType;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.exception.AcsPlayerException;
import com.zallevan.client.exception.ForceCloseException;
import com.zallevan.client.launch.adapter.AliWyCloudAdapter;
import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.player.SdkConfigHelper;
import com.zallevan.client.player.RebootHelper;
import com.zallevan.client.request.LegacyRequests;
import com.zallevan.client.request.PlayerRequestFactory;
import com.zallevan.client.cache.CacheUtils;
import com.zallevan.client.request.cpc.RequestManager;
import com.zallevan.client.request.cpc.BaseApiRequest;
import com.zallevan.client.request.cpc.HttpDomainHelper;
import com.zallevan.client.request.cpc.openapi.OpenApiRequest;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.utils.JsonUtils;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.AppInfo;
import com.cylara.utils.DeviceHelper;
import com.cylara.utils.Log;
import com.cylara.utils.ThreadPool;
import com.sq.api.core.HttpResponse;
import com.sq.api.core.callbak.ResponseCallback;
import com.sq.sdk.cloudgame.R;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use HttpApiDispatch dispath different  http api for SQC and CPC
 */
public final class HttpApiDispatch {
    private static final String TAG = "HttpApiDispatch";
    /**
     * Process-wide flag written only by setUseHttpApi, which reset also calls. It is read only at
     * the top of reqSdkInitConfig and renewalClientToken, before any work is queued, so flipping
     * it does not affect a renewal already on the pool.
     */
    private static boolean mIsUserOnboardHttpApi = false;

    /**
     * Builds the JSON string {"code":…,"message":…} that several listeners receive through
     * onError. An AcsPlayerException or ForceCloseException supplies its own code and message, and
     * a code of 0 or an empty message falls back to the default. Example: an AcsPlayerException
     * with code 0 and message "timeout", with defautCode 5021316, yields
     * {"code":5021316,"message":"timeout"}. Any other exception type, such as JSONException or
     * NullPointerException, always gets both defaults, and its own message is dropped.
     */
    private static String createCallbackErrMessage(Exception e,int defautCode,String defaultMessage){
        JSONObject jsonObj = new JSONObject();
        try {
            if(e instanceof AcsPlayerException){
                // getCode() returning 0 is treated as "no code", so a server code of 0 can never
                // reach the listener through this path.
                jsonObj.put("code",((AcsPlayerException) e).getCode() != 0 ? ((AcsPlayerException)e).getCode() : defautCode);
                jsonObj.put("message",!TextUtils.isEmpty(e.getMessage()) ?  e.getMessage() : defaultMessage);
            }else if(e instanceof ForceCloseException){
                jsonObj.put("code",((ForceCloseException) e).getErrCode() != 0 ? ((ForceCloseException)e).getErrCode() : defautCode);
                jsonObj.put("message",!TextUtils.isEmpty(e.getMessage()) ?  ((ForceCloseException)e).getMessage() : defaultMessage);
            }else{
                // Covers every exception that is neither AcsPlayerException nor
                // ForceCloseException, including the case where e is null, since instanceof is
                // false for null.
                jsonObj.put("code",defautCode);
                jsonObj.put("message",defaultMessage);
            }
        } catch (Exception e1) {
            // The catch only stops a put failure from escaping. Whatever was put before the
            // failure is still returned, so the result can be "{}" or have a code but no message.
            e1.printStackTrace();
        }
        return jsonObj.toString();
    }
    /**
     * 是否用户自己接口
     */
    public static boolean isUserOnboardHttpApi(){
        return mIsUserOnboardHttpApi;
    }
    /**
     * Sdk init config api
     */
    public static void reqSdkInitConfig() {
        // In user-onboard mode the integrator talks to its own backend, so no SDK config request
        // of either kind is sent.
        if(mIsUserOnboardHttpApi){
            /**
             * 用户自己对接，不用Sdk接口
             */
            return;
        }
        // An empty Bundle is passed to SdkConfigHelper on every backend. The legacy request below
        // is sent in addition, and only when the CPC switch is off.
        Bundle dataBundle = new Bundle();
        SdkConfigHelper.requestSdkInitConfig(dataBundle);
        if (!CloudAppClientInternal.ApiSwitches.cpcApi) {
            // The legacy call gets its own fresh Bundle and a null listener, so nothing about its
            // outcome comes back to this method or its caller.
            LegacyRequests.sdkInitConfig(new Bundle(), null);
        }
    }

    /**
     * Renewal Client Token Auth
     *
     * @param dataBundle request parameters
     */
    public static void renewalClientToken(final Bundle dataBundle) {
        // Returns before queueing anything, so in onboard mode the token is never renewed by this
        // class.
        if(mIsUserOnboardHttpApi){
            /**
             * 用户自己对接，不用Sdk接口
             */
            return;
        }
        // The caller returns at once and gets no result. The CPC switch and dataBundle are both
        // read later on the pool thread, so changes the caller makes to either after this call can
        // affect the request.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                    Log.info(TAG, "pending  to renewalClientToken ");
                    try {
                        // The callback logs success only for status 200. Other statuses, a null
                        // response, and exceptions thrown while issuing the request are not passed
                        // anywhere except the stack-trace print below.
                        RequestManager.getInstance().clientApi().requestRenewalToken(dataBundle, new ResponseCallback() {
                            @Override
                            public void onResponse(HttpResponse response) {
                                if (response != null && response.getStatusCode() == 200) {
                                    response.getBodyByteString();
                                    Log.info(TAG, "renewalClientToken success");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The legacy renewal receives only the application context; dataBundle is not
                    // used on this branch.
                    PlayerRequestFactory.getRequest().renewalToken(AppInfo.getContext());
                }
            }
        });
    }

    /**
     * Queries the phone info and returns true when the server reports a different cloud type
     *
     * @param info request parameters, updated with the returned phone info
     */
    public static boolean reqCheckPhoneInfo(Bundle info) {
        // Synchronous and network-bound, so it must not run on the main thread. It returns true
        // only when the CPC switch is on, the server answers code "1", and the cloud type derived
        // from the response differs from info's "cloud_type". As a side effect it writes device
        // and mode fields from the response back into info.
        try {
            if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                if (info.containsKey("guajiModeStatus")) info.remove("guajiModeStatus");
                if (info.containsKey("guajiModePkgName")) info.remove("guajiModePkgName");
                // Captured before info is touched, so the comparison below uses the caller's
                // original cloud type.
                String curCloudType = info.getString("cloud_type");
                Bundle newBundle = new Bundle();
                // The request gets a copy, so info changes only through the puts below and not
                // through anything the request layer does to its own Bundle.
                newBundle.putAll(info);
                // Passing a null callback makes requestPhoneInfo return the response body as a
                // String here instead of reporting it asynchronously.
                String resp = RequestManager.getInstance().clientApi().requestPhoneInfo(newBundle, null);
                if (!TextUtils.isEmpty(resp)) {
                    JSONObject jsonObject = new JSONObject(resp);
                    String code = jsonObject.optString("code");
                    // optString converts a numeric JSON 1 to "1", so both {"code":1} and
                    // {"code":"1"} count as success. Any other code returns false without touching
                    // info.
                    if ("1".equals(code)) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        int guajiModeStatus = jsonData.optInt("guajiModeStatus");
                        int bizType = jsonData.optInt("startFlowBizType");
                        String defaultApp = jsonData.optString("startFlowPkg"); // 默认拉起应用
                        jsonData.optInt("startFlowType");
                        int shareStatus = jsonData.optInt("shareStatus"); // 分享状态
                        // Only keys present in "data" are copied, so a missing deviceId,
                        // instanceId, bindStatus or supplierType leaves info's existing value in
                        // place. A failure here is logged and does not stop the steps that follow.
                        try {
                            if (jsonData.has("deviceId")) info.putString("deviceId", jsonData.optString("deviceId"));
                            if (jsonData.has("instanceId")) info.putString("instanceId", jsonData.optString("instanceId"));
                            if (jsonData.has("bindStatus")) info.putInt("bindStatus", jsonData.optInt("bindStatus"));
                            if (jsonData.has("supplierType")) info.putInt("supplierType", jsonData.optInt("supplierType"));
                        } catch (Exception e) {
                            Log.error(TAG, "reqCheckPhoneInfo, jsonData.has(deviceId) error:" + e.getMessage());
                        }

                        // These three are written even when absent from the response. optInt then
                        // gives 0 and optString gives "", which overwrite any earlier values.
                        info.putInt("guajiModeStatus", guajiModeStatus);
                        info.putString("guajiModePkgName", defaultApp);
                        info.putInt("shareStatus", shareStatus);
                        Log.info(TAG, "AndyFlow phone/info result:" + jsonData.toString());
                        // startFlowBizType maps 1 to "cloudapp" and 2 to "cloudgame". Every other
                        // value, including 0 when the field is missing, keeps "cloudphone".
                        // Example: cloud_type "cloudgame" with bizType 1 gives "cloudapp", so the
                        // method returns true.
                        String typeNew = "cloudphone";
                        switch (bizType) {
                            case 1:
                                typeNew = "cloudapp";
                                break;
                            case 2:
                                typeNew = "cloudgame";
                                break;
                            default:
                                break;
                        }
                        // When info had no "cloud_type", curCloudType is null, equals is false,
                        // and the method returns true.
                        if (!typeNew.equals(curCloudType)) {
                            return true;
                        }
                    }
                }
            }else{
                // On the SQC backend no request is made and the method returns false with info
                // unchanged.
                Log.info(TAG, "checkPhoneInfo Not support in SQC");
            }
            return false;
        } catch (Throwable t) {
            // Any throwable from the request or parsing, including the checked JSONException,
            // reaches the caller unchanged even though the method declares none.
            throw sneakyThrow(t);
        }
    }

    /**
     * Downloads the i18n language config
     */
    public static String reqDownloadI18LanguageConfig(String domain, String lang, Bundle info) {
        // The CPC branch hands domain, lang and info to downloadLangFile as given. The legacy
        // branch below builds a resource-based path and does not use info.
        if (CloudAppClientInternal.ApiSwitches.cpcApi) {
            Log.info(TAG, " CPC to reqDownloadI18LanguageConfig ");
            return RequestManager.getInstance().clientApi().downloadLangFile(domain, lang, info);
        } else {
            // A null or empty domain is replaced with "default" before being formatted into the
            // path template.
            String domainName = "default";
            if (!TextUtils.isEmpty(domain)) {
                domainName = domain;
            }
            String config_path = String.format(AppInfo.getContext().getString(R.string.config_i18n_cn), domainName);
            // Only the exact value "en" selects the English template; null, "zh" or any other
            // value keeps the config_i18n_cn template. Example: domain null and lang "fr" formats
            // config_i18n_cn with "default".
            if ("en".equals(lang)) {
                config_path = String.format(AppInfo.getContext().getString(R.string.config_i18n_en),
                        domainName);
            }
            Log.info(TAG, "SQC reqDownloadI18LanguageConfig request_path == " + config_path);
            return PlayerRequestFactory.getRequest().downloadDefaultI18Config(AppInfo.getContext(), config_path);
        }
    }

    /**
     * Requests the fire shield init strategy
     */
    public static void reqFireShieldInitStrategy(Bundle info, IRequestListener listener) {
        // Not gated by the CPC switch: both backends use the speed-shield request. The result
        // arrives on the listener, and a null listener means the outcome is only logged.
        try {
            Log.info(TAG, "reqFireShieldInitStrategy start " + info);
            String aid = info.getString("aid");
            String ak = info.getString("ak");
            String userToken = info.getString("userToken");
            // The request's tenant id is taken from the "memberId" key; there is no separate
            // tenant key in the Bundle.
            String tenantId = info.getString("memberId"); //注：租户ID就是memberId
            String domain = info.getString("httpDomainName");
            String sk = info.getString("signKey");

            Bundle params = new Bundle();
            // The request gets a copy, so anything it adds does not leak into the caller's info
            // Bundle.
            params.putAll(info);
            RequestManager.getInstance().getSpeedShieldRequest(aid,ak,userToken,tenantId,domain,sk).fireShieldInitStrategy(params, new ResponseCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    try {
                        // Any exception this check throws lands in the catch below, and its
                        // message goes to onError instead of the fixed failure text.
                        BaseApiRequest.checkRespStartStreamingResult(response);
                        String content = response.getBodyByteString();
                        JSONObject jsonObject = new JSONObject(content);
                        // optString returns the JSON text when "data" is an object or array, so
                        // onSuccess receives the serialized strategy. A missing or empty "data"
                        // leads to onError.
                        String data = jsonObject.optString("data");
                        Log.info(TAG, "reqFireShieldInitStrategy result " + data);
                        if (!TextUtils.isEmpty(data) && listener != null) {
                            listener.onSuccess(data);
                        } else {
                            if (listener != null) {
                                listener.onError("reqFireShieldInitStrategy response failed ");
                            }
                        }
                    } catch (Exception ex) {
                        Log.info(TAG, "requestGetInitStrategyConfig result failed" + ex.getMessage());
                        if (listener != null) {
                            listener.onError(ex.getMessage());
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Covers failures before the request is issued, such as a null info Bundle or an
            // exception while building the request. The listener gets a fixed message rather than
            // the exception text.
            Log.info(TAG, "reqFireShieldInitStrategy result failed" + e.getMessage());
            if (listener != null) {
                listener.onError("reqFireShieldInitStrategy response failed ");
            }
        }
    }

    /**
     * Checks the fire shield strategy for the given value
     */
    public static void reqFireShieldStrategyCheck(final Bundle bundle, String devices, final IRequestListener listener) {
        // Speed-shield call like reqFireShieldInitStrategy and likewise not gated by the CPC
        // switch. Each outcome is also traced under the realDevice path with code 5021328: start,
        // result, null data, and each error path.
        try {
            Log.info(TAG, "reqFireShieldStrategyCheck start " + bundle + ", strategyValue : " + devices);
            String aid = bundle.getString("aid");
            String ak = bundle.getString("ak");
            String userToken = bundle.getString("userToken");
            String tenantId = bundle.getString("memberId"); //注：租户ID就是memberId
            String domain = bundle.getString("httpDomainName");
            String sk = bundle.getString("signKey");
            // The start trace is sent before the request is built, so it appears even when
            // building the request throws.
            TraceReporter.getInstance().trace(bundle, "/fireShield/v1/check/realDevice", Integer.toString(5021328), "start :  " + devices);
            Bundle info = new Bundle();
            // The request gets a copy of bundle, while the traces keep using the original.
            info.putAll(bundle);
            RequestManager.getInstance().getSpeedShieldRequest(aid,ak,userToken,tenantId,domain,sk).fireShieldStrategyCheck(info, devices, new ResponseCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    try {
                        BaseApiRequest.checkRespStartStreamingResult(response);
                        String content = response.getBodyByteString();
                        JSONObject jsonObject = new JSONObject(content);
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            // "result" defaults to false when missing. The listener gets the
                            // string "true" or "false", not a boolean.
                            boolean isForbid = data.optBoolean("result", false);
                            Log.info(TAG, "reqFireShieldStrategyCheck result  "+ "【 isForbid 】" + isForbid);
                            if (listener != null) {
                                // If onSuccess throws, control moves to the catch below, so the
                                // same listener can receive onError after onSuccess.
                                listener.onSuccess(String.valueOf(isForbid));
                            }
                            TraceReporter.getInstance().trace(bundle, "/fireShield/v1/check/realDevice", Integer.toString(5021328), "result " + isForbid);
                        } else {
                            if (listener != null) {
                                listener.onError("reqFireShieldStrategyCheck data is null ");
                            }
                            TraceReporter.getInstance().trace(bundle, "/fireShield/v1/check/realDevice", Integer.toString(5021328), "data is null, isForbid is false ");
                        }
                    } catch (Exception ex) {
                        Log.info(TAG, "reqFireShieldStrategyCheck result failed" + ex.getMessage());
                        if (listener != null) {
                            listener.onError(ex.getMessage());
                        }
                        TraceReporter.getInstance().trace(bundle, "/fireShield/v1/check/realDevice", Integer.toString(5021328), "error " + ex.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures before the callback is registered. Exceptions inside the callback
            // are handled by its own catch and never reach here.
            Log.info(TAG, "reqFireShieldStrategyCheck result failed" + e.getMessage());
            if (listener != null) {
                listener.onError("reqFireShieldStrategyCheck response failed ");
            }
            TraceReporter.getInstance().trace(bundle, "/fireShield/v1/check/realDevice", Integer.toString(5021328), "err " + e.getMessage());
        }
    }

    /**
     * Speed shield check, synchronous when no listener is given, otherwise asynchronous
     */
    public static boolean reqSpeedShieldCheck(Bundle info, String browserFp, final IRequestListener listener) {
        // Returns a meaningful boolean only in synchronous mode, with a null listener and the CPC
        // switch on. In every other case it returns false, so false can mean not flagged, a
        // rejected response, a failure, or that the result will arrive on the listener.
        try {
            Log.info(TAG, "reqSpeedShieldCheck start " + info + " , fingerprint " + browserFp);
            String aid = info.getString("aid");
            String ak = info.getString("ak");
            String userToken = info.getString("userToken");
            String tenantId = info.getString("memberId"); //注：租户ID就是memberId
            String domain = info.getString("httpDomainName");
            String sk = info.getString("signKey");

            // The request Bundle is built fresh, not copied from info. It holds the box id from
            // DeviceHelper, a new random UUID on every call, the tenant id from "memberId", and
            // browserFp under "token".
            Bundle params = new Bundle();
            params.putString("deviceId", DeviceHelper.getBoxId(AppInfo.getContext()));
            params.putString("randomNumber", UUID.randomUUID().toString());
            params.putString("tenantId", tenantId);
            params.putString("token",browserFp);
            // With the CPC switch off, no request is sent, the listener is never called, and the
            // method returns false.
            if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                if (listener == null) {
                    //同步方式
                    String resp = RequestManager.getInstance().getSpeedShieldApi(aid,ak,userToken,tenantId,domain,sk).speedShieldCheck(params, null);
                    JSONObject jsonObject = new JSONObject(resp);
                    String code = jsonObject.optString("code");
                    // True comes back only when the code is "1" and "data" holds a "result" field.
                    // Any other shape falls through to the false at the end.
                    if ("1".equals(code)) {
                        if (jsonObject.has("data")) {
                            JSONObject jsonData = jsonObject.optJSONObject("data");
                            if (jsonData != null && jsonData.has("result")) {
                                return jsonData.optBoolean("result");
                            }
                        }
                    }
                } else {
                    //异步方式
                    ThreadPool.getInstance().execute(() -> {
                        try {
                            RequestManager.getInstance().getSpeedShieldApi(aid,ak,userToken,tenantId,domain,sk).speedShieldCheck(params, new ResponseCallback() {
                                @Override
                                public void onResponse(HttpResponse response) {
                                    try {
                                        String content = response.getBodyByteString();
                                        JSONObject jsonObject = new JSONObject(content);
                                        JSONObject jsonData = jsonObject.optJSONObject("data");
                                        // A response without a "data" object throws here, and the
                                        // catch sends the fixed failure message to the listener.
                                        boolean result = jsonData.optBoolean("result");
                                        listener.onSuccess(Boolean.toString(result));
                                        Log.info(TAG, "reqSpeedShieldCheck result " + result);
                                    } catch (Exception ex) {
                                        Log.info(TAG, "reqSpeedShieldCheck result failed" + ex.getMessage());
                                        listener.onError("SpeedShieldCheck response failed ");
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            Log.info(TAG, "reqSpeedShieldCheck call failed " + ex.getMessage());
                            listener.onError(ex.getMessage());
                        }
                    });
                }
            }
        } catch (Exception e) {
            // In synchronous mode the listener is null, so an unparseable response or request
            // failure is only logged and false is returned.
            Log.info(TAG, "reqSpeedShieldCheck error " + e.getMessage());
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
        return false;
    }

    /**
     * Reports the collected device fingerprint information
     */
    public static void reqSpeedShieldCollectReport(Bundle info, String fingerprint, final IRequestListener listener) {
        // All work, including reading info, happens on a pool thread. The call is not gated by the
        // CPC switch, and the outcome reaches only the listener.
        ThreadPool.getInstance().execute(() -> {
            try {
                Log.info(TAG, "reqSpeedShieldCollectReport start " + info);
                String aid = info.getString("aid");
                String ak = info.getString("ak");
                String userToken = info.getString("userToken");
                // As in the other speed-shield calls, the tenant id comes from "memberId".
                String tenantId = info.getString("memberId"); //注：租户ID就是memberId
                String domain = info.getString("httpDomainName");
                String sk = info.getString("signKey");
                Bundle bundle = new Bundle();
                bundle.putAll(info);
                try {
                    // collectSpeedShieldReport is called without a callback and returns the body,
                    // so this pool thread blocks until the report completes.
                    String resp = RequestManager.getInstance().getSpeedShieldRequest(aid,ak,userToken,tenantId,domain,sk).collectSpeedShieldReport(bundle, fingerprint);
                    JSONObject jsonObject = new JSONObject(resp);
                    // optBoolean is true only for a JSON true or the string "true". Any other or
                    // missing "data" value counts as failure and leads to onError.
                    boolean success = jsonObject.optBoolean("data");
                    Log.info(TAG, "reqSpeedShieldCollectReport result " + success);
                    if (success) {
                        if (listener != null) {
                            listener.onSuccess(Boolean.toString(success));
                        }
                    } else if (listener != null) {
                        listener.onError("SpeedShieldCollectReport response failed ");
                    }
                } catch (Exception ex) {
                    Log.info(TAG, "reqSpeedShieldCheck result failed" + ex.getMessage());
                    if (listener != null) {
                        listener.onError("SpeedShixeldCheck response failed ");
                    }
                }
            } catch (Exception e) {
                Log.info(TAG, "reqSpeedShieldCheck call failed " + e.getMessage());
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * Requests the alicloud gateway tickets and hands them to the launch adapter
     */
    public static boolean reqGetAliCloudGatewayTicket(Bundle info) {
        // Synchronous and network-bound. A normal run always returns false; the useful outcome is
        // the tickets pushed into AliWyCloudAdapter. A non-success code ends in an exception
        // rather than a return value.
        try {
            Log.info(TAG, "reqGetAliCloudGatewayTicket start " + info);
            info.getString("cloud_type");
            Bundle params = new Bundle();
            params.putAll(info);
            // Not gated by the CPC switch: the client API is called on both backends, with a null
            // callback so the body comes back directly.
            String resp = RequestManager.getInstance().clientApi().requestDeviceTicket(params, null);
            Log.info(TAG, "reqGetAliCloudGatewayTicket result " + resp);
            // An empty body returns false with no adapter calls and no exception.
            if (!TextUtils.isEmpty(resp)) {
                JSONObject jsonObject = new JSONObject(resp);
                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if ("1".equals(code)) {
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    // When code is "1" but "data" is missing, nothing is set up and false is
                    // returned.
                    if (jsonData != null) {
                        String deviceId = jsonData.optString("deviceId");
                        String instanceId = jsonData.optString("instanceId");
                        JSONArray ticketList = jsonData.optJSONArray("ticketList");
                        // Tickets are pushed first and screenshot support is set up second, both
                        // with the same deviceId and ticket list. The screenshot setup is keyed by
                        // info's "userPhoneId".
                        AliWyCloudAdapter.getInstance().pushAliWyTicket(info, ticketList, deviceId, instanceId);
                        AliWyCloudAdapter.getInstance().initForScreenshot(info.getString("userPhoneId"), deviceId, ticketList);
                        Log.info(TAG, "reqGetAliCloudGatewayTicket setup --- END ---");
                    }
                } else {
                    // A non-"1" code becomes a ForceCloseException carrying 5021340 and the
                    // server's message, which the catch below rethrows to the caller.
                    throw new ForceCloseException(5021340, message);
                }
            }
            return false;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    /**
     * Requests the user phone ip information
     */
    public static void reqUserPhoneIp(final Bundle dataBundle, final IRequestListener requestListener) {
        // The backend defaults to the global switch, but a caller can force it per request with
        // the boolean "isPlatformCpc" in dataBundle. Example: switch on and isPlatformCpc false
        // sends the request through LegacyRequests.
        boolean isCpc = CloudAppClientInternal.ApiSwitches.cpcApi;
        if (dataBundle != null && dataBundle.containsKey("isPlatformCpc")) {
            isCpc = dataBundle.getBoolean("isPlatformCpc");
        }
        Log.info(TAG, "  to reqUserPhoneIp isCpc " + isCpc);

        if (isCpc) {
            try {
                Bundle newbundle = new Bundle();
                // The request and the later trace both use this copy, so merged response fields
                // stay out of the caller's dataBundle.
                newbundle.putAll(dataBundle);
                Log.info(TAG, " reqUserPhoneIp newBundle == " + newbundle);
                RequestManager.getInstance().clientApi().requestPhoneInfo(newbundle, new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        if (response != null) {
                            try {
                                if (response.getStatusCode() == 200) {
                                    String respContent = response.getBodyByteString();
                                    Log.info(TAG, "reqUserPhoneIp onResponse respContent == " + respContent);
                                    JSONObject jsonResult = new JSONObject(respContent);
                                    JSONObject jsonData = jsonResult.optJSONObject("data");
                                    if (jsonData != null) {
                                        // The response "data" fields are merged into the copy, so
                                        // a trace reported later from this request carries them.
                                        newbundle.putAll(CacheUtils.toBundle(jsonData));
                                        try {
                                            int supplierType = jsonData.optInt("supplierType");
                                            // For an edge supplier type, the phone id is
                                            // registered with AliWyCloudAdapter and the ticket
                                            // fetch is queued as a separate pool task. That task
                                            // uses the original dataBundle, not the merged copy.
                                            if (AliWyCloudAdapter.getInstance().isAliEdgSupplierType(supplierType)) {
                                                AliWyCloudAdapter.getInstance().addSupplierTypeAliWy(dataBundle.getString("userPhoneId"));
                                                ThreadPool.getInstance().execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            reqGetAliCloudGatewayTicket(dataBundle);
                                                        } catch (Exception e) {
                                                            // A failed ticket fetch, including the
                                                            // ForceCloseException from a non-"1" code, is only
                                                            // logged; the listener here has already been, or
                                                            // will be, told success.
                                                            Log.error(TAG, "reqUserPhoneIp reqGetAliCloudGatewayTicket err " + e);
                                                        }
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            Log.error(TAG, "reqGetAliCloudGatewayTicket err " + e);
                                        }
                                    }
                                    // onSuccess gets the whole raw body, whether or not "data" was
                                    // present. It is called right after the ticket task is queued,
                                    // so it can run before the tickets are set up.
                                    if (requestListener != null)
                                        requestListener.onSuccess(respContent);
                                } else {
                                    int statusCode = response.getStatusCode();
                                    // The status code and error text are concatenated with no
                                    // separator, for example "500" followed by the error text.
                                    // Some other methods in this class use " : " instead.
                                    String errText = response.getError() != null ? response.getError().toString() : AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                    if (requestListener != null)
                                        requestListener.onError(statusCode + errText);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                e.getMessage();
                                // When reading or parsing a 200 response fails, a trace is
                                // reported with the HTTP status and error text, and the listener
                                // gets only the generic connect-failed message.
                                int sqcErrCode = response.getStatusCode();
                                String sqcErrMsg = response.getError() != null ? response.getError().toString() : e.getMessage();
                                TraceReporter.getInstance().report(newbundle, "reqUserPhoneIp", sqcErrCode, sqcErrMsg);
                                if (requestListener != null)
                                    requestListener.onError(AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while issuing the request is traced with code 0 before the generic
                // error goes to the listener. A null response in the callback produces no callback
                // at all.
                TraceReporter.getInstance().report(dataBundle, "reqUserPhoneIp", 0L, e.getMessage());
                if (requestListener != null)
                    requestListener.onError(AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
            }
        } else {
            LegacyRequests.userPhoneIp(dataBundle, requestListener);
        }
    }


    /**
     * Returns the first resolvable worker endpoint domain, or an empty string
     */
    public static String reqGetUserWorkerDomainByBakTopDomainName(final Bundle dataBundle) {
        // Synchronous. It walks "data.domainInfoList" in array order and returns the first
        // non-empty endpointDomain that HttpDomainHelper reports as resolvable. Example: entries a
        // (not resolvable) and b (resolvable) give one trace for a and the return value b. It
        // returns "" when nothing qualifies or the CPC switch is off.
        try {
            if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                // A null callback makes getUserAccess return the body directly on the caller's
                // thread.
                String response = RequestManager.getInstance().openApi().getUserAccess(dataBundle, null);
                if(!TextUtils.isEmpty(response)){
                    JSONObject domainObject = new JSONObject(response);
                    if(domainObject.has("data")) {
                        JSONObject dataObject = domainObject.optJSONObject("data");
                        if(dataObject != null){
                            JSONArray domainInfoList = dataObject.optJSONArray("domainInfoList");
                            if(domainInfoList != null) {
                                int length = domainInfoList.length();
                                for(int i = 0;i < length;i ++){
                                    JSONObject info = domainInfoList.optJSONObject(i);
                                    if(info != null && info.has("endpointDomain")){
                                        String endpointDomain = info.optString("endpointDomain");
                                        if(!TextUtils.isEmpty(endpointDomain)){
                                            if(HttpDomainHelper.getInstance().isDomainResolvable(endpointDomain)){
                                                return endpointDomain;
                                            }else{
                                                // Each unresolvable domain is traced with code 1 and
                                                // logged, then the loop moves on to the next entry.
                                                TraceReporter.getInstance().report(dataBundle,
                                                        "reqGetUserWorkerDomainByBakTopDomainName",
                                                        1L,
                                                        "endpointDomain is not resolvable " + endpointDomain);
                                                Log.info(TAG, "reqGetUserWorkerDomainByBakTopDomainName, endpointDomain is not resolvable: " + endpointDomain);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return "";
        } catch (Throwable t) {
            // Exceptions from the request or JSON parsing reach the caller as thrown, so callers
            // must handle them besides the empty-string result.
            throw sneakyThrow(t);
        }
    }

    /**
     * 查询设备列表
     */
    public static void reqDeviceList(final Bundle data, final IRequestListener listener) {
        // The if has no braces: its body is the whole try statement, and the else further down
        // pairs with this if.
        if (CloudAppClientInternal.ApiSwitches.cpcApi)
            try {
                RequestManager.getInstance().openApi().listPhones(data, new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        if (response != null) {
                            // A 200 passes the raw body to onSuccess without looking at any code
                            // inside it.
                            if (response.getStatusCode() == 200) {
                                if (listener != null) {
                                    listener.onSuccess(response.getBodyByteString());
                                }
                            } else {
                                int statusCode = response.getStatusCode();
                                // A non-200 is reported as "status : error", with an empty error
                                // text when the response carries none. A null response gives
                                // onError with an empty string.
                                String errText = response.getError() != null ? response.getError().toString() : "";
                                if (listener != null) {
                                    listener.onError(statusCode + " : " + errText);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onError("");
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while issuing the request is only printed, and the listener is never
                // called.
                e.printStackTrace();
            }
        else {
            LegacyRequests.deviceList(data, listener);
        }

    }

    /**
     * 设备回收
     */
    public static void reqDeviceRecycle(final Bundle data, final IRequestListener listener) {
        // Same shape as reqDeviceList but calls recoverPhone. Despite the log text, the CPC branch
        // does send the request.
        if (CloudAppClientInternal.ApiSwitches.cpcApi) {
            Log.info(TAG, " pending todo reqDeviceRecycle ");
            try {
                RequestManager.getInstance().openApi().recoverPhone(data, new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        if (response != null) {
                            if (response.getStatusCode() == 200) {
                                if (listener != null)
                                    listener.onSuccess(response.getBodyByteString());
                            } else {
                                int statusCode = response.getStatusCode();
                                String errText = response.getError() != null ? response.getError().toString() : "";
                                if (listener != null)
                                    listener.onError(statusCode + " : " + errText);
                            }
                        } else {
                            if (listener != null)
                                listener.onError("");
                        }
                    }
                });
            } catch (Exception e) {
                // As in reqDeviceList, the listener is not told when issuing the request throws.
                e.printStackTrace();
            }
        } else {
            LegacyRequests.deviceRecycle(data, listener);
        }
    }

    /**
     * 设备分配
     */
    public static void reqDeviceDistribute(final Bundle data, final IRequestListener listener) {
        // Same shape as reqDeviceList but calls applyDevice. Status 200 means success, and non-200
        // errors use the "status : error" format.
        if (CloudAppClientInternal.ApiSwitches.cpcApi) {
            try {
                RequestManager.getInstance().openApi().applyDevice(data, new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        if (response != null) {
                            if (response.getStatusCode() == 200) {
                                if (listener != null)
                                    listener.onSuccess(response.getBodyByteString());
                            } else {
                                int statusCode = response.getStatusCode();
                                String errText = response.getError() != null ? response.getError().toString() : "";
                                if (listener != null)
                                    listener.onError(statusCode + " : " + errText);
                            }
                        } else {
                            if (listener != null)
                                listener.onError("");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LegacyRequests.deviceDistribute(data, listener);
        }
    }

    /**
     * 设备冻结
     */
    public static void reqDeviceFreeze(Bundle data, IRequestListener listener) {
        // On the CPC backend only a log line is written: no request is sent and the listener is
        // never called.
        if (CloudAppClientInternal.ApiSwitches.cpcApi) {
            Log.info(TAG, " pending todo requestDeviceFreeze ");
        } else {
            LegacyRequests.deviceFreeze(data, listener);
        }
    }

    /**
     * 设备续费
     */
    public static void reqDeviceRenewal(Bundle data, IRequestListener listener) {
        // As with reqDeviceFreeze, the CPC branch only logs and the listener gets no callback.
        if (CloudAppClientInternal.ApiSwitches.cpcApi) {
            Log.info(TAG, "pending  to reqDeviceRenewal ");
        } else {
            LegacyRequests.deviceRenewal(data, listener);
        }
    }

    /**
     * 获取用户ID by phoneNumber
     */
    public static void reqGetUserIdByPhoneNumber(final Bundle data, final IRequestListener listener) {
        // Everything runs on a pool thread, so the CPC switch is read when the task runs. On the
        // SQC backend the task only logs and the listener is never called.
        ThreadPool.getInstance().execute(() -> {
            if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                try {
                    RequestManager.getInstance().openApi().getUserIdByPhone(data, response -> {
                        // The listener null check wraps all branches, so with no listener the
                        // response is simply dropped.
                        if (listener != null) {
                            if (response != null) {
                                if (response.getStatusCode() == 200) {
                                    listener.onSuccess(response.getBodyByteString());
                                } else {
                                    int statusCode = response.getStatusCode();
                                    // The non-200 error string joins status and text with no
                                    // separator, and falls back to the connect-failed resource
                                    // string.
                                    String errText = response.getError() != null ? response.getError().toString() : AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                    listener.onError(statusCode + errText);
                                }
                            } else {
                                listener.onError(AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                    }
                }
            } else {
                Log.info(TAG, "reqGetUserIdByPhoneNumber");
            }
        });
    }

    /**
     * 获取日志obs上传链接
     */
    public static void reqLogUploadObsUrl(final Bundle data, final IRequestListener listener) {
        // Runs on the caller's thread with no try around the request call, so an exception while
        // issuing it reaches the caller directly.
        if (CloudAppClientInternal.ApiSwitches.cpcApi) {
            RequestManager.getInstance().clientApi().requestUploadLogTempUrl(data, new ResponseCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    try {
                        // No status check: any body that can be read goes to onSuccess, and only a
                        // failure to read it leads to onError.
                        String respStr = response.getBodyByteString();
                        if (listener != null) listener.onSuccess(respStr);
                    } catch (Exception e) {
                        Log.info(TAG, "reqLogUploadObsUrl error " + e.getMessage());
                        if (listener != null) {
                            String errText = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                            // The escaped resource text is only the fallback message.
                            // createCallbackErrMessage prefers the exception's own code and
                            // message, and 5021321 is used when the exception has no code.
                            listener.onError(createCallbackErrMessage(e, 5021321, Utils.escapeClientString(String.valueOf(5021321), errText)));
                        }
                    }
                }
            });
        } else {
            LegacyRequests.uploadLogObsUrl(data,listener);
        }
    }
    
    /**
     * 用户上报设备唯一的标识
     */
    public static void reqRegisterUserId(final Bundle data, final IRequestListener requestListener) {
        // There is no else branch, so with the CPC switch off nothing is sent and the listener is
        // never called.
        if (CloudAppClientInternal.ApiSwitches.cpcApi) {
            Log.info(TAG, "  to reqRegisterUserId ");
            try {
                RequestManager.getInstance().openApi().registerUser(data, new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        // A null response produces no callback. Non-200 errors use the
                        // no-separator "status + text" format.
                        if (response != null) {
                            if (requestListener != null) {
                                if (response.getStatusCode() == 200) {
                                    String respContent = response.getBodyByteString();
                                    requestListener.onSuccess(respContent);
                                } else {
                                    int statusCode = response.getStatusCode();
                                    String errText = response.getError() != null ? response.getError().toString() : AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                    requestListener.onError(statusCode + errText);
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Unlike most CPC failures here, the listener gets the raw exception message
                // rather than a resource string.
                e.printStackTrace();
                if (requestListener != null) {
                    requestListener.onError(e.getMessage());
                }
            }
        }
    }

    /**
     * Queries the cloud phone classify, CPC only
     */
    public static void reqGetCloudPhoneClassify(final Bundle data, final IRequestListener iRequestListener) {
        // Queued on the pool; with the CPC switch off, the task only logs and the listener is
        // never called.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                    try {
                        RequestManager.getInstance().clientApi().requestMachineMode(data, new ResponseCallback() {
                            @Override
                            public void onResponse(HttpResponse response) {
                                try {
                                    // The response check and body read run only when there is a
                                    // listener, so with a null listener the response is not
                                    // inspected.
                                    if (iRequestListener != null) {
                                        BaseApiRequest.checkRespStartStreamingResult(response);
                                        String respStr = response.getBodyByteString();
                                        iRequestListener.onSuccess(respStr);
                                    }
                                } catch (Exception e) {
                                    Log.info(TAG, "reqGetCloudPhoneClassify error " + e.getMessage());
                                    if (iRequestListener != null) {
                                        String errText = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                        // Callback failures and request failures use the same
                                        // default code, 5021316, so the listener cannot tell them
                                        // apart by code alone.
                                        iRequestListener.onError(createCallbackErrMessage(e, 5021316, Utils.escapeClientString(String.valueOf(5021316), errText)));
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        if (iRequestListener != null) {
                            String errText = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                            iRequestListener.onError(createCallbackErrMessage(e, 5021316, Utils.escapeClientString(String.valueOf(5021316), errText)));
                        }
                    }
                } else {
                    Log.info(TAG, "not cpc for reqGetCloudPhoneClassify ");
                }
            }
        });
    }

    /**
     * Switching stream playback strategies
     *
     * @param data request parameters
     * @param requestListener result listener
     */

    public static void reqSwitchCloudPhoneClassify(final Bundle data, final IRequestListener requestListener) {
        // Runs on the pool. The result, an empty body, and any failure are all reported to the
        // listener, and the failure cases are also traced.
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // only supported by CPC
                    String result = "";
                    // On the SQC backend result stays "", so with a listener present the
                    // empty-result throw below turns the call into an error.
                    if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                        result = RequestManager.getInstance().clientApi().requestSwitchPhoneMode(data, null);
                    }
                    if (requestListener != null) {
                        if (!TextUtils.isEmpty(result)) {
                            requestListener.onSuccess(result);
                        } else {
                            // The empty message means createCallbackErrMessage uses the default
                            // resource text. This throw happens only when there is a listener, so
                            // without one an empty result is neither reported nor traced.
                            throw new ForceCloseException("");
                        }
                    }
                } catch (Exception e) {
                    Log.info(TAG, "req cloudPhoneClassify error " + e.getMessage());
                    if (requestListener != null) {
                        String errText = AppInfo.getContext().getString(R.string.streamsdk_dialog_msg_api_switch_cloud_phone_classify_failed);
                        requestListener.onError(createCallbackErrMessage(e, 5021311, Utils.escapeClientString(String.valueOf(5021311), errText)));
                    }
                    // The trace always uses code 5021311 with the raw exception message, whatever
                    // code went to the listener.
                    TraceReporter.getInstance().report(data, "cloudPhoneClassify", 5021311L, e.getMessage());
                }
            }
        });
    }

    /**
     * 获取重启接口
     *
     * @param data request parameters, the current bundle is used when null
     */
    public static void reqReboot(Bundle data) {
        // A null data falls back to the current request Bundle. The mapping is copied before
        // queueing, so later caller edits to data do not change the request.
        final Bundle dataInfo = (null == data ? PlayerRequestFactory.getRequest().getBundle() : data);
        final Bundle reqBundle = new Bundle(dataInfo);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String resp = "";
                    if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                        resp = RequestManager.getInstance().clientApi().requestRestartDevice(reqBundle, null);
                    } else {
                        // 兼容sqc
                        Bundle bundle = PlayerRequestFactory.getRequest().getBundle();
                        if (bundle != null) {
                            bundle.putAll(reqBundle);
                            Utils.setSecretKey(bundle.getString("secretKey"));
                        }
                        resp = PlayerRequestFactory.getRequest().reboot(AppInfo.getContext());
                    }
                    // reboot
                    CloudAppClientInternal.rebootSuccess(resp);
                    // RebootHelper gets the shared request Bundle, not reqBundle, so on the legacy
                    // path it sees the merged values.
                    RebootHelper.getInstance().onRebootResult(PlayerRequestFactory.getRequest().getBundle(), resp);
                    // Success and failure are both traced under "reboot" with 5021310: the
                    // response text on success, the exception message on failure.
                    TraceReporter.getInstance().report(reqBundle, "reboot", 5021310L, resp);
                } catch (Exception e) {
                    Log.info(TAG, "reqReboot error" + e.getMessage());
                    TraceReporter.getInstance().report(reqBundle, "reboot", 5021310L, e.getMessage());
                }
            }
        });
    }

    /**
     * 1.获取root的接口,  2.关闭root的接口
     *
     * @param data request parameters, "status" 1 opens root
     * @param requestListener result listener
     */
    public static void reqCloudPhoneRoot(final Bundle data, final IRequestListener requestListener) {
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // status is declared outside the try so the catch can choose between the
                // root-failed and close-root-failed messages. It stays 0 if reading it throws.
                int status = 0;
                try {
                    // Bundle.getInt returns 0 when "status" is absent, which counts as closing
                    // root.
                    status = data.getInt("status");
                    String result = "";
                    if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                        // The CPC branch writes isRoot and deviceId into the caller's own data
                        // Bundle, so these keys stay there after the call. deviceId always comes
                        // from the shared request Bundle.
                        data.putBoolean("isRoot", status == 1);
                        data.putString("deviceId", PlayerRequestFactory.getRequest().getBundle().getString("deviceId"));
                        result = RequestManager.getInstance().clientApi().requestRootDevice(data, null);
                    } else {
                        // The legacy path passes the raw status int; only the CPC path converts it
                        // to the boolean isRoot.
                        result = PlayerRequestFactory.getRequest().root(AppInfo.getContext(), status);
                    }
                    if (requestListener != null) {
                        if (!TextUtils.isEmpty(result)) {
                            requestListener.onSuccess(result);
                        } else {
                            // With a listener, an empty result becomes a ForceCloseException, so
                            // it is reported with the failure text for the requested direction and
                            // traced with 5021309.
                            throw new ForceCloseException("");
                        }
                    }
                } catch (Exception e) {
                    String errorMsg = e.getMessage();
                    Log.info(TAG, "reqCloudPhoneRoot error " + errorMsg);
                    if (requestListener != null) {
                        // Example: status 1 with a failed request gives
                        // streamsdk_dialog_msg_api_root_failed; status 0 or 2 gives the close-root
                        // message.
                        String errText = AppInfo.getContext().getString(status == 1 ? R.string.streamsdk_dialog_msg_api_root_failed : R.string.streamsdk_dialog_msg_api_close_root_failed);
                        requestListener.onError(createCallbackErrMessage(e, 5021309, Utils.escapeClientString(String.valueOf(5021309), errText)));
                    }
                    TraceReporter.getInstance().report(data, "root", 5021309L, e.getMessage());
                }
            }
        });
    }

    /**
     * Records the codec in use
     */
    public static void reqRecordCodec(final Bundle data) {
        // Fire-and-forget on the pool: no listener, and exceptions are only printed. The legacy
        // branch ignores data.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                        Log.info(TAG, " to reqRecordCodec ");
                        RequestManager.getInstance().clientApi().recordCodec(data);
                    } else {
                        PlayerRequestFactory.getRequest().recordNewCodec(AppInfo.getContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取系统的安装黑名单
     *
     * @param data request parameters
     * @param requestListener result listener
     */
    public static void reqInstallBlackList(final Bundle data, final IRequestListener requestListener) {
        // Queued on the pool. The CPC branch forwards data as given, while the legacy branch
        // builds its own query.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                    Log.info(TAG, "pending to reqInstallBlackList ");
                    try {
                        RequestManager.getInstance().clientApi().requestBlackWhiteList(data, new ResponseCallback() {
                            @Override
                            public void onResponse(HttpResponse response) {
                                if (requestListener != null) {
                                    if (response != null) {
                                        if (response.getStatusCode() == 200) {
                                            String responseStr = response.getBodyByteString();
                                            requestListener.onSuccess(responseStr);
                                        } else {
                                            int statusCode = response.getStatusCode();
                                            String errText = response.getError() != null ? response.getError().toString() : AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                            requestListener.onError(statusCode + errText);
                                        }
                                    } else {
                                        requestListener.onError(AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        if (requestListener != null) {
                            requestListener.onError(AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                        }
                    }
                } else {
                    // The legacy query forwards only three values: the group code renamed from
                    // "clientGroupCode", the member id from the shared request, and a page size
                    // sent as the string "100". Other keys in data are not forwarded.
                    Bundle bundle = new Bundle();
                    bundle.putString("appGroupCode", data.getString("clientGroupCode"));
                    bundle.putString("fkMemberId", PlayerRequestFactory.getRequest().getMemId());
                    bundle.putString("pageSize", "100");
                    LegacyRequests.queryInstallBlackList(bundle, requestListener);
                }
            }
        });
    }

    /**
     * Reporting obs Log Message
     *
     * @param data request parameters
     * @param listener result listener
     */
    public static void reqReortObsLogRecord(Bundle data, final IRequestListener listener) {
        // Runs on the caller's thread with no surrounding try, so an exception while issuing the
        // CPC request propagates to the caller.
        if (CloudAppClientInternal.ApiSwitches.cpcApi) {
            RequestManager.getInstance().clientApi().requestSaveLogRecord(data, new ResponseCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    // With no listener, the response is ignored. Non-200 errors use the
                    // no-separator format with the connect-failed fallback.
                    if (listener != null) {
                        if (response != null) {
                            if (response.getStatusCode() == 200) {
                                String respContent = response.getBodyByteString();
                                listener.onSuccess(respContent);
                            } else {
                                int statusCode = response.getStatusCode();
                                String errText = response.getError() != null ? response.getError().toString() : AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                listener.onError(statusCode + errText);
                            }
                        } else {
                            listener.onError(AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                        }
                    }
                }
            });
        } else {
            LegacyRequests.reportObsLogRecord(data, listener);
        }
    }


    /**
     * Capture the screenshot
     *
     * @param data request parameters
     * @param listener result listener
     */
    public static void reqCaptureScreenshot(Bundle data, final IRequestListener listener) {
        // The CPC branch only logs: no screenshot is requested and the listener is not called.
        if (CloudAppClientInternal.ApiSwitches.cpcApi) {
            Log.info(TAG, " pending todo reqCaptureScreenshot ");
        } else {
            LegacyRequests.captureScreenshot(data, listener);
        }
    }

    /**
     * Polls for the captured screenshot url
     *
     * @param listener result listener
     */
    public static void reqPollingGetCaptureScreenshotUrl(IRequestListener listener) {
        // The parameters come from the shared request Bundle, not from the caller. They are built
        // on both backends, although only the legacy branch uses them.
        Bundle dataBundle = PlayerRequestFactory.getRequest().getBundle();
        Bundle params = new Bundle();
        params.putString("traceCode", dataBundle.getString("traceCode"));
        params.putString("accessToken", dataBundle.getString("accessToken"));
        params.putString("secretKey", dataBundle.getString("secretKey"));
        params.putString("userId", dataBundle.getString("userId"));
        params.putString("userPhoneId", dataBundle.getString("userPhoneId"));
        // The session value is read from the shared Bundle's "token" key and sent as
        // "roomPlayerSession".
        params.putString("roomPlayerSession", dataBundle.getString("token"));
        if (CloudAppClientInternal.ApiSwitches.cpcApi) {
            Log.info(TAG, " pending todo reqPollingGetCaptureScreenshotUrl ");
        } else {
            // The listener and the two trailing arguments are handed to LegacyRequests unchanged;
            // this method does no polling itself.
            LegacyRequests.pollCaptureScreenshotUrl(params, listener, 10, 3000L);
        }
    }

    /**
     * Requests a temporary auth token
     *
     * @param data request parameters
     * @param requestListener result listener
     */
    public static void reqTempAuthToken(Bundle data, final IRequestListener requestListener) {
        // The outer try only prints exceptions thrown while issuing the request. In that case the
        // listener is not called on either backend.
        try {
            if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                RequestManager.getInstance().openApi().getClientToken(data, new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        if (response != null) {
                            if (response.getStatusCode() == 200) {

                                // On 200 the listener gets the ticket parsed by
                                // OpenApiRequest.parseCak rather than the raw body. An exception
                                // inside parseCak is not caught in this callback.
                                String outTicket = OpenApiRequest.parseCak(response);
                                if (requestListener != null)
                                    requestListener.onSuccess(outTicket);
                            } else {
                                int statusCode = response.getStatusCode();
                                // Non-200 errors use "status : error" with an empty fallback, and
                                // a null response gives onError with "".
                                String errText = response.getError() != null ? response.getError().toString() : "";
                                if (requestListener != null)
                                    requestListener.onError(statusCode + " : " + errText);
                            }
                        } else {
                            if (requestListener != null)
                                requestListener.onError("");
                        }
                    }
                });
            } else {
                LegacyRequests.tempAuthToken(data, requestListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询SDK最新修复版本
     *
     * @param info request parameters
     * @param requestListener result listener
     */
    public static void reqSdkLatestFixVersion(Bundle info, IRequestListener requestListener) {
        // Pool-based, with the standard CPC callback: the raw body on 200, otherwise status plus
        // text. With the switch off, the task only logs and the listener is never called.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                    Log.info(TAG, "  to reqSdkLatestFixVersion ");
                    try {
                        RequestManager.getInstance().openApi().getSdkFixVersionInfo(info, new ResponseCallback() {
                            @Override
                            public void onResponse(HttpResponse response) {
                                if (requestListener != null) {
                                    if (response != null) {
                                        if (response.getStatusCode() == 200) {
                                            String respContent = response.getBodyByteString();
                                            requestListener.onSuccess(respContent);
                                        } else {
                                            int statusCode = response.getStatusCode();
                                            String errText = response.getError() != null ? response.getError().toString() : AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                            requestListener.onError(statusCode + errText);
                                        }
                                    } else {
                                        requestListener.onError(AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        if (requestListener != null) {
                            requestListener.onError(AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                        }
                    }
                } else {
                    Log.info(TAG, "reqSdkLatestFixVersion");
                }
            }
        });
    }

    /**
     * 上报SDK安装修复结果
     * @param data request parameters
     * @param requestListener result listener
     */
    public static void reqReportSdkInstallFixResult(Bundle data, IRequestListener requestListener) {
        // Same shape as reqSdkLatestFixVersion but calls reportSdkInstallResult. On the SQC
        // backend the task only logs and no result is delivered.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                    Log.info(TAG, "  to reqReportSDKInstallResult ");
                    try {
                        RequestManager.getInstance().openApi().reportSdkInstallResult(data, new ResponseCallback() {
                            @Override
                            public void onResponse(HttpResponse response) {
                                if (requestListener != null) {
                                    if (response != null) {
                                        if (response.getStatusCode() == 200) {
                                            String respContent = response.getBodyByteString();
                                            requestListener.onSuccess(respContent);
                                        } else {
                                            int statusCode = response.getStatusCode();
                                            String errText = response.getError() != null ? response.getError().toString() : AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                            requestListener.onError(statusCode + errText);
                                        }
                                    } else {
                                        requestListener.onError(AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        if (requestListener != null) {
                            requestListener.onError(AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                        }
                    }
                } else {
                    Log.info(TAG, "reqReportSDKInstallResult");
                }
            }
        });
    }

    /**
     * 创建设备批量任务 cpc Api 使用
     *
     * @param data request parameters
     * @param listener result listener
     */
    public static void requestCreateDeviceBatchTask(Bundle data, IRequestListener listener) {
        // Pool-based and CPC-only. With the switch off, the task does nothing at all, not even
        // logging, and the listener is never called.
        ThreadPool.getInstance().execute(() -> {
            if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                try {
                    RequestManager.getInstance().clientApi().requestBatchCreateTask(data, response -> {
                        if (listener != null) {
                            try {
                                // With a null listener, this check is skipped and the response is
                                // ignored. Errors are wrapped by createCallbackErrMessage with
                                // default code 5021325.
                                BaseApiRequest.checkRespStartStreamingResult(response);
                                String respText = response.getBodyByteString();
                                listener.onSuccess(respText);
                            } catch (Exception e) {
                                Log.info(TAG, "requestCreateBatchTask error " + e.getMessage());
                                String errText = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                listener.onError(createCallbackErrMessage(e, 5021325, Utils.escapeClientString(String.valueOf(5021325), errText)));
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        String errText = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                        listener.onError(createCallbackErrMessage(e, 5021325, Utils.escapeClientString(String.valueOf(5021325), errText)));
                    }
                }
            }
        });
    }

    /**
     * 获取设备所有信息接口 cpc Open Api 使用
     *
     * @param data request parameters
     * @param listener result listener
     */
    public static void reqGetAllInOneInfo(Bundle data, IRequestListener listener) {
        // Uses the same getUserAccess endpoint as reqGetUserWorkerDomainByBakTopDomainName, but
        // asynchronously. The listener gets the raw body instead of a chosen domain.
        ThreadPool.getInstance().execute(() -> {
            if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                try {
                    // With the switch off, the task does nothing and the listener is not called.
                    // Non-200 errors use the no-separator format.
                    RequestManager.getInstance().openApi().getUserAccess(data, response -> {
                        if (listener != null) {
                            if (response != null) {
                                if (response.getStatusCode() == 200) {
                                    String respContent = response.getBodyByteString();
                                    listener.onSuccess(respContent);
                                } else {
                                    int statusCode = response.getStatusCode();
                                    String errText = response.getError() != null ? response.getError().toString() : AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                    listener.onError(statusCode + errText);
                                }
                            } else {
                                listener.onError(AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                    }
                }
            }
        });
    }

    /**
     * 云机换机
     *
     * @param data request parameters
     * @param listener result listener
     */
    public static void reqSwapMachine(Bundle data, IRequestListener listener) {
        // Pool-based and CPC-only. With the switch off, the task ends silently and the listener
        // gets no callback.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                    Log.info(TAG, "pending to reqSwapMachine ");
                    try {
                        RequestManager.getInstance().clientApi().swapMachine(data, new ResponseCallback() {
                            @Override
                            public void onResponse(HttpResponse response) {
                                if (listener != null) {
                                    if (response != null) {
                                        if (response.getStatusCode() == 200) {
                                            String respContent = response.getBodyByteString();
                                            try {
                                                JSONObject respObj = new JSONObject(respContent);
                                                String responseCode = respObj.optString("code");
                                                // HTTP 200 alone is not success: the body's "code"
                                                // must also be "1". Example: {"code":"0"} gives
                                                // onError "0 : " plus the swap-failed text.
                                                if ("1".equals(responseCode)) {
                                                    listener.onSuccess(respContent);
                                                } else {
                                                    listener.onError(responseCode + " : " + AppInfo.getContext().getString(R.string.streamsdk_ui_http_swap_machine_failed));
                                                }
                                            } catch (JSONException e) {
                                                // A 200 body that is not valid JSON is reported with
                                                // the swap-failed text alone, with no code prefix.
                                                listener.onError(AppInfo.getContext().getString(R.string.streamsdk_ui_http_swap_machine_failed));
                                            }
                                        } else {
                                            int statusCode = response.getStatusCode();
                                            String errText = response.getError() != null ? response.getError().toString() : AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                            listener.onError(statusCode + errText);
                                        }
                                    } else {
                                        listener.onError(AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onError(AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                        }
                    }
                }
            }
        });
    }

    /**
     * Cloud share api
     *
     * @param type share api type
     * @param data request parameters
     * @param requestListener result listener
     */
    public static void reqCloudShareApi(CloudShareApiType type, Bundle data, IRequestListener requestListener) {
        // Runs on the caller's thread. type is passed through to requestShareApi, and on the SQC
        // backend to LegacyRequests.cloudShareApi.
        if (CloudAppClientInternal.ApiSwitches.cpcApi) {
            Log.info(TAG, "pending  to reqCloudShareApi ");
            try {
                RequestManager.getInstance().clientApi().requestShareApi(type, data, new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        // A null response and a non-200 status are handled separately: the first
                        // gets the connect-failed text, the second gets status plus text with no
                        // separator.
                        if (response != null && response.getStatusCode() == 200) {
                            if (requestListener != null)
                                requestListener.onSuccess(response.getBodyByteString());
                        } else if (response == null) {
                            if (requestListener != null)
                                requestListener.onError(AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
                        } else {
                            int statusCode = response.getStatusCode();
                            String errText = response.getError() != null ? response.getError().toString() : AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                            if (requestListener != null)
                                requestListener.onError(statusCode + errText);
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while issuing the request is only logged, and the listener is never
                // called.
                Log.info(TAG, "reqCloudShareApi error " + e.getMessage());
            }
        } else {
            LegacyRequests.cloudShareApi(type, data, requestListener);
        }
    }

    /**
     * 主动通知服务器去截图
     *
     * @param info request parameters
     * @param requestListener result listener
     */
    public static void reqNotifyScreenshot(Bundle info, IRequestListener requestListener) {
        // Unlike reqCaptureScreenshot, the CPC branch does send a request here.
        if (CloudAppClientInternal.ApiSwitches.cpcApi) {
            Log.info(TAG, " todo reqNotifyScreenshot ");
            try {
                RequestManager.getInstance().clientApi().requestScreenshot(info, new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        // A null response produces no callback. Non-200 errors use "status :
                        // error" with the connect-failed fallback.
                        if (response != null) {
                            if (response.getStatusCode() == 200) {
                                if (requestListener != null)
                                    requestListener.onSuccess(response.getBodyByteString());
                            } else {
                                int statusCode = response.getStatusCode();
                                String errText = response.getError() != null ? response.getError().toString() : AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                if (requestListener != null)
                                    requestListener.onError(statusCode + " : " + errText);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (requestListener != null)
                    requestListener.onError(AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed));
            }
        } else {
            LegacyRequests.notifyScreenshot(info, requestListener);
        }
    }

    /**
     * Requests the system announcement and derives its warn type
     *
     * @param info request parameters
     * @param requestListener result listener
     */
    public static void reqSystemAnnocument(Bundle info, IRequestListener requestListener) {
        // Adds a derived "warnType" to the announcement data and hands the listener the "data"
        // object as a string, not the whole body. Blocking errors reach the listener as structured
        // JSON.
        Log.info(TAG, "  to reqSystemAnnocument IS_CPC_API " + CloudAppClientInternal.ApiSwitches.cpcApi);
        if (CloudAppClientInternal.ApiSwitches.cpcApi) {
            try {
                RequestManager.getInstance().clientApi().requestCheckMaintenance(info, new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        try {
                            BaseApiRequest.checkRespStartStreamingResult(response);
                            String respContent = response.getBodyByteString();
                            // getJSONObject throws when "data" is missing or not an object, so
                            // that case goes to the catch and the listener gets onError with an
                            // empty string.
                            JSONObject jsonData = new JSONObject(respContent).getJSONObject("data");
                            if (jsonData != null) {
                                JSONObject announce = jsonData.optJSONObject("streamAnnounce");
                                String content = JsonUtils.optString(announce, "content");
                                // A non-empty announcement content takes priority: warnType goes
                                // into streamAnnounce itself, 2 when isStreamAllowed is 1 and 1
                                // otherwise.
                                if (announce != null && !TextUtils.isEmpty(content)) {
                                    announce.putOpt("warnType", announce.optInt("isStreamAllowed") == 1 ? 2 : 1);
                                } else if (jsonData.has("labelType")) {
                                    if (jsonData.optInt("labelType") == 2) {
                                        jsonData.put("warnType", 1);
                                    } else if (jsonData.optInt("labelType") == 5) {
                                        jsonData.put("warnType", 2);
                                    }
                                }
                            }
                            if (requestListener != null)
                                requestListener.onSuccess(jsonData.toString());
                        } catch (Exception e) {
                            String errText;
                            // A ForceCloseException is reported as
                            // {"isBlock":true,"code":…,"message":…} using its own code and
                            // message. Every other exception gives onError with an empty string.
                            if (e instanceof ForceCloseException) {
                                try {
                                    JSONObject errObj = new JSONObject();
                                    errObj.put("isBlock", true);
                                    errObj.put("code", ((ForceCloseException) e).getErrCode());
                                    errObj.put("message", ((ForceCloseException) e).getErrMsg());
                                    errText = errObj.toString();
                                } catch (Exception ex) {
                                    errText = ex.getMessage();
                                }
                            } else {
                                errText = "";
                            }
                            if (requestListener != null)
                                requestListener.onError(errText);
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while issuing the request gives the listener the raw exception
                // message.
                e.printStackTrace();
                if (requestListener != null) {
                    requestListener.onError(e.getMessage());
                }
            }
        } else {
            LegacyRequests.systemAnnouncement(info, requestListener);
        }
    }



    /**
     * Grants the room right
     *
     * @param info request parameters
     * @param listener result listener
     */
    public static void reqRoomRightGrant(Bundle info, IRequestListener listener) {
        // The CPC branch only logs; only the legacy backend grants the room right and calls the
        // listener.
        if (CloudAppClientInternal.ApiSwitches.cpcApi) {
            Log.info(TAG, "pending  to reqRoomRightGrant ");
        } else {
            LegacyRequests.roomRightGrant(info, listener);
        }
    }

    /**
     * Refreshes the room right
     *
     * @param info request parameters
     * @param listener result listener
     */
    public static void reqRoomRightRefresh(Bundle info, IRequestListener listener) {
        // As with reqRoomRightGrant, on CPC nothing is sent and the listener gets no callback.
        if (CloudAppClientInternal.ApiSwitches.cpcApi) {
            Log.info(TAG, "pending  to reqRoomRightRefresh ");
        } else {
            LegacyRequests.roomRightRefresh(info, listener);
        }
    }

    /**
     * Pool-based and CPC-only. With the switch off, the task does nothing and the listener is
     * never called. A response that fails the check, and a request that fails to issue, both reach
     * the listener as createCallbackErrMessage JSON with default code 5021326.
     */
    public static void requestGetDeviceAppIntersect(Bundle info, IRequestListener listener) {
        ThreadPool.getInstance().execute(() -> {
            if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                try {
                    RequestManager.getInstance().clientApi().requestAppIntersect(info, response -> {
                        if (listener != null) {
                            try {
                                BaseApiRequest.checkRespStartStreamingResult(response);
                                String respStr = response.getBodyByteString();
                                listener.onSuccess(respStr);
                            } catch (Exception e) {
                                Log.info(TAG, "requestGetDeviceAppIntersect error " + e.getMessage());
                                String errText = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                listener.onError(createCallbackErrMessage(e, 5021326, Utils.escapeClientString(String.valueOf(5021326), errText)));
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        String errText = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                        listener.onError(createCallbackErrMessage(e, 5021326, Utils.escapeClientString(String.valueOf(5021326), errText)));
                    }
                }
            }
        });
    }

    /************************************** 云机在线位置修改服务 Api 集成 ************************************/
    public static void requestModifyDeviceLocation(Bundle info, IRequestListener listener) {
        // Same pool-based, CPC-only pattern as requestGetDeviceAppIntersect, calling
        // requestModifyLocation. Both callback and issuing failures carry default code 5021331. A
        // null listener skips even the response check.
        ThreadPool.getInstance().execute(() -> {
            if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                try {
                    RequestManager.getInstance().clientApi().requestModifyLocation(info, response -> {
                        if (listener != null) {
                            try {
                                BaseApiRequest.checkRespStartStreamingResult(response);
                                String respStr = response.getBodyByteString();
                                listener.onSuccess(respStr);
                            } catch (Exception e) {
                                Log.info(TAG, "requestModifyDeviceLocation error " + e.getMessage());
                                String errText = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                listener.onError(createCallbackErrMessage(e, 5021331, Utils.escapeClientString(String.valueOf(5021331), errText)));
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        String errText = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                        listener.onError(createCallbackErrMessage(e, 5021331, Utils.escapeClientString(String.valueOf(5021331), errText)));
                    }
                }
            }
        });
    }

    /**
     * Same pattern, calling requestCancelLocation with default error code 5021332. With the CPC
     * switch off, the listener is never called.
     */
    public static void requestCancelModifiedDeviceLocation(Bundle info, IRequestListener listener) {
        ThreadPool.getInstance().execute(() -> {
            if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                try {
                    RequestManager.getInstance().clientApi().requestCancelLocation(info, response -> {
                        if (listener != null) {
                            try {
                                BaseApiRequest.checkRespStartStreamingResult(response);
                                String respStr = response.getBodyByteString();
                                listener.onSuccess(respStr);
                            } catch (Exception e) {
                                Log.info(TAG, "requestCancelModifiedDeviceLocation error " + e.getMessage());
                                String errText = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                listener.onError(createCallbackErrMessage(e, 5021332, Utils.escapeClientString(String.valueOf(5021332), errText)));
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        String errText = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                        listener.onError(createCallbackErrMessage(e, 5021332, Utils.escapeClientString(String.valueOf(5021332), errText)));
                    }
                }
            }
        });
    }

    /**
     * Same pattern, calling requestLocationStatus. The raw body goes to onSuccess once the
     * response passes the check, and errors default to 5021329.
     */
    public static void requestGetDeviceLocationStatus(Bundle info, IRequestListener listener) {
        ThreadPool.getInstance().execute(() -> {
            if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                try {
                    RequestManager.getInstance().clientApi().requestLocationStatus(info, response -> {
                        if (listener != null) {
                            try {
                                BaseApiRequest.checkRespStartStreamingResult(response);
                                String respStr = response.getBodyByteString();
                                listener.onSuccess(respStr);
                            } catch (Exception e) {
                                Log.info(TAG, "requestGetDeviceLocationStatus error " + e.getMessage());
                                String errText = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                listener.onError(createCallbackErrMessage(e, 5021329, Utils.escapeClientString(String.valueOf(5021329), errText)));
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        String errText = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                        listener.onError(createCallbackErrMessage(e, 5021329, Utils.escapeClientString(String.valueOf(5021329), errText)));
                    }
                }
            }
        });
    }

    /**
     * Same pattern, calling requestLocationAreas, with default error code 5021330 on both the
     * callback and the issuing path.
     */
    public static void requestGetDeviceLocationAreas(Bundle info, IRequestListener listener) {
        ThreadPool.getInstance().execute(() -> {
            if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                try {
                    RequestManager.getInstance().clientApi().requestLocationAreas(info, response -> {
                        if (listener != null) {
                            try {
                                BaseApiRequest.checkRespStartStreamingResult(response);
                                String respStr = response.getBodyByteString();
                                listener.onSuccess(respStr);
                            } catch (Exception e) {
                                Log.info(TAG, "requestGetDeviceLocationAreas error " + e.getMessage());
                                String errText = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                listener.onError(createCallbackErrMessage(e, 5021330, Utils.escapeClientString(String.valueOf(5021330), errText)));
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        String errText = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                        listener.onError(createCallbackErrMessage(e, 5021330, Utils.escapeClientString(String.valueOf(5021330), errText)));
                    }
                }
            }
        });
    }


    /**
     * 获取真实 deviceId 映射接口
     */
    public static void requestRefreshRealDeviceIdMapping(Bundle info, IRequestListener listener) {
        // Same pool-based, CPC-only pattern, calling requestDeviceMapping, with default error code
        // 5021341. On the SQC backend the listener never hears back.
        ThreadPool.getInstance().execute(() -> {
            if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                try {
                    RequestManager.getInstance().clientApi().requestDeviceMapping(info, response -> {
                        if (listener != null) {
                            try {
                                BaseApiRequest.checkRespStartStreamingResult(response);
                                String respStr = response.getBodyByteString();
                                listener.onSuccess(respStr);
                            } catch (Exception e) {
                                Log.info(TAG, "requestRefreshRealDeviceIdMapping error " + e.getMessage());
                                String errText = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                                listener.onError(createCallbackErrMessage(e, 5021341, Utils.escapeClientString(String.valueOf(5021341), errText)));
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null) {
                        String errText = AppInfo.getContext().getString(R.string.streamsdk_dialog_api_msg_connect_failed);
                        listener.onError(createCallbackErrMessage(e, 5021341, Utils.escapeClientString(String.valueOf(5021341), errText)));
                    }
                }
            }
        });
    }



    /**
     * Resets RequestManager first and then clears the onboard flag, so afterwards reqSdkInitConfig
     * and renewalClientToken send requests again.
     */
    public static void reset() {
        Log.info(TAG, "===== http reset =====");
        RequestManager.getInstance().reset();
        setUseHttpApi(false);
    }

    /**
     * The parameter shadows the static field, so the assignment must be class-qualified; a bare
     * name would assign the parameter to itself.
     */
    public static void setUseHttpApi(boolean mIsUserOnboardHttpApi) {
        HttpApiDispatch.mIsUserOnboardHttpApi = mIsUserOnboardHttpApi;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the original throwable is thrown unchanged.
        // At call sites T is inferred as RuntimeException, so callers need no throws clause even
        // for checked exceptions like JSONException. The method never returns; callers write
        // "throw sneakyThrow(t)" only so the compiler sees that the path ends.
        throw (T) thrown;
    }
}
