/*
 * Click listener that does nothing; the controller passed to its constructor is ignored.
 */
package com.sq.sdk.cloudgame.ui;

import android.view.View;

/**
 * 空实现
 */
public class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener(DanmakuController controller) {
    }

    @Override
    public void onClick(View v) {
    }
}
