package tracking;

/**
 * Frame pacing of the TCP player, counted in the session's tracking data.
 */
public class TrackingUtil {
    /**
     * With null data the interval is dropped without error.
     */
    public static void recordFrameInterval(SdkTrackingData data, int interval) {
        if (data != null) {
            data.recordFrameInterval(interval);
        }
    }
}
