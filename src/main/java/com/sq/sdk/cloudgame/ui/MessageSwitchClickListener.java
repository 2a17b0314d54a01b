/*
 * Toggles the chat list container between VISIBLE and GONE on each click.
 */
package com.sq.sdk.cloudgame.ui;

import android.view.View;

/**
 * Shows or hides the chat list over the full-screen live view.
 */
public class MessageSwitchClickListener implements View.OnClickListener {
    public final CloudJoinLivePlayActivity activity;
    public final View messageListContainer;

    public MessageSwitchClickListener(CloudJoinLivePlayActivity activity, View messageListContainer) {
        this.activity = activity;
        this.messageListContainer = messageListContainer;
    }

    @Override
    public void onClick(View v) {
        if (messageListContainer != null) {
            // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE. GONE also frees
            // the list's layout space.
            messageListContainer.setVisibility(messageListContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
