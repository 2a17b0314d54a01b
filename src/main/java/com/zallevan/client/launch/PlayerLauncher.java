/*
 * Starts cloud streaming sessions on a background thread, following the bundle's "method" key:
 * "start" tries the cached session data first and otherwise opens a new stream with retries;
 * "join" joins a queue; "share" opens a shared device; "direct" connects to a known address. A
 * process-wide singleton holds a lock-guarded parameter bundle that each step overwrites with the
 * latest request data, so other callers read the current session through the typed getters. The
 * launch task runs on a static executor that getInstance() rebuilds whenever it is missing or shut
 * down, and cancel() shuts it down. Most failures inside the task reach
 * AcsPlayerService.handleException and are traced as a step with the request details when the
 * exception carries them.
 */
package com.zallevan.client.launch;

import com.zallevan.client.cache.LicenseCache;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.zallevan.client.utils.SpUtils;
import com.zallevan.client.config.InstallBlackConfig;
import com.zallevan.client.config.LanguageConfig;
import com.zallevan.client.exception.AcsPlayerException;
import com.zallevan.client.exception.ForceCloseException;
import com.zallevan.client.launch.adapter.AliWyCloudAdapter;
import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.player.AcsPlayerService;
import com.zallevan.client.player.PlayerType;
import com.zallevan.client.player.RetryHelper;
import com.zallevan.client.player.SdkConfigHelper;
import com.zallevan.client.player.SharedStreamHelper;
import com.zallevan.client.request.IRequest;
import com.zallevan.client.request.LegacyRequests;
import com.zallevan.client.request.PlayerRequestFactory;
import com.zallevan.client.request.cpc.RequestManager;
import com.zallevan.client.request.cpc.HttpDomainHelper;
import com.zallevan.client.speedshield.SpeedShieldManager;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.trace.ElkCpcStreamTracer;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.trace.BaseElkTracer;
import com.zallevan.client.trace.ali.AliTracer;
import com.zallevan.client.utils.SpUtils;
import com.zallevan.client.utils.Utils;
import com.cylara.acsdk.SdkHelper;
import com.cylara.acsdk.adapter.JniNative;
import com.cylara.utils.AppInfo;
import com.cylara.utils.CryptoUtils;
import com.cylara.utils.Log;
import com.cylara.utils.ThreadPool;
import com.sq.sdk.cloudgame.R;

import java.io.InterruptedIOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Obtain the instance through getInstance() rather than the constructor, because only
 * getInstance() recreates the executor that launch() needs.
 */
public class PlayerLauncher {

    private static final String TAG = "PlayerLauncher";

    /**
     * Process-wide flag that the "start" path sets to true; this class never resets it, so it
     * stays true until setLaunchFlag(false) is called elsewhere.
     */
    private static boolean sLaunchFlag = false;
    /**
     * Parameters of the current session, guarded by mLock; setSharedBundle replaces its whole
     * contents, so a put through the typed setters only lasts until the next launch step
     * overwrites it.
     */
    private Bundle mParams = new Bundle();
    /**
     * Set by userInterrupt() and cleared by markStarted(); it counts as a cancellation only while
     * mIsStarted is also true.
     */
    private boolean mUserInterrupt = false;
    private boolean mIsStarted;
    /**
     * Taken from the "cloud_type" key at the start of each launch task; the three mode checks
     * compare it with "cloudgame", "cloudphone" and "cloudapp", and all three return false while
     * it is null.
     */
    private String mCloudModeType;

    /**
     * Wall-clock time in milliseconds when the current launch task began; the task logs its
     * difference from mStartTime as the delay before launching.
     */
    public long mLaunchTime;
    public long mStartTime;
    private final Object mLock = new Object();
    private static volatile PlayerLauncher sInstance;

    /**
     * Static and shared by all callers; after cancel() calls shutdownNow it stays shut down until
     * the next getInstance() call replaces it with a new cached pool.
     */
    private static ExecutorService sExecutor;
    /**
     * Future of the most recent launch task, kept so cancel() can interrupt it; each launch() call
     * overwrites it.
     */
    private Future<?> mLaunchFuture;

    /**
     * Clears any earlier user interrupt and resets the retry counter, so a new session starts with
     * a fresh retry count and is not reported as cancelled.
     */
    public void markStarted() {
        mIsStarted = true;
        mUserInterrupt = false;

        RetryHelper.getInstance().reset();
    }

    public void markStopped() {
        mIsStarted = false;
    }

    /**
     * Cancels first and sets the flag afterwards; isTaskCanceled() then reports true only if the
     * session is still marked as started.
     */
    public void userInterrupt() {
        Log.info(TAG, " ===== userInterrupt ==== ");

        cancel();

        mUserInterrupt = true;
    }

    public IRequest getRequest() {
        return PlayerRequestFactory.getRequest();
    }

    /**
     * 当前是否是云游戏模式
     * @return
     */
    public boolean isCloudGameMode() {
        Log.info(TAG, "isLaunchUseCloudGameMode mCurLaunchCloudModeType " + mCloudModeType);
        return !TextUtils.isEmpty(mCloudModeType)
                && "cloudgame".equals(mCloudModeType);
    }

    /**
     * 当前是否是云手机机模式
     * @return
     */
    public boolean isCloudPhoneMode() {
        Log.info(TAG, "isLaunchUseCloudPhoneMode mCurLaunchCloudModeType " + mCloudModeType);
        return !TextUtils.isEmpty(mCloudModeType)
                && "cloudphone".equals(mCloudModeType);
    }

    /**
     * 当前是否是云应用模式
     * @return
     */
    public boolean isCloudAppMode() {
        Log.info(TAG, "isLaunchUseCloudAppMode mCurLaunchCloudModeType " + mCloudModeType);
        return !TextUtils.isEmpty(mCloudModeType) && "cloudapp".equals(mCloudModeType);
    }

    /**
     * 与{@link #userInterrupt()} 方法结合使用
     */
    public boolean isTaskCanceled() {
        // Both conditions are needed: an interrupt that comes before markStarted() or after
        // markStopped() does not count as a cancelled task.
        Log.info(TAG, " ===== isTaskCanceled ==== mUserInterrupt " + mUserInterrupt + ", mIsStarted " + mIsStarted);
        return mUserInterrupt && mIsStarted;
    }

    /**
     * A null bundle leaves the shared parameters empty rather than unchanged, because clear()
     * always runs first.
     */
    private void setSharedBundle(Bundle bundle) {
        synchronized (mLock) {
            mParams.clear();
            if (null != bundle) {
                mParams.putAll(bundle);
            }
        }
    }

    /**
     * Returns a copy, so changes the caller makes to the result never reach the shared parameters.
     */
    public Bundle getBundle() {
        synchronized (mLock) {
            return new Bundle(mParams);
        }
    }

    public void putString(String key, String value) {
        synchronized (mLock) {
            mParams.putString(key, value);
        }
    }

    public String getString(String key, String defValue) {
        synchronized (mLock) {
            return mParams.getString(key, defValue);
        }
    }

