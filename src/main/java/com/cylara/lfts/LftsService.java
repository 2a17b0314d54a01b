package com.cylara.lfts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.cylara.utils.Log;
import com.cylara.utils.ShellExecutor;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 设备端文件传输服务，负责管理文件传输任务，
 * 接收网络消息的转发处理，发送文件，重连后继续传输等功能。
 */

public abstract class LftsService implements SenderCallback {
    /**
     * Holds both FileSender and FileReceiver objects keyed by packet id, so every lookup checks or
     * casts the type.
     */
    private final Map<String, Object> tasks = new ConcurrentHashMap<>();

    //缓存文件的目录
    private final File cacheDir;

    private final long reportIntervalMs;
    private final long timeoutMs;

    private final SharedPreferences prefs;

    public LftsService(Context context, File cacheDir, long reportIntervalMs, long timeoutMs) {
        this.cacheDir = cacheDir;

        // Floors keep reporting no more often than every 600 ms and timeouts no shorter than 3 s.
        this.reportIntervalMs = Math.max(600, reportIntervalMs);
        this.timeoutMs = Math.max(3000, timeoutMs);

        prefs = context.getSharedPreferences("lfts", Context.MODE_PRIVATE);
    }

    private void closeTask(FileSender task) {
        task.quit();
    }

    //清除缓存数据
    public void clearCache() {
        if (cacheDir != null && cacheDir.exists()) {
            ShellExecutor shellExecutor = ShellExecutor.getInstance();
            // The directory path is single-quoted in the shell command, so the shell keeps it as
            // one argument.
            shellExecutor.exec("rm -rf '" + cacheDir.getPath().replace("'", "'\\''") + "'");
        }
    }

    //取消并移除所有任务
    public void releaseAll() {
        // Iterating a ConcurrentHashMap key set while cancel() removes entries is allowed; the
        // iterator does not throw.
        for (String key : tasks.keySet()) {
            cancel(key);
        }

        tasks.clear();
    }

    /**
     * 处理文件传输停止（如网络断开）的事件
     *
     * @param id          FileSender的ID
     * @param path        被上传的文件路径
     * @param offset      记录上传数据的位置，以便于重连后继续传输的依据
     * @param mineType    保存到任务记录中的字符串
     * @param e           异常类对象
     */
    @Override
    public void onError(String id, String path, long offset, String mineType, Exception e) {
        final Object o = tasks.get(id);
        if (o instanceof FileSender) {
            closeTask((FileSender) o);
            // Only a transfer that made progress is saved for resumption; the saved string is the
            // mineType argument as given.
            if (offset > 0) {
                prefs.edit().putString(id, mineType).commit();
            }
        } else if (o instanceof FileReceiver) {
            closeReceiver((FileReceiver) o);
        }
        tasks.remove(id);
    }

    /**
     * handles a received message
     *
     * @param buffer the message payload data
     */
    public void onMessage(ByteBuffer buffer) {
        FilePacket pkg = new FilePacket(buffer, null);

        //解析缓存的buffer到frame对象
        pkg.readPacket();
        // Codes 302, 304, 306 and 307 are acknowledgements for local uploads; 301, 303 and 305 are
        // requests from a remote sender handled by FileReceiver. A packet whose id maps to the
        // other task type causes a ClassCastException here.
        if (pkg.cmd == 302) {
            final Object o = tasks.get(pkg.fileId);
            if (o != null) {
                ((FileSender) o).onRspKnock(pkg);
            }
        } else if (pkg.cmd == 306) {
            final Object o = tasks.get(pkg.fileId);
            if (o != null) {
                ((FileSender) o).onRspEof(pkg);
            }
        } else if (pkg.cmd == 304) {
            final Object o = tasks.get(pkg.fileId);
            if (o != null) {
                ((FileSender) o).onRspAck(pkg);
            }
        } else if (pkg.cmd == 307) {
            final Object o = tasks.get(pkg.fileId);
            if (o != null) {
                ((FileSender) o).onRspError(pkg);
            }
        } else if (pkg.cmd == 301) {
            // Every knock creates a fresh receiver, replacing any existing task with the same id;
            // resume relies on the file length on disk rather than receiver state.
            ensureDir(cacheDir);
            FileReceiver task = new FileReceiver(this, pkg, cacheDir,
                    reportIntervalMs);
            tasks.put(pkg.fileId, task);
            task.onKnock(pkg);
        } else if (pkg.cmd == 305) {
            final Object o = tasks.get(pkg.fileId);
            if (o != null) {
                ((FileReceiver) o).onEof(pkg);
            }
        } else if (pkg.cmd == 303) {
            final Object o = tasks.get(pkg.fileId);
            if (o != null) {
                ((FileReceiver) o).onData(pkg);
            }
        }
    }

