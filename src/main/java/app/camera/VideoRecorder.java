/*
 * Runs the encoding loop on its own thread, between camera frames and a VideoEncoder. addFrame,
 * called from the preview callback, appends NV21 frames to a shared Vector. run() takes them
 * oldest first, trims a backlog, and passes each frame through rotateFrame and encodeFrame. While
 * recording is false, run() waits on lock; the encoder sets the flag and notifies lock when its
 * codec starts. shutdown() ends the loop and drops the queue and the codec.
 */
package app.camera;

import java.util.Vector;

import avcapture.AvCaptureManager;
import avcapture.CaptureState;
import avcapture.StreamListener;

/**
 * -------------------------------
 * Describe :
 * 视频录制类
 */
public class VideoRecorder extends Thread {

    /*
     * 视频编码类
     */
    private VideoEncoder encoder;

    /*
     * 锁对象
     */
    private final Object[] lock = new Object[0];

    /*
     * 摄像头帧数据缓存队列
     */
    private Vector<byte[]> frameQueue = new Vector<>();

    /*
     * 录制是否运行
     */
    private volatile boolean recording = false;

    /*
     * 停止录制标记
     */
    private volatile boolean stopped = false;

    VideoRecorder(int width, int height, int fps, StreamListener listener) {
        super.setName("VideoRecorderThread#" + hashCode());
        // The encoder is configured before start(). When its codec starts it sets recording to
        // true, so run() can begin encoding without waiting.
        encoder = new VideoEncoder(this, width, height, fps);
        encoder.setOutputListener(listener);
        encoder.configure();
    }

    /**
     * Add a frame to the frameQueue
     */
    void addFrame(byte[] frameByte) {
        // The local copy covers shutdown setting frameQueue to null between the check and the add.
        // Frames are still accepted while recording is false.
        Vector<byte[]> queue = frameQueue;
        if (queue == null || stopped) {
            return;
        }
        AvCaptureManager.logDebug("VideoEncoder addFrame frameBytes.size():" +
                queue.size());
        queue.add(frameByte);
    }

    /**
     * Clear the frameBytes
     */
    void clearFrames() {
        if (frameQueue != null) {
            frameQueue.clear();
        }
    }

    /**
     * 是否正在录制
     *
     * @return 状态
     */
    synchronized boolean isRecording() {
        return recording;
    }

    /**
     * 停止录制线程
     */
    void shutdown() {
        // 重置标志位
        stopped = true;
        // Once stopped is set, addFrame rejects new frames and run() leaves its loop at the next
        // check. The queue is dropped before the codec is stopped.
        frameQueue.clear();
        frameQueue = null;
        encoder.stopCodec();
        // 防止锁等待住线程后无法中断
        synchronized (lock) {
            // stopCodec has just set recording false; this notify lets a waiting run() wake, see
            // stopped and end.
            lock.notifyAll();
        }
        encoder = null;
    }

    /**
     * 设置是否正在录制
     *
     * @param recording 状态
     */
    synchronized void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * 唤醒编码线程
     */
    void wakeEncoder() {
        // 继续编码
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        super.run();
        byte[] rotated = null;
        // 轮询获取数据编码
        while (!stopped) {
            // 更新全局采集状态
            if (CaptureState.getState() == 2) {
                CaptureState.setState(3);
            }
            if (!recording) {
                // 进入等待状态
                synchronized (lock) {
                    try {
                        // Both flags are rechecked under the lock, so a start or shutdown that
                        // already happened does not leave the thread waiting with no notify to
                        // come.
                        if (!recording && !stopped) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
            } else {
                // 编码数据
                Vector<byte[]> queue = frameQueue;
                if (queue == null || queue.isEmpty()) {
                    try {
                        // Idle poll every 10 ms while recording with no frame queued.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        AvCaptureManager.log("VideoEncoder VideoRecorder sleep exception" +
                                e.getMessage());
                    }
                } else {
                    byte[] rawByte;
                    // Locks the Vector itself, the same monitor that addFrame's add takes, so
                    // trimming and taking the head cannot interleave with a new frame.
                    synchronized (queue) {
                        int temp = queue.size();
                        // 积压超过40帧时丢弃旧帧，只保留15帧
                        if (temp > 40) {
                            while (temp > 15) {
                                queue.remove(0);
                                temp = queue.size();
                            }
                        }
                        rawByte = queue.isEmpty() ? null : queue.remove(0);
                    }
                    if (rawByte == null || rawByte.length <= 0) {
                        continue;
                    }
                    // Allocated once from the first frame's length and reused, so every later
                    // frame is written into an array of that size.
                    if (rotated == null) {
                        rotated = new byte[rawByte.length];
                    }
                    if (encoder != null) {
                        try {
                            // An exception from rotation or encoding is logged and the loop moves
                            // on to the next frame.
                            encoder.rotateFrame(rawByte, rotated);
                            encoder.encodeFrame(rotated);
                        } catch (Exception e) {
                            AvCaptureManager.log("VideoEncoder VideoRecorder exception" + e.getMessage());
                        }
                    }
                }
            }
        }
    }
}
