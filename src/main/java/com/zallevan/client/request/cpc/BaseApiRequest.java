/*
 * Base for API clients that send a request bundle as a JSON body to the host configured under the
 * subclass's getApiName(), either synchronously or through ApiExecutor with a callback. Callers
 * fill the shared headers map through prepareHeaders or setCommonHeaderParams, and the request
 * overloads then send that same map. Each request first asks PlayerLauncher whether the task was
 * canceled. The request overloads then pass response headers to HttpGreyRolloutCtrl and hand the
 * response to traceResponse, which reports failures to TraceReporter.
 * checkRespStartStreamingResult turns a failed response into an exception that carries a
 * user-facing message.
 */
package com.zallevan.client.request.cpc;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.exception.AcsPlayerException;
import com.zallevan.client.exception.ForceCloseException;
import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.player.SdkConfigHelper;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.trace.BaseElkTracer;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.AppInfo;
import com.cylara.utils.Log;
import com.sq.api.ApiConfig;
import com.sq.api.ApiConfigManager;
import com.sq.api.ApiExecutor;
import com.sq.api.core.ApiRequest;
import com.sq.api.core.HttpResponse;
import com.sq.api.core.callbak.ApiCallback;
import com.sq.api.core.callbak.HttpCallback;
import com.sq.api.util.ParamUtils;
import com.sq.sdk.cloudgame.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import lombok.SneakyThrows;

public abstract class BaseApiRequest {

    public static final HashSet<String> UNWRAPPED_PATHS = new HashSet<>(Arrays.asList(
            "consumerapi/free/v1/tnCpUser/getInitData"
    ));

    public static String TAG = "BaseApiRequest";

    public String requestName;

    /**
     * Shared by every request this instance sends and passed to
     * HttpGreyRolloutCtrl.fillRequestHeaders, so values set for one request stay in place for
     * later ones until replaced.
     */
    public Map<String, String> headers = new HashMap<>();

    /**
     * Copies userPhoneId into userDeviceId only when userDeviceId is empty and userPhoneId is not,
     * so an existing device id is never overwritten; for example a bundle with only userPhoneId
     * "p1" gains userDeviceId "p1".
     */
    public void fillUserDeviceId(Bundle bundle){
        if (Utils.isBundleValueEmpty(bundle, "userDeviceId") && !Utils.isBundleValueEmpty(bundle, "userPhoneId")){
            bundle.putString("userDeviceId", bundle.getString("userPhoneId"));
        }
    }

    public abstract String getApiName() ;


    /**
     * Guarantees a traceId: when the bundle has none, a random UUID is created and written back
     * into the bundle, so a body later built from the same bundle carries the same id as the
     * headers.
     */
    public void setCommonHeaderParams(Bundle bundle) {
        String traceId = bundle.getString("traceId");
        if (Utils.isBundleValueEmpty(bundle, "traceId")){
            traceId = UUID.randomUUID().toString();
            bundle.putString("traceId", traceId);
        }

        // set traceId
        HttpGreyRolloutCtrl.fillRequestHeaders(headers, traceId);
        Log.info(TAG, "setCommonHeaderParams at baseApi " );
    }

    /**
     * Plain GET against the host configured for getApiName() plus path, outside the ApiRequest
     * pipeline, so no common headers, grey-rollout update or tracing apply. Checked exceptions,
     * such as a null config or an I/O failure, escape unchecked via SneakyThrows.
     */
    @SneakyThrows
    public String getRemote(String path) {

        String domain = ApiConfigManager.getInstance().getApiConfig(getApiName()).getHost();
        URL url = new URL(domain + path);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setReadTimeout(SdkConfigHelper.sdkInitConfig.httpReadTimeout);
        urlConnection.setConnectTimeout(SdkConfigHelper.sdkInitConfig.httpTimeout);
        urlConnection.setRequestMethod("GET");
        urlConnection.connect();
        // For an HTTP error status, getInputStream throws, and that exception propagates to the
        // caller as an unchecked throw.
        InputStream is = urlConnection.getInputStream();
        try {
            return readStream(is);
        } finally {
            if (null != is) is.close();
            urlConnection.disconnect();
        }
    }


    /**
     * 删除fkVizExtCloudRegionIds和cloudRegionIds
     * 
     * @param bundle
     */
    public void removeRegionIds(Bundle bundle) {
        if (bundle.containsKey("fkVizExtCloudRegionIds")) {
            bundle.remove("fkVizExtCloudRegionIds");
        }
        if (bundle.containsKey("cloudRegionIds")) {
            bundle.remove("cloudRegionIds");
        }
    }

    /**
     * Reads the role from the bundle via ParamUtils.getRole and delegates to the overload that
     * takes a role.
     */
    public HttpResponse request(String path, Bundle bundle) {
        String role = ParamUtils.getRole(bundle);
        return request(path, bundle, role);
    }

