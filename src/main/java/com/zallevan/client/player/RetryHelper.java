/*
 * Tracks reconnect state for one streaming session in a process-wide singleton and decides when a
 * reconnect is issued. Error codes are checked against a static list that initExtraRetryCode can
 * extend, and shouldRetry compares an attempt counter with the configured maximum. markErrorCode
 * records a failure, goRetry chooses a delay (sometimes after waiting for onTerminate) and hands
 * off to retry, which counts the attempt and asks AcsPlayerService to restart the stream. The
 * retrying flag makes retry ignore further calls until reset clears it, and setInBackground either
 * pauses streaming or replays a deferred retry on resume.
 */
package com.zallevan.client.player;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.config.SdkInitConfig;
import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.request.PlayerRequestFactory;
import com.zallevan.client.trace.ElkCpcStreamTracer;
import com.cylara.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RetryHelper {

    private static final String TAG = "RetryHelper";

    /**
     * Attempts since the last reset or updateLastRetryCode; shouldRetry compares it with the
     * configured maximum.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Set by retry after it hands off to the service; while true, retry returns without counting.
     * reset clears it through setRetryState(false).
     */
    private AtomicBoolean retrying = new AtomicBoolean(false);

    /**
     * Set by onTerminate and cleared by resetOnTerminate, which markErrorCode also calls; goRetry
     * polls it.
     */
    private boolean terminated;

    private int markedErrorCode;
    private String errorMsg;

    private boolean inBackground;

    private int errCodeNeedRetryOnResume;
    /**
     * Defaults to 0, and reset sets it to -1, which is the value markErrorCode checks before it
     * adopts a new code.
     */
    private int lastRetryCode;

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built object.
     */
    private static volatile RetryHelper instance = null;

    // error codes that trigger a reconnect attempt
    private static final List<Integer> retryErrorCodes = new ArrayList<Integer>() {{
        // Static and shared by every caller. initExtraRetryCode appends to it and reset leaves it
        // alone, so added codes stay for the life of the process; duplicates do not affect
        // contains.
        add(5021103);
        add(5021104);
        add(5021014);
        add(5021107);
        add(5021108);

        add(2);

        add(- 995);
        add(- 994);
        add(60110014);

        add(1014);
        add(5021303);
        add(5021304);
        add(5021302);
        add(5021301);

        add(5021005);
        add(5021004);
        add(5021100);
        add(5021019);

        add(-987);

        add(5021335);
        add(5021337);
        add(5021338);
        add(5021339);
    }};

    private RetryHelper() {

    }

    public static RetryHelper getInstance() {
        if (instance == null) {
            synchronized (RetryHelper.class) {
                if (instance == null) {
                    instance = new RetryHelper();
                }
            }
        }
        return instance;
    }

    public void resetOnTerminate() {
        Log.info(TAG, "-- resetOnTerminate ---");
        terminated = false;
        inBackground = false;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isRetrying() {
        boolean ret = retrying.get();
        Log.info(TAG, "=======isRetrying======" + ret);
        return ret;
    }

    public void onTerminate() {
        Log.info(TAG, "-- onTerminate ---");
        terminated = true;
    }

    /**
     * Synchronized on the instance, so it cannot interleave with retry or goRetry. It also turns
     * off enableRetryGoAppApply in the launcher and in the current request bundle, and skips the
     * bundle when there is none.
     */
    public synchronized void reset() {
        Log.info(TAG, " ====reset==== ");
        lastRetryCode = -1;
        retryCount.set(0);
        setRetryState(false);

        resetOnTerminate();

        PlayerLauncher.getInstance().putBoolean("enableRetryGoAppApply", false);
        Bundle bundle = PlayerRequestFactory.getRequest().getBundle();
        if (bundle != null) {
            bundle.putBoolean("enableRetryGoAppApply", false);
        }
    }

    /**
     * Entries that are not numbers are logged and skipped one by one, so {"1001", "x", ""} adds
     * only 1001; a null or empty array adds nothing.
     */
    public void initExtraRetryCode(String[] message) {
        try {
            if (message == null || message.length == 0) {
                return;
            }

            for (String item : message) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }

                try {
                    int itemCode = Integer.parseInt(item);
                    retryErrorCodes.add(itemCode);
                } catch (Exception e) {
                    Log.error(TAG, "initExtraRetryCode parseInt error : " + item);
                }
            }
        } catch (Exception e) {
            Log.error(TAG, "initExtraRetryCode error " + e.getMessage());
        }
    }

    /**
     * Holds the instance lock for the whole wait, so reset and retry called from other threads
     * block until it finishes.
     */
    public synchronized void goRetry() {
        final long startTime = System.currentTimeMillis();
        long delayMs = 500;
        final List<Integer> preferOnTerminate = new ArrayList<>();
        preferOnTerminate.add(5021002);
        preferOnTerminate.add(5021303);
        preferOnTerminate.add(5021304);
        preferOnTerminate.add(5021302);
        preferOnTerminate.add(5021301);
        preferOnTerminate.add(5021014);
        preferOnTerminate.add(5021107);

        // Codes in this list retry at once with a 500 ms delay. Any other code, including the -1
        // left by reset, first waits for onTerminate and then retries with no delay.
        boolean prefer = preferOnTerminate.contains(lastRetryCode);
        if (!prefer) {
            // wait up to 3s for onTerminate, then retry without delay
            Log.info(TAG, " prefer for  check onTerminate ...");
            // Polls every 500 ms. If onTerminate never comes, the checks at 0, 500 and on to 2500
            // ms all pass, and the loop ends after about 3000 ms.
            while (!terminated && System.currentTimeMillis() - startTime < 3000) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            Log.info(TAG, "go retry ...");
            delayMs = 0;
        }

        // This is the same instance and the lock is reentrant, so retry runs inside this call.
        RetryHelper.getInstance().retry(lastRetryCode, delayMs);
    }

    public int getLastRetryCode() {
        return lastRetryCode;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public int getMarkedErrorCode() {
        return markedErrorCode;
    }

    public int getRetryCount() {
        return retryCount.get();
    }

    /**
     * A new code also starts a fresh attempt budget.
     */
    public void updateLastRetryCode(int code) {
        Log.info(TAG, " updateLastRetryCode " + code);
        retryCount.set(0);
        lastRetryCode = code;
    }

    public void setRetryState(boolean isRetry) {
        Log.info(TAG, " ===setRetryState=== " + isRetry);
        retrying.set(isRetry);
    }

    public void setErrCodeNeedRetryOnResume(int errCode) {
        Log.info(TAG, " setErrCodeNeedRetryOnResume " + errCode);
        errCodeNeedRetryOnResume = errCode;
    }

    public void markErrorCode(int errorCode, String msg) {
        markedErrorCode = errorCode;
        errorMsg = msg;

        resetOnTerminate();
        Log.info(TAG, " markErrorCode " + errorCode);
        // Only the first code after a reset is kept. While lastRetryCode holds another code, later
        // marks update markedErrorCode and errorMsg but not the code goRetry will use.
        if (- 1 == lastRetryCode && - 1 != errorCode) {
            Log.info(TAG, "markErrorCode errCode is " + errorCode);
            lastRetryCode = errorCode;
        } else {
            Log.info(TAG, "mLastRetryCode errCode is " + lastRetryCode + " current is " + errorCode + " no handle");
        }
    }

    public synchronized void retry(int errCode, long delayMs) {
        // 如果当前有重试在执行，直接返回
        if (isRetrying()) {
            String retryLog = String.format("retrying  last retry errCode is %s and current retry errCode is %s",lastRetryCode,errCode);
            Log.info(TAG, retryLog);
            return;
        }

        // The counter rises only when a retry is actually issued, e.g. from 2 to 3, and the trace
        // records the new value.
        int retryCount = this.retryCount.get() + 1;
        String retryLog = String.format("retrying  last retry errCode is %s and current retry errCode is %s count is %s",lastRetryCode,errCode, retryCount);
        Log.info(TAG, retryLog);

        this.retryCount.set(retryCount);
        lastRetryCode = errCode;

        AcsPlayerService.getInstance().retryStreaming(errCode, delayMs);
        setRetryState(true);
        ElkCpcStreamTracer.getInstance().markStepWithRequest(ElkCpcStreamTracer.StreamingSteps.RETRY,
                PlayerRequestFactory.getRequest().getBundle(), errCode, errorMsg, "", this.retryCount.get());
    }

    public boolean shouldRetry() {
        Log.info(TAG, "retry count is  " + this.retryCount.get() + ", maxCount is " + SdkInitConfig.getConfigItem().retryConnectionMaxCount);
        // With a maximum of 3, counts 0, 1 and 2 allow a retry and 3 stops it, so a code gets at
        // most three retries when this is checked before each one.
        return getRetryCount() < SdkInitConfig.getConfigItem().retryConnectionMaxCount;
    }

    public boolean isRetryErrorCode(int code) {
        return retryErrorCodes.contains(code);
    }

    public void setInBackground(boolean inBackground) {
        Log.info(TAG, " setInBackground " + inBackground);
        if (inBackground) {
            CloudAppClient.pauseStreaming(true);
        } else {
            // Only positive codes count as pending. A pending retry takes the place of unpausing,
            // and the code is cleared afterwards so it fires once.
            if (errCodeNeedRetryOnResume > 0) {
                // then call retry
                Log.info(TAG, " ------- do retry onResume ------ ");
                retry(errCodeNeedRetryOnResume, 0);
                errCodeNeedRetryOnResume = 0;
            } else {
                CloudAppClient.pauseStreaming(false);
            }
        }
        this.inBackground = inBackground;
    }
}
