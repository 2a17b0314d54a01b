/*
 * Turns single-finger touches on a render view into remote mouse moves and clicks, and keeps a
 * local cursor image in step with the remote cursor. onTouch first offers each event to the zoom
 * handler. Otherwise processSingleFinger records the down point, moves the cursor (absolute,
 * relative, or as raw deltas), and then runs a click state machine that uses delayed Handler
 * messages to tell a single click, a double click and a long press apart. The cursor bitmap and
 * visibility come from session events, and the viewport size comes from ViewPortHolder; both feed
 * updateCursor. Every position or delta sent to the Mouse is scaled by 8192 over the viewport
 * size.
 */
package com.tencent.tcr.sdk.api.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.component.utils.LogUtils;
import com.tencent.component.utils.ThreadUtils;
import com.tencent.tcr.sdk.api.Mouse;
import com.tencent.tcr.sdk.api.TcrSession;
import com.tencent.tcr.sdk.api.data.CursorImageInfo;
import com.tencent.tcr.sdk.api.data.CursorState;
import com.tencent.tcr.sdk.api.data.RemoteDesktopInfo;
import com.tencent.tcr.sdk.hide.LocalSession;
import com.tencent.tcr.sdk.hide.TcrSdkContext;
import com.tencent.tcr.sdk.hide.ViewPort;
import com.tencent.tcr.sdk.hide.ViewPortHolder;
import com.tencent.tcr.sdk.plugin.impl.TcrSessionImpl;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * 本类提供鼠标点击和移动操作，需要配合 {@link TcrSession} 使用
 */
public class PcTouchListener implements View.OnTouchListener, Observer {
    private static final String TAG = "PcTouchListener";
    /**
     * Remote coordinates span 0..MAXVALUE across the viewport, so a tap at x=540 in a 1080-wide
     * viewport is sent as 4096.
     */
    private static final int MAXVALUE = 8192;
    /**
     * Message codes for mHandler: LONG_PRESS is posted after the long-press timeout on a first
     * down, and SINGLE_CLICK is posted on up.
     */
    protected static final int LONG_PRESS = 1;
    protected static final int SINGLE_CLICK = 2;
    /**
     * True from a first down that armed the timers until a click, double click or long press
     * resolves; a second down while true is treated as a double click.
     */
    private boolean mIsClicking = false;
    private boolean mIsLongPressed = false;
    private boolean mIsMoving = false;
    /**
     * -1 means no touch has been seen yet; obtainTouchEvent then seeds the first event's movement
     * with half the render view size, once only.
     */
    private int mInitMovementX = -1;
    private int mInitMovementY = -1;
    private OnDoubleClickListener mDoubleClickListener;
    private OnClickListener mShortClickListener;
    private OnClickListener mLongClickListener;
    /**
     * Set when a double click fires on down, so that the following up does not also post a single
     * click.
     */
    private boolean mDoubleClickFinished;
    /**
     * Hot spot offsets are subtracted from the touch position so that the cursor image's hot spot
     * pixel sits under the finger.
     */
    private int mHotSpotX;
    private int mHotSpotY;
    private Bitmap mCursorBitmap;
    /**
     * Taken from the right and bottom of the ViewPort rect; zero until the first update, and while
     * zero no remote move is sent and updateCursor does nothing.
     */
    private int mViewPortWidth;
    private int mViewPortHeight;
    /**
     * The first successful updateCursor centres the cursor; after that the cursor stays wherever
     * touches put it.
     */
    private boolean mIsCursorShown = false;
    /**
     * Position of the first down of a pending click; a double click is sent here rather than at
     * the second tap.
     */
    private float mClickingPosX;
    private float mClickingPosY;
    /**
     * Down point of the current gesture, used as the fixed reference for the touch-slop test;
     * resetTouch sets it back to 0.
     */
    private float mTouchDownX;
    private float mTouchDownY;
    // remote cursor pos
    private float mAccumulatedX;
    /**
     * In relative mode these sum scaled movements without limit; moveRemotePosTo clamps only the
     * value it sends.
     */
    private float mAccumulatedY;
    private LocalSession mSession;
    private TcrRenderView mRenderView;
    /**
     * Previous event of the gesture, used to derive movement; cleared on up so the next gesture's
     * first event carries zero movement.
     */
    private TouchEvent mLastTouch;
    private boolean mIsRelativeMove = false;
    /**
     * Kept within [0.01, 10] by setMouseConfig; it multiplies both relative and delta movement.
     */
    private float mMoveSensitivity = 1;
    private boolean mCursorVisibility = true;
    /**
     * When locked, the cursor is hidden regardless of mCursorVisibility, and moves after the down
     * are sent as deltas.
     */
    private boolean mIsCursorLocked = false;