    /**
     * 报告上传文件的进度
     *
     * @param id           FileSender的ID
     * @param path         被上传的文件路径
     * @param finishedRate 上传完成的百分比
     * @param speed        上传速率
     */
    @Override
    public void onProgress(String id, String path, float finishedRate, float speed) {
        Log.info("Lfts", "%s,%s,%.2f,%.2f", id, path, finishedRate, speed);
    }

    /**
     * File is processed completely
     *
     * @param id       FileSender的ID
     * @param path     被上传的文件路径
     * @param mineType response的meta json字符串结果
     */
    @Override
    public void onComplete(String id, String path, String mineType) {
        final Object task = tasks.get(id);
        if (task instanceof FileSender) {
            closeTask((FileSender) task);
            // A finished upload drops its saved record so the same file starts anew next time.
            prefs.edit().remove(id).commit();
        } else if (task instanceof FileReceiver) {
            closeReceiver((FileReceiver) task);
        }
        tasks.remove(id);
    }

    /**
     * 根据指定的文件启动上传任务
     *
     * @param path     文件的路径
     * @param meta     文件相关的用户自定义的JSON对象
     * @param bitrate  文件上传的码率
     * @return uploadTask对应的ID
     */
    public String upload(String path, JSONObject meta, int bitrate) {
        // The id is derived from path and file length, so a changed length produces a new id and
        // ignores any saved resume record.
        final String id = FilePacket.makeId(path, new File(path).length());
        if (tasks.containsKey(id)) {
            Log.info("Lfts", "文件已经在上传队列: " + path);
            return null;
        }

        FileSender task;

        // A saved JSON record means an interrupted upload of the same id, which is restored
        // instead of starting over.
        final String json = prefs.getString(id, "");
        if (TextUtils.isEmpty(json)) {
            task = new FileSender(this, path, meta, reportIntervalMs, timeoutMs);
            // Saving the record right away lets a crash before any stop event still be resumed.
            prefs.edit().putString(task.packet.fileId, task.packet.key()).commit();
        } else {
            task = new FileSender(this, json, reportIntervalMs, timeoutMs);
        }

        tasks.put(id, task);

        Bundle bundle = new Bundle();
        bundle.putInt("brKbps", bitrate);
        task.start(bundle);

        return id;
    }

    private void closeReceiver(FileReceiver task) {
        task.closeFile();
    }

    /**
     * ensure directory is exists
     */
    private static void ensureDir(File dir) {
        // Permissions are opened to all users only when the directory is newly created here.
        if (dir != null && !dir.exists()) {
            boolean r = dir.mkdirs();
            Log.info("Lfts", "mkdir(" + dir.getPath() + ") = " + r);
            //noinspection ResultOfMethodCallIgnored
            dir.setReadable(true, false);
            //noinspection ResultOfMethodCallIgnored
            dir.setWritable(true, false);
            //noinspection ResultOfMethodCallIgnored
            dir.setExecutable(true, false);
        }
    }

    /**
     * 取消任务
     *
     * @param id 对应任务的id
     */
    public void cancel(String id) {
        Object o = tasks.get(id);
        if (o instanceof FileSender) {
            FileSender task = (FileSender) o;
            closeTask(task);
            // State is kept only when some bytes were sent, so an upload cancelled at offset 0
            // restarts next time.
            if (task.packet.offset > 0) {
                prefs.edit().putString(task.packet.fileId, task.packet.key()).commit();
            }
        } else if (o instanceof FileReceiver) {
            closeReceiver((FileReceiver) o);
        }
        tasks.remove(id);
    }

    public static boolean isAck(int code) {
        return code == 302
                || code == 304
                || code == 306
                || code == 307;
    }

    /** A text message to the other side, sent as one binary packet. */
    public boolean sendMessage(String message) {
        return send(ByteBuffer.wrap(message.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    /**
     * Sends {"action", "params", "id", "timeout"} as a message; the id it returns matches the
     * answer the other side sends later, or null when the message could not be sent.
     */
    public String request(String action, JSONObject params, int timeoutSecond) {
        String id = java.util.UUID.randomUUID().toString();
        try {
            JSONObject message = new JSONObject().put("action", action).put("params", params)
                    .put("id", id).put("timeout", timeoutSecond);
            return sendMessage(message.toString()) ? id : null;
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
