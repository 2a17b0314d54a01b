/*
 * Builds and shows a tip dialog with a title, content and one or two buttons, or a custom view in
 * their place, set up through a fluent Builder whose values the private constructor copies at
 * create(). Each show() inflates a fresh layout and AlertDialog, wires every click to dismiss
 * first and then call the matching listener, and applies immersive and display-cutout window
 * settings. On dismissal, immersive mode is reapplied to the host Activity window, or to the
 * dialog's own window, and any HTML content is cleared. isShowing() and dismiss() act on the
 * dialog built by the latest show().
 */
package com.zallevan.client.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallevan.client.utils.HtmlUtils;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.Log;
import com.sq.sdk.cloudgame.R;

public class TipDialog {

    private static String TAG = "AcsPlayDialog";

    private AlertDialog dialog;

    private Context context;
    private String title;
    private CharSequence content;
    private OnDialogClickListener confirmListener;
    private OnDialogClickListener cancelListener;
    private String confirmText;
    private String cancelText;
    private boolean cancelable;

    private View customView;

    private boolean htmlContent;


    /**
     * Private, so instances come only from Builder.create(); copying the values means Builder
     * changes made after create() do not affect this dialog.
     */
    private TipDialog(Builder builder) {
        this.title = Builder.getTitle(builder);
        Builder.getIconRes(builder);
        this.content = Builder.getContent(builder);
        this.confirmText = Builder.getConfirmText(builder);
        this.confirmListener = Builder.getConfirmListener(builder);
        this.cancelText = Builder.getCancelText(builder);
        this.cancelListener = Builder.getCancelListener(builder);
        this.context = Builder.getContext(builder);
        this.customView = Builder.getCustomView(builder);
        this.cancelable = Builder.isCancelable(builder);
        this.htmlContent = Builder.isHtmlContent(builder);
    }


