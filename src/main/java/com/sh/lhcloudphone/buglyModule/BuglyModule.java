/*
 * React Native bridge module, exposed to JavaScript as "BuglyModule", that drives Tencent Bugly
 * crash reporting. initCrashReport passes through RNInitGuard under the key "bugly" and returns
 * early when the guard refuses. It builds a UserStrategy from the options map and marks the guard
 * initialized or failed. The remaining methods forward straight to CrashReport or BuglyLog for
 * posted exceptions, channel, user data, log lines and device identity.
 */
package com.sh.lhcloudphone.buglyModule;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.teltemex.sdk.LogFileManager;
import com.teltemex.sdk.LogUtils;
import com.sh.lhcloudphone.rnModules.RNInitGuard;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class BuglyModule extends ReactContextBaseJavaModule {
    private static final String TAG="BuglyLog";
    private final ReactApplicationContext reactContext;

    public BuglyModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "BuglyModule";
    }
    /**
     * Reads the first line of /proc/<pid>/cmdline as the process name. trim also strips the
     * trailing NUL padding, because it removes every leading and trailing character at or below
     * U+0020. Returns null when the file is empty or reading fails.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        String processName = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return processName;
    }
    // 初始化 Bugly
    @ReactMethod
    public void initCrashReport(ReadableMap options) {
        if (!RNInitGuard.getInstance().tryBeginInit("bugly")) {
            LogUtils.d("BuglyLog","bugly 已经初始化或正在初始化");
            return;
        }
        try {
            // A missing appId falls back to an empty string and a missing isDebug to false;
            // deviceId and deviceModel are applied only when present.
            String appId = options.hasKey("appId") ? options.getString("appId")  : "";
            boolean isDebug = options.hasKey("isDebug") && options.getBoolean("isDebug");
            CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(reactContext);
            if (options.hasKey("deviceId")) {
                String deviceId = options.getString("deviceId");
                userStrategy.setDeviceID(deviceId);
            }
            if (options.hasKey("deviceModel")) {
                String deviceModel = options.getString("deviceModel");
                userStrategy.setDeviceModel(deviceModel);
            }
            String packageName = reactContext.getPackageName();
            String processName = getProcessName(android.os.Process.myPid());
            // Uploads are enabled only in the main process: "pkg:remote" differs from package
            // "pkg", so upload is off there. A null name from a failed read still enables upload.
            userStrategy.setUploadProcess(processName == null || processName.equals(packageName));
            LogUtils.d(TAG,packageName+"=packageName===processName=="+processName);
            userStrategy.setEnableNativeCrashMonitor(true);
            CrashReport.initCrashReport(reactContext, appId, isDebug, userStrategy);
            LogFileManager.safeCrashHandlerInit();
            RNInitGuard.getInstance().markInitialized("bugly");
        } catch (Exception e) {
            RNInitGuard.getInstance().markFailed("bugly");
        }
    }

    // 上报错误信息
    @ReactMethod
    public void postCatchedException(String error) {
        // The Throwable is created here, so its recorded stack is this bridge call's, not the
        // JavaScript one; the JS text becomes the message.
        CrashReport.postCatchedException(new Throwable(error));
    }

    @ReactMethod
    public void setAppChannel(String version) {
        LogUtils.d(TAG, "setAppChannel " + version);

        CrashReport.setAppChannel(reactContext, version);
    }

    // 设置自定义数据
    @ReactMethod
    public void putUserData(String key, String value) {
        CrashReport.putUserData(reactContext, key, value);
    }

    // 记录日志
    @ReactMethod
    public void buglySetLog(String message, String tag) {
        // A null tag falls back to "BuglyLog".
        BuglyLog.i(tag != null ? tag : TAG, message);
    }

    @ReactMethod
    public void setDeviceID(String id){
        CrashReport.setDeviceId(reactContext,id);
    }
    @ReactMethod
    public void setDeviceModel(String name){
        CrashReport.setDeviceModel(reactContext,name);
    }

}
