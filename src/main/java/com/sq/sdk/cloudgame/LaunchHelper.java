/*
 * Starts or switches a cloud phone session and routes it to one of three player UIs.
 * startCloudPhone records the screenshot directory and the switch flag. On a switch it shows a
 * transfer loading view and launches on a worker thread. Otherwise it refuses while a
 * CloudPlayerActivity still exists, or disconnects devices and launches at once.
 * startCloudPlayerActivityAndTask picks the streaming SDK's UI, a separate MultiTaskActivity task,
 * or CloudPlayerActivity, and static flags carry state to the player screens.
 */
package com.sq.sdk.cloudgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.launch.LaunchCost;
import com.zallevan.client.utils.SpUtils;
import com.zallevan.client.utils.Utils;
import com.zallevan.client.widget.BaseStartLoadingView;
import com.sq.sdk.cloudgame.ui.CloudPlayerActivity;
import com.sq.sdk.cloudgame.ui.MultiTaskActivity;
import com.sq.sdk.cloudgame.widget.helper.ViewHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class LaunchHelper {
    /** Set by the player before it finishes for a device switch, so that finish keeps the stream. */
    public static boolean sIsKeepNotToReleaseResource;
    /** Set while the player's launch error dialog is up. */
    public static boolean hasErrorDialogShown;

    /**
     * Set to true by actionChangeDevice before its callback runs; nothing here resets it.
     */
    public static boolean changingDevice = false;

    /**
     * Written by every startCloudPhone call and read by getScreenshotPicturePath; it is null until
     * the first start.
     */
    public static String screenshotDir = null;

    /**
     * Returns false only when a non-switch start finds a CloudPlayerActivity already present. On
     * the switch path it returns true before the launch has happened, because the launch runs
     * later on a worker thread.
     */
    public static boolean startCloudPhone(final Context context, final StartConfig startConfig,
                                          final Bundle startBundle, final String screenshotDir, final String launchMode) {
        Log.i("LaunchHelper", "[trace] startCloudPhone begin isSwitch " + startConfig.isSwitchCloudPhone());

        // The player gets the switch flag through this bundle, so it must be set before either
        // launch path copies the bundle into an intent.
        startBundle.putBoolean("transferPhone", startConfig.isSwitchCloudPhone());
        LaunchHelper.screenshotDir = screenshotDir;

        if (startConfig.isSwitchCloudPhone()) {
            Log.i("LaunchHelper", " ----------- change cloud phone begin ----------- ");
            {
                // The cast assumes the caller is an Activity during a switch. A ClassCastException
                // or any other failure only skips the loading view, and the switch still goes
                // ahead.
                try {
                    ViewHelper.showTransferDeviceLoadingView((Activity) context, startConfig, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            final long begin = System.currentTimeMillis();

            // The logged cost is the delay between scheduling and the worker starting, not the
            // time the launch takes.
            Utils.threadWork(new Runnable() {
                @Override
                public void run() {
                    Log.i("LaunchHelper", "[trace] change cloud phone cost " + (System.currentTimeMillis() - begin));
                    startCloudPlayerActivityAndTask(context, startBundle, startConfig, screenshotDir, launchMode);
                }
            });
        } else {
            // Blocks a second player while one is running or closing. The listener gets status 400
            // both as the code and in the JSON body, and no launch happens.
            if (com.sq.base.ActivityCollector.isActivityExist(CloudPlayerActivity.class)) {
                Log.i("LaunchHelper", "isActivityExist true return");

                JSONObject json = new JSONObject();

                try {
                    json.put("status", 400);
                    json.put("message", "正在运行(或退出)中，请稍等！ ");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                startConfig.getListener().onMessage(400, json.toString());

                return false;
            }
            // Existing device connections are dropped only on a fresh start; the switch branch
            // keeps them.
            CloudAppClient.disconnectDevices();
            startCloudPlayerActivityAndTask(context, startBundle, startConfig, screenshotDir, launchMode);
        }

        return true;
    }

    /**
     * Reports the new position to the listener as code 200 with action onChangePhone and sets
     * changingDevice. It then passes a throwaway View carrying the switch-device id to
     * actionFinishedBack, so the caller handles it as that button's click. Returns false only if
     * that handler throws.
     */
    public static boolean actionChangeDevice(Context context, final StartConfig startConfig, int devicePosition,
                                      View.OnClickListener actionFinishedBack      ) {
        Log.d("LaunchHelper", "actionChangeDevice position = " + devicePosition);

        if (startConfig != null && startConfig.getListener() != null) {
            try {
                JSONObject json = new JSONObject();

                json.put("action", "onChangePhone");
                json.put("position", devicePosition);

                if (startConfig.getListener() != null) {
                    startConfig.getListener().onMessage(200, json.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This is set even when context or the callback is null; in that case no click is
        // delivered, but true is still returned.
        changingDevice = true;

        try {
            if (context != null && actionFinishedBack != null) {
                View fakeClickSwitchDeviceView = new View(context);
                fakeClickSwitchDeviceView.setId(R.id.sq_cloudplay_ctrl_switch_device_clicked);
                actionFinishedBack.onClick(fakeClickSwitchDeviceView);
            }

            android.util.Log.d("LaunchHelper", "actionChangeDevice success position = " + devicePosition);

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

    }

    /**
     * Sends the same synthetic switch-device click as actionChangeDevice. Here the listener action
     * is onUpdateTokenAndRestart with the config's current position, and changingDevice is left
     * unchanged.
     */
    public static boolean actionReStartDevice(Context context, final StartConfig startConfig
            , View.OnClickListener actionFinishedBack) {
        Log.d("LaunchHelper", "actionReStartDevice begin ");

        try {
            if (startConfig != null && startConfig.getListener() != null) {
                try {
                    JSONObject json = new JSONObject();

                    json.put("action", "onUpdateTokenAndRestart");
                    json.put("position", startConfig.getDevicePosition());

                    if (startConfig.getListener() != null) {
                        startConfig.getListener().onMessage(200, json.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (context != null && actionFinishedBack != null) {
                View fakeClickSwitchDeviceView = new View(context);
                fakeClickSwitchDeviceView.setId(R.id.sq_cloudplay_ctrl_switch_device_clicked);
                actionFinishedBack.onClick(fakeClickSwitchDeviceView);
            }

            android.util.Log.d("LaunchHelper", "actionReStartDevice success ");

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }

    public static boolean isHasStartedDevice(String userPhoneId) {
        return SpUtils.isExistUserId(userPhoneId);
    }

    public static String getScreenshotPicturePath(String userPhoneId) {
        // Built by plain concatenation: with screenshotDir "/x/shots" and id "A1" the result is
        // "/x/shots/A1.png". Before any start, the null directory gives "null/A1.png".
        return screenshotDir + "/" + userPhoneId + ".png";
    }

    public static boolean isExistScreenshotPicture(String path) {
        // Null or empty paths, directories, missing files and any exception during the check all
        // yield false.
        if (!TextUtils.isEmpty(path)) {
            try {
                File fileLocal = new File(path);
                if (fileLocal.isFile() && fileLocal.exists()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    public static void startCloudPlayerActivityAndTask(Context context, Bundle bundle, StartConfig startConfig, String screenshotDir, String launchMode) {
        Log.i("LaunchHelper", "[trace] startCloudPlayerActivityAndTask launchMode " + launchMode);

        // In streaming SDK UI mode the bundle goes straight to CloudAppClient with the menu forced
        // on, and no Activity is started here. The "share" mode opens a shared device instead of
        // doing a normal start.
        if (startConfig.isUseStreamAcsPayerUI()) {
            Log.d("LaunchHelper", "exec start with streaming sdk default ui");

            bundle.putBoolean("show_menu", true);

            if ("share".equals(launchMode)) {
                CloudAppClient.openSharedDevice(null, bundle);
            } else {
                CloudAppClient.start(null, bundle);
            }
        } else {
            String taskId = com.sq.base.MultiTaskCollector.getInstance().getTaskIdByUserPhoneId(startConfig.getUserPhoneId());

            // A new multi-task window is made only if this device has no task yet and splitting is
            // enabled. Otherwise the single CloudPlayerActivity path is used.
            if (taskId == null && startConfig.getSpiltMultiTaskWindow()) {
                Log.i("LaunchHelper", "exec start with multiple task ");

                Intent intent = new Intent(context, MultiTaskActivity.class);
                // NEW_DOCUMENT together with MULTIPLE_TASK opens each device as its own task in
                // recents instead of reusing an existing one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("userPhoneId", startConfig.getUserPhoneId());

                // When the name list is non-empty, devicePosition must be a valid index into it,
                // or get throws. An empty name at that index leaves taskName unset.
                if (startConfig.getDeviceNameList() != null && startConfig.getDeviceNameList().size() > 0
                        && !TextUtils.isEmpty(startConfig.getDeviceNameList().get(startConfig.getDevicePosition()))) {
                    intent.putExtra("taskName", startConfig.getDeviceNameList().get(startConfig.getDevicePosition()));
                }

                String screenshotPath = screenshotDir + "/" + startConfig.getUserPhoneId() + ".png";
                intent.putExtra("screenshotPath", screenshotPath);
                intent.putExtra("method", launchMode);

                Bitmap bitmap = startConfig.getPhoneTaskWinDefaultScreenshot();

                // The placeholder image is chosen in this order: the config's default screenshot,
                // then the loading view's blurred background, else none.
                if (bitmap == null) {
                    if (startConfig.getLoadingUIConfig() != null) {
                        BaseStartLoadingView baseStartLoadingView = startConfig.getLoadingUIConfig().startLoadingView;

                        if (baseStartLoadingView != null) {
                            bitmap = baseStartLoadingView.getBlurBackgroundBitmap();
                        }
                    }
                }

                if (bitmap != null) {
                    Log.i("LaunchHelper", " putExtra  " + bitmap);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    // The image is encoded as JPEG at quality 100 so it can travel as a byte-array
                    // extra, so a large bitmap makes the intent large.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                    intent.putExtra("screenshotPhoneDesktopBP", baos.toByteArray());
                }

                // Added last, so a bundle key with the same name, such as method, overrides the
                // extras set above.
                intent.putExtras(bundle);

                context.startActivity(intent);
            } else {
                Log.d("LaunchHelper", "exec start with union sdk CloudPlayerActivity ui");

                // begin 埋点
                Log.i("LaunchHelper", "[trace] intentCloudPlayerActivity BEGIN ------ ");

                LaunchCost.traceCostInPartKey(bundle, "UI_call_activity_begin");

                Intent intentCloudPlayerActivity = new Intent(context, CloudPlayerActivity.class);
                Log.i("LaunchHelper", "[trace] intentCloudPlayerActivity intent.setPackage " + context.getPackageName());
                intentCloudPlayerActivity.setPackage(context.getPackageName());
                intentCloudPlayerActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intentCloudPlayerActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentCloudPlayerActivity.putExtra("method", launchMode);
                intentCloudPlayerActivity.putExtras(bundle);

                context.startActivity(intentCloudPlayerActivity);

                // A zero transition is applied only when the caller is an Activity.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            }
        }
    }
}
