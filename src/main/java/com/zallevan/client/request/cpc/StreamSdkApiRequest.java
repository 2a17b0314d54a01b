/*
 * Sends requests to a cloud streaming backend, with each concrete subclass supplying most endpoint
 * paths through the abstract getters. Most public methods share one pattern: a non-null callback
 * hands the path and a Bundle to requestAsync and returns "" at once, while a null callback blocks
 * in requestSync and returns the response body string, or null when no response came back. Some
 * methods forward the caller's Bundle unchanged; others build a new Bundle that renames keys or
 * fills in defaults. Some synchronous branches call checkResponse before reading the body and
 * others skip it, and recordCodec and requestDevice follow their own shapes.
 */
package com.zallevan.client.request.cpc;

import android.os.Build;
import android.os.Bundle;

import com.zallevan.client.request.PlayerRequestFactory;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.utils.ScreenUtil;
import com.cylara.acsdk.adapter.StreamSdkAdapter;
import com.cylara.utils.Log;
import com.cylara.utils.AppInfo;
import com.sq.api.core.HttpResponse;
import com.sq.api.core.callbak.StreamSdkCallback;

/**
 * Used to create request
 */
public abstract class StreamSdkApiRequest extends StreamSdkBaseRequest {

    /**
     * Each path getter is called afresh on every request and its result goes unchanged to
     * requestAsync or requestSync, so a subclass can return a different path per call.
     */
    public abstract String getServeTypePath();
    
    public abstract String getDefaultPath();

    public abstract String getClassifyDefaultPath();

    public abstract String getClassifyTabletPath();

    /**
     * Receives the "cloud_type" value from queryPhoneDevice's parameters, which may be null, so
     * the phone device endpoint can vary by cloud type.
     */
    public abstract String getPhoneDevicePath(String cloudType);

    public abstract String getZonePath();

    public abstract String getGroupListPath();

    public abstract String getDeviceStatusPath();

    public abstract String getDeviceInfoPath();

    public abstract String getDeviceConfigPath();

    public abstract String getPlatformInfoPath();

    public abstract String getNetworkInfoPath();

    public abstract String getAuthInfoPath();

    public abstract String getPlayInfoPath();

    public abstract String getDeviceSettingsPath();

    public abstract String getScreenshotPath();

    public abstract String getFileInfoPath();

    public abstract String getStatusPath();

    public abstract String getStatusInfoPath();

    public abstract String getAppDevicesPath();


    /**
     * Used only by requestDevice, which passes the built path to fetch rather than to requestSync
     * or requestAsync.
     */
    public abstract String buildDevicePath(String deviceId, String cloudType);


    /**
     * "" means the request went out asynchronously, and null means a synchronous call got no
     * response; callers must tell the two apart. This sync branch does not call checkResponse.
     */
    public String requestZone(Bundle parameters, StreamSdkCallback event) {
        if (event != null) {
            requestAsync(getZonePath(), parameters, event);
            return "";
        }

        HttpResponse response = requestSync(getZonePath(),
                parameters);
        if (response != null) {
            return response.getBodyByteString();
        } else {
            return null;
        }
    }

    /**
     * Same shape as requestZone, with no checkResponse call on the synchronous branch.
     */
    public String requestDefault(Bundle parameters, StreamSdkCallback event) {
        if (event != null) {
            requestAsync(getDefaultPath(), parameters, event);
            return "";
        }

        HttpResponse response = requestSync(getDefaultPath(),
                parameters);
        if (response != null) {
            return response.getBodyByteString();
        } else {
            return null;
        }
    }

    /**
     * Requests the tablet path when "classify" is "tablet", else the default one.
     */
    public String requestByClassify(Bundle parameters, StreamSdkCallback event) {
        // parameters must be non-null here, before the callback is even checked. Calling equals on
        // the literal tolerates a missing key, and the match is case-sensitive: "tablet" picks the
        // tablet path, while "Tablet" or an absent key picks the default path.
        String tablet = parameters.getString("classify");
        String url;
        if ("tablet".equals(tablet)) {
            url = getClassifyTabletPath();
        } else {
            url = getClassifyDefaultPath();
        }
        if (event != null) {
            requestAsync(url, parameters, event);
            return "";
        }

        HttpResponse response = requestSync(url, parameters);
        // checkResponse runs before the null check, so it is handed the response even when that
        // response is null.
        checkResponse(response);
        if (response != null) {
            return response.getBodyByteString();
        }
        return null;
    }

