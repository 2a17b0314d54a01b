/*
 * Turns two-finger gestures on a view into pinch zoom and panning. onTouch takes only events with
 * more than one pointer and passes them to doScalingView. When the second finger goes down,
 * doScalingView records the finger spacing, the starting scale and the finger positions. Each
 * later move goes to doingPivot: past a spacing threshold it scales the view from that baseline,
 * within the min and max ratio; otherwise, while zoomed in, it moves the pivot so the content
 * follows the fingers. setPivot and setScale apply the changes and notify the ZoomListener, and
 * the PcTouchListener is told to reset its touch state during and after the gesture.
 */
package com.tencent.tcr.sdk.api.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.component.utils.LogUtils;

import java.util.Locale;

public class PcZoomHandler implements View.OnTouchListener {

    private static final String TAG = "PcZoomHandler";
    /**
     * Gets resetTouch on every two-finger move, and again when a gesture that had a second finger
     * down ends.
     */
    private final PcTouchListener mTouchHandler;
    /**
     * Scale clamp range used in doingPivot. setZoomRatio replaces it only with valid values.
     */
    private float mMinScale = 1.f;
    private float mMaxScale = 5.f;
    /**
     * Set at POINTER_DOWN. Moves are ignored until it is set, and resetPressState clears it.
     */
    private boolean mPressSecondFinger = false;
    /**
     * Finger distance at POINTER_DOWN. It is the fixed baseline for every move of the gesture.
     */
    private float mSpacing;
    private float mDownScale = 1.f;
    /**
     * Finger positions from POINTER_DOWN. While panning they are overwritten after each step, so
     * each pan delta is incremental.
     */
    private float downX1 = 0;
    private float downX2 = 0;
    private float downY1 = 0;
    private float downY2 = 0;
    // 是否需要更新PIVOT了
    private boolean mNeedPivoted = false;
    // 是否已开始缩放
    private boolean mStartScaled = false;
    // 平移pivot时允许超出View边界的偏移量
    private Rect mPinchOffset = new Rect();
    /**
     * Last view that got a multi-touch event. It stays null until then, and resetZoom then only
     * notifies the listener.
     */
    private View mView;
    private ZoomListener mZoomListener;

    public PcZoomHandler(PcTouchListener handler) {
        mTouchHandler = handler;
    }

