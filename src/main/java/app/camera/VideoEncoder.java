/*
 * Encodes NV21 camera frames to H.264 ("video/avc") with Android MediaCodec and hands each encoded
 * chunk to a StreamListener. configure() picks the first AVC encoder, chooses its colour format,
 * builds the MediaFormat and starts the codec, which sets the owning VideoRecorder to recording
 * and wakes its thread. That thread calls rotateFrame then encodeFrame for each queued frame: the
 * frame is converted to the codec's layout and queued as input, and ready output buffers are
 * drained to the listener. updateSize restarts the session through stopCodec and configure when
 * the rotated size changes.
 */
package app.camera;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import avcapture.AvCaptureManager;
import avcapture.StreamListener;

/**
 * -------------------------------
 * Describe :
 * 视频编码类
 */
public class VideoEncoder {

    /*
     * 视频编码对象
     */
    private MediaCodec codec;

    /*
     * 视频编码辅助类
     */
    private MediaCodec.BufferInfo bufferInfo;

    /*
     * 视频编码设置
     */
    private MediaFormat format;

    /*
     * 编码器信息
     */
    private MediaCodecInfo codecInfo;

    /*
     * 颜色类型:YUV420格式
     */
    private int colorFormat;

    /*
     * 待编码的帧数据缓存
     */
    private byte[] frameBuffer;

    /*
     * 编码数据回调接口
     */
    private StreamListener outputListener;

    /*
     * 停止编码的标记
     */
    private volatile boolean stopped;

    /*
     * 编码线程是否正在编码中
     */
    private boolean encoding = false;

    /*
     * 图片旋转角度 0：不旋转 其它则旋转
     */
    private int rotation = 0;

    /*
     * 录制的宽分辨率
     */
    private int width;

    /*
     * 录制的高分辨率
     */
    private int height;

    /*
     * 视频码率
     */
    private int bitrate;

    /*
     * 录制线程
     */
    private VideoRecorder recorder;

    VideoEncoder(VideoRecorder recorder, int width, int height, int fps) {
        this.recorder = recorder;
        this.width = width;
        this.height = height;
        // Bitrate scales with pixels and fps. For 1280x720 at 20 fps: 1280*720*3*8*20 =
        // 442,368,000, /2 = 221,184,000, /256 = 864,000 bits per second. Larger sizes or frame
        // rates can push the product past int range before the divisions.
        bitrate = width * height * 3 * 8 * fps / 2 / 256;
    }

