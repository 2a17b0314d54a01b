package com.zallevan.client.api;

import android.os.Bundle;

/**
 * Hears a start wait in the launch queue: when it begins waiting and when its turn comes.
 */
public interface CloudAppQueueListener {
    /**
     * Implementations should allow a null launch bundle, as the default listener does.
     */
    void onQueueWaiting(Bundle launch);

    void onQueueEnd(Bundle launch);
}
