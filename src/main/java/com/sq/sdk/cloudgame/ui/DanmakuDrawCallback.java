/*
 * Reacts to the danmaku view becoming ready: it marks the controller prepared, starts the view and
 * launches a background DanmakuSendTask that keeps feeding it messages, while the other drawing
 * callbacks are ignored.
 */
package com.sq.sdk.cloudgame.ui;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DanmakuDrawCallback implements DrawHandler.Callback {
    public final DanmakuController controller;

    public DanmakuDrawCallback(DanmakuController controller) {
        this.controller = controller;
    }

    @Override
    public void prepared() {
        DanmakuController.setPrepared(controller, true);
        controller.danmakuView.start();
        // The thread is not kept here; it runs until controller.running turns false.
        new Thread(new DanmakuSendTask(controller)).start();
    }

    @Override
    public void updateTimer(DanmakuTimer timer) { /* 不处理 */ }

    @Override
    public void danmakuShown(BaseDanmaku danmaku) { /* 不处理 */ }

    @Override
    public void drawingFinished() { /* 不处理 */ }
}
