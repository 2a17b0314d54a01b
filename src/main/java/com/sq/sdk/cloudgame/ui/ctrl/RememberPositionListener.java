/*
 * Runs when a float-button move animation ends and treats the target position as the user's chosen
 * place. It stores which side the button is anchored to, its vertical ratio and its coordinates,
 * then drops pending handler messages.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.TextView;

import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.Utils;

public class RememberPositionListener extends AnimatorListenerAdapter {
    public final AbsControlPanel controlPanel;
    public final float posX;
    public final float posY;

    public RememberPositionListener(AbsControlPanel controlPanel, float posX, float posY) {
        this.controlPanel = controlPanel;
        this.posX = posX;
        this.posY = posY;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        controlPanel.userAdjusted = true;
        controlPanel.floatY = posY;
        // 动画结束也视为用户设置的位置，同时更新 snapRight 和 yRatio
        int screenWidth = Utils.getScreenWidth(controlPanel.getContext());
        int screenHeight = Utils.getScreenHeight(controlPanel.getContext());
        int buttonWidth = controlPanel.floatButton != null ? controlPanel.floatButton.getWidth() : 0;
        int buttonHeight = controlPanel.floatButton != null ? controlPanel.floatButton.getHeight() : 0;
        // anchorRight compares the button's centre with the middle of the screen. With a screen
        // 1080 wide, a button 100 wide and posX 500, the centre is 550, which is more than 540, so
        // the button anchors right.
        float centerX = posX + buttonWidth / 2f;
        controlPanel.anchorRight = centerX > screenWidth / 2f;
        // The ratio divides posY by the height the button can travel, clamps it to 0..1 and never
        // divides by less than 1. With a screen 1920 high, a button 120 high and posY 900, the
        // ratio is 900 / 1800 = 0.5.
        float availableHeight = screenHeight - buttonHeight;
        controlPanel.floatYRatio = Math.min(1f, Math.max(0f, posY / Math.max(availableHeight, 1)));
        if (controlPanel.floatButton != null) {
            controlPanel.floatButton.setX(posX);
            controlPanel.floatButton.setY(posY);
        }
        // Removes pending messages with what values 1 and 0 from the panel handler when one
        // exists.
        if (controlPanel.handler != null) {
            controlPanel.handler.removeMessages(1);
            controlPanel.handler.removeMessages(0);
        }
        Log.d(AbsControlPanel.TAG, "rememberUserFloatButtonPosition x=" + posX + ", y=" + posY +
                    ", snapRight=" + controlPanel.anchorRight + ", yRatio=" + controlPanel.floatYRatio);
        // The final userAdjusted value depends only on posX being non-negative and replaces the
        // true set at the start.
        controlPanel.userAdjusted = posX >= 0;
    }
}
