/*
 * Declares the CPC client api that callers use, matching CpcBaseRequest's request methods. Every
 * method that takes an OperateCallBack follows one rule: with a callback the result arrives there
 * and the return is "", without one the body is returned. Methods with no callback parameter give
 * their result only as the return value, so the caller waits for it. Those returning boolean give
 * a yes/no result instead of the body. initApiConfig takes the debug flag the api config is built
 * with.
 */
package com.zallevan.client.request.cpc.clientapi;

import android.os.Bundle;

import com.zallevan.client.api.CloudShareApiType;
import com.sq.api.core.callbak.OperateCallBack;

/**
 * The CPC client api: with a callback a call runs async and returns "", else it returns the body.
 */
public interface ClientApi {
    boolean startStreaming(Bundle bundle);
    String openStreaming(Bundle bundle);
    String applyCloudApp(Bundle bundle);
    String downloadLangFile(String destFileName, String language, Bundle extras);
    String requestLocationAreas(Bundle params, OperateCallBack cb);
    String requestDeviceMapping(Bundle params, OperateCallBack cb);
    /**
     * Takes the same startCount, maxCount and onceWait as requestApplyPhone, but returns a body
     * where requestApplyPhone returns a boolean.
     */
    String requestApplyPhoneStatus(Bundle params, int startCount, int maxCount, long onceWait);
    String requestBlackWhiteList(Bundle params, OperateCallBack cb);
    String requestRootDevice(Bundle params, OperateCallBack cb);
    String requestLocationStatus(Bundle params, OperateCallBack cb);
    boolean requestStopStreaming(Bundle params);
    String requestCheckMaintenance(Bundle params, OperateCallBack cb);
    boolean requestCheckReady(Bundle params);
    String requestRefreshTabletDeviceId(Bundle params, OperateCallBack cb);
    String requestCancelLocation(Bundle params, OperateCallBack cb);
    String requestScreenshot(Bundle params, OperateCallBack cb);
    String requestOpenStreaming(Bundle params, OperateCallBack cb);
    String requestBatchCreateTask(Bundle params, OperateCallBack cb);
    String requestModifyLocation(Bundle params, OperateCallBack cb);
    String requestRestartDevice(Bundle params, OperateCallBack cb);
    String requestAppIntersect(Bundle params, OperateCallBack cb);
    String requestPhoneInfo(Bundle params, OperateCallBack cb);
    String requestDeviceTicket(Bundle params, OperateCallBack cb);
    String requestUploadLogTempUrl(Bundle params, OperateCallBack cb);
    String requestSwitchPhoneMode(Bundle params, OperateCallBack cb);
    String requestSwitchTabletMode(Bundle params, OperateCallBack cb);
    String requestMachineMode(Bundle params, OperateCallBack cb);
    String requestApplyInstance(Bundle params);
    boolean requestApplyPhone(Bundle params, int startCount, int maxCount, long onceWait);
    boolean checkPhoneStatus(Bundle params);
    String requestApplyCloudApp(Bundle params);
    String requestSocProfile(Bundle params, OperateCallBack cb);
    String requestApplyResult(Bundle params, OperateCallBack cb);
    String requestSaveLogRecord(Bundle params, OperateCallBack cb);
    String requestRenewalToken(Bundle params, OperateCallBack cb);
    /**
     * type selects which device-sharing call is made; the callback rule is the same as for the
     * other calls.
     */
    String requestShareApi(CloudShareApiType type, Bundle params, OperateCallBack cb);
    String openSharedStreaming(Bundle params, OperateCallBack cb);
    String checkSharedDeviceReady(Bundle params, OperateCallBack cb);
    String swapMachine(Bundle params, OperateCallBack cb);
    boolean recordCodec(Bundle params);
    void initApiConfig(boolean debug);
}
