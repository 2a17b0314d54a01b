/*
 * Captures a series of ByteBuffers into one file until a frame count or a time limit is reached,
 * then closes itself. open sets the stop rule, write appends each buffer and checks that rule, and
 * close logs the outcome and releases the stream.
 */
package com.cylara.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class DumpFileWriter {

    private long startTime;
    private long deadline;
    private int count;
    private int maxCount;
    private File file;
    private OutputStream stream;

    // Writes the remaining bytes without moving the buffer's position or limit.
    private static void writeBuffer(OutputStream stream, ByteBuffer buffer) throws IOException {
        int position = buffer.position();
        int limit = buffer.limit();
        // get advances the position by the bytes copied, so the old values are restored
        // afterwards. The cast to Buffer makes those calls bind to Buffer's own methods.
        byte[] b = new byte[buffer.remaining()];
        ((Buffer) buffer.get(b)).position(position).limit(limit);
        stream.write(b);
    }

    public void open(String path, int frames, long duration) {
        try {
            // Counters are reset first, and an empty path leaves the writer closed, so later
            // writes do nothing.
            startTime = deadline = count = maxCount = 0;
            if (TextUtils.isEmpty(path)) {
                return;
            }
            file = new File(path);
            file.delete();
            stream = new FileOutputStream(file);
            startTime = SystemClock.uptimeMillis();
            // A positive frame count takes precedence over duration. Otherwise a negative duration
            // means no time limit, and with start 1000 and duration 5000 the deadline is 6000.
            if (frames > 0) {
                maxCount = frames;
            } else if (duration < 0) {
                deadline = Long.MAX_VALUE;
            } else {
                deadline = startTime + duration;
            }
            Log.info("DumpFile", "dumpFile_begin: " + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            close();
        }
    }

    public void write(ByteBuffer buffer) {
        try {
            if (stream != null) {
                writeBuffer(stream, buffer);
                count++;
                if (maxCount > 0) {
                    if (count >= maxCount) {
                        close();
                    }
                } else if (SystemClock.uptimeMillis() > deadline) {
                    close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            close();
        }
    }

    public void close() {
        if (file != null) {
            Log.info("DumpFile", "dumpFile_end: " + file.getAbsoluteFile() + " " + file.length()
                    + ", count=" + (count + "" + (SystemClock.uptimeMillis() - startTime)));
            // Clearing file makes a second close skip the log line, and close may be called before
            // any open.
            file = null;
        }
        FileHelper.closeQuietly(stream);
        stream = null;
    }

    public boolean isOpen() {
        return stream != null;
    }
}