    /**
     * 必须有两个手指才会走进来
     *
     * @param v     need scale
     */
    private void doScalingView(View v, MotionEvent event) {
        // Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                downX1 = 0;
                downX2 = 0;
                downY1 = 0;
                downY2 = 0;
                resetPressState();
                break;
            // Lifting any one of several fingers ends the gesture. The next POINTER_DOWN records a
            // fresh baseline.
            case MotionEvent.ACTION_POINTER_UP:
                resetPressState();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                mPressSecondFinger = true;
                mSpacing = getSpacing(event);
                mDownScale = v.getScaleX();
                downX1 = event.getX(0);
                downX2 = event.getX(1);
                downY1 = event.getY(0);
                downY2 = event.getY(1);
                // Only a view at scale 1 (within 0.0001) gets a new pivot on its first zoom-in. An
                // already zoomed view keeps its current pivot.
                if (Math.abs(v.getScaleX() - 1.f) < 0.0001) {
                    mNeedPivoted = true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mPressSecondFinger) {
                    mTouchHandler.resetTouch();
                    doingPivot(v, event);
                }
                break;
            }
            default:
                Locale locale = Locale.ENGLISH;
                LogUtils.d(TAG, "do not handle doScalingView for event:" + event);
        }
    }

    /**
     * Spacing and start scale are fixed at POINTER_DOWN, so each MOVE measures the zoom from the
     * gesture start. The down points advance with each pan step.
     */
    private void doingPivot(View v, MotionEvent event) {
        // 计算新的距离
        float newSpace = getSpacing(event);

        // 相对原来距离的增量
        float deltaSpace = (newSpace - mSpacing);

        // 根据比例算出scale
        float factor = (float) (deltaSpace) / v.getWidth();

        // 缩小时按1.5倍加速
        if (deltaSpace < 0 && Math.abs(factor) > 0.01f) {
            factor *= 1.5;
        }

        float scale = mDownScale + factor;
        // 判断是否要做缩放，小幅度手势无效
        boolean scaleUp = deltaSpace > 100;
        // 已放大时，缩小超过阈值也开始缩放
        boolean scaleUsingAnimation = deltaSpace < -100 && v.getScaleX() > 1.1 && v.getScaleY() > 1.1;
        if (scaleUp || scaleUsingAnimation) {
            mStartScaled = true;
        }
        // Before scaling starts, two fingers pan. This only happens while the view is zoomed in.
        if (!mStartScaled) {
            // 没有缩放时，移动画面
            if (v.getScaleX() > 1.f) {
                // Midpoint shift since the last pan step. It is negated below so the content
                // follows the fingers.
                float deltaSpaceX = (event.getX(0) + event.getX(1) - downX1 - downX2) / 2;
                float deltaSpaceY = (event.getY(0) + event.getY(1) - downY1 - downY2) / 2;
                // 移动pivot
                setSelfPivot(v, -deltaSpaceX, -deltaSpaceY);
                downX1 = event.getX(0);
                downX2 = event.getX(1);
                downY1 = event.getY(0);
                downY2 = event.getY(1);
            } // else don't handle when scale not changed
        } else {
            // The midpoint pivot is applied only on a zoom-in. A gesture that starts by zooming
            // out keeps the existing pivot.
            if (mNeedPivoted && scaleUp) {
                // 首次放大时以两指中点为pivot
                float newPivotX = (event.getX(0) + event.getX(1)) / 2;
                float newPivotY = (event.getY(0) + event.getY(1)) / 2;
                setPivot(v, newPivotX, newPivotY);
                mNeedPivoted = false;
            }
            // Example: mDownScale 4.8 plus factor 0.5 gives 5.3, which is clamped to mMaxScale
            // 5.0.
            setScale(v, Math.min(Math.max(scale, mMinScale), mMaxScale));
        }
    }

    /**
     * 计算两指之间距离
     *
     * @param event 多指触摸
     */
    private float getSpacing(MotionEvent event) {
        return getSpacing(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
    }

    /**
     * 计算两指之间距离
     *
     * @param x1 x0
     * @param x2 x1
     * @param y1 y0
     * @param y2 y1
     */
    private float getSpacing(float x1, float x2, float y1, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * resetTouch and clearing mStartScaled happen only if a second finger was down, so repeated
     * calls are harmless.
     */
    private void resetPressState() {
        if (mPressSecondFinger) {
            mTouchHandler.resetTouch();
            mStartScaled = false;
        }
        mPressSecondFinger = false;
    }

    private void setPivot(View view, float x, float y) {
        view.setPivotX(x);
        view.setPivotY(y);

        if (mZoomListener != null) {
            mZoomListener.onPivot(x, y);
        }
    }

    /**
     * set view scale. 当view为null时，不更改缩放，只回调缩放比例变化
     *
     * @param view  the scaling view
     * @param scale scale
     */
    private void setScale(View view, float scale) {
        if (view != null) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }

        if (mZoomListener != null) {
            mZoomListener.onZoom(scale);
        }
    }

    /**
     * Shifts the pivot by the given delta, limited to the view bounds widened by mPinchOffset.
     * Example: width 1000, right offset 50, pivot 980, delta +100, positive Y: newX 1080 is capped
     * to 1050. A coordinate of exactly zero falls to the last branch, which caps only the right
     * and bottom.
     */
    private void setSelfPivot(View v, float deltaSpaceX, float deltaSpaceY) {
        float newX = v.getPivotX() + deltaSpaceX;
        float newY = v.getPivotY() + deltaSpaceY;

        // 左、上边界
        float leftBorderX = -mPinchOffset.left;
        float topBorderY = -mPinchOffset.top;
        // 右、下边界
        float rightBorderX = v.getWidth() + mPinchOffset.right;
        float bottomBorderY = v.getHeight() + mPinchOffset.bottom;

        if (newX < 0 && newY < 0) {
            newX = Math.max(leftBorderX, newX);
            newY = Math.max(topBorderY, newY);
        } else if (newX > 0 && newY < 0) {
            newY = Math.max(topBorderY, newY);
            newX = Math.min(rightBorderX, newX);
        } else if (newX < 0 && newY > 0) {
            newX = Math.min(Math.max(leftBorderX, newX), 0f);
            newY = Math.min(bottomBorderY, newY);
        } else {
            newX = Math.min(rightBorderX, newX);
            newY = Math.min(bottomBorderY, newY);
        }

        // setPivot runs only on a real change, so a clamped pan at the border sends no repeated
        // onPivot calls.
        if (newX != v.getPivotX() || newY != v.getPivotY()) {
            setPivot(v, newX, newY);
        }
    }

    /**
     * 触摸回调，多指触摸进行放大缩放
     *
     * @param v     添加事件的View
     * @return 多指手势时消耗事件，否则不消耗
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // only multiple fingers are zooming actions
        if (event.getPointerCount() > 1) {
            doScalingView(v, event);
            mView = v;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets scale 1 on the remembered view, or only notifies the listener if none was seen. The
     * pivot is not changed. The offset is swapped for an empty Rect during the call and then
     * restored.
     */
    public void resetZoom() {
        Rect rect = mPinchOffset;
        setZoomOffset(new Rect());
        setScale(mView, 1.0f);
        mPinchOffset = rect;
    }

    public void setZoomListener(ZoomListener listener) {
        mZoomListener = listener;
    }

    /**
     * Keeps the given Rect by reference. Its sides widen the pan limits in setSelfPivot.
     */
    public void setZoomOffset(Rect zoomEdge) {
        mPinchOffset = zoomEdge;
    }

    /**
     * 设置支持的缩放倍率
     *
     * @param minScale 最小倍率
     * @param maxScale 最大倍率
     */
    public void setZoomRatio(float minScale, float maxScale) {
        // Invalid values leave the current range unchanged, but the requested range is logged
        // either way.
        if (minScale > 0 && maxScale > 1) {
            mMinScale = minScale;
            mMaxScale = maxScale;
        }

        LogUtils.i(TAG, "scaling range[" + minScale + "," + maxScale + "]");
    }

    /**
     * onPivot comes from setPivot and onZoom from setScale, including the 1.0 sent by resetZoom.
     */
    public interface ZoomListener {
        void onPivot(float pivotX, float pivotY);

        void onZoom(float zoomFactor);
    }
}
