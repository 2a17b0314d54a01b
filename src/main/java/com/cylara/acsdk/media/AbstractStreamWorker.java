/*
 * Runs a media worker's loop on its own thread. start launches the thread once. run calls
 * onThreadStart, repeats onThreadLoop until quit is set or the thread is interrupted, then calls
 * onThreadExit. release sets quit, interrupts the thread and waits up to quitTimeoutMs for it to
 * end.
 */
package com.cylara.acsdk.media;

import android.os.Bundle;

import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.Clock;
import com.cylara.utils.Log;

public abstract class AbstractStreamWorker extends MediaWorker implements Runnable {
    private Thread thread;

    /**
     * Passed to Thread.join; a value of 0 makes release wait until the thread has ended.
     */
    public int quitTimeoutMs = 0;

    /**
     * Set by release when the thread is still alive after the join timeout.
     */
    public boolean zombie = false;

    public AbstractStreamWorker(String tag, int outputMode, WorkerCreator creator) {
        super(tag, outputMode, creator);
    }

    @Override
    public void release() {
        if(thread != null){
            try{

                quit = true;
                long t0 = Clock.nowMillis();
                Log.info(tag, name+"[Thread] quit. timeout:"+quitTimeoutMs);
                thread.interrupt();
                thread.join(quitTimeoutMs);
                zombie = thread.isAlive();
                Log.info(tag, name+"[Thread] exit(" + (zombie?"zombie":"") + "). t="+(Clock.nowMillis()-t0));
            }catch(Exception e){
            }finally {
                // Cleared even when join throws, so a later start creates a fresh thread.
                thread = null;
            }

        }
    }

    @Override
    public void stop() {
        super.stop();
        if(thread != null){
            Log.info(tag, name + "[Thread] interrupt.");
            thread.interrupt();
        }
    }

    @Override
    public void run() {
        // Reports state 1 under tag-name to the native thread checker on entry, and state 2 on
        // exit.
        AcsStatistic.nativeThreadCheckerUpdate(tag+"-"+name, 1);
        onThreadStart();
        // An exception from one iteration is swallowed and the loop goes on; it ends only when
        // quit is set or the interrupted flag is still set at this check.
        while (!quit && !Thread.currentThread().isInterrupted()){
            try {
                onThreadLoop();
            }catch (Exception e){

            }
        }
        onThreadExit();
        AcsStatistic.nativeThreadCheckerUpdate(tag+"-"+name, 2);
    }

    @Override
    public boolean feed(Object data) {
        // Refuses every fed item by returning false.
        return false;
    }

    public abstract void onThreadLoop();
    public abstract void onThreadStart();
    public abstract void onThreadExit();

    @Override
    public void start(Bundle bundle){
        super.start(bundle);
        if (thread == null) {
            thread = new Thread(this, tag);
            thread.start();
        }
    }
}
