/*
 * Shows a styled alert dialog for the cloud game SDK: a Builder collects the title, text, button
 * labels, listeners and an optional custom view, and its build() copies them into a
 * CloudPlayerDialog. show() picks a layout, inflates it, applies colors and text sizes from the
 * SDK's start config, fills in text and click handlers, then creates and shows the AlertDialog and
 * adjusts its window. The dialog, confirmButton and countdownView fields are set only inside
 * show(). dismiss(), isShowing(), autoClickConfirm() and setCountdown() therefore do nothing
 * useful until show() has run.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.DialogUIConfig;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.handler.HotFixHandler;

public class CloudPlayerDialog {


    /**
     * These fields are copied from the Builder once, in the constructor, so later changes to the
     * Builder do not reach this dialog; show() may still replace title with the start config's
     * titleAlert.
     */
    public String title;
    public CharSequence content;
    public String confirmText;
    public DialogListener confirmListener;
    public String cancelText;
    public DialogListener cancelListener;
    public Context context;
    public View customView;
    public boolean cancelable;
    /**
     * Null until show() creates it; dismiss() and isShowing() check for that.
     */
    public AlertDialog dialog;
    public DialogInterface.OnDismissListener dismissListener;
    public int layoutId;
    /**
     * Points at either the single "ok" view or the two-button "confirm" view, depending on which
     * layout mode show() chose.
     */
    public TextView confirmButton;
    public TextView countdownView;

    /**
     * Each value is copied through the Builder's static getters.
     */
    public CloudPlayerDialog(Builder builder) {
        this.title = Builder.getTitle(builder);

        Builder.getIcon(builder);
        this.content = Builder.getContent(builder);
        this.confirmText = Builder.getConfirmText(builder);
        this.confirmListener = Builder.getConfirmListener(builder);
        this.cancelText = Builder.getCancelText(builder);
        this.cancelListener = Builder.getCancelListener(builder);
        this.context = Builder.getContext(builder);
        this.customView = Builder.getCustomView(builder);
        this.cancelable = Builder.isCancelable(builder);
        this.dismissListener = Builder.getDismissListener(builder);
        this.layoutId = Builder.getLayoutId(builder);
    }

    /**
     * The listener receives the AlertDialog itself, so it can call dismiss() or read state from
     * it.
     */
    public interface DialogListener {

        void onClick(AlertDialog dialog);
    }

    /**
     * Only has an effect after show(), because confirmButton is found there; it runs the same
     * click handler a real tap would, so confirmListener is called if one was set.
     */
    public void autoClickConfirm(){
        if(confirmButton != null){
            confirmButton.performClick();
        }
    }

    public void dismiss() {
        if (null == dialog) {
            Log.e("AcsPlayDialog", "dismiss error, dialog is null");
            return;
        }

        dialog.dismiss();
    }

    public boolean isShowing() {
        if (null == dialog) {
            return false;
        }

        return dialog.isShowing();
    }

    /**
     * The number is shown as plain text, so 5 shows as "5"; this has no effect before show() or
     * when the layout has no countdown view.
     */
    public void setCountdown(int second) {
        if (null != countdownView) {
            countdownView.setVisibility(View.VISIBLE);
            countdownView.setText(second + "");
        }
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AcsDialog);
        int dialogLayoutId;
        try {
            dialogLayoutId = R.layout.unisdk_dialog_tip_default;
        }catch (Throwable e){
            Log.w("AcsPlayDialog","createDialog error "  + e.getMessage());
            dialogLayoutId = R.layout.unisdk_custom_view_dialog_tip_two_button;
        }

        // Layout choice runs in three steps, and a later nonzero id replaces an earlier one: the
        // SDK default, then the start config's customizeDialogXmlId, then the Builder's layoutId.
        // If the config and the Builder both give an id, the Builder's is used.
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        DialogUIConfig dialogUIConfig = null;
        if (startConfig != null && startConfig.getDialogUIConfig() != null) {
            Log.i("AcsPlayDialog", "customize dialog style by upLayer ");
            dialogUIConfig = startConfig.getDialogUIConfig();
            if (dialogUIConfig.customizeDialogXmlId != 0) {
                Log.d("AcsPlayDialog", "customize dialog style by upLayer " + dialogUIConfig.customizeDialogXmlId);
                dialogLayoutId = dialogUIConfig.customizeDialogXmlId;
            }
        }

        if(layoutId != 0){
            dialogLayoutId = layoutId;
        }

        // The views below are looked up by id and any of them may be missing from a custom layout,
        // so each use is guarded against null.
        Log.d("AcsPlayDialog", "createDialog dialogLayoutId " + dialogLayoutId);
        View view = View.inflate(context, dialogLayoutId, null);
        TextView tvTitle = view.findViewById(R.id.sq_cloudplay_msg_dialog_title);
        TextView tvContent = view.findViewById(R.id.sq_cloudplay_msg_dialog_content);
        View twoButtonView = view.findViewById(R.id.sq_cloudplay_msg_dialog_two_button);
        TextView oneButtonView = view.findViewById(R.id.sq_cloudplay_msg_dialog_ok);
        TextView tvCancel =  view.findViewById(R.id.sq_cloudplay_msg_dialog_cancel);
        // A single button is used whenever either label is empty or null. For example,
        // showOkDialog sets only a confirm label, so it gets the one-button row, and confirmButton
        // becomes the "ok" view.
        if (TextUtils.isEmpty(cancelText) || TextUtils.isEmpty(confirmText)) {
            if (null != twoButtonView) {
                twoButtonView.setVisibility(View.GONE);
            }
            if (null != oneButtonView) {
                oneButtonView.setVisibility(View.VISIBLE);
            }
            confirmButton = view.findViewById(R.id.sq_cloudplay_msg_dialog_ok);
            if(confirmButton != null && dialogUIConfig != null){
                if(!TextUtils.isEmpty(dialogUIConfig.okColor)){
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, which would stop show() before the dialog is created.
                    confirmButton.setTextColor(Color.parseColor(dialogUIConfig.okColor));
                }
                if(dialogUIConfig.buttonTextSizeSp > 0){
                    // setTextSize reads its argument as sp by default, so the sp value is passed
                    // as is.
                    confirmButton.setTextSize(dialogUIConfig.buttonTextSizeSp);
                }
            }

        } else {
            if (null != twoButtonView) {
                twoButtonView.setVisibility(View.VISIBLE);
            }
            if (null != oneButtonView) {
                oneButtonView.setVisibility(View.GONE);
            }
            // Two-button mode takes its confirm color from confirmColor, while one-button mode
            // uses okColor; both modes share buttonTextSizeSp.
            confirmButton = view.findViewById(R.id.sq_cloudplay_msg_dialog_confirm);
            if(confirmButton != null && dialogUIConfig != null){
                if(!TextUtils.isEmpty(dialogUIConfig.confirmColor)){
                    confirmButton.setTextColor(Color.parseColor(dialogUIConfig.confirmColor));
                }
                if(dialogUIConfig.buttonTextSizeSp > 0){
                    confirmButton.setTextSize(dialogUIConfig.buttonTextSizeSp);
                }
            }

            if(tvCancel != null && dialogUIConfig != null){
                if(!TextUtils.isEmpty(dialogUIConfig.cancelColor)){
                    tvCancel.setTextColor(Color.parseColor(dialogUIConfig.cancelColor));
                }
                if(dialogUIConfig.buttonTextSizeSp > 0){
                    tvCancel.setTextSize(dialogUIConfig.buttonTextSizeSp);
                }
            }

        }

        // The countdown view is looked up in every mode; setCountdown() only makes it visible once
        // it is called.
        countdownView = view.findViewById(R.id.sq_cloudplay_msg_dialog_count_down);

        ViewGroup parent = view.findViewById(R.id.parent);
        if(dialogUIConfig != null){
            if(tvTitle!= null){
                if(!TextUtils.isEmpty(dialogUIConfig.titleColor)){
                    tvTitle.setTextColor(Color.parseColor(dialogUIConfig.titleColor));
                }
                if(dialogUIConfig.titleTextSizeSp > 0){
                    tvTitle.setTextSize(dialogUIConfig.titleTextSizeSp);
                }
            }
            if(tvContent != null){
                if(!TextUtils.isEmpty(dialogUIConfig.contentColor)){
                    tvContent.setTextColor(Color.parseColor(dialogUIConfig.contentColor));
                }
                if(dialogUIConfig.contentTextSizeSp > 0){
                    tvContent.setTextSize(dialogUIConfig.contentTextSizeSp);
                }
            }
            // A nonempty titleAlert in the config replaces the Builder's title before the title
            // text is set below.
            if(!TextUtils.isEmpty(dialogUIConfig.titleAlert)){
                title = dialogUIConfig.titleAlert;
            }
        }
        // The empty listener makes the root view clickable, so taps on the dialog body are
        // consumed by it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // 用户自定义
        if (null != customView && null != parent) {
            // The custom view replaces every child of the layout's parent container. In this case
            // none of the text, title or button listeners below are set.
            parent.removeAllViews();

            // A View can have only one parent, and addView throws IllegalStateException otherwise,
            // so the custom view is first detached from any earlier parent.
            ViewGroup p = (ViewGroup) customView.getParent();
            if (null != p) {
                p.removeView(customView);
            }

            parent.addView(customView);
        } else {
            if (null != tvCancel) {
                tvCancel.setText(cancelText);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != cancelListener) {
                            // The dialog field is read when the click happens, not when the
                            // listener is made, so it already holds the AlertDialog created
                            // further down.
                            cancelListener.onClick(dialog);
                        }
                    }
                });
            }
            if (null != confirmButton) {
                confirmButton.setText(confirmText);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != confirmListener) {
                            confirmListener.onClick(dialog);
                        }
                    }
                });
            }

            if(null != tvContent){
                tvContent.setText(content);
            }
            if(null != tvTitle){
                // An empty or null title falls back to the SDK's default tips title string, read
                // through HotFixHandler.
                tvTitle.setText(TextUtils.isEmpty(title)?HotFixHandler.getString(R.string.unisdk_dialog_tips_title):title);
            }

            if (null != confirmButton) {
                confirmButton.setText(confirmText);
            }
        }

        builder.setView(view);
        builder.setCancelable(cancelable);
        dialog = builder.create();
        // cancelable is applied both on the builder and on the created dialog; with false, back
        // presses and outside taps do not close it.
        dialog.setCancelable(cancelable);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The window is kept not focusable from here until the last line of show(). The flag is
        // cleared only after show(), hideNavigationBar and the attribute changes have run.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // The wrapper reads dismissListener at dismiss time, so a null listener is simply skipped.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (null != dismissListener) {
                    dismissListener.onDismiss(dialogInterface);
                }
            }
        });

        if (null == dialog) {
            Log.e("AcsPlayDialog", "createDialog error, dialog is null");
            return;
        }
        // If the Activity is finishing, the dialog is created and stored but not shown, so
        // isShowing() then returns false.
        if(context != null && context instanceof Activity && ((Activity)context).isFinishing()){
            return;
        }
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        Utils.hideNavigationBar(dialogWindow);

        // Changes to lp, including the cutout mode set just below, take effect only through
        // setAttributes further down, which runs only when lp is not null.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (lp != null) {
                lp.layoutInDisplayCutoutMode = 1;
            }
            dialogWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        if (lp != null) {
            // This replaces the MATCH_PARENT width set before show(), so the shown window wraps
            // its content in both directions.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * 构建的内容包括：顶部标题；中间内容；底部按钮（分为取消与确认按钮，也可以自己定制view进去）；用户自定义view
     */
    public final static class Builder {

        /**
         * Values start as null, 0 or false, except icon and cancelable, which the constructor
         * sets; a layoutId of 0 means no layout override.
         */
        public String title;
        public int icon;
        public CharSequence content;
        public String confirmText;
        public DialogListener confirmListener;
        public String cancelText;
        public DialogListener cancelListener;
        public Context context;
        public View customView;
        public boolean cancelable;
        public DialogInterface.OnDismissListener dismissListener;
        public int layoutId;

        public Builder(Context context) {
            this.icon = R.drawable.unisdk_ic_bell_white;
            this.cancelable = false;
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder icon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder orientation(int orientation) {
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder confirm(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder confirmListener(DialogListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder cancel(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder cancelListener(DialogListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder customView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * dialog 是通过 代码展示view的，而弹窗展示的样式，如果是通过xml 进行的，这里可以指定 xml
         * 不指定，则使用默认的 样式
         */
        public Builder setDialogLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public static View getCustomView(Builder builder) {
            return builder.customView;
        }

        public static DialogInterface.OnDismissListener getDismissListener(Builder builder) {
            return builder.dismissListener;
        }

        public static String getCancelText(Builder builder) {
            return builder.cancelText;
        }

        public static DialogListener getCancelListener(Builder builder) {
            return builder.cancelListener;
        }

        /**
         * Each call makes a new dialog from the Builder's current values; nothing is shown until
         * show() is called on it.
         */
        public CloudPlayerDialog build() {
            CloudPlayerDialog dialog = new CloudPlayerDialog(this);

            return dialog;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static int getLayoutId(Builder builder) {
            return builder.layoutId;
        }

        public static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        public static CharSequence getContent(Builder builder) {
            return builder.content;
        }

        public static DialogListener getConfirmListener(Builder builder) {
            return builder.confirmListener;
        }

        public static int getIcon(Builder builder) {
            return builder.icon;
        }

        public static String getConfirmText(Builder builder) {
            return builder.confirmText;
        }
    }

}
