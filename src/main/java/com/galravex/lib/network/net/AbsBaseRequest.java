/*
 * Base for SDK HTTP requests: a subclass supplies the URL pieces, the caller sets a CallBack, then
 * calls one of the send methods. Each send method builds parameters and headers through the
 * instance's HttpRequestHelper and passes along a Callback2 adapter. The adapter parses the
 * response body into the CallBack's generic type, since the CallBack itself is the TypeReference,
 * and sorts ResponseBean results by code into success or failure, logging the user out for certain
 * server codes. The send variants differ in how parameters are filled (addParams, addParams2 with
 * xSign headers, addParams3, or none) and in body format: query, form, JSON, multipart, or
 * protobuf log groups for the Logstores and TencentCls paths, the latter Zstd-compressed. Each
 * instance is bound to one app id, chosen at construction.
 */
package com.galravex.lib.network.net;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.authentication.SDKServiceUtil;
import com.galravex.lib.bean.Logstores;
import com.galravex.lib.bean.StatisticsParameter;
import com.galravex.lib.bean.TencentCls;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.network.SignUtils;
import com.galravex.lib.network.net.bean.ResponseBean;
import com.galravex.lib.network.net.domain.DomainConfig;
import com.galravex.lib.network.utils.JsonUtils;
import com.galravex.lib.network.utils.PbDataUtil;
import com.galravex.lib.network.utils.SignUtil;
import com.galravex.lib.network.utils.ZstdUtils;
import com.galravex.lib.util.MapUtils;
import com.galravex.lib.util.log.GMLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.Callback2;
import app.http.Response;
import app.http.HttpUtil;

import json.JsonUtils2;
import json.TypeReference;

public abstract class AbsBaseRequest {

    //请求失败code 为 -1 // 请求的直接错误
    private static final int DEFEAT_CODE_REQUEST_ERROR = -1;

    //请求失败code 为 -2 // 返回的数据异常
    private static final int DEFEAT_CODE_DATA_ERROR = -2;
    //请求回调
    private CallBack mCallBack;

    /**
     * App id used by addParams2, by signing and by the domain and statistics lookups; the second
     * constructor replaces null or empty input with the main app id.
     */
    private String appId;

    /**
     * Resolved once per instance in the constructor for appId; this class only stores it for
     * subclasses.
     */
    protected DomainConfig currentDomainConfig;

    /**
     * Like currentDomainConfig, looked up once for appId when the object is built.
     */
    protected StatisticsParameter statisticsParameter; //联运统计参数


    /**
     * Binds the request to the main app id.
     */
    public AbsBaseRequest() {
        appId = SDKConstant.INSTANCE.getMAIN_APP_ID();
        currentDomainConfig = GMSDKUtil.INSTANCE.getDomainConfig(appId);
        statisticsParameter = GMSDKUtil.INSTANCE.getStatisticParameter(appId);
    }

    /**
     * Example: new X("") and new X(null) both end up with the main app id, the same as the
     * no-argument constructor.
     */
    public AbsBaseRequest(String appid) {
        if (appid == null || appid.isEmpty()) {
            appId = SDKConstant.INSTANCE.getMAIN_APP_ID();
        } else {
            appId = appid;
        }
        currentDomainConfig = GMSDKUtil.INSTANCE.getDomainConfig(appId);
        statisticsParameter = GMSDKUtil.INSTANCE.getStatisticParameter(appId);
    }



    //请求回调类
    public static class CallBack<T> extends TypeReference<T> {
        /**
         * Gets the parsed body typed as T; for an empty response body it gets a ResponseBean
         * holding only the HTTP status code instead, whatever T is.
         */
        public void onRequestSuccess(@Nullable T obj) {
            //NOOP 回调请求成功
        }

        /**
         * Gets either the server's ResponseBean when its code is not successful, or a locally
         * built bean with code -1, -2 or a transport failure code.
         */
        public void onRequestDefeat(ResponseBean responseBean) {
            //NOOP 回调请求失败
        }
    }

