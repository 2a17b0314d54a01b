/*
 * A FrameLayout that hosts a render view, created by the subclass and filling it, plus an optional
 * cursor view drawn above it. While input handling is enabled, key, generic-motion and
 * captured-pointer events go to an InputDeviceEventHandler built from the session instead of
 * normal dispatch. Captured mouse moves are summed into an absolute cursor position first. Layout
 * changes push the view size into the shared ViewPort. handleMotion maps events back through this
 * view's transform before giving them to the touch listener. Subclasses supply rendering options
 * such as scale type, rotation and frame callbacks.
 */
package com.tencent.tcr.sdk.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.api.TcrSession;
import com.tencent.tcr.sdk.hide.ViewPort;
import com.tencent.tcr.sdk.hide.ViewPortHolder;

import java.util.Locale;
import java.util.Map;

/**
 * 渲染画面View
 */
public abstract class TcrRenderView extends FrameLayout {
    private static final String TAG = "TcrRenderView";
    /**
     * Made by the abstract createRenderView, which is called from this constructor. A subclass's
     * own fields are therefore not yet assigned when it runs.
     */
    protected final View mRenderView;
    protected final TcrRenderViewType mTcrRenderViewType;
    /**
     * Enabled by default. While true, input dispatch never reaches super, so child views get none
     * of these events.
     */
    private boolean mEnableInputDeviceEventHandler = true;
    private final InputDeviceEventHandler mInputDeviceEventHandler;
    /**
     * Kept copy of the listener, so handleMotion can call it directly.
     */
    private View.OnTouchListener mOnTouchListener;
    /**
     * Created lazily by setCursorImage. Until then, the other cursor methods do nothing.
     */
    private View mCursor;
    protected Observer mObserver;

    public TcrRenderView(Context context, TcrRenderViewType tcrRenderViewType, TcrSession tcrSession) {
        super(context);
        mTcrRenderViewType = tcrRenderViewType;
        mRenderView = createRenderView(tcrRenderViewType);
        mRenderView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Focus goes to the container, so key events arrive at this view's dispatchKeyEvent.
        mRenderView.setFocusable(false);
        addView(mRenderView);
        setFocusable(true);
        mInputDeviceEventHandler = new InputDeviceEventHandler(tcrSession);
    }

