package com.sq.sdk.cloudgame.ui.shortcut;

/**
 * Result of a shortcut request: refused for lack of permission, or sent to the launcher.
 */
public interface IShortcutPermissionListener {
    /**
     * Code such as ShortcutHelper.PERMISSION_UNSUPPORTED; then no shortcut was requested.
     */
    void onPermissionResult(int code);

    /**
     * True means the launcher took the request, not that the user pinned it.
     */
    void onCreateShortcut(boolean created);
}
