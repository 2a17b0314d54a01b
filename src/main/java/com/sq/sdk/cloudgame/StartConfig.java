/*
 * Gathers a large set of start-up options into one object. Callers fill a Builder through chained
 * setters, then create() builds a StartConfig through the private constructor and copies each
 * Builder value across. Along the way it clamps the float navigator bar keep time and stamps
 * traceTime. After that the config is read through getters, and only the token, the key and
 * switchCloudPhone can be changed on it. Reference values such as lists, maps, arrays, bitmaps,
 * listeners and UI configs are shared between Builder, config and callers rather than copied.
 * clean() later drops several of those references, so their getters return null afterwards.
 */
package com.sq.sdk.cloudgame;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.sq.sdk.cloudgame.widget.ILifecycleListener;

import java.util.List;
import java.util.Map;

/**
 * 启动配置
 */
public final class StartConfig {

    public static final int PERMISSION_REQUEST_CODE = 0xFF11;
    private String uToken;
    private String uKey;
    private String pkgName;
    private String userPhoneId;
    private String userId;
    private int orientation;
    private int keepingTime;
    private boolean isQueue;
    private ICloudSdkListener listener;
    /**
     * Holds the very List instance handed to Builder.setDeviceNameList, so later changes made
     * through that list show up here; clean() drops this reference but leaves the list's contents
     * alone.
     */
    private List<String> deviceNameList;
    private int deviceSize;
    private int devicePosition;
    private FloatUIConfig floatUIConfig;
    private boolean doubleClickOpenFloatMenu;
    private String screenShotUrl;
    private String gameConfig;
    /**
     * 直播拉流模式
     */
    private boolean isJoinUseLivePlayUI;
    /**
     * Both idle values start at 180 here, but create() always overwrites them from the Builder,
     * whose own defaults are also 180, so a config built without setIdleTime or
     * setIdleBackgroundTime reports 180 for each.
     */
    private int mIdleTime = 180;
    private int mIdleBackgroundTime = 180;
    private boolean switchCloudPhone;
    private LoadingUIConfig loadingUIConfig;
    private int screenshotInterval = 60; // 实时截屏图间隔
    private boolean enableUploadAppTest = false; // 应用上传本地测试
    private boolean openSysBarDefault = false;
    private boolean enablePlayerInnerProgressBar; // 播放器视频区域底部滑块
    private String sharedToken;
    private boolean spiltMultiTaskWindow; // 是否启用分屏多任务窗口
    private Bitmap phoneTaskWinDefaultScreenshot;
    private Bitmap phoneTaskWinIcon;
    private boolean enableFloatButtonRTTMs;
    private boolean disableTphdAuthCtrlInSdk;
    private boolean enableTphdControlBar = true;
    private int uploadAppBandwidth; // 上传应用带宽测试
    private boolean isEnableAuoRefreshToken;

    /**
     * The same array object the caller passed to Builder.setScreenShotWH; writing into that array
     * before or after create() changes what getScreenShotWH returns.
     */
    private int[] screenShotWH;

    /**
     * Shared Map reference, not a copy: entries added or removed through the caller's map are seen
     * by anyone reading getOsAppConfigs.
     */
    private Map<String, String> osAppConfigs;

    private FrameAspectType frameAspectType;

    /**
     * Stamped with System.currentTimeMillis() inside create(), so it marks when this config object
     * was built; two configs created from the same Builder get separate stamps.
     */
    private long traceTime;

    private String transportMode;
    private CloudType cloudType;
    private String originalToken;
    private int protocol;
    private ILifecycleListener lifecycleListener;
    private DialogUIConfig dialogUIConfig;
    /**
     * APP权限信息
     */
    private String phonePermissions;

