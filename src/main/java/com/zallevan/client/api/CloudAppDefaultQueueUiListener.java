package com.zallevan.client.api;

import android.os.Bundle;

import com.cylara.utils.Log;

/**
 * The queue listener used when the app sets none: the wait is only logged, the player view shows
 * its own progress.
 */
public class CloudAppDefaultQueueUiListener implements CloudAppQueueListener {
    @Override
    public void onQueueWaiting(Bundle launch) {
        // A null bundle logs an empty id; a bundle without userPhoneId logs "null".
        Log.info("CloudAppQueue", "waiting for launch " + (launch == null ? "" : launch.getString("userPhoneId")));
    }

    @Override
    public void onQueueEnd(Bundle launch) {
        Log.info("CloudAppQueue", "launch turn " + (launch == null ? "" : launch.getString("userPhoneId")));
    }
}
