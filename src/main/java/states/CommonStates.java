/*
 * Holds the flags and values of one play session that several components read and write: an error
 * code with error and reconnect times, hardware decode flags, feature switches, and the nested
 * call progress and connection mode. Most fields are volatile, so a write on one thread is seen by
 * reads on others; hasError, isFormatRenderEnabled and isOrientationLocked are read straight from
 * the stored fields.
 */
package states;

/**
 * State of one play session shared by PlaySdkManager, its data source and its player.
 * An error code of -1 means no error.
 */
public class CommonStates {
    /**
     * Both nested objects are final and created once, so callers may keep the returned references
     * for the whole session.
     */
    private final SdkState sdkState = new SdkState();
    private final ConnectInfo connectInfo = new ConnectInfo();
    private volatile boolean reportErrCode = true;
    /**
     * -1 is the no-error value that hasError tests, so a real error code must differ from it.
     */
    private volatile int errCode = -1;
    /**
     * Both times start at -1 until a caller sets them.
     */
    private volatile long lastErrTime = -1;
    private volatile long reconnectingTime = -1;
    private volatile boolean hardDecodeError = false;
    private volatile boolean needRestartHardDecode = false;
    private volatile boolean firstFrameReceived = false;
    private volatile boolean reconnectable = true;
    /**
     * These switches are plain fields, unlike those above: a write on one thread is not guaranteed
     * to be seen by another without synchronisation elsewhere.
     */
    private boolean evaData = false;
    private boolean evaDataInstant = false;
    private boolean checkYuvCut = false;
    private boolean controlEvent = false;
    private boolean notScreenRotation = false;
    private boolean decodeDisabled = false;

    public SdkState getSdkState() {
        return sdkState;
    }

    public ConnectInfo getConnectInfo() {
        return connectInfo;
    }

    public boolean isReportErrCode() {
        return reportErrCode;
    }

    public void setReportErrCode(boolean reportErrCode) {
        this.reportErrCode = reportErrCode;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    /** The player's name for setErrCode. */
    public void setErrorCode(int errCode) {
        setErrCode(errCode);
    }

    public boolean hasError() {
        // Only -1 counts as no error; 0 or any other negative code makes this true.
        return errCode != -1;
    }

    public long getLastErrTime() {
        return lastErrTime;
    }

    public void setLastErrTime(long lastErrTime) {
        this.lastErrTime = lastErrTime;
    }

    public long getReconnectingTime() {
        return reconnectingTime;
    }

    public void setReconnectingTime(long reconnectingTime) {
        this.reconnectingTime = reconnectingTime;
    }

    public boolean isHardDecodeError() {
        return hardDecodeError;
    }

    public void setHardDecodeError(boolean hardDecodeError) {
        this.hardDecodeError = hardDecodeError;
    }

    public boolean isNeedRestartHardDecode() {
        return needRestartHardDecode;
    }

    public void setNeedRestartHardDecode(boolean needRestartHardDecode) {
        this.needRestartHardDecode = needRestartHardDecode;
    }

    public void setFirstFrameReceived(boolean firstFrameReceived) {
        this.firstFrameReceived = firstFrameReceived;
    }

    public boolean isReconnectable() {
        return reconnectable;
    }

    public void setReconnectable(boolean reconnectable) {
        this.reconnectable = reconnectable;
    }

    public boolean isEvaData() {
        return evaData;
    }

    public void setEvaData(boolean evaData) {
        this.evaData = evaData;
    }

    public boolean isEvaDataInstant() {
        return evaDataInstant;
    }

    public void setEvaDataInstant(boolean evaDataInstant) {
        this.evaDataInstant = evaDataInstant;
    }

    public void setCheckYuvCut(boolean checkYuvCut) {
        this.checkYuvCut = checkYuvCut;
    }

    /** A format change reaches the renderer only when the YUV cut check is on. */
    public boolean isFormatRenderEnabled() {
        // True only after setCheckYuvCut(true).
        return checkYuvCut;
    }

    public void setControlEvent(boolean controlEvent) {
        this.controlEvent = controlEvent;
    }

    public void setNotScreenRotation(boolean notScreenRotation) {
        this.notScreenRotation = notScreenRotation;
    }

    /** The host asked not to follow the device's screen rotation. */
    public boolean isOrientationLocked() {
        return notScreenRotation;
    }

    public boolean isDecodeDisabled() {
        return decodeDisabled;
    }

    public void setOnlineType(int onlineType) {
        // The online type is stored straight in ConnectInfo and read back through its getMode.
        connectInfo.mode = onlineType;
    }

    /**
     * Progress of the SDK calls: pause 1 paused, 2 resumed; resume, stop and release 1 running,
     * 2 done; 0 not called.
     */
    public static class SdkState {
        /**
         * Volatile, so states set by one thread's SDK call are visible to another thread checking
         * them.
         */
        private volatile int pauseState;
        private volatile int resumeState;
        private volatile int stopState;
        private volatile int releaseState;

        public int getPauseState() {
            return pauseState;
        }

        public void setPauseState(int pauseState) {
            this.pauseState = pauseState;
        }

        public void setResumeState(int resumeState) {
            this.resumeState = resumeState;
        }

        public void setStopState(int stopState) {
            this.stopState = stopState;
        }

        public void setReleaseState(int releaseState) {
            this.releaseState = releaseState;
        }

        /** A new start: only the release state stays. */
        public void reset() {
            // Setting these three to 0 makes them read as not called; a pause state of 0 is
            // neither paused nor resumed.
            pauseState = 0;
            resumeState = 0;
            stopState = 0;
        }
    }

    /** How the session is connected: the online type the host set. */
    public static class ConnectInfo {
        /**
         * ConnectInfo has no setter, so only CommonStates.setOnlineType writes this.
         */
        private volatile int mode;

        public int getMode() {
            return mode;
        }
    }
}
