/*
 * Stand-in for the Baidu ARM cloud phone play SDK's software-decoding player (native decoder,
 * not served by any registry). It runs the data source and follows the player calls like the
 * hardware player does; it decodes nothing.
 */
package com.nortetec.play;

import android.content.Context;

public class SWPlayerSoftImpl extends SWPlayerImpl {

    public SWPlayerSoftImpl(Context context) {
        this.mActivity = context;
        this.mId = SWRuntime.getInstance().genId();
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        synchronized (lock) {
            if (!started && dataSource != null) {
                mDataSource = dataSource;
                mDataSource.setId(mId);
            }
        }
    }

    @Override
    public int start() {
        synchronized (lock) {
            if (started) {
                return 0;
            }
            if (mDataSource == null || mSurfaceView == null) {
                return -4;
            }
            int ret = mDataSource.start();
            mSurfaceView.setKeyEventHandler(mDataSource.getKeyEventHandler());
            started = true;
            return ret;
        }
    }

    @Override
    public void stop() {
        synchronized (lock) {
            if (!started) {
                return;
            }
            if (mDataSource != null) {
                mDataSource.stop();
            }
            started = false;
        }
    }

    @Override
    public void release() {
        release(true);
    }

    @Override
    public void release(boolean resetSurface) {
        synchronized (lock) {
            if (mDataSource != null) {
                mDataSource.release();
                mDataSource = null;
            }
            if (mSurfaceView != null) {
                mSurfaceView.release(resetSurface);
                if (resetSurface) {
                    mSurfaceView = null;
                }
            }
            mActivity = null;
        }
    }

    @Override
    public BaseDisPlay detachDisplay() {
        if (mSurfaceView != null) {
            mSurfaceView.resetVideoSize(0, 0);
            mSurfaceView.detach(mId);
        }
        return mSurfaceView;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
