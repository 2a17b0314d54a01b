package com.nortetec.play;

import android.content.Context;

import com.nortetec.base.SWPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A player of one data source on one display. create() picks the software (decode type 1) or the
 * hardware player.
 */
public abstract class SWPlayerImpl implements SWPlayer {
    /**
     * Guards mSurfaceView in setDisplay.
     */
    protected final Object lock = new Object();
    protected volatile boolean started = false;
    protected Context mActivity;
    protected int mId;
    protected DataSource mDataSource;
    protected BaseDisPlay mSurfaceView;
    protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    protected OnPlayerErrorListener mOnPlayerErrorListener;
    protected OnHardDecodeErrorListener mOnHardDecodeErrorListener;
    /**
     * Starts true, the same as audioPauseResume(true).
     */
    protected final AtomicBoolean audioIsResume = new AtomicBoolean(true);

    public interface OnHardDecodeErrorListener {
        void onHardDecodeError(int errorCode, String errMsg);
    }

    public static SWPlayerImpl create(Context context, int decodeType) {
        // Any value other than 1 gives the hardware player.
        if (decodeType == 1) {
            return new SWPlayerSoftImpl(context);
        }
        return new SWPlayerHardImpl(context);
    }

    public int getId() {
        return mId;
    }

    public abstract void setDataSource(DataSource dataSource);

    public abstract int start();

    public abstract void stop();

    public abstract void release();

    public abstract void release(boolean resetSurface);

    public abstract BaseDisPlay detachDisplay();

    public abstract void pause();

    public abstract void resume();

    public void setDisplay(BaseDisPlay display) {
        // The display is swapped under lock, so the swap does not interleave with other code
        // holding lock.
        synchronized (lock) {
            mSurfaceView = display;
        }
    }

    public void audioPauseResume(boolean needResume) {
        audioIsResume.set(needResume);
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnPlayerErrorListener(OnPlayerErrorListener listener) {
        mOnPlayerErrorListener = listener;
    }

    public void setOnHardDecodeErrorListener(OnHardDecodeErrorListener listener) {
        mOnHardDecodeErrorListener = listener;
    }

    /**
     * Called once a first frame is rendered or an error is reported. The players' no-video
     * watchdogs end by themselves after the first frame, so there is nothing more to cancel here.
     */
    public void removeFirstFrameTimeout() {
    }
}
