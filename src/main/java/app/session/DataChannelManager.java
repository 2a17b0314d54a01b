/*
 * Keeps one custom data channel per port on a session, sends text over them, queues text sent
 * before a port connects, and runs a heartbeat until the remote side answers. openChannel stores a
 * ChannelState in channels and creates the channel. Its observer sets connected, starts the
 * heartbeat and flushes pendingMessages on connect. On each incoming message it stops the
 * heartbeat and arms a timeout that restarts it after heartbeatTimeout ms of silence. Each
 * heartbeat and each timeout runs on its own single-thread scheduled executor held in the state,
 * so observer callbacks and executor threads touch the same state and maps. Incoming text goes to
 * the one listener.
 */
package app.session;

import android.os.Build;
import android.util.Log;

import com.tencent.tcr.sdk.api.CustomDataChannel;
import com.tencent.tcr.sdk.api.TcrSession;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 支持多个 CustomDataChannel 的管理器
 * 支持发送消息、接收消息、回调
 */
public class DataChannelManager {
    /**
     * Created lazily by getInstance; the synchronized method makes concurrent first callers share
     * one instance.
     */
    private static DataChannelManager instance;

    private DataChannelManager() {
    }

    public static synchronized DataChannelManager getInstance() {
        if (instance == null) instance = new DataChannelManager();
        return instance;
    }

    /**
     * 回调接口
     */
    public interface OnDataChannelMessageListener {
        void onMessage(int port, String msg);
    }

    /**
     * One listener is shared by all ports; a later setter call replaces the earlier one, and null
     * stops delivery.
     */
    private OnDataChannelMessageListener listener;

    /**
     * 管理所有通道
     * channel -- map<port,channel>
     */
    private final Map<Integer, ChannelState> channels = new HashMap<>();

    /**
     * Per-port state read by the observer callbacks and the executor tasks. heartbeatExecutor is
     * null whenever no heartbeat runs, and startHeartbeat relies on that as its guard.
     * messageReceived is set by an incoming message and cleared when a heartbeat starts.
     */
    private static class ChannelState {
        CustomDataChannel channel;
        boolean connected;
        String heartbeatPayload; // 保存心跳消息
        boolean messageReceived;
        ScheduledExecutorService heartbeatExecutor;
        ScheduledExecutorService timeoutExecutor;
    }

    // 默认端口
    public static int DEFAULT_PORT = 26660;


    /**
     * Reopening a port shuts down the previous state's executors before replacing its state in
     * channels.
     */
    public void openChannel(int port, String label, TcrSession tcrSession) {
        closeChannel(port);
        ChannelState state = new ChannelState();
        state.connected = false;
        state.messageReceived = false;
        state.heartbeatPayload = "heartbeat_" + port;
        // The state is stored before the channel is created, so startHeartbeat and stopHeartbeat,
        // which look state up by port, find this state once the observer fires.
        channels.put(port, state);

        // The observer captures this call's port and state; events reporting another port are only
        // logged, except that messages still reach the listener.
        state.channel = tcrSession.createCustomDataChannel(port, label, new CustomDataChannel.Observer() {
            @Override
            public void onConnected(int openedPort) {
                Log.d("sq_DataChannelManager", "CustomDataChannel onConnected: " + openedPort);
                if (openedPort == port) {
                    state.connected = true;
                    // Starting the heartbeat clears messageReceived, so it beats every
                    // heartbeatInterval ms until a message arrives.
                    startHeartbeat(port);
                    // 发送缓存的消息
                    List<String> queue = pendingMessages.get(port);
                    if (queue != null && !queue.isEmpty()) {
                        Log.d("sq_DataChannelManager", "Flushing " + queue.size() + " cached messages for port " + port);
                        for (String msg : queue) {
                            // Cached messages go out in the order they were queued.
                            state.channel.send(ByteBuffer.wrap(msg.getBytes()));
                        }
                        // Clearing after the loop means a later reconnect does not resend the same
                        // messages.
                        queue.clear();
                    }

                }
            }

            @Override
            public void onError(int errPort, int code, String msg) {
                Log.e("sq_DataChannelManager", "CustomDataChannel onError: port=" + errPort + ", code=" + code + ", msg=" + msg);
                if (errPort == port) {
                    state.connected = false;
                    // An already armed timeout keeps running and may restart the heartbeat, but
                    // sendHeartbeat then sees connected false and stops it again at its first
                    // tick.
                    stopHeartbeat(port);
                }
            }

            @Override
            public void onMessage(int recvPort, ByteBuffer buffer) {
                try {
                    ((Buffer) buffer).rewind();
                    byte[] data = new byte[buffer.remaining()];
                    buffer.get(data);
                    String msg = new String(data, StandardCharsets.UTF_8);
                    Log.d("sq_DataChannelManager", "CustomDataChannel onMessage: port=" + recvPort + "-msg-" + msg);
                    // 收到消息 → 标记收到
                    if (recvPort == port) {
                        // Any message counts as a reply: the heartbeat stops and the timeout is
                        // re-armed, so each new message pushes the restart back by another
                        // heartbeatTimeout (10000 ms).
                        state.messageReceived = true;
                        stopHeartbeat(port);
                        // 开启超时任务（10秒没收到消息 → 重新心跳）
                        scheduleHeartbeatTimeout(port);
                    }
                    // The listener gets every message, including ones whose port differs from this
                    // channel's port.
                    if (listener != null) {
                        listener.onMessage(recvPort, msg);
                    }
                } catch (Exception e) {
                    // Failures in decoding or in the listener are only logged, so they do not
                    // propagate into the channel's callback.
                    Log.d("onMessage", "err--" + e.getMessage());
                }
            }
        });
    }