    public abstract View createRenderView(TcrRenderViewType tcrRenderViewType);

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (mEnableInputDeviceEventHandler) {
            return mInputDeviceEventHandler.handleGenericMotionEvent(event);
        } else {
            return super.dispatchGenericMotionEvent(event);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mEnableInputDeviceEventHandler) {
            return mInputDeviceEventHandler.handleKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Returns the handler's static maps. A null type throws NullPointerException from the switch,
     * and the default branch is reached by no current constant.
     */
    public Map getKeyCodeMapping(InputDeviceType type) {
        switch (type) {
            case MOUSE:
                return InputDeviceEventHandler.MOUSE_MAP;
            case KEYBOARD:
                return InputDeviceEventHandler.KEYBOARD_MAP;
            case GAMEPAD:
                return InputDeviceEventHandler.GAMEPAD_MAP;
            default:
                throw new RuntimeException("getKeyCodeMapping() error inputDeviceType");
        }
    }

    public void handleMotion(MotionEvent event) {
        if (mOnTouchListener == null) {
            return;
        }
        MotionEvent convertedEvent;
        // Works on a copy so the caller's event keeps its coordinates. The copy is recycled after
        // the listener returns.
        convertedEvent = MotionEvent.obtain(event);
        Matrix matrix = new Matrix();
        // The inverted view matrix undoes this view's scale and translation. Example: scale 2 with
        // pivot at 0,0 maps point (400,300) to (200,150).
        getMatrix().invert(matrix);
        convertedEvent.transform(matrix);
        mOnTouchListener.onTouch(this, convertedEvent);
        convertedEvent.recycle();
    }

    /**
     * Captured pointer moves carry relative deltas, so the position is accumulated here. It is
     * seeded once from the cursor view's position on the first event after the cursor exists.
     */
    private boolean isMouseInputFirst = true;
    private float mCursorCoordinateX = 0;
    private float mCursorCoordinateY = 0;

    @Override
    public boolean onCapturedPointerEvent(MotionEvent event) {
        if (mCursor != null && isMouseInputFirst) {
            mCursorCoordinateX = mCursor.getX();
            mCursorCoordinateY = mCursor.getY();
            isMouseInputFirst = false;
        }
        if (mEnableInputDeviceEventHandler) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mCursorCoordinateX += event.getX(0);
                mCursorCoordinateY += event.getY(0);
                // The event is rewritten to the accumulated absolute position, with no clamping.
                // Example: cursor at (100,50) plus move (5,-3) gives (105,47).
                event.setLocation(mCursorCoordinateX, mCursorCoordinateY);
            }
            return mInputDeviceEventHandler.handleMouseInputEvent(event);
        } else {
            return super.onCapturedPointerEvent(event);
        }
    }

    /**
     * View大小改变时，同步到ViewPort
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The shared ViewPort is updated only when the layout changed and the size really differs,
        // so repeated layouts at one size skip updateViewPort.
        if (changed) {
            LogUtils.v(TAG, "onLayout");
            ViewPort viewPort = ViewPortHolder.instance;
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            if (viewPort.viewWidth != viewWidth || viewPort.viewHeight != viewHeight) {
                viewPort.viewWidth = viewWidth;
                viewPort.viewHeight = viewHeight;
                Locale locale = Locale.ENGLISH;
                LogUtils.d("ViewPort", "setViewSize[" + viewWidth + "," + viewHeight + "]");
                viewPort.updateViewPort();
            }
        }
    }

    public abstract void release();

    /**
     * 根据传入的Bitmap设置鼠标图片，鼠标样式为纯图像，不包含交互特效
     */
    public void setCursorImage(Bitmap bitmap, int cursorSize) {
        // The first call adds a square cursor as the last child, drawn above the render view.
        // Later calls only resize it.
        if (mCursor == null) {
            LogUtils.d(TAG, "add Cursor to GameView[" + cursorSize + "]");
            mCursor = new View(getContext());
            mCursor.setLayoutParams(new LayoutParams(cursorSize, cursorSize));
            addView(mCursor);
        } else {
            LayoutParams lp = (LayoutParams) mCursor.getLayoutParams();
            lp.width = cursorSize;
            lp.height = cursorSize;
            mCursor.setLayoutParams(lp);
        }
        mCursor.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    /**
     * 重置鼠标位置。
     */
    public void setCursorPos(int x, int y) {
        // Clamps to the view's size. Example: width 1080 turns x = 1200 into 1080 and -5 into 0.
        // The accumulated captured-pointer position is not reseeded here.
        x = Math.min(Math.max(0, x), getWidth());
        y = Math.min(Math.max(0, y), getHeight());
        if (mCursor != null) {
            ((LayoutParams) mCursor.getLayoutParams()).leftMargin = x;
            ((LayoutParams) mCursor.getLayoutParams()).topMargin = y;
            // Setting the params again makes the new margins take effect in layout.
            mCursor.setLayoutParams(mCursor.getLayoutParams());
        }
    }

    public void setCursorVisibility(boolean visibility) {
        if (mCursor != null) {
            // GONE also removes the cursor from layout, not just from drawing.
            mCursor.setVisibility(visibility
                    ? VISIBLE : GONE);
        }
    }

    public abstract void setEnableFrameCallback(float fps);

    public abstract void setDisplayDebugView(boolean enabled);

    public abstract void setVideoScaleType(ScaleType type);

    public abstract void setVideoRotation(VideoRotation rotation);

    public abstract void setEnableSuperResolution(boolean enable);

    /**
     * @param enabled 是否响应键鼠输入
     */
    public void setEnableInputDeviceHandle(boolean enabled) {
        // Checked on each dispatched event, so the change applies from the next event.
        mEnableInputDeviceEventHandler = enabled;
    }

    public void setObserver(Observer observer) {
        mObserver = observer;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // Registered with the framework and also kept for handleMotion. A PcTouchListener is also
        // given to the input handler, and both listener kinds get a back-reference to this view.
        super.setOnTouchListener(onTouchListener);
        mOnTouchListener = onTouchListener;
        if (onTouchListener instanceof PcTouchListener) {
            mInputDeviceEventHandler.setPcTouchListener((PcTouchListener) onTouchListener);
            ((PcTouchListener) onTouchListener).setRenderView(this);
        } else if (onTouchListener instanceof MobileTouchListener) {
            ((MobileTouchListener) onTouchListener).setRenderView(this);
        }
    }

    public interface Observer {
        void onFirstFrameRendered();

        /**
         * 获取到视频一帧
         */
        void onFrame(Bitmap bitmap);
    }

    public enum TcrRenderViewType {
        SURFACE, TEXTURE
    }

    public enum ScaleType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_CROP,
        SCALE_ASPECT_FILL
    }

    public enum InputDeviceType {
        MOUSE, KEYBOARD, GAMEPAD
    }

    /**
     * Each constant holds its angle in degrees. toString returns only the number, so ROTATION_90
     * prints "90".
     */
    public enum VideoRotation {
        ROTATION_0(0),
        ROTATION_90(90),
        ROTATION_180(180),
        ROTATION_270(270);
        private final int value;

        VideoRotation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return Integer.toString(value);
        }
    }
}