    /**
     * Runs on whatever thread the session emits on. It stores the bitmap and hot spot, then posts
     * updateCursor to the UI thread because that method touches the view.
     */
    private final TcrSession.Observer mSessionObserver = new TcrSession.Observer() {
        @Override
        public void onEvent(TcrSession.Event event, Object eventData) {
            switch (event) {
                case CURSOR_IMAGE_INFO:
                    CursorImageInfo cursorImageInfo = (CursorImageInfo)eventData;
                    if (cursorImageInfo == null) {
                        LogUtils.w(TAG, "onEvent() EVENT_CURSOR_IMAGE_INFO, eventData=null");
                        return;
                    }
                    Bitmap cursorBitmap = cursorImageInfo.cursorBitmap;
                    if (cursorBitmap == null) {
                        LogUtils.w(TAG, "onEvent() EVENT_CURSOR_IMAGE_INFO cursorBitmap=null");
                        return;
                    }
                    PcTouchListener.this.mHotSpotX = cursorImageInfo.hotSpotX;
                    PcTouchListener.this.mHotSpotY = cursorImageInfo.hotSpotY;
                    PcTouchListener.this.mCursorBitmap = cursorBitmap;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PcTouchListener.this.updateCursor();
                        }
                    });
                    break;
                case CURSOR_STATE_CHANGE:
                    CursorState cursorState = (CursorState)eventData;
                    if (cursorState != null) {
                        Log.i(TAG, "onEvent() CURSOR_STATE_CHANGE cursorShowState="
                                + cursorState.cursorShowState + " mIsRelativeMove="
                                + PcTouchListener.this.mIsRelativeMove + " mMoveSensitivity="
                                + PcTouchListener.this.mMoveSensitivity);
                        // Reuses the current relative mode and sensitivity so that only the
                        // visibility changes; the stored sensitivity is already in range, so no
                        // warning is logged.
                        PcTouchListener.this.setMouseConfig(PcTouchListener.this.mIsRelativeMove,
                                PcTouchListener.this.mMoveSensitivity, cursorState.cursorShowState);
                    }
                    break;
            }
        }
    };

    /**
     * The Handler(Callback) constructor binds to the calling thread's Looper, so the listener must
     * be built on a Looper thread, and all click messages are handled there.
     */
    protected final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LONG_PRESS: {
                    // Marks the press as long so that the coming up sends longClickUp instead of a
                    // click.
                    mIsLongPressed = true;
                    longClickDown();
                    // 长按会和单击事件互斥
                    mHandler.removeMessages(SINGLE_CLICK);
                    mIsClicking = false;
                }
                break;
                case SINGLE_CLICK: {
                    // Sends down and up together, either once the double-tap wait has passed with
                    // no second down or at once when only a long-press listener is set.
                    clickDown();
                    clickUp();
                    mIsClicking = false;
                }
                break;
                default:
                    LogUtils.d(TAG, String.format(Locale.ENGLISH,
                            "do not handle Message for what:%d.", msg.what));
                    break;
            }
            return true;
        }
    });

    /**
     * Gets the first look at every event before the single-finger logic.
     */
    private PcZoomHandler mPcZoomHandler = new PcZoomHandler(this);

    /**
     * Both default click listeners are PcClickListener instances on the same session, and no
     * double-click listener is set. The session is cast to TcrSessionImpl, so it must be one.
     */
    public PcTouchListener(TcrSession session) {
        mShortClickListener = new PcClickListener(session);
        mLongClickListener = new PcClickListener(session);

        mSession = (LocalSession)session;
        ((TcrSessionImpl)mSession).addObserver(mSessionObserver);

        ViewPortHolder.instance.addObserver(this);
    }

    /**
     * Matches the TouchEvent codes; anything other than down or move, including cancel and pointer
     * events, counts as up.
     */
    private int actionType(MotionEvent event) {
        // 0 : down 1 : up 2 : move
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return 0;
            case MotionEvent.ACTION_MOVE:
                return 2;
            default:
                return 1;
        }
    }

    private void clickDown() {
        LogUtils.d(TAG, "click down.");
        if (mShortClickListener != null) {
            mShortClickListener.onClickDown();
        }
    }

    private void clickUp() {
        LogUtils.d(TAG, "click up.");
        if (mShortClickListener != null) {
            mShortClickListener.onClickUp();
        }
    }

    /**
     * Example with a double-click listener: the first down arms LONG_PRESS; the first up cancels
     * it and posts SINGLE_CLICK after the double-tap timeout; a second down before that removes
     * SINGLE_CLICK and fires doubleClick; the second up is skipped through mDoubleClickFinished.
     */
    private void determineClickEvents(MotionEvent event) {
        // 逻辑虽然看起来多状态只要解决好长双击事件的互相冲突就行
        // 但是仍需要其他状态去解决事件问题
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsMoving = false;
                // 重置移动标志位
                // 如果不支持长按和双击的事件，直接完成操作
                if (mLongClickListener == null && mDoubleClickListener == null) {
                    clickDown();
                    return;
                }
                if (!mIsClicking) {
                    // 长按 和双击至少保证一个
                    // 标记起始点位置，PendingLongClickDown
                    // 并启用点击标志位
                    mClickingPosX = event.getX(0);
                    mClickingPosY = event.getY(0);
                    pendingLongClickDown();
                    mIsClicking = true;
                } else {
                    // 已经处于点击状态，并且受到了down，说明是连续点击
                    // 那么移除消息队列中的单击消息，立刻完成双击
                    mHandler.removeMessages(SINGLE_CLICK);
                    doubleClick();
                    mIsClicking = false;
                    // 标记当前的双击事件已完成，忽略up
                    mDoubleClickFinished = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 检测位置偏移，偏移则确定是在移动，并取消长按定时器
                if (isMoved(mTouchDownX, mTouchDownY, event)) {
                    mHandler.removeMessages(LONG_PRESS);
                    LogUtils.v(TAG, "determineClickEvents() move");
                    // Clearing mIsClicking means a later down starts a fresh click instead of a
                    // double click.
                    if (!mIsMoving) {
                        // 标志位移动
                        mIsMoving = true;
                        // 失效点击标志位
                        mIsClicking = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // 处理UP事件，取消长按计时器
                mHandler.removeMessages(LONG_PRESS);
                LogUtils.v(TAG, "determineClickEvents() up");
                // A long press that has already fired takes precedence over the double-click and
                // single-click branches.
                if (mLongClickListener != null && mIsLongPressed) {
                    // 只有长按listener存在并且计时器已触发，才会完成长按事件
                    // 前面已经触发了long click down
                    longClickUp();
                } else if (mDoubleClickListener != null) {
                    if (mDoubleClickFinished) {
                        // 双击已在down中完成，忽略这次up并完成reset.
                        mDoubleClickFinished = false;
                    } else {
                        // 在双击模式下，注册一个delay的定时器，当有后续事件，则放开双击
                        // 这个事件是专门处理单击事件
                        mHandler.sendEmptyMessageDelayed(SINGLE_CLICK,
                                ViewConfiguration.getDoubleTapTimeout());
                    }
                } else if (mLongClickListener == null) {
                    // 如果没有双击和长按注册，则单击事件直接完成.
                    clickUp();
                } else if (!mIsMoving) {
                    // 有长按注册但长按未触发，并且没有移动，则完成单击事件
                    mHandler.sendEmptyMessage(SINGLE_CLICK);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves the remote pointer first, so the double click lands on the first tap's position.
     */
    private void doubleClick() {
        LogUtils.d(TAG, "double click.");
        if (mDoubleClickListener != null) {
            // The double click is sent at the position recorded on the first DOWN, mapped to the
            // remote range.
            moveRemotePosTo(mClickingPosX, mClickingPosY);
            mDoubleClickListener.onDoubleClick();
        }
    }

    private int getRenderViewHeight() {
        if (mRenderView == null) {
            return 0;
        }
        return mRenderView.getHeight();
    }

    private int getRenderViewWidth() {
        if (mRenderView == null) {
            return 0;
        }
        return mRenderView.getWidth();
    }


    /**
     * Compares squared distance with squared slop, with each difference truncated to int. For
     * example, a slop of 8 gives 64, and an offset of (6,6) gives 72, which counts as moved. Only
     * MOVE events can count, and any exception while reading the pointer counts as not moved.
     */
    private static boolean isMoved(float x1, float y1, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        int touchSlop = ViewConfiguration.get(TcrSdkContext.appContext).getScaledTouchSlop();
        int slop = touchSlop * touchSlop;
        try {
            int diffX = (int)(x1 - event.getX(0));
            int diffY = (int)(y1 - event.getY(0));
            if ((diffX * diffX + diffY * diffY) > slop) {
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }


    private void longClickDown() {
        LogUtils.d(TAG, "long click down.");
        if (mLongClickListener != null) {
            mLongClickListener.onClickDown();
        }
    }


    private void longClickUp() {
        LogUtils.d(TAG, "long click up.");
        if (mLongClickListener != null) {
            mLongClickListener.onClickUp();
        }
        // Cleared here so the next up does not repeat the long click.
        mIsLongPressed = false;
    }

    private void markTouchDown(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchDownX = event.getX(0);
            mTouchDownY = event.getY(0);
        }
    }

    /**
     * Example: 10 px on a 1080-wide viewport at sensitivity 1 gives 10*8192/1080 = 75.85, sent as
     * 75. The fraction cut off by the int cast is not carried into later calls.
     */
    private void moveDeltaToRemoteSystem(float deltaX, float deltaY) {
        if (mViewPortWidth == 0 || mViewPortHeight == 0) {
            LogUtils.e(TAG, String.format(Locale.ENGLISH,
                    "Cannot calculate remote pos, viewport:[%d,%d]", mViewPortWidth,
                    mViewPortHeight));
            return;
        }
        deltaX = (deltaX * mMoveSensitivity * MAXVALUE) / mViewPortWidth;
        deltaY = (deltaY * mMoveSensitivity * MAXVALUE) / mViewPortHeight;
        Mouse mouse = ((TcrSessionImpl)mSession).getMouse();
        mouse.onMouseDeltaMove((int)deltaX, (int)deltaY);
    }

    private void moveRemotePosTo(float posX, float posY) {
        if (mViewPortWidth == 0 || mViewPortHeight == 0) {
            LogUtils.e(TAG, String.format(Locale.ENGLISH,
                    "Cannot calculate remote pos, viewport:[%d,%d]", mViewPortWidth,
                    mViewPortHeight));
            return;
        }
        // 扣除黑边的偏移值
        int offsetWidth = (mViewPortWidth - getRenderViewWidth()) / 2;
        int offsetHeight = (mViewPortHeight - getRenderViewHeight()) / 2;
        // Clamped to [0, viewport size] so the scaled value stays within 0..MAXVALUE.
        float remoteX = Math.max(0, posX + offsetWidth);
        remoteX = Math.min(mViewPortWidth, remoteX);
        float remoteY = Math.max(0, posY + offsetHeight);
        remoteY = Math.min(mViewPortHeight, remoteY);

        // 使用ViewPort的宽高，把点击位置映射到远端坐标
        remoteX = remoteX * MAXVALUE / mViewPortWidth;
        remoteY = remoteY * MAXVALUE / mViewPortHeight;

        int x = (int)remoteX;
        int y = (int)remoteY;
        LogUtils.v(TAG, "move to calculated (" + x + "," + y + "),origin:[" + posX + "," + posY
                + "]offset:[" + offsetWidth + "," + offsetHeight + "]");
        Mouse mouse = ((TcrSessionImpl)mSession).getMouse();
        mouse.onMouseMoveTo(x, y);
    }

    /**
     * Only the first event ever carries the seeded half-size movement. Later events subtract the
     * previous touch, and the first event after an up keeps 0.
     */
    private TouchEvent obtainTouchEvent(MotionEvent event) {
        if (mInitMovementX == -1 || mInitMovementY == -1) {
            mInitMovementX = getRenderViewWidth() / 2;
            mInitMovementY = getRenderViewHeight() / 2;
        }
        TouchEvent touchEvent = new TouchEvent(actionType(event), event.getX(0), event.getY(0),
                mInitMovementX, mInitMovementY, System.currentTimeMillis());
        // Zeroing here makes the seed apply once, and keeps later first events from reseeding.
        mInitMovementX = 0;
        mInitMovementY = 0;
        if (mLastTouch != null) {
            touchEvent.movementX = touchEvent.x - mLastTouch.x;
            touchEvent.movementY = touchEvent.y - mLastTouch.y;
        }
        mLastTouch = touchEvent;
        return touchEvent;
    }

    /**
     * The local cursor is drawn in view coordinates, while the remote side gets the mapped value.
     */
    private void onMoveTo(float posX, float posY) {
        updateCursorPos(posX, posY);
        moveRemotePosTo(posX, posY);
    }

    /**
     * Clears any earlier long-press state before arming the timer, so a stale flag cannot turn
     * this press into a long click.
     */
    private void pendingLongClickDown() {
        mIsLongPressed = false;
        mHandler.sendEmptyMessageDelayed(LONG_PRESS, ViewConfiguration.getLongPressTimeout());
        LogUtils.v(TAG, "pendingLongClickDown()");
    }

    /**
     * Returns true when the zoom handler consumes the event or a secondary finger goes down or up,
     * so those events never reach the click logic.
     */
    private boolean processMultipleFinger(View view, MotionEvent event) {
        if (mPcZoomHandler != null && mPcZoomHandler.onTouch(view, event)) {
            // Can change it into a handler chain
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
                || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            return true;
        }
        return false;
    }

    private void processSingleFinger(MotionEvent event) {
        // Recorded first so that isMoved in determineClickEvents compares against this gesture's
        // down point.
        markTouchDown(event);
        // The pointer is moved before the click decision, so the remote cursor is already at the
        // touch point when clickDown is sent.
        processTouchEvent(event);
        determineClickEvents(event);
    }

    private void processTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            processMoveEvent(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
        ) {
            mLastTouch = null;
        }
    }

    /**
     * Must run on the UI thread and returns early until the session, viewport, remote info, bitmap
     * and render view are all present. The cursor is drawn with a width equal to the bitmap height
     * over the remote screen height, times the viewport width; for example, 32/1080*1920 gives 56.
     */
    private void updateCursor() {
        if (mSession == null) {
            LogUtils.d(TAG, "updateCursor() mSession=null");
            return;
        }
        if (mViewPortWidth == 0) {
            LogUtils.d(TAG, "updateCursor() mViewPortWidth=0");
            return;
        }
        RemoteDesktopInfo remoteDesktopInfo = ((TcrSessionImpl)mSession).remoteDesktopInfo;
        if (remoteDesktopInfo == null) {
            LogUtils.d(TAG, "updateCursor() remoteDesktopInfo=null");
            return;
        }
        if (remoteDesktopInfo.mScreenHeight == 0) {
            LogUtils.d(TAG, "updateCursor() mRemoteHeight=0");
            return;
        }
        if (mCursorBitmap == null) {
            LogUtils.d(TAG, "updateCursor() mCursorBitmap=null");
            return;
        }
        if (mRenderView == null) {
            LogUtils.d(TAG, "updateCursor() renderView=null");
            return;
        }
        int width = (int)(mCursorBitmap.getHeight() * 1.0 / remoteDesktopInfo.mScreenHeight
                * mViewPortWidth);
        mRenderView.setCursorImage(mCursorBitmap, width);
        // 设置光标的显示状态
        if (mCursorVisibility) {
            // 根据远程桌面的光标显示配置，决定是否显示光标
            mRenderView.setCursorVisibility(remoteDesktopInfo.mCursorShowing);
        } else {
            mRenderView.setCursorVisibility(false);
        }
        // Checked after the visibility choice so that a lock overrides both local and remote
        // settings.
        if (mIsCursorLocked) {
            mRenderView.setCursorVisibility(false);
        }
        if (!mIsCursorShown) {
            updateCursorPos(getRenderViewWidth() / 2.0f, getRenderViewHeight() / 2.0f);
        }
        mIsCursorShown = true;
    }

    /**
     * @param posX 绝对坐标
     * @param posY 绝对坐标
     */
    private void updateCursorPos(float posX, float posY) {
        if (mRenderView == null) {
            LogUtils.d(TAG, "updateCursorPos() renderView=null");
            return;
        }
        // Shifts the image by its hot spot so the hot spot pixel lands on the given position.
        posX = posX - mHotSpotX;
        posY = posY - mHotSpotY;
        // 计算偏移绝对位置
        mRenderView.setCursorPos((int)posX, (int)posY);
    }

    public PcZoomHandler getZoomHandler() {
        return mPcZoomHandler;
    }

    /**
     * 锁定光标。
     * 锁定后隐藏本地光标，移动以相对偏移量发送到远端
     *
     * @param locked true:锁定光标并隐藏本地光标。false:恢复光标显示
     */
    public void lockMouse(boolean locked) {
        // processMoveEvent reads the flag at once, while the view changes are posted to the view's
        // thread. Unlocking reruns updateCursor to restore visibility from the remote and local
        // settings.
        mIsCursorLocked = locked;
        if (mRenderView != null) {
            if (locked) {
                mRenderView.post(() -> {
                    mRenderView.setCursorVisibility(false);
                });
            } else {
                mRenderView.post(() -> {
                    updateCursor();
                });
            }
        }
    }

    /**
     * 鼠标移动、点击事件都由本函数处理。
     *
     * @param view  执行传入的canvas view
     * @param event 事件
     * @return 是否完成了事件的处理。 true:已处理完成事件，不再需要其他View处理
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Always returns true, so the view keeps receiving the whole gesture.
        if (processMultipleFinger(view, event)) {
            return true;
        }
        processSingleFinger(event);
        return true;
    }

    /**
     * 处理和响应鼠标移动事件
     *
     * @param event 鼠标移动事件
     */
    public void processMoveEvent(MotionEvent event) {
        // When locked or the remote cursor is hidden, a down jumps to the touch point and later
        // moves send scaled deltas. In relative mode, movement times sensitivity is added to the
        // stored position. Otherwise the cursor follows the finger. obtainTouchEvent runs before
        // the remote-info check, so the movement baseline advances even when nothing is sent.
        if (mSession == null) {
            LogUtils.d(TAG, "processMoveEvent(event) failed, mSession=null");
            return;
        }
        TouchEvent touchEvent = obtainTouchEvent(event);
        RemoteDesktopInfo remoteDesktopInfo = ((TcrSessionImpl)mSession).remoteDesktopInfo;
        if (remoteDesktopInfo == null) {
            LogUtils.d(TAG, "processMoveEvent(event) failed, remoteDesktopInfo=null");
            return;
        }
        // 光标锁定或远端不显示光标时，单纯地计算移动偏移量
        if (mIsCursorLocked || !remoteDesktopInfo.mCursorShowing) {
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                moveDeltaToRemoteSystem(touchEvent.movementX, touchEvent.movementY);
            } else {
                onMoveTo(mAccumulatedX = touchEvent.x, mAccumulatedY = touchEvent.y);
            }
        } else if (mIsRelativeMove) {
            // 相对位置移动
            mAccumulatedX += touchEvent.movementX * mMoveSensitivity;
            mAccumulatedY += touchEvent.movementY * mMoveSensitivity;
            onMoveTo(mAccumulatedX, mAccumulatedY);
        } else {
            // 绝对位置移动
            onMoveTo(mAccumulatedX = touchEvent.x, mAccumulatedY = touchEvent.y);
        }
    }

    /**
     * Removes the session observer under the session's observer lock and clears mSession, so
     * processMoveEvent and updateCursor return early after this.
     */
    public void release() {
        TcrSessionImpl session = (TcrSessionImpl)mSession;
        synchronized (session.observers) {
            session.observers.removeElement(mSessionObserver);
        }
        mSession = null;
        ViewPortHolder.instance.deleteObserver(this);
    }

    /**
     * Cancels both pending timers so that no delayed long press or single click fires; click flags
     * are left as they are.
     */
    public void resetTouch() {
        LogUtils.d(TAG, "reset Touch");
        mTouchDownX = 0;
        mTouchDownY = 0;
        mHandler.removeMessages(LONG_PRESS);
        mHandler.removeMessages(SINGLE_CLICK);
    }

    /**
     * With null and a long-click listener set, an up without movement posts SINGLE_CLICK at once
     * instead of waiting for a second tap.
     */
    public void setDoubleClickListener(OnDoubleClickListener doubleClickListener) {
        mDoubleClickListener = doubleClickListener;
    }

    /**
     * If both this and the double-click listener are null, down and up go straight to the
     * short-click listener without the handler.
     */
    public void setLongClickListener(OnClickListener longClickListener) {
        mLongClickListener = longClickListener;
    }

    /**
     * 设置鼠标是否为相对移动模拟
     *
     * @param isRelativeMove 是否为相对移动模拟
     * @param moveSensitivity 鼠标的移动灵敏度（相对移动模拟时生效，范围在[0.01，10]）
     * @param cursorVisibility 鼠标指针是否可视
     */
    public void setMouseConfig(boolean isRelativeMove, float moveSensitivity,
            boolean cursorVisibility) {
        mIsRelativeMove = isRelativeMove;
        mCursorVisibility = cursorVisibility;
        if (moveSensitivity < 0.01 || moveSensitivity > 10.0f) {
            LogUtils.w(TAG, "setMouseConfig moveSensitivity failed,"
                    + "moveSensitivity needs to be in the range [0.01,10.0]"
                    + ". Now moveSensitivity=" + mMoveSensitivity);
        } else {
            mMoveSensitivity = moveSensitivity;
        }
        if (mRenderView != null) {
            mRenderView.post(() -> {
                mRenderView.setCursorVisibility(!mIsCursorLocked && mCursorVisibility);
            });
        }
    }

    /**
     * Without a render view the black-border offsets use size 0, and no cursor is drawn.
     */
    public void setRenderView(TcrRenderView renderView) {
        mRenderView = renderView;
    }

    public void setShortClickListener(OnClickListener shortClickListener) {
        mShortClickListener = shortClickListener;
    }


    /**
     * With null, pinch zoom is skipped, but secondary-finger down and up events are still
     * swallowed.
     */
    public void setZoomHandler(PcZoomHandler zoomHandler) {
        mPcZoomHandler = zoomHandler;
    }

    /**
     * The arg is cast to Rect, and its right and bottom are used as viewport width and height; the
     * cursor is then redrawn at the new scale.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof ViewPort) {
            Rect viewPort = (Rect)arg;
            mViewPortWidth = viewPort.right;
            mViewPortHeight = viewPort.bottom;
            updateCursor();
        }
    }

    /**
     * Holds pointer 0 in view coordinates, movement since the previous event, a wall-clock time in
     * milliseconds, and the action codes produced by actionType.
     */
    public static final class TouchEvent {
        // 0 : down 1 : up 2 : move
        int actionType;
        float x;
        float y;
        float movementX;
        float movementY;
        long eventTime;

        public TouchEvent(int actionType, float x, float y, float mx, float my, long eventTime) {
            this.actionType = actionType;
            this.x = x;
            this.y = y;
            this.movementX = mx;
            this.movementY = my;
            this.eventTime = eventTime;
        }
    }

    /**
     * Down and up are sent as a pair; short and long clicks share this interface but are held as
     * separate listeners.
     */
    public interface OnClickListener {
        void onClickDown();

        void onClickUp();
    }

    /**
     * Called once, on the second down, after the remote pointer has been moved to the first tap's
     * position.
     */
    public interface OnDoubleClickListener {
        void onDoubleClick();
    }

}
