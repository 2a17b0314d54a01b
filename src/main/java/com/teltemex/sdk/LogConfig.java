package com.teltemex.sdk;

/** Settings of the local log: set by the host before {@link LogFileManager#init}. */
public class LogConfig {
    public static boolean LOG_ENABLED = true;
    public static String LOG_DIR_NAME = "logs";
    public static int MAX_LOG_DAYS = 7;
    public static int MAX_LOG_FILES = 10;
    /**
     * 2L * 1024 * 1024 = 2 MiB per file. Long math keeps larger values from overflowing int.
     */
    public static long MAX_FILE_SIZE = 2L * 1024 * 1024;
    public static int FLUSH_BATCH_SIZE = 50;
    public static long AUTO_FLUSH_INTERVAL_MS = 5000;
    public static boolean CRASH_CAPTURE_ENABLED = true;
    /**
     * The crash log cap is 512 KiB; the trim size is 256 KiB.
     */
    public static long CRASH_LOG_MAX_SIZE = 512L * 1024;
    public static long CRASH_LOG_TRIM_SIZE = 256L * 1024;
    public static String APP_VERSION_NAME;
    public static String APP_VERSION_CODE;
    /** AES key and IV of the log lines (16, 24 or 32 bytes and 16 bytes); no default. */
    public static String AES_KEY;
    public static String AES_IV;
}
