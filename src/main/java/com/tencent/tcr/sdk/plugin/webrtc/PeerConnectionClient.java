/*
 * Wraps one WebRTC peer connection. The constructor queues createFactory on a shared single-thread
 * executor, which builds the field-trial string, initializes the factory with an audio device
 * module and codec factories, and creates the PeerConnection with one video and one audio
 * transceiver. The public post, send, create and collect methods only enqueue work on that
 * executor. There the Inner methods run one at a time against the same fields, and all of them
 * except setLocalVideoProfileInner return early once hasStopped is true. Local video is built
 * lazily on first enable: a source and track are attached to the video transceiver, and unless
 * capture is external a camera capturer is picked and started with the current VideoProfile.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.component.utils.FileUtils;
import com.tencent.component.utils.LogUtils;
import com.tencent.tcr.sdk.hide.LogLevelResolver;
import com.tencent.tcr.sdk.hide.TcrSdkContext;
import com.tencent.tcr.sdk.hide.utils.SystemUtil;
import com.tencent.tcr.sdk.plugin.bean.VideoProfile;
import com.tencent.tcr.sdk.plugin.impl.TcrSdkPlugin;
import com.tencent.tcr.sdk.plugin.impl.TcrSessionImpl;
import com.tencent.tcr.sdk.plugin.manager.AudioTrackManager;
import com.tencent.tcr.sdk.plugin.manager.PluginManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.twebrtc.AudioSource;
import org.twebrtc.AudioTrack;
import org.twebrtc.Camera1Enumerator;
import org.twebrtc.Camera2Enumerator;
import org.twebrtc.CameraEnumerator;
import org.twebrtc.CameraVideoCapturer;
import org.twebrtc.DataChannel;
import org.twebrtc.DefaultVideoEncoderFactory;
import org.twebrtc.Logging;
import org.twebrtc.MediaStreamTrack;
import org.twebrtc.PeerConnection;
import org.twebrtc.PeerConnectionFactory;
import org.twebrtc.RtpParameters;
import org.twebrtc.RtpSender;
import org.twebrtc.RtpTransceiver;
import org.twebrtc.SessionDescription;
import org.twebrtc.SurfaceTextureHelper;
import org.twebrtc.VideoDecoderFactoryBase;
import org.twebrtc.VideoSink;
import org.twebrtc.VideoSource;
import org.twebrtc.VideoTrack;
import org.twebrtc.audio.JavaAudioDeviceModule;

/**
 * PeerConnection代理类。
 * 工厂初始化、音频设备、数据通道、本地视频采集等，都由这个类统筹管理。
 */
public final class PeerConnectionClient {
    /**
     * All methods ending in Inner and createFactory run on this one shared single-thread
     * executor, so they execute in submission order and never concurrently; createFactory is
     * queued first by the constructor, so later posted tasks see peerConnection already built.
     */
    private static final String TAG = "PeerConnectionClient";
    /**
     * The executor is static, so every client instance shares this one thread, and tasks from
     * different instances also wait behind each other.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * When true, enabling local video still creates the video source and track but never opens a
     * camera, so the track carries only frames that other code pushes into videoSource.
     */
    public final boolean externalCapture;
    public final PluginManager manager;
    public final AudioTrackManager audioPlaybackManager = new AudioTrackManager();

    public final PeerConnectionObserver peerConnectionObserver = new PeerConnectionObserver(this);
    /**
     * Keyed by label. createDataChannelInner checks and inserts on the executor thread, so two
     * queued requests for the same label cannot both create a channel.
     */
    public final ConcurrentHashMap<String, DataChannel> dataChannels = new ConcurrentHashMap<>();

    public final HashMap<String, AudioTrack> remoteAudioTracks = new HashMap<>();
    public TcrSessionImpl events;

    /**
     * Assigned in createFactory on the executor thread. The queued tasks use it without a null
     * check, relying on createFactory having been queued ahead of them.
     */
    public PeerConnection peerConnection;

