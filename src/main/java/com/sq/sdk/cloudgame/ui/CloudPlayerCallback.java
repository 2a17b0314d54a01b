/*
 * Receives lifecycle and event callbacks from CloudAppClient for a streaming session shown in
 * CloudPlayerActivity. It turns them into activity state changes, UI actions and JSON messages for
 * the upper-layer listener held by the current StartConfig. Nearly every handler reads the
 * StartConfig fresh from the CloudSdk singleton and skips listener delivery when the config or its
 * listener is null. State is shared through the held activity's public fields, such as isLaunched,
 * screenOrientation, lastBackPressTime, tphdCtrlBar and gameCtrlBarMini. Ending events
 * (termination, failure, reboot, exit) finish the activity, release resources or stop
 * CloudPluginSdk, each in its own mix. Listener messages use 200 for success and 400 for failures.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.IPlayerTouchEventListener;
import com.zallevan.client.widget.BaseStartLoadingView;
import com.cylara.acsdk.widget.PermissionListener;
import com.sq.base.pub.CloudPhoneFileFetcher;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.Constants;
import com.sq.sdk.cloudgame.DialogUIConfig;
import com.sq.sdk.cloudgame.FloatUIConfig;
import com.sq.sdk.cloudgame.LaunchHelper;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.SpConst;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sq.sdk.cloudgame.pro.CloudPluginSdk;
import com.sq.sdk.cloudgame.ui.ctrl.ShareDialogListener;
import com.sq.sdk.cloudgame.ui.ctrl.AddAuthUserListener;
import com.sq.sdk.cloudgame.ui.ctrl.TphdControlBar;
import com.sq.sdk.cloudgame.ui.shortcut.ShortcutHelper;
import com.sq.sdk.cloudgame.widget.ControlWidget;
import com.sq.sdk.cloudgame.widget.OrientationDispatcher;

import java.util.Map;

import org.json.JSONObject;

/**
 * Every callback method runs against the single activity passed in at construction; none of the
 * handlers keep state of their own.
 */
public class CloudPlayerCallback implements CloudAppClient.Callback {

    /**
     * Final and set once, so one callback instance is bound to one activity for its whole life.
     */
    public final CloudPlayerActivity playerActivity;

    public CloudPlayerCallback(CloudPlayerActivity cloudPlayerActivity) {
        this.playerActivity = cloudPlayerActivity;
    }

