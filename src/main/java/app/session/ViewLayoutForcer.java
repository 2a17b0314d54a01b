/*
 * Pins a view to width by height on every display frame, by measuring and laying it out with exact
 * specs from a Choreographer callback that reposts itself, then firing the view's global layout
 * listeners. setSize changes the numbers picked up at the next frame, and stop ends the loop.
 */
package app.session;

import android.view.Choreographer;
import android.view.View;

public class ViewLayoutForcer {
    // 是否正在运行
    private boolean running = false;
    // 当前绑定的监听回调（用于取消）
    private Choreographer.FrameCallback frameCallback;

    // 强制布局使用的尺寸
    public int height = 0;  // 目标高度
    public int width = 0;   // 目标宽度

    /**
     * 核心方法：用当前 height / width 强制布局
     */
    private void applyLayout(View view) {
        int w = width;
        int h = height;
        // 精确尺寸 MeasureSpec（宽高完全固定）
        int widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
        // 强制测量 + 布局
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, w, h);
    }

    /**
     * 设置宽高：下一帧生效
     */
    public void setSize(int h, int w) {
        // Height comes first in the arguments, then width.
        height = h;
        width = w;
    }

    /**
     * 启动强制布局（绑定VSync，每帧刷新）
     */
    public void start(final View view) {
        // 先停止之前的监听，避免重复绑定
        stop();
        // start calls stop first, so only one callback chain exists at a time.
        running = true;
        // 创建帧回调：每一帧都刷新尺寸
        frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long currentTimeNanos) {
                // The flag catches a callback already queued before stop removed it, so it neither
                // lays out nor reposts.
                if (!running) return;  // 停止后不再执行

                // 每一帧都强制使用最新宽高
                applyLayout(view);

                // 通知全局布局监听
                view.getViewTreeObserver().dispatchOnGlobalLayout();

                // 循环：等待下一帧
                Choreographer.getInstance().postFrameCallback(this);
            }
        };

        // 开始绑定 VSync 帧
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    /**
     * 停止强制布局（不再刷新，不再锁定尺寸）
     */
    public void stop() {
        running = false;
        // 解绑 VSync，彻底停止
        if (frameCallback != null) {
            Choreographer.getInstance().removeFrameCallback(frameCallback);
            frameCallback = null;
        }
    }
}
