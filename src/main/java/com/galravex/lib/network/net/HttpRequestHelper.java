/*
 * Builds and sends HTTP requests for AbsBaseRequest over one static HttpClient, which the send
 * methods create on first use through init() and which release() shuts down. Common parameters
 * come from three fillers: addParams adds tracking fields and an HMAC signature, addParams2 adds
 * device and app fields without signing, and addParams3 passes the map through. Each send method
 * checks the URL, makes sure the client exists, wraps the parameters as a query, form, JSON,
 * multipart or raw protobuf body, and hands the request and Callback2 to HttpClient.execute.
 * Headers set through addHeader are kept in the interceptor that init registers on the client.
 */
package com.galravex.lib.network.net;

import android.text.TextUtils;

import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.authentication.ApmModuleInterface;
import com.galravex.lib.authentication.SDKServiceUtil;
import com.galravex.lib.bean.InitParameter;
import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.oaid.OAIDConstants;
import com.galravex.lib.util.MD5Util;
import com.galravex.lib.util.StringFormatHelper;
import com.galravex.lib.util.deviceutils.GMAppVersionUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.http.Callback2;
import app.http.EventListener;
import app.http.FormBody;
import app.http.HttpClient;
import app.http.Request;
import app.http.JsonBody;
import app.http.MultipartBody;
import app.http.RequestBody;

/**
 * 联网请求辅助类
 */
public class HttpRequestHelper {

    /**
     * Shared by every helper instance; null until the first init and again after release.
     */
    private static HttpClient mHttpClient;

    /**
     * Registered on the client in init; addHeader and removeHeader do nothing until the first init
     * has run.
     */
    private static HeaderInterceptor mHeaderInterceptor;
    /**
     * Used for both the connect and the read timeout.
     */
    private static final int TIME_OUT_SECONDS = 10;
    public static void addHeader(String name, String value) {
        if (mHeaderInterceptor != null) {
            String newValue = value;
            if (!TextUtils.isEmpty(value)) {
                // Non-empty values pass through compliantHeaderValue first; null or empty values
                // are stored as given.
                newValue = StringFormatHelper.INSTANCE.compliantHeaderValue(value);
            }
            mHeaderInterceptor.addHeader(name, newValue);
        }
    }

    public static void removeHeader(String name) {
        if (mHeaderInterceptor != null) {
            mHeaderInterceptor.removeHeader(name);
        }
    }

    /**
     * Every send method calls this first, so calling it directly is optional; the flag stops a
     * second build once a client exists.
     */
    public static void init() {
        if (mIsInit) {
            return;
        }
        //网络请求监听-性能
        ApmModuleInterface apmOpenService = SDKServiceUtil.getApmService();
        // With no APM service, the event listener factory passed to the builder is null.
        EventListener.EventListenerFactory eventListenerFactory = apmOpenService == null ? null : apmOpenService.getURLHttpListener();
        // A new interceptor is made on each init, so headers added before a release are lost after
        // re-init; only "device: android" is set here.
        mHeaderInterceptor = new HeaderInterceptor();
        mHeaderInterceptor.addHeader("device", "android");
        mHttpClient = new HttpClient.Builder()
                .connectTimeout(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .eventListenerFactory(eventListenerFactory)
                .addInterceptor(new StatisticInterceptor())
                .addInterceptor(mHeaderInterceptor)
                .debug(SDKConstant.INSTANCE.isDebug())
                .build();
        // Set last, so an exception while building leaves the flag false and the next send tries
        // again.
        mIsInit = true;
    }

    /**
     * Writes the common fields into the caller's map, then returns a whitespace-stripped copy with
     * a sign entry; on any exception it returns null.
     */
    protected Map<String, Object> addParams(Map<String, Object> params) {
        Map<String, Object> signedParams = null;
        try {
            //common字段
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("appid", HttpConstant.SDK_APPID);
            params.put("game_id", HttpConstant.SDK_GAME_ID);
            params.put("promote_id", HttpConstant.SDK_PROMOTE_ID);
            params.put("promote_info", HttpConstant.SDK_PROMOTE_INFO);
            params.put("promote_ks", HttpConstant.SDK_PROMOTE_KS);
            params.put("promote_gdt", HttpConstant.SDK_PROMOTE_GDT);
            params.put("ad_platform", HttpConstant.SDK_TRIPARTITE);
            params.put("oaid", OAIDConstants.OAID);
            params.put("imei", HttpConstant.IMEI);
            params.put("package_name", HttpConstant.SDK_PACK_NAME);
            params.put("channel_id", HttpConstant.SDK_CHANNEL_ID);
            params.put("is_ad_bag", HttpConstant.SDK_IS_BAG);
            params.put("device_id", DeviceInfoConstant.INSTANCE.getANDROID_ID());


            // 添加 _device_info 参数
            if (GMSDKUtil.INSTANCE.getInited()) {
                // _device_info is added only once the SDK reports itself initialized; it is the
                // URL-encoded JSON of device data, built with the main app id rather than a
                // per-request one.
                Map<String, Object> deviceInfo = new HashMap<>();
                deviceInfo.put("device", DeviceInfoConstant.getDeviceInfo());
                deviceInfo.put("net_type", (DeviceInfoConstant.INSTANCE.getNETWORK_TYPE()));
                deviceInfo.put("sdk_ver", "1.4.5.2");
                deviceInfo.put("app_ver", GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext()));
                String appid = SDKConstant.INSTANCE.getMAIN_APP_ID();
                deviceInfo.put("appid", appid);
                InitParameter initParameter = GMSDKUtil.getInitParameter(appid);
                if(initParameter != null && !TextUtils.isEmpty(initParameter.getChannel())){
                    deviceInfo.put("channel", initParameter.getChannel());
                }

                params.put("_device_info", URLEncoder.encode(new JSONObject(deviceInfo).toString(), "UTF-8"));
            }

            //去除参数空格
            signedParams = removeSpacesOfMapValue(params);
            //签名
            signedParams.put("sign", MD5Util.hmacSha1Encrypt(map2SortString(signedParams), HttpConstant.SDK_SHA1Key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when anything above threw, and the request then goes out with null params;
        // otherwise the signed and sent values are the same stripped strings, since stripping runs
        // before signing.
        return signedParams;
    }

    /**
     * Mutates and returns the same map; keys such as appid already present are overwritten, and
     * channel is added only when the init parameter has a non-empty one.
     */
    protected Map<String, Object> addParams2(Map<String, Object> params, String appId) {
        //common字段
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("device", DeviceInfoConstant.getDeviceInfo());
        params.put("net_type", (DeviceInfoConstant.INSTANCE.getNETWORK_TYPE()));
        params.put("sdk_ver", "1.4.5.2");
        params.put("app_ver", GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext()));
        params.put("appid", appId);

        InitParameter initParameter = GMSDKUtil.getInitParameter(appId);
        if(initParameter != null && !TextUtils.isEmpty(initParameter.getChannel())){
            params.put("channel", initParameter.getChannel());
        }

        return params;
    }

    /**
     * Identity pass-through: no common fields and no signature.
     */
    protected Map<String, Object> addParams3(Map<String, Object> params) {
        return params;
    }


    private Map<String, Object> removeSpacesOfMapValue(Map<String, Object> params) {
        //去除参数空格
        Map<String, Object> newParams = new HashMap<>();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value instanceof String) {
                // \s removes every whitespace character, including ones inside a value, e.g. "a
                // b\tc" becomes "abc"; non-string values are copied as they are.
                value = ((String) value).replaceAll("\\s", "");
            }
            newParams.put(key, value);
        }
        return newParams;
    }

