/*
 * Holds the cloud SDK's startup options and is built through the nested Builder. Builder setters
 * record values on top of their defaults. create() passes the environment, log and H.265 flags to
 * the private constructor, then copies every other builder field onto the new instance. After
 * that, only businessInfo has a setter; everything else is read-only. getAppEnv translates the
 * chosen CloudEnv into the client library's CloudAppEnv, and CloudEnv and RenderView are the
 * option enums the builder accepts.
 */
package com.sq.sdk.cloudgame;

import com.zallevan.client.api.CloudAppEnv;

/**
 * Instances come only from Builder.create(), because the constructor is private.
 */
public final class SdkConfig {
    /**
     * 切换线上，线下服务器
     */
    private CloudEnv appEnv;
    /**
     * true 开启日志 false 关闭日志
     * 默认关闭
     */
    private boolean isEnableLog;
    /**
     * 是否启用拉伸
     */
    private boolean enableStretch;
    /**
     * 是否开启权限检测
     */
    private boolean permissionCheck;
    /**
     * 渲染视图类型
     */
    private RenderView renderView;

    /**
     * Writes a log line on every call, so frequent polling adds log output.
     */
    public boolean isEnableStretch() {
        Log.d("SdkConfig",  "isEnableStretch "+this.enableStretch);
        return this.enableStretch;
    }
    /**
     * 是否开启支持265
     * 默认true
     */
    private boolean isSupport265 = true;
    /**
     * 编码类型，默认1
     */
    private int encoderType = 1;

    /**
     * Both default to true here and in the builder; create() always overwrites them with the
     * builder's values.
     */
    private boolean usePoolAPI = true;
    private boolean useClientTokenAPI = true;
    /**
     * 云机类型
     */
    private CloudType cloudType;
    /**
     * 接入业务渠道标识
     */
    private String businessChannelCode;

    /**
     * Filled from Builder.setSupportLiveIm, which defaults to false.
     */
    private boolean isSupportLiveIm;
    private boolean multiplexing = false;

    /**
     * The only field with a public setter, so it can be replaced after create(); create() assigns
     * the caller's object by reference.
     */
    private BusinessInfo businessInfo;

    /**
     * 获取是否支持互动直播
     */
    public boolean isSupportLiveIm() {
        return isSupportLiveIm;
    }

    public BusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    public void setBusinessInfo(BusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }

    public boolean isPermissionCheck() {
        return permissionCheck;
    }

    public boolean isCustomizeActivity() {
        return isCustomizeActivity;
    }

    /**
     * Declared after its getter; create() overwrites it from the builder, whose default is also
     * false.
     */
    private boolean isCustomizeActivity = false;

    public boolean isUsePoolAPI() {
        return usePoolAPI;
    }

    public boolean isUseClientTokenAPI() {
        return useClientTokenAPI;
    }

    /**
     * 获取是否支持265编码
     */
    public boolean isSupport265() {
        return isSupport265;
    }

    /**
     * 判断是否开启日志
     */
    public boolean isEnableLog() {
        return isEnableLog;
    }

    /**
     * 获取服务器环境
     */
    public CloudAppEnv getAppEnv() {
        // Maps by enum constant, not by CloudEnv's value string: SQC gives PRO_CLUSTER, YYX gives
        // PRO, and NEWTEST keeps the initial LOCAL. appEnv must be non-null, because a switch on a
        // null enum throws NullPointerException; the no-argument Builder leaves it null unless
        // setAppEnv is called.
        CloudAppEnv env = CloudAppEnv.LOCAL;
        switch (appEnv) {
            case SQC:
                env = CloudAppEnv.PRO_CLUSTER;
                break;
            case YYX:
                env = CloudAppEnv.PRO;
                break;
            case NEWTEST:
                break;
        }
        return env;
    }

    public int getEncoderType() {
        return encoderType;
    }

    /**
     * 是否允许复用
     */
    public boolean isMultiplexing() {
        return multiplexing;
    }

    /**
     * Always assigned in create(), so the effective default is the builder's 3, not the field's 0.
     */
    private int clearCacheErrTimes;


    /**
     * 直播id
     */
    private String liveRoomId;

    /**
     * Seconds; create() overwrites it, and the builder default is also 60.
     */
    private int screenshotInterval = 60;

    /**
     * 平台类型
     */
    private SPlatform.PlatformType platform;

    /**
     * Passed through from the builder as the same reference.
     */
    private ISdkInitListener sdkInitListener;
    /**
     * shortcut快捷方式指向的类名
     */
    private String shortcutTargetClassName;

    /**
     * mtu设置
     */
    private int mtuUdp;

    /**
     * 是否开启speedshield
     */
    private boolean enableSpeedshieldCollect;

    /**
     * 云机进行鉴权时携带deviceId
     */
    private boolean isWsAuthOnlyDeviceId;
    