    /**
     * Checks for cancellation before any network work, so a canceled launch throws
     * ForceCloseException (5021324) instead of sending a request. Returns null without calling
     * execute when no ApiConfig exists for getApiName(); the error is reported with code -1 and
     * the path and role.
     */
    public HttpResponse request(String path, Bundle bundle, String role) {
        checkTaskCanceled();

        ApiRequest apiRequest = new ApiRequest.Builder()
                .setPath(path)
                .setRole(role)
                .setBody(bodyOf(bundle))
                .setHeaders(headers)
                .build();

        ApiConfig apiConfig = ApiConfigManager.getInstance().getApiConfig(getApiName());
        if(null == apiConfig){
            TraceReporter.getInstance().reportApiError(bundle,  
                    -1, "http apiConfig is null",  
                    path, role );
            return null;
        }
        HttpResponse httpResponse = apiRequest.execute(apiConfig);

        // Only a non-null response updates the grey-rollout state; a null one still reaches
        // traceResponse, which reports it with code -1, the path and the role.
        if (httpResponse != null) {
            HttpGreyRolloutCtrl.setResponseGreyRollout(httpResponse.getHeaders());
        }

        traceResponse(path, httpResponse, bundle, role);
        return httpResponse;
    }


    public boolean request(final String path, final Bundle bundle, final HttpCallback callback) {
        String role = ParamUtils.getRole(bundle);

        return request(path, bundle, role, callback);
    }


