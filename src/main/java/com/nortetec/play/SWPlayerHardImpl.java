/*
 * Plays a remote stream by feeding video frames from a DataSource into a hardware decoder that
 * draws to the display's surface, and by starting an audio handler when an audio stream appears.
 * All decoding and decoder setup run on a private HandlerThread. start() creates the thread and
 * arms a no-video watchdog. Stream-change callbacks post messages that build the audio handler or
 * the decoder. Once the decoder exists, a PLAYER_DECODING message that reposts itself keeps
 * calling onDecode. The shared flag started gates every handler message, and stop() posts
 * PLAYER_STOP and waits for the handler thread to clear that flag before it releases the decoder.
 */
package com.nortetec.play;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.videodecoder.VideoDecodeStatus;
import com.baidu.armvm.videorender.VideoRenderer;
import com.nortetec.base.SWDataSourceListener;
import com.nortetec.base.ScreenHelper;
import com.nortetec.base.uplog.StatisticsHelper;

import handler.HandlerUtil;

import i0.DecodeCallback;
import i0.HardVideoDecoder;

import java.util.concurrent.atomic.AtomicBoolean;

import tracking.TrackingUtil;

public class SWPlayerHardImpl extends SWPlayerImpl {
    private static final String TAG = "SWPlayerHardImpl-j";
    public static final int WAIT_OUTPUT_BUFFER = 10000;
    private AudioHandler audioHandler = null;
    private HardVideoDecoder tcpVideoDecoder = null;
    private static final int PLAYER_STOP = 1;
    private static final int PLAYER_AUDIOSTREAM_CHANGED = 10;// 音流接收开始/重置
    private static final int PLAYER_VIDOESTREAM_START = 11;
    private static final int PLAYER_VIDOESTREAM_STOP = 12;
    private static final int PLAYER_DECODING = 20;// 解码
    private static final int PLAYER_CHECK_NO_VIDEO = 40; //检测视频无数据
    /**
     * Upper bound in ms for the pacing sleep in onDecode. A computed delay of this size or more is
     * not shortened to fit; no sleep happens at all.
     */
    private static final int DECODE_MAX_GAP = 200;
    /**
     * Holds a frame the decoder did not take. onDecode feeds it before asking the source for a new
     * frame, so the frame is not lost.
     */
    private DecoderInputBuffer mUnDecodeBuffer = new DecoderInputBuffer(null);
    /**
     * One buffer reused for every frame. popVideoFrame fills it, and its contents are copied out
     * whenever a frame must be kept for retry.
     */
    private DecoderInputBuffer mInputBuffer = new DecoderInputBuffer(null);
    /**
     * A single instance is registered for both audio and video callbacks. release() sets it to
     * null.
     */
    private OnAVStreamChangedListener mOnAVStreamChangedListener = new OnAVStreamChangedListener();
    private HandlerThread mThread = null;
    private Handler mHandler = null;
    //标记首帧是否已经渲染，首帧渲染完成，立刻置为false
    private boolean mRenderedFirstFrame = true;
    // 最后一次解码时间
    private long mLastDecodeVideoTime = 0;
    //最后一次解码数据的pts
    private long mLastPts = -1;
    //最后一次执行进行output操作时的时间戳
    private long mLastProcessOutputTime = -1;

    /**
     * Wall time of the last successful decode. start() and resume() set it to -1 so the gap across
     * them is not recorded as a frame interval.
     */
    private long lastReceiveFrameTime = 0;
    /**
     * Set by the stream-change callback and read on the handler thread. While it is true, the
     * decode loop stops rescheduling itself until PLAYER_VIDOESTREAM_START builds a new decoder.
     */
    private final AtomicBoolean decodeTypeChange = new AtomicBoolean(false);

    public SWPlayerHardImpl(Context activity) {
        this.mActivity = activity;
        this.mId = SWRuntime.getInstance().genId();
        SWLog.writeInfo(TAG, "id:" + mId + ", new SWPlayerHardImpl");
    }

