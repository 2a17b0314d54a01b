/*
 * Decides when a user's RTSA playback should fall back to the ACS (box stream) player type, and
 * when it should return to RTSA. Per-user records are Bundles holding "count" and "changeTime"
 * (epoch millis as a string). They are kept in a map and written to SharedPreferences under
 * "SpRtsa2Stream" after every change. init must run first, because it loads the map and the
 * preferences that writes use. onRtsaError records each RTSA failure and returns either a switch
 * code or an auto-retry code. onLaunchCheckRtsa2Stream reads the record at launch to pick the
 * player type. doTerminateRetryPrefer keeps a switch decision from being replaced by a later retry
 * code.
 */
package com.zallevan.client.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.player.CacheHelper;
import com.zallevan.client.cache.LicenseCache;
import com.zallevan.client.cache.CacheUtils;
import com.zallevan.client.player.CacheHelper;
import com.zallevan.client.cache.LicenseCache;
import com.zallevan.client.cache.CacheUtils;
import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.request.PlayerRequestFactory;
import com.zallevan.client.trace.TraceReporter;
import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.utils.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Rtsa2StreamHelper {
    /**
     * -1 tells the caller to report the error unchanged.
     */
    private static final int ERR_CODE_NONE = -1;
    private static final int ERR_CODE_RTSA2STREAM = 5021303;
    private static final int ERR_CODE_RTSA_AUTO_RETRY = 5021304;

    /**
     * Enabled flag, error threshold and timeout are set through setParams. The defaults are one
     * error and 30 minutes.
     */
    private boolean enabled = true;
    private static SharedPreferences preferences;
    private static Map<String, Bundle> rtsaRecords;
    private int errorCountThreshold = 1;
    private int timeoutMillis = 30 * 60 * 1000;

    /**
     * True only when the last switch is older than the timeout and its count is above the
     * threshold. In that case the record is also deleted, so the user starts fresh. With a 1800000
     * ms timeout and threshold 1, a count of 2 stamped 40 minutes ago gives 2400000 > 1800000 and
     * returns true.
     */
    private boolean isRecordTimedOut(String userPhoneId) {
        if (!TextUtils.isEmpty(userPhoneId)) {
            Bundle lastBundle = getRecord(userPhoneId);
            if (lastBundle != null) {
                int count = lastBundle.getInt("count");
                String key = "changeTime";
                String entryTimeStr = lastBundle.getString(key);
                if (!TextUtils.isEmpty(entryTimeStr)) {
                    long entryTime = Long.parseLong(entryTimeStr);
                    long leftTime = System.currentTimeMillis() - entryTime;
                    Log.info("Rtsa2StreamHelper",
                            "check entryTime = " + entryTime + ", leftTime " + leftTime + ", " +
                                    "MAX_TIME_OUT_IN_STREAM " + timeoutMillis + ", count = " + count);

                    // Auto-retry records store a changeTime of 0, so their age always exceeds the
                    // timeout. They still fail this check while their count stays at or below the
                    // threshold.
                    if (leftTime > timeoutMillis && count > errorCountThreshold) {
                        removeRecord(userPhoneId);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The whole map is rewritten to preferences, so the deletion survives restarts.
     */
    private void removeRecord(String phoneId) {
        if (rtsaRecords != null && !TextUtils.isEmpty(phoneId) && rtsaRecords.containsKey(phoneId)) {
            rtsaRecords.remove(phoneId);
            CacheUtils.getInstance().writeBundles(preferences, "SpRtsa2Stream", rtsaRecords);
        }
    }

    public static Rtsa2StreamHelper getInstance() {
        return Rtsa2StreamHelper.Holder.getInstance();
    }

    /**
     * The timeout is converted from minutes to milliseconds, so 30 gives 30 * 1000 * 60 = 1800000.
     */
    public void setParams(boolean status, int count, int timeoutInMinutes) {
        enabled = status;
        errorCountThreshold = count;
        timeoutMillis = timeoutInMinutes * 1000 * 60;

        TraceReporter.getInstance().traceEvent(PlayerLauncher.getInstance().getBundle(), "setParams",
                String.format(" 设置参数值: " + enabled + errorCountThreshold + timeoutMillis));
    }

    public static class Holder {
        private static final Rtsa2StreamHelper INSTANCE = new Rtsa2StreamHelper();

        public static Rtsa2StreamHelper getInstance() {
            return INSTANCE;
        }
    }

    private Rtsa2StreamHelper() {
    }

    /**
     * True while a switch record is still fresh: its count is above the threshold and it is
     * younger than the timeout. A missing count reads as -1, and a changeTime of 0 counts as long
     * expired, so neither case matches.
     */
    private boolean hasErrTransferRecord(String userPhoneId) {
        if (TextUtils.isEmpty(userPhoneId)) {
            return false;
        }
        if (rtsaRecords == null || rtsaRecords.size() == 0) {
            return false;
        }
        if (rtsaRecords.containsKey(userPhoneId)) {
            //包含
            Bundle lastBundle = rtsaRecords.get(userPhoneId);
            if (lastBundle != null) {
                int count = lastBundle.getInt("count", -1);
                String preEntryTimeStr = lastBundle.getString("changeTime");
                if (!TextUtils.isEmpty(preEntryTimeStr)) {
                    long preEntryTime = Long.parseLong(preEntryTimeStr);
                    if (count > 0) {
                        long leftTime = System.currentTimeMillis() - preEntryTime;
                        Log.info("Rtsa2StreamHelper", "isHasRtsaErrTransferRecord leftTime " + leftTime);
                        if (count > errorCountThreshold && leftTime < timeoutMillis) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Exceptions are only printed, so after a failure the map and preferences may stay null.
     */
    public void init(Context context) {
        Log.info("Rtsa2StreamHelper", "---- init ------ ");
        // 从sp读取之前保存的数据
        try {
            preferences = context.getSharedPreferences(context.getPackageName() + "_rtsa2stream", Context.MODE_PRIVATE);
            rtsaRecords = CacheUtils.getInstance().readBundles(preferences, "SpRtsa2Stream");
            printRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing map is created on the first write. A thread-safe map is used so records can be
     * added later.
     */
    private void writeRecord(String userPhoneId, Bundle data) {
        Log.info("Rtsa2StreamHelper", "writeDataToSp  userPhoneId " + userPhoneId + ", " + data.toString());
        if (rtsaRecords == null) {
            rtsaRecords = new ConcurrentHashMap<>();
        }
        rtsaRecords.put(userPhoneId, data);
        CacheUtils.getInstance().writeBundles(preferences, "SpRtsa2Stream", rtsaRecords);
    }

    private void printRecords() {
        if (rtsaRecords != null && rtsaRecords.size() > 0) {
            for (Map.Entry<String, Bundle> entry : rtsaRecords.entrySet()) {
                //遍历 record
                String phoneId = entry.getKey();
                Bundle data = entry.getValue();
                if (data != null) {
                    Log.info("Rtsa2StreamHelper", "===> print key " + phoneId + ",  count " + data.getInt("count") + ", " + data.getString("changeTime"));
                }
            }
        }
    }

    /**
     * Classifies an RTSA error and updates the user's record. The count comes from RetryHelper's
     * retry count, not from the stored record. Above the threshold, the record is stamped with the
     * current time, the last retry code is set to the switch code, and the switch code is
     * returned. Otherwise the record is stamped with time 0 and the auto-retry code is returned.
     * Either branch clears the cached license. Any exception, or an error that is not RTSA, gives
     * -1.
     */
    public int onRtsaError(int errorCode, AcsPlayer.AcsArgs acsArgs) {
        try {
            if (!enabled) {
                TraceReporter.getInstance().trace(PlayerLauncher.getInstance().getBundle(), "未启用 Rtsa2Stream 切换功能 ");
                return ERR_CODE_NONE;
            }

            if (isRtsaError(errorCode, acsArgs)) {
                Log.info("Rtsa2StreamHelper", "onRtsaError begin ");
                Bundle bundle = PlayerLauncher.getInstance().getBundle();
                Log.info("Rtsa2StreamHelper", " onRtsaError " + bundle.toString());
                // The phone id is preferred and the user id is the fallback. Without either,
                // nothing is recorded.
                String userPhoneId = bundle.getString("userPhoneId");
                Log.info("Rtsa2StreamHelper", "userPhoneId " + userPhoneId);
                if (TextUtils.isEmpty(userPhoneId)) {
                    userPhoneId = bundle.getString("userId");
                    if (TextUtils.isEmpty(userPhoneId)) {
                        return ERR_CODE_NONE;
                    }
                }

                Bundle lastBundle = null;
                //防空指针
                if (rtsaRecords != null && rtsaRecords.size() > 0) {
                    lastBundle = rtsaRecords.get(userPhoneId);
                }

                if (lastBundle == null) {
                    Log.info("Rtsa2StreamHelper", " first crate ");
                    lastBundle = new Bundle();
                } else {
                    Log.info("Rtsa2StreamHelper", " get last count " + lastBundle.getInt("count"));
                }

                int count = RetryHelper.getInstance().getRetryCount();
                Log.info("Rtsa2StreamHelper", "onRtsaError count " + count + ", getRetryCount = " + RetryHelper.getInstance().getRetryCount());
                // With threshold 1, a retry count of 2 switches to box stream, while a count of 1
                // retries automatically.
                if (count > errorCountThreshold) {
                    Log.info("Rtsa2StreamHelper", "onRtsaError isTransfering " + RetryHelper.getInstance().isRetrying());
                    lastBundle.putString("changeTime", String.valueOf(System.currentTimeMillis()));
                    lastBundle.putInt("count", count);

                    writeRecord(userPhoneId, lastBundle);
                    LicenseCache.getInstance().clean(bundle);

                    RetryHelper.getInstance().updateLastRetryCode(ERR_CODE_RTSA2STREAM);
                    Log.info("Rtsa2StreamHelper", " onRtsaError notify ERR_CODE_RTSA2STREAM ");

                    TraceReporter.getInstance().trace(bundle,
                            String.format("RtsaError 发生次数 (%s 次), 自动切换 BoxStream ", "" + count));
                    return ERR_CODE_RTSA2STREAM;
                } else {
                    //rtsa 错误，自动重试
                    lastBundle.putInt("count", count);
                    lastBundle.putString("changeTime", String.valueOf(0));

                    writeRecord(userPhoneId, lastBundle);
                    TraceReporter.getInstance().trace(bundle, String.format("RtsaError (%s, %s) 发生次数 (%s 次)", "" + errorCode,
                            acsArgs.msg, "" + count));
                    LicenseCache.getInstance().clean(bundle);
                    Log.info("Rtsa2StreamHelper", " onRtsaError notify ERR_CODE_RTSA_AUTO_RETRY ");
                    return ERR_CODE_RTSA_AUTO_RETRY;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //-1 还是原样报
        return ERR_CODE_NONE;
    }

    /**
     * Returns the record whose key equals phoneId, or null when the map is unloaded or the id is
     * empty.
     */
    private Bundle getRecord(String phoneId) {
        if (rtsaRecords == null || TextUtils.isEmpty(phoneId)) {
            return null;
        }
        for (Map.Entry<String, Bundle> entry : rtsaRecords.entrySet()) {
            String key = entry.getKey();
            if (phoneId.equals(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Sets the player type before launch. An expired record restores RTSA and clears the license
     * cache. A fresh switch record selects ACS. Otherwise the current type is kept. The expiry
     * check runs first because it deletes stale records.
     */
    public void onLaunchCheckRtsa2Stream(Bundle bundle) {
        try {
            if (!enabled) {
                TraceReporter.getInstance().traceEvent(bundle, "onLaunchCheckRtsa2Stream", "未启用 " +
                        "Rtsa2Stream 切换功能 ");
                Log.info("Rtsa2StreamHelper", "onLaunchCheckRtsa2Stream disable return ");
                return;
            }

            String userPhoneId = bundle.getString("userPhoneId");
            if (TextUtils.isEmpty(userPhoneId)) {
                userPhoneId = bundle.getString("userId");
            }
            if (TextUtils.isEmpty(userPhoneId) || !enabled) {
                Log.info("Rtsa2StreamHelper", "onLaunchCheckRtsa2Stream not to do sth ");
                return;
            }

            if (isRecordTimedOut(userPhoneId)) {
                //超过30分钟，直接恢复成 rtsa
                LicenseCache.getInstance().clean(bundle);
                PlayerRequestFactory.setPlayerType(PlayerType.PLAYER_RTSA);
                TraceReporter.getInstance().traceEvent(bundle, "onLaunchCheckRtsa2Stream",
                        "上一次rtsa2stream切换已超过30分钟, 重新切回rtsa");
                Log.info("Rtsa2StreamHelper", "setPlayerType PLAYER_RTSA ");
            } else if (hasErrTransferRecord(userPhoneId)) {
                Log.info("Rtsa2StreamHelper", "onLaunchCheckRtsa2Stream with boxstream " + userPhoneId);
                PlayerRequestFactory.setPlayerType(PlayerType.PLAYER_ACS);
                Log.info("Rtsa2StreamHelper", "setPlayerType PLAYER_ACS ");
                TraceReporter.getInstance().traceEvent(bundle, "onLaunchCheckRtsa2Stream",
                        "上一次rtsa2stream切换未超过30分钟, 继续走boxstream");
            } else {
                Log.info("Rtsa2StreamHelper", "setPlayerType use default is " + PlayerRequestFactory.getPlayerType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes 6 and -998 count only when the message mentions "RTSA", while -989 always counts.
     */
    private boolean isRtsaError(int errorCode, AcsPlayer.AcsArgs acsArgs) {
        if (errorCode == 6 || errorCode == -998) {
            String msg = acsArgs.msg;
            Log.info("Rtsa2StreamHelper", "args.msg  " + msg);
            if (!TextUtils.isEmpty(msg) && (msg.contains("RTSA"))) {
                return true;
            }
        }

        if (errorCode == -989) {
            return true;
        }
        return false;
    }

    /**
     * Decides which code wins when a retry ends. A new switch code forces ACS. An auto-retry
     * arriving after a switch also forces ACS, sets the switch code again and returns the old
     * code, so the switch is not lost. Every other pair returns newCode unchanged.
     */
    public int doTerminateRetryPrefer(int oldCode, int newCode) {
        Log.error("Rtsa2StreamHelper", " ------ action RETRY -----" + oldCode + ", " + newCode);
        if (newCode == ERR_CODE_RTSA2STREAM) {
            //rtsa 2 stream 转boxstream 错误，切换类型
            PlayerRequestFactory.setPlayerType(PlayerType.PLAYER_ACS);
            Log.info("Rtsa2StreamHelper", " doTerminateRetryPrefer rtsa2stream 1 setPlayerType " +
                    "player_acs ");
            return newCode;
        } else if (oldCode == ERR_CODE_RTSA2STREAM && newCode == ERR_CODE_RTSA_AUTO_RETRY) {
            PlayerRequestFactory.setPlayerType(PlayerType.PLAYER_ACS);
            Log.info("Rtsa2StreamHelper", " doTerminateRetryPrefer rtsa2stream 2 setPlayerType " +
                    "player_acs ");
            RetryHelper.getInstance().updateLastRetryCode(ERR_CODE_RTSA2STREAM);
            return oldCode;
        }
        return newCode;
    }

    /**
     * Holds nothing to free; records stay in the map and in preferences.
     */
    public void release() {
    }
}
