/*
 * Counts down a trial time limit for a session and keeps AcsPlayerService informed. refresh is the
 * entry point. It reads "maxTrialTime" in seconds from the bundle, then starts or extends a
 * CountDownTimer that passes the remaining milliseconds to the service every second and reports
 * expiry when it finishes. It also keeps a main-thread handler asking the service to refresh the
 * remaining time once a minute. A negative value clears the countdown, zero ends the session at
 * once, and release stops both the timer and the minute loop.
 */
package com.zallevan.client.player;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.cylara.utils.Log;

public final class AcsExpiredTimer {
    private int expiredTime = -1;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile AcsExpiredTimer instance;

    private CountDownTimer expiredTimer;
    /**
     * Milliseconds of the limit already used, carried over when a larger limit restarts the timer
     * so the countdown does not start again from the full value.
     */
    private long elapsedMillis = 0;

    private AcsExpiredTimer() {
    }

    public static AcsExpiredTimer getInstance() {
        if (instance == null) {
            synchronized (AcsExpiredTimer.class) {
                if (instance == null) {
                    instance = new AcsExpiredTimer();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the limit and the used time so the next limit counts from zero, then cancels any
     * running countdown.
     */
    private void reset() {
        expiredTime = -1;
        elapsedMillis = 0;
        AcsPlayerService.getInstance().resetExpiredState();
        if (expiredTimer != null) {
            expiredTimer.cancel();
            expiredTimer = null;
        }
    }

    private Handler handler;

    private void initHandler() {
        if (handler != null) {
            return;
        }
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5010) {
                    AcsPlayerService.getInstance().refreshRemainingTime();
                    // Checked because release may have set handler to null while this message was
                    // being handled.
                    if (handler != null) {
                        // repeat the query every minute
                        handler.sendEmptyMessageDelayed(5010, 60000);
                    }

                }
            }
        };

    }

    private void initExpiredTimer(Bundle bundle) {
        Log.info("AcsExpiredTimer", "initExpiredTimer");

        if (bundle == null) {
            return;
        }

        int value = bundle.getInt("maxTrialTime", -1);
        Log.info("AcsExpiredTimer", "expiredTime == " + value);
        if (value < 0) {
            reset();
            return;
        }

        if (value == 0) {
            release();
            AcsPlayerService.getInstance().handleRoomExpired();
            return;
        }

        // Only a larger limit replaces one already set; an equal or smaller value leaves the
        // running countdown untouched.
        if ((expiredTime > 0 && expiredTime >= value)) {
            return;
        }

        expiredTime = value;
        if (expiredTimer != null) {
            expiredTimer.cancel();
        }

        // For example, a limit of 600 s with 120000 ms already used starts the timer at 600000 -
        // 120000 = 480000 ms.
        long time = expiredTime * 1000 - elapsedMillis;
        Log.info("AcsExpiredTimer", "receive expired time is " + time + " start timer");
        expiredTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long remainingTimeMillis) {
                // Remaining time is measured from the shortened start, so used time keeps growing;
                // at 470000 ms remaining it becomes 130000 ms.
                elapsedMillis = 1000 * expiredTime - remainingTimeMillis;
                AcsPlayerService.getInstance().updateRemainingTime(remainingTimeMillis);
            }

            @Override
            public void onFinish() {
                Log.info("AcsExpiredTimer", "ExpiredTimer: onFinish  ");
                cancel();
                AcsPlayerService.getInstance().handleRoomExpired();
            }
        };
        expiredTimer.start();
    }

    public void refresh(Bundle param) {
        initHandler();
        if (handler != null) {
            // Dropping any pending query first keeps a single minute loop however often refresh is
            // called.
            handler.removeMessages(5010);
        }

        initExpiredTimer(param);

        // A limit of zero calls release, which sets handler to null, so the minute loop is not
        // restarted in that case.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(5010, 60000);
        }

    }


    public void release() {
        reset();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


}
