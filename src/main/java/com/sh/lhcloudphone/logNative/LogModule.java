/*
 * Bridges JavaScript logging to the LogFileManager file log, exposed as "LogModule". logNative and
 * logNativeError append entries tagged "JS", and only the error path flushes right after writing.
 * getLogZipUrl zips the logs asynchronously and settles its Promise with the zip path or the
 * error.
 */
package com.sh.lhcloudphone.logNative;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.teltemex.sdk.LogFileManager;
import com.teltemex.sdk.LogUtils;

public class LogModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;


    public LogModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "LogModule";
    }

    @ReactMethod
    public void getLogZipUrl( final Promise promise) {

        LogFileManager.zipLogsAsync(new LogFileManager.ZipCallback() {
            @Override
            public void onCompleted(String zipPath) {
                LogUtils.d("zip","onCompleted--"+zipPath);
                promise.resolve(zipPath);
            }

            @Override
            public void onError(Exception e) {
                LogUtils.d("zip","err--"+e.getMessage());
                // fillInStackTrace records the current stack into e before it is passed to reject,
                // replacing the trace captured where the error arose.
                promise.reject(e.fillInStackTrace());
            }

            @Override
            public void onProgress(int processed) {

            }
        });

    }
    @ReactMethod
    public void logNative(String arg) {
        LogFileManager.log("info","JS",arg);
    }
    @ReactMethod
    public void logNativeError(String arg) {
        LogFileManager.log("ERROR","JS",arg);
        LogFileManager.flush();
    }
}