    /**
     * 是否打开虚拟导航栏
     * default: false
     */
    private boolean isOpenSysBarByStretchScreen;
    private Bundle expendParams;
    private String secPkgName;
    private int bindStatus;
    private String instanceId;
    private String deviceId;
    private long cloudRegionId;
    private boolean disableBackKey;
    private boolean enableSwipeExitConfirmDialog;
    // 平台类型
    private SPlatform.PlatformType platform;
    private String domainName;
    private boolean enableModeInteractive;
    private boolean enableFloatNavigatorBar;
    /**
     * For any config produced by create() this holds a value clamped into the range 5 to 60, so
     * the 10 here only matters before create() assigns it.
     */
    private long floatNavigatorBarKeepTime = 10L;
    private boolean isShorcutLaunch;
    /**
     * 设备组控模式
     */
    private boolean isGroupControl;
    /**
     * 是否启用本地IME输入法
     *
     */
    private boolean enableLocalIME;

    private boolean enableShowInputView;

    /**
     * Defaults to true both here and in the Builder, so auto frame aspect stays on unless
     * setEnableAutoFrameAspect(false) is called.
     */
    private boolean enableAutoFrameAspect = true;

    private String wallpaperUrl;

    //APP应用商店下载链接
    private String appstoreDownloadUrl;
    //预装APP
    private String preInstallApp;

    private boolean isUseCloudSpeakerMode;

    private boolean keepAlive;

    /**
     * One of only three setters on a built config, the others being setuToken and
     * setSwitchCloudPhone; since the same instance may be held in several places, a new key is
     * seen by every holder.
     */
    public void setuKey(String uKey) {
        this.uKey = uKey;
    }

    public void setuToken(String uToken) {
        this.uToken = uToken;
    }

    public String getPreInstallApp() {
        return preInstallApp;
    }

    public String getAppstoreDownloadUrl() {
        return appstoreDownloadUrl;
    }

    public boolean isEnablePlayerInnerProgressBar() {
        return enablePlayerInnerProgressBar;
    }

    /**
     * Although the field above defaults to false, built configs report true unless the caller opts
     * out, because create() copies the Builder's default of true.
     */
    public boolean isEnableModeInteractive() { return  enableModeInteractive; }

    public boolean isEnableFloatNavigatorBar() { return enableFloatNavigatorBar; }

    /**
     * Returns the clamped value from create(), so callers can rely on it lying between 5 and 60
     * inclusive.
     */
    public long getFloatNavigatorBarKeepTime() { return floatNavigatorBarKeepTime; }

    public int getIdleBackgroundTime() {
        return mIdleBackgroundTime;
    }


    public int getIdleTime() {
        return mIdleTime;
    }

    public int getDeviceSize() {
        return deviceSize;
    }

