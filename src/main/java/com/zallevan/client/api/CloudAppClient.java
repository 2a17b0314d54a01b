/*
 * Serves as the static public entry point of a cloud-phone streaming SDK. Every method is static
 * except setOpenStreamingCacheData, and the class holds process-wide state: the init flag, the
 * HEVC choice, the user's mute choice, the client group code, the channel, the cloud type and a
 * per-process trace id. init sets up the helpers once. Most other calls return early or give a
 * neutral value until then, because hasInit reads only mInitOnce. The start, join,
 * openSharedDevice and directStart calls all go through checkIsAlertServiceInfo. It checks that
 * the worker domain is reachable, may fetch and show a system announcement, and then picks
 * joinLaunch, shareLaunch, directLaunch or startLaunch from a type code. The remaining methods are
 * thin pass-throughs to HttpApiDispatch, AcsPlayerService, CloudAppClientInternal, OBSUploader and
 * the trace singletons.
 */
package com.zallevan.client.api;

import com.cylara.acsdk.adapter.AcsInputEx;
import com.zallevan.client.cache.LicenseCache;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;

import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.zallevan.client.cache.DomainCache;
import com.zallevan.client.utils.SpUtils;
import com.zallevan.client.config.MachineRegionalConfig;
import com.zallevan.client.config.SdkInitConfig;
import com.zallevan.client.launch.LaunchCost;

import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.launch.WsHeaderBuilder;
import com.zallevan.client.player.AcsPlayerActivity;
import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.player.AcsPlayerService;
import com.zallevan.client.player.TipDialog;
import com.zallevan.client.player.PlayerType;
import com.zallevan.client.player.SdkConfigHelper;
import com.zallevan.client.player.RebootHelper;
import com.zallevan.client.player.RetryHelper;
import com.zallevan.client.player.Rtsa2StreamHelper;
import com.zallevan.client.player.WsScreenshotHelper;
import com.zallevan.client.player.CacheHelper;
import com.zallevan.client.cache.LicenseCache;
import com.zallevan.client.cache.CacheUtils;
import com.zallevan.client.queue.QueueManager;
import com.zallevan.client.request.PlayerRequestFactory;
import com.zallevan.client.request.cpc.HttpConfig;
import com.zallevan.client.request.cpc.HttpDomainHelper;
import com.zallevan.client.speedshield.SpeedShieldManager;

import com.zallevan.client.trace.ElkCpcStreamTracer;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.trace.TraceType;
import com.zallevan.client.trace.ali.AliTracer;
import com.zallevan.client.trace.logs.LogUploader;
import com.zallevan.client.utils.JsonUtils;

import com.zallevan.client.utils.SpUtils;
import com.zallevan.client.utils.Utils;
import com.zallevan.client.utils.upload.OBSUploader;
import com.cylara.acsdk.SdkHelper;
import com.cylara.acsdk.adapter.JniNative;
import com.cylara.acsdk.adapter.AcsPlayerAdapter;
import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.helper.FrameAspectHelper;
import com.cylara.acsdk.media.MediaConfig;
import com.cylara.acsdk.widget.PermissionListener;
import com.cylara.acsdk.widget.PlayerFragment;
import com.cylara.utils.AppInfo;
import com.cylara.utils.BSLog;
import com.cylara.utils.Log;
import com.cylara.utils.ThreadPool;
import com.sq.sdk.cloudgame.R;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final, with a private constructor, so callers use it only through its static members;
 * setOpenStreamingCacheData is the one instance method.
 */
public final class CloudAppClient {
    private static final String TAG = "CloudAppClient";
    /**
     * Set to true by the first init call and never cleared in this class, not even by fini.
     * hasInit returns this flag, so it guards nearly every public method.
     */
    private static boolean mInitOnce = false;

    /**
     * Written only by setSdkVersion. init uses it as the apiVersion fallback and version() appends
     * it, so call setSdkVersion before init or those values hold null.
     */
    public static String mSdkVersion;
    public static String mSdkFixPatchVersion;
    /**
     * Overwritten on every init from the "serverApiGrayTest" bundle key, which defaults to false.
     */
    public static boolean sServerGrayTest = false;
    /**
     * Replaced by init only when the bundle has a non-empty "cloud_type". The two-argument start
     * copies it into any launch bundle that lacks that key.
     */
    public static String sCloudType = "cloudphone";
    /**
     * A fresh random UUID on every init call, handed to AliTracer. fini sets it back to null.
     */
    public static String sTraceIdProcess;
    /**
     * Holds the last value passed to muteVoice. Launches turn it into the "playTracks" bundle
     * entry, and a bound fragment restores it on resume when no lifecycle listener was given.
     */
    private static boolean sUserMuteVoiceValue = false;

    /**
     * Set by setClientGroupCode and read through getSubChannel. The first init scans it for test
     * markers, and each launch copies it into the bundle as "clientGroupCode" when it is not
     * empty.
     */
    private static String mClientGroupCode = null;
    /**
     * Set by setChannel. getChannel falls back to a fixed default string while this is empty or
     * null.
     */
    private static String sChannel;

    /**
     * init sets this from "isH265", which defaults to true, and useHEVC can change it after init.
     * Each launch path writes the current value into the bundle as "useHEVC" at launch time, so a
     * change made before launching takes effect.
     */
    private static boolean mIsUseHEVC;

    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private CloudAppClient() {
    }

    /**
     * Returns false before init instead of touching LicenseCache, whose init runs inside init.
     * After init it delegates the lookup for the given key.
     */
    public static boolean checkIsHasLicenseCache(String sydwls) {
        if (!hasInit()) {
            return false;
        }
        return LicenseCache.getInstance().hasLicenseCache(sydwls);
    }

    /**
     * SDK 事件回调
     */
    public interface Callback {
        /**
         * 用户闲置时回调
         */
        void onUserIdle();

        /**
         * 失败回调
         */
        void onFailure(int code, String insufficientInfo);

        /**
         * Sdk内部检测到连接成功
         */
        void onConnectedSuccess();

        /**
         * 视频流方向变化
         *
         * @param orientation 来自服务器的流方向
         */
        void onOrientationChange(int orientation);

        /**
         * Sdk内部触发再次重试时调用此函数
         */
        void onRetry(int retry);

        /**
         * 过期计时回调
         */
        void onExpiredTick(Activity activity, long timeout);

        /**
         * 实例被销毁
         */
        void onTerminated();

        /**
         * 实例被打断
         */
        void onInterrupted(int code, String error);

        /**
         * 用户主动退出
         */
        void onUserExit();

        /**
         * 控制权申请结果
         */
        void onAcquireCtrl(String acquire);

        /**
         * 操作权限变更消息通知
         */
        void onPermissionResult(String msg);

        /**
         * 操作权限请求消息通知
         */
        void onPermissionRequest(String msg);

        /**
         * 云应用权限请求
         */
        boolean onCloudAppPermissionRequest(PermissionListener listener, String... permissions);

        /**
         * 成功回调
         */
        void onSuccess();

        /**
         * 播放器弹出框事件--点击了按钮
         */
        void onMenuOnClick(Activity activity, int which);

        /**
         * 内购
         */
        void onPayment(Activity activity, String jsonString);

        /**
         * app安装成功消息
         */
        void onApkInstalled(String forceClient);

        /**
         * app安装失败消息
         */
        void onApkInstallFailed(String forceClient, String forceGUID);

        /*
         * 服务器返回重启成功消息
         */
        void onRebootSuccess();

        /*
         * 服务器返回重启失败消息
         */
        void onRebootFailed(String message);

        /*
         * 收到分辨率配置信息
         */
        void onProfileReceived(String jsonString);

        /*
         * 分辨率切换结果
         */
        void onProfileChangedResult(String jsonString);


        /*
         * 当云手机还原文件下载完成时调用
         */
        void onRestoreFilesDownloadComplete(String resultMsg);

        /*
         * 当云手机还原文件下载失败时调用
         */
        void onRestoreFilesDownloadFailure(Bundle params, String errorCode, String errorMsg);

        /**
         * 截屏上传完成后的回调
         */
        void onScreenshotUpdate(String type, String url);

        /**
         * 截屏鉴权失败
         */
        void onScreenshotAuthFailed(String message);
        /**
         * The only Callback method with a default body, so implementers may leave it out. Every
         * other method in the interface must be implemented.
         */
        default void onScreenshotFailed(String msg){}

        /**
         * 警告用户即将退出房间并请用户点击确定退出房间
         */
        void onExitConfirm();

        /**
         * 房间信息更新
         */
        void onRoomInfoUpdate(String infoString);

        /**
         * 收到扩展消息
         */
        void onExtMessageReceived(Activity activity, String ext);

        /*
         * HTTP 响应回调
         */
        void onHttpResponse(String jsonString);

        /*
         * Slots 信息回调
         */
        void onSlotsInfo(String jsonString);

        /*
         * 通用消息回调
         */
        void onActionMessage(String jsonString);

        /*
         * 更新顶层备用域名通知
         */
        void onUpdateTopBackupDomainName(int code,String msg);
    }

    /**
     * Stores the callback in CloudAppClientInternal and needs no init. init calls this too, so a
     * later init replaces a callback set here.
     */
    public static void setCallBack(Callback callback) {
        CloudAppClientInternal.setCallback(callback);
    }

    /**
     * Delegates with an empty Bundle, so every option takes its default. HEVC is on, the string
     * options are null, and the workspace falls back to the path built from the app's directories.
     */
    public static synchronized void init(Context context, Callback callback, CloudAppEnv env, boolean enableLog) {
        init(context, callback, env, enableLog, new Bundle());
    }

    public static void enableScreenShotTls(boolean enable) {
        // Writes with commit(), which blocks until the preference is stored. init always writes
        // true here, so an earlier false does not survive a later init.
        SdkHelper.getPrefs().edit().putBoolean("screenShotTls", enable).commit();
    }

    public static boolean isEnableScreenShotTls() {
        // Reads the flag that enableScreenShotTls stored, defaulting to false when it was never
        // written.
        return SdkHelper.getPrefs().getBoolean("screenShotTls", false);
    }

    public static void enableShadowVersionProtocol(boolean isEnable) {
    }

