/*
 * Base for players that render into an Android View and turn touches on it into input. The
 * commands registered here set the UI callback and bind or unbind the render view through the
 * subclass's bindView. They also change the packed layout mode, after which updateLayout reports
 * the view size to ScreenAdapter and the mode to AcsInputEx.
 */
package com.cylara.acsdk.media.play;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.cylara.acsdk.SdkContext;
import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.acsdk.adapter.ScreenAdapter;
import com.cylara.acsdk.media.CommandHandler;
import com.cylara.acsdk.media.PlayerBase;
import com.cylara.acsdk.player.UICallback;

/**
 * 视图播放器
 */
public abstract class ViewPlayer extends PlayerBase implements View.OnTouchListener {

    /**
     * 高8位为次模式，低8位为主模式
     */
    private int layoutMode = -1;

    /**
     * 视频渲染控件
     */
    public View videoView;

    /**
     * The initial -1 makes this and secondaryMode both return 255; for 0x0201 this returns 1 and
     * secondaryMode returns 2.
     */
    private int primaryMode() {
        return layoutMode & 0xff;
    }

    public final AcsInputEx touchInput = new AcsInputEx();
    /**
     * Read once at construction, so later changes to the SDK setting are not seen.
     */
    private final boolean inputEnabled = !SdkContext.getInstance().isInputDisabled();
    private UICallback uiCallback;

    public ViewPlayer(String name) {
        super(name, 2, null);
        registerCallbacks();
    }

    private int secondaryMode() {
        return (layoutMode >> 8) & 0xff;
    }

    private void registerCallbacks() {
        handlers.put("setUICallback", new CommandHandler() {
            @Override
            public void handle(Object arg) {
                if (arg instanceof UICallback) {
                    uiCallback = (UICallback) arg;
                } else {
                    uiCallback = null;
                }
            }
        });

        handlers.put("changeOrientation", new CommandHandler() {
            @Override
            public void handle(Object arg) {
                if (arg instanceof Point) {
                    // Only the Point's y is used, as the packed mode; x is ignored.
                    layoutMode = ((Point) arg).y;
                    if (videoView != null) {
                        updateLayout(videoView.getWidth(), videoView.getHeight());
                    }
                }
            }
        });

        handlers.put("bindVideoView", new CommandHandler() {
            @Override
            public void handle(Object arg) {
                if (arg instanceof View) {
                    ViewPlayer.this.bindView((View) arg);
                } else {
                    ViewPlayer.this.bindView((View) null);
                }
            }
        });
    }

    /**
     * 配置渲染控件
     */
    public abstract void bindView(View view);

    public void updateLayout(int width, int height) {
        int first = primaryMode(), second = secondaryMode();
        // Mode 1 passes the shorter side first and mode 2 the longer side, so a 1920x1080 view
        // gives 1080, 1920 and 1920, 1080. Other modes leave ScreenAdapter alone but still set the
        // input mode.
        if (first == 1) {
            int minor = width > height ? height : width;
            int major = width > height ? width : height;
            ScreenAdapter.getInstance().setViewSize(minor, major);
        } else if (first == 2) {
            int minor = width > height ? width : height;
            int major = width > height ? height : width;
            ScreenAdapter.getInstance().setViewSize(minor, major);
        }

        AcsInputEx.setMode(first, second);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // The UI callback sees every event before input handling, whatever inputEnabled is.
        if (uiCallback != null) {
            uiCallback.onTouch(v, e);
        }

        if (inputEnabled) {
            return touchInput.onTouch(v, e);
        }

        // 输入被禁用时不转发 Input 控制
        return true;
    }

    @Override
    public boolean feed(Object data) {
        // View players take no data through feed and always return false.
        return false;
    }
}
