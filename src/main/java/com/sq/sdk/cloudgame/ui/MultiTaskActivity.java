package com.sq.sdk.cloudgame.ui;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sq.base.MultiTaskCollector;

/**
 * The player in a task window of its own, one per cloud phone: titled with the phone's name and
 * showing its last screenshot in the recents list. Its task is listed in MultiTaskCollector while
 * it lives, so a second start of the phone reuses the player.
 */
public class MultiTaskActivity extends CloudPlayerActivity {
    private String taskUserPhoneId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a phone id the task is not listed, and onDestroy has nothing to remove.
        taskUserPhoneId = getIntent().getStringExtra("userPhoneId");
        if (taskUserPhoneId != null) {
            // After super.onCreate, so getTaskId gives this window's task.
            MultiTaskCollector.getInstance().putTask(taskUserPhoneId, String.valueOf(getTaskId()));
        }
        Bitmap icon = null;
        // The screenshot bytes win over the file path; a decode that fails leaves the icon null.
        byte[] screenshot = getIntent().getByteArrayExtra("screenshotPhoneDesktopBP");
        if (screenshot != null) {
            icon = BitmapFactory.decodeByteArray(screenshot, 0, screenshot.length);
        } else if (getIntent().getStringExtra("screenshotPath") != null) {
            icon = BitmapFactory.decodeFile(getIntent().getStringExtra("screenshotPath"));
        }
        // A null name or icon leaves the system's default for the recents entry.
        setTaskDescription(new ActivityManager.TaskDescription(getIntent().getStringExtra("taskName"), icon));
    }

    @Override
    public void onDestroy() {
        if (taskUserPhoneId != null) {
            // Removed before super.onDestroy, so the phone is no longer mapped to a dying task.
            MultiTaskCollector.getInstance().removeTask(taskUserPhoneId);
        }
        super.onDestroy();
    }
}