    public static synchronized void init(Context context, Callback callback, CloudAppEnv env, boolean enableLog, Bundle bundle) {
        // A null context or bundle returns before anything is set, so mInitOnce stays false and
        // every gated method stays inactive.
        if (context == null || bundle == null) {
            return;
        }
        // Start timestamp. The elapsed milliseconds are logged at the end and stored in the
        // caller's bundle as "costTime" before the init trace is reported.
        long costTime = System.currentTimeMillis();
        // The logging setup comes first so the Log.info calls below have somewhere to write.
        BSLog.setup();
        Utils.initBSLog();
        // Applied on every init, not only the first. The key defaults to false.
        WsHeaderBuilder.setAuthOnlyDeviceId(bundle.getBoolean("wsAuthOnlyDeviceId", false));
        // Defaults to true when the key is absent. It reaches mIsUseHEVC only after the one-time
        // block.
        boolean isH265 = bundle.getBoolean("isH265", true);
        Log.info(TAG, "init useHevc = " + isH265);
       boolean enableStretch = bundle.getBoolean("enableStretch");

       String projectId = bundle.getString("projectId");
       String memberId = bundle.getString("memberId");
       boolean enableProgressBar = bundle.getBoolean("enableProgressBar");
       boolean enableShareTphd = bundle.getBoolean("enable_share_tphd");
       // -1 means unset. Only values above zero are handed to CacheHelper near the end.
       int restoreFileFailedMaxTime = bundle.getInt("errMaxTimesClearCache",-1);
       sServerGrayTest = bundle.getBoolean("serverApiGrayTest", false);
       // 是否不需要加载so库
       boolean isNotNeedLoadLibsInAcs = bundle.getBoolean("isNotNeedLoadLibsInAcs",false);
       // The "integrate_use_direct_no_http" key defaults to false. Its value is passed to
       // HttpApiDispatch on every init.
       HttpApiDispatch.setUseHttpApi(bundle.getBoolean("integrate_use_direct_no_http",false));

       String workspace = bundle.getString("workspace");
        // Falls back when "workspace" is missing or empty. Example: a package "a.b" on KitKat or
        // later gets the app's external documents directory plus "/a.b"; older devices get a fixed
        // sdcard folder plus "/a.b".
        if (TextUtils.isEmpty(workspace) || Utils.isBundleValueEmpty(bundle,"workspace")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                workspace = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/" + context.getPackageName();
            } else {
                workspace = "/sdcard/qcom/" + context.getPackageName();
            }
        }

        boolean isForceUdp = bundle.getBoolean("forceUdp");
        // Stored in PlayerLauncher on each init, so a repeat init without "forceUdp" resets it to
        // false.
        PlayerLauncher.getInstance().putBoolean("forceUdp", isForceUdp);

        Log.info(TAG, "workSpace is " + workspace + ", forceUdp " + isForceUdp);
        // An absent or empty "cloud_type" keeps the previous sCloudType, which may come from an
        // earlier init or be the "cloudphone" default.
        if (!Utils.isBundleValueEmpty(bundle,"cloud_type")) {
            sCloudType = bundle.getString("cloud_type");
        }

        // getInt returns 0 when the key is absent. The value goes to RebootHelper.init below.
        int screenshotIntervalSetting = bundle.getInt("screenshotInterval");

        // The callback, environment, project id and member id are replaced on every init, even
        // when the one-time block is skipped.
        setCallBack(callback);
        setEnv(env);
        PlayerRequestFactory.setProjectId(projectId);
        PlayerRequestFactory.getRequest().setMemberId(memberId);
        Log.info(TAG, "mInitOnce  " + mInitOnce + ",  sServerGrayTest " + sServerGrayTest + ", cloudType " + sCloudType);
        // One-time setup. Only the first successful call loads native code, initialises SdkHelper
        // and starts the IP-location prefetch.
        if (!mInitOnce) {
            // The flag is set before the setup below runs, so a second call skips this block
            // however the first one ended.
            mInitOnce = true;
            AppInfo.init(context);
            Log.info(TAG, "isNotNeedLoadLibsInAcs " + isNotNeedLoadLibsInAcs);
            // Native libraries are loaded here unless the caller says they are already loaded.
            // hotLoadLibs offers another way to load them from a chosen directory.
            if (!isNotNeedLoadLibsInAcs){
                JniNative.initialize(context, null, null);
            }
            // True when the client group code contains "demo_", "sample_" or "_test". Example:
            // "app_test" gives true; a null or empty code gives false. setClientGroupCode must run
            // before the first init for this check to see it.
            final boolean isTestInnerPkg = !TextUtils.isEmpty(getSubChannel()) && (getSubChannel().contains("demo_") || getSubChannel().contains("sample_") || getSubChannel().contains("_test"));
            // A requested log switch is kept only for test-marked packages. Example: enableLog
            // true with code "prod" becomes false. The reduced value is also what
            // HttpConfig.initConfig receives; later inits skip this block and pass the caller's
            // flag unchanged.
            if (enableLog) {
                enableLog = isTestInnerPkg;
                Log.info(TAG, "init mClientGroupCode " + getSubChannel() + ", isTestInnerPkg " + isTestInnerPkg + ", enableLog " + enableLog);
                SdkHelper.init(context, new File(workspace), enableLog);
            } else {
                SdkHelper.init(context, new File(workspace));
            }

            // Turns on SdkHelper's runtime flags once, right after SdkHelper.init, because the
            // config comes from there.
            SdkHelper.getConfig().getRuntimeFlags().enabled = true;
            // Starts the IP-location lookup in the background, so init does not wait for it.
            // getTargetMachineRegionId later reads from the same MachineRegionalConfig.
            MachineRegionalConfig.getInstance().schedulePrefetchIpLocationAsync();
        }


        // Runs on every init with the stretch and progress-bar flags. The player type is then
        // forced to ACS, which overwrites any earlier setPlayerType choice.
        PlayerFragment.initialize(true, false, enableStretch, true, enableProgressBar);
        // ACS player only
        PlayerRequestFactory.setPlayerType(PlayerType.PLAYER_ACS);
        mIsUseHEVC = isH265;

        // Always turns screenshot TLS on, whatever was stored before.
        enableScreenShotTls(true);

        int mtu = bundle.getInt("mtu", -1);
        // Only a positive MTU is applied. An absent key yields -1 and leaves AcsPlayer's setting
        // as it was.
        if (mtu > 0) {
            AcsPlayer.setMtu(mtu);
        }
        // A new process trace id on each init. The tracer is initialised with the channel as it
        // stands now, so setChannel must come before init.
        sTraceIdProcess = UUID.randomUUID().toString();
        AliTracer.getInstance().init(context, getChannel(), sTraceIdProcess);


        // The credential strings and domain names may be null when absent. They are passed through
        // to HttpConfig.initConfig without checks.
        String AID = bundle.getString("aid");
        String AK = bundle.getString("ak");
        String USER_TOKEN = bundle.getString("userToken");

        String[] httpDomainNames = bundle.getStringArray("httpDomainName");
        String userId = bundle.getString("userId");

