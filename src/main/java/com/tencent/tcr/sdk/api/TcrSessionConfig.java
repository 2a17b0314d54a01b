/*
 * Immutable set of options for creating a session, obtainable only through its Builder. The
 * builder starts from fixed defaults. Each setter overwrites one or a few values and returns the
 * same builder for chaining, and build copies the current values into a new config. No setter
 * validates its input. The resulting config is what TcrSdk.createTcrSession accepts.
 */
package com.tencent.tcr.sdk.api;

import com.tencent.tcr.sdk.api.data.StreamProfile;

import java.util.ArrayList;

/**
 * 实例配置信息
 * Instance configuration information
 */
public class TcrSessionConfig {

    /**
     * 无任何交互时长阈值，若达到阈值，{@link TcrSession.Observer#onEvent(TcrSession.Event, Object)} 中会有所体现
     * 单位：毫秒
     * 默认值：300000
     */
    public final long idleThreshold;

    /**
     * 统计回调的频率
     * 单位：秒
     * 默认值：1
     */
    public final int statsInterval;

    /**
     * 掉帧次数阈值，若达到阈值，{@link TcrSession.Observer#onEvent(TcrSession.Event, Object)} 中会有所体现
     * 默认值：-1
     */
    public final int lowFpsThresholdCount;

    /**
     * 掉帧时间阈值，若达到阈值，{@link TcrSession.Observer#onEvent(TcrSession.Event, Object)} 中会有所体现
     * 默认值：-1
     */
    public final int lowFpsThresholdDuration;

    /**
     * 期望的视频编码格式，按顺序优先
     */
    public final ArrayList<VideoCodecType> preferredCodecList;

    /**
     * 事件观察者
     */
    public final TcrSession.Observer observer;

    /**
     * 启用自定义音频采集
     * 开启以后，需要在后续调用 sendCustomAudioData() 方法上报
     */
    public final boolean enableCustomAudioCapture;

    /**
     * 启用自定义视频采集
     * 开启以后，需要在后续调用 {@link TcrSession#sendCustomVideo(VideoFrame)} 方法上报
     */
    public final boolean enableCustomVideoCapture;

    /**
     * 输入采样率
     */
    public final int inputSampleRate;

    /**
     * 上行是否采用双声道
     */
    public final boolean useStereoInput;

    /**
     * 视频帧回调
     */
    public final VideoFrameBufferCallback videoFrameBufferCallback;

    // ---------------------------------------------------------------------
    // 以下为低性能渲染设备使用
    // ---------------------------------------------------------------------
    public final boolean enableLowLegacyRendering;

    /**
     * 远端桌面分辨率，不设置时为 null
     */
    public final String remoteDesktopResolution;

    /**
     * 是否优化流传输效率，默认 false
     */
    public final boolean optimizeStreamEfficiency;

    /**
     * 流参数
     */
    public final StreamProfile streamProfile;

    /**
     * 当前用户ID
     */
    public final String userId;

    /**
     * 会话模式
     */
    public final String sessionMode;

    /**
     * Private, so build is the only way to get an instance. Fields are copied one by one, but
     * preferredCodecList and streamProfile are copied by reference, so editing that list after
     * build also changes this config.
     */
    private TcrSessionConfig(Builder builder) {
        this.idleThreshold = builder.idleThreshold;
        this.statsInterval = builder.statsInterval;
        this.lowFpsThresholdCount = builder.lowFpsThresholdCount;
        this.lowFpsThresholdDuration = builder.lowFpsThresholdDuration;
        this.videoFrameBufferCallback = builder.videoFrameBufferCallback;
        this.enableLowLegacyRendering = builder.enableLowLegacyRendering;
        this.preferredCodecList = builder.preferredCodecList;
        this.observer = builder.observer;
        this.enableCustomAudioCapture = builder.enableCustomAudioCapture;
        this.enableCustomVideoCapture = builder.enableCustomVideoCapture;
        this.inputSampleRate = builder.inputSampleRate;
        this.useStereoInput = builder.useStereoInput;
        this.remoteDesktopResolution = builder.remoteDesktopResolution;
        this.optimizeStreamEfficiency = builder.optimizeStreamEfficiency;
        this.streamProfile = builder.streamProfile;
        this.userId = builder.userId;
        this.sessionMode = builder.sessionMode;
    }

