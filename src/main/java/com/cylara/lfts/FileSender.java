/*
 * Streams one file to a receiver through a SenderCallback on a HandlerWorker's message loop,
 * pacing frames to a target bit rate and resuming at an offset the receiver picks. onLooperReady
 * sends a knock (301) and arms timeout message 1. The reply reaches onRspKnock, which starts
 * self-posted 303 messages, each sending one data frame and posting the next after schedInterval
 * ms. Acks limit how far sending runs ahead, and after the last byte an EOF (305) goes out with a
 * size-scaled timeout that onRspEof cancels. Errors set stopped and report packet.key() for a
 * later resume.
 */
package com.cylara.lfts;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cylara.utils.CryptoUtils;
import com.cylara.utils.FileHelper;
import com.cylara.utils.HandlerWorker;
import com.cylara.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.json.JSONObject;

public final class FileSender extends HandlerWorker {
    public final FilePacket packet;

    private RandomAccessFile file;
    private final SenderCallback callback;
    private long nextSampleTime;
    /**
     * Highest offset the receiver acknowledged; sendData waits while packet.offset is more than 2
     * MiB beyond it.
     */
    private long lastAckOffset;
    private long bytesSinceSample;
    private int lowBound;
    private int highBound;
    private int schedInterval;
    private final CryptoUtils.ProgressListener cancelCheck = new CryptoUtils.ProgressListener() {
        @Override
        public boolean onProgress(long doneBytes, long totalBytes) {
            return !stopped;
        }
    };
    private long lastSampleTime;
    private final long sampleIntervalMs;
    private final long knockTimeoutMs;
    private int brKbps;


    public FileSender(SenderCallback callback, String filePath, JSONObject extra,
                      long sampleIntervalMs, long knockTimeoutMs) {
        super("FileSender");
        this.callback = callback;
        packet = new FilePacket(new File(filePath), extra != null ? extra.toString() : null);
        this.sampleIntervalMs = sampleIntervalMs;
        this.knockTimeoutMs = knockTimeoutMs;
    }

    public FileSender(SenderCallback callback, String fileId, long sampleIntervalMs,
                      long knockTimeoutMs) {
        super("FileSender");
        this.callback = callback;
        // Only path and extra come from the key: the size is read again from the file, offset
        // starts at 0, and the real resume point arrives with the knock reply.
        FilePacket src = new FilePacket((ByteBuffer) null, null);
        src.parseFrom(fileId);
        packet = new FilePacket(new File(src.filePath), src.extra);
        this.sampleIntervalMs = sampleIntervalMs;
        this.knockTimeoutMs = knockTimeoutMs;
    }

    public void onRspKnock(FilePacket rspPacket) {
        try {
            Handler handler = getHandler();
            if (handler != null) {
                handler.removeMessages(1); // 敲门应答超时
            }
            // The resume offset counts as acknowledged so the 2 MiB window starts there, and
            // elapsedSince() restarts rate sampling from now.
            lastAckOffset = packet.offset = rspPacket.offset;
            elapsedSince(SystemClock.uptimeMillis());
            // If the receiver already has every byte, no file is opened and the EOF step runs at
            // once.
            if (packet.offset < packet.fileSize) {
                Log.info(tag, "onRspKnock: " + packet);
                file = new RandomAccessFile(packet.filePath, "r");
                file.seek(packet.offset);
                sendMessage(303);
            } else {
                sendMessage(305);
            }
        } catch (Exception e) {
            onError(e);
        }
    }

    public void onRspError(FilePacket packet) {
        onError(new RuntimeException(packet.extra));
    }

    public void onRspAck(FilePacket packet) {
        lastAckOffset = packet.offset;
    }

