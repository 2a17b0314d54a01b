/*
 * Holds process-wide HTTP settings for the SDK in static fields: the chosen environment, a table
 * of domains with one entry per environment, credentials, channel, extra info and a log flag.
 * initConfig fills these fields and starts SqApi, so it must run before getHttpDomain or useHttps,
 * because both index the table by the current environment. The two domain updaters change table
 * entries and reset RequestManager. Timeouts are not stored here; they are read from
 * SdkConfigHelper each time they are asked for.
 */
package com.zallevan.client.request.cpc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sq.api.ApiConfig;
import com.sq.api.SqApi;
import com.zallevan.client.player.SdkConfigHelper;

/**
 * HTTP SDK 配置类
 * 主要用于域名的配置及环境的配置
 */
public class HttpConfig {

    private static String appId = "APP_ID_PLACEHOLDER";

    /**
     * Set only by initConfig; while it is null, getHttpDomain and useHttps throw
     * NullPointerException.
     */
    private static CloudEnv cloudEnv;

    // 各环境对应的域名，下标与 CloudEnv 的顺序一致
    private static String[] domainNames = new String[]{"", "", ""};
    private static String sdkKey;
    private static String userId = null;
    private static String token = null;
    private static boolean logEnabled = false;
    private static String channel;

    private static String extraInfo;

    /**
     * 环境设置项
     */
    public enum CloudEnv {
        /**
         * Declaration order fixes each constant's ordinal, and the ordinal is the index into
         * domainNames (NEWTEST 0, YYX 1, SQC 2), so reordering the constants remaps the domains.
         */
        NEWTEST("local"),
        YYX("pro"),
        SQC("pro_cluster");

        private String value;

        CloudEnv(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * StreamSdk 配置接口
     * @param context 仅使用上下文context.getApplicationContext()上下文，避免内存泄露
     * @param cloudEnv HTTP服务环境
     * @param hostNameArr 设置云域名数组
     * @param appId 云sdk appid
     * @param clientKey 未使用
     * @param appKey 云sdk key
     * @param channel 渠道
     * @param extraInfo 附加信息
     * @param enableLog 是否开启日志
     * @param userId 云sdk userId
     * @param token 云sdk token
     */
    public static void initConfig(Context context, CloudEnv cloudEnv,
                                  String[] hostNameArr,
                                  String appId,
                                  String clientKey,
                                  String appKey, String channel,
                                  String extraInfo,
                                  boolean enableLog,
                                  String userId,
                                  String token) {
        // cloudEnv.getValue() is called in this log line first, so a null cloudEnv throws here
        // before any field is set.
        Log.i("HttpConfig", " http initConfig Begin " + userId + ", " + enableLog + ", " + channel+", "+cloudEnv.getValue());
        // Domains are merged before cloudEnv is assigned; an array whose length isn't three is
        // ignored and only logged.
        updateHttpDomainNames(hostNameArr);
        HttpConfig.cloudEnv = cloudEnv;
        HttpConfig.appId = appId;
        HttpConfig.sdkKey = appKey;
        HttpConfig.userId = userId;
        HttpConfig.token = token;
        HttpConfig.logEnabled = enableLog;
        HttpConfig.channel = channel;
        HttpConfig.extraInfo = extraInfo;
        SqApi.init(context.getApplicationContext(), enableLog);
        com.cylara.utils.Log.info("HttpConfig", "http initConfig enableLog " + enableLog);
        // Log and print level 2 are applied only when logging is on; with it off, the levels are
        // left as they are.
        if (enableLog) {
            SqApi.LogManager.getInstance().setLogLevel(2);
            SqApi.LogManager.getInstance().setPrintLevel(2);
        }
    }

    public static CloudEnv getCloudEnv() {
        return cloudEnv;
    }

    public static String getHttpDomain() {
        // Picks the entry for the current environment; for example, with SQC this reads
        // domainNames[2].
        String httpDomain = domainNames[cloudEnv.ordinal()];
        if (!httpDomain.startsWith("http") && !httpDomain.startsWith("https")) {
            httpDomain = "https://"+httpDomain.trim();
        }
        return httpDomain;
    }

    public static String getSdkKey() { return sdkKey; }

    public static String getExtraInfo() {
        return extraInfo;
    }

    public static String getChannel() { return channel; }

    public static String getUserId() { return userId; }

    public static String getToken() { return token; }

    public static boolean isLogEnabled() { return logEnabled; }

    /**
     * 更新HTTP域名数组，下标与 CloudEnv 的顺序一致，空项不覆盖
     * @param hostNameArr String[] hostNameArr
     */
    public static void updateHttpDomainNames(String[] hostNameArr) {
        // The array must have exactly one slot per CloudEnv constant; a null or differently sized
        // array changes nothing and skips the reset. Null or empty slots keep the previous domain,
        // so {"", "b", ""} replaces only the YYX entry.
        if (hostNameArr != null && domainNames.length == hostNameArr.length) {
            int len = hostNameArr.length;
            for (int i = 0; i < len; i++) {
                if (!TextUtils.isEmpty(hostNameArr[i])) {
                    domainNames[i] = hostNameArr[i];
                }
            }
            RequestManager.getInstance().reset();
            com.cylara.utils.Log.info("HttpConfig", "updateHttpDomainName success");
        }
        // The current table is logged on every call, whether the array was accepted or not.
        StringBuffer sb = new StringBuffer();
        for (String s : domainNames) {
            sb.append(s).append(",");
        }
        com.cylara.utils.Log.info("HttpConfig", "updateHttpDomainName success " + sb.toString());
    }

    /**
     * 根据cloudEnv环境类型更新对应的worker域名
     * @param hostName String host name
     * @param env CloudEnv cloud env
     */
    public static boolean updateHttpDomainNameWithCloudEnv(String hostName, CloudEnv env) {
        boolean success = true;
        try {
            // A null or empty hostName leaves the table as it is, yet RequestManager is still
            // reset and true is returned.
            if (hostName != null && !TextUtils.isEmpty(hostName)) {
                domainNames[env.ordinal()] = hostName;
            }
            RequestManager.getInstance().reset();
            com.cylara.utils.Log.info("HttpConfig", "updateHttpDomainNameWithCloudEnv success");
        } catch (Exception e) {
            success = false;
            com.cylara.utils.Log.info("HttpConfig", "updateHttpDomainNameWithCloudEnv error: " + e.getMessage());
        }
        return success;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setExtraInfo(String extraInfo) {
        HttpConfig.extraInfo = extraInfo;
    }

    private static String memberId;

    /** Member (tenant) id of the app's account, sent with shield and stream requests. */
    public static void setMemberId(String id) {
        memberId = id;
    }

    /**
     * Returns the value stored by setMemberId, or null if setMemberId was never called.
     */
    public static String getTenantId() {
        return memberId;
    }

    /**
     * Read from SdkConfigHelper.sdkInitConfig on every call, so the value follows later changes to
     * that config.
     */
    public static int getConnectTimeout() {
        return SdkConfigHelper.sdkInitConfig.httpTimeout;
    }

    public static int getReadTimeout() {
        return SdkConfigHelper.sdkInitConfig.httpReadTimeout;
    }

    public static ApiConfig.NetworkConfig getNetworkConfig() {
        return new ApiConfig.NetworkConfig(getConnectTimeout(), getReadTimeout());
    }

    public static boolean useHttps() {
        return getHttpDomain().startsWith("https");
    }
}