        // DomainCache is initialised before the backup domain is written into it. The write runs
        // on the thread pool, so init does not wait, and a failure is only logged.
        DomainCache.getInstance().init(context);
        String httpBakTopDomainName = bundle.getString("bakTopDomainName");
        if (!TextUtils.isEmpty(httpBakTopDomainName)) {
            final String finalHttpBakTopDomainName = httpBakTopDomainName;
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        DomainCache.getInstance().setBakTopDomainNameToCache(finalHttpBakTopDomainName);
                    } catch (Exception e) {
                        Log.info(TAG, "init setBakTopDomainNameToCache failed " + e.getMessage());
                    }
                }
            });
        }

        //用来是区分当前版本和旧版本。
        String apiVersion = bundle.getString("apiVersion");
        // With no "apiVersion" in the bundle, the value set by setSdkVersion is sent instead.
        apiVersion = TextUtils.isEmpty(apiVersion) ? mSdkVersion : apiVersion;

        // Copied into PlayerLauncher only when present. Otherwise an earlier value stays.
        if (!Utils.isBundleValueEmpty(bundle,"elkDomainName")) {
            PlayerLauncher.getInstance().putString("elkDomainName", bundle.getString("elkDomainName"));
        }

        String bingUid = bundle.getString("mobilePhoneUid");
        // Maps the public environment to the HTTP one. LOCAL becomes NEWTEST, PRO becomes YYX, and
        // any other value, null included, stays SQC.
        HttpConfig.CloudEnv cloudEnv = HttpConfig.CloudEnv.SQC;
        if (env == CloudAppEnv.LOCAL) {
            cloudEnv = HttpConfig.CloudEnv.NEWTEST;
        } else if (env == CloudAppEnv.PRO) {
            cloudEnv = HttpConfig.CloudEnv.YYX;
        }
        HttpConfig.initConfig(context, cloudEnv, httpDomainNames, AID, AK, USER_TOKEN, projectId, memberId, enableLog, apiVersion, bingUid);

        // A type-0 domain check with no listener, so init neither waits for nor sees the result.
        // The player view is then set from "init_chose_player_view", or reset to the default media
        // type.
        HttpDomainHelper.getInstance().checkWorkerDomainAvailable(0, context, HttpConfig.getHttpDomain(), userId, null);

        // check playerView：
        checkPlayerView(0, bundle);

        // These helpers are initialised on every init call, after the one-time block. A later init
        // therefore re-creates them even after fini has released them.
        LicenseCache.getInstance().init(context);

        SpUtils.init(context);
        RebootHelper.getInstance().init(context, screenshotIntervalSetting);

        // With shared "tphd" enabled, the player service delays launches by 3000 ms.
        if (enableShareTphd) {
            Log.info(TAG, "------- enableShareTphd setLaunchDelayed 3s -------");
            AcsPlayerService.getInstance().setLaunchDelayed(3 * 1000L);
        }
        if(restoreFileFailedMaxTime > 0){
            CacheHelper.getInstance().setMaxErrorTimes(restoreFileFailedMaxTime);
        }
        Log.info(TAG, "VERSION=" + version() + ", called init costTime " + (System.currentTimeMillis() - costTime));
        // Writes the elapsed time into the caller's own bundle, and that bundle is then reported
        // as the init trace.
        bundle.putLong("costTime", System.currentTimeMillis() - costTime);
        TraceReporter.getInstance().report(bundle, "init", 200L, "success");


    }

    /**
     * An explicit "init_chose_player_view" in the bundle always wins. Without it, type 0 (init)
     * resets the media type to 101, and any other type leaves it unchanged. Example: start passes
     * type 1 with no key, so the value from init or an earlier call stays in force.
     */
    public static void checkPlayerView(int type, Bundle bundle) {
        if (bundle != null && bundle.containsKey("init_chose_player_view")) {
            int playerValue = bundle.getInt("init_chose_player_view");
            Log.info(TAG,"checkPlayerView use the value from uplayer " + playerValue);
            // The TV view constant maps to 102, the GLSV constant to 106, and every other value to
            // 101.
            switch (playerValue){
                case CloudAppConst.PLAYER_VIEW_TYPE_TV:
                    MediaConfig.setMediaType(102);
                    break;
                case CloudAppConst.PLAYER_VIEW_TYPE_GLSV:
                    MediaConfig.setMediaType(106);
                    break;
                default:MediaConfig.setMediaType(101);
                    break;
            }
        } else {
            switch (type) {
                case 0: {
                    // init : default : 101
                    MediaConfig.setMediaType(101);
                    Log.info(TAG,"init checkPlayerView use the default value 101");
                    break;
                }
                default:
                    break;
            }
        }
    }

    public static void setGameConfigToCloudApp(String pkg, String jsonText) {
        if (!hasInit()) {
            return;
        }
        // An empty package or config text is dropped silently. Otherwise both go to PlayerLauncher
        // as "config_pkg_name" and "config".
        if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(jsonText)) {
            Bundle extra = new Bundle();
            extra.putString("config_pkg_name", pkg);
            extra.putString("config", jsonText);
            PlayerLauncher.getInstance().sendGameConfigToCloud(extra);
        }
    }

    public static void updateHttpDomainName(String[] httpDomainNames) {
        // Needs no init, so domain names can be replaced before init or between sessions.
        HttpConfig.updateHttpDomainNames(httpDomainNames);
    }

    public static String version() {
        // Before init only the fixed prefix and mSdkVersion are returned, and AcsConfig is not
        // queried. Example: after setSdkVersion("a", "b") and init, the result is "9.1.83,
        // <AcsConfig version>, a, b".
        if (!hasInit()) {
            return "9.1.83, " + mSdkVersion;
        }
        return "9.1.83, " + AcsConfig.getVersion() + ", " + mSdkVersion + ", " + mSdkFixPatchVersion;

    }

    public static synchronized boolean directStart(PlayerFragment fragment, Bundle bundle) {
        // Returns true once the request is handed on, not when streaming starts. The bundle must
        // be non-null because it is written to directly.
        if (!hasInit()) {
            return false;
        }
        bundle.putString("method", "direct");
        checkPlayerView(1, bundle);
        // Type 3, so after the checks it ends in directLaunch.
        checkIsAlertServiceInfo(3, fragment, bundle, null);

        return true;
    }

    public static synchronized boolean join(PlayerFragment fragment, Bundle bundle) {
        if (!hasInit()) {
            return false;
        }
        bundle.putString("method", "join");
        checkPlayerView(1, bundle);
        // Type 1, so after the checks it ends in joinLaunch.
        checkIsAlertServiceInfo(1, fragment, bundle, null);

        return true;
    }

    public static synchronized boolean openSharedDevice(PlayerFragment fragment, Bundle bundle) {
        if (!hasInit()) {
            return false;
        }
        // "method" is written into the caller's bundle before it is copied. The trace mark and
        // everything after it work on the copy, so later launch writes do not reach the caller.
        bundle.putString("method", "share");
        checkPlayerView(1, bundle);
        Bundle proxyBundle = new Bundle(bundle);
        ElkCpcStreamTracer.getInstance().markShareStart(proxyBundle);
        checkIsAlertServiceInfo(2, fragment, proxyBundle, null);

        return true;
    }


    public static void cleanCloudSdkCache(String userId) {
        if (!hasInit()) {
            return;
        }
        // A non-empty user id clears only that entry, passed as "userPhoneId". A null or empty id
        // clears the whole license cache.
        if (!TextUtils.isEmpty(userId)) {
            Bundle bundle = new Bundle();
            bundle.putString("userPhoneId", userId);
            LicenseCache.getInstance().clear(bundle);
        } else {
            LicenseCache.getInstance().clearAll();
        }
    }

    /**
     * 切换云手机型号
     */
    public static void switchCloudPhoneClassify(Bundle bundle, IRequestListener callback) {
        // Has no init check, and the bundle must be non-null. The caller's values are copied
        // first, so the caller's bundle is not changed.
        String id = bundle.getString("userPhoneId");
        Bundle targetData = new Bundle();
        targetData.putAll(bundle);
        // A numeric id is also added as a long "userDeviceId". Example: "12345" becomes 12345L.
        // Text such as "abc" is only logged, and the request goes out without that long.
        if (!TextUtils.isEmpty(id)) {
            try {
                targetData.putLong("userDeviceId", Long.parseLong(id));
            } catch (NumberFormatException e) {
                Log.debug(TAG, "switchCloudPhoneClassify param parse exception, + " + e.getMessage());
            }
        }
        HttpApiDispatch.reqSwitchCloudPhoneClassify(targetData, callback);
    }

    public static String getUserInfo() {
        if (!hasInit()) {
            return "";
        }
        // Returns an empty string before init. After init the slot info is built by
        // CloudAppClientInternal.
        return CloudAppClientInternal.buildSlotInfo();
    }

    public static boolean isPlaying() {
        if (!hasInit()) {
            return false;
        }
        return AcsPlayerService.getInstance().isPlaying();
    }

    public static boolean isTerminated() {
        // Before init this reports false, meaning not terminated, even though no session ever
        // existed.
        if (!hasInit()) {
            return false;
        }
        return CloudAppClientInternal.isTerminated();
    }

    public static void setInputIdle(int time) {

        // Ignored before init. Otherwise the idle time goes unchanged to CloudAppClientInternal,
        // which owns the user-idle detection.
        if (!hasInit()) {
            return;
        }
        CloudAppClientInternal.setIdleTime(time);
    }


    public static synchronized String share() {
        // Returns an empty string before init. After init it gives back whatever the player
        // service's share call returns.
        if (!hasInit()) {
            return "";
        }
        return AcsPlayerService.getInstance().share();
    }

    /**
     * stop function
     */
    public static synchronized void stop() {
        // Stops the retry loop, then the stream, then dismisses any SDK dialog. SDK resources are
        // not released here; fini does that.
        if (!hasInit()) {
            return;
        }
        AcsPlayerService.getInstance().stopRetry();
        AcsPlayerService.getInstance().stopStream();
        Utils.dismissCurrentDialog();
    }

    public static void startGame(String userId) {
        // Ignored before init. The user id is forwarded as a helper request through
        // CloudAppClientInternal.
        if (!hasInit()) {
            return;
        }
        CloudAppClientInternal.sendHelperRequest(userId);
    }

    public static void startCpScript(String action) {
        if (!hasInit()) {
            return;
        }
        // action must be the text of a JSON object. If parsing fails the error is printed and
        // nothing is sent.
        try {
            sendActionEvent("onStartCpScript", new JSONObject(action));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendActionEvent(String type, JSONObject jsonObject) {
        if (!hasInit()) {
            return;
        }
        // Sends a typed message through CloudAppClientInternal. saveExtMessageToCloud and
        // startCpScript both go through here.
        CloudAppClientInternal.sendTypedMessage(type, jsonObject);
    }

    public static void startGame(String packageName, String fileId) {
        if (!hasInit()) {
            return;
        }
        // Sends straight through AcsPlayerAdapter rather than CloudAppClientInternal. Example:
        // ("com.x", null) sends {"action":"_cp_startGame","pkg":"com.x"}, because empty arguments
        // are left out.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "_cp_startGame");
            if (!TextUtils.isEmpty(packageName)) {
                jsonObject.put("pkg", packageName);
            }
            if (!TextUtils.isEmpty(fileId)) {
                jsonObject.put("authFeature", fileId);
            }
            AcsPlayerAdapter.getInstance().sendRequest(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get deviceId.
     */
    public static String getDeviceId() {

        // Returns an empty string before init instead of asking Utils for the id.
        if (!hasInit()) {
            return "";
        }
        return Utils.getDeviceId();
    }

    public static synchronized boolean start(PlayerFragment fragment, Bundle bundle) {
        if (!hasInit()) {
            return false;
        }
        // Fills in the cloud type chosen at init when the caller gave none. Each call then gets
        // its own UUID, stored under both "traceCode" and "traceId", so separate connection
        // attempts can be told apart.
        if (Utils.isBundleValueEmpty(bundle, "cloud_type")) {
            bundle.putString("cloud_type", sCloudType);
        }
        String traceId = UUID.randomUUID().toString();

        Log.info(TAG," trace start  traceId== " + traceId + ", cloudType " + bundle.getString("cloud_type"));
        // 用traceId来区分唯一的一次连接
        bundle.putString("traceCode", traceId);
        bundle.putString("traceId", traceId);
        // Records the launch cost for the "start" step before the progress-bar preference and the
        // launch itself.
        LaunchCost.traceCostInPartKey(bundle, "start");

        try {
            // The progress-bar choice is stored only when the caller set it, using apply(), which
            // writes asynchronously. A failure is logged, and the launch goes ahead anyway.
            if (bundle.containsKey("enableProgressBar")) {
                boolean enableProgressBar = bundle.getBoolean("enableProgressBar");
                SharedPreferences.Editor editor = SdkHelper.getPrefs().edit();

                editor.putBoolean("fragmentEnableProgressBar", enableProgressBar);
                editor.apply();

            }
        } catch (Exception e) {
            Log.info(TAG, "start set enableProgressBar switch error ");
        }

        return start(fragment, bundle, null);
    }

    public static synchronized boolean startLauncher(PlayerFragment fragment, Bundle bundle) {
        if (!hasInit()) {
            return false;
        }
        // launchCloudApp runs here with the bundle alone. startLaunch calls it again after its
        // delay, with the business type.
        CloudAppClientInternal.launchCloudApp(bundle);
        return start(fragment, bundle);

    }

    public static synchronized boolean start(PlayerFragment fragment, Bundle bundle, CloudAppBizType bizType) {
        // Before init, a copy of the bundle marked "NOT INIT" is sent to the stream tracer so the
        // failed start is recorded, and false is returned. Calling this overload directly skips
        // the traceId that the two-argument start adds.
        if (!hasInit()) {
            // 上报初始化失败：
            Bundle proxyBundle = new Bundle(bundle);
            proxyBundle.putString("message", "NOT INIT");
            ElkCpcStreamTracer.getInstance().markStart(proxyBundle);
            return false;
        }

        // Turns the stored mute choice into "playTracks" for this launch.
        putUserMuteValueToBundle(bundle);

        // "autoFrameAspect" defaults to true. It decides whether later setSpecifyFrameAspect calls
        // do anything.
        CloudAppClientInternal.frameAspectEnabled = bundle.getBoolean("autoFrameAspect", true);
        bundle.putString("method", "start");
        Log.info(TAG, "PlayerLauncher start " + bundle.toString());

        checkPlayerView(1,bundle);
        // The launcher is marked started and timed before the asynchronous domain and announcement
        // checks, so the recorded launch time includes them.
        PlayerLauncher.getInstance().markStarted();
        PlayerLauncher.getInstance().startLaunchTime = System.currentTimeMillis();
        ElkCpcStreamTracer.getInstance().markStart(bundle);
        // Type 0, so after the checks it ends in startLaunch with the business type.
        checkIsAlertServiceInfo(0, fragment, bundle, bizType);
        return true;
    }

    private static void putUserMuteValueToBundle(Bundle args){
        if (!hasInit()) {
            return;
        }
        // Ignored before init. Otherwise the stored mute choice is converted by Utils and written
        // to the bundle as "playTracks".
        args.putInt("playTracks", Utils.toPlayTracks(sUserMuteVoiceValue));
    }

    public static void sendKeyBackEvent() {
        if (!hasInit()) {
            return;
        }
        // Sends the Back key code through AcsInputEx, only after init.
        AcsInputEx.sendKeyCode(KeyEvent.KEYCODE_BACK);
    }


    public static void sendKeyHomeEvent() {
        if (!hasInit()) {
            return;
        }
        // Sends the Home key code, only after init.
        AcsInputEx.sendKeyCode(KeyEvent.KEYCODE_HOME);
    }

    public static void sendKeyTasksEvent() {
        if (!hasInit()) {
            return;
        }
        // Sends the app-switch key code, which opens the recent-tasks view, only after init.
        AcsInputEx.sendKeyCode(KeyEvent.KEYCODE_APP_SWITCH);
    }

    /**
     * 对外部开放的触发键值事件接口
     */
    public static void sendKeyEvent(int keyCode) {
        // Passes any caller-chosen key code straight to AcsInputEx without checking its range.
        if (!hasInit()) {
            return;
        }
        AcsInputEx.sendKeyCode(keyCode);
    }

    public static void pauseStreaming(boolean pause, boolean retainLastFrame) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. Both flags go unchanged to CloudAppClientInternal.
        CloudAppClientInternal.pauseStreamingInternal(pause, retainLastFrame);
    }

    public static void pauseStreaming(boolean pause) {
        if (!hasInit()) {
            return;
        }
        // The single-flag form never keeps the last frame on screen.
        pauseStreaming(pause, false);
    }

    public static void setKeepingTime(int time, IRequestListener requestListener) {
        if (!hasInit()) {
            return;
        }
        // The listener may be null. setKeepingTime(int) passes null.
        CloudAppClientInternal.adjustKeepingTime(time, requestListener);
    }

    public static void setKeepingTime(int time) {
        setKeepingTime(time, null);
    }

    public static void reboot(Bundle bundle) {
        if (!hasInit()) {
            return;
        }

        // The bundle goes to HttpApiDispatch as given, possibly null. reboot() passes null.
        HttpApiDispatch.reqReboot(bundle);
    }

    public static void reboot() {
        if (!hasInit()) {
            return;
        }
        reboot(null);
    }

    public static void bindFragment(PlayerFragment fragment, final PlayerFragment.FragmentListener lifeCycle) {
        if (!hasInit()) {
            return;
        }
        // A null fragment is ignored. Otherwise the fragment is tied to the shared message
        // callback and player service, and gets a lifecycle listener that wraps the caller's one.
        if (fragment != null) {
            fragment.setCallback(CloudAppClientInternal.getMessageCallback());
            fragment.bindPlayer(AcsPlayerService.getInstance());
            // On pause, audio is muted through muteVoiceInternal, which leaves the stored choice
            // alone. On resume, muteVoice restores the user's own setting. Example: with the user
            // unmuted, pause mutes and resume calls muteVoice(false). A caller's listener replaces
            // both audio steps.
            fragment.setFragmentListener(new PlayerFragment.FragmentListener() {
                @Override
                public void onResume() {
                    // Tells the retry helper the app is back in front before the caller's listener
                    // runs.
                    RetryHelper.getInstance().setInBackground(false);
                    if (lifeCycle != null) {
                        lifeCycle.onResume();
                    } else {
                        muteVoice(sUserMuteVoiceValue);
                    }
                    // 上报resume状态
                    TraceReporter.getInstance().report(PlayerLauncher.getInstance().getBundle(), "activity_resume", 0L, "onResume");
                }

                @Override
                public void onPause() {
                    // Marks the app as in the background first, so the retry helper knows before
                    // the audio change or the caller's listener.
                    RetryHelper.getInstance().setInBackground(true);
                    if (lifeCycle != null) {
                        lifeCycle.onPause();
                    } else {
                        muteVoiceInternal(true);
                    }
                    // 上报pause状态
                    TraceReporter.getInstance().report(PlayerLauncher.getInstance().getBundle(), "activity_pause", 0L, "onPause");
                }
            });
        }
    }

    public static void disconnectDevices() {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. Otherwise it asks CloudAppClientInternal to disconnect.
        CloudAppClientInternal.disconnect();
    }

    public static void connectWsScreenshotAppRestart(Bundle bundle, List<String> wsAddress) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The bundle and address list go unchanged to WsScreenshotHelper.
        WsScreenshotHelper.getInstance().startWsScreenshotConnect(bundle, wsAddress);
    }

    public static void updateScreenShot(boolean throttle, JSONObject json, int limit, String uri) {
        if (!hasInit()) {
            return;
        }
        // If a screenshot socket for this uri is running, the throttle flag is passed on as the
        // start argument of the two-argument updateScreenShot. Otherwise new connections are
        // opened from json and limit.
        if (CloudAppClientInternal.isScreenshotSocketRunning(uri)) {
            Log.info(TAG, " updateScreenShot line1144" + uri);
            updateScreenShot(throttle, uri);
        } else {
            Log.info(TAG, " connectDevices line1147");
            connectDevices(json, limit);
        }
    }


    public static void connectDevices(JSONObject json, int limit) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. json and limit go unchanged to CloudAppClientInternal.
        CloudAppClientInternal.connectDevicesInternal(json, limit);
    }


    public static final void requestCaptureScreenshot(Bundle bundle, IRequestListener requestListener) {
        if (!hasInit()) {
            return;
        }
        // A null bundle gets defaults: compress ratio 0.5, quality 100, and force set to true.
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putDouble("compressRatio", 0.5d);
            bundle.putInt("quality", 100);
            bundle.putBoolean("force", true);
        }
        // Session values are copied from the current request and replace any the caller put under
        // the same keys. The request's "token" is sent as "roomPlayerSession".
        Bundle keyBundle = PlayerRequestFactory.getRequest().getBundle();

        bundle.putString("traceCode", keyBundle.getString("traceCode"));
        bundle.putString("accessToken", keyBundle.getString("accessToken"));
        bundle.putString("secretKey", keyBundle.getString("secretKey"));
        bundle.putString("userId", keyBundle.getString("userId"));
        bundle.putString("userPhoneId", keyBundle.getString("userPhoneId"));
        bundle.putString("roomPlayerSession", keyBundle.getString("token"));

        HttpApiDispatch.reqCaptureScreenshot(bundle, requestListener);
    }

    public static final void pollingGetCaptureScreenshotUrl(IRequestListener requestListener) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The listener receives the polling result from HttpApiDispatch.
        HttpApiDispatch.reqPollingGetCaptureScreenshotUrl(requestListener);
    }

    public static final void notifyScreenshot(Bundle bundle, IRequestListener requestListener) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. Both arguments go unchanged to HttpApiDispatch.
        HttpApiDispatch.reqNotifyScreenshot(bundle, requestListener);
    }


    /**
     * 保存扩展消息到云端
     *
     * @param tip  消息内容
     * @param path 云端保存路径
     */
    public static void saveExtMessageToCloud(String tip, String path) {
        if (!hasInit()) {
            return;
        }
        // An empty message is logged and dropped before either route is tried.
        if (TextUtils.isEmpty(tip)) {
            Log.info(TAG, " message is empty");
            return;
        }
        try {
            // With the cpc API switch off, the message is written through the internal helper.
            // With it on, the text is sent as the "onSaveExtMsg2CloudFile" action with Base64
            // data, no line breaks, from the platform-default byte encoding. Example: "hi" becomes
            // "aGk=".
            if (!CloudAppClientInternal.ApiSwitches.cpcApi) {
                CloudAppClientInternal.sendExtMessage2File(tip, path);
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("path", path);
                jsonObject.put("data", Base64.encodeToString(tip.getBytes(), Base64.NO_WRAP));
                Log.info(TAG, "saveExtMessageToCloud =" + jsonObject);
                sendActionEvent("onSaveExtMsg2CloudFile", jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传安卓应用包到云端
     *
     * @param filePath
     */
    public static void reqUploadApp(String filePath) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The path goes unchanged to OBSUploader.
        OBSUploader.uploadApp(filePath);
    }

    public static void updateTokenAndSecret(String accessToken, String secretKey) {
        if (!hasInit()) {
            return;
        }

        // Ignored before init. The new token and secret go to the player service for the current
        // session.
        AcsPlayerService.getInstance().updateTokenAndSecret(accessToken, secretKey);
    }


    /**
     * 获取底层提供的播放器的方向状态
     */
    public static int getPlayerOrientation() {
        // Has no init check. It reads the orientation from the player service's current MediaInfo
        // and converts it with CloudAppClientInternal.
        return CloudAppClientInternal.toPlayerOrientation(AcsPlayerService.getInstance().getMediaInfo().orientation);
    }


    /**
     * 加载库。
     *
     * @param filesDir 库所在目录
     * @param context  App上下文
     */
    public static void hotLoadLibs(Context context, File filesDir) {

        // Loads the native libraries from the given directory. It does not set mInitOnce, so init
        // must still be called.
        AppInfo.init(context);
        JniNative.initialize(context, null, filesDir);
    }

    /**
     * 是否要采用asyncRequest方式
     */
    public static final void useAsyncRequest(boolean async) {
        // A plain switch setter with no init check, so it can be set before init.
        CloudAppClientInternal.ApiSwitches.asyncRequest = async;
    }

    /**
     * 转换fragment到指定的宽高
     */
    public static void setSpecifyFrameAspect(boolean change, int width, int height) {
        // Has an effect only when the last start left "autoFrameAspect" on. The aspect is always
        // saved for when the player is re-created; it is applied to the live player only when
        // change is true.
        if (!hasInit()) {
            return;
        }
        if (CloudAppClientInternal.frameAspectEnabled) {
            Log.info(TAG, "frameAspect:: setSpecifyFrameAspect isStreaming " + change + " w " + width + ", h " + height);
            Utils.setSpecifiedAspect(MediaInfo.toAspect(width, height)); // for player recreate
            if (change) {
                FrameAspectHelper.applySize(width, height); // for player now
            }
        }
    }

    /**
     * 转换fragment到指定的比例
     */
    public static void setSpecifyFrameAspect(boolean change, int wh) {
        // Same rule as the width and height form, but takes an aspect value already packed as one
        // int. It is applied now through applyAspect only when change is true.
        if (!hasInit()) {
            return;
        }
        if (CloudAppClientInternal.frameAspectEnabled) {
            Log.info(TAG, "frameAspect:: setSpecifyFrameAspect isStreaming " + change + " aspect " + wh + "  ");
            Utils.setSpecifiedAspect(wh); // for player recreate
            if (change) {
                FrameAspectHelper.applyAspect(wh, null);  // for player now
            }
        }
    }

    public static final void useClientTokenApi(boolean clientTokenApi) {
        // A switch setter with no init check.
        CloudAppClientInternal.ApiSwitches.clientTokenApi = clientTokenApi;
    }

    public static final void useCpcApi(boolean cpc) {
        // This switch picks the route saveExtMessageToCloud uses.
        CloudAppClientInternal.ApiSwitches.cpcApi = cpc;
    }


    public static final void usePoolApi(boolean pool) {
        // A switch setter with no init check.
        CloudAppClientInternal.ApiSwitches.poolApi = pool;
    }

    /**
     * root 设置
     *
     * @param status
     * @param callback
     */
    public static void root(int status, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // The status is sent under "status" in a new bundle. The listener gets the HTTP result.
        Bundle data = new Bundle();
        data.putInt("status", status);
        HttpApiDispatch.reqCloudPhoneRoot(data, callback);
    }

    /**
     * 关闭当前服务端房间
     */
    public static void roomClose() {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. Otherwise it asks CloudAppClientInternal to close the room on the
        // server.
        CloudAppClientInternal.closeRoom();
    }

    public static void useHEVC(boolean isH265) {
        // Ignored before init. init sets the value itself from "isH265", so this only changes
        // launches that follow.
        if (!hasInit()) {
            return;
        }
        Log.info(TAG, "useHEVC = " + isH265);
        mIsUseHEVC = isH265;
    }

    /**
     * 启动开始的入口。
     */
    private static void startLaunch(PlayerFragment fragment, Bundle bundle, CloudAppBizType bizType) {
        // Everything below runs on the main thread after a delay: 0 ms when the player service is
        // stopped, 300 ms otherwise. Example: with a stream still active, the launch waits 300 ms.
        if (!hasInit()) {
            return;
        }
        Log.info(TAG, "[trace]  =====startLaunch==== " + AcsPlayerService.getInstance().getStatus());
        // Inside the delayed task, the HEVC flag is read at run time, a default queue UI listener
        // is installed only if none is set, and a default player is prepared when no fragment is
        // given. Then QueueManager takes over.
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> {
            bundle.putBoolean("useHEVC", mIsUseHEVC);
            CloudAppClientInternal.launchCloudApp(bundle, bizType);
            if (QueueManager.getInstance().getQueueListener() == null) {
                setQueueListener(new CloudAppDefaultQueueUiListener());
            }
            if (fragment == null) {
                AcsPlayerService.getInstance().prepareDefaultPlayer();
            }
            Log.info(TAG, "[trace]  QueueManager.getInstance().start ");
            QueueManager.getInstance().start(fragment, bundle);
        }, AcsPlayerService.getInstance().isStopped() ? 0L : 300L);
    }

    /**
     * directStart--直接start（join）
     * join--join
     * shareStart--share
     * start--live播放器
     * 这4个方法，由于实现比较相近，使用checkIsAlertServiceInfo 来统一接入。
     *
     * @param fragment
     * @param bundle
     * @param type     1 join，2 share，3 direct，其余为普通start
     */
    private static void checkIsAlertServiceInfo(int type, PlayerFragment fragment, Bundle bundle, CloudAppBizType bizType) {

        if (!hasInit()) {
            return;
        }
        Log.info(TAG, " trace checkIsAlertServiceInfo begin ");
        // CloudAppClientInternal is reset before every attempt. The client group code is copied
        // into the launch bundle only when it is not empty.
        CloudAppClientInternal.recycle();
        if (!TextUtils.isEmpty(mClientGroupCode)) {
            bundle.putString("clientGroupCode", mClientGroupCode);
        }

        // In onboard HTTP mode, a bundle with "direct" set to true skips the domain check and the
        // announcement and goes straight to directLaunch, whatever the type. Example: join then
        // still ends in directLaunch.
        if (HttpApiDispatch.isUserOnboardHttpApi() && bundle.getBoolean("direct")) {
            directLaunch(fragment, bundle);
            return;
        }

        String httpDomainName = bundle.getString("httpDomainName");
        Log.info(TAG, " trace checkIsAlertServiceInfo httpDomainName " + httpDomainName);

        // A type-1 domain check using the launch bundle's "httpDomainName" and "userId". All the
        // remaining work happens in the listener below, so this method returns before any launch.
        HttpDomainHelper.getInstance().checkWorkerDomainAvailable(1, AppInfo.getContext(), httpDomainName, bundle.getString("userId"),
                new IRequestListener() {
                    // Clears any fragment and bundle that an earlier 5021306 failure stored in
                    // HttpDomainHelper, then goes on with this launch.
                    @Override
                    public void onSuccess(String s) {
                        HttpDomainHelper.getInstance().setFragment(null, null);
                        // When the bundle has no "userDeviceId", the value of "userPhoneId" is
                        // used in its place.
                        if (Utils.isBundleValueEmpty(bundle,"userDeviceId")) {
                            bundle.putString("userDeviceId", bundle.getString("userPhoneId"));
                        }
                        // A per-launch "isOpenSystemAnnounce" key overrides the SDK config item.
                        // With it off, the launch is dispatched right away by type.
                        boolean isOpenSystemAnnounce = false;
                        if (bundle.containsKey("isOpenSystemAnnounce")) {
                            isOpenSystemAnnounce = bundle.getBoolean("isOpenSystemAnnounce");
                            Log.info(TAG, "isOpenSystemAnnounce from bundle: " + isOpenSystemAnnounce);
                        } else {
                            isOpenSystemAnnounce = SdkInitConfig.getConfigItem().isOpenSystemAnnounce;
                            Log.info(TAG, "isOpenSystemAnnounce from getConfigItem: " + isOpenSystemAnnounce);
                        }
                        if (!isOpenSystemAnnounce) {
                            Log.info(TAG, " trace checkIsAlertServiceInfo ignoreSystemAnnounce ");
                            if (type == 1) {
                                joinLaunch(fragment, bundle);
                            } else if (2 == type) {
                                shareLaunch(fragment, bundle);
                            } else if (3 == type) {
                                directLaunch(fragment, bundle);
                            } else {
                                startLaunch(fragment, bundle, bizType);
                            }
                        } else {
                            HttpApiDispatch.reqSystemAnnocument(bundle, new IRequestListener() {
                                // An announcement error blocks the launch only when its JSON has
                                // isBlock set to true. A non-blocking or unparseable error still
                                // launches, and its code is then traced unless it is -1. Example:
                                // {"isBlock":true,"code":7} reports failure 7; {"code":-1}
                                // launches and traces nothing.
                                @Override
                                public void onError(String s) {
                                    Log.info(TAG, " trace checkIsAlertServiceInfo response error " + s);

                                    try {
                                        JSONObject json = new JSONObject(s);
                                        boolean isBlock = json.optBoolean("isBlock");
                                        if (isBlock) {
                                            Log.info(TAG, " trace checkIsAlertServiceInfo response error isBlock true return ");
                                            int code = json.optInt("code");
                                            String message = json.optString("message");
                                            CloudAppClientInternal.recycle();
                                            CloudAppClientInternal.callbackFailure(code, escapeString(String.valueOf(code), message));
                                            return;
                                        }
                                    } catch (Exception e) {
                                        Log.info(TAG, " trace checkIsAlertServiceInfo response error Exception " + e.getMessage());
                                    }
                                    if (type == 1) {
                                        joinLaunch(fragment, bundle);
                                    } else if (2 == type) {
                                        shareLaunch(fragment, bundle);
                                    } else if (3 == type) {
                                        directLaunch(fragment, bundle);
                                    } else {
                                        startLaunch(fragment, bundle, bizType);
                                    }

                                    // The trace runs after the launch dispatch. A missing code
                                    // reads as 0 from optInt and is still traced.
                                    try {
                                        if (!TextUtils.isEmpty(s)) {
                                            JSONObject json = new JSONObject(s);
                                            int code = json.optInt("code");
                                            if (code != -1) {
                                                ElkCpcStreamTracer.getInstance().markStep(ElkCpcStreamTracer.StreamingSteps.ANNOUNCEMENT, bundle, code, s);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.info(TAG, " trace checkIsAlertServiceInfo response error ");
                                    }

                                }

                                // A non-empty response always shows a dialog, and the launch then
                                // waits for a click. An empty response launches at once, and so
                                // does any exception while parsing.
                                @Override
                                public void onSuccess(String s) {
                                    try {
                                        Log.info(TAG, " trace checkIsAlertServiceInfo http response success ");
                                        if (!TextUtils.isEmpty(s)) {
                                            JSONObject json = new JSONObject(s);

                                            JSONObject jsonAnnounce = json.optJSONObject("streamAnnounce");
                                            String description = JsonUtils.optString(jsonAnnounce, "content");
                                            // A "streamAnnounce" object with non-empty content is
                                            // shown as an announcement. Otherwise the whole
                                            // response is shown as a plain notice.
                                            if (jsonAnnounce != null && !TextUtils.isEmpty(description)) {
                                                showSystemServiceDialog(jsonAnnounce, true);
                                            } else {
                                                showSystemServiceDialog(json, false);
                                            }
                                        } else {
                                            if (type == 1) {
                                                joinLaunch(fragment, bundle);
                                            } else if (2 == type) {
                                                shareLaunch(fragment, bundle);
                                            } else if (3 == type) {
                                                directLaunch(fragment, bundle);
                                            } else {
                                                startLaunch(fragment, bundle, bizType);
                                            }

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (type == 1) {
                                            joinLaunch(fragment, bundle);
                                        } else if (2 == type) {
                                            shareLaunch(fragment, bundle);
                                        } else if (3 == type) {
                                            directLaunch(fragment, bundle);
                                        } else {
                                            startLaunch(fragment, bundle, bizType);
                                        }
                                    }
                                }
                            });


                        }

                    }

                    // The dialog is shown on the top activity, or on the fragment's activity when
                    // there is none. The activity may still be null when both are missing.
                    private void showSystemServiceDialog(JSONObject jsonObject, boolean isfromAnnouce) {
                        jsonObject.optInt("id");
                        int warnType = jsonObject.optInt("warnType");
                        String title = jsonObject.optString("title");
                        String description = jsonObject.optString("content");
                        Log.info(TAG, "warnType = " + warnType);
                        Activity activity = Utils.getTopActivity();
                        if (activity == null && fragment != null) {
                            activity = fragment.getActivity();
                        }

                        Utils.showDialog(activity, title, description,
                                isfromAnnouce, new TipDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClick(final AlertDialog alertDialog) {
                                        // warnType 1 dismisses the dialog and finishes the
                                        // fragment's activity without launching. Any other value,
                                        // including a missing one that optInt reads as 0,
                                        // dismisses and launches by type.
                                        if (warnType == 1) {
                                            Log.info(TAG, " close dialog ");
                                            alertDialog.dismiss();
                                            Utils.dismissCurrentDialog();
                                            if (fragment != null && fragment.getActivity() != null) {
                                                Log.info(TAG, " finish ");
                                                fragment.getActivity().finish();
                                            }
                                        } else {
                                            alertDialog.dismiss();
                                            Utils.dismissCurrentDialog();
                                            if (type == 1) {
                                                joinLaunch(fragment, bundle);
                                            } else if (2 == type) {
                                                shareLaunch(fragment, bundle);
                                            } else if (3 == type) {
                                                directLaunch(fragment, bundle);
                                            } else {
                                                startLaunch(fragment, bundle, bizType);
                                            }

                                        }
                                    }
                                });
                    }

                    // An empty error message produces no callback at all. Otherwise the code and
                    // message from the JSON are reported as a failure and traced.
                    @Override
                    public void onError(String msg) {
                        try {
                            String message;
                            int code;
                            if (!TextUtils.isEmpty(msg)) {
                                JSONObject json = new JSONObject(msg);
                                code = json.optInt("code");
                                message = json.optString("message");

                                // Only this code stores the fragment and bundle, which
                                // updateBakTopDomainDomainNames later reads to replay start.
                                if (code == 5021306) {
                                    HttpDomainHelper.getInstance().setFragment(fragment, bundle);
                                }
                                // The internal state is reset before the failure callback runs.
                                CloudAppClientInternal.recycle();
                                CloudAppClientInternal.callbackFailure(code, escapeString(Integer.toString(code), message));
                                // 启动失败埋点上报
                                TraceReporter.getInstance().report(bundle, "domain-checkWorkerDomainAvailable", code, escapeString(Integer.toString(code), message));
                            }

                        } catch (Exception e) {
                            Log.info(TAG, "checkWorkerDomainAvailable response error ");
                        }
                    }
                });

    }

    public static synchronized void reqApiGetAllInOneInfo(Bundle bundle, IRequestListener callback) {

        if (!hasInit()) {
            return;
        }
        // Ignored before init. The bundle and callback go unchanged to HttpApiDispatch.
        HttpApiDispatch.reqGetAllInOneInfo(bundle, callback);

    }


    public static synchronized void requestReportSdkInstallFixResult(Bundle bundle, IRequestListener callback) {

        if (!hasInit()) {
            return;
        }
        // Ignored before init. The install-fix result goes to HttpApiDispatch with the callback.
        HttpApiDispatch.reqReportSdkInstallFixResult(bundle, callback);

    }

    public static synchronized void requestSdkLatestFixVersion(Bundle bundle, IRequestListener callback) {

        if (!hasInit()) {
            return;
        }
        // Ignored before init. HttpApiDispatch fetches the latest fix version and reports it
        // through the callback.
        HttpApiDispatch.reqSdkLatestFixVersion(bundle, callback);

    }

    /**
     * 请求刷新token。
     */
    public static synchronized void requestRenewalToken(Bundle bundle) {
        // Ignored before init. The player service renews the token from the given bundle.
        if (!hasInit()) {
            return;
        }
        AcsPlayerService.getInstance().renewToken(bundle);
    }

    public static synchronized void requestTempAuthToken(Bundle bundle, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The callback receives the temporary token result.
        HttpApiDispatch.reqTempAuthToken(bundle, callback);

    }

    public static synchronized void downloadBackupFiles(Bundle bundle) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. Utils downloads the restore files described by the bundle.
        Utils.downloadRestoreFiles(bundle);
    }

    /**
     * @param clientGroupCode
     */
    public static void setClientGroupCode(String clientGroupCode) {
        // Has no init check. Set it before the first init so the logging decision there sees it.
        CloudAppClient.mClientGroupCode = clientGroupCode;
    }

    public static String getSubChannel(){
        return mClientGroupCode;
    }

    /**
     * A public path that skips the domain and announcement checks. A fragment that already has a
     * player counts as customized. Example: with a null fragment and "fastLaunch" true, the player
     * activity is started and a default player is prepared.
     */
    public static void directLaunch(PlayerFragment fragment, Bundle bundle) {
        if (!hasInit()) {
            return;
        }
        bundle.putBoolean("useHEVC", mIsUseHEVC);
        CloudAppClientInternal.launchCloudApp(bundle);
        boolean customize = (fragment != null && fragment.getPlayer() != null);//是否fragment定制
        boolean fastLaunch = bundle.getBoolean("fastLaunch", false);//是否fastLaunch
        bundle.putBoolean("customize", customize);
        bundle.putString("method", "direct");
        putUserMuteValueToBundle(bundle);

        android.util.Log.i(TAG, "[trace]  CloudAppClient.directLaunch fragment: " + fastLaunch + fragment + " customize: " + customize);
        if (fastLaunch && !customize) {
            AcsPlayerActivity.launch(bundle);
        }

        // Launch state is set before the default player is prepared and PlayerLauncher starts.
        AcsPlayerService.getInstance().setLaunchState(true);

        if (fragment == null) {
            AcsPlayerService.getInstance().prepareDefaultPlayer();
        }
        PlayerLauncher.getInstance().launch(bundle);
    }


    /**
     * Works like directLaunch, but also copies the launch values into the bundle returned by the
     * current request.
     */
    public static void shareLaunch(PlayerFragment fragment, Bundle bundle) {
        if (!hasInit()) {
            return;
        }
        bundle.putBoolean("useHEVC", mIsUseHEVC);
        CloudAppClientInternal.launchCloudApp(bundle);

        boolean customize = (fragment != null && fragment.getPlayer() != null);//是否fragment定制
        boolean fastLaunch = bundle.getBoolean("fastLaunch", false);//是否fastLaunch
        bundle.putBoolean("customize", customize);
        bundle.putString("method", "share");
        putUserMuteValueToBundle(bundle);

        Bundle data = PlayerRequestFactory.getRequest().getBundle();
        // The two flags are written first and putAll runs after, so any same-named keys in the
        // launch bundle win.
        data.putBoolean("fastLaunch", fastLaunch);
        data.putBoolean("customize", customize);
        data.putAll(bundle);

        if (fastLaunch && !customize) {
            AcsPlayerActivity.launch(bundle);
        }

        AcsPlayerService.getInstance().setLaunchState(true);
        if (fragment == null) {
            AcsPlayerService.getInstance().prepareDefaultPlayer();
        }
        PlayerLauncher.getInstance().launch(bundle);
    }


    /**
     * Unlike the direct and share paths, this one prepares the default player before starting the
     * activity and does not set the launch state.
     */
    public static void joinLaunch(PlayerFragment fragment, Bundle bundle) {
        if (!hasInit()) {
            return;
        }
        bundle.putBoolean("useHEVC", mIsUseHEVC);
        CloudAppClientInternal.launchCloudApp(bundle);

        boolean customize = (fragment != null && fragment.getPlayer() != null);//是否fragment定制
        boolean fastLaunch = bundle.getBoolean("fastLaunch", false);//是否fastLaunch
        bundle.putBoolean("customize", customize);
        bundle.putString("method", "join");
        putUserMuteValueToBundle(bundle);

        if (fragment == null) {
            AcsPlayerService.getInstance().prepareDefaultPlayer();
        }

        if (fastLaunch && !customize) {
            AcsPlayerActivity.launch(bundle);
        }
        PlayerLauncher.getInstance().launch(bundle);
    }


    public static void setPlayerType(PlayerType type) {
        if (!hasInit()) {
            return;
        }
        Log.info(TAG, " setPlayerType " + type);
        // A server-specified player type overrides the caller's, and the chosen type is stored as
        // both the user type and the request type. init resets the request type to ACS every time.
        if (SdkConfigHelper.serverPlayerType != null) {
            Log.error(TAG, "--------NOTE: use the server specify PlayerType ------");
            SdkConfigHelper.setUserSpecifyPlayerType(SdkConfigHelper.serverPlayerType);
            PlayerRequestFactory.setPlayerType(SdkConfigHelper.serverPlayerType);
        } else {
            SdkConfigHelper.setUserSpecifyPlayerType(type);
            PlayerRequestFactory.setPlayerType(type);
        }
    }


    public static void setProfile(int profile) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The profile value goes unchanged to CloudAppClientInternal.
        CloudAppClientInternal.setProfileValue(profile);
    }

    public static void setQueueListener(CloudAppQueueListener queueListener) {

        if (!hasInit()) {
            return;
        }
        // startLaunch installs its own default listener only when none has been set here.
        QueueManager.getInstance().setQueueListener(queueListener);
    }


    /**
     * 设置 Rtsa2 视频流相关参数
     */
    public static void setRtsa2StreamParams(boolean enable, int fps, int bps) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The three values go unchanged to Rtsa2StreamHelper.
        Rtsa2StreamHelper.getInstance().setParams(enable, fps, bps);
    }

    /**
     * 发送推荐应用列表到云手机
     *
     * @param apps 应用程序的信息，以json数组格式传输
     */
    public static void sendPreInstallApps(String apps) {

        // apps must be the text of a JSON array, or nothing is sent. The message is
        // {"funcName":"recommendAppList2","paramsJson":[...]}, and sending still needs init.
        try {
            JSONObject msg = new JSONObject();
            msg.putOpt("funcName", "recommendAppList2");
            msg.put("paramsJson", new JSONArray(apps));
            sendExtMessageToCloud(msg.toString());
            Log.info(TAG, " sendPreInstallAppsToCloud is  " + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void muteVoiceInternal(boolean muted) {
        if (!hasInit()) {
            return;
        }
        // Mutes or unmutes without touching sUserMuteVoiceValue, so a later resume can restore the
        // user's choice.
        Utils.muteVoice(muted);
    }


    /*
     * 静音操作
     */
    public static void muteVoice(boolean muted) {
        if (!hasInit()) {
            return;
        }
        // The stored choice feeds "playTracks" on the next launch and the audio restore on resume.
        // Before init the choice is neither stored nor applied.
        sUserMuteVoiceValue = muted;
        Utils.muteVoice(muted);
    }

    public static final void cancelUploadFile(String taskId, String uniqueCode) {
        // Passes a null callback, so a call before init gives no signal at all.
        cancelUploadFile(taskId, uniqueCode, null);
    }

    public static void cancelUploadFile(String taskId, String uniqueCode, IRequestListener callback) {
        // Before init it reports a JSON error to the callback, if one was given, rather than
        // returning silently like the upload calls.
        if (!hasInit()) {
            if (callback != null) {
                callback.onError("{\"isSuccess\":false,\"msg\": \"client sdk is not init\"}");
            }
            return;
        }
        OBSUploader.cancelUpload(taskId, uniqueCode, callback);
    }

    public static final void uploadFile(String taskId, String localFilePath, String targetPath, FileMimeType fileMimeType,
                                        boolean multiThreadUpload, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // The file name is the last part of the path. Example: "/sdcard/a/b.apk" gives "b.apk".
        AcsPlayerService.getInstance().uploadFile(taskId, new File(localFilePath).getName(), localFilePath, targetPath, fileMimeType, multiThreadUpload, callback);
    }


    public static final void uploadFile(String taskId, String fileName, String localFilePath,
                                        boolean multiThreadUpload, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // Sends with a null target path and the APK mime type.
        AcsPlayerService.getInstance().uploadFile(taskId, fileName, localFilePath, null, com.zallevan.client.api.FileMimeType.APK, multiThreadUpload, callback);
    }

    public static boolean hasInit() {

        // Returns only the first-init flag, which fini leaves as it is.
        if (mInitOnce) {
            return true;
        }
        return false;
    }

    public static String getChannel() {
        // A null or empty channel yields the fixed default. init passes this value to AliTracer.
        return TextUtils.isEmpty(sChannel) ? "shenghecpcapp" : sChannel;
    }

    public static String escapeString(String name, String value) {

        // Delegates to Utils. Failure callbacks in this class build their messages with it from
        // the numeric code and the message text.
        return Utils.escapeClientString(name, value);
    }

    //使用SDK上传
    public static void SyncAllUpload(Bundle data) {
        if (!hasInit()) {
            return;
        }
        // A null bundle is replaced by an empty one before OBSUploader sees it.
        if (data == null) {
            data = new Bundle();
        }
        OBSUploader.initSyncAllUpload(data);
    }

    public static boolean sendCustomizeMsgToCloudAppInOffline(String userId, JSONObject data) {
        if (!hasInit()) {
            return false;
        }
        // Returns false before init. Otherwise it returns CloudAppClientInternal's result.
        return CloudAppClientInternal.sendCustomizeMsgOffline(userId, data);
    }

    public static boolean sendExtraMsgToCloudAppInOffline(String data, String userId) {
        if (!hasInit()) {
            return false;
        }
        // Note the argument order: the data comes before the user id, unlike the other offline
        // senders.
        return CloudAppClientInternal.sendExtraMsgOffline(data, userId);
    }

    public static boolean sendExtraMsgToCloudServiceInOffline(String userId, JSONObject data) {
        if (!hasInit()) {
            return false;
        }
        // Returns false before init. Otherwise it returns CloudAppClientInternal's result.
        return CloudAppClientInternal.sendExtraServiceMsgOffline(userId, data);
    }

    public static void sendExtMessageToCloud(String tip) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. sendPreInstallApps goes through here.
        CloudAppClientInternal.sendHelperMessage(tip);
    }

    /**
     * 设置成员Id
     *
     * @param mMemberId 成员Id
     */
    public static void setMemberId(String mMemberId) {
        // Has no init check. It updates both the request and HttpConfig, which init also fills
        // from "memberId".
        PlayerRequestFactory.getRequest().setMemberId(mMemberId);
        HttpConfig.setMemberId(mMemberId);
    }

    public static void rightsAdd(String userDeviceId, String... visiterUids) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The device id and visitor ids are passed on unchanged.
        CloudAppClientInternal.rightsAddInternal(userDeviceId, visiterUids);
    }

    public static void rightsCancel(String userDeviceId, String... visiterUids) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The arguments go unchanged to CloudAppClientInternal.
        CloudAppClientInternal.rightsCancelInternal(userDeviceId, visiterUids);
    }

    /**
     * @param code 申请理由code
     */
    public static void rightsApply(String userDeviceId, String code, String message) {
        if (!hasInit()) {
            return;
        }
        // The internal call takes the reason code first, then the device id, then the message.
        CloudAppClientInternal.rightsApplyInternal(code, userDeviceId, message);
    }

    public static void rightsAudit(String userDeviceId, String visiterUid, int code, String message) {
        if (!hasInit()) {
            return;
        }
        // The internal call takes the visitor uid before the device id.
        CloudAppClientInternal.rightsAuditInternal(visiterUid, userDeviceId, code, message);
    }

    public static void visitorExit(String... codes) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The codes are passed on unchanged.
        CloudAppClientInternal.visitorExitInternal(codes);
    }

    /**
     * 获取机器列表。
     *
     * @param bundle
     * @param callback
     */
    public static final void requestDeviceList(Bundle bundle, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The callback receives the device list from HttpApiDispatch.
        HttpApiDispatch.reqDeviceList(bundle, callback);
    }

    public static final void requestDeviceFreeze(Bundle bundle, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The freeze request goes to HttpApiDispatch.
        HttpApiDispatch.reqDeviceFreeze(bundle, callback);
    }

    public static final void requestDeviceRenewal(Bundle bundle, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The renewal request goes to HttpApiDispatch.
        HttpApiDispatch.reqDeviceRenewal(bundle, callback);
    }

    public static final void requestDeviceDistribute(Bundle bundle, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The distribute request goes to HttpApiDispatch.
        HttpApiDispatch.reqDeviceDistribute(bundle, callback);
    }

    public static final void requestDeviceRecycle(Bundle bundle, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }

        // Ignored before init. The recycle request goes to HttpApiDispatch.
        HttpApiDispatch.reqDeviceRecycle(bundle, callback);
    }

    public static void getDeviceAppIntersect(Bundle bundle, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The intersect request goes to HttpApiDispatch.
        HttpApiDispatch.requestGetDeviceAppIntersect(bundle, callback);
    }

    public static final void requestUserPhoneIp(Bundle bundle, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The IP request goes to HttpApiDispatch.
        HttpApiDispatch.reqUserPhoneIp(bundle, callback);
    }

    public static void roomRightGrant(Bundle bundle, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // Builds the request from the current session bundle. Only the caller's "permissions" are
        // used, as "rights", and "visitorUid" is set to the session bundle's own "token".
        Bundle proxy = PlayerRequestFactory.getRequest().getBundle();
        proxy.putString("rights", bundle.getString("permissions"));
        proxy.putString("visitorUid", proxy.getString("token"));

        HttpApiDispatch.reqRoomRightGrant(proxy, callback);
    }


    /**
     * @param uid
     * @param callback
     */
    public static void roomRightRefresh(String uid, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // The visitor uid is written into the session bundle before it is sent.
        Bundle bundle = PlayerRequestFactory.getRequest().getBundle();
        bundle.putString("visitorUid", uid);
        HttpApiDispatch.reqRoomRightRefresh(bundle, callback);
    }

    /**
     * 最高权限转移
     *
     * @param isSistener 是否是移交管理员
     */
    public static void roomTransferAdmin(boolean isSistener) {
        // Ignored before init. The flag goes straight to AcsPlayerAdapter.transferAdmin.
        if (!hasInit()) {
            return;
        }
        // 权限转移
        AcsPlayerAdapter.getInstance().transferAdmin(isSistener);
    }

    public static void setUploadBandwidth(int upLoadQuality) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The quality value goes to OBSUploader as an external bandwidth
        // setting.
        OBSUploader.setExternalBandwidth(upLoadQuality);
    }

    public static final void invokeCloudShareApi(CloudShareApiType shareApiType, Bundle bundle, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The API type, bundle and callback go unchanged to HttpApiDispatch.
        HttpApiDispatch.reqCloudShareApi(shareApiType, bundle, callback);
    }

    public static void setUploadGlobalListener(IRequestListener setGlobalListener) {

        if (!hasInit()) {
            return;
        }
        // Ignored before init. removeUploadGlobalListener removes a listener added here.
        OBSUploader.addListener(setGlobalListener);
    }

    public static void removeUploadGlobalListener(IRequestListener listener) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The listener is removed from OBSUploader.
        OBSUploader.removeListener(listener);
    }

    public static void updateScreenShot(boolean start, String path) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The start flag and path go to CloudAppClientInternal.
        CloudAppClientInternal.updateScreenShotInternal(start, path);
    }

    public static void getDeviceLocationStatus(Bundle bundle, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The location status request goes to HttpApiDispatch.
        HttpApiDispatch.requestGetDeviceLocationStatus(bundle, callback);
    }

    //创建设备批量任务
    public static void createDeviceBatchTask(Bundle bundle, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The batch task request goes to HttpApiDispatch.
        HttpApiDispatch.requestCreateDeviceBatchTask(bundle, callback);

    }

    //取消修改云手机地理位置
    public static void cancelModifiedDeviceLocation(Bundle bundle, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The cancel request goes to HttpApiDispatch.
        HttpApiDispatch.requestCancelModifiedDeviceLocation(bundle, callback);

    }


    public static void setSdkVersion(String sdkVersion, String sdkFixPatchVersion) {
        // Has no init check. Call it before init so apiVersion and version() pick up these values.
        mSdkVersion = sdkVersion;
        mSdkFixPatchVersion = sdkFixPatchVersion;
    }

    public static void getCloudPhoneClassify(final Bundle bundle, IRequestListener listener) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The bundle and listener go to HttpApiDispatch.
        HttpApiDispatch.reqGetCloudPhoneClassify(bundle, listener);
    }

    //该方法用于修改云手机当前的地理位置
    public static void modifyDeviceLocation(Bundle bundle, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The location change request goes to HttpApiDispatch.
        HttpApiDispatch.requestModifyDeviceLocation(bundle, callback);

    }

    public static void getDeviceLocationAreas(Bundle bundle, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The areas request goes to HttpApiDispatch.
        HttpApiDispatch.requestGetDeviceLocationAreas(bundle, callback);
    }

    public static long getTargetMachineRegionId() {
        if (!hasInit()) {
            return 0L;
        }
        // Returns 0 before init. Afterwards it reads the location that init's background prefetch
        // filled in.
        return MachineRegionalConfig.getInstance().getTargetMachineLocation();
    }

    public static void reqSwapMachine(Bundle bundle, IRequestListener callback) {
        // Has no init check. It copies the caller's bundle and adds "userPhoneId" as
        // "userDeviceId" only when that key is absent.
        Bundle proxy = new Bundle();
        proxy.putAll(bundle);
        if (!bundle.containsKey("userDeviceId")) {
            proxy.putString("userDeviceId", bundle.getString("userPhoneId"));
        }
        HttpApiDispatch.reqSwapMachine(proxy, callback);
    }

    public static void startScreenRecord(String path, Map<String, String> keyValue) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The path and key-value map go to CloudAppClientInternal.
        CloudAppClientInternal.startScreenRecord(path, keyValue);
    }

    public static void stopScreenRecord() {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. Otherwise screen recording is stopped through
        // CloudAppClientInternal.
        CloudAppClientInternal.stopScreenRecord();
    }


    public static void setPlayerTouchEventListener(IPlayerTouchEventListener listener) {
        // Has no init check. The listener goes straight to the player service.
        AcsPlayerService.getInstance().setTouchListener(listener);
    }

    public static void setEnv(CloudAppEnv env) {
        // Has no init check. init also calls this with its env argument.
        PlayerRequestFactory.setEnv(env);
    }


    public static Set<String> getUploadingList() {
        if (!hasInit()) {
            // Returns a new empty set before init. Afterwards it returns OBSUploader's current
            // upload set.
            return new HashSet<String>();
        }
        return OBSUploader.getCurrentUploadSet();
    }


    public static synchronized void reqGetUserIdByPhoneNumber(Bundle bundle, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The phone number lookup goes to HttpApiDispatch.
        HttpApiDispatch.reqGetUserIdByPhoneNumber(bundle, callback);
    }

    public static synchronized void requestRegisterUserId(Bundle bundle, IRequestListener listener) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The registration request goes to HttpApiDispatch.
        HttpApiDispatch.reqRegisterUserId(bundle, listener);
    }

    public static boolean tracerElk(TraceType type, String code, int extId, String msg, String url, Bundle config) {
        if (!hasInit()) {
            return false;
        }
        // Returns true once the trace is handed to the reporter, not when it is delivered.
        TraceReporter.getInstance().trace(type, code, extId, msg, url, config);
        return true;
    }

    public static void requestRefreshRealDeviceIdMapping(Bundle bundle, IRequestListener callback) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The refresh request goes to HttpApiDispatch.
        HttpApiDispatch.requestRefreshRealDeviceIdMapping(bundle, callback);
    }

    public static void setChannel(String clientGroupCode) {
        // Must run before init for AliTracer to receive this channel.
        sChannel = clientGroupCode;
    }


    public static void updateBakTopDomainDomainNames(final String encrypt,final boolean isNeedAutoCallLastStart) {
        if (!hasInit()) {
            return;
        }

        // Runs on the thread pool. It writes the backup domains and, when asked, replays start
        // with the fragment and bundle that a 5021306 failure stored. The replay gets a new
        // traceId, and startLaunch moves the launch back onto the main thread.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.info(TAG,"updateBakTopDomainDomainNames bakTopDomainNamesEncrypt = " + encrypt + ", isNeedAutoCallLastStart " + isNeedAutoCallLastStart);
                    DomainCache.getInstance().setBakTopDomainNameToCache(encrypt);
                    if (isNeedAutoCallLastStart) {
                        TraceReporter.getInstance().report(HttpDomainHelper.getInstance().getBundle(), "updateBakTopDomainDomainNames", 0L, "auto call start() ");
                        CloudAppClient.start(HttpDomainHelper.getInstance().getPlayerFragment(), HttpDomainHelper.getInstance().getBundle());
                    }
                } catch (Exception e) {
                    Log.info(TAG, "updateBakTopDomainDomainNames failed " + e.getMessage());
                    // On any failure the internal state is reset, failure 5021308 is posted on the
                    // main looper, and the same failure is traced.
                    CloudAppClientInternal.recycle();
                    new Handler(AppInfo.getContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            CloudAppClientInternal.getCallback().onFailure(5021308, escapeString(Integer.toString(5021308),
                                   AppInfo.getContext().getString(R.string.streamsdk_dialog_msg_update_top_domain_name_failed)));

                        }
                    });
                    TraceReporter.getInstance().report(HttpDomainHelper.getInstance().getBundle(), "domain-updateBakTopDomainDomainNames", 5021308L, escapeString(Integer.toString(5021308),
                            AppInfo.getContext().getString(R.string.streamsdk_dialog_msg_update_top_domain_name_failed)));

                }


            }
        });


    }


    public void setOpenStreamingCacheData(Bundle bundle, JSONObject config) {
        // Has no init check. The bundle and config go straight to CacheHelper.
        Log.info(TAG, "setOpenStreamingCacheData");
        CacheHelper.getInstance().setStreamingCacheData(bundle, config);
    }

    public static void acquireCtrl() {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The control request goes to CloudAppClientInternal.
        CloudAppClientInternal.acquireControl();
    }

    public static void grantCtrl(int... rights) {
        if (!hasInit()) {
            return;
        }
        // Ignored before init. The rights go to CloudAppClientInternal unchanged.
        CloudAppClientInternal.grantControl(rights);
    }

    public static boolean speedShieldCheck(Bundle bundle, IRequestListener listener) {
        if (!hasInit()) {
            return false;
        }
        // Returns false before init. Afterwards it returns SpeedShieldManager's result.
        return SpeedShieldManager.getInstance().speedShieldCheck(bundle, listener);
    }

    public static void release() {
        if (!hasInit()) {
            return;
        }
        // Releases only the uploader. fini releases the other helpers as well.
        OBSUploader.release();
    }

    public static void removeIconFromLauncher(String packageName, String appName, String extra, boolean force) {
        if (!hasInit()) {
            return;
        }
        // force picks the forced removal in OBSUploader, and false picks the normal one.
        if (force) {
            OBSUploader.removeIconFromLauncherForced(packageName, appName, extra);
        } else {
            OBSUploader.removeIconFromLauncher(packageName, appName, extra);
        }
    }

    public static void uploadClientLogs(Bundle bundle, IRequestListener listener) {
        if (!hasInit()) {
            return;
        }
        // The bundle must be non-null. A non-empty path other than the literal "null" uploads that
        // file; otherwise the default log upload runs.
        String logFilePath = bundle.getString("logFilePath");
        Log.info(TAG, "uploadClientLogs logFilePath=" + logFilePath);
        if (!TextUtils.isEmpty(logFilePath) && !"null".equals(logFilePath)) {
            LogUploader.uploadLogFile(new File(logFilePath), bundle, listener);
        } else {
            LogUploader.uploadLog(bundle, listener);
        }
    }

    /**
     * 释放 SDK 资源
     */
    public static void fini() {
        if (!hasInit()) {
            return;
        }
        // Reports first, while the tracers are still alive, then releases the helpers. mInitOnce
        // stays true, so a later init skips the one-time block but re-initialises LicenseCache,
        // SpUtils, RebootHelper and AliTracer.
        TraceReporter.getInstance().report(new Bundle(), "fini", 200L, "success");
        Log.info(TAG, " ====== fini ======");
        SpUtils.exit();
        LicenseCache.getInstance().release();
        OBSUploader.release();
        RebootHelper.getInstance().release();
        AliTracer.getInstance().release();
        HttpApiDispatch.reset();
        LicenseCache.getInstance().clearAll();
        SdkConfigHelper.reset();
        CloudAppClientInternal.resetAll();
        sTraceIdProcess = null;
    }
}
