/*
 * Fetches the device's public IP address with a bounded wait and a few retries. queryLocation
 * calls queryAddress up to three times, and each call runs Utils.getPublicIpAddress on its own
 * single-thread executor, waiting at most 1000 ms. A timeout, interruption or failure yields an
 * empty string, which the retry loop treats as a miss.
 */
package com.zallevan.client.utils;

import android.text.TextUtils;

import com.cylara.utils.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class LocationUtils {
    private static String queryAddress() {
        // A fresh executor per attempt lets a stuck lookup be abandoned; shutdownNow in the
        // finally block releases its thread on every path.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> future = executor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return Utils.getPublicIpAddress();
            }
        });
        try {
            return future.get(1000, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            Log.warn("LocationUtils", "queryAddressInfo timeout, timeoutMs=" + 1000);
            // Interrupts the worker so an abandoned lookup does not keep running.
            future.cancel(true);
        } catch (InterruptedException e) {
            Log.warn("LocationUtils", "queryAddressInfo interrupted, timeoutMs=" + 1000);
            future.cancel(true);
            // Restores the interrupt flag that get() cleared, so callers can still see it.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.error("LocationUtils", "queryAddressInfo failed: " + android.util.Log.getStackTraceString(e));
        } finally {
            executor.shutdownNow();
        }

        // Reached only after an exception; the empty string means the lookup failed.
        return "";
    }

    public static String queryLocation() {
        String ipAddr = "";
        int retryCount = 0;
        // Up to three attempts, so the total wait is bounded at about 3 × 1000 ms = 3000 ms.
        while (retryCount < 3) {
            ipAddr = queryAddress();
            if (!TextUtils.isEmpty(ipAddr)) {
                break;
            }
            retryCount++;
            Log.warn("LocationUtils", "queryAddressInfo retry " + retryCount + "/" + 3);
        }
        Log.info("LocationUtils", " queryLocation " + ipAddr);
        // Still empty when all three attempts failed.
        return ipAddr;
    }
}