    /**
     * Returns true as soon as executeAsync returns, not when the call succeeds. Inside the
     * callback, a failure in setResponseGreyRollout is logged and swallowed so the caller's
     * callback and tracing still run. The caller's callback runs before traceResponse.
     */
    public boolean request(final String path, final Bundle bundle, final String role, final HttpCallback callback) {
        checkTaskCanceled();

        ApiExecutor.executeAsync(ApiConfigManager.getInstance().getApiConfig(getApiName()), path, role, bodyOf(bundle), headers, new HttpCallback() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                if (httpResponse != null) {
                    try {
                        HttpGreyRolloutCtrl.setResponseGreyRollout(httpResponse.getHeaders());
                    } catch (Exception e) {
                        Log.info(TAG, "setResponseGreyRollout error" + e.getMessage());
                    }
                }

                if (callback != null) {
                    callback.onResponse(httpResponse);
                }
                traceResponse(path, httpResponse, bundle, role);
                return;
            }
        });
        return true;
    }

    /**
     * SneakyThrows lets ForceCloseException leave through the request methods without a throws
     * clause, so callers see it as unchecked.
     */
    @SneakyThrows
    private void checkTaskCanceled() {
        Log.info(TAG, "checkTaskCanceled = " + PlayerLauncher.getInstance().isTaskCanceled());
        if (PlayerLauncher.getInstance().isTaskCanceled()) {
            throw new ForceCloseException(5021324, "task canceled");
        }
    }

    @SneakyThrows
    private static String readStream(InputStream is) {
        InputStreamReader isr;
        String result = "";
        String line;
        isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        while ((line = br.readLine()) != null) {
            result += line;
        }
        try{
            is.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            isr.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            br.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Parses the text as JSON and returns its "data" field as a boolean. A missing field,
     * unparseable text or null input all give false, since the exception is caught and printed.
     */
    public boolean checkBoolDataResult(String jsonStr) {
        try {

            JSONObject jsonObject = new JSONObject(jsonStr);
            Log.info(TAG, "========checkBoolDataResult=========" + jsonObject);
            return jsonObject.optBoolean("data", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @SneakyThrows
    public static void checkRespStartStreamingResult(HttpResponse httpResult) {
        int statusCode = -1;
        if (httpResult != null) {
            statusCode = httpResult.getStatusCode();
        }
        if (-1 == statusCode) {
            throw new AcsPlayerException(
                    5021100,
                    Utils.escapeClientString(String.valueOf(5021100),
                            AppInfo.getContext().getString(R.string.streamsdk_ui_connect_fail)),
                    "", String.valueOf(statusCode));
        }

        String result = httpResult.getBodyByteString();

        Log.info(TAG, " checkRespStartStreamingResult statusCode  " + statusCode);

        if (HttpURLConnection.HTTP_UNAUTHORIZED == statusCode) {
            String errorMsg = httpResult.getUrl() + ", " + httpResult.getBodyByteString();
            throw new ForceCloseException(
                    5021002,
                    Utils.escapeClientString(String.valueOf(502401),
                            AppInfo.getContext().getString(R.string.streamsdk_dialog_invalid_token_401)),
                    String.valueOf(statusCode), "", errorMsg);
        }
        if (HttpURLConnection.HTTP_NOT_FOUND == statusCode){
            String errorMsg = httpResult.getUrl() + ", " + httpResult.getBodyByteString();
            throw new ForceCloseException(
                    5021000,
                    Utils.escapeClientString(String.valueOf(5021000),
                            AppInfo.getContext().getString(R.string.streamsdk_dialog_invalid_request)),
                    String.valueOf(statusCode), "", errorMsg);
        }
        if (429 == statusCode) {
            String errorMsg = httpResult.getUrl() + ", " + httpResult.getBodyByteString();
            throw new ForceCloseException(
                    5021110,
                    Utils.escapeClientString(String.valueOf(5021110),
                            AppInfo.getContext().getString(R.string.streamsdk_ui_connect_limiting)),
                    String.valueOf(statusCode), "", errorMsg);
        }

        if (HttpURLConnection.HTTP_OK != statusCode) {
            throw new AcsPlayerException(
                    5021101,
                    Utils.escapeClientString(String.valueOf(5021101),
                            (503 == statusCode
                                    ? AppInfo.getContext().getString(R.string.streamsdk_ui_connect_limiting)
                                    :AppInfo.getContext().getString(R.string.streamsdk_ui_connect_error)
                                        + "\n" + AppInfo.getContext().getString(R.string.streamsdk_ui_append_status_code)
                                        + statusCode)),
                    "", String.valueOf(statusCode));
        }

        if (TextUtils.isEmpty(result)) {
            throw new AcsPlayerException(
                    5021102,
                    Utils.escapeClientString(String.valueOf(5021102),
                            AppInfo.getContext().getString(R.string.streamsdk_dialog_empty_content)),
                    "", String.valueOf(statusCode));
        }
    }

    /**
     * Reports three cases to TraceReporter. The first is a 200 whose JSON body has a non-empty
     * "code" other than "1", sent with its "message". The second is any other status, sent with
     * the response error or a fixed text. The third is a null response, sent with -1, the path and
     * the role. A 200 with an empty body or no code is not reported, and any exception, such as a
     * non-JSON 200 body, is caught and printed so tracing never fails the request.
     */
    private void traceResponse(String path, HttpResponse httpResponse, Bundle bundle, String role) {
        try {
            if (httpResponse != null) {
                if (httpResponse.getStatusCode() == 200 ) {
                    String backRaw = httpResponse.getBodyByteString();
                    if (!TextUtils.isEmpty(backRaw)) {
                        JSONObject jsonObject = new JSONObject(backRaw);
                        String code = jsonObject.optString("code");

                        if(!TextUtils.isEmpty(code) && !"1".equals(code)) {
                            Log.error(TAG, "traceReqApiErr code " + code
                                    + " msg " + jsonObject.optString("message"));
                            String traceInfo = BaseElkTracer.toJson(httpResponse);
                            TraceReporter.getInstance().reportApiError(bundle,
                                    httpResponse.getStatusCode(), jsonObject.optString("message"),
                                    httpResponse.getUrl(), traceInfo);
                        }
                    }
                } else {
                    String traceInfo = BaseElkTracer.toJson(httpResponse);
                    TraceReporter.getInstance().reportApiError(bundle,
                            httpResponse.getStatusCode(), httpResponse.getError() != null ? httpResponse.getError().toString() : "request http api failed",
                            httpResponse.getUrl(), traceInfo);
                }
            } else {
                TraceReporter.getInstance().reportApiError(bundle,
                        -1, "httpResponse is null",
                        path, role);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * With a callback, this sends asynchronously and returns "" at once, leaving the body to the
     * callback without status checks. Without a callback, it sends synchronously, runs
     * checkRespStartStreamingResult, which throws on any failure, and returns the body.
     */
    public String requestContent(Bundle bundle, HttpCallback callback, String path) {
        if (callback != null) {
            request(path, bundle, callback);
            return "";
        }

        HttpResponse httpResponse = request(path, bundle);
        checkRespStartStreamingResult(httpResponse);
        if (httpResponse != null) {
            return httpResponse.getBodyByteString();
        }
        return "";
    }

    /** The bundle as the JSON body of a request; no body for a null bundle. */
    private String bodyOf(Bundle bundle) {
        return bundle == null ? null : Utils.bundleToJson(bundle).toString();
    }

    /** Sets the common headers of the next requests from the bundle (traceId). */
    public void prepareHeaders(Bundle bundle) {
        if (bundle != null) {
            setCommonHeaderParams(bundle);
        }
    }

    public HttpResponse requestSync(String path, Bundle bundle) {
        return request(path, bundle);
    }

    public boolean requestAsync(String path, Bundle bundle, ApiCallback callback) {
        // Adapts ApiCallback to HttpCallback through a method reference; a null callback stays
        // null, so the async path skips calling it.
        return request(path, bundle, callback == null ? null : callback::onResponse);
    }

    /** Sends the given text as the body instead of the bundle. */
    public HttpResponse requestWithBody(String path, Bundle bundle, String body) {
        checkTaskCanceled();
        // Unlike request, no role is set, an empty string goes to tracing in its place, and the
        // response's grey-rollout headers are not read.
        ApiConfig apiConfig = ApiConfigManager.getInstance().getApiConfig(getApiName());
        if (apiConfig == null) {
            TraceReporter.getInstance().reportApiError(bundle, -1, "http apiConfig is null", path, "");
            return null;
        }
        HttpResponse httpResponse = new ApiRequest.Builder().setPath(path).setBody(body).setHeaders(headers)
                .build().execute(apiConfig);
        traceResponse(path, httpResponse, bundle, "");
        return httpResponse;
    }
}
