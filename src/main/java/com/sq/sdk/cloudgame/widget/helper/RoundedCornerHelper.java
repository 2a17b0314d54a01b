/*
 * Holds the settings and geometry for drawing a view with rounded corners or as a circle, with an
 * optional stroke. init reads them from the RCAttrs styled attributes and creates the RectF, Path,
 * Region and Paint. The host then puts its size into bounds and calls updatePath, which rebuilds
 * the path inside the host's padding and sets region to the area the path covers. init must run
 * before updatePath, because the path, region and bounds objects are only created there.
 */
package com.sq.sdk.cloudgame.widget.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.sq.sdk.cloudgame.R;

public class RoundedCornerHelper {
    public int strokeWidth;
    public int strokeColor;
    public boolean clipBackground;

    public boolean roundAsCircle = false;
    public int normalStrokeColor;

    /**
     * Eight values, an x and a y radius for each corner in the order top-left, top-right,
     * bottom-right, bottom-left, which is the layout Path.addRoundRect reads. init fills each pair
     * with one value, so every corner is circular rather than elliptical.
     */
    public float[] radii = new float[8];
    public RectF bounds;
    public Path path;
    public Region region;
    public Paint paint;
    public ColorStateList strokeColorStates;
    public boolean unused;
    public OnStateChangeListener listener;

    public void init(Context context, AttributeSet attributeSet) {
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.RCAttrs);
        roundAsCircle = ta.getBoolean(R.styleable.RCAttrs_round_as_circle, false);

        strokeColorStates = ta.getColorStateList(R.styleable.RCAttrs_stroke_color);
        if (strokeColorStates != null) {
            normalStrokeColor = strokeColorStates.getDefaultColor();
            strokeColor = strokeColorStates.getDefaultColor();
        } else {
            normalStrokeColor = strokeColor = -1;
        }

        strokeWidth = ta.getDimensionPixelSize(R.styleable.RCAttrs_stroke_width, 0);
        clipBackground = ta.getBoolean(R.styleable.RCAttrs_clip_background, false);

        int roundedCorner = ta.getDimensionPixelSize(R.styleable.RCAttrs_round_corner, 0);
        // Each corner attribute falls back to round_corner. For example, round_corner 12px with
        // only round_corner_top_left set to 20px gives radii 20,20 followed by 12 for the other
        // six entries.
        int roundedCornerTopLeft = ta.getDimensionPixelSize(R.styleable.RCAttrs_round_corner_top_left, roundedCorner);
        int roundedCornerTopRight = ta.getDimensionPixelSize(R.styleable.RCAttrs_round_corner_top_right, roundedCorner);
        int roundedCornerBottomRight = ta.getDimensionPixelSize(R.styleable.RCAttrs_round_corner_bottom_right, roundedCorner);
        int roundedCornerBottomLeft = ta.getDimensionPixelSize(R.styleable.RCAttrs_round_corner_bottom_left, roundedCorner);
        ta.recycle();
        radii[0] = roundedCornerTopLeft; radii[1] = roundedCornerTopLeft;
        radii[2] = roundedCornerTopRight; radii[3] = roundedCornerTopRight;
        radii[4] = roundedCornerBottomRight; radii[5] = roundedCornerBottomRight;
        radii[6] = roundedCornerBottomLeft; radii[7] = roundedCornerBottomLeft;

        bounds = new RectF();
        path = new Path();
        region = new Region();

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    /**
     * Takes the size from bounds, not from hostView, so the caller must have set bounds first.
     * With width 200, height 100 and padding 10 on each side, the inner rect is (10,10)-(190,90).
     */
    public void updatePath(View hostView) {
        int width = (int) bounds.width();
        int height = (int) bounds.height();
        RectF tmpBounds = new RectF();
        tmpBounds.left = hostView.getPaddingLeft();
        tmpBounds.top = hostView.getPaddingTop();
        tmpBounds.right = (float) width - (float) hostView.getPaddingRight();
        tmpBounds.bottom = (float) height - (float) hostView.getPaddingBottom();
        path.reset();
        if (roundAsCircle) {
            // The circle fits the shorter side of the padded rect, which is 80 in the example and
            // gives radius 40. It is centered on the full size, (100,50), so unequal padding moves
            // the circle off the padded rect's center.
            float radius = tmpBounds.width() >= tmpBounds.height() ? tmpBounds.height() / 2 : tmpBounds.width() / 2;

            PointF center = new PointF(width / 2, height / 2);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                path.addCircle(center.x, center.y, radius, Path.Direction.CW);
                path.moveTo(0, 0);
                path.moveTo(width, height);
            } else {
                path.moveTo(tmpBounds.left, center.y - radius);
                path.addCircle(center.x, center.y, radius, Path.Direction.CW);
            }
        } else {
            path.addRoundRect(tmpBounds, radii, Path.Direction.CW);
        }

        // The clip uses truncated integer edges, so region becomes the path's area limited to the
        // padded rect.
        Region clip = new Region((int) tmpBounds.left, (int) tmpBounds.top, (int) tmpBounds.right, (int) tmpBounds.bottom);
        region.setPath(path, clip);
    }

    public interface OnStateChangeListener {
        void onStateChanged(View host, boolean selected);
    }
}