    /**
     * 宽高发生变化时重置编码器的分辨率
     */
    private boolean updateSize(int width, int height) {
        // 校验宽高是否有变化
        if (codec != null && (this.width != width || this.height != height)) {
            // 等待当前帧编码结束
            while (encoding) {
                // Polls in 30 ms steps until encodeFrame clears the encoding flag, so the codec is
                // not stopped while a frame is in flight.
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    AvCaptureManager.handleError(e, "VideoEncoder encodeReset exception");
                }
            }

            // Must precede configure(), which sizes frameBuffer and the MediaFormat from these
            // fields.
            this.width = width;
            this.height = height;
            stopCodec();
            configure();
            return true;
        }
        return false;
    }

    /**
     * 开启编码
     */
    private void startCodec() {
        if (recorder == null) {
            return;
        }
        // Skipped while the recorder already reports recording, so a repeated configure does not
        // create a second codec. After stopCodec the flag is false, so a restart proceeds.
        if (!recorder.isRecording()) {
            try {
                // 开启标志位
                stopped = false;
                // 创建编码对象
                codec = MediaCodec.createByCodecName(codecInfo.getName());
                // No surface or crypto: input arrives through ByteBuffers and output is read from
                // ByteBuffers.
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                // 开启编码线程
                codec.start();
                // 通知过程结束
                recorder.setRecording(true);
                // Wakes VideoRecorder.run if it is waiting on its lock for recording to become
                // true.
                recorder.wakeEncoder();
            } catch (Exception e) {
                // On failure recording stays false, so the recorder thread keeps waiting.
                recorder.setRecording(false);
                AvCaptureManager.handleError(e, "VideoEncoder startMediaCodec exception");
            }
        }
    }

    /**
     * 编码数据
     *
     * @param mediaFrame byte[] YUV数据
     */
    void encodeFrame(byte[] mediaFrame) {
        // 编码已停止
        if (stopped) {
            AvCaptureManager.log("mIsStopped:" + stopped);
            return;
        }
        // Tells updateSize a frame is in flight; cleared after the drain loop.
        encoding = true;
        // 按编码器的颜色格式转换数据
        switch (colorFormat) {
            // NV21 stores a full Y plane followed by interleaved V,U bytes. I420 splits chroma
            // into separate U and V planes, and NV12 keeps it interleaved as U,V, so both cases
            // reorder only the chroma bytes. For a 4x2 frame, Y is 8 bytes and chroma is 4 bytes,
            // or 2 pairs.
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                YuvUtils.nv21ToI420(mediaFrame, frameBuffer, width, height);
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                YuvUtils.swapUvPairs(mediaFrame, frameBuffer, width, height);
                break;
            default:
                // For any other format the camera frame is used as is, and frameBuffer then refers
                // to the caller's array.
                frameBuffer = mediaFrame;
                break;
        }
        // 获取输入缓存队列
        ByteBuffer[] inputBuffers = codec == null ? null : codec.getInputBuffers();
        // 获取输出缓存队列
        ByteBuffer[] outputBuffers = codec == null ? null : codec.getOutputBuffers();

        int index;
        if (codec == null) {
            return;
        }
        // 获取输入缓存
        index = codec.dequeueInputBuffer(10000);
        if (index >= 0) {
            ByteBuffer buffer = inputBuffers[index];
            buffer.clear();
            buffer.put(frameBuffer);
            if (codec == null) {
                return;
            }
            // The presentation time is the monotonic clock converted to microseconds, the unit
            // MediaCodec uses.
            codec.queueInputBuffer(index, 0, frameBuffer.length, System.nanoTime() / 1000, 0);
        }
        // 尝试获取输出缓存
        if (codec == null) {
            return;
        }
        // Drains output: each pass handles one dequeue result, then dequeues again with the same
        // 10 ms timeout.
        int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
        int maxTimes = 0;
        do {
            switch (outputBufferIndex) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    // 更新输出缓存
                    if (codec != null) {
                        // With this older buffer API a new array is returned here, and later
                        // output indices refer to it.
                        outputBuffers = codec.getOutputBuffers();
                    }
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    // 忽略此项
                    break;
                default:
                    if (outputBufferIndex >= 0) {
                        ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                        // 检查编码器输出缓冲区，是否为null
                        if (outputBuffer == null) {
                            throw new RuntimeException("encoderOutputBuffer " +
                                    outputBufferIndex + " was null");
                        }
                        // 跳过空数据
                        if (bufferInfo.size != 0) {
                            outputBuffer.position(bufferInfo.offset);
                            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                            // 回调编码数据
                            if (outputListener != null && !stopped) {
                                // Passes 1 as the first argument. The listener gets the codec's
                                // own buffer, which the codec may reuse once releaseOutputBuffer
                                // is called below.
                                outputListener.onData(
                                        1
                                        , outputBuffer
                                        , bufferInfo.offset
                                        , bufferInfo.size
                                );
                            }
                        }
                        if (codec != null) {
                            // Each dequeued output buffer goes back to the codec here; without it
                            // the codec would run out of output buffers.
                            codec.releaseOutputBuffer(outputBufferIndex, false);
                        }
                    }
                    break;
            }
            if (codec != null) {
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
            }
            // Given the condition below, the loop ends at the first negative index (timeout,
            // format change or buffers change) or once the recorder stops recording.
            maxTimes++;
        } while ((outputBufferIndex >= 0 || maxTimes < 3) && outputBufferIndex >= 0
                && recorder.isRecording());
        encoding = false;
    }

    /**
     * 初始化编码器
     */
    void configure() {
        // Sized for one NV21 frame, width*height*3/2: 1280x720 gives 1,382,400 bytes.
        frameBuffer = new byte[width * height * 3 / 2];
        bufferInfo = new MediaCodec.BufferInfo();

        // 初始化编码器信息
        codecInfo = YuvUtils.findEncoder("video/avc");
        // With no encoder the codec is never created and recording stays false; encodeFrame then
        // returns when it finds the codec null.
        if (codecInfo == null) {
            // 找不到支持的编码器
            return;
        }
        // 获取编码支持的数据类型
        // 准备只支持nv12和i420
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
        // 颜色类型默认NV12
        int matchedColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        if (capabilities != null && capabilities.colorFormats != null) {
            // Semi-planar is taken as soon as it is found. Planar is only remembered and the scan
            // goes on, so a later semi-planar entry still wins: [Planar, SemiPlanar] yields
            // SemiPlanar, and a list with neither keeps the SemiPlanar default.
            search:
            for (int i = 0; i < capabilities.colorFormats.length; i++) {
                switch (capabilities.colorFormats[i]) {
                    // 设备支持直接退出
                    case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                        matchedColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                        break search;
                    case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                        matchedColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                        break;
                    default:
                        break;
                }
            }
        }
        colorFormat = matchedColorFormat;

        // 初始化编码器设置
        format = MediaFormat.createVideoFormat("video/avc", width, height);
        // 码率
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        // 帧率
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 20);
        // 颜色格式
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, matchedColorFormat);
        // I帧间隔
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 120);
        // The format uses a fixed frame-rate key of 20 and an I-frame interval of 120 seconds
        // whatever fps was given; fps only shapes the bitrate. startCodec then creates and starts
        // the codec from this format.
        startCodec();
    }

    /**
     * 编码数据回调监听
     *
     * @param outputListener StreamListener
     */
    public void setOutputListener(StreamListener outputListener) {
        this.outputListener = outputListener;
    }

    /**
     * 停止编码
     */
    void stopCodec() {
        // 重置标志位
        stopped = true;
        // 设置状态为非录制
        if (recorder != null) {
            // Clearing recording makes VideoRecorder.run wait instead of feeding frames, and
            // dropping queued frames keeps stale ones from reaching a restarted codec.
            recorder.setRecording(false);
            recorder.clearFrames();
        }
        if (codec != null) {
            codec.stop();
            codec.release();
        }
        // Fields are reset so a later configure() starts fresh. stopped stays true until
        // startCodec clears it, and until then encodeFrame returns at once.
        frameBuffer = null;
        codecInfo = null;
        codec = null;
        bufferInfo = null;
        format = null;
        colorFormat = 0;
        outputListener = null;
    }

    /**
     * 旋转数据
     *
     * @param src      byte[] 数据源
     * @param dst      byte[] 目标数据
     */
    boolean rotateFrame(byte[] src, byte[] dst) {
        // With rotation at 0, rotateYuv copies src into dst and returns the same size, so
        // updateSize does nothing and the method returns true. For 90 or 270, a 1280x720 frame
        // would return as 720x1280 and restart the codec.
        if (recorder != null && src != null && src.length != 0 && dst != null) {
            int[] size = YuvUtils.rotateYuv(width, height, rotation, src, dst);
            return !updateSize(size[0], size[1]);
        }
        return false;
    }
}
