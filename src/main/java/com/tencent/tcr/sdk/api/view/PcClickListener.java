package com.tencent.tcr.sdk.api.view;

import com.tencent.tcr.sdk.api.Mouse;
import com.tencent.tcr.sdk.api.TcrSession;

/**
 * A tap on the PC screen: presses and releases the remote left mouse button.
 */
public class PcClickListener implements PcTouchListener.OnClickListener {
    private final TcrSession session;

    public PcClickListener(TcrSession session) {
        this.session = session;
    }

    @Override
    public void onClickDown() {
        // Down and up are sent as separate events, so a long press holds the button.
        session.getMouse().onMouseKey(Mouse.KeyType.LEFT, true);
    }

    @Override
    public void onClickUp() {
        session.getMouse().onMouseKey(Mouse.KeyType.LEFT, false);
    }
}
