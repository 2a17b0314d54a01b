package com.tencent.tcr.sdk.plugin.impl;

/**
 * Milestones of the current play (times in ms since the epoch), for the time-cost reports.
 */
public final class SessionTiming {
    public volatile long startTime;
    public volatile long userStartTime;
    public volatile long accessTime;
    public volatile long connectedTimestamp;
    public volatile boolean iceConnected;
    public volatile boolean peerConnected;
    public volatile boolean firstVideoFrameReceived;
    public volatile boolean firstAudioPacketReceived;
    public volatile boolean firstFrameRendered;

    /** A play starts: costs count from now; a first play also measures its first connect and frames again. */
    public synchronized void markPlayStart(boolean reconnecting) {
        startTime = System.currentTimeMillis();
        // Cleared on every play, whether it is a reconnect or not.
        connectedTimestamp = 0;
        // A reconnect keeps the milestones here; setReconnecting(true) clears them when the media
        // is negotiated again.
        if (!reconnecting) {
            resetMilestones();
        }
    }

    /** The media is negotiated again: during a reconnect its first packets and frame count anew. */
    public synchronized void setReconnecting(boolean reconnecting) {
        // false leaves the flags as they are.
        if (reconnecting) {
            resetMilestones();
        }
    }

    private void resetMilestones() {
        iceConnected = false;
        peerConnected = false;
        firstVideoFrameReceived = false;
        firstAudioPacketReceived = false;
        firstFrameRendered = false;
    }
}
