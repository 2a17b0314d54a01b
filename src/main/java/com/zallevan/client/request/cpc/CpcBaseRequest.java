/*
 * Builds the CPC client api on BaseApiRequest: subclasses supply the path of every call and the
 * api config, and this class routes each doRequest method through one helper. call picks the mode
 * from the callback. With a callback it goes through sendAsync and returns "" at once; without one
 * it sends synchronously, hands the response to checkRespStartStreamingResult and returns the
 * body. All requests share the base class's headers map, which commonHeaders exposes under a
 * second name, so a header put through either one goes out on every later request. Fixed paths,
 * such as the sharing calls and stop streaming, are written here rather than asked from the
 * subclass.
 */
package com.zallevan.client.request.cpc;

import android.os.Bundle;

import com.zallevan.client.api.CloudShareApiType;
import com.zallevan.client.utils.Utils;
import com.sq.api.core.HttpResponse;
import com.sq.api.core.callbak.OperateCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * Base of the CPC client api: each call goes to the path its subclass names, with the common
 * headers; with a callback it runs async and returns "", else it returns the checked body.
 */
public abstract class CpcBaseRequest extends BaseApiRequest {

    /** Key the client api signs with before a user secret is known (emptied in the tree). */
    public static String signSecret = "";

    public String packageName;

    /** The CPC domain the client api config is built on. */
    public String baseUrl = HttpConfig.getHttpDomain();

    /** Headers sent with every client api request (the same map as {@link #headers}). */
    public final Map<String, String> commonHeaders = headers;

    /**
     * Each path getter names the endpoint that one call posts to, and call passes its result
     * straight to request, so a subclass changes a call's endpoint only here. getLangFilePath and
     * getDeviceMappingPath build their path from their arguments.
     */
    public abstract String getApplyInstancePath();
    public abstract String getApplyResultPath();
    public abstract String getApplyAppPath();
    public abstract String getApplyAppResultPath();
    public abstract String getCheckReadyPath();
    public abstract String getOpenStreamingPath();
    public abstract String getLangFilePath(String language, String fileName);
    public abstract String getDeviceMappingPath(String deviceType);
    public abstract String getSocProfilePath();
    public abstract String getPhoneModePath();
    public abstract String getMachineModePath();
    public abstract String getTabletModePath();
    public abstract String getLocationAreasPath();
    public abstract String getLocationModifyPath();
    public abstract String getLocationCancelPath();
    public abstract String getLocationStatusPath();
    public abstract String getLogUploadUrlPath();
    public abstract String getSaveLogRecordPath();
    public abstract String getBlackWhiteListPath();
    public abstract String getScreenshotFrequencyPath();
    public abstract String getBatchCreateTaskPath();
    public abstract String getRestartDevicePath();
    public abstract String getRenewalTokenPath();
    public abstract String getRefreshTabletDeviceIdPath();
    public abstract String getCloudPhoneRootPath();
    public abstract String getAppIntersectPath();
    public abstract String getCheckMaintenancePath();

    public abstract void initApiConfig(boolean debug);

    /** Applies for a phone and opens its stream; true when the stream is ready. */
    public abstract boolean startStreaming(Bundle bundle);

    /** Per-request parameters: the device id falls back to the phone id. */
    public void updateRequestParams(Bundle params) {
        fillUserDeviceId(params);
    }

    /** Prepares a polling request like any other client api request. */
    public void prepareRequestBundle(Bundle bundle) {
        // Delegates to updateRequestParams, so a subclass that overrides that method changes
        // polling requests too.
        updateRequestParams(bundle);
    }

    public HttpResponse send(String path, Bundle params) {
        // Synchronous: the response comes back on the calling thread unchecked; call adds the
        // check.
        return request(path, params);
    }

    public void sendAsync(String path, Bundle params, OperateCallBack callback) {
        // The method reference adapts OperateCallBack to the base request's callback. A null
        // callback is kept as null, because creating the reference on a null target would throw
        // NullPointerException.
        request(path, params, callback == null ? null : callback::onResponse);
    }

