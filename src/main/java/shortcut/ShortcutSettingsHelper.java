package shortcut;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens the system page of this app, where the user allows launcher shortcuts. */
public class ShortcutSettingsHelper {
    private final Context context;

    public ShortcutSettingsHelper(Context context) {
        this.context = context;
    }

    public void openSettings() {
        // The package: uri opens this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // Needed when context is not an Activity, since starting an activity from other contexts
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
