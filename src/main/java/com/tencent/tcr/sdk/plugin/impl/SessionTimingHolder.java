package com.tencent.tcr.sdk.plugin.impl;

/**
 * Process-wide timing of the current play.
 */
public abstract class SessionTimingHolder {
    /**
     * Shared by the whole process, so two plays at once would share their milestones.
     */
    public static final SessionTiming instance = new SessionTiming();
}
