/*
 * Static logging facade that sends each message to android.util.Log or, when nativeLogging is set,
 * to nativeWrite with the matching Log priority constant. General methods use the fixed tag "MCI".
 * Module methods look up a tag by integer key in moduleTags and write only when moduleLogEnabled
 * is true and moduleEnabled has an entry for that key. All state is static and shared across the
 * process.
 */
package com.baidu.armvm.log;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

/**
 * 提供log，支持native层写log, 支持按照module启用不同模块日志.
 */
public class SWLog {
    /**
     * 用于模块打日志.
     */
    protected static HashMap<Integer, String> moduleTags = new HashMap<>();
    /**
     * 用于模块日志启动配置.
     */
    protected static HashMap<Integer, Boolean> moduleEnabled = new HashMap<>();

    /**
     * Selects the sink for every write method. While it is true, nothing goes to android.util.Log
     * directly.
     */
    private static boolean nativeLogging = false;

    static {
        // Tags exist for keys 7 through 22 only. A module key without a non-empty tag drops its
        // messages even when enabled.
        moduleTags.put(7, "NewPhoneParams");
        moduleTags.put(8, "JoyStickRaw");
        moduleTags.put(9, "RemoteControl");
        moduleTags.put(10, "ForcePortrait");
        moduleTags.put(11, "SendSensor");
        moduleTags.put(12, "SendAV");
        moduleTags.put(13, "CutYuv");
        moduleTags.put(14, "NoOpsTimeOut");
        moduleTags.put(15, "LoadSo");
        moduleTags.put(16, "MouseRoller");
        moduleTags.put(17, "TouchHandler");
        moduleTags.put(18, "Network");
        moduleTags.put(19, "GLSurfaceDirection");
        moduleTags.put(20, "ScreenDirection");
        moduleTags.put(21, "SoftDecode");
        moduleTags.put(22, "CoreStatistics");
    }

    /**
     * 控制输出模块日志.
     */
    private static boolean moduleLogEnabled = false;

    /**
     * 输出模块debug日志.
     *
     * @param module  模块定义
     * @param message info message
     */
    public static void moduleDebug(int module, String message) {
        // The check tests only whether moduleEnabled holds an entry for the module, not the
        // Boolean stored there. The tag must also be non-empty before anything is written.
        if (moduleLogEnabled && moduleEnabled.get(module) != null) {
            String tag = moduleTags.get(module);
            if (!TextUtils.isEmpty(tag)) {
                writeDebug(tag, message);
            }
        }
    }

    /**
     * 输出debug日志.
     *
     * @param message info message
     */
    public static void logDebug(String message) {
        writeDebug("MCI", message);
    }

    /**
     * 输出debug日志.
     *
     * @param tag     info tag
     * @param message info message
     */
    public static void writeDebug(String tag, String message) {
        // The priority passed to nativeWrite is the android.util.Log constant, so both sinks
        // receive the same level.
        if (nativeLogging) {
            nativeWrite(Log.DEBUG, tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    /**
     * 输出模块错误日志.
     *
     * @param module  模块定义
     * @param message info message
     */
    public static void moduleError(int module, String message) {
        if (moduleLogEnabled && moduleEnabled.get(module) != null) {
            String tag = moduleTags.get(module);
            if (!TextUtils.isEmpty(tag)) {
                writeError(tag, message);
            }
        }
    }

    /**
     * 输出error日志.
     *
     * @param message info message
     */
    public static void logError(String message) {
        writeError("MCI", message);
    }

    /**
     * 输出错误日志.
     *
     * @param tag     info tag
     * @param message info message
     */
    public static void writeError(String tag, String message) {
        if (nativeLogging) {
            nativeWrite(Log.ERROR, tag, message);
        } else {
            Log.e(tag, message);
        }
    }

    /**
     * 记录exception, 并遍历堆栈输出日志.
     *
     * @param info 错误信息
     * @param e    要记录的Exception
     */
    public static void logException(String info, Exception e) {
        // The info line is written at debug level and the exception message at error level,
        // skipped when empty. Each non-null stack frame then gets its own debug line. Causes are
        // not followed.
        writeDebug("MCI", info);
        if (e != null) {
            String message = e.getMessage();
            if (!TextUtils.isEmpty(message)) {
                writeError("MCI", message);
            }
            StackTraceElement[] stackElements = e.getStackTrace();
            if (stackElements != null && stackElements.length > 0) {
                for (int i = 0; i < stackElements.length; i++) {
                    if (stackElements[i] != null) {
                        writeDebug("MCI", stackElements[i].toString());
                    }
                }
            }
        }
    }

    /**
     * 输出模块info日志.
     *
     * @param module  模块定义
     * @param message info message
     */
    public static void moduleInfo(int module, String message) {
        if (moduleLogEnabled && moduleEnabled.get(module) != null) {
            String tag = moduleTags.get(module);
            if (!TextUtils.isEmpty(tag)) {
                writeInfo(tag, message);
            }
        }
    }

    /**
     * 输出info日志.
     *
     * @param message info message
     */
    public static void logInfo(String message) {
        writeInfo("MCI", message);
    }

    /**
     * 输出info日志.
     *
     * @param tag     info tag
     * @param message info message
     */
    public static void writeInfo(String tag, String message) {
        if (nativeLogging) {
            nativeWrite(Log.INFO, tag, message);
        } else {
            Log.i(tag, message);
        }
    }

    /**
     * 是否启用native log.
     *
     * @return 是否启用
     */
    public static boolean isNativeLogging() {
        return nativeLogging;
    }

    /**
     * Takes effect on the next write call from any thread, since the flag is a plain static field.
     */
    public static void setNativeLogging(boolean nativeLogging) {
        SWLog.nativeLogging = nativeLogging;
    }

    /**
     * 输出模块verbose日志.
     *
     * @param module  模块定义
     * @param message info message
     */
    public static void moduleVerbose(int module, String message) {
        if (moduleLogEnabled && moduleEnabled.get(module) != null) {
            String tag = moduleTags.get(module);
            if (!TextUtils.isEmpty(tag)) {
                writeVerbose(tag, message);
            }
        }
    }

    /**
     * 输出verbose日志.
     *
     * @param tag     info tag
     * @param message info message
     */
    public static void writeVerbose(String tag, String message) {
        if (nativeLogging) {
            nativeWrite(Log.VERBOSE, tag, message);
        } else {
            Log.v(tag, message);
        }
    }

    /**
     * 输出warning日志.
     *
     * @param tag     info tag
     * @param message info message
     */
    public static void writeWarning(String tag, String message) {
        if (nativeLogging) {
            nativeWrite(Log.WARN, tag, message);
        } else {
            Log.w(tag, message);
        }
    }

    /**
     * JNI entry used for every level when nativeLogging is on. The native library must be loaded
     * before that flag is set, or the first call fails.
     */
    private static native void nativeWrite(int priority, String tag, String message);

}
