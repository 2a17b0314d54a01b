package com.cylara.acsdk.player;

import com.cylara.acsdk.core.AcsInput;

/**
 * Told of each local touch after it was sent to the cloud phone.
 */
public interface TouchSampleListener {
    /**
     * Called after sending, so it cannot change what the cloud phone received.
     */
    void onTouchSample(AcsInput.TouchSample sample);
}