    /**
     * Each request object owns its own helper, but the HttpClient behind every helper is static
     * and shared.
     */
    private final HttpRequestHelper mHttpRequestHelper = new HttpRequestHelper();



    /**
     * 回调错误码 请求
     *
     * @param code int 错误码
     */
    private void callRequestDefeat(int code) {
        // With no CallBack set, failures are dropped silently.
        if (mCallBack == null) {
            return;
        }
        ResponseBean<Object> responseBean = new ResponseBean<Object>();
        responseBean.setCode(code);
        // msg 返回  请求失败
        String msg;

        // Example: -2 gives the data-error message; -1 and any other code, such as a transport
        // code 404 passed on from onFailure, give the generic request-failed message.
        switch (code) {
            case DEFEAT_CODE_REQUEST_ERROR:
                msg = "请求失败";
                break;
            case DEFEAT_CODE_DATA_ERROR:
                msg = "数据异常";
                break;
            default:
                msg = "请求失败";
        }
        responseBean.setMsg(msg);
        //回调请求失败
        mCallBack.onRequestDefeat(responseBean);
    }


    /**
     * 设置 主URL地址 （包括ip端+地址类型）
     *
     * @return 保证url符合规范
     */
    public abstract String setBaseUrl();

    /**
     * 设置 接口URL地址 （包括请求参数 如：何ID）
     *
     * @return 保证url符合规范
     */
    public abstract String setUrl();

    /**
     * 添加请求头
     *
     * @return Map<String, String>
     */
    public Map<String, String> addRequestHeaders() {
        // Null means no extra headers; the helper builds the request with whatever this returns,
        // and the TencentCls paths replace null with an empty map before signing.
        return null;
    }

    /**
     * 拼接URL
     *
     * @return String
     */
    public String appendUrl() {
        // 预留接口
        return "";
    }

    protected String url() {
        // Plain concatenation with no separator handling, e.g. base "B" + path "/v1/x" + suffix ""
        // gives "B/v1/x", so subclasses must supply the slashes themselves.
        return setBaseUrl() + setUrl() + appendUrl();
    }


