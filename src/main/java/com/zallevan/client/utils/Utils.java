/*
 * Static helpers for the cloud-play client: screen measurement and aspect codes, dialogs and
 * immersive windows, localized message lookup, device identifiers, file and Bundle utilities, and
 * the restore-file download. Aspect codes come from the real screen size through getSupportAspect,
 * unless setSpecifiedAspect has forced one, and they feed getAspectRatioString and
 * checkLastCloudAspectChanged. escapeString reads JSON tables installed by the four set*Config
 * methods and returns the caller's text until those tables are set. Static fields cache the MAC
 * address, device id, public IP and HEVC probe result across calls, with retry counters or an
 * in-flight flag limiting repeated lookups.
 */
package com.zallevan.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.exception.AcsPlayerException;
import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.player.AcsPlayerService;
import com.zallevan.client.player.TipDialog;
import com.zallevan.client.queue.QueueManager;
import com.zallevan.client.request.IRequest;
import com.zallevan.client.request.PlayerRequestFactory;
import com.zallevan.client.request.IRequestV2;
import com.cylara.utils.Zipper;
import com.cylara.utils.CryptoUtils;
import com.cylara.utils.DeviceHelper;
import com.zallevan.client.widget.BlurHelper;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.cylara.acsdk.SdkHelper;
import com.cylara.acsdk.adapter.JniNative;
import com.cylara.acsdk.adapter.PlayerSettings;
import com.cylara.acsdk.adapter.AcsPlayerAdapter;
import com.cylara.acsdk.widget.PlayerFragment;
import com.cylara.https.HttpHelper;
import com.cylara.utils.BSLog;
import com.cylara.utils.AppInfo;
import com.cylara.utils.Log;
import com.cylara.utils.ThreadPool;
import com.sq.sdk.cloudgame.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static final String TAG = "Utils";
    /**
     * Parsed English message table from setEnConfig. Null means unset, which sends escapeEnString
     * to defaultEnConfig.
     */
    private static JSONObject enConfig = null;
    /**
     * Fallback English table. setDefaultEnConfig stores an empty object rather than null for empty
     * input, so once set it is consulted whenever enConfig is null.
     */
    private static JSONObject defaultEnConfig = null;

    /**
     * Chinese counterparts of the two English tables, used the same way by escapeCnString.
     */
    private static JSONObject cnConfig = null;
    private static JSONObject defaultCnConfig = null;
    /**
     * Aspect code forced by setSpecifiedAspect. The default 0, or any non-positive value, makes
     * getFrameAspect measure the screen instead.
     */
    private static int specifiedAspect;

    /**
     * An empty string means not yet found, so getMacAddress and getDeviceId retry their lookups
     * while these stay empty, up to their retry limits.
     */
    private static String cachedMacAddress = "";
    private static String cachedDeviceId = "";

    /**
     * The single TipDialog shown by showDialog, kept so that the next showDialog or
     * dismissCurrentDialog can close it.
     */
    private static TipDialog currentDialog = null;

    /**
     * Lookup attempts so far. Once a counter passes 5, which is after six attempts, the matching
     * getter stops querying and returns its empty result.
     */
    private static int macRetryCount = 0;
    private static int deviceIdRetryCount = 0;

    /**
     * Written from a ThreadPool thread by the query in getPublicIpAddress and read on the caller's
     * thread, hence volatile.
     */
    private static volatile String cachedPublicIp = null;
    /**
     * True while a public IP query is queued or running, so that at most one query is in flight.
     */
    private static final AtomicBoolean publicIpQuerying = new AtomicBoolean(false);

    /**
     * Null until supportHevcDecode first probes the decoder. Afterwards it holds the cached
     * answer.
     */
    private static AtomicBoolean hevcSupportCache = null;

    /**
     * Fills DisplayMetrics with the full physical display size by calling Display.getRealMetrics
     * reflectively. If that call fails, the metrics keep their default zero fields. Only a null
     * context yields null.
     */
    private static final DisplayMetrics getRealDisplayMetrics(final Context context) {
        if (context == null)
            return null;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            Class<?> clazz = Class.forName("android.view.Display");
            Method method = clazz.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metrics;
    }

    /**
     * Finds the resumed Activity by reading ActivityThread's private mActivities map reflectively.
     * It returns the activity of the first record whose paused field is false, and null when every
     * record is paused or a reflective lookup fails.
     */
    public static Activity getTopActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(
                    null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the bare language code is compared, so any English locale is true. Every other language
     * routes escapeString to the Chinese tables.
     */
    public static boolean isEnglish() {
        String language = Locale.getDefault().getLanguage();
        return "en".equals(language);
    }

    /**
     * Returns -1 for a null context. Otherwise it returns the real display width, which is 0 if
     * getRealMetrics could not be called; the same holds for the height below.
     */
    public static int getScreenWidth(Context context) {
        if (context == null)
            return -1;
        DisplayMetrics dm = getRealDisplayMetrics(context);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null)
            return -1;
        DisplayMetrics dm = getRealDisplayMetrics(context);
        return dm.heightPixels;
    }

    /**
     * Calls the static getOsBrand of the Huawei BuildEx class reflectively. The class is absent on
     * other devices, so the exception path returns false, and only the exact string "harmony"
     * returns true.
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "harmony".equals(osBrand);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode, so they reappear briefly on a
     * swipe and then hide again. Does nothing for a null window or a window without a decor view.
     */
    public static void setImmersiveWindow(Window window) {
        if (window == null)
            return;
        try {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
            View decorView = window.getDecorView();
            if (decorView == null)
                return;
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  // hide navbar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN  // hide status bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Clearing FLAG_NOT_FOCUSABLE lets the window take input focus. The translucent
            // navigation flag lets content draw beneath the navigation bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog only if it is still showing, but always drops the reference so a later
     * showDialog starts fresh.
     */
    public static void dismissCurrentDialog() {
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            currentDialog = null;
        }
    }

    /**
     * Replaces any dialog still on screen with a new non-cancelable TipDialog, so only the confirm
     * button, which runs the listener, closes it. The new dialog becomes currentDialog.
     */
    public static void showDialog(Activity activity, String title, String message, boolean customView, TipDialog.OnDialogClickListener listener) {
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
        }

        currentDialog = new TipDialog.Builder(activity)
                .setIcon(R.drawable.streamsdk_ic_bell_white)
                .setTitle(title)
                .setContent(message, customView)
                .setConfirmText(activity.getResources().getString(R.string.streamsdk_dialog_confirm))
                .setConfirmListener(listener)
                .setCancelable(false)
                .create();
        currentDialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blur(Context context, Bitmap image, float radius) {
        return BlurHelper.blur(context, image, radius, 1.0f);

    }

    public static void getBlurScreenshot(Activity activity, View rootView, float blurRadius, float scaleFactor, BlurHelper.BlurScreenshotListener listener) {
        BlurHelper.getBlurScreenshot(activity, rootView, blurRadius, scaleFactor, listener);
    }

    /**
     * A BitmapDrawable returns its own bitmap, not a copy. Any other drawable is rendered into a
     * new ARGB_8888 bitmap at its intrinsic size. Drawables without an intrinsic size report -1,
     * createBitmap rejects that, and the method returns null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up "user_default_avatar" as a drawable, then as a mipmap. Returns 0 when neither
     * resource exists.
     */
    public static int getDefaultAvatarResId(Context context) {
        return getImageResId(context, "user_default_avatar");
    }

    /**
     * Maps the aspect code from getFrameAspect to its label: 2 gives "18:9", 3 gives "20:9", 4
     * gives "1:1", and 1 or any other value gives "16:9".
     */
    public static String getAspectRatioString() {
        int aspect = getFrameAspect();
        if (3 == aspect) {
            return "20:9";
        }

        if (2 == aspect) {
            return "18:9";
        }

        if (4 == aspect) {
            return "1:1";
        }

        return "16:9";
    }

    /**
     * Positive values override measurement in getFrameAspect. Pass 0 to return to measuring the
     * screen.
     */
    public static void setSpecifiedAspect(int aspect) {
        Log.info(TAG, "frameAspect:: setSpecifyFrameAspect " + aspect);
        specifiedAspect = aspect;
    }

    /**
     * Compares the aspect recorded by PlayerSettings with the current one and returns true when
     * they differ, meaning the cloud session was started with another aspect.
     */
    public static boolean checkLastCloudAspectChanged() {
        int lastCloudAspect = PlayerSettings.getLastCloudAspect();
        int currentAspect = getFrameAspect();

        Log.info(TAG, "checkLastCloudAspectChanged lastCloudAspect=" + lastCloudAspect + "   currentAspect=" + currentAspect);
        // Example: a stored 2000000 divides to 2.0 and matches current code 2, giving false, while
        // a stored 3000000 against code 2 gives true. Values up to 15 are compared as plain codes.
        if (lastCloudAspect > 15) {
            // values above 15 are scaled by 1e6
            if (lastCloudAspect / 1000000f != currentAspect) {
                Log.info(TAG, "checkLastCloudAspectChanged line420 aspect is not equal , need restart game");
                return true;
            } else {
                return false;
            }
        }

        if (lastCloudAspect != currentAspect) {
            Log.info(TAG, "checkLastCloudAspectChanged line426 aspect is not equal , need restart game");
            return true;
        }

        return false;
    }

    /**
     * An aspect set through setSpecifiedAspect wins. Otherwise the code is computed from the
     * current real screen size.
     */
    public static int getFrameAspect() {
        int ret;
        if (specifiedAspect > 0) {
            ret = specifiedAspect;
            Log.info(TAG, "frameAspect:: getSupportAspect use mAspectSpecify " + specifiedAspect);
        } else {
            ret = calRealSupportAspect();
            Log.info(TAG, "frameAspect:: getSupportAspect use calRealSupportAspect " + ret);
        }

        return ret;
    }

    /**
     * Classifies the ratio of the long side to the short side into an aspect code, regardless of
     * orientation. Examples: 2340x1080 gives 2.17, which lies between 16/9 and 20/9, so 18:9 (2).
     * 1200x1000 gives 1.2, within 1.0 to 1.3, so 1:1 (4). 1280x800 gives 1.6 and 2048x1536 gives
     * 1.33, and both fall to 16:9 (1). A zero short side makes the ratio infinite and yields 20:9.
     * Two zero sides make it NaN, which fails every test and yields 16:9.
     */
    @Keep
    public static int getSupportAspect(int screenWidth, int screenHeight) {
        int aspectRatio = ASPECT_16_9;
        int minsize = Math.min(screenWidth, screenHeight);
        int maxsize = Math.max(screenWidth, screenHeight);
        float scaleFloat = maxsize / (float) minsize;
        android.util.Log.i(TAG, "screenWidth=" + screenWidth + "   screenHeight==" + screenHeight + "   scale==" + scaleFloat);
        if (scaleFloat >= (float) 20 / 9f) {
            aspectRatio = ASPECT_20_9;
        } else if (scaleFloat > 16f / 9f && scaleFloat < 20f / 9f) {
            aspectRatio = ASPECT_18_9;
        } else if (scaleFloat <= 13f / 10f && scaleFloat >= 10f / 10f) {
            aspectRatio = ASPECT_1_1;
        } else {
            aspectRatio = ASPECT_16_9;
        }
        android.util.Log.i(TAG, "aspect is  " + aspectRatio);
        return aspectRatio;
    }

    /**
     * Both launch flags default to false when their key is absent.
     */
    public static boolean isFastLaunch(Bundle options) {
        return options.getBoolean("fastLaunch", false);
    }

    public static boolean isCustomize(Bundle options) {
        return options.getBoolean("customize", false);
    }

    /**
     * Aspect codes returned by getSupportAspect and read by getAspectRatioString.
     */
    private static final int ASPECT_16_9 = 1;

    private static final int ASPECT_20_9 = 3;

    private static final int ASPECT_18_9 = 2;

    private static final int ASPECT_1_1 = 4;

    /**
     * Works like calRealSupportAspect() but first subtracts a positive frameRate from the longer
     * screen side: the height when portrait, the width otherwise, in either frameMode branch.
     * Example: 2400x1080 with frameRate 120 becomes 2280x1080, ratio 2.11, giving 18:9 (2) instead
     * of the 20:9 (3) that the full screen gives. Without an application context it returns 16:9.
     */
    @Keep
    public static int calRealSupportAspect(int frameMode, int frameRate) {
        int ret;
        Context context = AppInfo.getContext();
        if (context != null) {
            int screenWidth = getScreenWidth(context);
            int screenHeight = getScreenHeight(context);

            if (frameRate > 0) {
                if (frameMode == 1) {
                    if (screenHeight > screenWidth) {
                        screenHeight -= frameRate;
                    } else {
                        screenWidth -= frameRate;
                    }
                } else {
                    if (screenHeight > screenWidth) {
                        screenHeight -= frameRate;
                    } else {
                        screenWidth -= frameRate;
                    }
                }
            }

            ret = getSupportAspect(screenWidth, screenHeight);
        } else {
            ret = ASPECT_16_9;
            Log.info(TAG, " appContext is null , return default aspect");
        }
        return ret;
    }

    /**
     * Measures the real screen through the application context and classifies it with
     * getSupportAspect. Returns 16:9 when AppInfo has no context yet.
     */
    public static int calRealSupportAspect() {
        int ret = 0;
        Context context = AppInfo.getContext();
        if (context != null) {
            int screenWidth = getScreenWidth(context);
            int screenHeight = getScreenHeight(context);

            // The returned metrics are not used. The aspect comes from the real-display size
            // measured above.
            context.getResources().getDisplayMetrics();
            ret = getSupportAspect(screenWidth, screenHeight);
        } else {
            ret = ASPECT_16_9;
            Log.info(TAG, " appContext is null , return default aspect");
        }

        return ret;
    }

    public static void initBSLog() {
        BSLog.setup();

    }

    /**
     * Runs the task on the shared ThreadPool singleton rather than on a new thread.
     */
    public static void threadWork(Runnable runnable) {
        ThreadPool.getInstance().execute(runnable);
    }

    /**
     * Downloads into the file at localPath with a fixed timeout of 10000 passed to HttpHelper. The
     * caller reads the HTTP status from the returned result's code.
     */
    public static HttpHelper.HttpResult downloadFile(String url, String localPath, Map<String, String> downloadHeaders) {
        return HttpHelper.download(url, 10000, new File(localPath), downloadHeaders);
    }

    /**
     * Reads a hidden android.os.SystemProperties value reflectively. An unset (empty) property or
     * any failure returns dv.
     */
    private static String getSystemProperty(String key, String dv) {
        try {
            Class<?> mClass = Class.forName("android.os.SystemProperties");
            Method mGet = mClass.getDeclaredMethod("get", new Class<?>[]{String.class});
            String v = (String) mGet.invoke(mClass, key);
            return TextUtils.isEmpty(v) ? dv : v;
        } catch (Throwable e) {
            e.printStackTrace();
            return dv;
        }
    }

    /**
     * Returns an empty string when the property is not set on the device.
     */
    public static String getPlatformVersion() {
        return getSystemProperty("hw_sc.build.platform.version", "");
    }

    /**
     * Probes once per process by creating an HEVC decoder, configuring it for 1920x1080 and
     * releasing it. Any exception from creation or configuration records false. Later calls return
     * the cached result without probing again.
     */
    public static boolean supportHevcDecode() {
        if (hevcSupportCache != null) {
            Log.info(TAG, "=====supportHevcDecode cache ====" + hevcSupportCache.get());
            return hevcSupportCache.get();
        }

        hevcSupportCache = new AtomicBoolean(true);

        try {
            MediaCodec codec = MediaCodec.createDecoderByType("video/hevc");
            MediaFormat format = MediaFormat.createVideoFormat("video/hevc", 1920, 1080);
            codec.configure(format, null, null, 0);
            codec.release();
            hevcSupportCache.set(true);
        } catch (Exception e) {
            hevcSupportCache.set(false);
        }

        Log.info(TAG, "=====supportHevcDecode ====" + hevcSupportCache.get());
        return hevcSupportCache.get();
    }

    /**
     * Uses a private preferences file named after the package plus ".playConfig", so each host app
     * gets its own.
     */
    public static SharedPreferences getPlayConfigPreferences() {
        Context context = AppInfo.getContext();
        return context.getSharedPreferences(context.getPackageName() + ".playConfig", Context.MODE_PRIVATE);
    }

    /**
     * Null or empty keys are ignored, leaving any earlier signing key in HttpHelper in place.
     */
    public static void setSecretKey(String secretKey) {
        if (!TextUtils.isEmpty(secretKey)) {
            Log.info(TAG, "===========setSecretKey=========");
            HttpHelper.setDefaultSignKey(secretKey);
        }
    }

    /**
     * Empty input clears the table to null, so lookups fall through to the default table.
     * Malformed JSON throws before the assignment, so the previous table is kept.
     */
    public static void setEnConfig(String config) {
        try {
            enConfig = TextUtils.isEmpty(config) ? null : new JSONObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty input stores an empty object, not null, so escape lookups still take this branch and
     * return the caller's fallback text. Malformed JSON keeps the previous value.
     */
    public static void setDefaultEnConfig(String config) {
        try {
            defaultEnConfig = TextUtils.isEmpty(config) ? new JSONObject() : new JSONObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCnConfig(String config) {
        try {
            cnConfig = TextUtils.isEmpty(config) ? null : new JSONObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDefaultCnConfig(String config) {
        try {
            defaultCnConfig = TextUtils.isEmpty(config) ? new JSONObject() : new JSONObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the restore download on an AsyncTask in this order: optional backup wait, fetch of a
     * download URL, file download, then repacking of the archive without its data/local tree.
     * Failures reach the client callback through onProgressUpdate. A path is delivered through
     * onPostExecute only on HTTP 200.
     */
    public static void downloadRestoreFiles(Bundle bundle) {
        new AsyncTask<Object, Object, String>() {
            @Override
            public String doInBackground(Object... params) {
                String result = null;
                IRequestV2 request = PlayerRequestFactory.getRequest();
                request.putBundle(bundle);
                try {
                    // When backups are enabled, the session is first batch-stored and the task
                    // loops on getBackupSate until it reports completion, so the download below
                    // sees the finished backup.
                    if (AcsPlayerService.getInstance().isBackupEnabled()) {
                        Context context = AppInfo.getContext();
                        String roomSession = bundle.getString("roomSession");
                        request.batchStorage(context, roomSession, bundle);
                        while (!request.getBackupSate(context, roomSession, bundle)) {

                        }
                    }

                    // Success requires a JSON response whose "code" is "1", with the URL in
                    // "data". Any other code is reported together with the response's "message".
                    String response =
                            request.getDownloadUrl(AppInfo.getContext(),
                                    bundle);
                    JSONObject responseJson = new JSONObject(response);
                    String code = responseJson.optString("code");
                    if (!"1".equals(code)) {
                        publishProgress(code, responseJson.optString("message"));
                    } else {
                        String downloadUrl =
                                responseJson.optString("data");
                        String appBackupFileRestorePath =
                                bundle.getString("appBackupFileRestorePath");
                        HttpHelper.HttpResult httpResponse =
                                downloadFile(downloadUrl,
                                        appBackupFileRestorePath,
                                        new HashMap<String, String>());
                        Log.info(TAG, "" + httpResponse.code);
                        int httpCode = httpResponse.code;
                        if (HttpURLConnection.HTTP_OK == httpCode) {
                            File achivedFile =
                                    new File(appBackupFileRestorePath);
                            if (!achivedFile.exists()) {
                                if (achivedFile.mkdirs())
                                    achivedFile.createNewFile();
                            }

                            // Repacking steps: unzip into a sibling unCompress_tmp directory,
                            // delete its data/local subtree, zip the remaining top-level entries
                            // back over the downloaded file, then delete the temp directory.
                            if (achivedFile.exists()) {
                                String unackPath =
                                        achivedFile.getParent() + "/unCompress_tmp";
                                File unacked = new File(unackPath);
                                if (!unacked.exists()) {
                                    unacked.mkdirs();
                                }
                                new Zipper().unzip(achivedFile, unacked);
                                deleteRecursively(new File(unackPath +
                                        "/data/local"));
                                File[] zipFileList = new File(unackPath).listFiles();
                                new Zipper().zipFiles(zipFileList,
                                        achivedFile);
                                deleteRecursively(new File(unackPath));
                            }

                            // The path is returned for any HTTP 200, whether or not the repacking
                            // ran.
                            result = appBackupFileRestorePath;
                            Log.info(TAG, "return path " + result);
                        } else {
                            publishProgress(httpCode, "http download request failure");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An AcsPlayerException reports its own code. Every other exception reports
                    // one fixed code. Both carry the exception message.
                    publishProgress(e instanceof AcsPlayerException ? ((AcsPlayerException) e).getCode() : 5021000
                            , e.getMessage());
                }

                return result;
            }

            // Runs on the main thread with values (code, message). The callback gets a copy of the
            // launch bundle with roomSession removed, and the code as a string.
            @Override
            public void onProgressUpdate(Object... values) {
                super.onProgressUpdate(values);
                CloudAppClient.Callback callback =
                        CloudAppClientInternal.getCallback();
                if (callback != null) {
                    Bundle tempBundle = new Bundle();
                    tempBundle.putAll(bundle);
                    tempBundle.remove("roomSession");
                    //do not callback session
                    callback.onRestoreFilesDownloadFailure(tempBundle, String.valueOf(values[0]), (String) values[1]);
                }
            }

            // An empty or null path means any failure was already reported through
            // onProgressUpdate, so only a non-empty path triggers onRestoreFilesDownloadComplete.
            @Override
            public void onPostExecute(String path) {
                if (TextUtils.isEmpty(path)) {
                    Log.info(TAG, "path is null");
                } else {
                    CloudAppClient.Callback callback =
                            CloudAppClientInternal.getCallback();
                    if (callback != null)
                        callback.onRestoreFilesDownloadComplete(path);
                    else
                        Log.info(TAG, "callback is null");
                }
            }
        }.execute();
    }

    /**
     * getPackageInfo throws when the package is absent, which lands in the catch and returns
     * false. An empty name returns false without a lookup.
     */
    public static boolean isPackageInstalled(Context context,
                                             String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(packageName, 0);
            if (null != packageInfo) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes content with the platform default charset, replacing any existing file and creating
     * missing parent directories. Any failure, including a checked IOException, is rethrown
     * unchecked through sneakyThrow, so the method only ever returns true.
     */
    public static boolean writeFile(String content, String path) {
        try {
            File file = new File(path);
            // If path names an empty directory, it is removed first so a file can be created
            // there. A non-empty directory stays, and the write then fails.
            deleteEmptyDirectory(file);
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            OutputStreamWriter outputStreamWriter =
                    new OutputStreamWriter(new FileOutputStream(path));
            outputStreamWriter.write(content);
            outputStreamWriter.close();
            return true;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Deletes children before their directory, since File.delete only removes empty directories. A
     * missing path is a no-op, and a directory whose listing returns null keeps its contents.
     */
    public static void deleteRecursively(File pathName) {
        if (!pathName.exists())
            return;
        if (pathName.isDirectory()) {
            File[] files = pathName.listFiles();
            if (null != files) {
                for (File item : files)
                    deleteRecursively(item);
            }
        }

        pathName.delete();
    }

    /**
     * Only a directory is targeted, and File.delete succeeds only when it is empty. Regular files
     * and missing paths are left alone.
     */
    public static void deleteEmptyDirectory(File pathName) {
        if (!pathName.exists())
            return;
        if (pathName.isDirectory()) {
            try {
                pathName.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True for a null bundle, a missing key, an empty string or the literal text "null". A
     * non-String value also counts as empty, because getString returns null for it.
     */
    public static boolean isBundleValueEmpty(Bundle bundle, String key) {
        return bundle == null || !bundle.containsKey(key) || "null".equals(bundle.getString(key)) || TextUtils.isEmpty(bundle.getString(key));
    }

    /**
     * @param ms milliseconds
     * @return the duration formatted as days and hh : mm : ss
     */
    public static String formatDuration(long ms) {
        // Splits ms into whole days, hours, minutes and seconds by successive remainders. Example:
        // 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, giving "01  " plus the day label
        // plus "  01 : 01 : 01". 3661000 ms omits the day part and gives "01 : 01 : 01". Any
        // exception returns an empty string.
        try {
            int day = (int) (ms / (1000 * 60 * 60 * 24));
            int hour = (int) (ms % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
            int minute = (int) (ms % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60));
            int second = (int) (ms % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) % (1000 * 60) / 1000);
            Log.info(TAG, "=======sec=========" + second);
            StringBuffer sb = new StringBuffer();
            if (day != 0) {
                sb.append(String.format("%s  %s  ", String.format("%02d", day),
                        AppInfo.getContext().getString(R.string.streamsdk_ui_label_day)));
            }
            sb.append(String.format("%s : %s : %s", String.format("%02d", hour), String.format(
                    "%02d",
                    minute), String.format("%02d", second)));

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the cached id when it is non-empty. Otherwise it asks DeviceHelper for the box id,
     * at most six times in total. Once the retries are used up it returns the still-empty cached
     * value.
     */
    public static String getDeviceId() {
        try {
            if (!TextUtils.isEmpty(cachedDeviceId)) {
                Log.info(TAG, "return mac address");
                return cachedDeviceId;
            } else if (deviceIdRetryCount > 5){
                return cachedDeviceId;
            } else {
                deviceIdRetryCount += 1;
                String deviceId = DeviceHelper.getBoxId(AppInfo.getContext());
                Log.info(TAG, "deviceId = " + deviceId);
                cachedDeviceId = deviceId;
                return deviceId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Finds the Wi-Fi MAC by matching the Wi-Fi IPv4 address against the first address of each
     * network interface that has a hardware address. The matching interface's hardware bytes
     * become the result and are cached. After six failed attempts it returns "" without looking
     * again.
     */
    public static String getMacAddress() {
        try {
            if (!TextUtils.isEmpty(cachedMacAddress)) {
                Log.info(TAG, "return mac address");
                return cachedMacAddress;
            } else if (macRetryCount > 5){
                return "";
            } else {
                macRetryCount += 1;
                WifiManager wifiManager = SdkHelper.getWifiManager();
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // WifiInfo packs the IPv4 address low byte first, so 0x0101A8C0 formats below as
                // 192.168.1.1.
                int ip = wifiInfo.getIpAddress();
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    byte[] hardwareAddress = intf.getHardwareAddress();
                    if (hardwareAddress == null) {
                        continue;
                    }
                    // Only the first address of each interface is compared with the Wi-Fi address.
                    if (intf.getInetAddresses().hasMoreElements()) {
                        InetAddress inetAddress = intf.getInetAddresses().nextElement();
                        if (inetAddress.getHostAddress().equals(String.format(Locale.US, "%d.%d.%d.%d",
                                ip & 0xFF, (ip >> 8) & 0xFF, (ip >> 16) & 0xFF, (ip >>> 24) & 0xFF))) {
                            StringBuilder buf = new StringBuilder();
                            // Each byte is printed in hex without zero padding, so 0x0a appears as
                            // "a". Removing the final character drops the trailing colon and keeps
                            // the ones between bytes.
                            for (byte aMac : hardwareAddress) {
                                buf.append(Integer.toHexString(aMac & (0xFF)) + ":");
                            }
                            if (buf.length() > 0) {
                                buf.deleteCharAt(buf.length() - 1);
                            }
                            String mac = buf.toString();
                            Log.info(TAG, "MAC Address: " + mac);
                            cachedMacAddress = mac;
                            return mac;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Chooses the English or Chinese table by the default locale's language. value is the fallback
     * text returned when no table entry matches.
     */
    public static String escapeString(String key, String value, boolean isServer) {
        if (isEnglish()) {
            return escapeEnString(key, value, isServer);
        } else {
            return escapeCnString(key, value, isServer);
        }
    }

    /**
     * Looks up a numeric code as a client-section key; for example, code 1001 uses the key "1001".
     */
    public static String escapeCodeString(int code, String value) {
        return escapeClientString(String.valueOf(code), value);
    }

    public static String escapeClientString(String key, String value) {
        return escapeString(key, value, false);
    }

    /**
     * Prefers enConfig, then defaultEnConfig, reading the "server" or "client" section and
     * returning the entry for key, or value when the key is absent. A missing section makes the
     * lookup throw, which is caught and also returns value. With neither table set, value comes
     * back unchanged.
     */
    public static String escapeEnString(String key, String value, boolean isServer) {
        if (enConfig != null) {
            try {
                JSONObject enObj = isServer ? enConfig.optJSONObject("server") : enConfig.optJSONObject("client");
                return enObj.optString(key, value);
            } catch (Exception e) {
                Log.info(TAG, "======= escapeENString return defaultMessage ======" + value);
                return value;
            }
        } else if (defaultEnConfig != null) {
            try {
                JSONObject enObj = isServer ? defaultEnConfig.optJSONObject("server") : defaultEnConfig.optJSONObject("client");
                return enObj.optString(key, value);
            } catch (Exception e) {
                Log.info(TAG, "======= escapeENString return defaultMessage ======" + value);
                return value;
            }
        }

        return value;
    }

    /**
     * Uses the same lookup order and fallbacks as escapeEnString, over cnConfig and then
     * defaultCnConfig.
     */
    public static String escapeCnString(String key, String value, boolean isServer) {
        if (cnConfig != null) {
            try {
                JSONObject enObj = isServer ? cnConfig.optJSONObject("server") : cnConfig.optJSONObject("client");
                return enObj.optString(key, value);
            } catch (Exception e) {
                Log.info(TAG, "======= escapeCNString mI18MemberCNConfig return defaultMessage ======" + value);
                return value;
            }
        } else if (defaultCnConfig != null) {
            try {
                JSONObject enObj = isServer ? defaultCnConfig.optJSONObject("server") : defaultCnConfig.optJSONObject("client");
                return enObj.optString(key, value);
            } catch (Exception e) {
                Log.info(TAG, "======= escapeCNString  mDefaultI18CNConfig return defaultMessage ======" + value);
                return value;
            }
        }

        return value;
    }

    /**
     * Parses the JSON and serializes the tree again with Gson. Text that fails to parse is
     * returned unchanged.
     */
    public static String formatJson(String json) {
        try {
            return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                    .toJson(JsonParser.parseString(json));
        } catch (Exception e) {
            e.printStackTrace();
            return json;
        }
    }

    /**
     * Never blocks. It returns the cached public IP when known; otherwise it starts a background
     * query and returns "" at once. A caller needs a later call, after the query succeeds, to get
     * the address. Failed queries leave the cache empty, so the next call queries again.
     */
    public static String getPublicIpAddress() {
        if (!TextUtils.isEmpty(cachedPublicIp)) return cachedPublicIp;
        // compareAndSet lets only the first caller start a query. Other callers get "" while it is
        // in flight.
        if (!publicIpQuerying.compareAndSet(false, true)) return "";
        try {
            ThreadPool.getInstance()
                    .execute(() -> {
                        HttpURLConnection connection = null;
                        BufferedReader reader = null;
                        try {
                            // Queries a public IP echo service whose first body line is the
                            // address. Both timeouts are 5000 ms.
                            URL url = new URL("https://api.ipify.org");
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setRequestMethod("GET");
                            connection.setConnectTimeout(5000);
                            connection.setReadTimeout(5000);
                            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            String ip = reader.readLine();
                            if (!TextUtils.isEmpty(ip)) {
                                setPublicIp(ip);
                            }
                        } catch (Exception e) {
                            Log.error(TAG, "getPublicIpAddress failed: " + android.util.Log.getStackTraceString(e));
                        } finally {
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (IOException e) {
                                    Log.error(TAG, "close public ip reader failed: " + android.util.Log.getStackTraceString(e));
                                }
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                            // Clearing the flag in finally lets a later call query again after
                            // success or failure alike.
                            publicIpQuerying.set(false);
                        }
                    });
        } catch (Exception e) {
            // If the pool rejects the task, the flag is cleared here, since the finally above
            // never runs.
            publicIpQuerying.set(false);
            Log.error(TAG, "execute public ip query failed: " + android.util.Log.getStackTraceString(e));
        }

        return "";
    }

    /**
     * Also lets callers store an address obtained elsewhere; getPublicIpAddress then returns it
     * without querying.
     */
    public static String setPublicIp(String publicIp) {
        cachedPublicIp = publicIp;
        return publicIp;
    }

    public static AtomicBoolean getPublicIpQuerying() {
        return publicIpQuerying;
    }

    /**
     * Returns a new Bundle built from the current request's bundle, so adding or removing keys in
     * it does not change the request's own mapping.
     */
    public static Bundle getRequestBundle() {
        return new Bundle(PlayerRequestFactory.getRequest().getBundle());
    }

    /**
     * Returns 0 for an empty name and, as getIdentifier does, when no resource of that name and
     * type exists in the context's package.
     */
    public static int getResourceIdentifier(Context context, String resName,
                                            String resType) {
        if (TextUtils.isEmpty(resName))
            return 0;
        return context.getResources().getIdentifier(resName, resType,
                context.getPackageName());
    }

    public static int getStringResId(Context context, String resName) {
        return getResourceIdentifier(context, resName, "string");
    }

    /**
     * Tries drawable first and falls back to mipmap only when that lookup gives 0.
     */
    public static int getImageResId(Context context, String resName) {
        int resId = getResourceIdentifier(context, resName, "drawable");
        if (resId == 0)
            resId = getResourceIdentifier(context, resName, "mipmap");
        return resId;
    }

    /**
     * Rounds to the nearest pixel for positive values by adding 0.5 before truncation: 10 dp at
     * density 2.75 is 27.5 + 0.5, which gives 28 px.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    /**
     * Token mode applies only when an access token is present and a secret key is not. Both keys
     * default to empty when absent.
     */
    public static final boolean isUseAuthToken(Bundle options) {
        String accessToken = options.getString("accessToken", "");
        String secretKey = options.getString("secretKey", "");
        boolean useAuthToken = !TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(secretKey);
        Log.info("Utils", " useAuthToken = " + useAuthToken);
        return useAuthToken;
    }

    /**
     * Returns null when PlayerSettings throws.
     */
    public static String getBoxId(){
        try {
            return PlayerSettings.getBoxId();
        }catch (Exception e){
            Log.error(TAG, "getBoxId error " + e.getMessage());
            return null;
        }
    }

    /**
     * Sends the code from getMuteCode to the player as its "muteMode" setting.
     */
    public static void muteVoice(boolean mute) {
        Log.info(TAG, "muteVoice " + mute);
        int muteCode = getMuteCode(mute);
        AcsPlayerAdapter.getInstance()
                .setConfig("muteMode", muteCode);
    }

    /**
     * true gives 2, false gives 3.
     */
    public static int getMuteCode(boolean isMute) {
        if (isMute) {
            return 2;
        } else {
            return 3;
        }
    }

    @Keep
    public static String getLocation() {
        return LocationUtils.queryLocation();
    }

    /**
     * Reads the private field StreamSdkW from the QueueManager singleton reflectively. Returns
     * null when the field is missing, inaccessible or not set.
     */
    public static PlayerFragment getPlayerFragment() {

        PlayerFragment playerFragment = null;
        try {
            Field field = QueueManager.class.getDeclaredField("StreamSdkW");
            field.setAccessible(true);
            playerFragment = (PlayerFragment) field.get(QueueManager.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playerFragment;
    }

    /**
     * Recurses into nested Bundles, copies numbers, strings and booleans directly, turns String
     * and primitive arrays into JSONArrays, and stores any other value, null included, as its
     * String.valueOf text. A JSONException, such as one from a NaN or infinite double, ends the
     * loop and returns the keys added so far. A null bundle gives an empty object.
     */
    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        Set<String> keys = bundle.keySet();
        try {
            for (String key : keys) {
                Object value = bundle.get(key);
                if (value instanceof Bundle) {
                    json.put(key, bundleToJson((Bundle) value));
                } else if (value instanceof Integer || value instanceof String || value instanceof Boolean
                        || value instanceof Double || value instanceof Long || value instanceof Float) {
                    json.put(key, value);
                } else if (value instanceof String[]) {
                    JSONArray array = new JSONArray();
                    for (String item : (String[]) value) {
                        array.put(item);
                    }
                    json.put(key, array);
                } else if (value instanceof int[]) {
                    JSONArray array = new JSONArray();
                    for (int item : (int[]) value) {
                        array.put(item);
                    }
                    json.put(key, array);
                } else if (value instanceof boolean[]) {
                    JSONArray array = new JSONArray();
                    for (boolean item : (boolean[]) value) {
                        array.put(item);
                    }
                    json.put(key, array);
                } else if (value instanceof double[]) {
                    JSONArray array = new JSONArray();
                    for (double item : (double[]) value) {
                        array.put(item);
                    }
                    json.put(key, array);
                } else if (value instanceof long[]) {
                    JSONArray array = new JSONArray();
                    for (long item : (long[]) value) {
                        array.put(item);
                    }
                    json.put(key, array);
                } else if (value instanceof float[]) {
                    JSONArray array = new JSONArray();
                    for (float item : (float[]) value) {
                        array.put(item);
                    }
                    json.put(key, array);
                } else {
                    json.put(key, String.valueOf(value));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast is not checked at runtime and the original throwable
        // propagates unchanged. Callers write "throw sneakyThrow(t)" so the compiler sees a thrown
        // RuntimeException.
        throw (T) thrown;
    }

    /** A trace as it is sent on the shield channel: its JSON text in base64. */
    public static String encodeTraceData(String json) {
        // The JSON is encoded as UTF-8 before base64, so non-ASCII characters take several bytes
        // each.
        return CryptoUtils.base64Encode(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The device's Android release, API level and preferred ABI. */
    public static String getPlatformInfo() {
        // SUPPORTED_ABIS lists ABIs in order of preference, so index 0 is the preferred one.
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ") " + Build.SUPPORTED_ABIS[0];
    }

    /** The SDK runs from Android 5 (API 21) on. */
    public static boolean checkSupport(String platformInfo) {
        // The answer comes from the running device's API level alone; platformInfo is not read.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Hands the launch's room session to the player. */
    public static void applyRoomSession(Bundle bundle) {
        // A missing roomSession key sends an empty string.
        AcsPlayerAdapter.getInstance().setConfig("roomSession", bundle.getString("roomSession", ""));
    }

    /** The tracks to play: video (2), plus audio (1) unless muted. */
    public static int toPlayTracks(boolean muted) {
        // Returns the same values that getMuteCode gives for the same flag.
        return muted ? 2 : 3;
    }
}