    @Override
    public void onTerminated() {
        Log.d(this.playerActivity.tag, "cb onTerminated");
        CloudPluginSdk.getInstance().stop();
        // Screenshot polling is reconnected only when the config exists and has no screenshot URL,
        // using the config's token, interval and size.
        final StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig != null && TextUtils.isEmpty(startConfig.getScreenShotUrl())) {
            // In group control the running screenshot is stopped first, and the reconnect is
            // posted 300 ms later on the main looper, so the stop is issued before the reconnect
            // runs.
            if (this.playerActivity.isGroupControl) {
                CloudSdk.getInstance().stopScreenShot();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((CloudSdk) CloudSdk.getInstance()).connectScreenShotDevices(false, "", startConfig.getuToken(), startConfig.getScreenshotInterval(), startConfig.getScreenShotWH());
                    }
                }, 300);
            } else {
                ((CloudSdk) CloudSdk.getInstance()).connectScreenShotDevices(false, "", startConfig.getuToken(), startConfig.getScreenshotInterval(), startConfig.getScreenShotWH());
            }
        }
        Log.d(this.playerActivity.tag, "onTerminated ");
        // The listener is notified before resources are released and the launch flag is cleared,
        // and the activity finishes last.
        this.playerActivity.sendListenerMessage("onTerminal", 0, "", null);
        this.playerActivity.releaseAllResource();
        CloudPlayerActivity.setLaunched(this.playerActivity, false);
        this.playerActivity.finish();
    }

    @Override
    public void onInterrupted(int code, String message) {
        Log.i(this.playerActivity.tag, "onInterrupted  " + code + ", " + message);
        // Only finishes the activity; unlike onTerminated it neither stops the plugin, releases
        // resources nor notifies the listener.
        this.playerActivity.finish();
    }

    @Override
    public void onUserExit() {
        Log.d(this.playerActivity.tag, "cb onUserExit");
        // A user exit is acted on only while the session has not launched; once isLaunched is true
        // this callback does nothing beyond logging.
        if (!this.playerActivity.isLaunched) {
            CloudPlayerActivity.showMessage(this.playerActivity, "用户已主动退出!");
            this.playerActivity.finish();
        }
    }

    @Override
    public void onUserIdle() {
        Log.i(this.playerActivity.tag, " onUserIdle ");
        CloudPlayerActivity.onUserIdle(this.playerActivity);
    }

    @Override
    public void onFailure(int code, String message) {
        Log.d(this.playerActivity.tag, "onFailure code " + code + ", message " + message);
        // The launch flag is cleared and the plugin stopped before the activity-gone check, so
        // both happen even when the activity is already gone.
        CloudPlayerActivity.setLaunched(this.playerActivity, false);
        CloudPluginSdk.getInstance().stop();
        if (!this.playerActivity.isActivityGone()) {
            final StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
            // Code 5021002 with a config that enables auto token refresh skips error reporting and
            // goes to the restart call below; any other code, a null config, or refresh turned off
            // takes the error path.
            if (code != 5021002 || startConfig == null || !startConfig.isEnableAuoRefreshToken()) {
                // A nonzero code with an empty message gets the generic busy text; code 0 keeps
                // whatever message it came with.
                if (code != 0 && TextUtils.isEmpty(message)) {
                    message = HotFixHandler.getString(R.string.unisdk_dialog_service_busy);
                }
                // For code 5021009 a customized double-login text replaces the message, but only
                // when the dialog config, its alert texts and the resolved text are all present
                // and non-empty.
                if (code == 5021009) {
                    DialogUIConfig dialogUIConfig = this.playerActivity.dialogUIConfig;
                    if (dialogUIConfig != null) {
                        DialogUIConfig.AlertTextDefine alertTextDefine = dialogUIConfig.alertTextDefine;
                        if (alertTextDefine != null) {
                            String dialogCustomizeDefineText = DialogUtils.getDialogCustomizeDefineText(alertTextDefine.alert_double_login_tips);
                            if (!TextUtils.isEmpty(dialogCustomizeDefineText)) {
                                message = dialogCustomizeDefineText;
                            }
                        }
                    }
                }
                // The error task, listener message and resource release all see the same final
                // message; the return keeps the restart call from running after an error was
                // reported.
                this.playerActivity.runOnUiThread(new CloudPlayerActivity$LaunchListener$OnErrorTask(this, message, startConfig, code));
                this.playerActivity.sendListenerMessage("onFailureConnect", code, message, null);
                this.playerActivity.releaseAllResource();
                return;
            }
            Log.i(this.playerActivity.tag, " notify upLayer to update token and restart ");
            // Instead of reporting a failure, the device is restarted with the current config so
            // the upper layer can supply a fresh token.
            LaunchHelper.actionReStartDevice(this.playerActivity, startConfig, this.playerActivity);
        }
    }

    @Override
    public void onConnectedSuccess() {
        Log.d(this.playerActivity.tag, "onConnectedSuccess");
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig != null) {
            // Only cloud-phone sessions push each OS app config entry to the cloud app and then
            // launch the secondary package when one is set.
            if ("cloudphone".equals(this.playerActivity.cloudType)) {
                Map<String, String> osAppConfigs = startConfig.getOsAppConfigs();
                if (osAppConfigs != null && osAppConfigs.size() > 0) {
                    for (Map.Entry<String, String> entry : osAppConfigs.entrySet()) {
                        CloudAppClient.setGameConfigToCloudApp(entry.getKey(), entry.getValue());
                    }
                }
                if (!TextUtils.isEmpty(startConfig.getSecPkgName())) {
                    Log.d(this.playerActivity.tag, "for cloudphone and include secPkgName, will call startGame ");
                    CloudAppClient.startGame(startConfig.getSecPkgName(), "cloudphone");
                }
            }
            // Restarting on resolution change defaults to true when the config has no float UI
            // config; the activity gets the result in every case where a config exists.
            boolean restartOnResolutionChanged = true;
            FloatUIConfig floatUIConfig = startConfig.getFloatUIConfig();
            if (floatUIConfig != null) {
                restartOnResolutionChanged = floatUIConfig.enableRestartGameOnResolutionChanged;
                Log.d(this.playerActivity.tag, "enableRestartGameOnResolutionChanged = " + restartOnResolutionChanged);
            }
            this.playerActivity.applyRestartOnResolutionChanged(restartOnResolutionChanged);
        }
    }

    @Override
    public void onSuccess() {
        Log.d(this.playerActivity.tag, "cb onSuccess");
        if (!this.playerActivity.isActivityGone()) {
            final StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
            // Admin transfer and the SDK auth-control flag are applied only when both the config
            // and the TPHD control bar exist.
            if (!(startConfig == null || this.playerActivity.tphdCtrlBar == null)) {
                CloudAppClient.roomTransferAdmin(true);
                this.playerActivity.tphdCtrlBar.setDisableSdkAuthCtrl(startConfig.isDisableTphdAuthCtrlInSdk());
            }
            // The success UI work is posted to the UI thread, while group control starts here
            // right away with the intent extras and user phone id.
            this.playerActivity.runOnUiThread(new CloudPlayerActivity$LaunchListener$OnSuccessTask(this, startConfig));
            if (this.playerActivity.isGroupControl) {
                CloudSdk.getInstance().groupControl(true, this.playerActivity.intentExtras, this.playerActivity.userPhoneId);
            }
            // Installs a player touch listener whose onTouch and onKey bodies are empty.
            CloudAppClient.setPlayerTouchEventListener(new IPlayerTouchEventListener() {
                @Override
                public void onTouch(View view, MotionEvent motionEvent) {
                }

                @Override
                public void onKey(View view, KeyEvent keyEvent) {
                }
            });
        }
    }

    @Override
    public void onMenuOnClick(Activity activity, int menuCode) {
        Log.d(this.playerActivity.tag, String.format("menu code is %s  ", menuCode));
    }

    @Override
    public void onRetry(int errCode) {
        Log.d(this.playerActivity.tag, "onRetry errCode  " + errCode);
    }

    @Override
    public void onPayment(Activity activity, String str) {
        Log.d(this.playerActivity.tag, " === onPayment received === " + str);
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        // Without a config or listener the payload is not even parsed.
        if (startConfig == null || startConfig.getListener() == null) {
            Log.d(this.playerActivity.tag, " === onPayment listener is null == ");
            return;
        }
        // Builds {"action":"onPayment","message":url,"pkgName":pkg}; if str is not valid JSON the
        // parse throws before anything is put, and the listener still receives "{}".
        JSONObject jSONObject = new JSONObject();
        try {
            JSONObject jSONObject2 = new JSONObject(str);
            jSONObject.putOpt("action", "onPayment");
            // opt returns null for a missing key, and put with a null value leaves that key out of
            // the result.
            jSONObject.put("message", jSONObject2.opt("url"));
            jSONObject.put("pkgName", jSONObject2.opt("pkg"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(this.playerActivity.tag, " === onPayment error " + e.getMessage());
        }
        startConfig.getListener().onPayment(this.playerActivity, jSONObject.toString());
    }

    @Override
    public void onOrientationChange(int orientation) {
        Log.d(this.playerActivity.tag, String.format(" onOrientationChange  orientation = %s ", orientation));
        // A repeat of the current orientation returns before any layout, widget, control bar or
        // listener update.
        if (orientation == this.playerActivity.screenOrientation) {
            return;
        }
        this.playerActivity.screenOrientation = orientation;
        Log.i(this.playerActivity.tag, "mOrientation == " + this.playerActivity.screenOrientation);
        // Orientation value 1 hides the orientation layout and any other value shows it, provided
        // the layout exists.
        if (this.playerActivity.screenOrientation == 1) {
            if (this.playerActivity.orientationLayout != null) {
                this.playerActivity.orientationLayout.setVisibility(View.GONE);
            }
        } else if (this.playerActivity.orientationLayout != null) {
            this.playerActivity.orientationLayout.setVisibility(View.VISIBLE);
        }
        OrientationDispatcher observerManager = OrientationDispatcher.getInstance();
        // Each non-null widget registered with the dispatcher is told the new orientation; null
        // slots are skipped.
        for (ControlWidget observer : observerManager.widgets) {
            if (observer == null) {
                continue;
            }
            observer.onOrientationChange(orientation);
        }
        this.playerActivity.adjustSysBar();
        // The mini control bar is repositioned only when it exists and is currently shown.
        if (this.playerActivity.gameCtrlBarMini != null && this.playerActivity.gameCtrlBarMini.isShown()) {
            int screenWidth = Utils.getScreenWidth(this.playerActivity.getApplicationContext());
            int screenHeight = Utils.getScreenHeight(this.playerActivity.getApplicationContext());
            int floatBtnImgHW = this.playerActivity.gameCtrlBarMini.getFloatBtnImgHW();
            float x = this.playerActivity.gameCtrlBarMini.getX();
            float y = this.playerActivity.gameCtrlBarMini.getY();
            // The midline is half of the shorter screen side, not half the width; for a 2400x1080
            // screen it is 540.
            float midline = Math.min(screenWidth, screenHeight) / 2.0f;
            float centerX = x + floatBtnImgHW / 2.0f;
            float snapX;
            // Snap the floating button to the nearer side edge
            if (centerX > midline) {
                // With width 2400 and a 120 px button at x=600, the centre is 660, which is past
                // 540, so the button moves to 2280, flush with the right edge; at x=300 the centre
                // is 360 and it moves to minus 20 dp, partly off the left edge.
                snapX = screenWidth - floatBtnImgHW;
            } else {
                snapX = -Utils.dip2px(this.playerActivity.getApplicationContext(), 20);
            }
            // Y is kept within 0 and screenHeight minus the button size, with that upper bound
            // floored at 0; y=1000 on a 1080 px screen with a 120 px button becomes 960, and a
            // negative y becomes 0.
            float clampedY = Math.min(Math.max(0.0f, y), Math.max(screenHeight - floatBtnImgHW, 0));
            this.playerActivity.gameCtrlBarMini.setX(snapX);
            this.playerActivity.gameCtrlBarMini.setY(clampedY);
        }
        // The listener receives the new orientation value as the message code.
        this.playerActivity.sendListenerMessage("onOrientationChange", orientation, "notify orientation change ", null);
    }

    @Override
    public void onActionMessage(String message) {
        Log.d(this.playerActivity.tag, "onActionMessage   " + message);
        try {
            JSONObject jSONObject = new JSONObject(message);
            // Only the createShortcut action is handled here, using the SDK config's shortcut
            // target class and the activity's user phone id.
            if ("createShortcut".equals(jSONObject.optString("action"))) {
                String appName = jSONObject.optString("appName");
                String pkgName = jSONObject.optString("pkgName");
                jSONObject.optString("appIcon");
                ShortcutHelper.getInstance().createShortcut(this.playerActivity, ((CloudSdk) CloudSdk.getInstance()).getSdkConfig().getShortcutTargetClassName(), this.playerActivity.userPhoneId, pkgName, appName, jSONObject.optString("filename"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every message is forwarded as onCloud2AppMessage, including ones that failed to parse,
        // because the catch above does not return.
        this.playerActivity.sendListenerMessage("onCloud2AppMessage", 0, message, null);
    }

    @Override
    public void onExtMessageReceived(Activity activity, String message) {
        try {
            Log.d(this.playerActivity.tag, "onExtMessageReceived message " + message);
            StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
            JSONObject jSONObject = new JSONObject(message);
            // When "type" is missing or empty, "funcName" is used as the type instead.
            String type = jSONObject.optString("type");
            if (TextUtils.isEmpty(type)) {
                type = jSONObject.optString("funcName");
            }
            // 65535 means no match; each branch checks the string's hash code and then confirms
            // with equals, so only the exact strings add_application, phone_config_default and
            // displayChanged map to 0, 1 and 2.
            char typeIndex = 65535;
            int hashCode = type.hashCode();
            if (hashCode != -1932008558) {
                if (hashCode != -1450904910) {
                    if (hashCode == 1183941941) {
                        if (type.equals("phone_config_default")) {
                            typeIndex = 1;
                        }
                    }
                } else if (type.equals("add_application")) {
                    typeIndex = 0;
                }
            } else if (type.equals("displayChanged")) {
                typeIndex = 2;
            }
            // Index 0 goes to the upload-apps branch at the end, 1 to the root-status check, 2 to
            // the display-change branch, and anything else to the generic forwarding path.
            if (typeIndex != 0) {
                if (typeIndex == 1) {
                    JSONObject configJson = new JSONObject(message);
                    try {
                        // optInt yields 0 when root_status is missing, so a missing value counts
                        // as 0.
                        int rootStatus = configJson.optInt("root_status");
                        // A non-negative status that differs from the stored one for this phone is
                        // saved and triggers a reboot; with 0 stored, an incoming 1 is saved and
                        // reboots, while -1 or another 0 does nothing.
                        if (rootStatus >= 0 && rootStatus != SpConst.getPhoneRootStatus(this.playerActivity, startConfig.getUserPhoneId())) {
                            SpConst.putPhoneRootStatus(this.playerActivity.getApplicationContext(), startConfig.getUserPhoneId(), rootStatus);
                            this.playerActivity.rebootForRootStatus(startConfig);
                        }
                    } catch (Exception e) {
                        Log.d(this.playerActivity.tag, " phone_config_default parse error " + e.getMessage());
                    }
                } else if (typeIndex != 2) {
                    // Unrecognized types are wrapped as onCloud2AppMessage, with the whole parsed
                    // object placed under "message".
                    if (startConfig == null || startConfig.getListener() == null) {
                        Log.d(this.playerActivity.tag, " === cb cloudapp2sdk extMessage then listener is null == ");
                    } else {
                        JSONObject messageJson = new JSONObject();
                        try {
                            messageJson.putOpt("action", "onCloud2AppMessage");
                            messageJson.putOpt("message", jSONObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The listener's boolean return is kept because it decides whether this
                        // code fetches the cloud phone file itself below.
                        boolean handled = startConfig.getListener().onMessage(200, messageJson.toString());
                        if ("fetchCloudPhoneFile".equals(jSONObject.optString("action"))) {
                            JSONObject fileData = jSONObject.optJSONObject("data");
                            // A fetch record is stored for this user phone only when the data
                            // object is present and non-empty.
                            if (fileData == null || fileData.length() == 0) {
                                Log.d("FetchFileHelper", "addFetchCloudPhoneFileRecord, data is null");
                            } else {
                                SpConst.addFetchCloudPhoneFileRecordList(this.playerActivity, this.playerActivity.userPhoneId, fileData.toString());
                            }
                            // The upper layer did not handle the request, so fetch the file here
                            if (!handled) {
                                CloudPhoneFileFetcher.fetch(this.playerActivity, fileData);
                            }
                        }
                    }
                    // The funcName checks run for every unrecognized type, whether or not a
                    // listener exists.
                    String funcName = jSONObject.optString("funcName");
                    if ("uninstallRejectedApps".equals(funcName)) {
                        CloudPlayerActivity.showRejectedAppsDialog(this.playerActivity, jSONObject);
                    } else if ("speakerMode".equals(funcName) && startConfig != null && startConfig.isUseCloudSpeakerMode()) {
                        CloudPlayerActivity.handleSpeakerMode(this.playerActivity, jSONObject);
                    }
                } else if (startConfig != null && startConfig.getListener() != null) {
                    Log.d(this.playerActivity.tag, " === cb displayChanged === src " + message);
                    String foregroundApp = jSONObject.optString("foregroundApp");
                    JSONObject displayJson = new JSONObject();
                    try {
                        displayJson.putOpt("action", "onDisplayChanged");
                        displayJson.putOpt("pkgName", foregroundApp);
                        displayJson.putOpt("userPhoneId", startConfig.getUserPhoneId());
                        Log.d(this.playerActivity.tag, " === cb displayChanged upLayer === " + displayJson.toString());
                        startConfig.getListener().onMessage(200, displayJson.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (startConfig.isEnableUploadAppTest()) {
                this.playerActivity.showReconnectDialogForApps(this.playerActivity.rootView);
            } else if (startConfig.getListener() != null) {
                JSONObject uploadJson = new JSONObject();
                try {
                    uploadJson.putOpt("action", "onUploadLocalApps");
                    uploadJson.putOpt("userPhoneId", startConfig.getUserPhoneId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startConfig.getListener().onMessage(200, uploadJson.toString());
            } else {
                Log.d(this.playerActivity.tag, " === onUploadLocalApps startConfig is null or listener is null == ");
            }
        } catch (Exception e) {
            // A message that fails to parse is dropped after its stack trace is printed; nothing
            // is forwarded.
            e.printStackTrace();
        }
    }

    @Override
    public void onProfileReceived(String profile) {
        // The same profile text feeds the control panel's RTT display and the mini bar before it
        // is forwarded as onStreamingData.
        if (this.playerActivity.controlPanel != null) {
            this.playerActivity.controlPanel.setRttInfo(profile);
        }
        if (this.playerActivity.gameCtrlBarMini != null) {
            this.playerActivity.gameCtrlBarMini.setProfile(profile);
        }
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig == null || startConfig.getListener() == null) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.putOpt("action", "onStreamingData");
            jSONObject.put("message", profile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startConfig.getListener().onMessage(200, jSONObject.toString());
    }

    @Override
    public void onExpiredTick(Activity activity, long j) {
    }

    @Override
    public void onSlotsInfo(String slotsInfo) {
    }

    @Override
    public void onScreenshotUpdate(String userPhoneId, String filePath) {
        // Both the user phone id and the file path must be non-empty; only then is the upper layer
        // notified and are resources released.
        if (!TextUtils.isEmpty(userPhoneId) && !TextUtils.isEmpty(filePath)) {
            ((CloudSdk) CloudSdk.getInstance()).notifyToUpLayerScreenshotUpdate(userPhoneId, filePath, null);
            this.playerActivity.releaseAllResource();
        }
    }

    @Override
    public void onScreenshotFailed(String message) {
        Log.d(this.playerActivity.tag, "onScreenshot failed  " + message);
        // Ordinary screenshot failures go through the auth-failure path, so the SDK reports both
        // through the same connect-failed notice.
        onScreenshotAuthFailed(message);
    }

    @Override
    public void onScreenshotAuthFailed(String message) {
        Log.d(this.playerActivity.tag, "onScreenshot auth failed  " + message);
        ((CloudSdk) CloudSdk.getInstance()).notifyScreenshotConnectFailed(message);
    }

    @Override
    public void onRebootSuccess() {
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (!(startConfig == null || startConfig.getListener() == null)) {
            try {
                JSONObject jSONObject = new JSONObject();
                // Success sends the same success string as both message and status with code 200,
                // and then finishes the activity before releasing resources.
                jSONObject.putOpt("action", "onExtra");
                jSONObject.putOpt("type", "reboot");
                jSONObject.putOpt("message", HotFixHandler.getString(R.string.unisdk_msg_cloudplay_success));
                jSONObject.putOpt("status", HotFixHandler.getString(R.string.unisdk_msg_cloudplay_success));
                startConfig.getListener().onMessage(200, jSONObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.playerActivity.finish();
        this.playerActivity.releaseAllResource();
    }

    @Override
    public void onRebootFailed(String reason) {
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig != null && startConfig.getListener() != null) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.putOpt("action", "onExtra");
                jSONObject.putOpt("type", "reboot");
                // Failure sends the failure string as status and the reason as message with code
                // 400; unlike success it releases resources but does not finish the activity.
                jSONObject.putOpt("status", HotFixHandler.getString(R.string.unisdk_msg_cloudplay_reboot_failed));
                jSONObject.putOpt("message", reason);
                startConfig.getListener().onMessage(400, jSONObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.playerActivity.releaseAllResource();
    }

    @Override
    public void onExitConfirm() {
        Log.d(this.playerActivity.tag, "onExitConfirm ");
        BaseStartLoadingView baseStartLoadingView = this.playerActivity.loadingView;
        // While the loading view is still loading, exit is immediate, with no confirmation and no
        // resource release here.
        if (baseStartLoadingView != null && baseStartLoadingView.isLoading()) {
            CloudPluginSdk.getInstance().stop();
            this.playerActivity.finish();
            return;
        }
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        // In swipe-confirm mode a disabled back key makes the swipe do nothing; otherwise the exit
        // dialog is shown.
        if (startConfig != null && startConfig.isEnableSwipeExitConfirmDialog()) {
            if (startConfig.isDisableBackKey()) {
                Log.d(this.playerActivity.tag, "onExitConfirm disable BACK key ");
                return;
            }
            this.playerActivity.showExitDialog(this.playerActivity.getExitTipsText());
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Double-swipe exit: with the last press at 10000 ms, a swipe at 11500 ms (1500 ms later)
        // exits, while one at 12500 ms (2500 ms later) shows the toast again and becomes the new
        // reference time.
        if (currentTimeMillis - this.playerActivity.lastBackPressTime > 2000) {
            Toast.makeText(this.playerActivity, HotFixHandler.getString(R.string.unisdk_toast_slide_again_exit), Toast.LENGTH_SHORT).show();
            this.playerActivity.lastBackPressTime = currentTimeMillis;
        } else {
            // In multiplexing mode the keep-alive time is set to the activity's hang-up time
            // before the plugin stops.
            if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig().isMultiplexing()) {
                CloudAppClient.setKeepingTime(this.playerActivity.hangUpTime);
            }
            CloudPluginSdk.getInstance().stop();
            this.playerActivity.finish();
        }
    }

    @Override
    public void onAcquireCtrl(String request) {
        Log.i(this.playerActivity.tag, "onAcquireCtrl " + request);
        TphdControlBar bar = this.playerActivity.tphdCtrlBar;
        if (bar != null) {
            Log.i("TphdControlBar", "onMasterProducerAcquireAuth begin ");
            // An empty request is ignored, and so is any request when the activity has no TPHD
            // control bar.
            if (!TextUtils.isEmpty(request)) {
                CloudPlayerDialog dialog = bar.playerDialog;
                if (dialog != null) {
                    // Any open dialog is dismissed before the disable check, so it closes even
                    // when the SDK is not allowed to show a new one.
                    dialog.dismiss();
                }
                Log.i("TphdControlBar", " to do authUser mIsDisableSdkAuthCtrl " + bar.disableSdkAuthCtrl);
                if (bar.disableSdkAuthCtrl) {
                    android.util.Log.i("TphdControlBar", "authUser not to do the switch in up layer return. ");
                } else {
                    Log.i("TphdControlBar", " to do authUser ");
                    try {
                        JSONObject jSONObject = new JSONObject(request);
                        JSONObject from = jSONObject.optJSONObject("from");
                        String token = from.optString("token");
                        String fromUid = from.optString("uid");
                        JSONObject to = jSONObject.optJSONObject("to");
                        String toUid = to.optString("uid");
                        // A request whose target uid is set and differs from the current user is
                        // logged and dropped; an empty target uid is treated as meant for the
                        // current user.
                        if (!TextUtils.isEmpty(toUid) && !toUid.equals(bar.currentUser.userId)) {
                            Log.d("TphdControlBar", "onMasterProducerAcquireAuth authUser uid not match " + bar.currentUser.userId + " " + toUid);
                        } else {
                            // The new dialog names the requesting uid, routes cancel to
                            // ShareDialogListener and confirm to AddAuthUserListener with the
                            // token, and is stored in the bar so the next request can dismiss it.
                            Log.i("TphdControlBar", "onMasterProducerAcquireAuth authUser " + token);
                            (bar.playerDialog = new CloudPlayerDialog.Builder(bar.getContext())
                                    .icon(R.drawable.unisdk_ic_bell_white)
                                    .title(HotFixHandler.getString(R.string.unisdk_dialog_tips_title))
                                    .content(String.format(HotFixHandler.getString(R.string.unisdk_dialog_auth_user), fromUid))
                                    .cancel(HotFixHandler.getString(R.string.unisdk_dialog_auth_not))
                                    .confirm(HotFixHandler.getString(R.string.unisdk_dialog_auth))
                                    .cancelListener(new ShareDialogListener(bar, from, to))
                                    .confirmListener(new AddAuthUserListener(bar, token, from, to))
                                    .build()).show();
                        }
                    } catch (Exception e) {
                        // Request JSON that cannot be parsed or read is swallowed here after the
                        // stack trace is printed, and no dialog is shown.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onPermissionRequest(String message) {
        Log.i(this.playerActivity.tag, "onPermissionRequest " + message);
    }

    @Override
    public void onPermissionResult(String message) {
        Log.i(this.playerActivity.tag, "onPermissionResult " + message);
    }

    @Override
    public void onUpdateTopBackupDomainName(int code, String message) {
        Log.d(this.playerActivity.tag, "onUpdateTopBackupDomainName  " + code + ", " + message);
        // A backup domain update reaches the listener as onTopDomainNameUnavailable, keeping the
        // original code and message.
        this.playerActivity.sendListenerMessage("onTopDomainNameUnavailable", code, message, null);
    }

    @Override
    public void onRoomInfoUpdate(String roomInfo) {
        Log.i(this.playerActivity.tag, "onRoomInfoUpdate value is " + roomInfo);
        try {
            JSONObject jSONObject = new JSONObject(roomInfo);
            // Only the roomUpdateInfo action is handled; any other action or unparsable text is
            // ignored.
            if ("roomUpdateInfo".equals(jSONObject.optString("action"))) {
                StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
                if (startConfig == null || startConfig.getListener() == null) {
                    Log.d(this.playerActivity.tag, " === onMemberCtrlPermissions listener is null == ");
                } else {
                    Log.d(this.playerActivity.tag, "callback onMemberCtrlPermissions ");
                    try {
                        JSONObject permissionsJson = new JSONObject();
                        permissionsJson.putOpt("action", "onMemberCtrlPermissions");
                        // The members array is passed through as "message"; if it is missing, the
                        // key is left out.
                        permissionsJson.putOpt("message", jSONObject.optJSONArray("members"));
                        String permissionsText = permissionsJson.toString();
                        // The upper layer expects userPhoneId instead of uid
                        if (permissionsText.contains("uid")) {
                            // The replace touches every "uid" substring in the serialized text, so
                            // {"uid":"a"} becomes {"userPhoneId":"a"}.
                            permissionsText = permissionsText.replace("uid", "userPhoneId");
                        }
                        startConfig.getListener().onMemberCtrlPermissions(permissionsText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (this.playerActivity.tphdCtrlBar != null) {
                    // Users are added to the control bar whether or not a listener exists, and the
                    // ready task runs 3000 ms later only if the activity has a handler.
                    this.playerActivity.tphdCtrlBar.addUsers(jSONObject);
                    if (this.playerActivity.handler != null) {
                        this.playerActivity.handler.postDelayed(new CloudPlayerActivity$LaunchListener$OnTphdReadyTask(this, roomInfo), 3000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpResponse(String result) {
    }

    @Override
    public void onRestoreFilesDownloadComplete(String result) {
    }

    @Override
    public void onRestoreFilesDownloadFailure(Bundle params, String errorCode, String errorMsg) {
    }

    @Override
    public boolean onCloudAppPermissionRequest(PermissionListener permissionListener, String... strArr) {
        Log.d(this.playerActivity.tag, "onCloudAppPermissionRequest  " + permissionListener + ", " + strArr);
        try {
            StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
            // Returns the listener's decision; a missing config or listener, or an exception from
            // the listener, yields false.
            if (startConfig != null && startConfig.getListener() != null) {
                return startConfig.getListener().onCloudAppApplyPermissions(permissionListener, strArr);
            }
        } catch (Exception e) {
            Log.e(this.playerActivity.tag, "onCloudAppPermissionRequest error " + e.getMessage());
        }
        return false;
    }

    @Override
    public void onApkInstalled(String pkgName) {
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        // The toast is shown even when no listener exists, joining the package name between two
        // localized strings.
        Toast.makeText(this.playerActivity, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_packagename) + pkgName + HotFixHandler.getString(R.string.unisdk_toast_cloudplay_install_complete), Toast.LENGTH_SHORT).show();
        if (startConfig == null || startConfig.getListener() == null) {
            Log.d(this.playerActivity.tag, " === onApkInstalled startConfig is null or listener is null== ");
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            // Success and failure both use action onAppInstall; the listener tells them apart by
            // code 200 or 400 and by the presence of "message".
            jSONObject.putOpt("action", "onAppInstall");
            jSONObject.putOpt("pkgName", pkgName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startConfig.getListener().onMessage(200, jSONObject.toString());
    }

    @Override
    public void onApkInstallFailed(String pkgName, String reason) {
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        // The failure toast appends the reason after the localized failure text.
        Toast.makeText(this.playerActivity, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_packagename) + pkgName + HotFixHandler.getString(R.string.unisdk_toast_cloudplay_install_failed) + reason, Toast.LENGTH_SHORT).show();
        if (startConfig == null || startConfig.getListener() == null) {
            Log.d(this.playerActivity.tag, " === onApkInstallFailed startConfig is null or listener is null== ");
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.putOpt("action", "onAppInstall");
            jSONObject.putOpt("pkgName", pkgName);
            jSONObject.putOpt("message", reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startConfig.getListener().onMessage(400, jSONObject.toString());
    }

    @Override
    public void onProfileChangedResult(String result) {
        Log.i(this.playerActivity.tag, "onProfileChangedResult " + result);
        // The result string is forwarded unchanged with code 200.
        this.playerActivity.sendListenerMessage("onProfileChangedResult", 200, result, null);
    }

    // Code 5021102 only counts when the message carries 10036
    public static boolean isSpecialErrorCode(CloudPlayerCallback callback, int errorCode, String message) {
        // getClass throws NullPointerException when callback is null, so a null callback fails
        // before the code lookup.
        callback.getClass();
        boolean isSpecial = false;
        // Returns true when the code is listed in Constants.codes. The listed code 5021102
        // counts only when a non-empty message contains "10036".
        for (int code : Constants.codes) {
            // If 5021102 is listed, "error 10036" makes it count while a null or empty message
            // does not; any other listed code counts whatever its message.
            if (errorCode == code && (errorCode != 5021102 || !TextUtils.isEmpty(message) && message.contains("10036"))) {
                isSpecial = true;
                break;
            }
        }
        return isSpecial;
    }
}