    public AudioSource audioSource;
    public AudioTrack audioTrack;
    public VideoSource videoSource;
    /**
     * Stays null until local video is first enabled; later disables only turn it off and keep it.
     */
    public VideoTrack localVideoTrack;
    public VideoTrack remoteVideoTrack;
    public VideoSink videoSink;
    /**
     * Stays null with external capture, without camera permission, or when no camera of the wanted
     * facing yields a capturer. Each use checks it first.
     */
    public CameraVideoCapturer cameraCapturer;
    /**
     * Opened in createFactory only when dumping recorded audio is requested and the dump directory
     * exists or can be made; otherwise it stays null.
     */
    public FileOutputStream recordedAudioStream;

    public PeerConnectionFactory peerConnectionFactory;
    public volatile JavaAudioDeviceModule audioDeviceModule;
    public SessionDescription remoteDescription;
    public SdpObserverImpl sdpObserver = new SdpObserverImpl(this);
    public SurfaceTextureHelper surfaceTextureHelper;
    public VideoProfile videoProfile = new VideoProfile(640, 480, 30, 512, 1024, true);

    public RtpTransceiver videoTransceiver;
    public RtpTransceiver audioTransceiver;
    public volatile boolean initialized;
    /**
     * The stats, remote-description, data-channel and local-video tasks read this first, and
     * return without touching peerConnection when it is true.
     */
    public boolean hasStopped;

    /**
     * Static and rebuilt from scratch by each createFactory call, so the most recently built
     * client decides its value.
     */
    public static String fieldTrials;

    /**
     * Returns before the factory or connection exist. Anything that needs peerConnection must
     * therefore go through the executor, so that it runs after createFactory.
     */
    public PeerConnectionClient(PeerConnectionConfig peerConnectionConfig) {
        this.events = peerConnectionConfig.peerConnectionEvents;
        this.manager = new PluginManager();
        this.externalCapture = peerConnectionConfig.externalCapture;

        executor.execute(() -> {
            this.createFactory(peerConnectionConfig);
        });
    }

    /**
     * Walks the device names in enumerator order and returns the first camera of the wanted facing
     * whose capturer is non-null, passing null as the capturer event handler. It never falls back
     * to the other facing: with only a back camera and front preferred, it logs a warning and
     * returns null.
     */
    public static CameraVideoCapturer createCameraCapturer(CameraEnumerator enumerator, boolean useFrontCameraPreferred) {
        final String[] deviceNames = enumerator.getDeviceNames();

        if (useFrontCameraPreferred) {
            for (String deviceName : deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    final CameraVideoCapturer capture = enumerator.createCapturer(deviceName, null);
                    if (capture != null) {
                        return capture;
                    }
                }
            }
        } else {
            for (String deviceName : deviceNames) {
                if (!enumerator.isFrontFacing(deviceName)) {
                    final CameraVideoCapturer capture = enumerator.createCapturer(deviceName, null);
                    if (capture != null) {
                        return capture;
                    }
                }
            }
        }

