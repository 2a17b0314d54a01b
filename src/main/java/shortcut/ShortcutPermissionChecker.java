package shortcut;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.os.Build;

/** Whether the launcher lets this app add a shortcut: GRANTED (0) lets a request go ahead. */
public class ShortcutPermissionChecker {
    public static final int GRANTED = 0;
    public static final int DENIED = 1;
    public static final int UNKNOWN = 2;

    /**
     * UNKNOWN when the service lookup or the permission check throws, meaning neither granted nor
     * denied.
     */
    public static int check(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8 the launcher asks the user itself; the app may ask when pinning is supported.
                ShortcutManager manager = context.getSystemService(ShortcutManager.class);
                return manager != null && manager.isRequestPinShortcutSupported() ? GRANTED : DENIED;
            }
            // Below Android 8 the INSTALL_SHORTCUT permission decides.
            return context.checkSelfPermission(Manifest.permission.INSTALL_SHORTCUT)
                    == PackageManager.PERMISSION_GRANTED ? GRANTED : DENIED;
        } catch (Exception e) {
            return UNKNOWN;
        }
    }
}
