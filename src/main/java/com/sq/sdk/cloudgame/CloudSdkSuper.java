package com.sq.sdk.cloudgame;

import android.content.Context;

import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sq.sdkhotfix.bean.FixInfo;
import com.sq.sdkhotfix.handler.ContextHolder;
import com.sq.sdkhotfix.handler.CrashHandler;
import com.sq.sdkhotfix.handler.FixInfoManager;
import com.sq.sdkhotfix.skin.SkinManager;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's start in the host's Application.onCreate: gives the hot-fix runtime its context, reads
 * the SDK's fix config "libUnionCloud" from the assets, installs the crash handler, and marks that
 * this ran, which CloudSdk.init requires.
 */
public class CloudSdkSuper {
    public static boolean isInitOnAppCreate;
    /** Whether the host has loaded the player's native libraries itself. */
    public static boolean isLoadedSo;

    public static void onAppCreate(Context context) {
        // The application context is kept, falling back to the given one where there is none.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ContextHolder.getInstance().context = appContext;
        SkinManager.getInstance().context = appContext;
        FixInfoManager fixInfoManager = FixInfoManager.getInstance();
        FixInfo fixInfo = fixInfoManager.loadFixInfoFromAssets(appContext.getResources(),
                HotFixHandler.UNION_SDK_CONFIG_NAME);
        // Without the fix config in the assets, nothing is registered but the crash handler is
        // still installed.
        if (fixInfo != null) {
            fixInfoManager.putFixInfo(HotFixHandler.UNION_SDK_CONFIG_NAME, fixInfo);
        }
        CrashHandler.getInstance().install();
        // Set last, so it is true only once the crash handler is installed.
        isInitOnAppCreate = true;
    }

    /** Appends one line (time, type, message) to the SDK's trace log in the app's files. */
    public static void saveTraceLog(Context context, String type, String message) {
        if (context == null) {
            return;
        }
        // A new formatter per call, because SimpleDateFormat instances must not be shared between
        // threads.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // Opened in append mode; each call adds one line and failures are only logged.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "sq_trace.log"), true)) {
            writer.write(time + " " + type + " " + message + "\n");
        } catch (Exception e) {
            Log.e("CloudSdkSuper", "saveTraceLog " + e.getMessage());
        }
    }
}