    /**
     * Filled by Builder.setEnableFirewallCheck despite the different name.
     */
    private boolean enableFireFiledStrategyCheck;
    
    /**
     * 返回直播房间id
     */
    public String getLiveRoomId() {
        return liveRoomId;
    }

    public int getClearCacheErrTimes() {
        return clearCacheErrTimes;
    }


    public CloudType getCloudType() {
        return cloudType;
    }

    public String getBusinessChannelCode() {
        return businessChannelCode;
    }

    /**
     * Sets only three fields; create() assigns the rest right after construction.
     */
    private SdkConfig(CloudEnv appEnv, boolean isEnableLog, boolean isSupport265) {
        this.appEnv = appEnv;
        this.isEnableLog = isEnableLog;
        this.isSupport265 = isSupport265;

    }

    public int getScreenshotInterval() {
        return screenshotInterval;
    }

    public int getMtuUdp() {
        return mtuUdp;
    }

    public boolean isEnableSpeedshieldCollect() {
        return enableSpeedshieldCollect;
    }

    public SPlatform.PlatformType getPlatform() {
        return platform;
    }

    public ISdkInitListener getSdkInitListener() {
        return sdkInitListener;
    }

    public String getShortcutTargetClassName() {
        return shortcutTargetClassName;
    }

    public boolean isWsAuthOnlyDeviceId() {
        return isWsAuthOnlyDeviceId;
    }
    
    public boolean isEnableFireFiledStrategyCheck() {
        return enableFireFiledStrategyCheck;
    }

    public RenderView getRenderView() {
        return renderView;
    }

    /**
     * Each constant carries a string value that getValue returns.
     */
    public enum CloudEnv {
        /**
         * app 服务器地址
         */
        NEWTEST("local"),
        YYX("pro"),
        SQC("pro_cluster"),;

        /**
         * Assigned once, by the constructor.
         */
        private String value;

        public String getValue() {
            return value;
        }

        CloudEnv(String value) {
            this.value = value;
        }
    }
    /**
     * 渲染类型
     */
    public enum RenderView {
        /**
         * Selected through Builder.setRenderView; with no call, the built config returns null from
         * getRenderView.
         */
        TEXTUREVIEW,
        SURFACEVIEW,
        GLSURFACEVIEW
    }

    /**
     * Mutable and not synchronized; each create() call builds a new SdkConfig from the current
     * values, so one builder can produce several configs.
     */
    public static final class Builder {
        private CloudEnv appEnv;
        private boolean isEnableLog;
        private boolean isSupport265 = true;
        private boolean usePoolApi = true;
        private boolean useClientTokenAPI = true;
        private boolean isSupportLiveIm;
        private boolean multiplexing = false;
        private String liveRoomId;
        /**
         * Copied into SdkConfig.encoderType by create(); setEncoderType writes it.
         */
        private int evncType = 1;
        private boolean enableStretch;
        private boolean permissionCheck;
        private ISdkInitListener sdkInitListener;
        private String businessChannelCode;
        /**
         * 云机类型
         */
        private CloudType cloudType = CloudType.CLOUD_TYPE_PHONE;
        /**
         * Default of 3 applies when setClearCacheErrTimes is not called.
         */
        private int clearCacheErrTimes = 3;
        private BusinessInfo businessInfo;
        private boolean isCustomizeActivity = false;

        private SPlatform.PlatformType platform;
        /**
         * Seconds; setScreenshotInterval stores any int without checking it.
         */
        private int screenshotInterval = 60;

        private String shortcutTargetClassName;
        private boolean enableSpeedshieldCollect;
        private int mtu;
        private boolean isWsAuthOnlyDeviceId;
        private RenderView renderView;
        private boolean enableFireFiledStrategyCheck;

        /**
         * Leaves appEnv null, so setAppEnv must be called before the built config's getAppEnv is
         * used.
         */
        public Builder() {
        }

        /**
         * Same as Builder() followed by setAppEnv(appEnv).
         */
        public Builder(CloudEnv appEnv) {
            this.appEnv = appEnv;
        }

        public Builder setAppEnv(CloudEnv appEnv) {
            this.appEnv = appEnv;
            return this;
        }

        public Builder setCustomizeActivity(boolean customizeActivity) {
            isCustomizeActivity = customizeActivity;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            isEnableLog = enableLog;
            return this;
        }

        public Builder setBusinessInfo(BusinessInfo businessInfo) {
            this.businessInfo = businessInfo;
            return this;
        }

        public Builder setBusinessChannelCode(String businessChannelCode) {
            this.businessChannelCode = businessChannelCode;
            return this;
        }

        /**
         * 设置平台类型
         */
        public Builder setPlatform(SPlatform.PlatformType platform) {
            this.platform = platform;
            return this;
        }

