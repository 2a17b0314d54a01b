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
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The cast assumes context is a FragmentActivity; it is never assigned in this class.
        FragmentActivity activity = (FragmentActivity) context;
        FragmentManager manager = activity.getSupportFragmentManager();
        // Committing after state is saved or the manager is destroyed would throw, so removal is
        // skipped then.
        if (!manager.isDestroyed() && !manager.isStateSaved()) {
            // 对于一些特定情况，可避免 FragmentManager 出现异常
            manager.beginTransaction().remove(playerFragment).commit();
        }
    }
}
