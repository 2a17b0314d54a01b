/*
 * Carries out operations on cloud Android instances through three paths. Most methods only pass an
 * action name to batchRequest, which groups the given instance IDs by operator address and runs
 * one BatchTaskRequest per address on the plugin's shared request queue, with one
 * BatchTaskResponse shared by all of them. File transfers and screenshots are single Volley
 * requests, or plain URLs, built from the instance's entry in TcrSdkContext.accessMap, so that
 * entry must exist before these calls or they fail, return null or skip the ID. Control messages
 * are JSON strings sent on the current session's signal channel, and only while its data channel
 * is ready.
 */
package com.tencent.tcr.sdk.plugin.impl;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;
import com.google.gson.JsonObject;
import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.AndroidInstance;
import com.tencent.tcr.sdk.api.AsyncCallback;
import com.tencent.tcr.sdk.api.data.BatchTaskResponse;
import com.tencent.tcr.sdk.api.data.InstanceAccessInfo;
import com.tencent.tcr.sdk.hide.TcrSdkContext;
import com.tencent.tcr.sdk.plugin.network.BaseRequest;
import com.tencent.tcr.sdk.plugin.network.BatchTaskRequest;
import com.tencent.tcr.sdk.plugin.network.DownloadRequest;
import com.tencent.tcr.sdk.plugin.network.UploadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AndroidInstanceImpl implements AndroidInstance {

    /**
     * Like the other methods here that take a map and a callback, this only names the server
     * action; the map keys are instance IDs and each value is that instance's parameters, which
     * batchRequest groups and sends.
     */
    @Override
    public void addAppInstallBlackList(Map<String, JsonObject> instancesParams,
                                       AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("AddAppInstallBlackList", instancesParams, callback);
    }

    @Override
    public void addKeepAliveList(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("AddKeepAliveList", instancesParams, callback);
    }

    @Override
    public void blow(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("Blow", instancesParams, callback);
    }

    @Override
    public void clearAppData(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("ClearAppData", instancesParams, callback);
    }

    @Override
    public void clearAppInstallBlackList(Map<String, JsonObject> instancesParams,
                                         AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("ClearAppInstallBlackList", instancesParams, callback);
    }

    @Override
    public void clearKeepAliveList(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("ClearKeepAliveList", instancesParams, callback);
    }

    @Override
    public void describeAppInstallBlackList(Map<String, JsonObject> instancesParams,
                                            AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("DescribeAppInstallBlackList", instancesParams, callback);
    }

    @Override
    public void describeCameraMediaPlayStatus(Map<String, JsonObject> instancesParams,
                                              AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("DescribeCameraMediaPlayStatus", instancesParams, callback);
    }

    @Override
    public void describeInstanceProperties(Map<String, JsonObject> instancesParams,
                                           AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("DescribeInstanceProperties", instancesParams, callback);
    }

    @Override
    public void describeKeepAliveList(Map<String, JsonObject> instancesParams,
                                      AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("DescribeKeepAliveList", instancesParams, callback);
    }

    @Override
    public void describeKeepFrontAppStatus(Map<String, JsonObject> instancesParams,
                                           AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("DescribeKeepFrontAppStatus", instancesParams, callback);
    }

    @Override
    public void disableApp(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("DisableApp", instancesParams, callback);
    }

    @Override
    public void displayCameraImage(Map<String, JsonObject> instancesParams,
                                   AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("DisplayCameraImage", instancesParams, callback);
    }

    @Override
    public void downloadFile(Map<String, Object> params, File localFile, AsyncCallback<String> callback) {
        // Both keys must hold strings: the casts throw ClassCastException for any other type,
        // while a missing key gives null and fails with code 100011 before anything is sent.
        String instanceId = (String) params.get("instance_id");
        String path = (String) params.get("path");
        if (instanceId == null || path == null) {
            callback.onFailure(100011, "缺少必要参数: instance_id 或 path");
            return;
        }
        // The access info gives the operator endpoint and token for this instance; without it the
        // request cannot be addressed, so the call fails with the same code 100011.
        InstanceAccessInfo accessInfo = TcrSdkContext.accessMap.get(instanceId);
        if (accessInfo == null) {
            callback.onFailure(100011, "缺少必要参数: accessInfo");
            return;
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("instance_id", instanceId);
        payload.addProperty("path", path);
        // Only instance_id and path go into the JSON payload, and any other entries of params are
        // ignored; the DownloadRequest is handed the target file and the caller's callback.
        Request downloadRequest = new DownloadRequest(payload, localFile, accessInfo,
                callback);
        // With Volley's DefaultRetryPolicy this means a 10 000 ms first timeout and one retry
        // whose timeout grows by the factor 2.0, from 10 000 to 30 000 ms, so a stalled transfer
        // gives up after about 40 seconds.
        downloadRequest.setRetryPolicy(
                new com.android.volley.DefaultRetryPolicy(10 * 1000, 1, 2.0f));
        // The request is only queued here; the result arrives later through the callback, and the
        // log line below does not wait for it.
        TcrSdkPlugin.getInstance().getRequestQueue().add(downloadRequest);
        LogUtils.i("AndroidInstanceImpl", "download() params: " + params +
                " localFile: " + localFile.getAbsolutePath());
    }

    @Override
    public void enableApp(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("EnableApp", instancesParams, callback);
    }

    /**
     * Builds a direct download URL without sending anything: OperatorAddress plus /CAIDownload,
     * with instance_id, path and token appended as query parameters that Uri.Builder
     * percent-encodes. It returns null when the instance has no access info or an empty
     * OperatorAddress, so callers must check for null.
     */
    @Override
    public String getInstanceDownloadAddress(String instanceId, String path) {
        InstanceAccessInfo accessInfo = TcrSdkContext.accessMap.get(instanceId);
        if (accessInfo == null || TextUtils.isEmpty(accessInfo.OperatorAddress)) {
            LogUtils.e("AndroidInstanceImpl", "getInstanceDownloadAddress() no OperatorAddress");
            return null;
        }
        Uri.Builder builder = Uri.parse(accessInfo.OperatorAddress + "/CAIDownload").buildUpon();
        builder.appendQueryParameter("instance_id", instanceId);
        builder.appendQueryParameter("path", path);
        builder.appendQueryParameter("token", accessInfo.Token);
        return builder.build().toString();
    }

    /**
     * Same construction as getInstanceDownloadAddress but against /CAIDownloadLogcat, with
     * recent_day in place of path; recentDay is written as its decimal text, so 3 becomes
     * recent_day=3, and it is not range-checked here.
     */
    @Override
    public String getInstanceDownloadLogcatAddress(String instanceId, int recentDay) {
        InstanceAccessInfo accessInfo = TcrSdkContext.accessMap.get(instanceId);
        if (accessInfo == null || TextUtils.isEmpty(accessInfo.OperatorAddress)) {
            LogUtils.e("AndroidInstanceImpl", "getInstanceDownloadAddress() no OperatorAddress");
            return null;
        }
        Uri.Builder builder =
                Uri.parse(accessInfo.OperatorAddress + "/CAIDownloadLogcat").buildUpon();
        builder.appendQueryParameter("instance_id", instanceId);
        builder.appendQueryParameter("recent_day", String.valueOf(recentDay));
        builder.appendQueryParameter("token", accessInfo.Token);
        return builder.build().toString();
    }

    /**
     * Fetches a screenshot by building its URL with getInstanceImageAddress and loading it with a
     * Volley ImageRequest; a null or empty URL fails at once with code 100015 and sends no
     * request.
     */
    @Override
    public void getInstanceImage(Map<String, Object> params, AsyncCallback<Bitmap> callback) {
        String url = getInstanceImageAddress(params);
        if (TextUtils.isEmpty(url)) {
            callback.onFailure(100015, "获取实例URL失败");
            return;
        }
        // A maximum width and height of 0 make Volley decode the image at full size, and RGB_565
        // stores two bytes per pixel with no alpha; the decoded bitmap goes straight to onSuccess
        // and errors go through BaseRequest.handleErrorResponse.
        Request<Bitmap> request = new ImageRequest(url, callback::onSuccess, 0, 0, null,
                Bitmap.Config.RGB_565, (error) -> {
            BaseRequest.handleErrorResponse(
                    error, callback, "AndroidInstanceImpl");
        });
        TcrSdkPlugin.getInstance().getRequestQueue().add(request);
        LogUtils.i("AndroidInstanceImpl", "getInstanceImage() instanceId: " + params.get("instance_id"));
    }

    /**
     * Builds the screenshot URL from OperatorAddress plus /CAIScreenshot with the instance ID, the
     * token and four caller values; returns null if the access info or its OperatorAddress is
     * missing.
     */
    @Override
    public String getInstanceImageAddress(Map<String, Object> params) {
        String instanceId = (String) params.get("instance_id");
        InstanceAccessInfo accessInfo = TcrSdkContext.accessMap.get(instanceId);
        if (accessInfo == null || TextUtils.isEmpty(accessInfo.OperatorAddress)) {
            LogUtils.e("AndroidInstanceImpl", "getInstanceImageAddress() url null. instanceId=" +
                    instanceId);
            return null;
        }
        Uri.Builder builder = Uri.parse(accessInfo.OperatorAddress + "/CAIScreenshot").buildUpon();
        builder.appendQueryParameter("instance_id", instanceId);
        // String.valueOf turns a missing map entry into the text null, so screenshot_quality,
        // screenshot_width, screenshot_height and timestamp always appear in the query whether or
        // not the caller set them; an Integer 80 becomes screenshot_quality=80.
        builder.appendQueryParameter("screenshot_quality",
                String.valueOf(params.get("screenshot_quality")));
        builder.appendQueryParameter("screenshot_width",
                String.valueOf(params.get("screenshot_width")));
        builder.appendQueryParameter("screenshot_height",
                String.valueOf(params.get("screenshot_height")));
        builder.appendQueryParameter("token", accessInfo.Token);
        builder.appendQueryParameter("timestamp", String.valueOf(params.get("timestamp")));
        return builder.build().toString();
    }

    @Override
    public void getNavVisibleStatus(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("GetNavVisibleStatus", instancesParams, callback);
    }

    @Override
    public void getSystemMusicVolume(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("GetSystemMusicVolume", instancesParams, callback);
    }

    /**
     * Asks over the signal channel for instanceId to become master; it returns false without
     * sending when there is no session or its data channel is not ready, and true as soon as the
     * message is passed to sendMessage, which does not mean the remote side accepted it.
     */
    @Override
    public boolean setMaster(String instanceId) {
        TcrSessionImpl tcrSession = TcrSdkPlugin.getInstance().getTcrSession();
        if (tcrSession == null || !tcrSession.isDataChannelReady()) {
            LogUtils.e("AndroidInstanceImpl", "setMaster() mTcrSessionImpl is null or !ChannelOpen");
            return false;
        }
        JSONObject json;
        try {
            json = new JSONObject();
            // The message shape is type set_master, user set to the instance ID, and data.status
            // set to on.
            json.put("type", "set_master");
            json.put("user", instanceId);
            JSONObject dataJson = new JSONObject();
            dataJson.put("status", "on");
            json.put("data", dataJson);
        } catch (JSONException e) {
            LogUtils.e("AndroidInstanceImpl", "setMaster() JSONException: " + e.getMessage());
            return false;
        }
        tcrSession.signalChannel.sendMessage("cloud_device", json.toString());
        LogUtils.i("AndroidInstanceImpl", "setMaster(). instanceId: " + instanceId);
        return true;
    }

    /**
     * Sends a join message for group control listing the InstancesInfo of each given instance;
     * nothing is returned, so failures show only in the log.
     */
    @Override
    public void joinGroupControl(List<String> instanceIds) {
        TcrSessionImpl tcrSession = TcrSdkPlugin.getInstance().getTcrSession();
        if (tcrSession == null || !tcrSession.isDataChannelReady()) {
            LogUtils.e("AndroidInstanceImpl", "joinGroupControl() mTcrSessionImpl is null or !ChannelOpen");
            return;
        }
        JSONObject json;
        try {
            JSONArray instancesInfo = new JSONArray();
            // IDs without access info are logged and skipped, and IDs whose InstancesInfo is null
            // add nothing, so an empty or all-unknown list still sends a join with an empty
            // instances_info array.
            for (String instanceId : instanceIds) {
                InstanceAccessInfo info = TcrSdkContext.accessMap.get(instanceId);
                if (info == null) {
                    LogUtils.e("AndroidInstanceImpl",
                            "joinGroupControl() accessInfo==null for instanceId=" +
                                    instanceId);
                    continue;
                }
                if (info.InstancesInfo != null) {
                    // InstancesInfo is re-parsed from its JSON text so it can be nested in the
                    // org.json message; text that is not a JSON object throws JSONException and
                    // aborts the whole message.
                    JSONObject instanceInfoJson = new JSONObject(info.InstancesInfo.toString());
                    instancesInfo.put(instanceInfoJson);
                }
            }
            JSONObject dataJson = new JSONObject();
            // The group is identified by the SDK-wide access token rather than by any instance ID.
            dataJson.put("group_control_id", TcrSdkContext.accessToken);
            dataJson.put("instances_info", instancesInfo);
            json = new JSONObject();
            json.put("type", "join");
            json.put("data", dataJson);
        } catch (JSONException e) {
            LogUtils.e("AndroidInstanceImpl", "joinGroupControl() JSONException: " + e.getMessage());
            return;
        }
        tcrSession.signalChannel.sendMessage("cloud_device", json.toString());
        LogUtils.i("AndroidInstanceImpl", "joinGroupControl(). instanceIds: " + instanceIds);
    }

    /**
     * Sends the IDs to sync as data.user_list under type set_sync_list, then records the same IDs
     * as pending; false means nothing was sent and the pending list was left as it was.
     */
    @Override
    public boolean setSyncList(List<String> instanceIds) {
        TcrSessionImpl tcrSession = TcrSdkPlugin.getInstance().getTcrSession();
        if (tcrSession == null || !tcrSession.isDataChannelReady()) {
            LogUtils.e("AndroidInstanceImpl", "setSyncList() mTcrSessionImpl is null or !ChannelOpen");
            return false;
        }
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("type", "set_sync_list");
            JSONObject dataJson = new JSONObject();

            JSONArray ids = new JSONArray();
            for (String instanceId : instanceIds) {
                ids.put(instanceId);
            }
            dataJson.put("user_list", ids);
            json.put("data", dataJson);
        } catch (JSONException e) {
            LogUtils.e("AndroidInstanceImpl", "setSyncList() JSONException: " + e.getMessage());
            return false;
        }
        tcrSession.signalChannel.sendMessage("cloud_device", json.toString());
        LogUtils.i("AndroidInstanceImpl", "setSyncList. instanceIds: " + String.join(", ", instanceIds));
        // The pending list is replaced, not merged, and only after the send; locking on the list
        // itself keeps clear and addAll as one step for any other code that locks the same list.
        // An empty instanceIds sends an empty user_list and empties the pending list.
        synchronized (TcrSdkContext.pendingList) {
            TcrSdkContext.pendingList.clear();
            TcrSdkContext.pendingList.addAll(instanceIds);
            return true;
        }
    }

    /**
     * Sends a streaming_request for one instance with data.status set to command and data.level
     * fixed to normal; returns false if the session or data channel is not ready or the JSON
     * cannot be built.
     */
    @Override
    public boolean requestStream(String instanceId, String command, String definition) {
        TcrSessionImpl tcrSession = TcrSdkPlugin.getInstance().getTcrSession();
        if (tcrSession == null || !tcrSession.isDataChannelReady()) {
            LogUtils.e("AndroidInstanceImpl", "StreamingRequest() mTcrSessionImpl is null or !ChannelOpen");
            return false;
        }
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("type", "streaming_request");
            json.put("user", instanceId);
            JSONObject dataJson = new JSONObject();
            dataJson.put("status", command);
            dataJson.put("level", "normal");
            json.put("data", dataJson);
        } catch (JSONException e) {
            LogUtils.e("AndroidInstanceImpl", "StreamingRequest() JSONException: " + e.getMessage());
            return false;
        }
        tcrSession.signalChannel.sendMessage("cloud_device", json.toString());
        LogUtils.i("AndroidInstanceImpl", "requestStream(). instanceId: " + instanceId);
        return true;
    }

    @Override
    public void moveAppBackground(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("MoveAppBackground", instancesParams, callback);
    }

    @Override
    public void mediaSearch(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("MediaSearch", instancesParams, callback);
    }

    @Override
    public void modifyInstanceProperties(Map<String, JsonObject> instancesParams,
                                         AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("ModifyInstanceProperties", instancesParams, callback);
    }

    @Override
    public void modifyKeepFrontAppStatus(Map<String, JsonObject> instancesParams,
                                         AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("ModifyKeepFrontAppStatus", instancesParams, callback);
    }

    @Override
    public void mute(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("Mute", instancesParams, callback);
    }

    @Override
    public void listAllApps(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("ListAllApps", instancesParams, callback);
    }

    @Override
    public void listUserApps(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("ListUserApps", instancesParams, callback);
    }

    @Override
    public void paste(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("Paste", instancesParams, callback);
    }

    @Override
    public void reboot(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("Reboot", instancesParams, callback);
    }

    @Override
    public void removeAppInstallBlackList(Map<String, JsonObject> instancesParams,
                                          AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("RemoveAppInstallBlackList", instancesParams, callback);
    }

    @Override
    public void removeKeepAliveList(Map<String, JsonObject> instancesParams,
                                    AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("RemoveKeepAliveList", instancesParams, callback);
    }

    @Override
    public void sendClipboard(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("SendClipboard", instancesParams, callback);
    }

    @Override
    public void sendTransMessage(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("SendTransMessage", instancesParams, callback);
    }

    @Override
    public void setAppInstallBlackList(Map<String, JsonObject> instancesParams,
                                       AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("SetAppInstallBlackList", instancesParams, callback);
    }

    @Override
    public void setKeepAliveList(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("SetKeepAliveList", instancesParams, callback);
    }

    /**
     * The public name differs from the action sent: setLocation maps to ModifyGPS, as
     * setResolution and setSensor below map to ModifyResolution and ModifySensor.
     */
    @Override
    public void setLocation(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("ModifyGPS", instancesParams, callback);
    }

    @Override
    public void setResolution(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("ModifyResolution", instancesParams, callback);
    }

    @Override
    public void setSensor(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("ModifySensor", instancesParams, callback);
    }

    @Override
    public void shake(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("Shake", instancesParams, callback);
    }

    @Override
    public void startApp(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("StartApp", instancesParams, callback);
    }

    @Override
    public void startCameraMediaPlay(Map<String, JsonObject> instancesParams,
                                     AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("StartCameraMediaPlay", instancesParams, callback);
    }

    @Override
    public void stopApp(Map<String, JsonObject> instancesParams, AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("StopApp", instancesParams, callback);
    }

    @Override
    public void stopCameraMediaPlay(Map<String, JsonObject> instancesParams,
                                    AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("StopCameraMediaPlay", instancesParams, callback);
    }

    /**
     * Switches input between local and cloud by toggling cloud input on the session: local
     * disables it, cloud enables it, and any other value, null included, changes nothing. Only a
     * missing session is checked; the data channel need not be ready.
     */
    @Override
    public void switchIME(String ime) {
        TcrSessionImpl tcrSession = TcrSdkPlugin.getInstance().getTcrSession();
        if (tcrSession == null) {
            LogUtils.e("AndroidInstanceImpl", "switchIME() mTcrSessionImpl is null");
            return;
        }
        if ("local".equals(ime)) {
            tcrSession.setDisableCloudInput(true);
        } else if ("cloud".equals(ime)) {
            tcrSession.setDisableCloudInput(false);
        }
    }

    /**
     * Sends msg for the app packageName as a trans_message over the signal channel; the same
     * readiness and JSON checks as setMaster decide the boolean result.
     */
    @Override
    public boolean transMessage(String packageName, String msg) {
        TcrSessionImpl tcrSession = TcrSdkPlugin.getInstance().getTcrSession();
        if (tcrSession == null || !tcrSession.isDataChannelReady()) {
            LogUtils.e("AndroidInstanceImpl", "transMessage() !Session or !ChannelOpen");
            return false;
        }
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("type", "trans_message");
            JSONObject dataJson = new JSONObject();
            dataJson.put("package_name", packageName);
            dataJson.put("msg", msg);
            json.put("data", dataJson);
        } catch (JSONException e) {
            LogUtils.e("AndroidInstanceImpl", "transMessage() JSONException: " + e.getMessage());
            return false;
        }
        tcrSession.signalChannel.sendMessage("cloud_device", json.toString());
        LogUtils.i("AndroidInstanceImpl",
                "transMessage(). packageName: " + packageName + ", msg: " + msg);
        return true;
    }

    @Override
    public void unInstallByPackageName(Map<String, JsonObject> instancesParams,
                                       AsyncCallback<BatchTaskResponse> callback) {
        batchRequest("UnInstallByPackageName", instancesParams, callback);
    }

    /**
     * Uploads the given items to one instance through an UploadRequest whose last flag is false;
     * uploadMedia below is the same except that it passes true. Missing access info fails with
     * 100011, and the retry policy matches downloadFile: 10 s, then one retry at 30 s.
     */
    @Override
    public void uploadFile(String instanceId, UploadFileItem[] files, AsyncCallback<String> callback) {
        InstanceAccessInfo accessInfo = TcrSdkContext.accessMap.get(instanceId);
        if (accessInfo == null) {
            callback.onFailure(100011, "缺少必要参数: accessInfo");
            return;
        }
        Request uploadRequest = new UploadRequest(instanceId, files, accessInfo,
                callback, false);
        uploadRequest.setRetryPolicy(
                new com.android.volley.DefaultRetryPolicy(10 * 1000, 1, 2.0f));
        TcrSdkPlugin.getInstance().getRequestQueue().add(uploadRequest);
        LogUtils.i("AndroidInstanceImpl", "uploadFile() instanceId: " + instanceId +
                " files: " + Arrays.toString(files));
    }

    @Override
    public void uploadMedia(String instanceId, UploadFileItem[] files, AsyncCallback<String> callback) {
        InstanceAccessInfo accessInfo = TcrSdkContext.accessMap.get(instanceId);
        if (accessInfo == null) {
            callback.onFailure(100011, "缺少必要参数: accessInfo");
            return;
        }
        Request uploadRequest = new UploadRequest(instanceId, files, accessInfo,
                callback, true);
        uploadRequest.setRetryPolicy(
                new com.android.volley.DefaultRetryPolicy(10 * 1000, 1, 2.0f));
        TcrSdkPlugin.getInstance().getRequestQueue().add(uploadRequest);
        LogUtils.i("AndroidInstanceImpl", "uploadMedia() instanceId: " + instanceId +
                " files: " + Arrays.toString(files));
    }

    /**
     * Sends one server action to many instances and gathers the outcome in a single
     * BatchTaskResponse. Instances are grouped by OperatorAddress so each address gets one
     * BatchTaskRequest carrying only its own instances' parameters: IDs A and B on address X and C
     * on address Y give two requests, {A, B} to X and {C} to Y. Every group's BatchCallback shares
     * the response, the counter and the request list. If no ID has access info, no request is made
     * and the callback receives failure 100015 with the action name as message.
     */
    public static void batchRequest(String functionName, Map<String, JsonObject> instancesParams,
                                     AsyncCallback<BatchTaskResponse> callback) {
        // 按照 OperatorAddress 进行分组，可以对多台实例执行请求
        HashMap<String, List<String>> addressMap = new HashMap<>();
        // IDs without access info are dropped here with a log entry, and this method puts nothing
        // for them into SuccResult or FailResult.
        for (String inputInstanceId : instancesParams.keySet()) {
            InstanceAccessInfo accessInfo = TcrSdkContext.accessMap.get(inputInstanceId);
            if (accessInfo == null) {
                LogUtils.e("AndroidInstanceImpl", "no accessInfo: " + inputInstanceId);
                continue;
            }
            String address = accessInfo.OperatorAddress;
            if (!addressMap.containsKey(address)) {
                addressMap.put(address, new ArrayList<>());
            }
            addressMap.get(address).add(inputInstanceId);
        }
        // The counter and the response are created once and shared by the callback of every group;
        // the result maps are ConcurrentHashMap so they can be written from more than one thread.
        AtomicInteger atomicInteger = new AtomicInteger(0);
        final BatchTaskResponse response = new BatchTaskResponse();
        // Message starts as the action name, which is also the failure text used when nothing is
        // sent.
        response.Message = functionName;
        response.SuccResult = new ConcurrentHashMap<>();
        response.FailResult = new ConcurrentHashMap<>();
        ArrayList<BaseRequest<BatchTaskResponse>> batchTaskRequests = new ArrayList<>();
        for (String address : addressMap.keySet()) {
            List<String> instanceIds = addressMap.get(address);
            // Any ID of the group would do for this lookup, since all IDs in a group share one
            // OperatorAddress; the first one supplies the access info used for the whole group's
            // request.
            String instanceId = instanceIds.get(0);
            InstanceAccessInfo accessInfo = TcrSdkContext.accessMap.get(instanceId);
            if (accessInfo == null) {
                LogUtils.e("AndroidInstanceImpl", "no accessInfo: " + instanceId);
                continue;
            }
            // Only this group's IDs are copied, so each request carries just the parameters of the
            // instances behind its own address.
            HashMap<String, JsonObject> params = new HashMap<>();
            for (String id : instanceIds) {
                if (instancesParams.containsKey(id)) {
                    params.put(id, instancesParams.get(id));
                }
            }
            BatchCallback batchCallback = new BatchCallback(response, atomicInteger,
                    batchTaskRequests, callback, params);
            BaseRequest<BatchTaskResponse> request = new BatchTaskRequest(params,
                    functionName, accessInfo, batchCallback);
            // The request is added to the list before execute, so the list counts every request
            // actually sent, which the empty check below relies on.
            batchTaskRequests.add(request);
            request.execute(TcrSdkPlugin.getInstance().getRequestQueue());
        }
        // Empty means no input ID had access info, which includes an empty instancesParams; Code
        // is set to 100015 on the response and the callback, when not null, gets that same code.
        if (batchTaskRequests.isEmpty()) {
            response.Code = 100015;
            if (callback != null) {
                callback.onFailure(100015, response.Message);
            }
        }
    }

}
