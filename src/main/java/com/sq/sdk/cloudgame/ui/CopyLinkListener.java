/*
 * Copies a share link to the system clipboard when a view is clicked, then shows a short toast
 * confirming the copy. The clipboard service is taken from the activity while the toast uses the
 * separately passed context, and both visible strings come from HotFixHandler.getString.
 */
package com.sq.sdk.cloudgame.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.handler.HotFixHandler;

/**
 * @ClassName CopyLinkListener
 * @Description 分享链接点击事件监听
 */
public class CopyLinkListener implements View.OnClickListener {
    public final CloudJoinLivePlayActivity activity;
    public final String shareLink;
    public final android.content.Context context;

    public CopyLinkListener(CloudJoinLivePlayActivity activity, String shareLink,
                            Context context) {
        this.activity = activity;
        this.shareLink = shareLink;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager clipboard =
                (ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The label only describes the clip; shareLink alone becomes the copied text.
        ClipData clip = ClipData.newPlainText(HotFixHandler.getString(R.string.unisdk_ui_cloudplay_share_link),
                shareLink);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(context, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_share_link_copied),
                Toast.LENGTH_SHORT).show();
    }
}
