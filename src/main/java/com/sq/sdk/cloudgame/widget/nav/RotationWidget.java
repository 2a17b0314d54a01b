/*
 * Draws its first child rotated by angle degrees about the widget's center, and maps touches back
 * so they land on the child where it appears. onMeasure swaps or enlarges the size to fit the
 * rotated child, onLayout centers the child and rebuilds the rotation matrix, dispatchDraw rotates
 * the canvas by the opposite angle, and dispatchTouchEvent passes touch points through that
 * matrix. onOrientationChange sets 0 degrees for portrait and 90 otherwise and requests a new
 * layout, so measure, layout and the matrix are rebuilt in that order.
 */
package com.sq.sdk.cloudgame.widget.nav;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.widget.ControlWidget;
import com.sq.sdk.cloudgame.widget.OrientationDispatcher;

public class RotationWidget extends ViewGroup implements ControlWidget {

    public int angle;
    public final Matrix matrix = new Matrix();
    public final Rect boundsRect = new Rect();
    public final RectF viewRect = new RectF();
    public final RectF rotatedRect = new RectF();
    public final float[] touchPoint = new float[2];
    public final float[] mappedPoint = new float[2];
    /**
     * Set when the angle changes so the next onLayout rebuilds the matrix even if the size did not
     * change.
     */
    public boolean layoutDirty = true;

    public RotationWidget(Context context) {
        this(context, null);
    }

    public RotationWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RotationWidget);
        angle = ta.getInt(R.styleable.RotationWidget_angle, 0);
        ta.recycle();
        setWillNotDraw(false);
        // Registered here; onDetachedFromWindow unregisters it and onAttachedToWindow registers
        // it again.
        OrientationDispatcher.getInstance().register(this);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        OrientationDispatcher dispatcher = OrientationDispatcher.getInstance();
        if (!dispatcher.widgets.contains(this)) {
            dispatcher.register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OrientationDispatcher dispatcher = OrientationDispatcher.getInstance();
        if (dispatcher.widgets.contains(this)) {
            dispatcher.widgets.remove(this);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.save();
        // The negative angle here and the positive angle in the matrix make the touch mapping the
        // inverse of the drawing.
        canvas.rotate(-angle, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * Example at angle 90: a 100x200 widget centers a 200x100 child at (-50,50)-(150,150). A touch
     * at (50,0) maps to (150,100), the middle of the child's right edge, which the canvas rotation
     * draws at the top center. The location is restored afterwards because the caller still holds
     * the same event. Before the first layout the matrix is identity, so touches pass through
     * unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchPoint[0] = ev.getX();
        touchPoint[1] = ev.getY();
        matrix.mapPoints(mappedPoint, touchPoint);
        ev.setLocation(mappedPoint[0], mappedPoint[1]);
        boolean result = super.dispatchTouchEvent(ev);
        ev.setLocation(touchPoint[0], touchPoint[1]);
        return result;
    }

    @Override
    public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
        // The child's dirty rect is in unrotated coordinates and may not cover the pixels it
        // occupies on screen, so the whole widget is invalidated.
        invalidate();
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (layoutDirty || changed) {
            viewRect.set(0, 0, width, height);
            matrix.setRotate(angle, viewRect.centerX(), viewRect.centerY());
            matrix.mapRect(rotatedRect, viewRect);
            rotatedRect.round(boundsRect);
            layoutDirty = false;
        }
        // Only the first child is laid out. Its offsets go negative when it is larger than the
        // widget along an axis, as in the 90-degree example.
        View view = getView();
        if (view != null) {
            int offsetX = (width - view.getMeasuredWidth()) / 2;
            int offsetY = (height - view.getMeasuredHeight()) / 2;
            int left = offsetX;
            int top = offsetY;
            int right = offsetX + view.getMeasuredWidth();
            int bottom = offsetY + view.getMeasuredHeight();
            view.layout(left, top, right, bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final View view = getView();
        if (view != null) {
            // angle % 180 keeps the sign, so the abs makes -90 and 270 match as well.
            if(Math.abs(angle % 180) == 90) {
                // 90/270 度，宽高互换
                measureChild(view, heightMeasureSpec, widthMeasureSpec);
                setMeasuredDimension(
                        resolveSize(view.getMeasuredHeight(), widthMeasureSpec),
                        resolveSize(view.getMeasuredWidth(), heightMeasureSpec)
                );
            } else if (Math.abs(angle % 180) == 0) {
                // 0/180 度，宽高不变
                measureChild(view, widthMeasureSpec, heightMeasureSpec);
                setMeasuredDimension(
                        resolveSize(view.getMeasuredWidth(), widthMeasureSpec),
                        resolveSize(view.getMeasuredHeight(), heightMeasureSpec)
                );
            } else {
                // 其他角度，计算旋转后的矩形边界
                measureChild(view, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // This is the bounding box of a w x h rectangle rotated by the angle:
                // w|cos|+h|sin| wide and w|sin|+h|cos| high. A 100x100 child at 45 degrees gives
                // ceil(141.42) = 142 each way.
                int measuredWidth = (int) Math.ceil(view.getMeasuredWidth() * Math.abs(StrictMath.cos(angleRadians())) + view.getMeasuredHeight() * Math.abs(Math.sin(angleRadians())));
                int measuredHeight = (int) Math.ceil(view.getMeasuredWidth() * Math.abs(Math.sin(angleRadians())) + view.getMeasuredHeight() * Math.abs(StrictMath.cos(angleRadians())));
                setMeasuredDimension(
                        resolveSize(measuredWidth, widthMeasureSpec),
                        resolveSize(measuredHeight, heightMeasureSpec)
                );
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public final Double angleRadians() {
        return angle * 2.0 * Math.PI / 360;
    }

    public View getView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Only onOrientationChange calls this. An unchanged angle does nothing, so repeated
     * orientation events trigger no relayout.
     */
    private void setAngle(int angle) {
        Log.i("RotationLayout","setAngle = " + angle);
        if (this.angle != angle) {
            this.angle = angle;
            layoutDirty = true;
            requestLayout();
            invalidate();
        }
    }

    public int getAngle() {
        return angle;
    }

    @Override
    public void onOrientationChange(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setAngle(0);
        } else {
            setAngle(90);
        }
    }
}
