/*
 * A FrameLayout that removes its playerFragment from the host activity when the view leaves the
 * window. onAttachedToWindow takes the fragment's activity as context, and onDetachedFromWindow
 * uses that context to remove the fragment. Removal therefore only happens if playerFragment was
 * assigned before the view was attached.
 */
package com.sh.lhcloudphone.baseCloud.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cylara.acsdk.widget.PlayerFragment;

public class CloudView extends FrameLayout {


    /**
     * 依附的 window 句柄。
     */
    private Context context;

    protected CloudView () {
        super(null);
    }

    /**
     * SDK处理的fragment
     */
    public PlayerFragment playerFragment;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playerFragment != null) {
            context = playerFragment.getActivity();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The cast assumes context is a FragmentActivity; it is taken from the fragment when attached.
        FragmentActivity activity = (FragmentActivity) context;
        // Null when the view was never attached, or when playerFragment was null or not attached
        // to an activity at that moment.
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (!manager.isDestroyed() && !manager.isStateSaved()) {
            // 对于一些特定情况，可避免 FragmentManager 出现异常
            manager.beginTransaction().remove(playerFragment).commit();
        }
    }
}