    /**
     * Example: {b=2, a=1} sorts by key to "{a=1, b=2}" and becomes "a=1&b=2", the string that is
     * HMAC-signed with SDK_SHA1Key; a stripped string value cannot contain ", ". An empty or null
     * map gives null.
     */
    private String map2SortString(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        Map<String, Object> treeMap = new TreeMap<>(params);
        String string = treeMap.toString();
        string = string.replace(", ", "&");
        string = string.replace("{", "");
        string = string.replace("}", "");
        return string;
    }

    /**
     * 获取request请求
     *
     * @param url       String
     * @param mCallBack Callback
     * @param params    Map<String, Object>
     */
    public void sendGetRequest(String url, Callback2 mCallBack, Map<String, Object> params, Map<String, String> headers) {
        // An empty URL returns without calling the callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        // params become the query string.
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .query(params)
                .build();
        mHttpClient.execute(request, mCallBack);
    }

    /**
     * 获取request上传文件
     */
    public void sendPostFileRequest(String url, Callback2 mCallBack, Map<String, Object> param, Map<String, String> headers) {
        // A null or empty param map also returns without calling the callback.
        if (TextUtils.isEmpty(url) || param == null || param.isEmpty()) {
            return;
        }
        init();
        MultipartBody.MultipartBuilder mBuilder = new MultipartBody.MultipartBuilder();
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // File values become octet-stream parts carrying the file's name; every other value
            // becomes a plain form field.
            if (value instanceof File) {
                File file = (File) value;
                RequestBody requestBody = new RequestBody.Builder()
                        .contentType("application/octet-stream")
                        .file(file.getName(), file)
                        .build();
                mBuilder.addPart(key, requestBody);
            } else {
                mBuilder.addFormDataPart(key, value);
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .tag("device")
                .body(mBuilder.build())
                .build();
        mHttpClient.execute(request, mCallBack);
    }


    /**
     * 发送 post 带 jsonbody 请求
     *
     * @param url       String
     * @param mCallBack Callback
     * @param params    Map<String, Object>
     */
    public void sendPostJsonRequest(String url, Callback2 mCallBack, Map<String, Object> params, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        // params is serialized by JsonBody; null params from a failed addParams reach it as they
        // are.
        RequestBody jsonBuilder = new JsonBody.JsonBuilder()
                .params(params)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .body(jsonBuilder)
                .build();
        mHttpClient.execute(request, mCallBack);
    }


    /**
     * 发送 post 带 Protobuffer 请求
     *
     * @param url       String
     * @param mCallBack Callback
     * @param params    byte[]
     */
    public void sendPostProtobufRequest(String url, Callback2 mCallBack, byte[] params, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        // params is the finished body, already Zstd-compressed on the TencentCls paths.
        RequestBody body = new RequestBody.Builder()
                .contentType("application/x-protobuf")
                .content(params)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .body(body)
                .build();
        mHttpClient.execute(request, mCallBack);
    }


    /**
     * 获取request请求
     *
     * @param url       String
     * @param mCallBack Callback
     * @param params    Map<String, Object>
     */
    public void sendPostRequest(String url, Callback2 mCallBack, Map<String, Object> params, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        // params is sent form-encoded.
        RequestBody body = new FormBody.FormBuilder()
                .params(params)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .body(body)
                .build();
        mHttpClient.execute(request, mCallBack);
    }



    /**
     * Set true at the end of init and false by release; it is public, so other code can change it
     * too.
     */
    public static boolean mIsInit;

    /**
     * Shuts down and drops the shared client; the next send calls init, which builds a new client
     * and a new header interceptor.
     */
    public static void release() {
        if (mHttpClient != null) {
            mHttpClient.shutdown();
            mHttpClient = null;
        }
        mIsInit = false;
    }
}