    public int getDevicePosition() {
        return devicePosition;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isDoubleClickOpenFloatMenu() {
        return doubleClickOpenFloatMenu;
    }

    public String getuKey() {
        return uKey;
    }

    public String getuToken() {
        return uToken;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getUserPhoneId() {
        return userPhoneId;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getKeepingTime() {
        return keepingTime;
    }

    /**
     * Sets only key, token and package name; in the shown code, Builder.create() is the caller,
     * and it assigns every other field right after this call.
     */
    private StartConfig(String mUKey, String mUToken, String pkgName) {
        this.uKey = mUKey;
        this.uToken = mUToken;
        this.pkgName = pkgName;
    }

    /**
     * Releases references to the device list, loading UI config, lifecycle listener and float UI
     * config, presumably so large UI objects are not kept alive; afterwards their getters return
     * null, while listener, bitmaps, dialogUIConfig and expendParams remain in place.
     */
    public void clean() {
        deviceNameList = null;
        if (loadingUIConfig != null) {
            // The LoadingUIConfig object is shared with the Builder that supplied it, so clearing
            // startLoadingView inside it also removes the view from that Builder and any other
            // holder. Nulling only the field below would leave the view reachable through them.
            loadingUIConfig.startLoadingView = null;
            loadingUIConfig = null;
        }
        lifecycleListener = null;
        floatUIConfig = null;
    }

    public String getScreenShotUrl() {
        return screenShotUrl;
    }

    public String getGameConfig() { return gameConfig;}


    public boolean isJoinUseLivePlayUI() {
        return isJoinUseLivePlayUI;
    }

    public boolean isQueue() {
        return isQueue;
    }

    public boolean isShorcutLaunch() {
        return isShorcutLaunch;
    }

    public boolean isGroupControl() {
        return isGroupControl;
    }

    public ICloudSdkListener getListener() {
        return listener;
    }

    /**
     * Returns the live list, not a copy; null if setDeviceNameList was never called or after
     * clean().
     */
    public List<String> getDeviceNameList() {
        return deviceNameList;
    }

    public FloatUIConfig getFloatUIConfig() {
        return floatUIConfig;
    }

    public LoadingUIConfig getLoadingUIConfig() {
        return loadingUIConfig;
    }

    public boolean isSwitchCloudPhone() {
        return switchCloudPhone;
    }

    /**
     * Changes the flag on this shared instance after construction; the Builder's own
     * switchCloudPhone value is not affected.
     */
    public void setSwitchCloudPhone(boolean switchCloudPhone) {
        this.switchCloudPhone = switchCloudPhone;
    }

    public int getScreenshotInterval() {
        return screenshotInterval;
    }

    public boolean isEnableUploadAppTest() {
        return enableUploadAppTest;
    }

    /**
     * Fed by Builder.enableOpenSysBarDefault, which stores into enableSysBarDefault, and create()
     * then copies that into openSysBarDefault.
     */
    public boolean isOpenSysBarInDefault() {
        return openSysBarDefault;
    }

    public String getSharedToken() {
        return sharedToken;
    }

    public boolean getSpiltMultiTaskWindow() {
        return spiltMultiTaskWindow;
    }

    public Bitmap getPhoneTaskWinDefaultScreenshot() {
        return phoneTaskWinDefaultScreenshot;
    }

    public Bitmap getPhoneTaskWinIcon() {
        return phoneTaskWinIcon;
    }

    public boolean isEnableFloatButtonRTTMs() {
        return enableFloatButtonRTTMs;
    }

    public boolean isDisableTphdAuthCtrlInSdk() {
        return disableTphdAuthCtrlInSdk;
    }

    public int getUploadAppBandwidth() {
        return uploadAppBandwidth;
    }

    public boolean isEnableAuoRefreshToken() {
        return isEnableAuoRefreshToken;
    }

    /**
     * Returns the stored array itself, with no length check anywhere on the way in, so callers
     * must check its size before indexing.
     */
    public int[] getScreenShotWH() {
        return screenShotWH;
    }

    public Map<String, String> getOsAppConfigs() {
        return osAppConfigs;
    }

    public FrameAspectType getFrameAspectType() { return frameAspectType; }

    public boolean isEnableTphdControlBar() {
        return this.enableTphdControlBar;
    }

    public boolean isEnableLocalIME() {
        return enableLocalIME;
    }

    public boolean isEnableShowInputView() {
        return enableShowInputView;
    }

    public String getTransportMode() {
        return transportMode;
    }

    public CloudType getCloudType() {
        return cloudType;
    }

    public String getOriginalToken() { return originalToken; }

    public int getProtocol() {
        return protocol;
    }

    /**
     * Null after clean(), so code that reads it later has to handle null.
     */
    public ILifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }

    public DialogUIConfig getDialogUIConfig() {
        return dialogUIConfig;
    }

    public String getPhonePermissions() {
        return phonePermissions;
    }

    public boolean isOpenSysBarByStretchScreen() {
        return this.isOpenSysBarByStretchScreen;
    }

    public boolean isDisableBackKey() {
        return disableBackKey;
    }

    public boolean isEnableSwipeExitConfirmDialog() {
        return enableSwipeExitConfirmDialog;
    }

    public boolean isUseStreamAcsPayerUI() {
        return this.isUseStreamAcsPayerUI;
    }

    public Bundle getExpendParams() { return expendParams; }

    public String getSecPkgName() { return secPkgName; }

    public int getBindStatus() { return bindStatus; }

    public String getInstanceId() { return instanceId; }

    public String getDeviceId() {
        return deviceId;
    }

    public long getCloudRegionId() { return cloudRegionId; }

    public String getDomainName() { return domainName; }

    public SPlatform.PlatformType getPlatform() {
        return platform;
    }

    public String getWallpaperUrl() { return wallpaperUrl; }

    private boolean isUseStreamAcsPayerUI;

    public boolean isEnableAutoFrameAspect() {
        return enableAutoFrameAspect;
    }

    /**
     * 是否开启扬声器模式
     */
    public boolean isUseCloudSpeakerMode() {
        return isUseCloudSpeakerMode;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }


    /**
     * Mutable builder whose setters each just store one value and return this for chaining, with
     * no validation. create() may be called repeatedly; each call yields a new StartConfig, but
     * reference values are shared among all of them.
     */
    public static final class Builder {
        private String uToken;
        private String uKey;
        private String uid;
        private String userPhoneId;
        private int orientation;
        private int keepingTime;
        private boolean isQueue = false;
        private String pkgName;
        private ICloudSdkListener listener;
        private List<String> deviceName;
        private int deviceSize;
        private int devicePosition;
        private FloatUIConfig floatUIConfig;
        private boolean doubleClickOpenFloatMenu;
        private String screenShotUrl;
        private boolean joinUseLivePlayUI;
        /**
         * These defaults are what a built config ends up with when no setter is called, since
         * create() copies each of them over the StartConfig field initializers.
         */
        private int mIdleTime = 180;
        private int mIdleBackgroundTime = 180;
        private boolean switchCloudPhone;
        private LoadingUIConfig loadingUIConfig;
        private int screenshotInterval = 60; // 实时截屏图间隔
        private boolean enableUploadAppTest = false; // 应用上传本地测试
        private boolean enableSysBarDefault = false;
        /**
         * The two defaults of true here override the false defaults of the matching StartConfig
         * fields, because create() copies them unconditionally.
         */
        private boolean enableModeInteractive = true;
        private boolean enablePlayerInnerProgressBar = true;
        private boolean enableFloatNavigatorBar = false;
        private long floatNavigatorBarKeepTime = 10L;
        private boolean isShorcutLaunch;
        private boolean isGroupControl;
        private String sharedToken;
        private boolean spiltMultiTaskWindow; // 是否启用分屏多任务窗口
        private Bitmap phoneTaskWinDefaultScreenshot; // 云手机窗口默认图片
        private Bitmap phoneTaskWinIcon;
        private boolean enableFloatButtonRTTMs; // 是否启用延迟显示
        private boolean disableTphdAuthCtrlInSdk; // 是否禁用SDK中的长按键和双指手势
        private boolean enableTphdControlBar = true;
        private int uploadAppBandwidth; // 上传应用测试带宽
        private boolean isEnableAuoRefreshToken;

        private int[] screenShotWH;
        private String gameConfig;

        private Map<String, String> osAppConfigs;

        private FrameAspectType frameAspectType;

        /**
         * Evaluated once when this Builder is constructed, so a later change in what Constants
         * reports does not reach a Builder that already exists.
         */
        private boolean enableLocalIME = Constants.isEnableLocalIMEByDefault();

        private boolean enableShowInputView;

        /**
         * Starts as "p2p"; setTransportMode replaces it with whatever string is passed, null
         * included, with no check.
         */
        private String transportMode = "p2p";

        private CloudType cloudType;
        private String originalToken;
        private int protocol;

        private ILifecycleListener lifecycleListener;
        private DialogUIConfig dialogUIConfig;

        private String phonePermissions;

        private boolean isOpenSysBarByStretchScreen;

        private Bundle expendParams;
        private boolean disableBackKey;

        private String secPkgName;

        private int bindStatus;

        private boolean enableSwipeExitConfirmDialog;
        private String instanceId;
        private String deviceId;
        private long cloudRegionId;
        private String domainName;
        private SPlatform.PlatformType platform;
        private boolean enableAutoFrameAspect = true;
        private String wallpaperUrl;
        private String appstoreDownloadUrl;
        private String preInstallApp;
        /**
         * Like enableLocalIME, read from Constants when the Builder is constructed, and
         * overridable through setUseCloudSpeakerMode.
         */
        private boolean isUseCloudSpeakerMode = Constants.isUseCloudSpeakerModeByDefault();
        private boolean keepAlive;

        /**
         * Stores token, key and package name as given; null or empty values are accepted here and
         * passed straight to the StartConfig constructor by create().
         */
        public Builder(String token, String key, String pkgName) {
            uToken = token;
            uKey = key;
            this.pkgName = pkgName;
        }


        /**
         * Supplies the fixed package name "qcom.android" whenever the caller gives only token and
         * key.
         */
        public Builder(String token, String key) {
            this(token, key, "qcom.android");
        }

        /**
         * Chains through the two-argument constructor, so it also gets the default package name;
         * token and key remain empty strings until setToken and setKey are called.
         */
        public Builder() {
            this("", "");
        }

        public Builder setKey(String key) {
            uKey = key;
            return this;
        }

        public Builder setUserPhoneId(String userPhoneId) {
            this.userPhoneId = userPhoneId;
            return this;
        }

        /**
         * Stored in uid, which create() copies into StartConfig.userId, read back through
         * getUserId.
         */
        public Builder setUserId(String uid) {
            this.uid = uid;
            return this;
        }


        public Builder setToken(String uToken) {
            this.uToken = uToken;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setKeepingTime(int keepingTime) {
            this.keepingTime = keepingTime;
            return this;
        }

        public Builder setQueue(boolean isQueue) {
            this.isQueue = isQueue;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public Builder setListener(ICloudSdkListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeviceNameList(List<String> deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        /**
         * Stored as deviceSize and read back through getDeviceSize; setPosition fills
         * devicePosition, and nothing checks that the position lies within this total.
         */
        public Builder setDeviceTotal(int deviceSize) {
            this.deviceSize = deviceSize;
            return this;
        }

        public Builder setPosition(int position) {
            this.devicePosition = position;
            return this;
        }

        public Builder customizeFloatUiConfig(FloatUIConfig floatUiConfig) {
            floatUIConfig = floatUiConfig;
            return this;
        }

        public Builder setDoubleClickOpenFloatMenu(boolean switch2BangPhone) {
            this.doubleClickOpenFloatMenu = switch2BangPhone;
            return this;
        }

        public Builder setScreenshotUrl(String url) {
            this.screenShotUrl = url;
            return this;
        }

        /**
         * Ends up in StartConfig.isJoinUseLivePlayUI, read back through isJoinUseLivePlayUI.
         */
        public Builder setJoinLivePlayerUI(boolean useLivePlayMode) {
            this.joinUseLivePlayUI = useLivePlayMode;
            return this;
        }

        public Builder setLoadingUIConfig(LoadingUIConfig config) {
            this.loadingUIConfig = config;
            return this;
        }

        public Builder setIdleTime(int time) {
            this.mIdleTime = time;
            return this;
        }

        public Builder setIdleBackgroundTime(int time) {
            this.mIdleBackgroundTime = time;
            return this;
        }

        public Builder switchCloudPhone(boolean switchCloudPhone) {
            this.switchCloudPhone = switchCloudPhone;
            return this;
        }

        public Builder setScreenshotInterval(int interval) {
            screenshotInterval = interval;
            return this;
        }

        public Builder enableUploadAppLocalTest(boolean enable) {
            enableUploadAppTest = enable;
            return this;
        }

        /**
         * 默认情况下是否打开系统bar
         */
        public Builder enableOpenSysBarDefault(boolean enable) {
            // Stored as enableSysBarDefault here, which create() copies into openSysBarDefault, so
            // the built config reports it via isOpenSysBarInDefault.
            enableSysBarDefault = enable;
            return this;
        }

        public Builder setEnableModeInteractive(boolean enable) {
            enableModeInteractive = enable;
            return this;
        }

        public Builder setEnablePlayerInnerProgressBar(boolean enable) {
            enablePlayerInnerProgressBar = enable;
            return this;
        }

        public Builder setEnableFloatNavigatorBar(boolean enable) {
            enableFloatNavigatorBar = enable;
            return this;
        }

        /**
         * Kept unclamped in the Builder; the limit is applied only in create(), so
         * getFloatNavigatorBarKeepTime on the built config may differ from the value passed here.
         */
        public Builder setFloatNavigatorBarKeepTime(long second) {
            floatNavigatorBarKeepTime = second;
            return this;
        }

        public Builder setSharedToken(String sharedToken) {
            this.sharedToken = sharedToken;
            return this;
        }

        public Builder enableSpiltMultiTaskWindow(boolean spilt) {
            this.spiltMultiTaskWindow = spilt;
            return this;
        }

        public Builder setTaskWinScreenshotDefault(Bitmap defaultScreenshot) {
            this.phoneTaskWinDefaultScreenshot = defaultScreenshot;
            return this;
        }

        public Builder setPhoneTaskWinIcon(Bitmap icon) {
            this.phoneTaskWinIcon = icon;
            return this;
        }

        public Builder enableFloatButtonRTTMs(boolean enable) {
            this.enableFloatButtonRTTMs = enable;
            return this;
        }

        /**
         * 是否禁用SDK中的Tphd长按键和双指手势
         */
        public Builder disableTphdAuthCtrlInSdk(boolean disable) {
            this.disableTphdAuthCtrlInSdk = disable;
            return this;
        }

        public Builder setEnableTphdControlBar(boolean enable) {
            this.enableTphdControlBar = enable;
            return this;
        }
        public Builder setUploadAppBandwidth(int uploadAppBandwidth) {
            this.uploadAppBandwidth = uploadAppBandwidth;
            return this;
        }

        public Builder setEnableAuoRefreshToken(boolean isAutoRefresh) {
            this.isEnableAuoRefreshToken = isAutoRefresh;
            return this;
        }

        /**
         * Keeps the caller's array reference rather than copying it, so the caller and every
         * config created afterwards share one array.
         */
        public Builder setScreenShotWH(int[] wh) {
            this.screenShotWH = wh;
            return this;
        }

        public Builder setGameConfig(String config) {
            this.gameConfig = config;
            return this;
        }
        public Builder setOsAppConfigs(Map<String, String> osAppConfigs) {
            this.osAppConfigs = osAppConfigs;
            return this;
        }

        public Builder setFrameAspectType(FrameAspectType aspectType) {
            this.frameAspectType = aspectType;
            return this;
        }

        public Builder setEnableLocalIME(boolean enableLocalIME) {
            this.enableLocalIME = enableLocalIME;
            return this;
        }

        public Builder setEnableShowInputView(boolean enableShowInputView) {
            this.enableShowInputView = enableShowInputView;
            return this;
        }

        public Builder setTransportMode(String mode) {
            this.transportMode = mode;
            return this;
        }

        public Builder setCloudType(CloudType type) {
            this.cloudType = type;
            return this;
        }

        public Builder setOriginalToken(String originalToken) {
            this.originalToken = originalToken;
            return this;
        }

        public Builder setProtocol(int config) {
            this.protocol = config;
            return this;
        }

        public Builder setLifecycleListener(ILifecycleListener listener) {
            this.lifecycleListener = listener;
            return this;
        }

        public Builder setDialogUIConfig(DialogUIConfig config) {
            this.dialogUIConfig = config;
            return this;
        }

        public Builder setPhonePermissions(String permission) {
            this.phonePermissions = permission;
            return this;
        }

        public Builder setOpenSysBarByStretchScreen(boolean isOpenSysBarByStretchScreen) {
            this.isOpenSysBarByStretchScreen = isOpenSysBarByStretchScreen;
            return this;
        }

        public Builder setExpendParams(Bundle params) {
            this.expendParams = params;
            return this;
        }

        public Builder disableBackKey(boolean disable) {
            this.disableBackKey = disable;
            return this;
        }

        public Builder setGroupControl(boolean enable) {
            this.isGroupControl = enable;
            return this;
        }

        public Builder setShorcutLaunch(boolean enable) {
            this.isShorcutLaunch = enable;
            return this;
        }

        public Builder setKeepAlive(boolean enable) {
            this.keepAlive = enable;
            return this;
        }

        public Builder setSecPkgName(String secPkgName) {
            this.secPkgName = secPkgName;
            return this;
        }

        public Builder setBindStatus(int status) {
            this.bindStatus = status;
            return this;
        }

        public Builder setEnableSwipeExitConfirmDialog(boolean enable) {
            this.enableSwipeExitConfirmDialog = enable;
            return this;
        }

        public Builder setInstanceId(String id) {
            this.instanceId = id;
            return this;
        }

        public Builder setDeviceId(String id) {
            this.deviceId = id;
            return this;
        }

        /**
         * Stored as cloudRegionId, which create() copies through and getCloudRegionId returns.
         */
        public Builder setRegionId(long id) {
            this.cloudRegionId = id;
            return this;
        }

        public Builder setDomainName(String name) {
            this.domainName = name;
            return this;
        }

        public Builder setPlatform(SPlatform.PlatformType type) {
            this.platform = type;
            return this;
        }

        public Builder setEnableAutoFrameAspect(boolean enable) {
            this.enableAutoFrameAspect = enable;
            return this;
        }

        public Builder setWallpaperUrl(String url) {
            wallpaperUrl = url;
            return this;
        }

        public Builder setPreInstallApp(String mPreInstallApp) {
            this.preInstallApp = mPreInstallApp;
            return this;
        }

        public Builder setAppstoreDownloadUrl(String appstoreDownloadUrl) {
            this.appstoreDownloadUrl = appstoreDownloadUrl;
            return this;
        }
        public Builder setUseCloudSpeakerMode(boolean useCloudSpeakerMode) {
            isUseCloudSpeakerMode = useCloudSpeakerMode;
            return this;
        }
        /**
         * Builds a new StartConfig each time it is called: the constructor takes key, token and
         * package name, then every other Builder value is assigned directly. Only the float
         * navigator bar keep time is altered on the way, and traceTime is set from the clock.
         */
        public StartConfig create() {
            StartConfig mConfig = new StartConfig(uKey, uToken, pkgName);
            mConfig.userPhoneId = userPhoneId;
            mConfig.userId = uid;
            mConfig.orientation = orientation;
            mConfig.keepingTime = keepingTime;
            mConfig.isQueue = isQueue;
            mConfig.listener = listener;
            mConfig.deviceNameList = deviceName;
            mConfig.deviceSize = deviceSize;
            mConfig.devicePosition = devicePosition;
            mConfig.floatUIConfig = floatUIConfig;
            mConfig.doubleClickOpenFloatMenu = doubleClickOpenFloatMenu;
            mConfig.screenShotUrl = screenShotUrl;
            mConfig.isJoinUseLivePlayUI = joinUseLivePlayUI;
            mConfig.mIdleTime = mIdleTime;
            mConfig.mIdleBackgroundTime = mIdleBackgroundTime;
            mConfig.switchCloudPhone = switchCloudPhone;
            mConfig.loadingUIConfig = loadingUIConfig;
            mConfig.screenshotInterval = screenshotInterval;
            mConfig.enableUploadAppTest = enableUploadAppTest;
            mConfig.openSysBarDefault = enableSysBarDefault;
            mConfig.sharedToken = sharedToken;
            mConfig.spiltMultiTaskWindow = spiltMultiTaskWindow;
            mConfig.phoneTaskWinDefaultScreenshot = phoneTaskWinDefaultScreenshot;
            mConfig.phoneTaskWinIcon = phoneTaskWinIcon;
            mConfig.enableFloatButtonRTTMs = enableFloatButtonRTTMs;
            mConfig.disableTphdAuthCtrlInSdk = disableTphdAuthCtrlInSdk;
            mConfig.enableTphdControlBar = enableTphdControlBar;
            mConfig.uploadAppBandwidth = uploadAppBandwidth;
            mConfig.isEnableAuoRefreshToken = isEnableAuoRefreshToken;
            mConfig.screenShotWH = screenShotWH;
            mConfig.gameConfig = gameConfig;
            mConfig.osAppConfigs = osAppConfigs;
            mConfig.frameAspectType = frameAspectType;
            // Taken at this moment inside create(), not when the Builder was made, so a Builder
            // held for a while still yields a fresh stamp.
            mConfig.traceTime = System.currentTimeMillis();
            mConfig.transportMode = transportMode;
            mConfig.cloudType = cloudType;
            mConfig.originalToken = originalToken;
            mConfig.protocol = protocol;
            mConfig.lifecycleListener = lifecycleListener;
            mConfig.dialogUIConfig = dialogUIConfig;
            mConfig.phonePermissions = phonePermissions;
            mConfig.isOpenSysBarByStretchScreen = isOpenSysBarByStretchScreen;
            mConfig.expendParams = expendParams;
            mConfig.disableBackKey = disableBackKey;
            mConfig.enableSwipeExitConfirmDialog = enableSwipeExitConfirmDialog;
            mConfig.secPkgName = secPkgName;
            mConfig.bindStatus = bindStatus;
            mConfig.instanceId = instanceId;
            mConfig.deviceId = deviceId;
            mConfig.cloudRegionId = cloudRegionId;
            mConfig.domainName = domainName;
            mConfig.platform = platform;
            mConfig.enableModeInteractive = enableModeInteractive;
            mConfig.enablePlayerInnerProgressBar = enablePlayerInnerProgressBar;
            mConfig.enableFloatNavigatorBar = enableFloatNavigatorBar;
            // Clamps the keep time into the range 5 to 60: a value of 3 gives min(60, 3) = 3, then
            // max(5, 3) = 5; a value of 90 gives min(60, 90) = 60; the default 10 passes through
            // unchanged.
            mConfig.floatNavigatorBarKeepTime = Math.max(5L, Math.min(60L, floatNavigatorBarKeepTime));
            mConfig.isShorcutLaunch = isShorcutLaunch;
            mConfig.isGroupControl = isGroupControl;
            mConfig.enableLocalIME = enableLocalIME;
            mConfig.enableShowInputView = enableShowInputView;
            mConfig.wallpaperUrl = wallpaperUrl;
            mConfig.appstoreDownloadUrl = appstoreDownloadUrl;
            mConfig.preInstallApp = preInstallApp;
            mConfig.enableAutoFrameAspect = enableAutoFrameAspect;
            mConfig.isUseCloudSpeakerMode = isUseCloudSpeakerMode;
            mConfig.keepAlive = keepAlive;
            // The returned config shares all reference values with this Builder, so calling
            // clean() on it also clears startLoadingView inside the Builder's loadingUIConfig.
            return mConfig;
        }
    }

}