    /**
     * 心跳超时检查任务（10秒没收到消息 → 恢复心跳）
     */
    private void scheduleHeartbeatTimeout(int port) {
        ChannelState state = channels.get(port);
        if (state == null) return;

        // Replacing the executor cancels the previously armed timer, so only the newest message's
        // timer can fire.
        if (state.timeoutExecutor != null && !state.timeoutExecutor.isShutdown()) {
            state.timeoutExecutor.shutdownNow();
        }

        state.timeoutExecutor = Executors.newSingleThreadScheduledExecutor();

        // Example: messages at t=0 s and t=4 s leave a single timer that fires at t=14 s and calls
        // restartHeartbeat.
        state.timeoutExecutor.schedule(() -> restartHeartbeat(port, state),
                heartbeatTimeout, TimeUnit.MILLISECONDS);
    }

    /**
     * 恢复心跳（从超时状态中重启）
     */
    private void restartHeartbeat(int port, ChannelState state) {
        Log.d("sq_DataChannelManager", "Restarting heartbeat for port " + port);
        // startHeartbeat does nothing if a heartbeat executor already exists for the port.
        startHeartbeat(port);
        // 释放 timeoutExecutor
        state.timeoutExecutor.shutdown();
        state.timeoutExecutor = null;
    }

    /**
     * 向指定端口发送消息
     */
    public void sendMessage(int port, String msg) {
        // Null or empty text is dropped and never queued.
        if (msg == null || msg.isEmpty()) return;

        ChannelState state = channels.get(port);

        // 已连接：直接发送
        if (state != null && state.channel != null && state.connected) {
            Log.d("sq_DataChannelManager", "Sending msg to port " + port + ": " + msg);
            state.channel.send(ByteBuffer.wrap(msg.getBytes()));
            return;
        }

        // 未连接：缓存消息
        Log.d("sq_DataChannelManager", "Channel not ready, cache message: " + msg);
        // Queuing happens only on API level N and above, where computeIfAbsent is available; below
        // it a message for an unconnected port is not kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Each port keeps its own list in insertion order; text for a port that was never
            // opened stays queued until that port connects.
            pendingMessages.computeIfAbsent(port, k -> new ArrayList<>()).add(msg);
        }
    }

    /**
     * 向默认端口发送消息
     */
    public void sendToDefaultPort(String msg) {
        sendMessage(DEFAULT_PORT, msg);
    }

    /**
     * 设置回调
     */
    public void setOnDataChannelMessageListener(OnDataChannelMessageListener l) {
        listener = l;
    }

    /**
     * 关闭所有通道
     */
    public void closeAllChannels() {
        // Below API level N closeChannel is skipped, yet channels is still cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            channels.keySet().forEach(this::closeChannel);
        }
        // pendingMessages is not cleared, so queued text stays until its port connects again.
        channels.clear();
    }


    /**
     * 关闭指定通道
     */
    private void closeChannel(Integer port) {
        // Only the executors are stopped here; the state stays in channels and its channel object
        // is not touched.
        stopHeartbeat(port);

        ChannelState state = channels.get(port);
        if (state != null) {
            if (state.timeoutExecutor != null) {
                state.timeoutExecutor.shutdownNow();
                state.timeoutExecutor = null;
            }
        }
    }

    // key - port    value - 待发送的缓存消息
    private final Map<Integer, List<String>> pendingMessages = new HashMap<>();

    /**
     * 心跳间隔
     */
    private long heartbeatInterval = 1000;
    private long heartbeatTimeout = 10000; // 10 秒没收到消息 → 恢复心跳

    /**
     * Does nothing when the port has no state or no running heartbeat; shutdownNow cancels the
     * pending repeat.
     */
    private void stopHeartbeat(int port) {
        ChannelState state = channels.get(port);
        if (state != null && state.heartbeatExecutor != null) {
            state.heartbeatExecutor.shutdownNow();
            state.heartbeatExecutor = null;
            Log.d("sq_DataChannelManager", "Heartbeat stopped for port " + port);
        }
    }

    /**
     * 启动心跳包发送 (动态创建 ScheduledExecutorService)
     */
    private void startHeartbeat(int port) {
        ChannelState state = channels.get(port);
        // The null check keeps at most one heartbeat executor per port; a second call while one
        // runs changes nothing, not even messageReceived.
        if (state != null && state.heartbeatExecutor == null) {
            state.messageReceived = false; // 重置收包标志

            state.heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
            // An initial delay of 0 sends the first beat at once; the fixed delay then waits
            // heartbeatInterval (1000 ms) after each send ends before the next one.
            state.heartbeatExecutor.scheduleWithFixedDelay(
                    () -> sendHeartbeat(state, port),
                    0, heartbeatInterval, TimeUnit.MILLISECONDS
            );
        }
    }

    /**
     * 发送心跳
     */
    private void sendHeartbeat(ChannelState state, int port) {
        // The task stops its own executor once a reply has arrived or the channel is down, which
        // ends the repeating loop from inside it.
        if (state.messageReceived || !state.connected) {
            stopHeartbeat(port);
            return;
        }
        if (state.channel != null) {
            Log.d("sq_DataChannelManager", "Sending heartbeat to port " + port + ": " + state.heartbeatPayload);
            state.channel.send(ByteBuffer.wrap(state.heartbeatPayload.getBytes()));
        }
    }
}
