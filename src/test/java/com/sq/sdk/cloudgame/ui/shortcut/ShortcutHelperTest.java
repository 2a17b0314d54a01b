/*
 * Checks, under Robolectric, that creating a shortcut for a cloud phone pins exactly one shortcut.
 * That shortcut must open ShortcutTargetActivity and carry the phone id as the "userPhoneId"
 * extra, and its extras must then be recognised as a shortcut launch.
 */
package com.sq.sdk.cloudgame.ui.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutHelperTest {

    @Test
    public void aPinnedCloudPhoneShortcutIsRecognisedWhenItLaunchesTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous listener record the result; the assertion right
        // after the call reads it, so the test relies on onCreateShortcut having run before
        // createShortcut returns.
        final boolean[] created = {false};
        ShortcutHelper.getInstance().createShortcut(app, null, "phone-1", "com.example.game", "Game", null, false,
                new IShortcutPermissionListener() {
                    @Override
                    public void onPermissionResult(int code) {
                    }

                    @Override
                    public void onCreateShortcut(boolean ok) {
                        created[0] = ok;
                    }
                });
        assertTrue(created[0]);

        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(ShortcutTargetActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        Bundle extras = pinned.get(0).getIntent().getExtras();
        assertEquals("phone-1", extras.getString("userPhoneId"));
        // The extras checked here are read back from the pinned shortcut's own intent, not built
        // by the test.
        assertTrue(ShortcutHelper.getInstance().checkIsShortcutLaunch(extras));
    }
}
