/*
 * Holds the facts about one play run that travel with tracking events. The version, log directory,
 * decode, phone and streaming types are set once and survive reset(). The run's three timestamps,
 * resolution, media format and the nested decoder name are cleared by reset() at the start of each
 * run. toString() flattens everything, including the decoder name, into one comma-separated line
 * for the tracking log.
 */
package tracking;

/**
 * Facts about one play run that go with every tracking event.
 */
public class BaseInfo {
    private String sdkVersion;
    private String soVersion;
    private String logDir;
    private String decodeType;
    private String cloudPhoneType;
    private String videoStreamingType;
    private String resolution;
    private String mediaFormat;
    /**
     * Start, stop and first-frame times all default to 0, and reset() puts them back to 0, so a 0
     * in the output means the value was not set since construction or the last reset.
     */
    private long startTime;
    private long stopTime;
    private long firstFrameTime;
    /**
     * Created once and never replaced: getDecodeInfo() always hands out this same instance, so a
     * decoder name set through it appears in toString() until reset() clears the name.
     */
    private final DecodeInfo decodeInfo = new DecodeInfo();

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSoVersion(String soVersion) {
        this.soVersion = soVersion;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public void setDecodeType(String decodeType) {
        this.decodeType = decodeType;
    }

    public void setCloudPhoneType(String cloudPhoneType) {
        this.cloudPhoneType = cloudPhoneType;
    }

    public void setVideoStreamingType(String videoStreamingType) {
        this.videoStreamingType = videoStreamingType;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setMediaFormat(String mediaFormat) {
        this.mediaFormat = mediaFormat;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public void setFirstFrameTime(long firstFrameTime) {
        this.firstFrameTime = firstFrameTime;
    }

    public DecodeInfo getDecodeInfo() {
        return decodeInfo;
    }

    /** A new run: times, sizes and decoder are forgotten; versions and types stay. */
    public void reset() {
        startTime = 0;
        stopTime = 0;
        firstFrameTime = 0;
        resolution = null;
        mediaFormat = null;
        // Java lets the enclosing class write the nested class's private field directly. Only the
        // name is cleared; the DecodeInfo object itself stays.
        decodeInfo.decoderName = null;
    }

    @Override
    public String toString() {
        // String fields that were never set or were reset print as the text null through
        // concatenation.
        return "sdk=" + sdkVersion + ", so=" + soVersion + ", logDir=" + logDir + ", decodeType=" + decodeType
            + ", decoder=" + decodeInfo.decoderName + ", phoneType=" + cloudPhoneType + ", streaming=" + videoStreamingType
            + ", resolution=" + resolution + ", format=" + mediaFormat + ", start=" + startTime
            + ", firstFrame=" + firstFrameTime + ", stop=" + stopTime;
    }

    public static class DecodeInfo {
        private String decoderName;

        public void setDecoderName(String decoderName) {
            this.decoderName = decoderName;
        }
    }
}
