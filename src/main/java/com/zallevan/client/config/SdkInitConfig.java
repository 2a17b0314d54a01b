/*
 * Holds the SDK's tunable settings in one mutable ConfigItem that is created once and shared
 * through a static getter. Its fields are public and are read and written directly, so a change
 * made by any caller is seen by all later readers. The defaults cover HTTP timeouts, retry counts
 * and intervals, upload limits, keep-alive intervals and UDP settings. FireShieldTenantInfo groups
 * tenant credential strings that ConfigItem holds by reference.
 */
package com.zallevan.client.config;

import java.util.Map;

/**
 * 配置文件
 */
public final class SdkInitConfig {
    /**
     * Created when the class loads and never replaced here, so getConfigItem returns this same
     * object on every call rather than a copy.
     */
    private static ConfigItem sConfigItem = new ConfigItem();

    public static ConfigItem getConfigItem() {
        return sConfigItem;
    }

    public static class ConfigItem {
        public String channel;
        public boolean isEnableCallInstallBlackList;
        public boolean isEnableFireShieldCollect;
        public boolean isEnableFireShieldStrategyCheck;
        public FireShieldTenantInfo fireShieldTenantInfo;
        public Map<String, Integer> errCodeForceClearCache;
        public String[] errCodeAutoRetryArray;
        public String elkWhiteListKeys;
        public String t18nLanguagePkgVersionCode;
        public String bakTopDomainNameEncrypted;
        public int errMaxTimesClearCache = 3;
        public boolean isForceClearCache = false;

        /**
         * Timeouts and intervals in this group are in milliseconds: 5 * 1000 gives 5000 ms.
         */
        public int httpTimeout = 5 * 1000;
        public int httpReadTimeout = 5 * 1000;
        public int httpStartLoopInterval = 500;
        public int httpApiLoopInterval = 1000;
        public int httpApiFailRetryInterval = 500;
        public int httpApiFailRetryMaxCount = 2;
        public int httpApiLoopRetryMaxCount = 5;
        public int httpApiReqCloudGameLoopRetryMaxCount = 10;
        public int httpApiHotFixFailRetryMaxCount = 2;
        public int httpApiHotFixFailRetryInterval = 1000;

        public int wssUploadFileRetryCount = 2;
        public int wssUploadFileRetryInterval = 1500;

        public int retryConnectionMaxCount = 1;

        public int uploadRetryCount = 3;
        public long uploadRetryDelayed = 3000;
        /**
         * 60 * 2 * 1000 = 120000 ms, which is two minutes.
         */
        public long uploadFileTimeoutPeriod = 60 * 2 * 1000;
        public float uploadApkSizeRatio = 3;
        public float uploadFileSizeRatio = 1;
        /**
         * 500 * 1024 * 1024 = 524288000 bytes (500 MiB). This is computed in int arithmetic, which
         * fits below Integer.MAX_VALUE, and is then widened to long.
         */
        public long uploadMinimumAvailableStorage = 500 * 1024 * 1024;

        public int httpApiGetNewWorkerDomainFailRetryInterval = 500;
        public int httpApiGetNewWorkerDomainFailRetryMaxCount = 1;
        public int cbTopDomainNameUnavailableLimitCount = 2;

        public int msgKeepDevicesAliveInterval = 5000; //ms
        public int msgTryKeepErrorDevicesAliveInterval = 8000; //ms

        public int mtuUdp = -1; //udp mtu size
        public int uploadLftsBrKbps = 0;
        public boolean isOpenSystemAnnounce = false;
    }

    public static class FireShieldTenantInfo {
        public String appKey;
        public String serverToken;
        public String appLicenseId;
        public String tenantId;
        public String bodySignKey;
    }
}
