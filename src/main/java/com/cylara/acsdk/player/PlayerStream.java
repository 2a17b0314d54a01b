package com.cylara.acsdk.player;

import com.cylara.acsdk.core.MediaInfo;

/**
 * One media channel of a session.
 */
public interface PlayerStream {
    /**
     * The channel number that onInit reported for this stream.
     */
    int getChannel();

    MediaInfo getMediaInfo();
}