    public HttpResponse sendWithHeaders(String path, Bundle params, Map<String, String> extraHeaders) {
        // The extra headers go into the shared map for this one request. Keys are removed by name
        // afterwards, so a key that was already a common header is replaced for the call and then
        // gone, not restored.
        headers.putAll(extraHeaders);
        try {
            return request(path, params);
        } finally {
            headers.keySet().removeAll(extraHeaders.keySet());
        }
    }

    public void sendAsyncWithHeaders(String path, Bundle params, Map<String, String> extraHeaders,
                                     OperateCallBack callback) {
        headers.putAll(extraHeaders);
        try {
            sendAsync(path, params, callback);
        } finally {
            headers.keySet().removeAll(extraHeaders.keySet());
        }
    }

    /** Async with a callback (returns ""), else the body of the checked response. */
    protected String call(String path, Bundle params, OperateCallBack callback) {
        if (callback != null) {
            sendAsync(path, params, callback);
            return "";
        }
        // A null response still passes through checkRespStartStreamingResult and then gives null,
        // not "", so callers without a callback must handle null. With a callback, the "" return
        // carries no result.
        HttpResponse response = send(path, params);
        checkRespStartStreamingResult(response);
        return response != null ? response.getBodyByteString() : null;
    }

    public String requestApplyInstance(Bundle params) {
        return call(getApplyInstancePath(), params, null);
    }

    public boolean requestCheckReady(Bundle bundle) {
        // Always synchronous. The body, null included, is read by checkBoolDataResult into the
        // boolean.
        return checkBoolDataResult(call(getCheckReadyPath(), bundle, null));
    }

    /**
     * One-line wrappers: each passes its own path getter's result and the caller's callback to
     * call, so call's return rules hold for all of them.
     */
    public String doRequestOpenStreaming(Bundle p, OperateCallBack cb) { return call(getOpenStreamingPath(), p, cb); }
    public String doRequestApplyResult(Bundle p, OperateCallBack cb) { return call(getApplyResultPath(), p, cb); }
    public String doRequestSocProfile(Bundle p, OperateCallBack cb) { return call(getSocProfilePath(), p, cb); }
    public String doRequestSwitchPhoneMode(Bundle p, OperateCallBack cb) { return call(getPhoneModePath(), p, cb); }
    public String doRequestSwitchTabletMode(Bundle p, OperateCallBack cb) { return call(getTabletModePath(), p, cb); }
    public String doRequestMachineMode(Bundle p, OperateCallBack cb) { return call(getMachineModePath(), p, cb); }
    public String doRequestLocationAreas(Bundle p, OperateCallBack cb) { return call(getLocationAreasPath(), p, cb); }
    public String doRequestModifyLocation(Bundle p, OperateCallBack cb) { return call(getLocationModifyPath(), p, cb); }
    public String requestCancelLocation(Bundle p, OperateCallBack cb) { return call(getLocationCancelPath(), p, cb); }
    public String doRequestLocationStatus(Bundle p, OperateCallBack cb) { return call(getLocationStatusPath(), p, cb); }
    public String doRequestUploadLogTempUrl(Bundle p, OperateCallBack cb) { return call(getLogUploadUrlPath(), p, cb); }
    public String doRequestSaveLogRecord(Bundle p, OperateCallBack cb) { return call(getSaveLogRecordPath(), p, cb); }
    public String doRequestBlackWhiteList(Bundle p, OperateCallBack cb) { return call(getBlackWhiteListPath(), p, cb); }
    public String doRequestScreenshot(Bundle p, OperateCallBack cb) { return call(getScreenshotFrequencyPath(), p, cb); }
    public String doRequestBatchCreateTask(Bundle p, OperateCallBack cb) { return call(getBatchCreateTaskPath(), p, cb); }
    public String doRequestRestartDevice(Bundle p, OperateCallBack cb) { return call(getRestartDevicePath(), p, cb); }
    public String doRequestRenewalToken(Bundle p, OperateCallBack cb) { return call(getRenewalTokenPath(), p, cb); }
    public String doRequestRefreshTabletDeviceId(Bundle p, OperateCallBack cb) { return call(getRefreshTabletDeviceIdPath(), p, cb); }
    public String doRequestRootDevice(Bundle p, OperateCallBack cb) { return call(getCloudPhoneRootPath(), p, cb); }
    public String doRequestAppIntersect(Bundle p, OperateCallBack cb) { return call(getAppIntersectPath(), p, cb); }
    public String doRequestCheckMaintenance(Bundle p, OperateCallBack cb) { return call(getCheckMaintenancePath(), p, cb); }