        public Builder setCloudType(CloudType cloudType) {
            this.cloudType = cloudType;
            return this;
        }

        public Builder setPoolApi(boolean usePoolApi) {
            this.usePoolApi = usePoolApi;
            return this;
        }

        public Builder setClientTokenAPI(boolean useClientTokenAPI) {
            this.useClientTokenAPI = useClientTokenAPI;
            return this;
        }

        public Builder setRenderView(RenderView renderView) {
            this.renderView = renderView;
            return this;
        }

        public Builder setClearCacheErrTimes(int clearCacheErrTimes) {
            this.clearCacheErrTimes = clearCacheErrTimes;
            return this;
        }


        /**
         * Still copied by create() into SdkConfig.multiplexing, which isMultiplexing returns.
         */
        @Deprecated
        public Builder setMultiplexing(boolean multiplexing) {
            this.multiplexing = multiplexing;
            return this;
        }

        public Builder setPermissionCheck(boolean permissionCheck) {
            this.permissionCheck = permissionCheck;
            return this;
        }

        /**
         * Sets enableFireFiledStrategyCheck, which isEnableFireFiledStrategyCheck returns.
         */
        public Builder setEnableFirewallCheck(boolean enableFireFiledStrategyCheck) {
            this.enableFireFiledStrategyCheck = enableFireFiledStrategyCheck;
            return this;
        }

        public Builder enableStretch(boolean enableStretch) {
            this.enableStretch = enableStretch;
            return this;
        }

        public Builder setLiveRoomId(String liveRoomId) {
            this.liveRoomId = liveRoomId;
            return this;
        }


        public Builder setSdkInitListener(ISdkInitListener sdkInitListener) {
            this.sdkInitListener = sdkInitListener;
            return this;
        }

        /**
         * 设置编码格式类型
         *
         * @param type 编码类型，默认1
         */
        public Builder setEncoderType(int type) {
            // Stored without a range check; for example, 2 becomes SdkConfig.encoderType 2.
            this.evncType = type;
            return this;
        }

        public Builder setSupportH265(boolean supportH265) {
            isSupport265 = supportH265;
            return this;
        }

        public Builder setSupportLiveIm(boolean supportLiveIm) {
            isSupportLiveIm = supportLiveIm;
            return this;
        }

        public Builder setScreenshotInterval(int interval) {
            this.screenshotInterval = interval;
            return this;
        }

        public Builder setShortcutTargetClassName(String shortcutTargetClassName) {
            this.shortcutTargetClassName = shortcutTargetClassName;
            return this;
        }

        /**
         * Becomes SdkConfig.mtuUdp; 0, the default when unset, is passed through unchanged.
         */
        public Builder setMtu(int mtu) {
            this.mtu = mtu;
            return this;
        }

        public Builder setEnableSpeedshieldCollect(boolean enableSpeedshieldCollect) {
            this.enableSpeedshieldCollect = enableSpeedshieldCollect;
            return this;
        }

        public Builder setWsAuthOnlyDeviceId(boolean wsAuthOnlyDeviceId) {
            isWsAuthOnlyDeviceId = wsAuthOnlyDeviceId;
            return this;
        }
        /**
         * May be called several times; each call gets a new instance holding the same listener and
         * BusinessInfo references.
         */
        public SdkConfig create() {
            // The constructor takes these three values; the remaining fields are assigned directly
            // below.
            SdkConfig config = new SdkConfig(appEnv, isEnableLog, isSupport265);
            config.isSupportLiveIm = isSupportLiveIm;
            config.sdkInitListener = sdkInitListener;
            config.liveRoomId = liveRoomId;
            config.usePoolAPI = usePoolApi;
            config.useClientTokenAPI = useClientTokenAPI;
            config.multiplexing = multiplexing;
            config.enableStretch = enableStretch;
            // evncType maps to encoderType; the names differ but both default to 1.
            config.encoderType = evncType;
            config.permissionCheck = permissionCheck;
            config.businessChannelCode = businessChannelCode;
            config.clearCacheErrTimes = clearCacheErrTimes;
            config.cloudType = cloudType;
            config.businessInfo = businessInfo;
            config.isCustomizeActivity = isCustomizeActivity;
            config.platform = platform;
            config.screenshotInterval = screenshotInterval;
            config.shortcutTargetClassName = shortcutTargetClassName;
            config.enableSpeedshieldCollect = enableSpeedshieldCollect;
            // The builder's mtu field feeds mtuUdp.
            config.mtuUdp = mtu;
            config.renderView = renderView;
            config.isWsAuthOnlyDeviceId = isWsAuthOnlyDeviceId;
            config.enableFireFiledStrategyCheck = enableFireFiledStrategyCheck;
            // Returned without validation; null fields, such as an unset appEnv or renderView,
            // pass through.
            return config;
        }


    }
}
