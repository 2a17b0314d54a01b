/*
 * Lets the user drag a view with a finger, keeping it inside the screen bounds, and treats a short
 * touch that did not move as a click. ACTION_DOWN records the offset between the view and the
 * finger, the press time and the screen size. ACTION_MOVE places the view at finger plus offset
 * and sets moved when a step is large enough. ACTION_UP or ACTION_CANCEL can animate the view to
 * the nearer left or right edge and then perform a click. The view moved may be a separate
 * targetView rather than the one receiving touches.
 */
package com.sq.sdk.cloudgame.ui;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sq.sdk.cloudgame.Utils;

public class MoveTouchListener implements View.OnTouchListener {

    public float offsetX;
    public float offsetY;
    public boolean moved = false;
    public long downTime;
    /**
     * -1 means not yet measured; onTouch fills these lazily and ACTION_DOWN measures them again on
     * every press.
     */
    public int screenWidth = -1;
    public int screenHeight = -1;
    /**
     * Minimum per-step distance in pixels that counts as a real move; it is read once from
     * ViewConfiguration.
     */
    public int edgeSlop = -1;
    public View targetView;
    public boolean reLayoutOnRelease;

    public MoveTouchListener(boolean reLayoutOnRelease) {
        this(reLayoutOnRelease, null);
    }

    public MoveTouchListener(boolean reLayoutOnRelease, View targetView) {
        this(reLayoutOnRelease, true, targetView);
    }

    public MoveTouchListener(boolean reLayoutOnRelease, boolean isVertical, View targetView) {
        this.reLayoutOnRelease = reLayoutOnRelease;
        this.targetView = targetView;
    }

    /**
     * Forces the next touch event to measure the screen again.
     */
    public void invalidateScreenSize() {
        screenWidth = -1;
        screenHeight = -1;
    }

    /**
     * Subclasses can override this to move the view some other way; the default sets its absolute
     * x and y.
     */
    public void onMove(View v, float x, float y) {
        v.setX(x);
        v.setY(y);
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (-1 == screenWidth || -1 == screenHeight) {
            screenWidth = Utils.getScreenWidth(v.getContext());
            screenHeight = Utils.getScreenHeight(v.getContext());
        }

        if (-1 == edgeSlop) {
            edgeSlop = ViewConfiguration.get(v.getContext()).getScaledEdgeSlop();
        }

        // Touches land on v, but the position changes are applied to target, so a handle view can
        // drag a larger container.
        View target = (null == targetView) ? v : targetView;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The offset keeps the grab point fixed under the finger. For example, a view at
                // x=100 pressed at rawX=150 gives an offset of -50; moving to rawX=400 then places
                // it at x=350.
                offsetX = target.getX() - event.getRawX();
                offsetY = target.getY() - event.getRawY();

                downTime = System.currentTimeMillis();
                moved = false;

                screenWidth = Utils.getScreenWidth(v.getContext());
                screenHeight = Utils.getScreenHeight(v.getContext());
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float x = event.getRawX() + offsetX;
                float y = event.getRawY() + offsetY;

                if (x <= 0) {
                    x = 0;
                }

                if (y <= 0) {
                    y = 0;
                }

                float tW = target.getWidth();
                float tH = target.getHeight();
                // With screenWidth 1080 and a view 200 wide, x is capped at 880, so the right edge
                // stays on screen. A view larger than the screen gets a negative maximum, and that
                // wins over the clamp to 0 above.
                float maxX = screenWidth - tW;
                if (x > maxX) {
                    x = maxX;
                }

                float maxY = screenHeight - tH;
                if (y > maxY) {
                    y = maxY;
                }

                // moved is judged per event against the current position, so a slow drag made of
                // steps each smaller than edgeSlop does not count as moved.
                if (Math.abs(x - target.getX()) >= edgeSlop || Math.abs(y - target.getY()) >= edgeSlop) {
                    moved = true;
                }
                onMove(target, x, y);
            }
            // Every event returns true, so this listener consumes the whole gesture, and clicks
            // happen only through the performClick call below.
            return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (reLayoutOnRelease) {
                    reLayout(target);
                }
                // for click event perform
                if (System.currentTimeMillis() - downTime <= 200 && !moved) {
                    v.performClick();
                }
            }
            break;
        }

        return true;
    }

    public void reLayout(View v) {

        //水平
        float vX = v.getX();
        int tW = v.getWidth();
        // Compares the view's horizontal center with the screen middle, using integer halves. With
        // screenWidth 1080, x=500 and width 200, the center is 600, which is past 540, so the view
        // animates to 880; otherwise it goes to 0.
        vX = vX + tW / 2;

        final float toX;
        if (vX > screenWidth/2) {
            toX = screenWidth - v.getWidth();
        } else {
            toX = 0;
        }

        // Animates the "x" property over 300 ms; y is left where the drag ended.
        ObjectAnimator oa = ObjectAnimator.ofFloat(v, "x", toX);
        oa.setDuration(300);
        oa.start();
    }
}
