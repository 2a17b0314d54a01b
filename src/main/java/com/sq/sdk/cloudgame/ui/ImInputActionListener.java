/*
 * Handles the send action of the live room's chat input. Trimmed, non-empty text becomes a new
 * message bean with the first message icon and is added to the activity's message list. The same
 * text is queued for the danmaku controller, and then the field is emptied.
 */
package com.sq.sdk.cloudgame.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.live.bean.LiveImMsgBean;

/**
 * "Send" on the live room's chat input: the text goes into the message list and the bullet
 * comments, and the input is cleared.
 */
public class ImInputActionListener implements TextView.OnEditorActionListener {
    public final CloudJoinLivePlayActivity activity;
    public final EditText input;

    public ImInputActionListener(CloudJoinLivePlayActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves every other editor action to the field's default handling.
        if (actionId != EditorInfo.IME_ACTION_SEND) {
            return false;
        }
        String text = input.getText() == null ? "" : input.getText().toString().trim();
        // Blank or whitespace-only text still consumes the send action, so nothing is posted and
        // the spaces stay in the field.
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        LiveImMsgBean msg = new LiveImMsgBean();
        msg.setMsgImageResId(R.mipmap.unisdk_msgicon_1);
        msg.setMessage(text);
        // Either target may be null; each is skipped on its own.
        if (activity.imMessageAdapter != null) {
            activity.imMessageAdapter.addData(msg);
        }
        if (activity.danmakuController != null) {
            activity.danmakuController.messageQueue.add(text);
        }
        input.setText("");
        return true;
    }
}