    /**
     * The path is a fixed literal instead of a subclass getter, so every subclass hits the same
     * swap endpoint.
     */
    public String swapMachine(Bundle parameters, StreamSdkCallback event) {
        if (event != null) {
            requestAsync("/clientapi/v1/swap/swapMachine", parameters,
                    event);
            return "";
        }

        HttpResponse response = requestSync("/clientapi/v1/swap/swapMachine", parameters);
        checkResponse(response);
        if (response != null) {
            return response.getBodyByteString();
        }
        return null;
    }

    public String queryAppDevices(Bundle parameters, StreamSdkCallback event) {
        // Only selected values are copied into a new Bundle, under renamed keys: clientGroupCode
        // becomes appGroupCode and userDeviceId becomes deviceId. Any other key in parameters is
        // not sent.
        final Bundle bundle = new Bundle();
        bundle.putString("appGroupCode",
                parameters.getString("clientGroupCode"));
        // The member id comes from the shared request returned by PlayerRequestFactory, not from
        // the caller's parameters.
        bundle.putString("fkMemberId", PlayerRequestFactory.getRequest().getMemId());
        // The page size is fixed at "100" and sent as a string, and only this one page is
        // requested.
        bundle.putString("pageSize", "100");
        bundle.putString("deviceId", parameters.getString("userDeviceId"));
        if (event != null) {
            requestAsync(getAppDevicesPath(), bundle, event);
            return "";
        }

        HttpResponse response = requestSync(getAppDevicesPath(), bundle);
        checkResponse(response);
        if (response != null) {
            return response.getBodyByteString();
        }
        return null;
    }

    public String queryGroupList(Bundle parameters, StreamSdkCallback event) {
        if (event != null) {
            requestAsync(getGroupListPath(), parameters, event);
            return "";
        }

        HttpResponse response = requestSync(getGroupListPath(), parameters);
        checkResponse(response);
        if (response != null) {
            return response.getBodyByteString();
        }
        return null;
    }

    public String queryDeviceStatus(Bundle parameters, StreamSdkCallback event) {
        if (event != null) {
            requestAsync(getDeviceStatusPath(), parameters, event);
            return "";
        }

        HttpResponse response = requestSync(getDeviceStatusPath(), parameters);
        checkResponse(response);
        if (response != null) {
            return response.getBodyByteString();
        }
        return null;
    }

    public String queryDeviceInfo(Bundle parameters, StreamSdkCallback event) {
        if (event != null) {
            requestAsync(getDeviceInfoPath(), parameters, event);
            return "";
        }

        HttpResponse response = requestSync(getDeviceInfoPath(), parameters);
        checkResponse(response);
        if (response != null) {
            return response.getBodyByteString();
        }
        return null;
    }

    public String queryDeviceConfig(Bundle parameters, StreamSdkCallback event) {
        if (event != null) {
            requestAsync(getDeviceConfigPath(), parameters, event);
            return "";
        }

        HttpResponse response = requestSync(getDeviceConfigPath(), parameters);
        checkResponse(response);
        if (response != null) {
            return response.getBodyByteString();
        }
        return null;
    }

    /**
     * Reports the device model and the codec in use for the given device and room session.
     */
    public boolean recordCodec(Bundle parameters) {
        // Always blocks, since there is no callback parameter. The device model from Build.MODEL
        // is sent as "category".
        final Bundle bundle = new Bundle();
        bundle.putString("category", Build.MODEL);
        // The codec value is read from the adapter's config, logged, and sent as its decimal
        // string, so a codec of 1 is sent as "1".
        final int codec = StreamSdkAdapter.getInstance()
                .getConfig(2).codec;
        Log.info(StreamSdkBaseRequest.TAG, "codec is " + codec);
        bundle.putString("coding", String.valueOf(codec));
        bundle.putString("userDeviceId", parameters.getString("userDeviceId"));
        bundle.putString("roomSession", parameters.getString("roomSession"));
        // The recording endpoint is a fixed literal path and does not depend on the subclass.
        final HttpResponse response = requestSync("/clientapi/cp/v1/user/device/record/category/coding", bundle);
        if (response != null) {
            // The outcome comes from isSuccess on the body text. Only on success is a trace event
            // sent, with code 200L and the codec in its message. A null response or a failed check
            // returns false.
            final boolean result = isSuccess(response.getBodyByteString());
            if (result) {
                Log.info(StreamSdkBaseRequest.TAG, "record new codec success");
                TraceReporter.getInstance().trace(parameters, "recordNewCodec", 200L, "success to record codec " + codec);
            }
            return result;
        }
        return false;
    }

