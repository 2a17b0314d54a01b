/*
 * Accumulates one play session's counters under the object's monitor. Each recorded frame interval
 * adds to the play time, and an interval over the config threshold also adds to the stall count
 * and stall time. Reconnects and the last error code come in through package-private methods.
 * isStuttering() weighs the totals against the config.
 */
package tracking;

/**
 * Counters of one play session: frames and stalls, reconnects, errors, and whether the user
 * picked the video quality.
 */
public class SdkTrackingData {
    private final BaseInfo baseInfo = new BaseInfo();
    private final TrackingConfig config = new TrackingConfig();
    private boolean userChangedVideoQuality = false;
    private int frameCount;
    private int stallCount;
    private long stallTime;
    private long playTime;
    private int reconnectCount;
    /**
     * Stays -1 until setLastErrCode records an error.
     */
    private int lastErrCode = -1;

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public TrackingConfig getConfig() {
        return config;
    }

    public void setUserChangedVideoQuality(boolean changed) {
        userChangedVideoQuality = changed;
    }

    public synchronized void recordFrameInterval(int interval) {
        frameCount++;
        playTime += interval;
        // The comparison is strict: with the default threshold of 200, a 200 ms gap is not a stall
        // but a 201 ms gap is.
        if (interval > config.getThreshold()) {
            stallCount++;
            stallTime += interval;
        }
    }

    synchronized void addReconnect() {
        reconnectCount++;
    }

    synchronized void setLastErrCode(int errCode) {
        lastErrCode = errCode;
    }

    /** The run played long enough and spent more than the ratio of it stalled. */
    public synchronized boolean isStuttering() {
        // With the defaults, nothing counts as stuttering before 60000 ms of play. At exactly
        // 60000 ms, stall time must exceed 60000 × 0.05 = 3000 ms.
        return playTime >= config.getStandardPlayTime() && stallTime > playTime * config.getRatio();
    }

    @Override
    public synchronized String toString() {
        // Calls isStuttering() while already holding the lock, which Java's reentrant monitors
        // allow.
        return "frames=" + frameCount + ", stalls=" + stallCount + ", stallTime=" + stallTime + ", playTime=" + playTime
            + ", reconnects=" + reconnectCount + ", lastErr=" + lastErrCode + ", userQuality=" + userChangedVideoQuality
            + ", stuttering=" + isStuttering();
    }
}
