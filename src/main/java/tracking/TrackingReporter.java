package tracking;

import com.baidu.armvm.log.SWLog;

/**
 * Session events of the tracking log: reconnects, decoder changes and errors. They are counted
 * in the session's SdkTrackingData and written to the SDK log.
 */
public class TrackingReporter {
    private static final String TAG = "Tracking";

    /**
     * With null data nothing is counted, but the line is still logged, with "null" in place of the
     * data.
     */
    public static void reportReconnect(SdkTrackingData data, BaseInfo baseInfo) {
        if (data != null) {
            data.addReconnect();
        }
        SWLog.writeInfo(TAG, "reconnect " + data + " | " + baseInfo);
    }

    /**
     * The decode type is set before logging, so the logged info already shows the new type.
     */
    public static void reportDecodeChange(String from, String to, BaseInfo baseInfo) {
        if (baseInfo != null) {
            baseInfo.setDecodeType(to);
        }
        SWLog.writeInfo(TAG, "decode change " + from + " -> " + to + " | " + baseInfo);
    }

    public static void reportErrCode(SdkTrackingData data, int errCode) {
        if (data != null) {
            data.setLastErrCode(errCode);
        }
        SWLog.writeInfo(TAG, "error " + errCode + " " + data);
    }
}
