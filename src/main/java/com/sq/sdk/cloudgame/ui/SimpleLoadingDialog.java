/*
 * Untitled loading dialog with a transparent window background whose content comes from
 * getLayoutId(), so a subclass can swap the layout by overriding it. A message given to the
 * two-argument constructor replaces the text of the message view if the layout has one; the other
 * constructors leave the layout's own text.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sq.sdk.cloudgame.R;

/**
 * <pre>
 * desc   : 加载中弹窗提示
 * </pre>
 */
public class SimpleLoadingDialog extends Dialog {
    private String mLoadingMsg;

    public SimpleLoadingDialog(@NonNull Context context) {
        super(context);
    }

    public SimpleLoadingDialog(Context context, String mLoadingMsg) {
        super(context);
        this.mLoadingMsg = mLoadingMsg;
    }

    public SimpleLoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public SimpleLoadingDialog(@NonNull Context context, boolean cancelable,
                               @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(getLayoutId());
        // A null or empty message keeps the layout's default text.
        if (!TextUtils.isEmpty(mLoadingMsg)) {
            TextView textView = findViewById(R.id.sq_cloudplay_simple_loading_dialog_msg);
            // A layout lacking this view id is tolerated and simply shows no custom message.
            if (textView != null) textView.setText(mLoadingMsg);
        }
    }

    public int getLayoutId() {
        return R.layout.unisdk_view_simple_loading_dialog;
    }
}