    /**
     * 错处处理
     *
     * @param code 错误码
     */
    protected void errorHandle(int code) {
        // Codes 50001 to 50004, 50006 and 50007 log the user out; a failing logout is only
        // printed, so the CallBack still gets onRequestDefeat afterwards.
        switch (code) {
            case 50001:
            case 50002:
            case 50003:
            case 50004:
            case 50006:
            case 50007: {
                //退出登录
                try {
                    SDKServiceUtil.getLoginService().logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * The adapter is made when a send method runs, so setCallBack must be called before sending; a
     * request sent with no CallBack passes null to HttpClient.execute and later setting one does
     * not reach it.
     */
    protected Callback2 newURLHttpCallBack() {
        if (mCallBack == null) {
            // 返回 null 便是不接受回调
            return null;
        }
        return new Callback2() {
            @Override
            public void onFailure(int code, String errorMsg, Throwable throwable) {
                // A failure code of 0 becomes -1, so the CallBack never sees 0 as an error code;
                // any other code is passed through unchanged.
                callRequestDefeat(code == 0 ? DEFEAT_CODE_REQUEST_ERROR : code);
            }

            @Override
            public void onResponse(Response response) {
                // mCallBack is read again at response time; if it was cleared meanwhile, the
                // response is ignored.
                CallBack callBack = mCallBack;
                if (callBack == null) {
                    return;
                }
                String body = response.body;
                int responseCode = response.code;


                // body为空时的处理
                if (TextUtils.isEmpty(body)) {
                    // An empty body counts as success: the bean carries the HTTP status code and
                    // no data.
                    ResponseBean<Object> responseBean = new ResponseBean<>();
                    responseBean.setCode(responseCode);
                    mCallBack.onRequestSuccess(responseBean);
                    return;
                }


                Object obj = null;
                // mCallBack is a TypeReference, so JsonUtils2 parses the body into the CallBack's
                // declared T; a parse exception reports -2 and stops.
                try {
                    // 解析 jsonBeans 字符串成泛型实体
                    obj = JsonUtils2.fromJson(body, mCallBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    callRequestDefeat(DEFEAT_CODE_DATA_ERROR);
                    return;
                }

                //解析成功通过回调接口返回
                try {
                    // Only ResponseBean results are checked for a server code; any other parsed
                    // type goes straight to onRequestSuccess.
                    if (obj instanceof ResponseBean) {
                        ResponseBean<Object> responseBean = (ResponseBean) obj;
                        int errorCode = responseBean.getCode();

                        //返回码正确，通知调用者，请求数据成功，否则回调失败，并处理退出逻辑
                        if (HttpUtil.isSuccessful(errorCode)) {
                            mCallBack.onRequestSuccess(responseBean);
                        } else {
                            //返回码不正确，处理退出逻辑
                            errorHandle(errorCode);
                            // errorHandle runs first, so logout() has already been called when the
                            // caller sees the failure.
                            mCallBack.onRequestDefeat(responseBean);
                        }
                    } else {
                        mCallBack.onRequestSuccess(obj);
                    }
                } catch (Exception e) {
                    // Exceptions thrown by the caller's own callbacks are caught here and only
                    // printed.
                    e.printStackTrace();
                }
            }

        };
    }

    /**
     * protocolBuffer阿里云存储 ===== protobuffer阿里云日志存储日志方式
     *
     * @param data 上报数据集合
     * @return 日志项构建器
     */
    public Logstores.Log.Builder protocolBuffer(Map<String, Object> data) {
        //aliyunLog 对象
        Logstores.Log.Builder aliyunLog = Logstores.Log.newBuilder();
        //当前时间 秒
        long startTime = System.currentTimeMillis() / 1000;
        //设置上报时间
        aliyunLog.setTime(startTime);
        //内容
        Logstores.LogContent.Builder aliyunLogContent = Logstores.LogContent.newBuilder();
        //解析上报数据
        for (Map.Entry<String, Object> entry : data.entrySet()) { //object 的key 为 String类型
            //上报数据的key
            aliyunLogContent.setKey(entry.getKey());
            //含有Map数据，JSON处理
            if (entry.getValue() instanceof Map) {
                // Nested maps are stored as JSON text, so a map under one key becomes a single
                // content pair whose value is that JSON.
                aliyunLogContent.setValue(JsonUtils2.toJson(entry.getValue()));
            } else {
                // A null value throws NullPointerException here, which spliceData does not catch.
                aliyunLogContent.setValue(entry.getValue().toString());
            }
            //封装
            aliyunLog.addContents(aliyunLogContent);
        }
        // Every content pair in this log shares one timestamp in whole seconds, taken when the log
        // was built.
        return aliyunLog;
    }

    /**
     * 获取request请求
     */
    public void sendGetRequest() {
        // addParams(null) starts from an empty map, so the request carries only the common signed
        // fields.
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), mHttpRequestHelper.addParams(null), addRequestHeaders());
    }

    public void sendGetRequest(Map<String, Object> params) {
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), mHttpRequestHelper.addParams(params), addRequestHeaders());
    }


    /**
     * 获取request请求另一种
     */
    public void sendGetTwoRequest() {
        // setUrl() alone, the path without the base, is what gets signed; an empty path sends
        // nothing and fires no callback.
        String url = setUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, Object> data = mHttpRequestHelper.addParams2(null, appId);
        String datajson = JsonUtils2.toJson(data);
        HashMap<String, String> inheaders = new HashMap<>();
        // Headers come only from xSign over the method, path and the JSON of the filled
        // parameters; addRequestHeaders() is not used on this path.
        Map<String, String> headers = SignUtils.xSign(appId, "GET", url, datajson, inheaders);
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), data, headers);
    }

    /**
     * 获取request请求另一种
     */
    public void sendGetTwoRequest(Map<String, Object> params) {
        String url = setUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // addParams2 writes the common fields into the caller's params map itself and returns that
        // same map.
        Map<String, Object> data = mHttpRequestHelper.addParams2(params, appId);
        String datajson = JsonUtils2.toJson(data);
        HashMap<String, String> inheaders = new HashMap<>();
        Map<String, String> headers = SignUtils.xSign(appId, "GET", url, datajson, inheaders);
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), data, headers);
    }

    /**
     * 获取request请求另一种
     */
    public void sendGetThreeRequest() {
        // addParams3 passes params through unchanged, so nothing is added or signed.
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), mHttpRequestHelper.addParams3(null), addRequestHeaders());
    }

    /**
     * 获取request请求另一种
     */
    public void sendGetThreeRequest(Map<String, Object> params) {
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), mHttpRequestHelper.addParams3(params), addRequestHeaders());
    }

    /**
     * 获取request请求另一种
     */
    public void sendGetZeroRequest() {
        // Sends no query parameters at all, only the URL and the subclass headers.
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), null, addRequestHeaders());
    }

    /**
     * 获取request请求另一种
     */
    public void sendPostJsonOneRequest(Map<String, Object> params) {
        // Uses the HMAC-signed common fields of addParams, sent as a JSON body with the subclass
        // headers.
        mHttpRequestHelper.sendPostJsonRequest(url(), newURLHttpCallBack(), mHttpRequestHelper.addParams(params), addRequestHeaders());
    }

    /**
     * 获取request请求另一种
     */
    public void sendPostJsonRequest(Map<String, Object> params) {
        String url = setUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Same signing scheme as sendGetTwoRequest, but with POST as the signed method and a JSON
        // body.
        Map<String, Object> data = mHttpRequestHelper.addParams2(params, appId);
        String datajson = JsonUtils2.toJson(data);
        HashMap<String, String> inheaders = new HashMap<>();
        Map<String, String>
                headers = SignUtils.xSign(appId, "POST", url, datajson, inheaders);
        mHttpRequestHelper.sendPostJsonRequest(url(), newURLHttpCallBack(), data, headers);
    }

    /**
     * 获取request请求另一种
     */
    public void sendPostJsonRequestWithDelEscape(Map<String, Object> params) {
        String url = setUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, Object> data = mHttpRequestHelper.addParams2(params, appId);
        String datajson = JsonUtils2.toJson(data);
        // Only the string fed to xSign is changed; the request body is built from the data map
        // separately by JsonBody.
        if (datajson.contains("\\/")) {
            datajson = datajson.replace("\\/", "/");
        }
        HashMap<String, String> inheaders = new HashMap<>();
        Map<String, String>
                headers = SignUtils.xSign(appId, "POST", url, datajson, inheaders);
        mHttpRequestHelper.sendPostJsonRequest(url(), newURLHttpCallBack(), data, headers);
    }

    /**
     * 获取request请求另一种
     */
    public void sendPostJsonThreeRequest(Map<String, Object> params) {
        mHttpRequestHelper.sendPostJsonRequest(url(), newURLHttpCallBack(), mHttpRequestHelper.addParams3(params), addRequestHeaders());
    }

    /**
     * 获取request请求另一种
     */
    public void sendPostRequest() {
        // Form-encoded POST of the signed common fields.
        mHttpRequestHelper.sendPostRequest(url(), newURLHttpCallBack(), mHttpRequestHelper.addParams(null), addRequestHeaders());
    }

    /**
     * 获取request请求另一种
     */
    public void sendPostRequest(Map<String, Object> params) {
        mHttpRequestHelper.sendPostRequest(url(), newURLHttpCallBack(), mHttpRequestHelper.addParams(params), addRequestHeaders());
    }

    /**
     * 上传文件
     */
    public void sendFilePostRequest(Map<String, Object> params) {
        // params go to the helper unchanged: File values become file parts, and a null or empty
        // map sends nothing and fires no callback.
        mHttpRequestHelper.sendPostFileRequest(url(), newURLHttpCallBack(), params, addRequestHeaders());
    }

    /**
     * 设置请求回调类
     *
     * @param callBack CallBack
     */
    public void setCallBack(CallBack callBack) {
        // Must be set before a send call, because the Callback2 adapter is created from it at send
        // time.
        this.mCallBack = callBack;
    }

    /**
     * (default APPID入参)发送 ProtocolBuffers 请求至阿里云存储
     *
     * @param data 上报数据集合
     */
    public void sendAliYunPostRequest(Map<String, Object> data) {
        // Adds the addParams2 common fields and signs with this instance's app id.
        sendAliYunPostRequest(data, true, appId);
    }

    public void sendAliYunPostRequest(Map<String, Object> data, boolean addCommonParams, String appid) {
        String url = setUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HashMap<String, String> headers = new HashMap<>();

        // spliceData turns the data into one log, or into two when properities carries custom app
        // keys; it runs outside the try, so its exceptions reach the caller.
        Logstores.LogGroup.Builder logGroup = spliceData(data, addCommonParams);
        try {
            // SignUtil.sign gets the serialized log group and the app id; its returned map, not
            // the empty headers passed in, is what gets sent.
            Map<String, String>
                    headers2 = SignUtil.sign("POST", url, headers, logGroup.build().toByteArray(), appid);
            // The builder is not modified between signing and sending; the group is simply built a
            // second time for the body.
            mHttpRequestHelper.sendPostProtobufRequest(url(), newURLHttpCallBack(), logGroup.build().toByteArray(), headers2);

        } catch (Exception e) {
            // Signing or sending errors are only printed; the CallBack is not told.
            e.printStackTrace();
        }
    }


    public void sendTxCloudPostRequest(Map<String, Object> data) {
        sendTxCloudPostRequest(data, true, appId);
    }

    public void sendTxCloudPostRequest(Map<String, Object> data, boolean addCommonParams, String appid) {
        String url = setUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Starts from the subclass headers or an empty map; txCloudSign receives this map and the
        // same map is then sent with the request.
        Map<String, String> headers = addRequestHeaders();
        if (headers == null) {
            headers = new HashMap<>();
        }
        // Logs and works on the map returned by deepCloneMap rather than on data directly.
        Map<String, Object> dataClone = MapUtils.deepCloneMap(data);
        GMLogUtils.INSTANCE.sdkLog("Data: " + dataClone);
        Map<String, Object> paramData;
        if (addCommonParams) {
            // Common fields are added with the appid argument, which may differ from this
            // instance's appId.
            paramData = mHttpRequestHelper.addParams2(dataClone, appid);
        } else {
            paramData = dataClone;
        }
        try {
            TencentCls.LogGroupList.Builder groupListBuilder = PbDataUtil.txSpliceData(paramData);
            // The signature is computed over the uncompressed protobuf bytes; the return value of
            // txCloudSign is not kept.
            SignUtil.txCloudSign("POST", url, headers, groupListBuilder.build().toByteArray(), appid);

            // Only the body is Zstd-compressed, after signing, so signed and sent bytes differ in
            // form.
            byte[] body = ZstdUtils.INSTANCE.compress(groupListBuilder.build().toByteArray());
            mHttpRequestHelper.sendPostProtobufRequest(url(), newURLHttpCallBack(), body, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on the map deepCloneMap returns and clears it at the end; the finished logs hold only
     * strings taken from it, so clearing does not change them.
     */
    public Logstores.LogGroup.Builder spliceData(Map<String, Object> data, boolean addCommonParams) {
        //深拷贝数据
        data = MapUtils.deepCloneMap(data);
        Log.i("SDKConfigure", "Data: " + data.toString());
        //添加参数
        if (addCommonParams) {
            data = mHttpRequestHelper.addParams2(data, appId);
        }
        //日志组，含有日志项
        Logstores.LogGroup.Builder logGroup = Logstores.LogGroup.newBuilder();
        Object properities = data.get("properities");

        if (properities != null) {
            if (properities instanceof Map) {
                Map<String, Object> pro = (Map<String, Object>) properities;
                if (pro != null) {
                    // Both custom keys must be present; they are removed from the nested map, then
                    // two logs are added. Example: properities {customize_app_id: A,
                    // customize_app_key: K, x: 1} yields two logs whose properities JSON holds
                    // only x, the first with the current appid and the second with appid A.
                    if (pro.containsKey("customize_app_id") && pro.containsKey("customize_app_key")) {
                        // A non-string customize_app_id throws ClassCastException, which neither
                        // this method nor sendAliYunPostRequest catches.
                        String appID = (String) pro.get("customize_app_id");
                        pro.remove("customize_app_id");
                        pro.remove("customize_app_key");
                        //custom的sdk包名数据上报
                        logGroup.addLogs(protocolBuffer(data));
                        data.put("appid", appID);
                        logGroup.addLogs(protocolBuffer(data));
                    } else {
                        logGroup.addLogs(protocolBuffer(data));
                    }
                }
            } else {
                // Non-map properities, or no properities at all, give a single log.
                logGroup.addLogs(protocolBuffer(data));
            }
        } else {
            logGroup.addLogs(protocolBuffer(data));
        }
        data.clear();
        return logGroup;
    }


    /**
     * 发送 ProtocolBuffers 请求至阿里云存储
     *
     * @param log 实现类
     */
    public void sendAliYunPostRequest(List<String> log) {
        String url = setUrl();
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // A null list throws NullPointerException here, which is caught below, so nothing is
            // sent.
            Log.i("SDKConfigure", "Data: " + log.toString());

            //传输头
            HashMap<String, String> headers = new HashMap<String, String>();

            //日志组，含有日志项
            Logstores.LogGroup.Builder logGroup = Logstores.LogGroup.newBuilder();

            //Protocol Buffers
            for (int i = 0; i < log.size(); i++) {
                // Each JSON string becomes one log; a null map or a null value in it throws
                // NullPointerException and aborts the whole batch, leaving the list uncleared.
                Map<String, Object> dataObj = JsonUtils.getMap(log.get(i));

                Logstores.Log.Builder aliyunLog = Logstores.Log.newBuilder();
                //当前时间 秒
                long startTime = System.currentTimeMillis() / 1000;
                //设置上报时间
                aliyunLog.setTime(startTime);
                Logstores.LogContent.Builder aliyunLogContent = Logstores.LogContent.newBuilder();
                //解析上报数据
                for (Map.Entry<String, Object> entry : dataObj.entrySet()) { //object 的key 为 String类型
                    //上报数据的key
                    aliyunLogContent.setKey(entry.getKey());
                    aliyunLogContent.setValue(entry.getValue().toString());
                    //封装
                    aliyunLog.addContents(aliyunLogContent);
                }
                logGroup.addLogs(aliyunLog);
            }

            // The caller's list is emptied once every entry is converted and before signing, so a
            // signing or send failure still drops those entries.
            log.clear();

            try {
                //生成签名
                Map<String, String> headers2 = SignUtil.sign("POST", url, headers, logGroup.build().toByteArray(), appId);
                mHttpRequestHelper.sendPostProtobufRequest(url(), newURLHttpCallBack(), logGroup.build().toByteArray(), headers2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
            // 数据异常时不上报
        }
    }



    /**
     * Batch form of the TencentCls path: PbDataUtil.txBatchData builds the group from the raw
     * strings with no common params, it is signed with this instance's appId, then compressed;
     * unlike the Logstores list path, the list is not cleared.
     */
    public void sendTxCloudPostRequest(List<String> log) {
        String url = setUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        GMLogUtils.INSTANCE.sdkLog("Data: " + log.toString());
        Map<String, String> headers = addRequestHeaders();
        if (headers == null) {
            headers = new HashMap<>();
        }
        try {
            TencentCls.LogGroupList.Builder groupListBuilder = PbDataUtil.txBatchData(log);
            SignUtil.txCloudSign("POST", url, headers, groupListBuilder.build().toByteArray(), appId);

            byte[] body = ZstdUtils.INSTANCE.compress(groupListBuilder.build().toByteArray());
            mHttpRequestHelper.sendPostProtobufRequest(url(), newURLHttpCallBack(), body, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