    /**
     * parameters only gates the call and its contents are never read. With null parameters the
     * method returns "" without making a request; otherwise it returns whatever fetch returns for
     * the built device path.
     */
    public String requestDevice(String deviceId, String cloudType, Bundle parameters) {
        if (parameters != null) {
            return fetch(buildDevicePath(deviceId, cloudType));
        }
        return "";
    }

    public String queryDeviceSettings(Bundle parameters, StreamSdkCallback event) {
        if (event != null) {
            requestAsync(getDeviceSettingsPath(), parameters, event);
            return "";
        }

        HttpResponse response = requestSync(getDeviceSettingsPath(), parameters);
        checkResponse(response);
        if (response != null) {
            return response.getBodyByteString();
        }
        return null;
    }

    public String queryPhoneDevice(Bundle parameters, StreamSdkCallback event) {
        final Bundle bundle = new Bundle();
        // The string "userPhoneId" is parsed into a long stored under "userDeviceId", so "42"
        // becomes 42L. Long.valueOf throws NumberFormatException when the value is missing or not
        // numeric, before any request is made.
        bundle.putLong("userDeviceId", Long.valueOf(parameters.getString("userPhoneId")));
        final String url = getPhoneDevicePath(parameters.getString("cloud_type"));
        if (event != null) {
            requestAsync(url, bundle, event);
            return "";
        }
        // This synchronous branch returns the body without calling checkResponse.
        final HttpResponse response = requestSync(url, bundle);
        if (response != null) {
            return response.getBodyByteString();
        }
        return null;
    }

    public String queryPlatformInfo(Bundle parameters, StreamSdkCallback event) {
        if (event != null) {
            requestAsync(getPlatformInfoPath(), parameters, event);
            return "";
        }

        HttpResponse response = requestSync(getPlatformInfoPath(), parameters);
        checkResponse(response);
        if (response != null) {
            return response.getBodyByteString();
        }
        return null;
    }

    public String queryNetworkInfo(Bundle parameters, StreamSdkCallback event) {
        if (event != null) {
            requestAsync(getNetworkInfoPath(), parameters, event);
            return "";
        }

        HttpResponse response = requestSync(getNetworkInfoPath(), parameters);
        checkResponse(response);
        if (response != null) {
            return response.getBodyByteString();
        }
        return null;
    }

    public String queryAuthInfo(Bundle parameters, StreamSdkCallback event) {
        if (event != null) {
            requestAsync(getAuthInfoPath(), parameters, event);
            return "";
        }

        HttpResponse response = requestSync(getAuthInfoPath(), parameters);
        checkResponse(response);
        if (response != null) {
            return response.getBodyByteString();
        }
        return null;
    }

    public String queryPlayInfo(Bundle parameters, StreamSdkCallback event) {
        if (event != null) {
            requestAsync(getPlayInfoPath(), parameters, event);
            return "";
        }

        HttpResponse response = requestSync(getPlayInfoPath(), parameters);
        checkResponse(response);
        if (response != null) {
            return response.getBodyByteString();
        }
        return null;
    }

