package com.sq.sdk.cloudgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.zallevan.client.utils.SpUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Helpers of the SDK layer: callback messages, screen sizes, the cloud type in use, and files.
 */
public class Utils {

    /**
     * A listener message: {"action", "status", "message"} plus the bundle's values under "data".
     */
    public static String buildCallbackMessage(String action, int status, String message, Bundle data) {
        // status is the event's own code, separate from the code given to onMessage.
        JSONObject object = new JSONObject();
        try {
            object.put("action", action);
            object.put("status", status);
            object.put("message", message);
            if (data != null) {
                JSONObject dataObject = new JSONObject();
                for (String key : data.keySet()) {
                    // JSONObject.wrap converts arrays, collections and maps. It gives null for
                    // values it cannot wrap, and putting null drops the key.
                    dataObject.put(key, JSONObject.wrap(data.get(key)));
                }
                object.put("data", dataObject);
            }
        } catch (Exception e) {
            Log.e("Utils", "buildCallbackMessage " + e.getMessage());
        }
        return object.toString();
    }

    /** A message shown to the user with the error code after it. */
    public static String buildErrorMessage(int code, String message) {
        // Code 1001 with "Timeout" gives "Timeout(1001)".
        return message + "(" + code + ")";
    }

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel for positive dp. For example, 10 dp at density 2.625 is
        // 26.25 + 0.5, cast to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return com.zallevan.client.utils.Utils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return com.zallevan.client.utils.Utils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, and then the height is 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static Activity getTopActivity() {
        return com.zallevan.client.utils.Utils.getTopActivity();
    }

    public static void hideNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** The round-trip time in ms from a text such as "35ms" or "35"; 0 when there is no number. */
    public static long parseRtt(String rtt) {
        if (TextUtils.isEmpty(rtt)) {
            return 0;
        }
        // Every non-digit is removed before parsing, so "35ms" gives 35, "1.5ms" gives 15 and "-3"
        // gives 3.
        String digits = rtt.replaceAll("[^0-9]", "");
        // parseLong throws on a digit run longer than a long can hold.
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * Same result as parseRtt.
     */
    public static long parseRttValue(String rtt) {
        return parseRtt(rtt);
    }

    /** The start config's cloud type, else the SDK config's, else a cloud phone. */
    public static CloudType resolveCloudType(StartConfig startConfig, SdkConfig sdkConfig) {
        // The start config wins over the SDK config, and each is skipped when it is null or has no
        // type.
        if (startConfig != null && startConfig.getCloudType() != null) {
            return startConfig.getCloudType();
        }
        if (sdkConfig != null && sdkConfig.getCloudType() != null) {
            return sdkConfig.getCloudType();
        }
        return CloudType.CLOUD_TYPE_PHONE;
    }

    /** The cloud type of the stream the SDK is set up for. */
    public static CloudType getCloudType() {
        CloudSdk sdk = (CloudSdk) CloudSdk.getInstance();
        // Reads the singleton's current configs on every call, so the result follows a newly set
        // start config.
        return resolveCloudType(sdk.getStartConfig(), sdk.getSdkConfig());
    }

    /** The device (box) id cached for a cloud phone. */
    public static String getDeviceId(String userPhoneId) {
        return SpUtils.getBoxId(userPhoneId);
    }

    /** Starts the app again from its launcher activity and closes this one. */
    public static void restartApp(Activity activity) {
        // Null when the package has no launcher activity. Then the app only finishes.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK removes the old task's activities before the
            // launcher activity starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        // Runs even when no launch intent was found.
        activity.finish();
    }

    /** Packs the files into one zip; false when any of them cannot be read or written. */
    public static boolean zipFiles(List<String> files, String zipFile) {
        // try-with-resources closes the zip on every path, and closing is what writes its central
        // directory.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            for (String path : files) {
                File file = new File(path);
                // Entries use only the file name. Two paths with the same name make putNextEntry
                // throw a duplicate-entry ZipException, so the result is false.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
            return true;
        } catch (Exception e) {
            Log.e("Utils", "zipFiles " + e.getMessage());
            // The partly written zip file is left on disk.
            return false;
        }
    }
}
