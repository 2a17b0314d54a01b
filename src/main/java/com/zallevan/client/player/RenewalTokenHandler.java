/*
 * Renews the client token on a repeating random schedule on the main thread. start stores the
 * interval bounds in minutes and posts one delayed message. When the message arrives, the handler
 * sends the renewal request and calls start again with the stored bounds, so renewals repeat until
 * cancelRenewal drops the pending message.
 */
package com.zallevan.client.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.zallevan.client.request.PlayerRequestFactory;
import com.cylara.utils.Log;

import java.security.SecureRandom;

public class RenewalTokenHandler {
    private static int minInterval = 45;

    // Random interval in minutes between minInterval and maxInterval (inclusive)
    private static int randomInterval() {
        // With the defaults 45 and 60, nextInt(16) gives 0 to 15, so the result is 45 to 60
        // minutes.
        return minInterval + new SecureRandom().nextInt(maxInterval - minInterval + 1);
    }

    public static int getMinInterval() {
        return minInterval;
    }

    public static void cancelRenewal() {
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object) null);
        }
    }

    public static int getMaxInterval() {
        return maxInterval;
    }

    private static int maxInterval = 60;
    /**
     * The message code here equals the 0xff00 posted in start, since 0xff00 is 65280.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 65280) {
                HttpApiDispatch.renewalClientToken(PlayerRequestFactory.getRequest().getBundle());
                RenewalTokenHandler.start(RenewalTokenHandler.getMinInterval(), RenewalTokenHandler.getMaxInterval());
            }
        }
    };

    public static void start(int minInterval, int maxInterval) {
        // Zero or negative bounds are ignored, so earlier bounds stay in effect.
        if (RenewalTokenHandler.minInterval != minInterval && minInterval > 0) {
            RenewalTokenHandler.minInterval = minInterval;
        }

        if (RenewalTokenHandler.maxInterval != maxInterval && maxInterval > 0) {
            RenewalTokenHandler.maxInterval = maxInterval;
        }

        Log.info("RenewalTokenHandler", String.format("***** start  min is %s  max is %s  ******", getMinInterval(),
                getMaxInterval()));
        int nextInterval = randomInterval();
        Log.info("RenewalTokenHandler", String.format("***** start  nextInterval  %s ******", nextInterval));
        // Removing the pending message first keeps only one renewal scheduled. A 45-minute
        // interval delays by 60 * 1000 * 45 = 2700000 ms.
        handler.removeMessages(0xff00);
        handler.sendEmptyMessageDelayed(0xff00, 60 * 1000 * nextInterval);
    }
}
