/*
 * Records PCM with AudioRecord and encodes it to AAC-LC with MediaCodec on its own thread, handing
 * each encoded frame to a StreamListener. run waits on lock until startEncode has built both
 * encoder and recorder, or until requestStop. While ready, each pass reads up to 4096 bytes and
 * encodes them; while paused it polls every 300 ms. requestStop ends the loop, and release frees
 * recorder and encoder separately. Recorder, channel setting and echo canceler are static and
 * shared by all instances.
 */
package com.baidu.armvm.av.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.audiofx.AcousticEchoCanceler;

import avcapture.AvCaptureManager;
import avcapture.StreamListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioEncodeThread extends Thread{

    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private MediaCodec encoder;
    private MediaCodec.BufferInfo bufferInfo;
    private StreamListener callback;
    private AudioParamsBean audioParams;
    private String mimeType = "audio/mp4a-latm";
    /**
     * Written by other threads and read each pass by run; changes are published under lock so a
     * waiting run is woken.
     */
    private volatile boolean encoderReady = false;//创建编码和录音结束
    private volatile boolean stopRequested = false;
    private final Object lock = new Object();
    /**
     * Set by setPaused from another thread and checked at the top of each pass.
     */
    private boolean paused = false;

    /**
     * Static, so the last instance built with non-null params decides for all: channelCount 1
     * gives mono, anything else stereo.
     */
    private static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;

    /**
     * Shared by all instances; release nulls it.
     */
    public static AudioRecord audioRecord;

    /**
     * While null, enableEchoCanceler returns false.
     */
    private static AcousticEchoCanceler echoCanceler;

    /**
     * With null params channelConfig is kept, and startEncode later fails in startAudioRecord and
     * returns without becoming ready.
     */
    public AudioEncodeThread(AudioParamsBean params){
        encoderReady = false;
        stopRequested = false;
        paused = false;
        audioParams = params;
        if(params != null) {
            channelConfig = params.channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void run() {
        super.run();
        AvCaptureManager.log("AudioEncodeThread AudioEncodeThread start encode");
        while (!stopRequested){
            // Blocks until startEncode or requestStop calls notifyAll. After an interrupt the loop simply
            // re-checks its flags.
            if(!encoderReady) {
                synchronized (lock) {
                    try {
                        // The flags are checked again under the lock so a notifyAll sent after the
                        // outer check is not missed.
                        if(!encoderReady && !stopRequested) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
                continue;
            }
            if(paused) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            // 4096 bytes matches the KEY_MAX_INPUT_SIZE given to the encoder.
            byte[] bytes = new byte[4096];
            try {
                int len = audioRecord.read(bytes, 0, bytes.length);//阻塞读取数据
                // Error codes are negative, so such reads are logged and skip encoding.
                if (AudioRecord.ERROR_BAD_VALUE == len || AudioRecord.ERROR_INVALID_OPERATION == len) {
                    AvCaptureManager.log("AudioEncodeThread Read error");
                }
                // 开启编码器进行编码
                if (null != audioRecord && len > 0) {
                    encodeFrame(bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AvCaptureManager.log("AudioEncodeThread AudioEncodeThread end encode");
    }

    /**编码输出数据*/
    private void encodeFrame(byte[] bytes) {
        // Waits up to 200 microseconds for an input buffer; if none is free, this chunk is
        // dropped.
        inputBuffers = encoder.getInputBuffers();
        outputBuffers = encoder.getOutputBuffers();
        bufferInfo = new MediaCodec.BufferInfo();
        int inputIndex = encoder.dequeueInputBuffer(200);
        if(inputIndex >=0 && inputIndex < inputBuffers.length) {
            ByteBuffer inputBuffer = inputBuffers[inputIndex];
            ((Buffer) inputBuffer).clear();
            ((Buffer) inputBuffer).limit(bytes.length);
            inputBuffer.put(bytes);
            // Queued with presentation time 0 and no flags.
            encoder.queueInputBuffer(inputIndex, 0, bytes.length, 0, 0);

            // Drains output without blocking; any negative index, including format or buffer
            // changes, ends the loop.
            int outputIndex = encoder.dequeueOutputBuffer(bufferInfo, 0);
            int outputBufferIndex;
            ByteBuffer outputBuffer;
            while (outputIndex >= 0){
                outputBufferIndex = outputIndex;
                int length = bufferInfo.size;
                outputBuffer = outputBuffers[outputBufferIndex];
                ((Buffer) outputBuffer).position(bufferInfo.offset);
                ((Buffer) outputBuffer).limit(bufferInfo.offset + length);//调整 数据位置大小
                // Position and limit frame the encoded bytes; the leading 2 is passed as it
                // stands.
                callback.onAudioData(2, outputBuffer, bufferInfo.offset, length);
                ((Buffer) outputBuffer).position(bufferInfo.offset);
                encoder.releaseOutputBuffer(outputBufferIndex, false);
                outputIndex = encoder.dequeueOutputBuffer(bufferInfo, 0);
            }
        }
    }

    public void setCallback(StreamListener callback) {
        this.callback = callback;
    }

    /**创建启动硬编码MediaCodec*/
    private void startMediaEncode() throws Exception{
        // Null params skip setup, leaving encoder null so startEncode never sets encoderReady.
        if(audioParams != null) {
            AvCaptureManager.log("AudioEncodeThread startMediaEncode bitrate: " + audioParams.bitRate + ", channelCount: " + audioParams.channelCount + " , sampleRate : " + audioParams.sampleRate);
            MediaFormat format = MediaFormat.createAudioFormat(mimeType, audioParams.sampleRate, audioParams.channelCount);
            format.setInteger(MediaFormat.KEY_BIT_RATE, audioParams.bitRate);//码率
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, audioParams.channelCount);//通道数
            format.setInteger(MediaFormat.KEY_CHANNEL_MASK, channelConfig);//通道配置
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);//编码规则(AAC-LC 低复杂度)
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096);//设置最大能接受的Buffer的大小
            encoder = MediaCodec.createEncoderByType(mimeType);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);//配置编码器
            encoder.start();
            inputBuffers = encoder.getInputBuffers();
            outputBuffers = encoder.getOutputBuffers();
            bufferInfo = new MediaCodec.BufferInfo();
        }
    }


    private void startAudioRecord() {
        int miniBufferSize = AudioRecord.getMinBufferSize(audioParams.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        AvCaptureManager.log("AudioEncodeThread:audioSource=" + audioParams.audioSource + ", sampleRate: " + audioParams.sampleRate + ", channelConfig: " + channelConfig + ", bufferSizeInBytes: " + miniBufferSize);
        // The buffer is four times the minimum; a 3584-byte minimum, for example, gives 14336
        // bytes.
        audioRecord = new AudioRecord(audioParams.audioSource, audioParams.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, miniBufferSize * 4);
        audioRecord.startRecording();
    }


    /**
     * Returns at once once ready. On an exception it prints and returns, leaving encoderReady
     * false, and anything built before the failure stays until release.
     */
    public void startEncode(){
        if(encoderReady){
            return;
        }
        try {
            startMediaEncode();
            startAudioRecord();
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        if(encoder != null && audioRecord != null){
            synchronized (lock){
                encoderReady = true;
                lock.notifyAll();
            }
        }
    }

    /**
     * Wakes a waiting run; a run blocked in audioRecord.read leaves only after that read returns.
     */
    public void requestStop(){
        synchronized (lock){
            stopRequested = true;
            lock.notifyAll();
        }
    }

    /**
     * Does not set stopRequested; clearing encoderReady sends a running loop back to waiting.
     */
    public void release(){
        enableEchoCanceler(false);
        if(audioRecord != null){
            audioRecord.setRecordPositionUpdateListener(null);
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        if(encoder != null){
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        audioParams = null;
        callback = null;
        encoderReady = false;
        inputBuffers = null;
        outputBuffers = null;
    }


    /**
     * 是否开启回声消除。
     * @param enable 是否开启
     * @return 返回是否开启成功
     */
    public static boolean enableEchoCanceler(boolean enable){
        // Returns false when no canceler exists; otherwise it reports the state read back after
        // setEnabled.
        if(echoCanceler == null){
            return false;
        }
        echoCanceler.setEnabled(enable);
        return echoCanceler.getEnabled();
    }
}
