/*
 * A React Native module that lists apps and APK files for JavaScript. getInstalledApps lists
 * user-installed apps, and getLocalApkFiles walks external storage for APK files. Each entry
 * carries a name, path, size in bytes, package name, version and a Base64 PNG icon. Both lists are
 * built on new threads and resolved on the JavaScript queue thread. The walk is limited by depth,
 * elapsed time and files per folder. setScanData can replace these limits, which later scans then
 * use. The module also checks for and opens the all-files access permission.
 */
package com.sh.lhcloudphone.rnModules;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.teltemex.sdk.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;


public class InstalledAppsModule extends ReactContextBaseJavaModule {

    private static final String TAG = "installedApps_Log";
    private final ReactApplicationContext reactContext;

    /**
     * Limits for findApkFiles: maxDepth counts folder levels below the storage root, timeout is in
     * milliseconds, and maxFileNum is the largest folder listing still scanned.
     */
    private int maxDepth=7;
    private int timeout=30000;
    private int maxFileNum=200;

    public InstalledAppsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    @NonNull
    public String getName() {
        return "InstalledApps";
    }

    /**
     * 将 Drawable 转换为 Base64 编码的字符串
     *
     * @param drawable 要转换的 Drawable 对象
     * @return 转换后的 Base64 编码字符串
     */
    private String drawableToBase64(Drawable drawable) {
        // A BitmapDrawable is used as is; any other drawable is drawn at its intrinsic size onto a
        // new ARGB_8888 bitmap.
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            // 如果是 BitmapDrawable，直接使用其 Bitmap
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // 否则创建新的 Bitmap 并绘制 Drawable
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        // 将 Bitmap 转换为字节流
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on it; the Base64 output uses
        // DEFAULT flags and so contains line breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // 将字节流转换为 Base64 编码的字符串
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    private void findApkFiles(File dir, List<File> apkFiles, int depth, int maxDepth, long startTime, int timeout) {
        // The root is depth 0, so with maxDepth 7 folders down to depth 7 are listed and deeper
        // ones are skipped.
        if (depth > maxDepth) {
            return; // 超过最大深度，停止递归
        }
        // The time limit is checked only when a folder is entered, so a folder already being
        // listed is finished even after the limit passes.
        if (System.currentTimeMillis() - startTime > timeout) {
            LogUtils.d(TAG,"Scanning timed out" );
            return; // 超时，停止递归
        }
        try {
            File[] files = dir.listFiles();
            if (files != null) {
                // A folder with more entries than maxFileNum is skipped whole, including all its
                // subfolders; this reads the field directly, unlike depth and timeout, which are
                // passed in.
                if (files.length > maxFileNum) {
                    LogUtils.d(TAG,"Skipping folder: " + dir.getPath() + " due to too many files"); // 如果文件夹包含过多文件，则跳过
                    return;
                }
                for (File file : files) {
                    if (file.isDirectory()) {
                        findApkFiles(file, apkFiles, depth + 1, maxDepth, startTime, timeout); // 递归调用并增加深度
                    } else if (file.getName().endsWith(".apk")) {
                        apkFiles.add(file); // 将 APK 文件添加到列表中
                    }
                }
            }
        } catch (Exception e) {
            // An error in one folder is logged and the walk goes on with its siblings, because the
            // catch sits inside each recursive call.
            LogUtils.e(TAG,"Error scanning folder: " + dir.getPath(), e);
        }
    }

    /**
     * Picks the largest unit below the next threshold and formats with two decimals: 1536 gives
     * 1.5 and "1.50KB", while 5 gives "5.00B".
     */
    public String formatFileSize(long dwFileSize) {
        String res = "0";
        DecimalFormat format = new DecimalFormat("#.00");
        double result = 0.0;
        if (dwFileSize == 0) {
            res = "0B";
        } else if (dwFileSize < 1024) {
            result = ((double) dwFileSize) / 1.0;
            res = format.format(result) + "B";
        } else if (dwFileSize < 1024 * 1024) {
            result = ((double) dwFileSize) / 1024;
            res = format.format(result) + "KB";
        } else if (dwFileSize < 1024 * 1024 * 1024) {
            result = ((double) dwFileSize) / (1024 * 1024);
            res = format.format(result) + "MB";
        } else {
            result = ((double) dwFileSize) / (1024 * 1024 * 1024);
            res = format.format(result) + "GB";
        }
        return res;
    }

    @ReactMethod
    public void getInstalledApps(Promise promise) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    final PackageManager packageManager = reactContext.getPackageManager();
                    // Any exception while handling one app, such as a package missing by the time
                    // it is queried, rejects the whole promise rather than skipping that app.
                    List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                    WritableArray appsList = Arguments.createArray();
                    for (ApplicationInfo packageInfo : packages) {
                        // 排除系统应用。这些应用被安装在系统分区（/system/app 或 /system/priv-app）中，用户无法直接卸载或更新它们
                        // 同时排除已更新的系统应用
                        if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 &&
                                (packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                            Drawable icon = packageManager.getApplicationIcon(packageInfo.packageName);
                            String base64Icon = drawableToBase64(icon);
                            PackageInfo appInfo = packageManager.getPackageInfo(packageInfo.packageName, 0);
                            String appVersion = appInfo.versionName;
                            File appFile = new File(packageInfo.sourceDir);
                            WritableMap appObject = Arguments.createMap();
                            appObject.putString("appName", packageManager.getApplicationLabel(packageInfo).toString());
                            appObject.putString("apkPath", appFile.getAbsolutePath());
                            // WritableMap has no long type, so the byte count is sent as a double.
                            appObject.putDouble("apkSize", appFile.length()); // 原始字节数
                            appObject.putString("packageName", packageInfo.packageName);
                            appObject.putString("versionName", appVersion);
                            appObject.putString("icon", base64Icon);
                            appsList.pushMap(appObject);
                        }
                    }
                    getReactApplicationContext().runOnJSQueueThread(
                            () -> promise.resolve(appsList)
                    );
                } catch (Exception e) {
                    getReactApplicationContext().runOnJSQueueThread(
                            () -> promise.reject("Error", e.getMessage())
                    );
                }
            }
        };
        new Thread(runnable).start();
    }

    @ReactMethod
    public void getLocalApkFiles(Promise promise) {
        new Thread(() -> {
            try {
                File storageDir = Environment.getExternalStorageDirectory();
                List<File> apkFiles = new ArrayList<>();
                long startTime = System.currentTimeMillis();
                LogUtils.d(TAG, "storageDir==>" + storageDir.getPath());
                // The limits are read from the fields when the thread runs, so a setScanData call
                // made before that takes effect.
                findApkFiles(storageDir, apkFiles, 0, maxDepth, startTime, timeout);
                LogUtils.d(TAG, "apkFiles==>" + apkFiles.toString());
                WritableArray apksList = Arguments.createArray();
                PackageManager pm = reactContext.getPackageManager();
                for (File apkFile : apkFiles) {
                    try {
                        // Only entries whose archive parses are listed; files that fail are left
                        // out, and a parse that throws is ignored by the inner catch.
                        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_META_DATA);
                        if (packageInfo != null) {
                            ApplicationInfo appInfo = packageInfo.applicationInfo;
                            // Setting both source paths to the archive lets loadIcon and loadLabel
                            // read resources from a package that is not installed.
                            appInfo.sourceDir = apkFile.getAbsolutePath();
                            appInfo.publicSourceDir = apkFile.getAbsolutePath();
                            Drawable icon = appInfo.loadIcon(pm);
                            String base64Icon = drawableToBase64(icon);
                            CharSequence label = appInfo.loadLabel(pm);
                            // Falls back to the file name when no label can be loaded.
                            String appName = (label != null) ? label.toString() : apkFile.getName();
                            WritableMap apkObject = Arguments.createMap();
                            apkObject.putString("appName", appName);
                            apkObject.putString("fileName", apkFile.getName());
                            apkObject.putString("apkPath", apkFile.getAbsolutePath());
                            apkObject.putDouble("apkSize", apkFile.length());
                            apkObject.putString("packageName", packageInfo.packageName);
                            apkObject.putString("versionName", packageInfo.versionName);
                            apkObject.putString("icon", base64Icon);
                            apksList.pushMap(apkObject);
                        }
                    } catch (Exception e) {
                        // 解析失败，跳过
                    }
                }
                getReactApplicationContext().runOnJSQueueThread(
                        () -> promise.resolve(apksList)
                );
            } catch (Exception e) {
                getReactApplicationContext().runOnJSQueueThread(
                        () -> promise.reject("ERROR", e.getMessage())
                );
            }
        }).start();
    }



    @ReactMethod
    public void setScanData(int maxDepth, int timeout,int maxFileNum){
        // Values are stored without checks and apply to every later getLocalApkFiles call on this
        // module instance.
        this.maxDepth=maxDepth;
        this.timeout=timeout;
        this.maxFileNum=maxFileNum;
    }

    @ReactMethod
    public void checkManageExternalStoragePermission(Promise promise) {
        // From Android 11 all-files access is what counts; older versions check the
        // WRITE_EXTERNAL_STORAGE grant instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                promise.resolve(true);
            } else {
                promise.resolve(false);
            }
        } else {
            promise.resolve(ContextCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }
    }

    @ReactMethod
    public void requestManageExternalStoragePermission(Promise promise) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Activity activity = getCurrentActivity();
                if (activity != null) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    Uri uri = Uri.parse("package:" + getReactApplicationContext().getPackageName());
                    intent.setData(uri);
                    activity.startActivity(intent);
                    // Resolves true once the settings screen is opened, not once access is
                    // granted; the caller must check again afterwards.
                    promise.resolve(true);
                } else {
                    promise.reject("NO_ACTIVITY", "Current activity is null");
                }
            } catch (Exception e) {
                promise.reject("ERROR", e.getMessage());
            }
        } else {
            // Below Android 11 there is no such settings screen, so the promise is rejected with
            // UNSUPPORTED_VERSION.
            promise.reject("UNSUPPORTED_VERSION", "Manage external storage permission is only available on Android 11 and above");
        }
    }

    /**
     * Empty, so nothing is released when React tears the module down.
     */
    @Override
    public void invalidate() {}
}
