/*
 * Process-wide mutable static strings that the configuration loading fills and the request and
 * dialog code read. Every field starts as an empty string, or false, so reading one before loading
 * gives an empty value, not null.
 */
package com.galravex.lib.network.net;

/**
 * Values read from assets/sdk_info.txt and env.json by SDKConfigure.preInit, and the device values the requests send.
 */
public class HttpConstant {
    public static String SDK_APPID = "";
    public static String SDK_SHA1Key = "";
    public static String SDK_CHANNEL_ID = "";
    public static String SDK_GAME_ID = "";
    public static String SDK_PROMOTE_ID = "";
    public static String SDK_PROMOTE_INFO = "";
    public static String SDK_PROMOTE_KS = "";
    public static String SDK_PROMOTE_GDT = "";
    public static String SDK_TRIPARTITE = "";
    public static String SDK_TRIPARTITE_MODEL = "";
    public static String SDK_AD_CHANNEL = "";
    public static String SDK_PACK_NAME = "";
    public static String SDK_IS_BAG = "";
    public static String IMEI = "";
    public static String SDK_DOMAIN = "";
    public static String SDK_AGREEMENT_TIME = "";
    /**
     * PrivacyDialogActivity shows this with SDK_CHILDREN_PRIVACY and SDK_SHARE_LIST, one per line,
     * leaving out the empty ones.
     */
    public static String SDK_USER_PRIVACY = "";
    public static String SDK_RESIGN_PRIVACY = "";
    public static String SDK_CHILDREN_PRIVACY = "";
    public static String SDK_SHARE_LIST = "";
    /**
     * PermissionDialogActivity asks for the phone-state permission only when this is exactly "1";
     * any other value, including "", skips the request.
     */
    public static String SDK_READ_IMEI = "";
    public static String SDK_PARAMS_SIGN = "";
    public static String SDK_PACKAGE_ID = "";
    public static String SDK_JL_KEY = "";
    public static String SDK_JL_CHANNEL = "";
    public static String SDK_GDT_ID = "";
    public static String SDK_GDT_KEY = "";
    public static String SDK_KS_KEY = "";
    public static String SDK_KS_NAME = "";
    public static String SDK_KS_CHANNEL = "";
    public static String SDK_UM_KEY = "";
    public static String SDK_UM_CHANNEL = "";
    public static String TIKTOK_TRIPARTITE = "";
    public static String TIKTOK_MODEL_UNION = "";
    public static String ENV_FILE_STR = "";
    public static String CLIENT_ENV = "";
    /** Whether start-up log data is recorded. */
    public static boolean LAUNCH_MODEL = false;
    /**
     * Empty until set.
     */
    public static String baseURL = "";
    public static String statisticsUrl = "";
    /** The privacy protocol returned by the privacy request. */
    public static String protocol = "";
}
