package com.sq.sdk.cloudgame.ui.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * What a cloud-phone shortcut opens: hands the shortcut's extras to the app's launcher activity
 * (a new intent when it is already running) and closes.
 */
public class ShortcutTargetActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the app has no launcher activity; then the screen just closes.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            if (getIntent().getExtras() != null) {
                launch.putExtras(getIntent().getExtras());
            }
            // CLEAR_TOP with SINGLE_TOP hands a running launcher activity the extras through
            // onNewIntent instead of making a second one.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launch);
        }
        // Always finishes, so this activity never stays on screen.
        finish();
    }
}