    @Override
    public void setDataSource(final DataSource dataSource) {
        // A new source is ignored while playing or when null, and the previous source stays in
        // place.
        synchronized (lock) {

            if (!started && dataSource != null) {
                mDataSource = dataSource;
                mDataSource.setOnAudioStreamChangedListener(mOnAVStreamChangedListener);
                mDataSource.setOnVideoStreamChangedListener(mOnAVStreamChangedListener);
                mDataSource.setId(mId);
            }
        }
    }

    @Override
    public int start() {
        synchronized (lock) {
            // A second start returns 0 without touching the running thread. A missing source or
            // display returns -4; otherwise the result of the source's start() is returned.
            if (started) {// 已经在启动了就忽略其他调用.
                return 0;
            }
            if (mDataSource == null || mSurfaceView == null) {
                return -4;
            }
            SWLog.writeInfo(TAG, "id:" + mId + ", start");
            int retCode = mDataSource.start();
            // Key events from the display are routed to the source's own handler.
            mSurfaceView.setKeyEventHandler(mDataSource.getKeyEventHandler());
            // 初始化解码线程
            if (mThread != null) {
                // A thread left over from an earlier start is quit before a fresh one replaces it,
                // and its queued messages are discarded.
                mThread.quit();
            }
            mThread = new HandlerThread("SWPlayerHardImpl_" + mId);
            mThread.start();
            mHandler = new PlayerHandler(mThread.getLooper());
            started = true;
            // Seeds the watchdog baseline so the no-video timeout counts from start rather than
            // from an old decode time.
            mLastDecodeVideoTime = System.currentTimeMillis();
            lastReceiveFrameTime = -1;
            // Clearing any pending check first keeps at most one watchdog message queued.
            HandlerUtil.removeMessages(mHandler, PLAYER_CHECK_NO_VIDEO);
            HandlerUtil.sendEmptyMessageDelayed(mHandler, PLAYER_CHECK_NO_VIDEO, Util.getNoVideoDataTimeout());
            return retCode;
        }
    }