    public String doRequestDeviceMapping(Bundle p, OperateCallBack cb) {
        // p must not be null: its "cloud_type" string picks the path through getDeviceMappingPath.
        return call(getDeviceMappingPath(p.getString("cloud_type")), p, cb);
    }

    public String doRequestShareApi(CloudShareApiType type, Bundle p, OperateCallBack cb) {
        // Paths are looked up by the constant's ordinal, so SHARE_PATHS must list one path per
        // CloudShareApiType constant, in declaration order. A ninth constant would index past the
        // eight entries and throw ArrayIndexOutOfBoundsException. Reordering the enum would send
        // calls to another path without any error.
        return call(SHARE_PATHS[type.ordinal()], p, cb);
    }

    /** Paths of the device-sharing calls, in {@link CloudShareApiType} order. */
    private static final String[] SHARE_PATHS = {
            "/clientapi/cp/v1/user/device/share/room/join",
            "/clientapi/cp/v1/user/device/share/list",
            "/clientapi/cp/v1/user/device/share/create",
            "/clientapi/cp/v1/user/device/share/permission/apply",
            "/clientapi/cp/v1/user/device/share/permission/close",
            "/clientapi/cp/v1/user/device/share/permission/review",
            "/clientapi/cp/v1/user/device/share/permission/grant",
            "/clientapi/cp/v1/user/device/share/permission/cancel",
    };

    /**
     * Downloads the language file to destFileName; returns its path, or "" when it failed.
     */
    public String doDownloadLangFile(String destFileName, String language, Bundle extras) {
        try {
            // The file name segment is fixed as "ui". The body is written as UTF-8 bytes,
            // replacing any file already at destFileName. Any exception, including one from a null
            // body at getBytes, ends in "" instead of propagating.
            String body = getRemote(getLangFilePath(language, "ui"));
            File file = new File(destFileName);
            FileOutputStream out = new FileOutputStream(file);
            out.write(body.getBytes("UTF-8"));
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    public String openSharedStreaming(Bundle p, OperateCallBack cb) {
        // The sharing stream and readiness paths are fixed strings rather than subclass getters,
        // so they are the same for every subclass.
        return call("/clientapi/cp/v1/user/device/share/open/streaming", p, cb);
    }

    public String checkSharedDeviceReady(Bundle p, OperateCallBack cb) {
        return call("/clientapi/cp/v1/user/device/share/check/ready", p, cb);
    }

    public String swapMachine(Bundle p, OperateCallBack cb) {
        // swapMachine's path lies outside /clientapi/cp, unlike the sharing calls.
        return call("/clientapi/v1/swap/swapMachine", p, cb);
    }

    /** Records the codec the device decodes with; true when the server accepted it. */
    public boolean recordCodec(Bundle p) {
        // Synchronous like doRequestStopStreaming: call runs without a callback, and
        // checkBoolDataResult turns the checked body into the boolean.
        return checkBoolDataResult(call("/clientapi/cp/v1/user/device/record/category/coding", p, null));
    }

    public boolean doRequestStopStreaming(Bundle p) {
        return checkBoolDataResult(call("/clientapi/cp/v1/user/phone/stop/streaming", p, null));
    }
}