    public void putBoolean(String key, boolean value) {
        synchronized (mLock) {
            mParams.putBoolean(key, value);
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        synchronized (mLock) {
            return mParams.getBoolean(key, defValue);
        }
    }

    public void putInt(String key, int value) {
        synchronized (mLock) {
            mParams.putInt(key, value);
        }
    }

    public int getInt(String key, int defValue) {
        synchronized (mLock) {
            return mParams.getInt(key, defValue);
        }
    }

    /**
     * Double-checked locking on the volatile field creates the singleton once; the executor check
     * below runs on every call, outside the lock.
     */
    public static PlayerLauncher getInstance() {
        if (null == sInstance) {
            synchronized (PlayerLauncher.class) {
                if (null == sInstance) {
                    sInstance = new PlayerLauncher();
                }
            }
        }

        // Replaces the executor after cancel() has shut it down; without this, every later
        // launch() would return false.
        if (null == sExecutor || sExecutor.isTerminated() || sExecutor.isShutdown()) {
            sExecutor = Executors.newCachedThreadPool();
        }

        return sInstance;
    }

    public void stop() {
        markStopped();
    }

    /**
     * 在线程池中按 method（start / join / share / direct）异步启动
     * @param bundle
     * @return
     */
    public boolean launch(final Bundle bundle) {
        // The bundle is logged through toSafeLogString so the access token and secret key never
        // reach the log.
        Log.info(TAG, "AndyFlow [trace] launch begin " + toSafeLogString(bundle));


        // The shared parameters are replaced even when the executor check below rejects the
        // launch.
        setSharedBundle(bundle);

        // Returns false without queueing anything when cancel() has shut the executor down and
        // getInstance() has not been called since.
        if (sExecutor == null || sExecutor.isTerminated() || sExecutor.isShutdown()) {
            Log.info(TAG, "AndyFlow [trace] launch executorService is null or terminated or shutdown,ignore");
            return false;
        }

        // Everything below runs on the executor thread; exceptions are caught at the end of the
        // task and never reach the caller of launch().
        mLaunchFuture = sExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no network the task throws a ForceCloseException with code 5021305; the
                    // catch block below hands it to handleException and traces it.
                    if (!HttpDomainHelper.getInstance().isNetworkAvailable(AppInfo.getContext())) {
                        Log.warn(TAG, "AndyFlow [trace] launch system network is not available !!! ");
                        throw new ForceCloseException(5021305,
                                AppInfo.getContext().getString(R.string.streamsdk_network_unavailable));
                    }

                    Context context = AppInfo.getContext();
                    long start = System.currentTimeMillis();

                    // mLaunchTime is written on the worker thread, so callers on other threads may
                    // briefly read the value from the previous launch.
                    mLaunchTime = start;

                    String method = bundle.getString("method");

                    // Must be set before the mode checks below; isCloudPhoneMode() and
                    // requestCloudAppApply read it.
                    mCloudModeType = bundle.getString("cloud_type");

                    Log.error(TAG, "[trace] cost time [start --> launch]  " + (mLaunchTime - mStartTime) + "ms");
                    LaunchCost.traceCostInPartKey(bundle, "launch");

                    // Stores the idle timeout in the SDK preferences before any request, so the
                    // value applies whatever branch follows.
                    applyIdleTimeout(bundle);

                    LanguageConfig.reqDownloadI18LanguageCfg(null);

                    boolean isEnableCallInstallBlacklist = SdkConfigHelper.sdkInitConfig.isEnableCallInstallBlackList;

                    Log.info(TAG, "launch isEnableCallInstallBlackList = "
                            + isEnableCallInstallBlacklist + ", mCurLaunchCloudModeType " + mCloudModeType);

                    // The install blacklist is requested in cloud-phone mode even when the SDK
                    // config leaves it disabled.
                    if (isEnableCallInstallBlacklist || isCloudPhoneMode()) {
                        InstallBlackConfig.requestInstallBlackList(bundle);
                    }

                    if ("start".equals(method)) {
                        Log.info(TAG, "launch with START ");

                        setLaunchFlag(true);
                        setSharedBundle(bundle);

                        // Runs before the cache lookup because it may clean the cached entry for
                        // this user when the phone reports a mode or share-status change; a
                        // cleaned entry makes startImplFromCache return false.
                        checkCloudModeInteraction(bundle);

                        Log.info(TAG, "[trace] =========== launch from cache begin =========");
                        // True means the cached session data took care of the start, so no new
                        // stream is opened.
                        boolean isLaunchCacheSuccess = startImplFromCache(context, bundle);
                        Log.info(TAG, "[trace] launch isLaunchFromCacheSuccess = " + isLaunchCacheSuccess);

                        // The flag goes into both the launch bundle and the request's bundle;
                        // sendGameConfigToCloud later reads "cacheLaunch" to decide whether to
                        // send the config outside cloud-phone mode.
                        bundle.putBoolean("cacheLaunch", isLaunchCacheSuccess);
                        if (null != PlayerRequestFactory.getRequest().getBundle()) {
                            PlayerRequestFactory.getRequest().getBundle().putBoolean("cacheLaunch", isLaunchCacheSuccess);
                        }
                        long cost = System.currentTimeMillis() - start;
                        Log.error(TAG, "[trace] cost time [launch --> startFromCache]  " + (System.currentTimeMillis() - start) + "ms");

                        // Tracing is wrapped separately so a reporting failure cannot skip the
                        // fallback launch below.
                        try {
                            TraceReporter.getInstance().trace(bundle,
                                    "launch", isLaunchCacheSuccess ? 1L : 0L, "isLaunchCacheSuccess " + isLaunchCacheSuccess);
                            ElkCpcStreamTracer.getInstance().markStepInternal(ElkCpcStreamTracer.StreamingSteps.LAUNCH_CACHE, bundle, 200, "CacheLaunch " + isLaunchCacheSuccess, cost);
                        } catch (Exception e) {
                            Log.error(TAG, "report ELK error " + e.getMessage());
                        }

                        Log.info(TAG, "[trace] =========== launch from cache end ========= ");

                        //缓存中没有走通，则说明上游需要走autostream流程
                        if (!isLaunchCacheSuccess) {
                            // The cached entry is dropped before a new stream is opened, so a
                            // later start cannot reuse data from the failed cache attempt.
                            LicenseCache.getInstance().clean(bundle);

                            Log.info(TAG, "trace launch go openstream " + toSafeLogString(bundle));
                            Log.info(TAG, "IS_CPC_API " + CloudAppClientInternal.ApiSwitches.cpcApi);
                            if (!CloudAppClientInternal.ApiSwitches.cpcApi) {
                                // On a retried start the auth token is fetched again; any failure
                                // is only printed, and the launch goes on with the token it has.
                                if (bundle.getBoolean("retry", false)) {
                                    try {
                                        //如果是重试调用，更新认证信息
                                        Log.info(TAG, "launch go autostream isFromDoRetry need update authToken first ");
                                        PlayerRequestFactory.getRequest().getAuthToken(AppInfo.getContext(), bundle);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Cleared so the next start on this bundle does not refresh
                                    // the token again unless the caller sets "retry" again.
                                    bundle.putBoolean("retry", false);
                                } else {
                                   // A first attempt takes the secret key straight from the bundle
                                   // instead of refreshing the token.
                                   Utils.setSecretKey(bundle.getString("secretKey"));
                                }
                            } else {
                                Log.info(TAG, " use cpc api");
                            }

                            // Opens a new stream with the retry count and interval from the SDK
                            // init config.
                            startImplWithRetry(context, bundle);
                        }
                    }
                    // 加入排队
                    else if ("join".equals(method)) {
                        Log.info(TAG, "launch with JOIN ");

                        // The join path sets the secret key from the bundle before any request is
                        // made.
                        Utils.setSecretKey(bundle.getString("secretKey"));

                        joinImpl(context, bundle);
                    }
                    else if ("share".equals(method)) {

                        Log.info(TAG, "launch with SHARE ");

                        // A successful share is followed by a right grant only when the caller
                        // asked for control.
                        if (shareStartDispatch(context, bundle)) {
                            try {
                                // Waits two seconds after the shared stream opens before asking
                                // for the room right; an interrupt during the wait skips the
                                // grant.
                                Thread.sleep(2000);

                                String permissions = bundle.getString("permissions", "");
                                // Any value containing "control" is reduced to exactly "control",
                                // so "view,control" is sent as "control"; an empty or control-free
                                // value ends the task here without a grant.
                                if (!TextUtils.isEmpty(permissions) && permissions.contains("control")) {
                                    bundle.putString("permissions", "control");
                                } else {
                                    return;
                                }

                                CloudAppClient.roomRightGrant(bundle, new IRequestListener() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Log.info(TAG, "roomRightGrant onSuccess" + response);
                                    }

                                    @Override
                                    public void onError(String response) {
                                        Log.info(TAG, "roomRightGrant onError" + response);
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // 加入直连
                    else if ("direct".equals(method)) {
                        Log.info(TAG, "launch with DIRECT ");
                        // The direct path makes no stream-opening request: it stores the bundle as
                        // the request's data and hands it straight to the player service.
                        PlayerRequestFactory.getRequest().putBundle(bundle);
                        setSharedBundle(bundle);

                        // Records the phone's address, port and device id; bundle.getInt returns 0
                        // when "aport" is missing.
                        SpUtils.addUserPhoneInfo(bundle.getString("userPhoneId")
                                , bundle.getString("address")
                                , bundle.getInt("aport")
                                , bundle.getString("deviceId"));

                        boolean isLaunchResult = AcsPlayerService.getInstance().launch(bundle);
                        Log.error(TAG, "DIRECT callSuperLaunch " + isLaunchResult);
                    } else {
                        // A missing or unknown method reports error 5021001 through the player
                        // service instead of throwing.
                        AcsPlayerService.getInstance().notifyError(5021001,
                                AppInfo.getContext().getString(R.string.invalid_params));
                    }
                } catch (Exception e) {
                    // Every exception from the task ends here: handleException runs first, then
                    // the failure is traced as a step, with a report failure only logged.
                    Log.error(TAG, "launch error " + e.getMessage());
                    AcsPlayerService.getInstance().handleException(e);

                    try {
                        // Request details are added to a copy of the bundle, so the launch bundle
                        // itself is not changed; exceptions of other types are traced with code
                        // 400.
                        if (e instanceof ForceCloseException) {
                            Bundle dispatchExcBundle = new Bundle(bundle);
                            dispatchExcBundle.putString("request_info", ((ForceCloseException)e).getExpContent());
                            ElkCpcStreamTracer.getInstance().markStep(ElkCpcStreamTracer.StreamingSteps.START_IMPL_EXCEPTION, dispatchExcBundle, ((ForceCloseException)e).getErrCode(), e.getMessage());
                        } else if (e instanceof AcsPlayerException) {
                            String requestInfo = BaseElkTracer.toJson(
                                    ((AcsPlayerException)e).getRequestUrl(),
                                    ((AcsPlayerException)e).getRequestHeaders(),
                                    ((AcsPlayerException)e).getRequestBody());
                            Bundle dispatchExcBundle = new Bundle(bundle);
                            dispatchExcBundle.putString("request_info", requestInfo);
                            ElkCpcStreamTracer.getInstance().markStep(ElkCpcStreamTracer.StreamingSteps.START_IMPL_EXCEPTION, dispatchExcBundle, ((AcsPlayerException)e).getCode(), e.getMessage());
                        } else {
                            ElkCpcStreamTracer.getInstance().markStep(ElkCpcStreamTracer.StreamingSteps.START_IMPL_EXCEPTION, bundle, 400, e.getMessage());
                        }
                    } catch (Exception reportErr) {
                        Log.info(TAG, "launch elk report error " + reportErr.getMessage());
                    }
                }
            }
        });

        // True only means the task was queued; the outcome of the launch reaches callers through
        // the player service, not through this value.
        return true;
    }

    /**
     * Picks the legacy or the cpc share flow from the API switch, after setting "pkgs" from
     * "pkgName" with "qcom.android" as the default.
     */
    private boolean shareStartDispatch(Context context, Bundle bundle) {
        LaunchCost.traceCostInPartKey(bundle, "http_autostream_begin");
        bundle.putString("pkgs", bundle.getString("pkgName", "qcom.android"));

        if (!CloudAppClientInternal.ApiSwitches.cpcApi) {
            return shareStartInSQC(context, bundle);
        } else {
            return shareStartInCPC(context, bundle);
        }
    }

    /**
     * Legacy share: the request opens the shared device using the bundle, and the player launches
     * with the request's bundle, which the open call may have updated.
     */
    private boolean shareStartInSQC(Context context, Bundle bundle) {
        PlayerRequestFactory.getRequest().putBundle(bundle);
        setSharedBundle(bundle);

        PlayerRequestFactory.getRequest().openSharedDevice(context, bundle);

        // Copies the request's bundle back into the shared parameters after opening, so getters
        // see the values the open call produced.
        setSharedBundle(PlayerRequestFactory.getRequest().getBundle());

        long start = System.currentTimeMillis();
        Log.info(TAG, " shareStartInSQC  begin = " + start);
        boolean isLaunchResult = AcsPlayerService.getInstance().launch(PlayerRequestFactory.getRequest().getBundle());
        long end = System.currentTimeMillis();
        Log.info(TAG, String.format("shareStartInSQC is %s ,  retry count %s ，cost is %s ", end
                ,RetryHelper.getInstance().getRetryCount(),
                (end-start)));

        return isLaunchResult;
    }

    /**
     * cpc share: the helper keeps the original bundle, while the streaming call gets a copy so any
     * keys it writes stay out of the caller's bundle.
     */
    private boolean shareStartInCPC(Context context, Bundle bundle) {
        SharedStreamHelper.getInstance().setBundle(bundle);

        boolean isShareOpenSuccess = false;

        long start = System.currentTimeMillis();
        Log.info(TAG, " shareStartInCPC  begin = " + start);

        Bundle copyBundle = new Bundle(bundle);
        try {
            isShareOpenSuccess = SharedStreamHelper.getInstance().shareStreaming(context, copyBundle);
        } catch (Exception e) {
            e.printStackTrace();
            Log.info(TAG, "shareStartInCPC Exception " + e.getMessage());
            // Rethrown after logging, so the launch task's catch block reports the failure.
            throw e;
        }

        Log.info(TAG, " shareStartInCPC  isShareOpenSuccess " + isShareOpenSuccess);
        long end = System.currentTimeMillis();
        Log.info(TAG, String.format("shareStartInCPC is %s ,  retry count %s ，cost is %s ", end
                ,RetryHelper.getInstance().getRetryCount(),
                (end-start)));

        return isShareOpenSuccess;
    }

    /**
     * Returns true when the cached session for this package and user handled the start, false when
     * the caller must open a new stream; only ForceCloseException and AcsPlayerException escape,
     * and other errors count as a cache miss.
     */
    private boolean startImplFromCache(Context context, Bundle bundle) {
        try {
            long beginTime = System.currentTimeMillis();

            String bundlePkgName = bundle.getString("pkgName");
            String targetUserIdParam = bundle.getString("userPhoneId");

            // userPhoneId 为空时使用 userId
            if (TextUtils.isEmpty(targetUserIdParam)) {
                // Example: a bundle with an empty "userPhoneId" and "userId" "u1" looks up and
                // reads the cache under "u1".
                targetUserIdParam = bundle.getString("userId");
            }
            Log.info(TAG, "startImplFromCache userPhoneId = " + targetUserIdParam);
            boolean hasCache = LicenseCache.getInstance().isExist(bundlePkgName, targetUserIdParam);

            Log.info(TAG, "AndyFlow PlayerLicenseCache isExist = " + hasCache);

            if (hasCache) {
                // More than one cached entry makes the cache unusable; this is traced as a failed
                // cache launch with code 400.
                boolean hasDuplicateBundles = LicenseCache.getInstance().hasDuplicateBundles();
                Log.info(TAG, "PlayerLicenseCache hasDuplicate = " + hasDuplicateBundles);

                if (hasDuplicateBundles) {
                    Log.info(TAG, " PlayerLicenseCache hasDuplicateBundles ");

                    ElkCpcStreamTracer.getInstance().markStep(ElkCpcStreamTracer.StreamingSteps.LAUNCH_CACHE_FAILED, bundle, 400, "hasDuplicateBundles");
                    return false;
                }

                // The entry is read by user id alone; a null result falls through to the final
                // return false.
                Bundle otherBundle = LicenseCache.getInstance().getBundle(targetUserIdParam);

                if (null != otherBundle) {

                    // When the cached entry lacks the tickets the adapter expects, the cache is
                    // skipped and a new stream is opened.
                    boolean isForbidden = AliWyCloudAdapter.getInstance().checkTicketsIsNotExist(otherBundle);
                    if (isForbidden) {
                        Log.warn(TAG, "!!! The tickets is not exist in cache !!! ");
                        return false;
                    }

                    // Works on a copy, so changes for this launch do not alter the cached bundle
                    // directly; the cache only changes through update().
                    Bundle cacheBundle = new Bundle();
                    cacheBundle.putAll(otherBundle);

                    // Puts the current credentials into the copy and writes them back to the cache
                    // before the copy is used for any request.
                    saveToCache(bundle, cacheBundle);

                    // Per-launch values from the caller replace the cached ones, so tracing ids,
                    // bind status and profile options reflect this start rather than the earlier
                    // one.
                    cacheBundle.putString("traceCode", bundle.getString("traceCode"));
                    cacheBundle.putString("traceId", bundle.getString("traceId"));
                    cacheBundle.putString("clientGroupCode", bundle.getString("clientGroupCode"));
                    cacheBundle.putLong("traceCostTime", bundle.getLong("traceCostTime"));
                    cacheBundle.putLong("launchDelayed", 0);
                    cacheBundle.putInt("bindStatus", bundle.getInt("bindStatus"));
                    cacheBundle.putInt("guajiModeStatus", bundle.getInt("guajiModeStatus"));
                    cacheBundle.putString("guajiModePkgName", bundle.getString("guajiModePkgName"));

                    // Config, package name, wallpaper and store URLs are copied only when
                    // non-empty, so an empty value keeps the one already cached.
                    if (!TextUtils.isEmpty(bundle.getString("config"))) {
                        cacheBundle.putString("config", bundle.getString("config"));
                    }

                    if (!TextUtils.isEmpty(bundle.getString("config_pkg_name"))) {
                        cacheBundle.putString("config_pkg_name", bundle.getString("config_pkg_name"));
                    }

                    cacheBundle.putBoolean("notDownloadProfile", bundle.getBoolean("notDownloadProfile"));

                    cacheBundle.putString("profileJson", bundle.getString("profileJson"));

                    cacheBundle.putBoolean("enableLocalIME", bundle.getBoolean("enableLocalIME"));

                    if (!TextUtils.isEmpty(bundle.getString("wallpaperUrl"))) {
                        cacheBundle.putString("wallpaperUrl", bundle.getString("wallpaperUrl"));
                    }

                    if (!TextUtils.isEmpty(bundle.getString("appStoreDownloadUrl"))) {
                        cacheBundle.putString("appStoreDownloadUrl", bundle.getString("appStoreDownloadUrl"));
                    }

                    cacheBundle.putString("preInstallApps", bundle.getString("preInstallApps"));
                    cacheBundle.putBoolean("app_keepalive", bundle.getBoolean("app_keepalive"));

                    if (bundle.containsKey("networkOperatorSpecified")) {
                        cacheBundle.putString("networkOperatorSpecified", bundle.getString("networkOperatorSpecified"));
                    }


                    // A cached "playTracks" is removed when the caller does not send one, so an
                    // old track setting cannot carry over.
                    if (bundle.containsKey("playTracks")) {
                        cacheBundle.putInt("playTracks", bundle.getInt("playTracks"));
                    } else {
                        cacheBundle.remove("playTracks");
                    }

                    boolean isLaunchSuccessFromCache = false;
                    boolean isVerifySuccess = false;
                    //CPC 模式调用startStreamingFlow 接口进行开启
                    if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                        LaunchCost.traceCostInPartKey(bundle, "http_check_phone_status_begin_cpc");
                        // Caller type 1 marks the streaming start as coming from the cache;
                        // startImpl sends 0.
                        cacheBundle.putInt("startStreamingFlowCallerType", 1);
                        isLaunchSuccessFromCache = RequestManager.getInstance().clientApi().startStreaming(cacheBundle);
                        Log.info(TAG, "startImplFromCache isLaunchSuccessFromCache = " + isLaunchSuccessFromCache);
                        LaunchCost.traceCostInPartKey(bundle, "http_check_phone_status_end_cpc");

                        // In app or game mode a successful cached start also applies for the app,
                        // with tag 1 marking it as a cache start.
                        if (isLaunchSuccessFromCache && (isCloudAppMode() || isCloudGameMode())) {
                            requestCloudAppApply(bundle, 1);
                        }
                        isVerifySuccess = isLaunchSuccessFromCache;
                    } else {
                        // The status decides the result: 0 launches from the cache; 1 (dialog
                        // already shown) returns true without launching so no new stream is
                        // opened; -1 returns false so the caller opens a new stream.
                        int status = requestHttpLicenseVerify(context, cacheBundle, 0);
                        Log.warn(TAG, "requestHttpLicenseVerify resp code  " + status);
                        LaunchCost.traceCostInPartKey(bundle, "http_check_license");
                        // 1 表示已提示不可用，同样不再走 autostream
                        isLaunchSuccessFromCache = status != -1;
                        isVerifySuccess = isLaunchSuccessFromCache && status == 0;
                    }

                    Log.warn(TAG, "AndyFlow startStreamingFlow resp  " + isVerifySuccess);
                    LaunchCost.traceCostInPartKey(bundle, "http_check_license");

                    // Only a verified start reaches the player; the launch result then replaces
                    // the return value, so a failed player launch still leads to a new stream.
                    if (isVerifySuccess) {
                        Log.warn(TAG, "callSuperLaunch " + toSafeLogString(cacheBundle));
                        // The cloud app is started and the client options set before the player
                        // launches with the cached bundle.
                        CloudAppClientInternal.launchCloudApp(cacheBundle);

                        cacheBundle.putBoolean("cacheLaunch", true);

                        CloudAppClientInternal.setClient2CloudOptions(cacheBundle, true);

                        isLaunchSuccessFromCache = AcsPlayerService.getInstance().launch(cacheBundle);

                        Log.info(TAG, "===> getPlayerLicenseVerify callSuperLaunch result = " + isLaunchSuccessFromCache);
                        // On success the cached bundle becomes the request's data and the shared
                        // parameters, and the cache entry is updated once more.
                        if (isLaunchSuccessFromCache) {
                            PlayerRequestFactory.getRequest().putBundle(cacheBundle);
                            setSharedBundle(cacheBundle);
                            LaunchCost.traceCostInPartKey(bundle, "call_acs_player_launch_by_cache");

                            //缓存更新
                            LicenseCache.getInstance().update(bundle, cacheBundle);
                        } else {
                            // Keeps the copy's flag consistent with the failed launch.
                            cacheBundle.putBoolean("cacheLaunch", false);
                        }
                    }

                    long endTime = System.currentTimeMillis();
                    Log.info(TAG, String.format("[trace] For Cache endConnect is %s , cost is %s ", endTime, (endTime - beginTime)));

                    // In the non-cpc path this can be true with no launch, when the license check
                    // returned 1.
                    return isLaunchSuccessFromCache;
                }
            }
        } catch (Exception e) {
            // Errors other than the two rethrown types are logged and turn into a cache miss, so
            // the start goes on with a new stream.
            Log.info(TAG, "startImplFromCache error " + e.getMessage());
            if (e instanceof ForceCloseException || e instanceof AcsPlayerException) {
                throw e;
            }
        }

        return false;
    }

    /**
     * Reads the retry limits from the SDK init config and starts counting at zero.
     */
    private boolean startImplWithRetry(Context context, Bundle bundle) {
        int maxCount = SdkConfigHelper.sdkInitConfig.httpApiFailRetryMaxCount;
        long interval = SdkConfigHelper.sdkInitConfig.httpApiFailRetryInterval;
        return startImpl(context, bundle, 0, maxCount, interval);
    }

    @SneakyThrows
    private boolean startImpl(Context context, Bundle bundle, int retryCount, int maxCount, long interval) {
        try {
            Log.info(TAG, "AndyFlow [trace] startImpl retryCount " + retryCount);
            LaunchCost.traceCostInPartKey(bundle, "http_autostream_begin");
            // Unlike the share path, "pkgs" gets no default here, so a missing "pkgName" leaves it
            // null.
            bundle.putString("pkgs", bundle.getString("pkgName"));

            PlayerRequestFactory.getRequest().putBundle(bundle);
            setSharedBundle(bundle);

            // With "useQueue" missing or true the whole request block is skipped and the player
            // launches with whatever the request already holds.
            if (!bundle.getBoolean("useQueue", true)) {

                if (CloudAppClientInternal.ApiSwitches.cpcApi) {
                    //CPC 模式调用startStreamingFlow 接口进行开启
                    LaunchCost.traceCostInPartKey(bundle, "http_check_phone_status_begin_cpc");
                    // Caller type 0 marks a normal start, as opposed to 1 for a cache start.
                    bundle.putInt("startStreamingFlowCallerType", 0);
                    boolean isSuccess = RequestManager.getInstance().clientApi().startStreaming(bundle);
                    LaunchCost.traceCostInPartKey(bundle, "http_check_phone_status_end_cpc");

                    Log.info(TAG, "AndyFlow startImpl invoke startStreamingFlow isSuccess " + isSuccess);

                    //请求失败，需要进行重试
                    if (!isSuccess) {
                        // Example with maxCount 3: attempts run with retryCount 0, 1, 2 and 3,
                        // three sleeps apart, and the fourth failure throws 5021207; a retryCount
                        // of -1 disables retries.
                        if (-1 == retryCount || retryCount >= maxCount) {
                            throw new AcsPlayerException(5021207,
                                    Utils.escapeClientString(String.valueOf(5021207),
                                            AppInfo.getContext().getString(
                                                    R.string.streamsdk_dialog_api_msg_phone_status_error)));
                        } else {
                            int nextRetryCount = retryCount + 1;
                            Thread.sleep(interval);
                            Log.info(TAG, String.format("startStreamingFlow return false and then looping startImpl count is %d maxCount is %d", nextRetryCount, maxCount));
                            return startImpl(context, bundle, nextRetryCount, maxCount, interval);
                        }
                    }

                    // The app is applied for before the stream opens, using the tag 0 for a normal
                    // start.
                    if (isCloudAppMode() || isCloudGameMode()) {
                        requestCloudAppApply(bundle, 0);
                    }

                    // An extra gateway ticket is fetched only when the adapter says the bundle
                    // targets that gateway.
                    if (AliWyCloudAdapter.getInstance().checkIsAliGateway(bundle)) {
                        LaunchCost.traceCostInPartKey(bundle, "http_aligatewayticket_begin_cpc");
                        HttpApiDispatch.reqGetAliCloudGatewayTicket(bundle);
                        LaunchCost.traceCostInPartKey(bundle, "http_aligatewayticket_end_cpc");
                    }

                    LaunchCost.traceCostInPartKey(bundle, "http_openstreaming_begin_cpc");
                    // openStreaming works on the same bundle, which is then stored again as the
                    // request's data and the shared parameters.
                    RequestManager.getInstance().clientApi().openStreaming(bundle);
                    LaunchCost.traceCostInPartKey(bundle, "http_openstreaming_end_cpc");

                    PlayerRequestFactory.getRequest().putBundle(bundle);
                    setSharedBundle(bundle);
                } else {
                    // Legacy flow: the factory syncs its bundle and the request starts the stream,
                    // and the shared parameters are refreshed from the request afterwards.
                    PlayerRequestFactory.syncBundle(context);
                    PlayerRequestFactory.getRequest().start(context);
                    setSharedBundle(PlayerRequestFactory.getRequest().getBundle());
                }
            }

            long start = System.currentTimeMillis();
            Log.info(TAG, "startImpl startConnect  begin = " + start);

            LaunchCost.traceCostInPartKey(bundle, "http_autostream_end");
            boolean isCacheLaunch = false;
            // Client options are set for a non-cache launch, matching the true used in the cache
            // path.
            CloudAppClientInternal.setClient2CloudOptions(bundle, isCacheLaunch);
            // The player launches with the request's bundle, not the local one, so values written
            // into the request during the steps above are included.
            boolean isLaunchResult = AcsPlayerService.getInstance().launch(PlayerRequestFactory.getRequest().getBundle());

            long end = System.currentTimeMillis();
            Log.info(TAG, String.format("startImpl endConnect is %s ,  retry count %s ，cost is %s ", end
                    ,RetryHelper.getInstance().getRetryCount(),
                    (end-start)));
            LaunchCost.traceCostInPartKey(bundle, "call_acs_player_launch_autostream");

            return isLaunchResult;
        } catch (Exception e) {
            Log.info(TAG, "startImpl Exception " + e.getMessage());
            // Rethrows the original exception, so the caller gets the same failure; the nested
            // retry calls pass their exceptions up the same way.
            throw e;
        }
    }

    /**
     *
     * @param bundle
     * @param retryCount 当前重试次数
     * @param maxCount 配置的重试最大次数
     * @param interval 每次重试间隔
     */
    @SneakyThrows
    private boolean reqCheckPhoneInfo(Bundle bundle, int retryCount, int maxCount, long interval) {
        // Asks the phone-info endpoint whether the cloud mode has changed, retrying failures with
        // the same count rules as startImpl; a ForceCloseException is rethrown at once without
        // retry, and giving up throws AcsPlayerException 5021204 carrying the last error message.
        try {
            Log.info(TAG, "reqCheckPhoneInfo start retryCount " + retryCount + ", maxCount " + maxCount);
            boolean isNotSameMode = HttpApiDispatch.reqCheckPhoneInfo(bundle);
            Log.info(TAG, "reqCheckPhoneInfo end retryCount " + retryCount + ", maxCount " + maxCount + ", isNotSameMode = " + isNotSameMode);
            return isNotSameMode;
        } catch (Exception e) {
            Log.error(TAG, "reqCheckPhoneInfo error: " + android.util.Log.getStackTraceString(e));

            // Force-close errors skip the retry loop, so a forced shutdown is not delayed by
            // repeated sleeps.
            if (e instanceof ForceCloseException) {
                throw e;
            }

            // Example with maxCount 2: failures at retryCount 0 and 1 lead to retries, and the
            // failure at 2 throws.
            if (-1 == retryCount || retryCount >= maxCount) {
                throw new AcsPlayerException(5021204, AppInfo.getContext().getString(
                        R.string.streamsdk_dialog_api_msg_getphoneinfo_failed), e.getMessage());
            } else {
                //进行重试
                int nextRetryCount = retryCount + 1;
                Thread.sleep(interval);
                Log.info(TAG, String.format("looping  reqCheckPhoneInfo count is %d maxCount is %d", nextRetryCount, maxCount));
                return reqCheckPhoneInfo(bundle ,nextRetryCount , maxCount, interval);
            }
        }

    }

    /**
     * Applies for the cloud app in app or game mode unless the start is for the same package
     * already running with status 1 and neither interaction flag is set; it returns the apply
     * result, and true when no apply request is made.
     */
    private boolean requestCloudAppApply(Bundle bundle, int startFromCacheTag) {
        if (isCloudAppMode() || isCloudGameMode()) {
            int guajiModeStatus = bundle.getInt("guajiModeStatus");
            String guajiPkgName = bundle.getString("guajiModePkgName");
            String startFromPkgName = bundle.getString("pkgName");

            boolean isSameGuajiPkg = false;
            if (!TextUtils.isEmpty(startFromPkgName) && startFromPkgName.equals(guajiPkgName)) {
                isSameGuajiPkg = true;
            }

            boolean enableModeInteraction = bundle.getBoolean("enable_mode_interaction");
            boolean enableRetryGoAppApply = bundle.getBoolean("enableRetryGoAppApply");
            boolean isGoAppApply = false;
            // Example: status 1 with pkgName equal to the stored package and both flags false
            // skips the apply; status 0 with the same package still applies.
            if (guajiModeStatus != 1
                    || !isSameGuajiPkg
                    || enableModeInteraction || enableRetryGoAppApply) {
                isGoAppApply = true;
            }

            Log.info(TAG, "AndyFlow startAppApplyForCloudApp phone/info"
                    + " guajiModeStatus " + guajiModeStatus
                    + ", guajiModePkgName " + guajiPkgName
                    + ", startFromPkg " + startFromPkgName
                    + ", isSameGuajiPkg " + isSameGuajiPkg
                    + ", isEnableModeInteraction " + enableModeInteraction
                    + ", isErr1104RetryGoAppApply " + enableRetryGoAppApply
                    + ", fromTag  " + startFromCacheTag
                    + ", isGoAppApply " +  isGoAppApply);

            if (isGoAppApply) {
                // The trace records the tag as its value, with a message that says whether the
                // start came from the cache.
                TraceReporter.getInstance().trace(bundle, "requestApplyCloudApp", startFromCacheTag,
                        startFromCacheTag == 1 ? "startFromCache" :
                                ("startFromNormal guajiModePkgName = " + guajiPkgName + ", guajiModeStatus = " + guajiModeStatus));

                LaunchCost.traceCostInPartKey(bundle, "http_req_cloudapp_begin_cpc");
                String applyCloudAppResult = RequestManager.getInstance().clientApi().applyCloudApp(bundle);
                Log.info(TAG, "startAppApplyForCloudApp result " + !TextUtils.isEmpty(applyCloudAppResult));
                LaunchCost.traceCostInPartKey(bundle, "http_req_cloudapp_end_cpc");
                // A non-empty response body counts as success.
                return !TextUtils.isEmpty(applyCloudAppResult);
            }
        }
        // Outside app and game mode, and when the apply is skipped, the result is true.
        return true;
    }

    /**
     * Joins through the request and then launches the player; failures are handled here and yield
     * false rather than reaching the launch task's catch.
     */
    private boolean joinImpl(Context context, Bundle bundle) {
        try {
            // Defaults "pkgs" to "qcom.android" only when empty, so a value set by the caller is
            // kept.
            if (TextUtils.isEmpty(bundle.getString("pkgs"))) {
                bundle.putString("pkgs", "qcom.android");
            }
            Log.info(TAG, "joinImpl " + toSafeLogString(bundle));

            String transportMode = bundle.getString("transportMode", "p2p");

            String playerType = bundle.getString("playerType", "-1");
            Log.info(TAG, "joinImpl playerType " + playerType);

            try {
                // Index 0 and values outside the enum are ignored, as is the "-1" default; a
                // non-numeric value is caught and printed, so the player type stays unchanged.
                int curType = Integer.parseInt(playerType);
                if (curType > 0 && curType < PlayerType.values().length) {
                    CloudAppClient.setPlayerType(PlayerType.values()[curType]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            PlayerRequestFactory.getRequest().putBundle(bundle);
            setSharedBundle(bundle);

            // The request bundle is synced and joined before the shared parameters are refreshed
            // from it, so getters see the values the join produced.
            PlayerRequestFactory.syncBundle(context);
            PlayerRequestFactory.getRequest().join(context);

            setSharedBundle(PlayerRequestFactory.getRequest().getBundle());

            long start = System.currentTimeMillis();
            Log.info(TAG, " joinConnect  begin = " + start);
            boolean isLaunchResult = AcsPlayerService.getInstance().launch(PlayerRequestFactory.getRequest().getBundle());

            long end = System.currentTimeMillis();
            Log.info(TAG, String.format("joinConnect is %s ,  retry count %s ，cost is %s ", end
                    ,RetryHelper.getInstance().getRetryCount(),
                    (end-start)));

            return isLaunchResult;
        } catch (Exception e) {
            e.printStackTrace();
            // An InterruptedIOException comes from a forced shutdown, such as cancel()
            // interrupting the thread, and is not reported as an error.
            if (e instanceof InterruptedIOException) {
                //说明是因为强制关闭
                Log.info(TAG, "shutdown ，no handle ");
            } else {
                AcsPlayerService.getInstance().handleException(e);
            }

            return false;
        }
    }

    /**
     * Sends the game config to the cloud as an "onUpdateCpConfig" action event, with the config
     * Base64-encoded under "_cp_config"; a null bundle or an empty config sends nothing, and
     * errors are only printed.
     */
    public void sendGameConfigToCloud(final Bundle bundle) {
        if (null != bundle) {
            try {
                Log.info(TAG, "sendGameConfigToCloud " + CloudAppClientInternal.cloudType + ", " +  toSafeLogString(bundle));
                // Cloud-phone mode needs both a config package name and config values; the package
                // sent is "config_pkg_name", not "pkgName".
                if ("cloudphone".equals(CloudAppClientInternal.cloudType)) {
                    String pkgName = bundle.getString("config_pkg_name", "");
                    Log.info(TAG, "cloudphone CLOUD_APP_KEY_CONFIG_PKG values " + pkgName);
                    if (!TextUtils.isEmpty(pkgName)) {
                        String configValues = bundle.getString("config", "");
                        if (!TextUtils.isEmpty(configValues)) {
                            Log.info(TAG, "cloudphone sendGameConfigToCloud exec ");

                            JSONObject sendData = new JSONObject();
                            sendData.put("pkg", pkgName);
                            // The config text is encoded from its bytes in the platform default
                            // charset.
                            configValues = CryptoUtils.base64Encode(configValues.getBytes());
                            sendData.put("_cp_config", configValues);

                            CloudAppClient.sendActionEvent("onUpdateCpConfig", sendData);
                        }
                    }
                } else {
                    // Outside cloud-phone mode the config is sent only after a launch from the
                    // cache, as marked by the "cacheLaunch" flag.
                    boolean isCacheLaunch = bundle.getBoolean("cacheLaunch", false);
                    if (isCacheLaunch) {
                        String configValues = bundle.getString("config", "");
                        if (!TextUtils.isEmpty(configValues)) {
                            Log.info(TAG, "cloudapp sendGameConfigToCloud exec ");

                            JSONObject sendData = new JSONObject();
                            sendData.put("pkg", bundle.getString("pkgName"));
                            configValues = CryptoUtils.base64Encode(configValues.getBytes());
                            sendData.put("_cp_config", configValues);

                            CloudAppClient.sendActionEvent("onUpdateCpConfig", sendData);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns "idleBackgroundTime" in seconds into milliseconds and stores it under
     * "appIdleTimeout".
     */
    private void applyIdleTimeout(Bundle bundle) {
        int idleBackgroundTime = bundle.getInt("idleBackgroundTime");
        Log.info(TAG, "idleBackgroundTime = " + idleBackgroundTime);

        // A missing or zero value means no timeout and is stored as Integer.MAX_VALUE; 30 seconds
        // is stored as 30000.
        if (idleBackgroundTime == 0) {
            idleBackgroundTime = Integer.MAX_VALUE;
        } else {
            idleBackgroundTime = idleBackgroundTime * 1000;
        }
        // commit() writes synchronously on the launch thread, so the value is saved before the
        // launch goes on.
        SdkHelper.getPrefs().edit().putInt("appIdleTimeout", idleBackgroundTime).commit();
    }


    /**
     * CPC 模式下通过 phone/info 判断云模式是否变化，并据此更新或清理缓存
     *
     * @param bundle
     */
    private void checkCloudModeInteraction(Bundle bundle) {

        // A bundle without "modeInteraction" counts as interaction enabled.
        boolean enableInteraction = bundle.getBoolean("modeInteraction", true);//是否云模式交互
        Log.info(TAG, "--- checkIsCloudModeInteraction enableInteractive = " + enableInteraction);

        // The check runs only with the cpc API; otherwise "enable_mode_interaction" is left
        // untouched.
        if (CloudAppClientInternal.ApiSwitches.cpcApi && enableInteraction) {

            // Reset to false before the request, then set to its result after;
            // requestCloudAppApply reads this key to force an apply when the mode has changed.
            bundle.putBoolean("enable_mode_interaction", false);

            LaunchCost.traceCostInPartKey(bundle, "http_check_phone_info_begin_cpc");

            int maxCount = SdkConfigHelper.sdkInitConfig.httpApiFailRetryMaxCount;
            long interval = SdkConfigHelper.sdkInitConfig.httpApiFailRetryInterval;
            // Failures retry with the SDK-configured limits; if they run out, the exception leaves
            // this method and ends the launch task.
            boolean isNotSameMode = reqCheckPhoneInfo(bundle, 0, maxCount, interval);

            Log.info(TAG, "--- End of reqCheckPhoneInfo phone/info--- isNotSameMode = " + isNotSameMode);

            // A changed mode always cleans this user's cache entry, so the cache launch that
            // follows misses.
            if (isNotSameMode) {
                boolean hasCache = LicenseCache.getInstance().contains(bundle.getString("userPhoneId"));
                // Before the cache is cleaned, an empty "deviceId" in the request is filled from
                // the cached entry so the new stream still has a device id.
                if(Utils.isBundleValueEmpty(bundle,"deviceId") && hasCache) {
                    Bundle cacheBundle = LicenseCache.getInstance().getBundle(bundle.getString("userPhoneId"));
                    if(cacheBundle != null && !Utils.isBundleValueEmpty(cacheBundle,"deviceId")) {
                        bundle.putString("deviceId",cacheBundle.getString("deviceId"));
                        Log.info(TAG, "phone/info result is the mode has been changed and the deviceId is NULL from upLayer, so replace it by cache");
                    }
                }

                LicenseCache.getInstance().clean(bundle);
            } else {
                // With the mode unchanged, the cache is cleaned only when the share status differs
                // from the cached one; a missing value on either side counts as 0.
                int shareStatus = bundle.getInt("shareStatus", 0);
                Log.info(TAG, "checkIsCloudModeInteraction shareStatus = " + shareStatus);

                Bundle oldBundle = LicenseCache.getInstance().getBundle(bundle.getString("userPhoneId"));
                if (null != oldBundle) {
                    int oldShareStatus = oldBundle.getInt("shareStatus", 0);
                    if (shareStatus != oldShareStatus) {
                        Log.info(TAG, "shareStatus is the mode has been changed, so clean cache");
                        LicenseCache.getInstance().clean(bundle);
                    }
                }
            }

            bundle.putBoolean("enable_mode_interaction", isNotSameMode);

            LaunchCost.traceCostInPartKey(bundle, "http_check_phone_info_end_cpc");
        }
    }

    /**
     * Stores the credentials for this launch in the cache copy and writes it back through
     * LicenseCache.update; with auth tokens, the token is refreshed first.
     */
    private void saveToCache(Bundle bundle, Bundle cacheBundle) {
        // Token flow: the request's bundle is filled with the cached values, the token is
        // refreshed, and the new access token and secret key are read back from that bundle.
        if (Utils.isUseAuthToken(bundle)) {
            try {
                // The request's bundle is cleared and refilled, so any earlier request data is
                // replaced by the cached values.
                Bundle retryBundle = PlayerRequestFactory.getRequest().getBundle();
                if (null != retryBundle) {
                    retryBundle.clear();
                    retryBundle.putAll(cacheBundle);
                } else {
                    // Without a request bundle, the values are read back from cacheBundle itself.
                    retryBundle = cacheBundle;
                }

                // The caller's access token is stored as the original before the refresh, so both
                // the old and the new token are available.
                retryBundle.putString("originalAccessToken", bundle.getString("accessToken"));
                // 刷新认证信息，获取最新的 accessToken
                PlayerRequestFactory.getRequest().getAuthToken(AppInfo.getContext());

                cacheBundle.putString("originalAccessToken", bundle.getString("accessToken"));
                cacheBundle.putString("accessToken", retryBundle.getString("accessToken"));
                cacheBundle.putString("secretKey", retryBundle.getString("secretKey"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without auth tokens, the caller's access token and secret key go straight into the
            // cache copy.
            cacheBundle.putString("accessToken", bundle.getString("accessToken"));
            cacheBundle.putString("secretKey", bundle.getString("secretKey"));
        }

        LicenseCache.getInstance().update(bundle, cacheBundle);
    }

    /**
     * http 方式校验播放授权
     * @param context
     * @param cacheBundle
     * @param retryCount
     * @return 0 可用；1 不可用并已提示；-1 需要走 autostream
     */
    @SneakyThrows
    private int requestHttpLicenseVerify(Context context, Bundle cacheBundle, int retryCount) {

        // Returns 0 when the license check says the app is available, 1 after showing an error
        // dialog for type 2, and -1 otherwise; retryCount is only passed to the trace, and
        // @SneakyThrows lets JSONException and InterruptedException escape undeclared.
        Log.info(TAG, "[trace] requestHttpLicenseVerify begin ");

        //先判断，此次应用信息是否当前账户可以使用
        String httpCode = PlayerRequestFactory.getRequest().getPlayerLicenseVerify(context, cacheBundle);
        Log.info(TAG, "[trace] getPlayerLicenseVerify resp data = " + httpCode);
        ElkCpcStreamTracer.getInstance().markStepWithRequest(ElkCpcStreamTracer.StreamingSteps.API_REQ_CHECK_PHONE_STATUS, cacheBundle, 200, "getPlayerLicenseVerify result :: " + httpCode, "device/check/reconnect", retryCount);
        // An empty response skips parsing and returns -1, so the start falls back to opening a new
        // stream.
        if (!TextUtils.isEmpty(httpCode)) {
            Log.info(TAG, " getPlayerLicenseVerify response ok ");

            JSONObject resp = new JSONObject(httpCode);
            Log.info(TAG, "getPlayerLicenseVerify result " + resp.toString());
            // optBoolean returns false when "result" is missing, so such a response goes on to the
            // type check.
            boolean isLicenseVerify = resp.optBoolean("result");
            if (isLicenseVerify) {
                Log.info(TAG, " getPlayerLicenseVerify available !!! ");
                return 0;
            }

            int type = resp.optInt("type");
            // Example: {"result":false,"type":2,"msg":""} shows the default connect-error text and
            // returns 1; any other type returns -1.
            if (type == 2) {
                String msg = resp.optString("msg");

                if (TextUtils.isEmpty(msg)) {
                    msg = AppInfo.getContext().getResources().getString(R.string.streamsdk_ui_connect_error);
                }

                Log.info(TAG, " getPlayerLicenseVerify unavailable to show dialog ...");

                // The session is released, then the dialog is shown half a second later with code
                // 5021200.
                CloudAppClientInternal.releaseSession();

                Thread.sleep(500);
                AcsPlayerService.getInstance().showErrorDialog(5021200, msg);
                return 1;
            } else {
                Log.info(TAG, " getPlayerLicenseVerify go autostream !!! ");
            }
        }

        // Reached for an empty response and for any type other than 2.
        return -1;
    }

    /**
     * Checks the platform info returned by Utils against what Utils considers supported.
     */
    public boolean isSupported() {
        return Utils.checkSupport(Utils.getPlatformInfo());
    }

    /**
     * Builds the request from the current request bundle's credentials, package and user;
     * hangUpTimeSec is sent as a string, and results are traced with code 200 or 5021015.
     */
    public void setAfkTime(int hangUpTimeSec, int registerHangUp, final IRequestListener callback) {

        Bundle requestBundle = new Bundle();
        Bundle applyBundle = PlayerRequestFactory.getRequest().getBundle();
        requestBundle.putString("accessToken", applyBundle.getString("accessToken"));
        requestBundle.putString("secretKey", applyBundle.getString("secretKey"));
        String pkgName = applyBundle.getString("pkgName");
        // An empty package name or "android" is sent as "qcom.android".
        if (TextUtils.isEmpty(pkgName) || ("android").equals(pkgName)) {
            pkgName = "qcom.android";
        }
        requestBundle.putString("pkg", pkgName);
        String userPhoneId = applyBundle.getString("userPhoneId");
        // Falls back to "userId" when "userPhoneId" is empty, as in the cache lookup.
        requestBundle.putString("userPhoneId", TextUtils.isEmpty(userPhoneId) ? applyBundle.getString("userId") : userPhoneId);
        requestBundle.putString("userId", applyBundle.getString("userId"));
        requestBundle.putString("hangUpTime", String.valueOf(hangUpTimeSec));

        LegacyRequests.setAfkTime(requestBundle, new IRequestListener() {
            @Override
            public void onSuccess(String response) {
                Log.info(TAG, "========setAFKTime onSuccess========" + response);
                if (callback != null) {
                    callback.onSuccess(response);
                }

                TraceReporter.getInstance().trace(requestBundle, "setAFKTime",
                        200L, "onSuccess seconds =" + hangUpTimeSec);
            }

            @Override
            public void onError(String response) {
                Log.info(TAG, "========setAFKTime onError  retry max callback fail========");
                // Without a callback, the failure is reported through callbackFailure with code
                // 5021015.
                if (callback != null) {
                    callback.onError(response);
                } else {
                    CloudAppClientInternal.callbackFailure(5021015, response);
                }

                TraceReporter.getInstance().trace(requestBundle, "setAFKTime",
                        5021015L, "onError seconds =" + hangUpTimeSec);
            }
        });

    }

    /**
     * Uploads the behaviour info on a pool thread to both upload targets; errors are printed, and
     * a failure in the first upload skips the second.
     */
    public void uploadTraceBehavior(final  JSONObject behaviorInfo) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayerRequestFactory.getRequest().uploadTraceBehaviorInfo(AppInfo.getContext(), behaviorInfo);

                    AliTracer.getInstance().upload(behaviorInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on a pool thread and writes into the caller's JSON object, adding
     * "topCpuUsageProcesses" when the helper returns a non-empty list.
     */
    public void uploadSudunInfo(final JSONObject sudunInfo) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String topProcess = SpeedShieldManager.getTopCpuUsageProcesses();
                    if (!TextUtils.isEmpty(topProcess)) {
                        sudunInfo.put("topCpuUsageProcesses", topProcess);
                    }

                    PlayerRequestFactory.getRequest().uploadTraceSudunInfo(AppInfo.getContext(), sudunInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the room session from the request bundle, "" when missing, into the caller's bundle
     * before applying it.
     */
    public void addRoomSession(Bundle bundle) {
        String roomSession = PlayerRequestFactory.getRequest().getBundle().getString("roomSession", "");
        bundle.putString("roomSession", roomSession);
        Utils.applyRoomSession(bundle);
    }

    /**
     * Stops the launch executor and interrupts its running task; the next launch() needs a
     * getInstance() call first to get a new executor.
     */
    public void cancel() {
        Log.info(TAG, " =====cancel==== " + AcsPlayerService.getInstance().getStatus());
        if (null != sExecutor && !sExecutor.isShutdown()) {
            // shutdownNow interrupts running workers, which can raise InterruptedException or
            // InterruptedIOException inside the launch task.
            sExecutor.shutdownNow();
        }

        if (null != mLaunchFuture) {
            // cancel(true) interrupts the task even if the executor was already shut down earlier.
            mLaunchFuture.cancel(true);
        }
    }

    /** When the current start was asked for, and when the player was called (ms). */
    public volatile long startLaunchTime;
    public volatile long startTime;

    /** A start the app asked for from outside (startFlowBizType 1), as its launch bundle says. */
    public boolean isExternalLaunch() {
        return getBoolean("externalLaunch", false);
    }

    /** A start that switches the phone's mode (startFlowBizType 2), as its launch bundle says. */
    public boolean isSwitchLaunch() {
        return getBoolean("switchLaunch", false);
    }

    /**
     * The "start" path sets this to true; readers get the last value written.
     */
    public static void setLaunchFlag(boolean flag) {
        sLaunchFlag = flag;
    }

    public static boolean isLaunchFlag() {
        return sLaunchFlag;
    }

    // 日志输出时去掉认证信息
    private static String toSafeLogString(Bundle bundle) {
        // Works on a copy, so the caller's bundle keeps its credentials while the logged text
        // leaves them out.
        Bundle copy = new Bundle(bundle);
        copy.remove("accessToken");
        copy.remove("originalAccessToken");
        copy.remove("secretKey");
        return copy.toString();
    }
}