    /**
     * Each call returns a fresh builder holding the default values.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Lists every field for logging; observer and videoFrameBufferCallback appear through their
     * own toString results.
     */
    @Override
    public String toString() {
        return "TcrSessionConfig{" +
                "idleThreshold=" + idleThreshold +
                ", statsInterval=" + statsInterval +
                ", lowFpsThresholdCount=" + lowFpsThresholdCount +
                ", lowFpsThresholdDuration=" + lowFpsThresholdDuration +
                ", preferredCodecList=" + preferredCodecList +
                ", enableCustomAudioCapture=" + enableCustomAudioCapture +
                ", enableCustomVideoCapture=" + enableCustomVideoCapture +
                ", inputSampleRate=" + inputSampleRate +
                ", useStereoInput=" + useStereoInput +
                ", observer=" + observer +
                ", videoFrameBufferCallback=" + videoFrameBufferCallback +
                ", enableLowLegacyRendering=" + enableLowLegacyRendering +
                ", remoteDesktopResolution='" + remoteDesktopResolution +
                "', optimizeStreamEfficiency=" + optimizeStreamEfficiency +
                ", streamProfile=" + streamProfile +
                ", userId=" + userId +
                ", sessionMode='" + sessionMode +
                "";
    }

    /**
     * 视频编码格式
     * Video encoding format
     */
    public enum VideoCodecType {
        /**
         * H265 编码格式
         */
        H265,

        /**
         * H264 编码格式
         */
        H264,

        /**
         * VP8 编码格式
         */
        VP8,

        /**
         * VP9 编码格式
         */
        VP9
    }

    /**
     * Mutable and not synchronized. One builder can produce several configs, each taking the
     * values present at its build call.
     */
    public static class Builder {
        /**
         * These initializers supply the defaults documented on the config fields; the two low-fps
         * values start at -1 and change only together, through lowFpsThreshold.
         */
        private long idleThreshold = 300000L;
        private int statsInterval = 1;
        private int lowFpsThresholdCount = -1;
        private int lowFpsThresholdDuration = -1;

        /**
         * Stays null unless a codec setter runs, so the config carries null rather than an empty
         * list when no preference is given.
         */
        private ArrayList<VideoCodecType> preferredCodecList;
        private boolean enableCustomAudioCapture;
        private boolean enableCustomVideoCapture;
        /**
         * Zero until enableCustomAudioCapture is called, because Java gives int fields that
         * default.
         */
        private int inputSampleRate;
        private boolean useStereoInput;
        private TcrSession.Observer observer;
        private VideoFrameBufferCallback videoFrameBufferCallback;
        private boolean enableLowLegacyRendering;
        private String remoteDesktopResolution;
        private boolean optimizeStreamEfficiency;
        private StreamProfile streamProfile;
        private String userId;
        /**
         * Starts as an empty string rather than null, unlike userId, although sessionMode(null)
         * can still set it to null.
         */
        private String sessionMode = "";

        /**
         * Can be called repeatedly. Later setter calls do not affect configs already built, except
         * through a shared codec list or stream profile object.
         */
        public TcrSessionConfig build() {
            return new TcrSessionConfig(this);
        }

        /**
         * 启用自定义音频采集
         */
        public Builder enableCustomAudioCapture(
                boolean enableCustomAudioCapture,
                int inputSampleRate,
                boolean useStereoInput) {
            // All three values are written together, so turning capture off still overwrites the
            // sample rate and stereo flag with the values passed.
            this.enableCustomAudioCapture = enableCustomAudioCapture;
            this.inputSampleRate = inputSampleRate;
            this.useStereoInput = useStereoInput;
            return this;
        }

        /**
         * 启用自定义视频采集
         */
        public Builder enableCustomVideoCapture(boolean enableCustomVideoCapture) {
            // Only the flag is set here; the frames themselves must then be supplied through
            // TcrSession.sendCustomVideo.
            this.enableCustomVideoCapture = enableCustomVideoCapture;
            return this;
        }