    /**
     * 循环读取输入BUFFER 并解码
     * 1、从mUnDecodeBuffer读取
     * 2、未读取到，从buffer读取
     */
    private void onDecode() {
        // A popSize above zero means mInputBuffer holds a frame to decode. Zero just reschedules
        // the loop. A negative value returns without rescheduling, which ends the loop until
        // something posts PLAYER_DECODING again.
        int popSize = 0;
        int nextTime = 1;
        // Returning here posts nothing, so the loop dies once the player stops.
        if (!started) {
            return;
        }
        if (mUnDecodeBuffer.haveData()) {
            mInputBuffer.copyFrom(mUnDecodeBuffer); //优先从未解码数据去读取
            mUnDecodeBuffer.reset();
            popSize = 1;
            SWLog.writeInfo(TAG, "mUnDecodeBuffer read");
        } else {
            try {
                if (mDataSource == null) {
                    return;
                } else {
                    // If this throws, popSize keeps its initial 0 and the loop simply polls again
                    // after nextTime.
                    popSize = mDataSource.popVideoFrame(mInputBuffer, 10);
                }
            } catch (Exception e) {
                SWLog.logException("onDecode", e);
            }
            if (popSize < 0) {
                return;
            }
        }
        if (popSize > 0) {
            try {
                // 状态要求停止解码时跳过本帧，仍继续轮询
                if (!(mDataSource != null && mDataSource.commonStates != null
                        && mDataSource.commonStates.isDecodeDisabled()) && mInputBuffer != null) {
                    // The processed bytes stay in mInputBuffer. A frame saved for retry therefore
                    // goes through Util.addH264Heads again on its next pass.
                    mInputBuffer.data = Util.addH264Heads(mInputBuffer.data);
                    // Pacing applies only after a previous frame. For example, with mLastPts 1000,
                    // a new pts of 1040 and 10 ms since the last submit, delay = 1040-1000-10-4 =
                    // 26, so the thread sleeps 26 ms. With a pts gap of 300, delay is about 286,
                    // and since that is not below DECODE_MAX_GAP there is no sleep.
                    if (mLastPts > 0 && mLastProcessOutputTime > 0) {
                        long discardPts = mInputBuffer.discardPts;
                        // A discardPts larger than the last pts becomes the reference point
                        // instead.
                        mLastPts = discardPts > mLastPts ? discardPts : mLastPts;
                        long delay = mInputBuffer.pts - mLastPts - (System.currentTimeMillis() - mLastProcessOutputTime) - 4;
                        if (delay > 0 && delay < DECODE_MAX_GAP) {
                            try {
                                Thread.sleep(delay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mLastPts = mInputBuffer.pts;
                    mLastProcessOutputTime = System.currentTimeMillis();
                    // The watchdog measures from this moment, so it counts frames submitted to the
                    // decoder, not frames decoded successfully.
                    mLastDecodeVideoTime = System.currentTimeMillis();
                    long decodeStartTime = SystemClock.elapsedRealtime();
                    VideoDecodeStatus status = tcpVideoDecoder.decode(mInputBuffer.data, decodeStartTime);
                    // An OK result while a codec switch is pending falls through to the else
                    // branch. That frame is kept in mUnDecodeBuffer so the new decoder can decode
                    // it.
                    if (status == VideoDecodeStatus.OK && !decodeTypeChange.get()) {
                        if (mDataSource != null) {
                            long currentTimeMillis = System.currentTimeMillis();
                            // The first success after start or resume records no interval, because
                            // lastReceiveFrameTime is -1 then.
                            if (lastReceiveFrameTime > 0) {
                                TrackingUtil.recordFrameInterval(mDataSource.sdkTrackingData, (int) (currentTimeMillis - lastReceiveFrameTime));
                            }
                            lastReceiveFrameTime = currentTimeMillis;
                        }
                    } else if (status == VideoDecodeStatus.PAUSE) {
                        // A paused decoder drops this frame rather than saving it, and the loop
                        // slows to one poll every 200 ms.
                        nextTime = 200;
                    } else {
                        // Any other status saves the frame so that it is resubmitted first, 10 ms
                        // later.
                        mUnDecodeBuffer.copyFrom(mInputBuffer);//存储未解码的数据
                        SWLog.writeInfo(TAG, "mUnDecodeBuffer copyFrom " + status + ":" + decodeTypeChange.get());
                        nextTime = 10;
                    }
                }
            } catch (Exception e) {
                SWLog.writeError(TAG, "id:" + mId + ", onDeocde, Exception:" + e.toString());
                // After an exception the saved frame is dropped, so a frame that keeps failing is
                // not retried forever.
                mUnDecodeBuffer.reset();
                nextTime = 20;
            }
        }
        // While a codec switch is pending the loop is not rescheduled. The new decoder's
        // PLAYER_DECODING post restarts it.
        if (!decodeTypeChange.get()) {
            HandlerUtil.sendEmptyMessageDelayed(mHandler, PLAYER_DECODING, nextTime); // 间隔
        }
    }

    @Override
    public void stop() {
        synchronized (lock) {
            if (!this.started) {
                return;// 重复调用stop
            }
            if (mDataSource != null) {
                // Stopping the source first means no new frames arrive while the rest of the
                // teardown runs.
                mDataSource.stop();
            }
            // The audio is released before the handler is told to stop, so it is already gone by
            // the time the wait begins; the decoder is released after the wait.
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (audioHandler != null) {
                audioHandler.release();
                audioHandler = null;
            }

            // PLAYER_STOP queues behind any pending messages. The handler clears started when it
            // reaches it, and after that every later message is ignored.
            HandlerUtil.sendEmptyMessage(mHandler, PLAYER_STOP);
            if (mHandler != null) {
                long start = System.currentTimeMillis();
                // lock.wait gives up the monitor during each 10 ms wait. The loop ends when the
                // handler clears started or, after 3000 ms, when stop clears it itself.
                while (started) {
                    try {
                        lock.wait(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (start + 3000 < System.currentTimeMillis()) {
                        started = false;
                    }
                }
            }
            if (tcpVideoDecoder != null) {
                tcpVideoDecoder.release();
                tcpVideoDecoder = null;
            }
        }
        SWLog.writeInfo(TAG, "id:" + mId + ", stop.");
    }

    @Override
    public void release() {
        release(true);
    }

    @Override
    public void release(boolean resetSurface) {
        synchronized (lock) {
            // Listeners are detached so callbacks from the released source no longer reach this
            // player.
            if (mDataSource != null) {
                mDataSource.release();
                mDataSource.setOnAudioStreamChangedListener(null);
                mDataSource.setOnVideoStreamChangedListener(null);
                mDataSource = null;
            }
            if (mSurfaceView != null) {
                mSurfaceView.release(resetSurface);
                // With resetSurface false the display object is kept, so a later start can reuse
                // it.
                if (resetSurface) {
                    mSurfaceView = null;
                }
            }
            if (mHandler != null) {
                // Passing null removes every pending message, including the watchdog and the
                // decode loop, before the thread quits.
                HandlerUtil.removeCallbacksAndMessages(mHandler, null);
                mHandler = null;
            }
            if (mThread != null) {
                // quitSafely exists only from API 18. Older devices fall back to quit().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mThread.quitSafely();
                } else {
                    mThread.quit();
                }
                mThread = null;
            }
            mActivity = null;
            mOnAVStreamChangedListener = null;
        }
        SWLog.writeInfo(TAG, "id:" + mId + ", release.");
    }

    @Override
    public BaseDisPlay detachDisplay() {
        // The size is reset and the display detached under this player's id. The reference is
        // still kept and returned, and it may be null.
        if (mSurfaceView != null) {
            mSurfaceView.resetVideoSize(0, 0);
            mSurfaceView.detach(mId);
        }
        SWLog.writeInfo(TAG, "id:" + mId + ", detachDisplay.");
        return mSurfaceView;
    }

    @Override
    public void pause() {
        if (audioHandler != null) {
            audioHandler.pause();
        }
        if (tcpVideoDecoder != null) {
            tcpVideoDecoder.pause();
        }
        // The watchdog only matters before the first video frame arrives. Cancelling it here stops
        // a paused session from hitting the no-video timeout.
        if (!Util.isFirstVideoReceive()) {
            SWLog.logInfo("pause PLAYER_CHECK_NO_VIDEO");
            HandlerUtil.removeMessages(mHandler, PLAYER_CHECK_NO_VIDEO);
        }
    }

    @Override
    public void audioPauseResume(boolean needResume) {
        super.audioPauseResume(needResume);
        if (audioHandler != null) {
            if (needResume) {
                audioHandler.resume();
            } else {
                audioHandler.pause();
            }
        }
    }

    @Override
    public void resume() {
        if (audioHandler != null) {
            audioHandler.resume();
        }
        if (tcpVideoDecoder != null) {
            tcpVideoDecoder.resume();
        }
        // Prevents the paused period from being recorded as one long frame interval.
        lastReceiveFrameTime = -1;
        if (!Util.isFirstVideoReceive()) {
            SWLog.logInfo("resume PLAYER_CHECK_NO_VIDEO");
            HandlerUtil.removeMessages(mHandler, PLAYER_CHECK_NO_VIDEO);
            // Rearms the watchdog with a full timeout, measured against mLastDecodeVideoTime as it
            // stood before the pause.
            HandlerUtil.sendEmptyMessageDelayed(mHandler, PLAYER_CHECK_NO_VIDEO, Util.getNoVideoDataTimeout());
        }
    }

    /**
     * Receives stream events from the data source. Renderer sizing and screen rotation are applied
     * directly on the calling thread, while decoder and audio work is posted to the handler
     * thread.
     */
    private class OnAVStreamChangedListener
            implements DataSource.OnVideoStreamChangedListener,
            DataSource.OnAudioStreamChangedListener {

        @Override
        public void onVideoStreamChanged(DataSource text, int videoWidth,
                                         int videoHeight, boolean decodeTypeChange) {
            // The renderer is told the new size right away, before the decoder is rebuilt on the
            // handler thread.
            if (mSurfaceView != null && mSurfaceView instanceof HardDisplay) {
                VideoRenderer renderer = ((HardDisplay) mSurfaceView).getRenderer();
                if (renderer != null) {
                    renderer.setVideoSize(videoWidth, videoHeight);
                }
            }
            // Nothing is posted and the switch flag stays clear when the player has no handler.
            // Width and height ride in arg1 and arg2 and the switch flag in obj. Setting the flag
            // before posting lets the decode loop stop on its next pass.
            if (mHandler != null) {
                Message message = HandlerUtil.obtainMessage(mHandler, PLAYER_VIDOESTREAM_START, videoWidth, videoHeight);
                message.obj = decodeTypeChange;
                if (decodeTypeChange) {
                    SWPlayerHardImpl.this.decodeTypeChange.set(true);
                }
                SWLog.writeInfo(TAG, "onVideoStreamChanged " + SWPlayerHardImpl.this.decodeTypeChange.get());
                HandlerUtil.sendMessageDelayed(mHandler, message, 0);
            }
        }

        @Override
        public void onAudioStreamChanged(DataSource text) {
            // The 5 ms delay only defers creating the audio handler to the handler thread.
            HandlerUtil.sendEmptyMessageDelayed(mHandler, PLAYER_AUDIOSTREAM_CHANGED, 5);
        }

        @Override
        public void onScreenRotation(DataSource text, int action) {
            // With an activity, the screen is rotated unless orientation is locked, and a lock
            // also suppresses the listener. Without an activity, for example after release, the
            // request goes to the size-change listener.
            if (mActivity != null) {
                if (mDataSource != null && mDataSource.commonStates != null && mDataSource.commonStates.isOrientationLocked()) {
                    return;
                }
                ScreenHelper.setScreenOrientation(mActivity, action);
            } else if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onScreenRotation(SWPlayerHardImpl.this, action);
            }
        }
    }

    /**
     * Runs on mThread, so the decoder, the audio handler and onDecode are only touched from this
     * one thread.
     */
    private class PlayerHandler extends Handler {
        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once started is false every message, PLAYER_STOP included, is dropped.
            if (!started) {
                return;
            }
            switch (msg.what) {
                case PLAYER_STOP:
                    started = false;
                    break;
                case PLAYER_DECODING:
                    onDecode();
                    break;
                case PLAYER_AUDIOSTREAM_CHANGED:
                    SWLog.writeInfo(TAG, "id:" + mId + ", PLAYER_AUDIOSTREAM_CHANGED");
                    try {
                        // Created once per start, since stop() sets it back to null. It begins
                        // paused when audio was switched off beforehand.
                        if (audioHandler == null) {
                            audioHandler = new AudioHandler();
                            audioHandler.setId(mId);
                            audioHandler.start(mDataSource);
                            SWLog.writeInfo(TAG, "audioIsResume:" + audioIsResume);
                            if (!audioIsResume.get()) {
                                audioHandler.pause();
                            }
                        }
                    } catch (Exception ex) {
                        SWLog.logException(TAG, ex);
                    }
                    break;
                case PLAYER_VIDOESTREAM_START: {
                    SWLog.writeInfo(TAG, "id:" + mId + ", PLAYER_VIDOESTREAM_START");
                    // The surface may not exist yet; the start is retried every 10 ms until it
                    // does. The retry message carries the same obj, so a codec-switch flag is passed
                    // on to it.
                    if (mSurfaceView == null || mSurfaceView.getSurface() == null) {
                        // No surface yet, so the same size and switch flag are re-posted every 10
                        // ms until one exists.
                        Message messagePlayerErr = HandlerUtil.obtainMessage(mHandler, PLAYER_VIDOESTREAM_START, msg.arg1, msg.arg2);
                        messagePlayerErr.obj = msg.obj;
                        HandlerUtil.sendMessageDelayed(mHandler, messagePlayerErr, 10);
                    } else {
                        // A switch flag of true with a live decoder tears that decoder down and
                        // clears the flag, so a new one is built below.
                        if (msg.obj != null && msg.obj instanceof Boolean && (Boolean) msg.obj && tcpVideoDecoder != null) {
                            // 格式变更，先销毁之前的decoder
                            tcpVideoDecoder.release();
                            tcpVideoDecoder = null;
                            decodeTypeChange.set(false);
                        }
                        if (mSurfaceView != null && tcpVideoDecoder == null) {
                            tcpVideoDecoder = new HardVideoDecoder(mDataSource.getTcpVideoFormat(), new DecodeCallback() {
                                @Override
                                public void onFirstFrame(int videoWidth, int videoHeight) {
                                    // mRenderedFirstFrame starts true and nothing here sets it
                                    // back, so the body below runs at most once per player.
                                    if (!mRenderedFirstFrame) { // 首帧已渲染
                                        return;
                                    }
                                    mRenderedFirstFrame = false;
                                    // onRenderedFirstFrame fires only if Util's first-video flag
                                    // was not yet set, and it prefers the source's stored size
                                    // over the callback's. internalListener is told either way,
                                    // with the flag's earlier value.
                                    boolean tReceived = Util.isFirstVideoReceive();
                                    if (!tReceived) {
                                        Util.setIsFirstVideoReceive(true);
                                        if (mOnVideoSizeChangedListener != null) {
                                            if (mDataSource != null) {
                                                videoWidth = mDataSource.videoWidth;
                                                videoHeight = mDataSource.videoHeight;
                                            }
                                            mOnVideoSizeChangedListener.onRenderedFirstFrame(SWPlayerHardImpl.this, videoWidth, videoHeight);
                                        }
                                    }
                                    if (mDataSource != null) {
                                        mDataSource.internalListener.onFirstFrameRendered("firstVideoStream", "first frame", tReceived);
                                    }
                                }

                                @Override
                                public void onError(int error, Exception ex) {
                                    SWLog.logException("hardDecode error: ", ex);
                                    // Error 100044 is only logged and never reaches the
                                    // hard-decode listener.
                                    if (mOnHardDecodeErrorListener != null && error != 100044) {
                                        mOnHardDecodeErrorListener.onHardDecodeError(error, ex.getMessage());
                                    }
                                }

                                @Override
                                public void onDecodeName(String decodeName) {
                                    if (mDataSource != null && mDataSource.baseInfo != null
                                            && mDataSource.baseInfo.getDecodeInfo() != null) {
                                        mDataSource.baseInfo.getDecodeInfo().setDecoderName(decodeName);
                                    }
                                }

                                @Override
                                public void collectDecodeTime(int decodeTime) {
                                    if (mDataSource != null) {
                                        mDataSource.collectDecodeTime(decodeTime);
                                    }
                                    if (FullLinkVideoQualityUtil.sAllowCollectEvaData) {
                                        FullLinkVideoQualityUtil.appendData("{video_dec_times:" + decodeTime + "}");
                                    }
                                }

                                @Override
                                public void onFrameChanged(MediaFormat mediaFormat) {
                                    if (mDataSource != null) {
                                        if (mDataSource.baseInfo != null && mediaFormat != null) {
                                            mDataSource.baseInfo.setMediaFormat(mediaFormat.toString());
                                        }
                                        // The renderer learns of a format change only when format
                                        // rendering is enabled and the display is a HardDisplay.
                                        if (mDataSource.commonStates != null && mDataSource.commonStates.isFormatRenderEnabled() && mSurfaceView != null && mSurfaceView instanceof HardDisplay) {
                                            VideoRenderer renderer = ((HardDisplay) mSurfaceView).getRenderer();
                                            if (renderer != null) {
                                                renderer.onFormatChanged(mediaFormat, SWDataSource.sDecodeMimeType);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onVideoCaptureInfo(String info) {
                                    FullLinkVideoQualityUtil.appendData(info);
                                }
                            });
                            tcpVideoDecoder.setSurface(mSurfaceView.getSurface());
                            // Apart from onDecode reposting itself, this is the only place the
                            // decode loop is started.
                            HandlerUtil.sendEmptyMessage(mHandler, PLAYER_DECODING);
                        }
                        if (mSurfaceView != null) {
                            boolean sizeChanged = mSurfaceView.isVideoSizeChanged(msg.arg1, msg.arg2);
                            // Size changes are reported only after the first frame. Before that,
                            // onRenderedFirstFrame carries the size.
                            if (!mRenderedFirstFrame && sizeChanged) {
                                if (mOnVideoSizeChangedListener != null) {
                                    mOnVideoSizeChangedListener.onVideoSizeChanged(SWPlayerHardImpl.this, msg.arg1, msg.arg2);
                                }
                            }
                        }
                    }
                    break;
                }
                case PLAYER_VIDOESTREAM_STOP:
                    SWLog.writeInfo(TAG, "id:" + mId + ", PLAYER_VIDOESTREAM_STOP");
                    if (tcpVideoDecoder != null) {
                        // Pending decode messages are removed before the release and again after
                        // it, so no decode runs against a released or null decoder.
                        HandlerUtil.removeMessages(mHandler, PLAYER_DECODING);
                        tcpVideoDecoder.release();
                        tcpVideoDecoder = null;
                        decodeTypeChange.set(false);
                    }
                    HandlerUtil.removeMessages(mHandler, PLAYER_DECODING);
                    break;
                case PLAYER_CHECK_NO_VIDEO:
                    // For example, with a timeout of 10000 ms and the last submit 4000 ms ago, the
                    // check is re-posted 6000 ms later.
                    long timeElapse = System.currentTimeMillis() - mLastDecodeVideoTime;
                    long noVideoTimeOut = Util.getNoVideoDataTimeout();
                    if (timeElapse >= noVideoTimeOut) {
                        if (mOnVideoSizeChangedListener != null && mOnVideoSizeChangedListener instanceof SWDataSourceListener) {
                            SWDataSourceListener swListener = (SWDataSourceListener) mOnVideoSizeChangedListener;
                            SWLog.writeInfo(TAG, "id:" + mId + " no video data timeout: " + noVideoTimeOut);
                            // The error is raised only before any first video frame and only if no
                            // error is already set. In mode 1 the upload and notifications are
                            // skipped, but the player is still stopped.
                            if (!Util.isFirstVideoReceive() && swListener != null && mDataSource != null && mDataSource.commonStates != null && !mDataSource.commonStates.hasError()) {
                                mDataSource.commonStates.setErrorCode(10006);
                                boolean silentStop = mDataSource.commonStates.getConnectInfo() != null && mDataSource.commonStates.getConnectInfo().getMode() == 1;
                                if (!silentStop) {
                                    StatisticsHelper.upErrLog(10006);
                                    if (mDataSource != null && mDataSource.internalListener != null) {
                                        mDataSource.internalListener.errCodeNotify(10006);
                                    }
                                    swListener.onDisconnected(false, 10006);
                                }
                                stop();
                            }
                        }
                    } else {
                        long checkDelay = noVideoTimeOut - timeElapse;
                        // Once first video has been received the watchdog is not re-posted, and
                        // the check ends there.
                        if (checkDelay > 0 && !Util.isFirstVideoReceive()) {
                            HandlerUtil.sendEmptyMessageDelayed(mHandler, PLAYER_CHECK_NO_VIDEO, checkDelay);
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