        LogUtils.w(TAG, "Desire camera not found, front:" + useFrontCameraPreferred);
        return null;
    }

    /**
     * 远端信令到达
     */
    public final void postRemoteDescription(final SessionDescription sdp) {
        executor.execute(() -> setRemoteDescriptionInner(sdp));
    }

    public final void createDataChannel(final String label, final DataChannel.Observer observer) {
        executor.execute(() -> createDataChannelInner(label, observer));
    }

    public final void send(final String label, final ByteBuffer buffer) {
        // Null or fully consumed buffers are rejected on the caller's thread, so no task is queued
        // for them.
        if (buffer == null || !buffer.hasRemaining()) {
            LogUtils.w(TAG, "send() label=" + label + " buffer empty");
            return;
        }

        executor.execute(new SendDataTask(this, label, buffer));
    }

    public final void postLocalVideoProfile(final VideoProfile videoProfile) {
        executor.execute(() -> setLocalVideoProfileInner(videoProfile));
    }

    public final void postEnableLocalVideo(final boolean enable) {
        executor.execute(() -> setEnableLocalVideoInner(enable));
    }

    /**
     * Uses the getStats overload with an observer and a null selector, while collectStatsCallback
     * below uses the single-callback overload. Both skip the call once stopped.
     */
    public final void collectStats(PerfValueCollector perfValueCollector) {
        executor.execute(() -> {
            if (!hasStopped) {
                peerConnection.getStats(perfValueCollector, null);
            }
        });
    }

    public final void collectStatsCallback(PerfValueCollector callback) {
        executor.execute(() -> {
            if (!hasStopped) {
                peerConnection.getStats(callback);
            }
        });
    }

    public final void setRemoteDescriptionInner(SessionDescription sdp) {
        if (hasStopped) {
            LogUtils.w(TAG, "setRemoteDescriptionInner() mHasStop");
            return;
        }

        LogUtils.i(TAG, "setRemoteDescriptionInner() sdp=" + sdp);

        // The description is kept in remoteDescription before it is applied; the outcome reaches
        // sdpObserver.
        remoteDescription = sdp;
        peerConnection.setRemoteDescription(sdpObserver, sdp);
    }

    public final void createDataChannelInner(String label, DataChannel.Observer observer) {
        if (hasStopped) {
            LogUtils.w(TAG, "createDataChannelInner() mHasStop");
            return;
        }
        if (dataChannels.containsKey(label)) {
            LogUtils.w(TAG, "createDataChannelInner() label=" + label + " already exists.");
            return;
        }

        LogUtils.i(TAG, "createDataChannelInner() label=" + label);

        // Uses default channel options.
        DataChannel dc = peerConnection.createDataChannel(label, new DataChannel.Init());
        dc.registerObserver(observer);

        dataChannels.put(label, dc);
        // A channel that is already open will not report that transition to an observer registered
        // after it, so onStateChange is called directly once here.
        if (dc.state() == DataChannel.State.OPEN) {
            observer.onStateChange();
        }
    }

    /**
     * Enabling builds the track on first use and then (re)starts capture. Disabling only mutes the
     * track and stops capture, keeping the source, track and capturer for the next enable.
     */
    public final void setEnableLocalVideoInner(boolean enable) {
        if (hasStopped) {
            LogUtils.w(TAG, "setEnableLocalVideo() mHasStop");
            return;
        }

        LogUtils.i(TAG, "setEnableLocalVideo() enable=" + enable);

        if (enable) {
            if (null == this.localVideoTrack) {
                // The false argument marks the source as not a screencast.
                this.videoSource = this.peerConnectionFactory.createVideoSource(false);
                this.localVideoTrack = this.peerConnectionFactory.createVideoTrack("ARDAMSv0", this.videoSource);
                // The false argument means the sender does not take ownership of the track, so
                // this client keeps responsibility for it.
                videoTransceiver.getSender().setTrack(this.localVideoTrack, false);

                // Changes the copy returned by getParameters and passes it back to
                // setParameters.
                RtpParameters parameters = videoTransceiver.getSender().getParameters();
                // Under bandwidth or CPU pressure the encoder lowers the frame rate rather than
                // the resolution.
                parameters.degradationPreference = RtpParameters.DegradationPreference.MAINTAIN_RESOLUTION;
                videoTransceiver.getSender().setParameters(parameters);
            }
            // A repeated enable skips creation above and only turns the existing track back on.
            this.localVideoTrack.setEnabled(true);

            if (!this.externalCapture) {
                if (this.cameraCapturer == null) {
                    if (SystemUtil.checkPermission(TcrSdkContext.appContext, android.Manifest.permission.CAMERA)) {
                        // Camera2 is used when the device supports it, otherwise Camera1 with
                        // texture capture.
                        if (Camera2Enumerator.isSupported(TcrSdkContext.appContext)) {
                            this.cameraCapturer = createCameraCapturer(new Camera2Enumerator(TcrSdkContext.appContext), this.videoProfile.isFrontCamera);
                        } else {
                            this.cameraCapturer = createCameraCapturer(new Camera1Enumerator(true), this.videoProfile.isFrontCamera);
                        }

                        if (this.cameraCapturer == null) {
                            LogUtils.e(TAG, "createCameraCapturer() fail.");
                        } else {
                            // The capturer delivers frames on a CaptureThread helper that shares
                            // the plugin's EGL context, and feeds them into the video source's
                            // capturer observer.
                            this.surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", TcrSdkPlugin.getInstance().getEglBaseContext());

                            this.cameraCapturer.initialize(this.surfaceTextureHelper, TcrSdkContext.appContext, this.videoSource.getCapturerObserver());
                            LogUtils.i(TAG, "createCameraCapturer() success.");
                        }
                    } else {
                        LogUtils.e(TAG, "createCameraCapturer() no permission");
                    }
                }

                if (null != this.cameraCapturer) {
                    // Capture restarts on every enable with the width, height and fps of the
                    // profile current at that moment.
                    this.cameraCapturer.startCapture(this.videoProfile.width, this.videoProfile.height, this.videoProfile.fps);
                }
            }
        } else {
            if (null != this.localVideoTrack) {
                this.localVideoTrack.setEnabled(false);
            }

            if (null != this.cameraCapturer) {
                try {
                    // stopCapture can throw InterruptedException; it is only logged, and the
                    // disable still counts as done.
                    this.cameraCapturer.stopCapture();
                } catch (InterruptedException e) {
                    Log.e(TAG, "setEnableLocalVideo() stopCapture() e=" + e.getMessage());
                }
            }
        }
    }

    public final void createFactory(PeerConnectionConfig config) {
        // Trials are concatenated Name/Value/ pairs, and each enabled option below appends another
        // pair. For example, softDecodingThreadNum 4 adds WebRTC-SoftDecodingThread/4/.
        fieldTrials = "WebRTC-VideoJitterBufferMaxDelayMs/60/WebRTC-ForceFastRender/Enabled/WebRTC-SEI-Callback/Enabled/";
        if (config.unencryptedAudioVideoOnly) {
            fieldTrials += "WebRTC-UnencryptedAudioVideoOnly/Enabled/";
        }
        if (config.softDecodingThreadNum > 0) {
            fieldTrials += "WebRTC-SoftDecodingThread/" + config.softDecodingThreadNum + "/";
        }
        if (config.enableDumpStream) {
            String dumpStreamDir = TcrSdkContext.appContext.getExternalFilesDir(null).getAbsolutePath()
                    + File.separator + "tcg_streams";
            File dumpStreamDirFile = new File(dumpStreamDir);
            // A failed mkdirs is only logged; the dump-directory trial is still appended.
            if (!dumpStreamDirFile.exists() && !FileUtils.mkdirs(dumpStreamDirFile)) {
                LogUtils.e(TAG, "createFactoryOptionsBuilder() mkdirs fail. dumpStreamDir=" + dumpStreamDir);
            }
            // field trial 以 '/' 分隔，路径中的 '/' 需替换为 ';'
            fieldTrials += "WebRTC-DecoderDataDumpDirectory/" + dumpStreamDir.replace("/", ";") + "/";
        }
        if (config.enableLowLegacyRendering) {
            fieldTrials += "WebRTC-Video-Low-Playout-Delay/Enabled/";
        }

        PeerConnectionFactory.InitializationOptions.Builder options = PeerConnectionFactory.InitializationOptions.builder(TcrSdkContext.appContext).setFieldTrials(fieldTrials);
        LogUtils.d(TAG, "createFactoryOptionsBuilder() fieldTrails=" + fieldTrials);
        // 原生日志输出，等级跟随 SDK 日志等级
        {
            WebrtcLogger injectableLogger = config.webrtcLogger;

            Logging.Severity severity;
            // SDK DEBUG maps to native INFO and VERBOSE to VERBOSE; any other level, such as
            // Log.INFO, maps to WARNING.
            switch (LogLevelResolver.getLogLevel()) {
                case Log.DEBUG:
                    severity = Logging.Severity.LS_INFO;
                    break;
                case Log.VERBOSE:
                    severity = Logging.Severity.LS_VERBOSE;
                    break;
                default:
                    severity = Logging.Severity.LS_WARNING;
            }
            options.setInjectableLogger(injectableLogger, severity);
        }

        // A custom native library loader is installed only when a non-empty libraryPath is given.
        if (!TextUtils.isEmpty(config.libraryPath)) {
            options.setNativeLibraryLoader(new NativeLibraryLoaderImpl(config.libraryPath));
        }

        { // 初始化
            // The factory must be initialized before the audio device module and the factory
            // itself are built below.
            PeerConnectionFactory.initialize(options.createInitializationOptions());
            // 音频设备
            AudioTrackStateCallbackImpl audioTrackStateCallback = new AudioTrackStateCallbackImpl(this);
            JavaAudioDeviceModule.Builder peerConnectionFactoryAudioDeviceModuleBuilder =
                    JavaAudioDeviceModule
                            .builder(TcrSdkContext.appContext)
                            .setUseStereoOutput(true)
                            .setAudioTrackStateCallback(audioTrackStateCallback);
            { // 外部提供音频采集数据
                // Input stereo, sample rate and custom-capture settings are applied only when
                // custom audio capture is requested.
                if (config.enableCustomAudioCapture) {
                    LogUtils.i(TAG, "ADM params: inputSampleRate: " + config.inputSampleRate + ", useStereoInput: " + config.useStereoInput);
                    peerConnectionFactoryAudioDeviceModuleBuilder
                            .setUseStereoInput(config.useStereoInput)
                            .setInputSampleRate(config.inputSampleRate)
                            .setEnableCustomAudioCapture(config.enableCustomAudioCapture);
                }
            }
            if (config.enableDumpRecordedAudio) { // 将采集到的音频写入 pcm 文件
                String dumpRecordedAudioDir = TcrSdkContext.appContext.getExternalFilesDir(null).getAbsolutePath()
                        + File.separator + "tcg_recorded_audios";
                File dumpRecordedAudioDirFile = new File(dumpRecordedAudioDir);
                try {
                    // Each run writes to a new file named after the current time in milliseconds.
                    // If the directory cannot be made, recordedAudioStream stays null, but the
                    // samples callback is still registered below.
                    if (dumpRecordedAudioDirFile.exists() || FileUtils.mkdirs(dumpRecordedAudioDirFile)) {
                        recordedAudioStream = new FileOutputStream(dumpRecordedAudioDir
                                + "/" + System.currentTimeMillis() + ".pcm");
                    } else {
                        LogUtils.e(TAG, "createFactoryOptionsBuilder() mkdirs fail. dumpRecordedAudioDir=" + dumpRecordedAudioDir);
                    }
                } catch (FileNotFoundException e) {
                    LogUtils.e(TAG, "createFactoryOptionsBuilder() mkdirs fail. dumpRecordedAudioDir=" + dumpRecordedAudioDir);
                }
                SamplesReadyCallbackImpl samplesReadyCallback = new SamplesReadyCallbackImpl(this);
                peerConnectionFactoryAudioDeviceModuleBuilder.setSamplesReadyCallback(samplesReadyCallback);
            }
            audioDeviceModule = peerConnectionFactoryAudioDeviceModuleBuilder.createAudioDeviceModule();
            // 创建工厂
            PeerConnectionFactory.Builder peerConnectionFactoryBuilder = PeerConnectionFactory.builder();
            peerConnectionFactoryBuilder.setAudioDeviceModule(audioDeviceModule);
            VideoDecoderFactoryBase videoDecoderFactory;
            // A frame-buffer callback in the config selects the frame-buffer decoder factory;
            // otherwise the default factory is used with the config's hardware-decode flag.
            if (null != config.videoFrameBufferCallback) {
                videoDecoderFactory = new VideoFrameBufferDecoderFactory(config.videoFrameBufferCallback);
            } else {
                videoDecoderFactory = new DefaultVideoDecoderFactoryImpl(TcrSdkPlugin.getInstance().getEglBaseContext(), config.enableHwDecode);
            }
            videoDecoderFactory.setDecoderObserver(new DecoderObserverImpl());
            // The two flags enable the Intel VP8 encoder and leave H.264 High Profile off.
            DefaultVideoEncoderFactory videoEncoderFactory = new DefaultVideoEncoderFactory(TcrSdkPlugin.getInstance().getEglBaseContext(), true, false);
            this.peerConnectionFactory = peerConnectionFactoryBuilder.setOptions(
                    null).setVideoEncoderFactory(videoEncoderFactory).setVideoDecoderFactory(videoDecoderFactory).createPeerConnectionFactory();
        }

        // 创建PeerConnection
        {
            // No ICE servers are configured. The audio jitter buffer is capped at 20 packets with
            // fast accelerate, all media is bundled on one transport, and Unified Plan is required
            // for the addTransceiver calls below.
            PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(Collections.emptyList());
            rtcConfig.audioJitterBufferMaxPackets = 20;
            rtcConfig.audioJitterBufferFastAccelerate = true;
            rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
            rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
            rtcConfig.enableImplicitRollback = true;

            this.peerConnection = this.peerConnectionFactory.createPeerConnection(rtcConfig, this.peerConnectionObserver);

            // Transceivers are added at creation so setEnableLocalVideoInner and
            // setLocalVideoProfileInner can use videoTransceiver without a null check.
            this.videoTransceiver = this.peerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO);
            this.audioTransceiver = this.peerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO);
        }
    }

    public final void setLocalVideoProfileInner(final VideoProfile videoProfile) {
        // The camera switch is decided by comparing the old profile's facing with the new one, so
        // this must happen before this.videoProfile is overwritten.
        boolean hasChangeCamera = null != this.cameraCapturer && this.videoProfile.isFrontCamera != videoProfile.isFrontCamera;
        {
            LogUtils.i(TAG, "setLocalVideoProfileInner: " + videoProfile + " shouldSwitchCamera: " + hasChangeCamera);
            this.videoProfile = videoProfile;
        }

        // 切换摄像头
        if (hasChangeCamera) {
            if (null != this.cameraCapturer && this.cameraCapturer instanceof CameraVideoCapturer) {
                // switchCamera toggles to the other camera, which matches a facing flip only when
                // there are two cameras.
                this.cameraCapturer.switchCamera(new CameraSwitchLogger());
            } else {
                LogUtils.e(TAG, "switchCamera fail. mLocalVideoCapture is not CameraVideoCapturer");
            }
        }

        // 应用参数
        { // 更新采集格式与编码参数
            if (null != this.cameraCapturer) {
                // The new width, height and fps take effect on the running capturer without a
                // restart.
                this.cameraCapturer.changeCaptureFormat(videoProfile.width, videoProfile.height, videoProfile.fps);
            }
            RtpSender sender = videoTransceiver.getSender();
            RtpParameters previousParameters = sender.getParameters();
            List<RtpParameters.Encoding> encodingList = previousParameters.encodings;
            if (null == encodingList || encodingList.isEmpty()) {
                LogUtils.w(TAG, "updateEncodingParameters() encodings is empty.");
            } else {
                // Only the first encoding is updated, and the list may be empty until a track and
                // negotiation have produced one.
                RtpParameters.Encoding encoding = previousParameters.encodings.get(0);
                encoding.maxFramerate = videoProfile.fps;
                // Profile bitrates are multiplied by 1024, so a minBitrate of 512 becomes 524288
                // bps.
                encoding.minBitrateBps = videoProfile.minBitrate * 1024;
                encoding.maxBitrateBps = videoProfile.maxBitrate * 1024;

                // A rejected parameter set is only logged; the profile field has already been
                // replaced above.
                if (!sender.setParameters(previousParameters)) {
                    LogUtils.e(TAG, "updateEncodingParameters() set failed!");
                }
            }
        }
    }
}
