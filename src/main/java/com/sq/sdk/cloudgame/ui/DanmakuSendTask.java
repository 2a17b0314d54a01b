/*
 * Background loop that picks a random text from the controller's list and adds it as a live
 * right-to-left scrolling danmaku at the view's current time, then pauses before the next one. It
 * stops once controller.running becomes false.
 */
package com.sq.sdk.cloudgame.ui;

import android.graphics.Color;

import java.util.Random;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuSendTask implements Runnable {
    public final DanmakuController controller;
    public DanmakuSendTask(DanmakuController controller) {
        this.controller = controller;
    }
    @Override
    public void run() {
        while (controller.running) {
            // 随机取一条弹幕文本
            Random random = new Random();
            // nextInt throws on an empty danmakuTexts list, which ends this thread.
            int num = random.nextInt(controller.danmakuTexts.size());
            String msg = controller.danmakuTexts.get(num);

            // running is read again because a stop may have come since the loop check, so no
            // message is added after it.
            if (controller.running) {
                BaseDanmaku danmaku = controller.danmakuContext.mDanmakuFactory.createDanmaku(
                        BaseDanmaku.TYPE_SCROLL_RL);
                danmaku.text = msg;
                danmaku.padding = 6;
                danmaku.textSize = 56.f;
                danmaku.isLive = true;
                danmaku.textColor = Color.WHITE;
                danmaku.setTime(controller.danmakuView.getCurrentTime());
                controller.danmakuView.addDanmaku(danmaku);
            }

            try {
                // The pause is 500 ms plus the chosen index; index 7 gives 507 ms.
                Thread.sleep(500 + num);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
