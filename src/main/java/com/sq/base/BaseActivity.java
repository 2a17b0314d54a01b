package com.sq.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the SDK's screens: each one is listed in ActivityCollector while it lives, so the SDK
 * can find or close it.
 */
public class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One entry per activity class: a second instance of the same class replaces the first.
        ActivityCollector.activities.put(getClass(), this);
    }

    @Override
    protected void onDestroy() {
        // Removed only if still the listed one, so an older instance's destroy cannot drop a newer
        // one.
        if (ActivityCollector.activities.get(getClass()) == this) {
            ActivityCollector.activities.remove(getClass());
        }
        super.onDestroy();
    }
}