        /**
         * 启用传统渲染方式
         */
        public Builder enableLowLegacyRendering(boolean enableLowLegacyRendering) {
            this.enableLowLegacyRendering = enableLowLegacyRendering;
            return this;
        }

        /**
         * 无操作超时时间，{@link TcrSession.Event#CLIENT_IDLE}
         */
        public Builder idleThreshold(long idleThreshold) {
            // Kept in milliseconds; no bound is enforced, so zero or negative values pass through
            // unchanged.
            this.idleThreshold = idleThreshold;
            return this;
        }

        /**
         * 掉帧时长及次数阈值
         * 最终由 {@link TcrSession.Observer#onEvent(TcrSession.Event, Object)} 的 {@link TcrSession.Event#CLIENT_LOW_FPS} 事件回调体现
         * @param count         掉帧次数
         * @param durationMs    掉帧时长
         * @return Builder      构建
         */
        public Builder lowFpsThreshold(int count, int durationMs) {
            // Both thresholds are set in one call, in the same order as the two config fields.
            this.lowFpsThresholdCount = count;
            this.lowFpsThresholdDuration = durationMs;
            return this;
        }

        /**
         * 监听客户端事件
         */
        public Builder observer(TcrSession.Observer observer) {
            // A null observer is accepted, and the config then carries no event listener.
            this.observer = observer;
            return this;
        }

        /**
         * 是否优化流传输效率，默认 false
         *
         * @param needOptimize 高效流传输
         */
        public Builder optimizeStreamEfficiency(boolean needOptimize) {
            this.optimizeStreamEfficiency = needOptimize;
            return this;
        }

        /**
         * 该方法现已废弃，请使用 {@link #preferredCodecList(ArrayList)}
         */
        @Deprecated
        public Builder preferredCodec(VideoCodecType codec) {
            // Replaces any earlier list, including one from preferredCodecList, with a new list
            // holding only this codec; a null codec is added as a null element.
            this.preferredCodecList = new ArrayList<>();
            this.preferredCodecList.add(codec);
            return this;
        }

        /**
         * 指定需要的编码类型, 可以按顺序指定多个
         */
        public Builder preferredCodecList(ArrayList<VideoCodecType> codecList) {
            // Keeps the caller's list object itself, so later edits by the caller show up in built
            // configs; passing null clears the preference.
            this.preferredCodecList = codecList;
            return this;
        }

        /**
         * 设置远端桌面分辨率，宽度会向上取整为偶数
         *
         * @param width  画面宽
         * @param height 画面高
         * @return 构建
         */
        public Builder remoteDesktopResolution(int width, int height) {
            // Integer division rounds odd widths up to the next even number. For example, width
            // 1279 gives (1279+1)/2*2 = 1280 and width 1280 gives 1281/2 = 640, then 640*2 = 1280,
            // so both yield 1280x720 with height 720; the height is used as given.
            this.remoteDesktopResolution = ((width + 1) / 2 * 2) + "x" + height;
            return this;
        }

        /**
         * 流参数
         *
         * @param streamProfile 视频流参数
         * @return 构建
         */
        public Builder streamProfile(StreamProfile streamProfile) {
            // Stored by reference and not copied, so changes to the profile object are visible in
            // every config built from this builder.
            this.streamProfile = streamProfile;
            return this;
        }

        /**
         * There is no default, so userId is null in the config unless this is called.
         */
        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder sessionMode(String sessionMode) {
            this.sessionMode = sessionMode;
            return this;
        }

        /**
         * 设置统计数据获取的频率
         *
         * @param interval 间隔 按秒算
         */
        public Builder statsInterval(int interval) {
            // Interpreted in seconds, like the config field; zero and negative values are not
            // rejected.
            this.statsInterval = interval;
            return this;
        }

        /**
         * 视频画面回调
         *
         * @param callback 视频回调函数
         * @return Builder
         */
        public Builder videoFrameCallback(VideoFrameBufferCallback callback) {
            // Sets videoFrameBufferCallback despite the shorter method name; the latest call wins.
            this.videoFrameBufferCallback = callback;
            return this;
        }
    }

}
