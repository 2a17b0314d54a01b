/*
 * Lets a frame layout be dragged inside its parent by shifting its margins, then snaps it to the
 * left or right edge on release. All touch handling runs in onInterceptTouchEvent. A down resets
 * the state, and a move becomes a drag only after 100 ms and more than 5 px of travel. An up that
 * ends a drag is intercepted, so children do not see it as a tap. The layout params must be
 * MarginLayoutParams and the parent must be a ViewGroup.
 */
package com.cylara.acsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DraggableLayout extends FrameLayout {

    public DraggableLayout(Context context) {
        super(context);
    }

    public DraggableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraggableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean dragging = false;
    private long pressTime = 0;
    private int lastRawX = 0;
    private int lastRawY = 0;
    private int maxLeft = 0;
    private int maxTop = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        // Down and move are not intercepted here unless the superclass does so, so children keep
        // receiving moves even during a drag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(ev);
                break;
            case MotionEvent.ACTION_UP:
                intercept = handleUp(ev);
                break;
        }
        if (!intercept) {
            intercept = super.onInterceptTouchEvent(ev);
        }
        return intercept;
    }

    private boolean handleUp(MotionEvent ev) {
        if (dragging) {
            // snap to the nearer horizontal edge
            MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            // Example: a parent 1080 px wide and a view 200 px wide give maxLeft 880; a margin of
            // 500 exceeds 440 and snaps to 880, while one of 440 or less snaps to 0.
            lp.leftMargin = lp.leftMargin > (maxLeft >> 1) ? maxLeft : 0;
            setLayoutParams(lp);
            invalidate();
        }
        return dragging;
    }

    private void handleDown(MotionEvent ev) {
        lastRawX = (int) ev.getRawX();
        lastRawY = (int) ev.getRawY();
        dragging = false;
        pressTime = System.currentTimeMillis();
    }

    private void handleMove(MotionEvent ev) {
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        if (!dragging && System.currentTimeMillis() - pressTime > 100) {
            // lastRawX/Y still hold the down position here, so the threshold measures total travel
            // since the press and the first move applies all of it at once.
            if (Math.abs(rawX - lastRawX) > 5 || Math.abs(rawY - lastRawY) > 5) {
                dragging = true;
                updateBounds();
            }
        }
        if (dragging) {
            moveBy(rawX - lastRawX, rawY - lastRawY);
            lastRawX = rawX;
            lastRawY = rawY;
        }
    }

    private void moveBy(int dx, int dy) {
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        lp.leftMargin += dx;
        lp.topMargin += dy;

        // Clamps to the range 0..maxLeft and 0..maxTop so the view stays inside the parent as
        // measured when the drag began.
        lp.leftMargin = Math.max(lp.leftMargin, 0);
        lp.topMargin = Math.max(lp.topMargin, 0);

        lp.leftMargin = Math.min(lp.leftMargin, maxLeft);
        lp.topMargin = Math.min(lp.topMargin, maxTop);

        setLayoutParams(lp);
        invalidate();
    }

    /**
     * Bounds are taken once per drag, when it starts, from the current parent and view sizes.
     */
    private void updateBounds() {
        ViewGroup parent = (ViewGroup) getParent();
        maxLeft = parent.getWidth() - getWidth();
        maxTop = parent.getHeight() - getHeight();
    }
}
