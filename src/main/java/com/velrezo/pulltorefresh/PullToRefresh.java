/*
 * A SmartRefreshLayout subclass used as a React Native view: it clips its children unless overflow
 * is "visible" and re-measures itself after each layout request. Per touch, it decides whether it
 * or its scrollable content handles a vertical pull. When the content cannot scroll,
 * updateGestureState uses startY and the inherited drag flag to claim the gesture once it passes
 * touch slop, and reports the start to React Native. onSizeChanged caps header and footer drag at
 * 30% of the view height.
 */
package com.velrezo.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.facebook.react.uimanager.ReactOverflowView;
import com.facebook.react.uimanager.events.NativeGestureUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshComponent;
import com.scwang.smart.refresh.layout.api.RefreshKernel;

public class PullToRefresh extends SmartRefreshLayout implements ReactOverflowView {

  private String overflow = "hidden";
  private final Runnable relayoutRunnable;
  private final Rect drawingRect;
  private int startY;

  public PullToRefresh(Context context) {
    super(context);
    relayoutRunnable = this::relayout;
    drawingRect = new Rect();
  }

  /**
   * Measures exactly at the current size and lays out at the current bounds, so children are sized
   * and placed as soon as the posted runnable runs.
   */
  private void relayout() {
    int width = getWidth();
    int height = getHeight();
    measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

    layout(getLeft(), getTop(), getRight(), getBottom());
  }

  /**
   * The drag flag, once set, stays set until UP or CANCEL. For example, with startY 100 and a slop
   * of 8, a move to rawY 109 gives 9 ≥ 8, so the drag starts.
   */
  private boolean updateGestureState(MotionEvent event) {
    int action = event.getAction();
    if ((action == MotionEvent.ACTION_MOVE) && mIsBeingDragged) {
      return true;
    }
    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        this.startY = (int) event.getRawY();
        break;
      case MotionEvent.ACTION_UP:
        mIsBeingDragged = false;
        break;
      case MotionEvent.ACTION_MOVE:
        if (Math.abs(((int) event.getRawY()) - this.startY) >= mTouchSlop) {
          mIsBeingDragged = true;
          break;
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        mIsBeingDragged = false;
        break;
    }
    return mIsBeingDragged;
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    this.getDrawingRect(this.drawingRect);
    // Any value other than "visible", null included, clips drawing to the view's drawing rect.
    if (!"visible".equals(this.overflow)) {
      canvas.clipRect(this.drawingRect);
    }
    super.dispatchDraw(canvas);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The scrollable content must be a ViewGroup for this cast to succeed.
    ViewGroup vg = (ViewGroup) mRefreshContent.getScrollableView();
    String parentName = vg.getClass().getCanonicalName();

    // Horizontal pagers and horizontally scrollable content keep the default handling; React
    // Native is told of a gesture only while a drag is in progress.
    if (parentName != null && parentName.contains("ViewPager2")) {
      if (mIsBeingDragged) {
        NativeGestureUtil.notifyNativeGestureStarted(this, ev);
      }
      return super.dispatchTouchEvent(ev);
    }

    if (vg.canScrollHorizontally(-1) || vg.canScrollHorizontally(1)) {
      if (mIsBeingDragged) {
        NativeGestureUtil.notifyNativeGestureStarted(this, ev);
      }
      return super.dispatchTouchEvent(ev);
    }

    if (vg.canScrollVertically(-1) || vg.canScrollVertically(1)) {
      return super.dispatchTouchEvent(ev);
    }

    // The content cannot scroll, so it receives the event directly and its own touch handling
    // still runs, bracketed by nested-scroll start and stop.
    vg.onInterceptTouchEvent(ev);
    vg.onTouchEvent(ev);

    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      vg.startNestedScroll(View.SCROLL_AXIS_VERTICAL);
    }

    if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
      vg.stopNestedScroll();
    }

    // Once the gesture is claimed, ancestors may not intercept it, and the event is consumed
    // without passing it to super.
    if (this.updateGestureState(ev)) {
      NativeGestureUtil.notifyNativeGestureStarted(this, ev);

      ViewParent parent = getParent();
      if (parent != null) parent.requestDisallowInterceptTouchEvent(true);

      return true;
    }

    return super.dispatchTouchEvent(ev);
  }

  @Override
  public @Nullable String getOverflow() {
    return this.overflow;
  }

  public RefreshKernel getRefreshKernel() {
    return this.mKernel;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (super.onInterceptTouchEvent(ev)) {
      NativeGestureUtil.notifyNativeGestureStarted(this, ev);
      return true;
    }
    return false;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // For example, a height of 1000 gives 300; a header measured at 100 then gets a drag rate of
    // 3.0.
    float maxOverscroll = (float) (getMeasuredHeight() * 0.3);

    RefreshComponent header = getRefreshHeader();
    if (header != null) {
      this.setHeaderMaxDragRate(maxOverscroll / header.getView().getMeasuredHeight());
    }

    RefreshComponent footer = getRefreshFooter();
    if (footer != null) {
      this.setFooterMaxDragRate(maxOverscroll / footer.getView().getMeasuredHeight());
    }
  }

  @Override
  public void requestLayout() {
    super.requestLayout();
    // Posting the runnable makes the view re-measure and lay itself out when the UI thread's queue
    // reaches it.
    post(relayoutRunnable);
  }

  public void setOverflow(String overflow) {
    this.overflow = overflow;
    // The view is redrawn so that dispatchDraw applies the new clipping rule.
    invalidate();
  }
}
