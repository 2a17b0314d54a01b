/*
 * Tracks how often certain error codes recur and decides when to wipe the cached license and
 * stream data so that the next launch starts fresh. A single shared instance holds a map of
 * counters per code. resetErrDangerousFailTimes seeds that map with four fixed codes plus any
 * numeric keys from the server's errCodeForceClearCache, and onDangerousCodeFail counts only codes
 * present in the map. onAuthFail and onAppLaunchFail clear the cache at once for their codes; the
 * latter also flags a retry of app/apply on both the launcher bundle and the current request
 * bundle. setStreamingCacheData merges new JSON stream data into the cached bundle.
 */
package com.zallevan.client.player;

import android.os.Bundle;

import com.zallevan.client.player.CacheHelper;
import com.zallevan.client.cache.LicenseCache;
import com.zallevan.client.cache.CacheUtils;
import com.zallevan.client.config.SdkInitConfig;
import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.request.PlayerRequestFactory;
import com.zallevan.client.cache.CacheUtils;
import com.zallevan.client.cache.LicenseCache;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.utils.Utils;
import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.utils.AppInfo;
import com.cylara.utils.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CacheHelper {

    /**
     * Failure count per tracked code; onDangerousCodeFail counts only keys present here, so a code
     * missing from the map never triggers a clear.
     */
    private Map<Integer, Integer> errorCounts = new HashMap<>();


    /**
     * Returns the one shared instance; the first call initializes SingletonHolder, whose
     * construction runs the counter reset.
     */
    public static CacheHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    //缓存错误统计清空
    public boolean resetErrDangerousFailTimes() {
        Log.info("CacheHelper", "resetErrDangerousFailTimes ");
        // Clearing first drops counts and codes left from an earlier config, so every tracked code
        // restarts at zero; the method always returns true.
        errorCounts.clear();
        errorCounts.put(-998, 0);
        errorCounts.put(1006, 0);
        errorCounts.put(-993, 0);
        errorCounts.put(-987, 0);
        try {
            //服务端配置相关
            SdkInitConfig.ConfigItem conItem = SdkConfigHelper.sdkInitConfig;
            // Without server config only the four fixed codes are tracked.
            if (conItem != null) {
                Map<String, Integer> errCodeForceClearCache = conItem.errCodeForceClearCache;
                if (errCodeForceClearCache != null && !errCodeForceClearCache.isEmpty()) {
                    // Config keys are strings and only numeric ones become tracked codes: a key
                    // "1234" adds 1234 with count 0, while a non-numeric key is printed and
                    // skipped without ending the loop.
                    for (String errCode : errCodeForceClearCache.keySet()) {
                        try {
                            int errIntCode = Integer.parseInt(errCode);
                            errorCounts.put(errIntCode, 0);
                        } catch (NumberFormatException exp) {
                            exp.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 检测错误码触发机制（云机主动通知的端侧）：
     * <p>
     * 1012/1018/1006
     * 无次数限制直接清缓存重新拉流进行队列
     */
    public boolean onAuthFail(int code, AcsPlayer.AcsArgs args) {
        try {
            // Read before the check so the same bundle is both cleaned and passed to the trace.
            Bundle streamInfo = PlayerLauncher.getInstance().getBundle();
            // A match on either the callback code or args.value is enough, and no counter is
            // consulted, so every such failure clears the cache.
            if (code == 1012
                    || args.value == 1012
                    || code == 1018
                    || args.value == 1018
                    || code == 1006
                    || args.value == 1006
            ) {
                Log.info("CacheHelper", " ACSRET_AUTH_FAIL " + "云机主动通知端侧需要走 openStreaming" + " code= " + code);
                LicenseCache.getInstance().clean(streamInfo);
                TraceReporter.getInstance().trace(streamInfo, String.format("onError321AuthFail (%s ) 云机主动通知端侧清缓存走autoStream", code + args.msg));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测错误码触发机制（云机主动通知的端侧）：
     * <p>
     * 1004/1003
     * <p>
     * 无次数限制直接清缓存重新走 app/apply & openstreaming
     */
    public boolean onAppLaunchFail(int code, AcsPlayer.AcsArgs args) {
        try {
            Bundle streamInfo = PlayerLauncher.getInstance().getBundle();
            // With no launcher bundle or with the launch flag unset, nothing is cleared and false
            // is returned, whatever the code.
            if (streamInfo == null
                    || !(PlayerLauncher.isLaunchFlag()
                    || PlayerLauncher.isLaunchFlag())) {
                return false;
            }
            if (code == 1004
                    || code == 1003) {
                Log.info("CacheHelper", " ACSRET_APP_LAUNCH_FAIL " + "云机主动通知端侧需要走 app/apply & openstreaming" + " errCode " + code);
                LicenseCache.getInstance().clean(streamInfo);
                //用来标识是否重试 app/apply
                PlayerLauncher.getInstance().putBoolean("enableRetryGoAppApply", true);
                Bundle requestInfo = PlayerRequestFactory.getRequest().getBundle();
                if (requestInfo != null) {
                    requestInfo.putBoolean("enableRetryGoAppApply", true);
                }
                TraceReporter.getInstance().trace(streamInfo, String.format("ACSRET_APP_LAUNCH_FAIL (%s ) 云机主动通知端侧清缓存走app/apply & openstreaming", code + args.msg));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setMaxErrorTimes(int maxErrorTimes) {
        Log.error("CacheHelper", "maxErrorTimes " + maxErrorTimes);
        // Values of zero or below are ignored. A positive value overwrites the shared config item,
        // so it becomes the threshold for every tracked code that has no entry of its own in
        // errCodeForceClearCache.
        if (maxErrorTimes > 0) {
            SdkInitConfig.ConfigItem conItem = SdkConfigHelper.sdkInitConfig;
            conItem.errMaxTimesClearCache = maxErrorTimes;
        }
    }

    /**
     * 删除 profile.json 缓存文件
     */
    private boolean deleteProfileCache() {
        try {
            // The file sits directly in the app's external cache directory; any failure to resolve
            // or delete it is printed and the method still returns true.
            File file = new File(AppInfo.getContext().getExternalCacheDir().getAbsolutePath() + File.separator + "profile.json");
            if (file.exists()) {
                Log.info("CacheHelper", " onProfileErr deleted " + file.getAbsolutePath());
                Utils.deleteRecursively(file);
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 检测高发错误码（此检测需要端侧自己计算）：
     * <p>
     * 检测阈值：服务端下发 errMaxTimesClearCache，或 errCodeForceClearCache 中该错误码对应的值
     * <p>
     * 端侧累积次数超过阈值时清理缓存跑autoStream的流程
     */
    public boolean onDangerousCodeFail(int code) {
        try {
            // Untracked codes fall through to false and leave all state unchanged.
            if (errorCounts.containsKey(code)) {
                int errTimes = errorCounts.get(code);
                errTimes += 1;

                // A per-code entry in errCodeForceClearCache overrides the global
                // errMaxTimesClearCache: with a global value of 3 and a map of {"-987": 5}, code
                // -987 clears on its 6th failure and -998 on its 4th.
                SdkInitConfig.ConfigItem conItem = SdkConfigHelper.sdkInitConfig;
                int maxErrTimes = conItem.errMaxTimesClearCache;
                Map<String, Integer> errCodeForceClearCache = conItem.errCodeForceClearCache;
                if (errCodeForceClearCache != null) {
                    Integer errTime = errCodeForceClearCache.get(code + "");
                    if (errTime != null) {
                        maxErrTimes = errTime;
                    }
                }
                // The comparison is strict, so a threshold N records N failures and clears on
                // failure N+1. The count is not written back on this path, so it stays at N and
                // each further failure of the code clears again until the next reset.
                if (errTimes > maxErrTimes) {
                    Log.info("CacheHelper", "onErrDangerousCodeFail clear cache > " + maxErrTimes);
                    // Only -993 also removes profile.json before the license cache is cleaned.
                    if (code == -993) {
                        deleteProfileCache();
                    }
                    Bundle streamInfo = PlayerLauncher.getInstance().getBundle();
                    LicenseCache.getInstance().clean(streamInfo);
                    TraceReporter.getInstance().trace(streamInfo, String.format("onErrDangerousCodeFail (%s) 错误次数达到上限(%d)，主动清缓存走autoStream", code, errTimes));
                    return true;
                } else {
                    errorCounts.put(code, errTimes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 存储流连接信息
     */
    public void setStreamingCacheData(Bundle oldMap, JSONObject newMap) {
        try {
            Log.info("CacheHelper", " setStreamingCacheData newBundle == " + oldMap + ", " + newMap);
            // The old bundle is copied rather than changed, and both bundles go to update; keys
            // from newMap replace same-named keys of the old data.
            Bundle merged = new Bundle(oldMap);
            merged.putAll(CacheUtils.toBundle(newMap));
            LicenseCache.getInstance().update(oldMap, merged);
        } catch (Exception e) {
            // Any failure is logged and swallowed, and the cache update is skipped.
            Log.error("CacheHelper", " setStreamingCacheData error " + e);
        }
    }

    /**
     * INSTANCE is built when this holder class is initialized, which the JVM does lazily and
     * thread-safely on the first getInstance call.
     */
    public static class SingletonHolder {
        private static final CacheHelper INSTANCE = new CacheHelper();

        public static CacheHelper getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Runs once from the holder's static initializer, so the tracked codes reflect
     * SdkConfigHelper.sdkInitConfig at first access.
     */
    private CacheHelper() {
        resetErrDangerousFailTimes();
    }

}
