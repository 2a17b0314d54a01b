/*
 * Flushes the shared log writer's buffered output when run, and does nothing if no writer is open
 * yet.
 */
package com.tencent.tcr.sdk.hide;

public final class FlushTask implements Runnable {

    public final LogFileWriter writer;

    public FlushTask(LogFileWriter writer) {
        this.writer = writer;
    }

    @Override
    public void run() {
        if (writer.writer != null) {
            writer.writer.flush();
        }
    }
}
