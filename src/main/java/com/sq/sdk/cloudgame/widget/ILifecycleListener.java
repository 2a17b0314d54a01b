package com.sq.sdk.cloudgame.widget;

import android.view.View;

/**
 * Follows the lifecycle of the SDK's player screen; onCreate gets its root view.
 */
public interface ILifecycleListener {
    void onCreate(View view);

    void onResume();

    void onPause();

    void onDestroy();
}
