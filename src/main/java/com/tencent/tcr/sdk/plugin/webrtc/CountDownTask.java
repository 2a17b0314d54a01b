/*
 * Runnable that counts the held latch down by one each time it runs, releasing its waiters once
 * the count reaches zero.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import java.util.concurrent.CountDownLatch;

public final class CountDownTask implements Runnable {
    public final CountDownLatch latch;

    public CountDownTask(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void run() {
        latch.countDown();
    }
}
