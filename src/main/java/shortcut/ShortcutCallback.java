package shortcut;

/** Outcome of a shortcut request: made (or not), or the permission code that stopped it. */
public interface ShortcutCallback {
    void onCreateShortcut(boolean success);

    void onPermissionResult(int permission);
}