    private void buildView() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AcsDialog);
        // The two-button layout is used only when both texts are non-empty; for example cancel ""
        // with confirm "OK" picks the single-button layout.
        View view = View.inflate(context, (!TextUtils.isEmpty(cancelText) &&
                !TextUtils.isEmpty(confirmText)) ?
                R.layout.streamsdk_view_dialog_tip_two_button : R.layout.streamsdk_view_dialog_tip_single_button, null);

        TextView titleTv = view.findViewById(R.id.dialog_title);
        TextView contentTv = view.findViewById(R.id.dialog_content);
        TextView confirmTv = view.findViewById(R.id.dialog_confirm);
        TextView cancelTv = view.findViewById(R.id.dialog_cancel);
        // The null checks below on the button views allow a layout that lacks one of them.
        ViewGroup parent = view.findViewById(R.id.parent);


        // A tap on the root view counts as a cancel only when cancelable is true: it dismisses,
        // then calls the cancel listener if one was set.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cancelable) {
                    return;
                }
                dialog.dismiss();
                if (getCancelListener() == null) return;
                getCancelListener().onClick(dialog);


            }
        });

        // A custom view replaces everything under the parent container, so title, content and
        // buttons are not filled in and only the root-view click remains.
        if (customView != null) {
            parent.removeAllViews();
            // A View can have only one parent, and addView throws if it still has one, so it is
            // detached first, which also lets the same view be reused across shows.
            ViewGroup customViewVp = (ViewGroup) customView.getParent();
            if (customViewVp != null) {
                customViewVp.removeView(customView);
            }
            parent.addView(customView);
        } else {
            if (cancelTv != null) {
                cancelTv.setText(cancelText);
                cancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (getCancelListener() == null) return;
                        getCancelListener().onClick(dialog);
                    }
                });

            }
            if (confirmTv != null) {
                confirmTv.setText(confirmText);
                confirmTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (getConfirmListener() == null) return;
                        getConfirmListener().onClick(dialog);
                    }
                });
            }
            // HTML text goes through String.valueOf, so null content with the HTML flag set is
            // shown as the text "null" rather than left empty.
            if(htmlContent) {
                HtmlUtils.setHtml(contentTv, String.valueOf(content));
            }else {
                contentTv.setText(content);
            }
            // Falls back to the default title resource when the title is null or empty.
            titleTv.setText(TextUtils.isEmpty(title) ?
                    context.getResources().getText(R.string.streamsdk_dialog_title) : title);
            confirmTv.setText(confirmText);
        }


        dialogBuilder.setView(view);
        // Cancelable is applied to both the builder and the dialog; it governs back-key and
        // outside-touch cancelling.
        dialogBuilder.setCancelable(cancelable);
        dialog = dialogBuilder.create();
        dialog.setCancelable(cancelable);
        // A transparent window background lets the inflated layout's own background show, and the
        // layout spans the full width.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window is added without focus; show() clears this flag right after dialog.show(), so
        // buttons and keys work once the dialog is on screen.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Restores immersive mode on the Activity window when the context is an Activity,
        // otherwise on the dialog's own window, then releases HTML content if it was used.
        dialog.setOnDismissListener((DialogInterface dialog) -> {
            Utils.setImmersiveWindow(TipDialog.this.getContext() != null && TipDialog.this.getContext() instanceof Activity ?
                    ((Activity) TipDialog.this.getContext()).getWindow() : TipDialog.this.getDialog().getWindow());
            if(htmlContent) {
                HtmlUtils.clearHtml(contentTv);
            }
        });
    }

    /**
     * Returns false before the first show(), when no dialog has been built yet.
     */
    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * Every call builds a new AlertDialog and replaces the stored one, so after two calls
     * dismiss() and isShowing() only see the second.
     */
    public void show() {
        buildView();

        if (dialog == null) {
            Log.error(TAG, "createDialog error, dialog is null");
            return;
        }
        Utils.setImmersiveWindow(dialog.getWindow());

        Window window = dialog.getWindow();
        // 允许对话框内容延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            // These flags let the dialog's content lay out behind the system bars while keeping
            // insets stable.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


    }

    /**
     * Before any show() this only logs an error.
     */
    public void dismiss() {
        if (dialog == null) {
            Log.error(TAG, "dismiss error, dialog is null");
            return;
        }
        dialog.dismiss();
    }

    private OnDialogClickListener getConfirmListener() {
        return this.confirmListener;
    }

    private OnDialogClickListener getCancelListener() {
        return this.cancelListener;
    }

    private Context getContext() {
        return this.context;
    }

    private AlertDialog getDialog() {
        return this.dialog;
    }

    /**
     * Callbacks run after dismiss() has been called on the dialog passed in.
     */
    public interface OnDialogClickListener {
        void onClick(AlertDialog dialog);
    }

    /**
     * Defaults are cancelable true and the bell icon; all other values stay null or false until
     * set.
     */
    public static final class Builder {

        private String title;
        private CharSequence content;
        private OnDialogClickListener confirmListener;
        private String confirmText;
        private String cancelText;
        private OnDialogClickListener cancelListener;
        private int iconRes = R.drawable.streamsdk_ic_bell_white;
        private Context context;
        private View customView;
        private boolean cancelable = true;
        private boolean htmlContent;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each call creates a separate TipDialog from the current values, so one Builder can
         * produce several dialogs.
         */
        public TipDialog create() {
            return new TipDialog(this);
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        // 单按键和双按键共用部分
        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * Passing true renders the content through HtmlUtils instead of setting plain text.
         */
        public Builder setContent(CharSequence content, boolean html) {
            this.content = content;
            htmlContent = html;
            return this;
        }

        public Builder setConfirmListener(OnDialogClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        /**
         * False also disables the root-view tap, not just back-key and outside-touch cancelling.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        // 样式参数不起作用
        public Builder setStyle(int style) {
            return this;
        }

        /**
         * These static accessors are read only by the TipDialog constructor when it copies the
         * builder's values.
         */
        private static int getIconRes(Builder builder) {
            return builder.iconRes;
        }

        private static OnDialogClickListener getConfirmListener(Builder builder) {
            return builder.confirmListener;
        }

        private static String getTitle(Builder builder) {
            return builder.title;
        }

        private static String getConfirmText(Builder builder) {
            return builder.confirmText;
        }

        private static String getCancelText(Builder builder) {
            return builder.cancelText;
        }

        private static OnDialogClickListener getCancelListener(Builder builder) {
            return builder.cancelListener;
        }

        private static Context getContext(Builder builder) {
            return builder.context;
        }

        private static View getCustomView(Builder builder) {
            return builder.customView;
        }
        private static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }
        private static CharSequence getContent(Builder builder) {
            return builder.content;
        }
        private static boolean isHtmlContent(Builder builder) {
            return builder.htmlContent;
        }
    }
}