    public void onRspEof(FilePacket packet) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeMessages(2); // 结束应答超时
        }
        Log.info(tag, "onRspEof: " + packet);
        stopped = true;
        // onComplete gets this sender's own fields, not the reply's; its tag argument is the extra
        // text, with any rebuilt fileMd5.
        callback.onComplete(this.packet.fileId, this.packet.filePath, this.packet.extra);
    }

    @Override
    public void onLooperReady() {
        // Clamps the configured rate to 384..160000 kbps; e.g. 200 becomes 384 and 500000 becomes
        // 160000.
        brKbps = Math.max(384, brKbps = params.getInt("brKbps"));
        brKbps = Math.min(160000, brKbps);
        lowBound = (int) (0.8f * brKbps);
        highBound = (int) (1.2f * brKbps);
        schedInterval = intervalMs(brKbps, 49152);
        Log.info(tag, "brKbps:" + brKbps + ", chunk:49152" +
                ", schedInterval:" + schedInterval);
        // When no digest can be made no knock is sent, yet the timeout below still fires and
        // reports rspKnockTimeout.
        if (ensureFileMd5(packet)) {
            ByteBuffer buffer = packet.buildKnock();
            buffer.flip();
            Log.info(tag, "reqKnock: " + packet);
            callback.send(buffer);
        }
        sendMessageDelayed(1, knockTimeoutMs);
    }

    @Override
    public void onThreadExit() {
        FileHelper.closeQuietly(file);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // 敲门应答超时
                onError(new RuntimeException("rspKnockTimeout"));
                break;
            case 303: // 发送数据
                try {
                    sendData();
                } catch (Exception e) {
                    onError(e);
                }
                break;
            case 305: // 发送结束请求
                try {
                    sendEof();
                } catch (Exception e) {
                    onError(e);
                }
                break;
            case 2: // 结束应答超时
                onError(new RuntimeException("rspEofTimeout"));
                break;
        }
        return true;
    }

    private void sendData() throws IOException {
        // Paused and window-blocked cases only re-post themselves, leaving offset and sampling
        // untouched until sending resumes.
        if (callback.isPaused()) {
            sendMessageDelayed(303, schedInterval);
            return;
        }
        // 如果累计请求/响应ACK差距大于2M，则暂停延时发送
        if (packet.offset - lastAckOffset > 2097152L) {
            sendMessageDelayed(303, schedInterval);
            return;
        }

        ByteBuffer buffer = packet.buildData();
        // buildData leaves the position after the header, and file bytes fill the rest of the same
        // 49152-byte array, so a frame never exceeds the buffer.
        final int offset = buffer.position();
        int readBytes = file.read(packet.backing, offset, buffer.remaining());
        buffer.position(offset + readBytes).flip();
        if (!callback.send(buffer)) {
            throw new IOException("sendBuffer() fail");
        }
        packet.offset += readBytes;
        bytesSinceSample += readBytes;
        if (packet.offset >= packet.fileSize) {
            sendMessage(305);
        } else {
            sendMessageDelayed(303, schedInterval);
        }
        long now = SystemClock.uptimeMillis();
        // Samples every sampleIntervalMs and again on the final frame, so the last progress report
        // reaches 1.0.
        if (now >= nextSampleTime || packet.offset >= packet.fileSize) {
            long elapsedMs = elapsedSince(now);
            float brKbps = 0f;
            if (elapsedMs > 0) { // 字节转为比特, 除以毫秒即为kbps
                // E.g. 98304 bytes in 2000 ms is 786432 bits / 2000 = 393 kbps.
                brKbps = (bytesSinceSample << 3) / (float) elapsedMs;
            }
            bytesSinceSample = 0;
            int newInterval = adjustInterval((int) brKbps, schedInterval);
            if (newInterval != schedInterval) {
                schedInterval = newInterval;
                Log.info(tag, "br:" + this.brKbps + ", " + brKbps +
                        ", schedInterval:" + schedInterval);
            }
            callback.onProgress(packet.fileId, packet.filePath,
                    packet.offset / (float) packet.fileSize, brKbps);
        }
    }

    /**
     * Below the band the gap shrinks by 1 ms to send faster, above it grows by 1 ms, never under 1
     * ms; a 384 kbps target gives bounds 307 and 460.
     */
    private int adjustInterval(int brKbps, int schedInterval) {
        if (brKbps < lowBound) {
            --schedInterval;
        } else if (brKbps > highBound) {
            ++schedInterval;
        }
        return Math.max(1, schedInterval);
    }

    private void sendEof() throws IOException {
        ByteBuffer buffer = packet.buildEof();
        buffer.flip();
        Log.info(tag, "reqEof: " + packet + "," + packet.extra);
        if (!callback.send(buffer)) {
            throw new IOException("sendBuffer() fail");
        }
        // One second per MiB, kept within 10..3600 s: 5 MiB waits 10 s, 500 MiB waits 500 s, 8 GiB
        // waits 3600 s.
        long timeout = Math.max(10, packet.fileSize >> 20);
        timeout = Math.min(3600, timeout);
        Log.info(tag, "timeout = " + timeout + "s");
        sendMessageDelayed(2, 1000 * timeout);
    }

    private boolean ensureFileMd5(FilePacket packet) {
        if (!TextUtils.isEmpty(packet.extra)) {
            try {
                JSONObject extra = new JSONObject(packet.extra);
                // Only a fileMd5 key in extra triggers digesting; its value is replaced and
                // extraBytes rebuilt so the knock carries it.
                if (extra.has("fileMd5")) {
                    String fileMd5 = CryptoUtils.digestFile(new File(packet.filePath), cancelCheck);
                    // A stop during digesting or an empty digest suppresses the knock; an
                    // unparsable extra is only logged and the knock proceeds.
                    if (!stopped && !TextUtils.isEmpty(fileMd5)) {
                        extra.put("fileMd5", fileMd5);
                        packet.extra = extra.toString();
                        packet.extraBytes = packet.extra.getBytes();
                        Log.info(tag, "rebuildFileMd5: " + packet + "," + packet.extra);
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {
                Log.error(tag, e.toString());
                e.printStackTrace();
            }
        }
        return true;
    }

    private long elapsedSince(long now) {
        long elapsed = now - lastSampleTime;
        lastSampleTime = now;
        nextSampleTime = now + sampleIntervalMs;
        return elapsed;
    }

    public void onError(Exception e) {
        stopped = true;
        // With key() the caller can build a new FileSender through the second constructor to
        // resume this transfer.
        callback.onError(packet.fileId, packet.filePath, packet.offset, packet.key(), e);
    }

    // 给定码率，及单个包的数据量，计算发送间隔ms
    private static int intervalMs(int brKbps, int chunkBytes) {
        // Frames per second is (kbps*1000/8)/chunkBytes and the interval is its inverse: 384 kbps
        // gives 48000 B/s, 0.977 frames/s, 1024 ms.
        return (int) (1000f / (((brKbps * 1000) >> 3) / (float) chunkBytes));
    }
}
