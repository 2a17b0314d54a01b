/*
 * Gives a chain filter its own HandlerThread. prepare starts the thread once, subclasses queue
 * work through sendMessage, and their handleMessage runs on that thread. release quits and joins
 * the thread and clears the fields, so a later prepare starts a fresh one.
 */
package com.cylara.acsdk.media;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.Clock;
import com.cylara.utils.Log;

public abstract class MediaWorker extends MediaTrack implements Handler.Callback {

    private HandlerThread handlerThread;

    private Handler handler;

    public int timeoutMs = 0;

    /**
     * Set by release when the thread is still alive after the join.
     */
    public boolean zombie = false;

    public MediaWorker(String tag, int type, MediaFilter trackListener) {
        super(tag, type, trackListener);
    }

    @Override
    public void prepare(Bundle config) {
        super.prepare(config);
        // A second prepare without a release in between reuses the running thread.
        if (handlerThread == null) {
            handlerThread = new HandlerThread(tag) {
                @Override
                public void onLooperPrepared() {
                    MediaWorker.this.onThreadReady();
                }

                @Override
                public void run() {
                    // The thread's start and end are reported to AcsStatistic under tag-typeTag,
                    // around the looper's whole run.
                    AcsStatistic.nativeThreadCheckerUpdate(tag + "-" + typeTag, 1);
                    Log.info(tag, typeTag + "[HandlerThread] run.");

                    super.run();
                    onThreadFinished();

                    AcsStatistic.nativeThreadCheckerUpdate(tag + "-" + typeTag, 2);
                }

            };
            handlerThread.start();
            // getLooper waits until the thread has created its looper, so the handler is usable
            // once prepare returns.
            handler = new Handler(handlerThread.getLooper(), MediaWorker.this);
        }
    }

    public final Handler getHandler() {
        return handler;
    }

    @Override
    public void stop() {
        super.stop();

        if (handlerThread != null) {
            Log.info(tag, typeTag + "[HandlerThread] interrupt.");
            // Only interrupts the thread; the looper keeps running until release quits it.
            handlerThread.interrupt();
        }
    }

    @Override
    public void release() {
        if (handlerThread != null) {
            try {
                stopped = true;
                long t = Clock.now();
                Log.info(tag, typeTag + "[HandlerThread] quit. timeout:" + timeoutMs);
                handler.removeCallbacksAndMessages(null);
                handlerThread.quit();
                handlerThread.interrupt();
                // A timeoutMs of 0 makes join wait until the thread ends.
                handlerThread.join(timeoutMs);
                zombie = handlerThread.isAlive();
                // Cleared again to drop messages posted while the thread was shutting down.
                handler.removeCallbacksAndMessages(null);
                Log.info(tag, typeTag + "[HandlerThread] exit(" + (zombie ? "zombie" : "") + "). t=" + (Clock.now() - t));
            } catch (Exception ignored) {
            } finally {
                handlerThread = null;
                handler = null;
            }
        }
    }

    public final boolean hasMessage(int what) {
        return handler != null && handler.hasMessages(what);
    }

    public final void sendMessage(int what) {
        sendMessage(Message.obtain(null, what), 0);
    }

    public final void sendMessage(Message msg) {
        sendMessage(msg, 0);
    }

    public final void sendMessageDelayed(int what, long delay) {
        sendMessage(Message.obtain(null, what), delay);
    }

    public final void sendMessage(Message msg, long delay) {
        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            // Removing pending messages with the same what first keeps at most one queued per
            // what. For example, sendMessageDelayed(5, 100) followed by sendMessage(5) leaves only
            // the immediate one. Before prepare or after release, the message is dropped.
            handler.removeMessages(msg.what);
            handler.sendMessageDelayed(msg, delay);
        }
    }

    public abstract void onThreadReady();
    public abstract void onThreadFinished();
}
