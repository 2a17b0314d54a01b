/*
 * Receives one file through a SenderCallback into a file in the cache directory, answering each
 * request packet with an ack. onKnock tells the sender how many bytes are already stored, so it
 * can resume from there. onData appends each payload, acks it and reports progress once per
 * interval and once at the end of the file. onEof closes the file, checks an optional MD5 taken
 * from the packet's JSON extra, then acks and reports completion. Failures send an error packet
 * back and call onError; the open file and the report timers are shared across these calls.
 */
package com.cylara.lfts;

import android.os.SystemClock;
import android.text.TextUtils;

import com.cylara.utils.CryptoUtils;
import com.cylara.utils.FileHelper;
import com.cylara.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * 设备端文件传输任务
 */

public final class FileReceiver {
    /**
     * Opened on the first data packet and set back to null by closeFile, so a later data packet
     * reopens the file and appends to it.
     */
    private RandomAccessFile file;
    private long nextReportTime;
    private long bytesSinceReport;
    private long lastReportTime;

    private final SenderCallback transport;
    private final long reportIntervalMs;
    private final File targetFile;

    public FileReceiver(SenderCallback transport, FilePacket pkg, File cacheDir, long reportInterval) {
        this.transport = transport;
        reportIntervalMs = reportInterval;

        File f = new File(pkg.filePath);
        // The fileId prefix keeps same-named files from different transfers apart, and getName()
        // keeps only the text after the last separator, e.g. fileId "a/b" with "x.txt" gives
        // "b_x.txt".
        final String name = new File(pkg.fileId + "_" + f.getName()).getName();
        targetFile = new File(cacheDir, name);
    }

    private void verifyMd5(FilePacket pkg) throws Exception {
        if (!TextUtils.isEmpty(pkg.extra)) {
            try {
                final JSONObject obj = new JSONObject(pkg.extra);
                final String md5Str = obj.optString("fileMd5");
                if (!TextUtils.isEmpty(md5Str)) {
                    final String s = CryptoUtils.digestFile(targetFile);
                    // On a mismatch the stored file is deleted, so a later knock reports offset 0
                    // and the transfer starts over.
                    if (!s.equals(md5Str)) {
                        Log.info("FileReceiver", "md5: " + md5Str + ", " + s);
                        //noinspection ResultOfMethodCallIgnored
                        targetFile.delete();
                        throw new RuntimeException("@fileMd5 is not matched");
                    }
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * receive data package
     */
    public void onData(FilePacket pkg) {
        try {
            if (file == null) {
                if (!targetFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    targetFile.getParentFile().mkdirs();
                    //noinspection ResultOfMethodCallIgnored
                    targetFile.createNewFile();
                }

                file = new RandomAccessFile(targetFile, "rw");

                // support resume broken transmission
                file.seek(targetFile.length());
            }

            final int offset = pkg.buffer.position();
            final int len = pkg.buffer.remaining();
            final byte[] bytes = pkg.buffer.array();
            file.write(bytes, offset, len);

            pkg.offset += len;
            bytesSinceReport += len;

            final ByteBuffer buffer = pkg.buildDataAck();
            ((Buffer) buffer).flip();
            transport.send(buffer);

            final long curTime = SystemClock.uptimeMillis();
            // With a 600 ms interval and the last report at 1000 ms, packets before 1600 ms are
            // not reported unless they complete the file.
            if (curTime >= nextReportTime || pkg.offset >= pkg.fileSize) {
                final long dt = computeElapsed(curTime);
                // bits per millisecond
                final float rate = dt > 0 ? (8f * bytesSinceReport) / dt : 0;
                bytesSinceReport = 0;

                // The fraction runs from 0 to 1; a fileSize of 0 makes the float division give NaN
                // or infinity instead of throwing.
                transport.onProgress(pkg.fileId, targetFile.getPath(),
                        (float) pkg.offset / pkg.fileSize, rate);
            }
        } catch (Exception e) {
            // The error packet goes out before notifyFailure closes the file and removes the task
            // through onError.
            sendError(pkg, e);
            notifyFailure(pkg, e);
        }
    }

    /**
     * receive file tail package
     */
    public void onEof(FilePacket pkg) {
        try {
            Log.info("FileReceiver", "onReqEof: " + pkg + "," + pkg.extra);

            // Closing first ensures every written byte is in the file before it is hashed.
            closeFile();

            verifyMd5(pkg);

            ByteBuffer buffer = pkg.buildEofAck();
            ((Buffer) buffer).flip();

            Log.info("FileReceiver", "rspEof: " + pkg);
            transport.send(buffer);
            transport.onComplete(pkg.fileId, targetFile.getPath(), pkg.extra);
        } catch (Exception e) {
            sendError(pkg, e);
            notifyFailure(pkg, e);
        }
    }

    /**
     * receive knock package, send a rsp pkg to client
     * the rsp pkg contain file offset which has transmitted.
     */
    public void onKnock(FilePacket pkg) {
        if (targetFile.exists()) {
            // The stored length becomes the resume point sent back in the knock ack.
            pkg.offset = targetFile.length();
        } else {
            pkg.offset = 0;
        }

        Log.info("FileReceiver", "onReqKnock: " + pkg);

        // Resets the timer so the first rate is measured from the knock, not from zero.
        computeElapsed(SystemClock.uptimeMillis());

        ByteBuffer buffer = pkg.buildKnockAck();
        ((Buffer) buffer).flip();

        Log.info("FileReceiver", "rspKnock: " + pkg);

        if (!transport.send(buffer)) {
            notifyFailure(pkg, new IOException("sendBuffer() fail"));
        }
    }

    public void closeFile() {
        if (file != null) {
            FileHelper.closeQuietly(file);
            file = null;
        }
    }

    public void sendError(FilePacket pkg, Exception e) {
        // The exception text replaces both extra and extraBytes, so the error response carries it
        // as its payload.
        pkg.extraBytes = (pkg.extra = e.toString()).getBytes();
        FilePacket response = new FilePacket(pkg);
        ByteBuffer buffer = response.buildMessage();
        ((Buffer) buffer).flip();
        transport.send(buffer);
    }

    public void notifyFailure(FilePacket pkg, Exception e) {
        closeFile();
        // Receivers pass null where senders pass a record string; LftsService only stores that
        // value for senders.
        transport.onError(pkg.fileId, targetFile.getPath(), pkg.offset, null, e);
    }

    /**
     * @return elapsed milliseconds since last update
     */
    private long computeElapsed(long nowTime) {
        // Before any call lastReportTime is 0, so dt would be the whole uptime; onKnock calls this
        // first to avoid that.
        final long dt = nowTime - lastReportTime;
        lastReportTime = nowTime;
        nextReportTime = nowTime + reportIntervalMs;
        return dt;
    }
}
