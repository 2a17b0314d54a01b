/*
 * A React Native module that reports app and device facts to JavaScript. It exposes fixed build
 * constants plus an invite code read from resources. It gives the time elapsed since
 * MainActivity's recorded start time, the CPU core count, the navigation bar height and an
 * emulator check. It can also create a file of a chosen size in megabytes. File creation runs on
 * its own thread and replies on the JavaScript queue thread; the other methods answer on the
 * calling thread.
 */
package com.sh.lhcloudphone.rnModules;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.sh.lhcloudphone.MainActivity;
import com.sh.lhcloudphone.R;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

public class AppInfo extends ReactContextBaseJavaModule {
    private static final String TAG = "AppInfo_Log";
    private final ReactApplicationContext reactContext;

    public AppInfo(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "AppInfo";
    }

    @ReactMethod
    public void createFile(String path, int sizeMb, Callback callback) {
        new Thread(() -> {
            // Mode "rw" creates the file if it is missing and does not truncate it, so an existing
            // file that is already longer keeps its length.
            try (RandomAccessFile raf = new RandomAccessFile(path, "rw")) {
                FileChannel fc = raf.getChannel();
                // Seeking to the last byte and writing one zero byte sets the length: for sizeMb 2
                // the position is 2097151, so the file ends at 2097152 bytes.
                fc.position((long) sizeMb * 1024 * 1024 - 1);
                fc.write(ByteBuffer.wrap(new byte[]{0}));
                // Success invokes the callback with null error and true; the IOException path
                // passes only the message.
                getReactApplicationContext().runOnJSQueueThread(
                    () -> callback.invoke(null, true)
                );
            } catch (IOException e) {
                getReactApplicationContext().runOnJSQueueThread(
                    () -> callback.invoke(e.getMessage())
                );
            }
        }).start();
    }

    @ReactMethod
    public void getBottomBarHeight(Callback callback) {
        try {
            // The current activity is read on each call; any exception here, including a missing
            // activity, is sent to the callback as the error message.
            int bottomBarHeight = getNavigationBarRealHeight(reactContext.getCurrentActivity());
            callback.invoke(null, bottomBarHeight);
        } catch (Exception e) {
            callback.invoke(e.getMessage(), null);
        }
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // These values are fixed here and are read once by React when the module's constants are
        // exported.
        constants.put("ENVIRONMENT", "yyb");
        constants.put("APPLICATION_ID", "com.sh.lhcloudphone");
        constants.put("BUILD_TYPE", "release");
        constants.put("VERSION_CODE", 24005);
        constants.put("VERSION_NAME", "1.0.17");
        constants.put("CHANNEL_ID", "2");
        constants.put("INVITE_CODE", reactContext.getResources().getString(R.string.invite_code));
        constants.put("HOTFIX_VERSION", "v71");
        return constants;
    }

    @ReactMethod
    public void getStartupTime(Promise promise) {
        long firstStartTime = MainActivity.getStartTime();
        long now = System.currentTimeMillis();
        // Resolves elapsed milliseconds as a string, for example a start time 1500 ms ago yields
        // "1500".
        promise.resolve(now - firstStartTime + "");
    }
    @ReactMethod
    public void getCpuCoreCount(Promise promise) {
        try {
            int coreCount = Runtime.getRuntime().availableProcessors();
            promise.resolve(coreCount);
        } catch (Exception e) {
            promise.reject("Error", e);
        }
    }
    public int getNavigationBarRealHeight(Activity activity) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();

        // 获取可视区域 Rect
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);

        // 获取真实屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        // Real screen height minus the bottom of the visible frame; on a 2400 px screen whose
        // visible area ends at 2274, this gives 126.
        int navBarHeight = dm.heightPixels - rect.bottom;
        return navBarHeight;
    }

    /**
     * Checks if the app is running on an emulator.
     *
     */
    @ReactMethod
    public void isEmulator(Promise promise) {
        try {
            // The emulator heuristics live in EmulatorDetector; any exception rejects with code
            // EMULATOR_CHECK_ERROR.
            boolean isEmulator = EmulatorDetector.isEmulator(getReactApplicationContext());
            promise.resolve(isEmulator);
        } catch (Exception e) {
            promise.reject("EMULATOR_CHECK_ERROR", e);
        }
    }
}
