/*
 * A React Native module that lets JavaScript work with APKs and installed apps. It checks and
 * opens the unknown-sources install setting, reads a package name from an APK file, tells whether
 * a package is installed, launches apps and opens storage settings. On request it registers one
 * broadcast receiver that turns package added and removed broadcasts into "apkInstallReceived"
 * events. The receiver is kept in a field, so opening twice registers only once. The module
 * listens to the host lifecycle so that the receiver is unregistered when the host is destroyed.
 */
package com.sh.lhcloudphone.rnModules;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.teltemex.sdk.LogUtils;

public class ApkInstallModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    /**
     * Also returned by getName, so JavaScript sees this module under the same string.
     */
    private static final String TAG = "ApkInstallModule"; // 日志 TAG
    private final ReactApplicationContext reactContext;
    /**
     * Null until openInstalledBroadcast runs, and reset to null by closeBroadcast; a non-null
     * value means a receiver is currently registered.
     */
    private BroadcastReceiver receiver;

    public ApkInstallModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        // Registering here is what makes onHostDestroy run, which unregisters any receiver left
        // open.
        reactContext.addLifecycleEventListener(this);
    }

    /**
     * 初始化安装监听广播
     */
    private void initInstallBroadcast(){
        // Only builds the receiver; registering it with the matching filter is left to
        // openInstalledBroadcast.
        receiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                // 广播的 action，例如安装、卸载事件
                String eventType = intent.getAction();
                // 广播携带的 app 包名
                Uri packageData = intent.getData();
                WritableMap map = Arguments.createMap();
                // Broadcasts without a data URI are dropped, so every event sent carries a
                // pkgName.
                if (packageData != null) {
                    // 获取包名
                    String packageName = packageData.getSchemeSpecificPart();
                    // For a data URI such as "package:com.example.app", the scheme-specific part
                    // is "com.example.app".
                    map.putString("pkgName", packageName);
                    // Only the added and removed actions set eventType; any other action would
                    // send the map without that key.
                    if (Intent.ACTION_PACKAGE_ADDED.equals(eventType)) {
                        map.putString("eventType", ApkEventType.INSTALL.toString());
                    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(eventType)) {
                        map.putString("eventType", ApkEventType.REMOVE.toString());
                    }
                    BridgeJsonUtils.sendEvent(reactContext,"apkInstallReceived", map);
                }


            }
        };
    }

    @ReactMethod
    public void openInstallPermissionSetting() {
        // 跳转到安装未知来源应用的设置界面
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Without a current activity the call silently does nothing, and below Android O it
            // also does nothing.
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                Uri packageURI = Uri.parse("package:" + reactContext.getPackageName());
                Intent intent=new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
                currentActivity.startActivity(intent);
            }

        }
    }


    /**
     * 实时获取用户是否授权
     * @param promise
     */
    @ReactMethod
    public void checkInstallPermission(Promise promise) {
        // The promise is never rejected: every failure resolves false.
        try {
            boolean haveInstallPermission;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                //先获取是否有安装未知来源应用的权限
                haveInstallPermission = reactContext.getPackageManager().canRequestPackageInstalls();
                if (!haveInstallPermission) {//没有权限
                    promise.resolve(false);
                } else {
                    promise.resolve(true);
                }
            } else {
                // Below Android O there is no per-app install permission to check, so it reports
                // granted.
                promise.resolve(true);
            }
        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void getApkPkgName(String apkPath, Promise promise) {
        Log.d(TAG, apkPath);
        try {
            PackageManager pm = reactContext.getPackageManager();
            // Resolves null, not a rejection, when the archive cannot be parsed or parsing throws.
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                promise.resolve(info.packageName);
            } else {
                promise.resolve(null); // 解析失败
            }
        } catch (Exception e) {
            promise.resolve(null);
        }
    }

    @ReactMethod
    public void goToStorageClean() {
        String action = android.provider.Settings.ACTION_SETTINGS;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) { // 适配 O 版本以上
            action = android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS;
        }
        Intent intent = new Intent(action);
        // The module starts the activity from the React application context rather than an
        // activity, and Android needs FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);

    }

    @ReactMethod
    public void isAppInstalled(String pkgName, Promise promise) {
        LogUtils.d(TAG, pkgName);

        // A null, empty or whitespace-only name resolves false without asking the package manager.
        if (pkgName == null || pkgName.trim().isEmpty()) {
            promise.resolve(false);
            return;
        }

        PackageManager pm = reactContext.getPackageManager();
        try {
            PackageInfo info;
            // From Android 13 the PackageInfoFlags overload is used; older versions take the int
            // flags overload, both with no extra flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                info = pm.getPackageInfo(pkgName, PackageManager.PackageInfoFlags.of(0));
            } else {
                info = pm.getPackageInfo(pkgName, 0);
            }
            promise.resolve(info != null);
        } catch (PackageManager.NameNotFoundException e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void openByPkgName(String packageName, Promise promise) {
        try {
            PackageManager packageManager = reactContext.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);

            // A package with no launchable entry point gives a null intent and resolves false.
            if (launchIntent == null) {

                promise.resolve(false);
                return;
            }

            // As in goToStorageClean, a non-activity context needs FLAG_ACTIVITY_NEW_TASK to start
            // the app.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            reactContext.startActivity(launchIntent);

            promise.resolve(true);

        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void openInstalledBroadcast(){
        // Keeps repeated calls from registering a second receiver.
        if (receiver!=null) return;
        initInstallBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);// 安装事件
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);// 卸载事件
        // Package broadcasts carry a "package:" data URI, and a filter without this scheme would
        // not match them.
        filter.addDataScheme("package");
        this.reactContext.registerReceiver(receiver, filter);
    }


    /**
     * Clearing the field after unregistering lets a later openInstalledBroadcast register a fresh
     * receiver.
     */
    private void closeBroadcast(){
        if (receiver != null) {
            this.reactContext.unregisterReceiver(receiver);
            receiver=null;
        }
    }

    /**
     * 宿主销毁时关闭广播
     */
    @Override
    public void onHostDestroy() {
        closeBroadcast();
    }


    /**
     * 此处定义导出的Module名称
     *
     */
    @NonNull
    @Override
    public String getName() {
        return TAG;
    }

    // 安装事件类型
    public enum ApkEventType {
        INSTALL("INSTALL"),
        REMOVE("REMOVE");

        /**
         * The string sent to JavaScript as eventType; toString returns it unchanged.
         */
        private final String _name;

        ApkEventType(String name) {
            _name = name;
        }


        /**
         * 以字符串返回枚举
         * @return 返回枚举字符
         */
        @NonNull
        @Override
        public String toString() {
            return _name;
        }
    }

    /**
     * Empty because only the destroy callback matters to this module; the interface still requires
     * these methods.
     */
    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }
}
