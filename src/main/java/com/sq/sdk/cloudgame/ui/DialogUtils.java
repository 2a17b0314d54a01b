/*
 * Gives static helpers that build and show common dialogs and menus. The yes/no and OK dialogs go
 * through CloudPlayerDialog's Builder and are shown only while the Activity is neither finishing
 * nor destroyed. Choice lists, popup menus and the resolution dialog use platform or
 * ResolutionDialog views directly. getDialogCustomizeDefineText picks one of two strings by the
 * device language.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupMenu;

import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.handler.HotFixHandler;

import java.util.Locale;

public final class DialogUtils {
    public static void showYesNoDialog(Activity context, String content,
                                       CloudPlayerDialog.DialogListener confirmListener) {
        CloudPlayerDialog dialog = new CloudPlayerDialog.Builder(context)
                .content(content)
                .cancel(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_cancel))
                .confirm(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_ok))
                .confirmListener(confirmListener)
                .cancelListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build();
        Log.d("DialogUtils", "showYesNoDialog "+context.isFinishing() +", "+context.isDestroyed());
        // Showing a dialog for a finishing or destroyed Activity is skipped, so in that case
        // nothing is shown and no listener ever runs.
        if(!context.isFinishing() && !context.isDestroyed()){
            dialog.show();
        }
    }

    public static void showOkDialog(Activity context, String content,
                                       CloudPlayerDialog.DialogListener confirmListener) {
        // With no cancel label set, CloudPlayerDialog uses its single-button layout.
        CloudPlayerDialog dialog = new CloudPlayerDialog.Builder(context)
                .content(content)
                .confirm(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_ok))
                .confirmListener(confirmListener)
                .build();
        Log.d("DialogUtils", "showOkDialog "+context.isFinishing() +", "+context.isDestroyed());
        if(!context.isFinishing() && !context.isDestroyed()){
            dialog.show();
        }

    }

    public static void showSimpleChooseDialog(Context context, String title,String[] items,
                                              DialogInterface.OnClickListener listener) {
        AlertDialog.Builder listDialog = new AlertDialog.Builder(context);
        listDialog.setTitle(title);
        // Item 0 starts checked; choosing an item calls listener with its index, and the dialog
        // stays open unless the listener dismisses it.
        listDialog.setSingleChoiceItems(items, 0, listener);
        listDialog.show();
    }

    /**
     * 描述：弹出菜单
     */
    public static void showPopupMenu(Context context, View anchorView, int menuRes, int defaultItem,
                              PopupMenu.OnMenuItemClickListener onMenuItemClickListener) {
        PopupMenu popMenu = new PopupMenu(context, anchorView);
        popMenu.getMenuInflater().inflate(menuRes, popMenu.getMenu());
        // defaultItem is a zero-based position in the inflated menu and must be within its item
        // count.
        popMenu.getMenu().getItem(defaultItem).setChecked(true);
        popMenu.show();
        popMenu.setOnMenuItemClickListener(onMenuItemClickListener);
    }

    public static void showSelectedDialog(Context context, int layout, int defaultItem,ResolutionDialog.OnTypeSelectedListener onSelectedListener){
        ResolutionDialog dialog = new ResolutionDialog(context,layout,onSelectedListener);
        // defaultItem is passed to check() on the dialog's resolutionGroup before its dialog is
        // shown.
        dialog.resolutionGroup.check(defaultItem);
        dialog.dialog.show();
    }

    /**
     * texts holds a pair in a fixed order: index 0 is used when the default locale's language is
     * "zh", index 1 for any other language. So {"a", "b"} gives "a" under Chinese and "b" under
     * English. A null array, or one of any other length, gives null.
     */
    public static String getDialogCustomizeDefineText(String[] texts){
        if(texts == null || texts.length != 2){
            return null;
        }
        return "zh".equals(Locale.getDefault().getLanguage())?texts[0]:texts[1];
    }
}