    public String queryServeType(Bundle parameters, StreamSdkCallback event) {
        // The request body is built almost entirely from fixed values. Only pkgName, deviceId and
        // cloud_type are read from the caller's parameters.
        final Bundle bundle = new Bundle();
        bundle.putString("clientDeviceType", "ANDROID");
        // The serve type depends on the request manager's global mode: RTSA when isRtsa() is true,
        // otherwise BOX_STREAM.
        if (StreamSdkRequestManager.isRtsa()) {
            bundle.putString("cloudDeviceServeType", "RTSA");
        } else {
            bundle.putString("cloudDeviceServeType", "BOX_STREAM");
        }
        bundle.putString("cloudDeviceType", "ANDROID");
        bundle.putString("h5ClientDeviceType", "ANDROID");
        bundle.putString("packName", parameters.getString("pkgName"));
        // The tenant id comes from HttpConfig and not from the caller's parameters.
        bundle.putString("tenantId", HttpConfig.getTenantId());
        bundle.putString("deviceId", parameters.getString("deviceId"));
        // When cloud_type is absent, authFeature falls back to "cloudphone".
        bundle.putString("authFeature", parameters.getString("cloud_type", "cloudphone"));
        // The running device type is worked out by ScreenUtil from the application context, and
        // its name is sent.
        bundle.putString("runningDeviceType", ScreenUtil.getDeviceType(AppInfo.getContext()).getName());
        if (event != null) {
            requestAsync(getServeTypePath(), bundle, event);
            return "";
        }

        HttpResponse response = requestSync(getServeTypePath(), bundle);
        if (response != null) {
            return response.getBodyByteString();
        }
        return null;
    }

    public String uploadScreenshot(Bundle parameters, StreamSdkCallback event) {
        // Caller values are copied with defaults where a key is absent: compress true,
        // compressRatio 0.34, quality 100, and an interval of 60. A caller that sets only
        // screenshotInterval=30 sends screenshotFrequency=30 with the other defaults.
        final Bundle bundle = new Bundle();
        bundle.putBoolean("compress", parameters.getBoolean("compress", true));
        bundle.putDouble("compressRatio", parameters.getDouble("compressRatio", 0.34d));
        bundle.putString("extraReportUrl", parameters.getString("extraReportUrl"));
        bundle.putString("headers", parameters.getString("headers"));
        bundle.putString("method", parameters.getString("method"));
        bundle.putInt("quality", parameters.getInt("quality", 100));
        bundle.putInt("screenshotFrequency", parameters.getInt("screenshotInterval", 60));
        // cycleTimes is copied only when present, because getInt would otherwise return 0 and send
        // an explicit zero instead of leaving the key out.
        if (parameters.containsKey("cycleTimes")) {
            bundle.putInt("cycleTimes", parameters.getInt("cycleTimes"));
        }
        // The caller's screenshot_callback_url is sent under the key tempSignedUploadUrl.
        bundle.putString("tempSignedUploadUrl", parameters.getString("screenshot_callback_url"));
        // Always sends a one-element array. If userDeviceId is missing, that single element is
        // null rather than the array being empty.
        bundle.putStringArray("userDeviceIds", new String[]{parameters.getString("userDeviceId")});
        if (event != null) {
            requestAsync(getScreenshotPath(), bundle, event);
            return "";
        }

        HttpResponse response = requestSync(getScreenshotPath(), bundle);
        if (response != null) {
            return response.getBodyByteString();
        }
        return null;
    }

    public String queryFileInfo(Bundle parameters, StreamSdkCallback event) {
        if (event != null) {
            requestAsync(getFileInfoPath(), parameters, event);
            return "";
        }

        HttpResponse response = requestSync(getFileInfoPath(), parameters);
        checkResponse(response);
        if (response != null) {
            return response.getBodyByteString();
        }
        return null;
    }

    /**
     * Neither queryStatus nor queryStatusInfo calls checkResponse on the synchronous branch.
     */
    public String queryStatus(Bundle parameters, StreamSdkCallback event) {
        if (event != null) {
            requestAsync(getStatusPath(), parameters, event);
            return "";
        }

        HttpResponse response = requestSync(getStatusPath(), parameters);
        if (response != null) {
            return response.getBodyByteString();
        }
        return null;
    }

    /**
     * Same shape as queryStatus, and it forwards the caller's Bundle unchanged to the status-info
     * path.
     */
    public String queryStatusInfo(Bundle parameters, StreamSdkCallback event) {
        if (event != null) {
            requestAsync(getStatusInfoPath(), parameters, event);
            return "";
        }

        HttpResponse response = requestSync(getStatusInfoPath(), parameters);
        if (response != null) {
            return response.getBodyByteString();
        }
        return null;
    }
}
