/*
 * Drives one remote-streaming playback session on Android. It loads the native library once
 * through a static init. It then turns play info into a chosen streaming mode, decode type and
 * video level, and builds a player and a data source wired to a display view. It forwards user
 * input, sensor, media and control calls to that data source. The player is guarded by lockPlayer
 * and the data source by lockDataSource, and where both are held, lockPlayer is taken first.
 * Session flags live in a shared CommonStates object. Callers run init, construct, call setParams,
 * then start. Stop, release and reconnect steps are queued to a private handler thread, where a
 * reconnect runs a teardown message, then a start message that re-creates the player and repeats
 * setParams and start.
 */
package com.nortetec.play;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.baidu.armvm.api.SdkView;
import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.mciwebrtc.MciHandlerException;
import com.baidu.armvm.videorender.TcpVideoRender;
import com.baidu.armvm.videorender.webrtc.widget.WebRtcViewRender;
import com.nortetec.base.BuildConfig;
import com.nortetec.base.InternalListener;
import com.nortetec.base.PlayInitListener;
import com.nortetec.base.SWDataSourceListener;
import com.nortetec.base.SWPlayInfo;
import com.nortetec.base.SWTcping;
import com.nortetec.base.ScreenHelper;
import com.nortetec.base.av.HandlerAV;
import com.nortetec.base.bean.AVEncodeParamsBean;
import com.nortetec.base.check265.CheckH265;
import com.nortetec.base.so.HandlerNetworkRequest;
import com.nortetec.base.uplog.AesUtils;
import com.nortetec.base.uplog.LogBean;
import com.nortetec.base.uplog.StatisticsHelper;
import com.nortetec.base.uplog.UploadUtils;
import com.nortetec.base.util.CommonUtils;
import com.nortetec.base.util.ControlLineUtil;
import com.nortetec.play.webrtc.SWDataSourceWebrtc;

import tracking.BaseInfo;
import tracking.SdkTrackingData;
import tracking.TrackingConfig;
import tracking.TrackingReporter;

import handler.HandlerUtil;

import states.CommonStates;

import trace.TraceLog;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a method needs both locks, it takes lockPlayer and then lockDataSource inside it, as in
 * setParams and start(boolean); new code holding both should keep that order.
 */
public class PlaySdkManager {
  /**
   * The same small integers are reused across the AAC and H264 groups (0 and 1 appear in both). A
   * value only has meaning together with the stream it is sent on. sendAVData only checks that
   * such a key is not negative.
   */
  public static final int AUDIO_ENCODEC_AAC_SPECIAL_FRAME = 0;
  public static final int AUDIO_ENCODEC_AAC_ORDINARY_FRAME = 1;
  public static final int AUDIO_ENCODEC_H264_SPS_FRAME = 0;
  public static final int AUDIO_ENCODEC_H264_PPS_FRAME = 1;
  public static final int AUDIO_ENCODEC_H264_I_FRAME = 2;
  public static final int AUDIO_ENCODEC_H264_P_FRAME = 3;

  /**
   * Used by setVideoLevel(int). Any value of VIDEO_LEVEL_AUTO or above is forwarded to the data
   * source. A value above zero also selects mVideoLevels[level - 1] as the remembered level, so
   * VIDEO_LEVEL_HD (2) picks index 1.
   */
  public static final int VIDEO_LEVEL_AUTO = 0;
  public static final int VIDEO_LEVEL_SD = 1;
  public static final int VIDEO_LEVEL_HD = 2;
  public static final int VIDEO_LEVEL_STANDARD = 3;
  public static final int VIDEO_LEVEL_FLUENCY = 4;
  public static final int VIDEO_LEVEL_MAX = 5;
  private static final String TAG = "PlaySdkManager";
  /**
   * Message codes handled by ManagerHandler on mHandlerThread. Every stop, release and reconnect
   * step goes through these codes, so those steps run one at a time in posting order.
   */
  private static final int HANDLER_RCONNECT_STOP = 20;
  private static final int HANDLER_RCONNECT_START = 21;
  private static final int HANDLER_SDK_STOP = 25;
  private static final int HANDLER_SDK_RELEASE = 26;
  private static final int HANDLER_TEST_NET_STATE = 27;
  private static final int HANDLER_SDK_RECONNECT = 28;
  /**
   * An error 196612 is retried with a delayed reconnect up to this many times, each
   * RECONNECT_196612_SLEEP_TIME ms later. The counter is cleared when a first frame renders.
   */
  private static final int MAX_196612_RECONNECT = 3;
  private static final long RECONNECT_196612_SLEEP_TIME = 500L;
  public static final int TYPE_BACKGROUND = 0x01;
  public static final int TYPE_FOREGROUND = 0x02;
  /**
   * Sensor type codes routed by sendAVData (audio 211, front video 199 and back video 212) and by
   * the two sendSensorData overloads. Location data has its own method, sendLocationData.
   */
  public static final int SENSOR_TYPE_LOCATION = 201;
  public static final int SENSOR_TYPE_ACCELEROMETER = 202;
  public static final int SENSOR_TYPE_ALTIMETER = 203;
  public static final int SENSOR_TYPE_GYRO = 204;
  public static final int SENSOR_TYPE_MAGNETOMETER = 205;
  public static final int SENSOR_TYPE_PEDOMETER = 206;
  public static final int SENSOR_TYPE_PROXIMITY = 207;
  public static final int SENSOR_TYPE_AMBIENT_LIGHT = 208;
  public static final int SENSOR_TYPE_TEMPERATURE = 209;
  public static final int SENSOR_TYPE_AUDIO = 211;
  public static final int SENSOR_TYPE_BACK_VIDEO = 212;
  public static final int SENSOR_TYPE_GRAVITY = 213;
  public static final int SENSOR_TYPE_PICTURE = 214;
  public static final int SENSOR_TYPE_STEP_DETECTOR = 215;
  public static final int SENSOR_TYPE_PRESSURE = 216;
  public static final int SENSOR_TYPE_COMPASS = 217;
  public static final int SENSOR_TYPE_FRONT_VIDEO = 199;
  /**
   * Set only after a load succeeds. A second init then reports code 0 with "Already initialized!"
   * and does not load again, while a failed init leaves it false so init can be tried again.
   */
  private static boolean sIsInited = false;
  private static boolean sUseWebRtc = false;
  private Activity mActivity;
  private HandlerThread mHandlerThread;
  private ManagerHandler mManagerHandler;
  private SWPlayerImpl mSwPlayer;
  private SWDataSource mSwDataSource;
  private SWDataSourceListener mSWDataSourceListener;
  private SdkView mSdkView;
  private int mApiLevel;
  /**
   * Keeps the caller's api level. setParams overwrites mApiLevel with 3 for "p2p" or 4 for "gw",
   * and reconnect paths restore it from here so the next mode check starts from the caller's
   * value.
   */
  private int mOriginalApiLevel;
  private int mUseSSL;
  private String mPackageName;
  private SWPlayInfo mSWPlayInfo;
  private String mPadCode;
  /**
   * A value of -1 means not chosen yet. setParams, setVideoLevel and setVideoLevels fill it from
   * the saved "keyEncodeType", then the first video level's encodeType, then 2.
   * videoDecodeTypeNotify stores 10 for a "video/hevc" stream and 2 otherwise.
   */
  private int mVideoDecodeType = -1;
  /**
   * When above zero, this value overrides every other decode-type choice in the next setParams.
   * Decode-error handling and noSupportVideoStream set it, and only internalRelease puts it back
   * to -1.
   */
  private int mChangeVideoDecodeType = -1;
  private boolean isChangeVideoDecodeType = false;
  private SWPlayInfo.VideoLevel[] mVideoLevels = null;
  private SWPlayInfo.VideoLevel mVideoLevel = null;
  /**
   * A value of 1 means software decoding and 2 hardware decoding, matching the isSWDecode flag
   * passed to the constructor and to setSWPlayer.
   */
  private int mDecodeType = 2;
  private int mBusinessType = 0;
  private int mAutoControlVideoQuality = 0;
  public boolean mIsAudioResume = true;


  /**
   * pause() fills this from commonStates.isReportErrCode(). When an error was already reported
   * before the pause, resume() returns without reporting 10007 again.
   */
  public boolean mHasErrCode = false;
  protected volatile boolean isReportErrCode = false;
  /**
   * A line name handed to ControlLineUtil.getLineType in setParams. Changing it takes effect only
   * on the next setParams, for example the one inside a reconnect.
   */
  private String selectLine = "";
  /**
   * Only internalStop sets this, and nothing in this class clears it. Once it is set, setParams
   * returns 10016, start returns -3, and reconnect requests are ignored.
   */
  protected volatile boolean isStoped = false;
  private boolean mCanSwitchDecodeMode = true;

  private boolean mIsSdkCollectVideo = false;
  private boolean mIsSdkCollectAudio = false;


  private boolean mVideoTimestamp = true;
  private boolean mAudioTimestamp = false;
  private int mDiscardVideoNum = 30;

  /**
   * Lets handleHardDecodeError start at most one decode switch per start. start(boolean) clears
   * it.
   */
  private AtomicBoolean mIsSwitchDecodeModing = new AtomicBoolean(false);
  /**
   * A value of -1 means no forced type. It is used only when the H265 stream mode is 2, and
   * handleHardDecodeError resets it after an HEVC failure.
   */
  private int mForceUseEncodeType = -1;

  /**
   * Counts noSupportVideoStream callbacks since the last rendered first frame. At 3 the session
   * gives up with 65520 instead of reconnecting again.
   */
  private int mHandlerNoSupportStreamNum = 0;
  private boolean useWs = false;

  // 0: none, 1: tcp, 3: webrtc p2p, 4: tcp p2p
  private int restartStreamingProtocol = 0;
  /**
   * Passed to each new data source in setParams. setAutoTcp also pushes it to the current data
   * source.
   */
  private boolean autoTcp = true;
  /**
   * Makes the JNI exception hook installed by setParams act on the first exception only. Each
   * setParams clears it.
   */
  boolean isMciHandlerException = false;

  private final Object lockPlayer = new Object();
  private final Object lockDataSource = new Object();

  protected int navBarState = -1;
  protected boolean remoteKeyboardActive = true;
  /**
   * Atomic because errCodeNotify and onFirstFrameRendered arrive on callback threads while the
   * counter is compared to MAX_196612_RECONNECT.
   */
  private AtomicInteger err196612ReconnectCount = new AtomicInteger(0);
  /**
   * When true, init loads the "mci" library with System.loadLibrary and skips the download check.
   * The flag is also copied to SWDataSourceWebrtc, so it must be set before init.
   */
  private static Boolean sUseLocalSo = Boolean.FALSE;
  /**
   * Passed to checkLib during the download check. The public init with the WebRTC step sets it to
   * 3.
   */
  private static int sCurrentSoType = 1;


  /**
   * Shared with every data source through setCommonStates. internalRelease sets it to null, which
   * is why nearly every use checks it for null first.
   */
  private CommonStates commonStates = new CommonStates();
  private SdkTrackingData sdkTrackingData = new SdkTrackingData();
  private BaseInfo baseInfo = sdkTrackingData.getBaseInfo();

  /**
   * Loads the native library and reports through listener. When no local library is requested and
   * path is empty, it asks HandlerNetworkRequest.checkLib asynchronously and finishes in that
   * callback. Otherwise it loads the library synchronously and calls back at once. num counts
   * attempts and starts at 1. A result of 10005 whose message contains "-11" retries while num <
   * 3, so the attempts run 1, 2, 3 and the third failure is reported.
   */
  private static void init(Application application, String path,
                           int logLevel, Boolean writeLog, PlayInitListener listener, String host, String dc,
                           String sc, Boolean is64BitEnv, String filePath, int num, boolean onlySupportHD) {
    if (sIsInited) {
      if (listener != null) {
        listener.initCallBack(0, "Already initialized!");
      }
      return;
    }
    CommonUtils.sApplication = application;
    StatisticsHelper.setFilePath(filePath);
    // Taking the network branch needs both conditions: local loading is off and no library path
    // was given. Any non-empty path is loaded directly with System.load.
    if (!sUseLocalSo && TextUtils.isEmpty(path)) {
      HandlerNetworkRequest httpRequest = new HandlerNetworkRequest();
      SWLog.moduleError(15, "initCallBack num: " + num);
      httpRequest.checkLib(host, dc, sc, is64BitEnv,
          onlySupportHD, sCurrentSoType, application, new PlayInitListener() {
          @Override
          public void initCallBack(int res, String message) {
            SWLog.moduleError(15, "initCallBack resultCode: " + res + ", msg: " + message);
            if (res == 0) {
              SWRuntime.getInstance().init(application, path,
                  logLevel, writeLog, filePath);
            }
            // Only a 10005 result with a non-empty message can retry. The retry returns before the
            // listener and release below run, so the caller's listener hears only from the last
            // attempt in the chain.
            if (res == 10005 && !TextUtils.isEmpty(message)) {
              boolean retry = false;
              if (message.contains("-11")) {
                retry = true;
              }
              if (retry && num < 3) {
                boolean using64Bitso = is64BitEnv;
                // A message naming a 64-bit library in a 32-bit process makes the retry ask for
                // the 32-bit build, whatever is64BitEnv was.
                if (message.contains("64-bit instead of 32-bit")) {
                  using64Bitso = false;
                }
                SWLog.moduleError(15, "using64Bitso : " + using64Bitso);
                PlaySdkManager.init(application, path,
                    logLevel, writeLog, listener, host, dc,
                    sc, Boolean.valueOf(using64Bitso), filePath, num + 1, onlySupportHD);
                return;
              }
            }
            // Any failure that is not retried is uploaded as 10005 with the message. Success marks
            // the process initialized before the listener is told.
            if (res != 0) {
              StatisticsHelper.upErrLog(10005, message);
            } else {
              sIsInited = true;
            }
            if (listener != null) {
              listener.initCallBack(res, message);
            }
            httpRequest.release();
          }
        });
      return;
    } else {
      // Both load calls throw when the library can't be loaded. Catching Throwable turns that into
      // a 10005 callback and leaves sIsInited false.
      try {
        if (sUseLocalSo) {
          System.loadLibrary("mci");
        } else {
          System.load(path);
        }
      } catch (Throwable e) {
        e.printStackTrace();
        // Before the load failure is uploaded, LogBean gets a new random 8-character server token.
        String pass = AesUtils.getRandomPass(8);
        LogBean.setServerToken(pass);
        StatisticsHelper.upErrLog(10005, "errCode\uff1a-12, info: can't find so");
        if (listener != null) {
          listener.initCallBack(10005, "errCode\uff1a-12, info: can't find so");
        }
        return;
      }
      SWRuntime.getInstance().init(application, path,
          logLevel, writeLog, filePath);
      sIsInited = true;
      if (listener != null) {
        listener.initCallBack(0, "load local so!");
      }
    }
  }

  public static void setAutoCheckH265(boolean enable) {
    CheckH265.setAllowH265(enable);
  }

  public static void setRequestH265Url(String urls) {
    CheckH265.setUrl(urls);
  }

  /**
   * The recheck interval is a long and the per-request timeout an int, and both go to CheckH265.
   */
  public static void setRequestH265Timeout(long recheckTime, int requestTimeout) {
    CheckH265.setRecheckRequestTimeout(recheckTime);
    CheckH265.setRequestTimeout(requestTimeout);
  }

  public static void requestCheckH265() {
    CheckH265.requestCheckH265();
  }

  /**
   * Read only inside init and copied into SWDataSourceWebrtc there, so it must be called before
   * init.
   */
  public static void setUseLocalSo(boolean useLocalSo) {
    sUseLocalSo = useLocalSo;
  }


  /**
   * Defaults to hardware decoding (isSWDecode false gives mDecodeType 2).
   */
  public PlaySdkManager(Context context) {
    this(context, Boolean.FALSE);
  }

  public void setForcePortrait(Boolean forcePortrait) {
    CommonUtils.setForcePortrait(forcePortrait);
  }

  /**
   * Starts the private handler thread and creates a player for the chosen decode type. The pause
   * state is set to 2 and the resume state to 1, so a resume() call that comes before any pause()
   * returns early, since resume needs pause state 1.
   */
  public PlaySdkManager(Context context, Boolean isSWDecode) {
    baseInfo.setSdkVersion(BuildConfig.VERSION_NAME);
    baseInfo.setSoVersion(SWRuntime.getInstance().getSoVersion());
    baseInfo.setLogDir(SWRuntime.sLogDir);
    SWLog.logInfo(" PlaySdkManager raw isSWDecode: " + isSWDecode);
    LogBean.clearInfo();
    HandlerAV.setContext(context);
    if (commonStates != null && commonStates.getSdkState() != null) {
      commonStates.getSdkState().setReleaseState(0);
    }
    LogBean.clearInfo();
    LogBean.setSdkVersion(BuildConfig.VERSION_NAME);
    Integer sdkVersionCode = Integer.valueOf(BuildConfig.VERSION_CODE);
    if (sdkVersionCode != null) {
      LogBean.setSdkVersionCode(sdkVersionCode);
    }
    LogBean.setSdkType("android tcp sdk");
    restartStreamingProtocol = 0;
    if (isSWDecode) {
      mDecodeType = 1;
    } else {
      mDecodeType = 2;
    }
    // Other context types leave mActivity null. Later player re-creations pass mActivity, not the
    // context given here.
    if (context != null && context instanceof Activity) {
      mActivity = (Activity) context;
    }
    // Every queued stop, release and reconnect step runs on this thread through ManagerHandler.
    // internalRelease quits the thread.
    mHandlerThread = new HandlerThread(TAG);
    mHandlerThread.start();
    mManagerHandler = new ManagerHandler(mHandlerThread.getLooper());
    synchronized (lockPlayer) {
      mSwPlayer = SWPlayerImpl.create(context, mDecodeType);
    }
    ScreenHelper.setForceLandScape(false);
    mForceUseEncodeType = -1;
    if (commonStates != null) {
      commonStates.setReportErrCode(true);
    }
    if (commonStates != null && commonStates.getSdkState() != null) {
      commonStates.getSdkState().setPauseState(2);
      commonStates.getSdkState().setResumeState(1);
    }
  }

  /**
   * Sets so type 3, then chains a second init for WebRTC support. When the native load succeeds,
   * it turns on native logging, collects H265 support info and starts SWDataSourceWebrtc.init,
   * which receives the caller's listener, so the caller hears the WebRTC step's result. When the
   * first load fails, the caller gets that failure directly. The first step runs with num 1 and
   * onlySupportHD false.
   */
  public static void init(Application context, String soFile, int logLevel, Boolean writeLogToFile,
                          PlayInitListener initListener, String hostUrl, String dc, String sc,
                          Boolean using64BitDLib, String logFilePath) {
    StatisticsHelper.setFilePath(logFilePath);
    setSoType(3);
    PlayInitListener listener = (res, message) -> {
      boolean error = res != 0;
      if (!error) {
        SWLog.setNativeLogging(true);
        CheckH265.getH265SupportInfo();
        StatisticsHelper.upLogH265Info();
        SWDataSourceWebrtc.setUseLocalSo(sUseLocalSo);
        SWDataSourceWebrtc.init(context, logLevel,
            writeLogToFile, true, hostUrl, dc, sc, using64BitDLib, initListener);
      }
      if (error && initListener != null) {
        initListener.initCallBack(res, message);
      }
    };
    init(context, soFile, logLevel, writeLogToFile, listener, hostUrl, dc, sc, using64BitDLib, logFilePath,
        1, false);
  }

  /**
   * Loads without the WebRTC step and keeps whatever so type is currently set.
   */
  public static void init(Application context, String soFile, int logLevel, Boolean writeLogToFile,
                          PlayInitListener initListener, String hostUrl, String dc, String sc,
                          Boolean using64BitDLib, String logFilePath, boolean onlySupportHD) {
    init(context, soFile, logLevel, writeLogToFile, initListener, hostUrl, dc, sc, using64BitDLib, logFilePath,
        1, onlySupportHD);
  }

  public static boolean isUseWebRtc() {
    return sUseWebRtc;
  }

  public static void setUseWebRtc(boolean useWebRtc) {
    sUseWebRtc = useWebRtc;
  }

  public String getVersion() {
    return BuildConfig.VERSION_NAME;
  }

  /**
   * Read by init's download check, so the value counts only when set before init.
   */
  public static void setSoType(int soType) {
    sCurrentSoType = soType;
  }

  public SdkTrackingData getSdkTrackingData() {
    return sdkTrackingData;
  }

  /**
   * Handles messages on mHandlerThread's looper, so internalStop, internalRelease and the
   * reconnect steps never run at the same time as each other.
   */
  private class ManagerHandler extends Handler {
    public ManagerHandler(Looper loop) {
      super(loop);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case HANDLER_SDK_STOP:
          internalStop();
          break;
        case HANDLER_SDK_RELEASE:
          internalRelease();
          break;
        case HANDLER_TEST_NET_STATE:
          testNetState();
          break;
        case HANDLER_RCONNECT_STOP:
          // Messages sent with no Boolean obj restart right away. Only stop(true) sends false,
          // which tears down without scheduling a restart.
          boolean restartNow = true;
          if (msg.obj instanceof Boolean) {
            restartNow = (boolean) msg.obj;
          }
          internalReconnectStop(restartNow);
          break;
        case HANDLER_RCONNECT_START:
          internalReconnectStart();
          break;

        case HANDLER_SDK_RECONNECT:
          reConnect();
          break;
        default:
          break;
      }

    }

  }

  /**
   * Cancels the delayed connectivity test that start(boolean) schedules. It is called when a first
   * frame renders.
   */
  public void removeNetTest() {
    HandlerUtil.removeMessages(mManagerHandler, HANDLER_TEST_NET_STATE);
  }

  /**
   * Logs a TCP ping to the current control endpoint and to three fixed public hosts on port 443,
   * one new thread per target. The map is keyed by host, so a control IP equal to a fixed host
   * keeps one entry. When the native ping appends nothing, the builder length is unchanged and "
   * fail!" is logged instead.
   */
  protected void testNetState() {
    final Map<String, Integer> pingList = new HashMap<>();
    synchronized (lockDataSource) {
      if (mSwDataSource != null && !TextUtils.isEmpty(mSwDataSource.getControlIp())) {
        pingList.put(mSwDataSource.getControlIp(), mSwDataSource.getControlPort());
      }
    }
    pingList.put("www.baidu.com", 443);
    pingList.put("www.tencent.com", 443);
    pingList.put("www.taobao.com", 443);

    for (Map.Entry<String, Integer> entry : pingList.entrySet()) {
      Thread thread = new Thread(() -> {
        StringBuilder builder = new StringBuilder();
        builder.append("ping " + entry.getKey() + "\n");
        int lentmp = builder.length();
        builder.append(SWTcping.nativeTcping(entry.getKey(), entry.getValue(), 5));
        if (lentmp == builder.length()) {
          builder.append(" fail!");
        }
        // escape '%' so the text is not read as a format string
        SWLog.writeDebug("core_ping", builder.toString().replace("%", "%%"));
      });
      thread.start();
    }
  }

  /**
   * The player is re-created for the requested decode type before the content check. An empty
   * content string still replaces the player and then returns -1.
   */
  public int setParams(String content, boolean isSWDecode, String packageName, int apiLevel, int useSSL,
                       SdkView sdkView, SWDataSourceListener callback) {
    setSWPlayer(isSWDecode);
    if (TextUtils.isEmpty(content)) {
      SWLog.writeError(TAG, "setParams content param value is empty.");
      return -1;
    }
    return setParams(content, packageName, apiLevel, useSSL, sdkView, callback);
  }

  /**
   * A null info returns 20101 without touching the listener. Any other non-zero result is reported
   * through handleParseDeviceInfoFail.
   */
  public int setParams(SWPlayInfo info, boolean isSWDecode, String packageName, int apiLevel, int useSSL, SdkView sdkView,
                       SWDataSourceListener callback) {
    setSWPlayer(isSWDecode);
    if (info == null) {
      SWLog.writeError(TAG, "setParams swPlayInfo param value is null.");
      return 20101;
    }

    int ret = setParams(info, packageName, apiLevel, useSSL, sdkView, callback);
    handleParseDeviceInfoFail(info.toString(), ret);
    return ret;
  }

  /**
   * SWPlayInfo.parse may give null, and the inner setParams then returns 20003, which
   * handleParseDeviceInfoFail reports with the raw content.
   */
  public int setParams(String content, String packageName, int apiLevel, int useSSL, SdkView sdkView,
                       SWDataSourceListener callback) {
    SWPlayInfo info = SWPlayInfo.parse(content);
    int ret = setParams(info, packageName, apiLevel, useSSL, sdkView, callback);
    handleParseDeviceInfoFail(content, ret);
    return ret;
  }

  /**
   * Decides peer use: a "p2p" webrtc mode in the info means true, then protocol mode 3 forces true
   * and protocol mode 2 forces false.
   */
  private boolean checkUseP2P(SWPlayInfo info) {
    boolean usePeer = false;
    if (info != null) {
      if ("p2p".equals(info.getWebrtcMode())) {
        usePeer = true;
      }
    }
    if (CommonUtils.getProtocolMode() == 3) {
      usePeer = true;
    } else if (CommonUtils.getProtocolMode() == 2) {
      usePeer = false;
    }
    return usePeer;
  }

  /**
   * Chooses the streaming mode in layers, and each later layer overrides the earlier ones: the
   * info's mode list, then the api level, then protocol mode 1 or 2, then protocol mode 3 or 4,
   * then a pending restart protocol. A layer applies only when info.checkControlInfoIsValid
   * accepts its mode. Each choice is also written into the info. For example, a list ["4"] with
   * valid tcp gives "tcp", but mApiLevel 3 with valid p2p then changes it to "p2p". It returns
   * null when no mode is valid.
   */
  private String checkStreamingMode(SWPlayInfo info) {
    String checkedMode = null;

    if (info != null) {
      String modeList[] = info.getStreamModeList();
      if (modeList != null) {
        // List entries "1" to "4" stand for p2p, tcpP2P, gw and tcp. Empty, unknown or invalid
        // entries are skipped, and the loop stops at the first valid one.
        for (String controlIndex : modeList) {
          if (!TextUtils.isEmpty(controlIndex)) {
            switch (controlIndex) {
              case "1":
                if (info.checkControlInfoIsValid("p2p")) {
                  info.setWebrtcMode("p2p");
                  checkedMode = "p2p";
                }
                break;
              case "2":
                if (info.checkControlInfoIsValid("tcpP2P")) {
                  info.setWebrtcMode("tcpP2P");
                  checkedMode = "tcpP2P";
                }
                break;
              case "3":
                if (info.checkControlInfoIsValid("gw")) {
                  info.setWebrtcMode("gw");
                  checkedMode = "gw";
                }
                break;
              case "4":
                if (info.checkControlInfoIsValid("tcp")) {
                  info.setWebrtcMode("tcp");
                  checkedMode = "tcp";
                }
                break;
              default:
                break;
            }
          }
          if (!TextUtils.isEmpty(checkedMode)) {
            break;
          }
        }
      }
      // Api level 3 prefers "p2p" and 4 prefers "gw", overriding the list choice when that control
      // info is valid.
      if (mApiLevel == 3) {
        if (info.checkControlInfoIsValid("p2p")) {
          info.setWebrtcMode("p2p");
          checkedMode = "p2p";
        }
      } else if (mApiLevel == 4) {
        if (info.checkControlInfoIsValid("gw")) {
          info.setWebrtcMode("gw");
          checkedMode = "gw";
        }
      }

      // A caller-set protocol mode of 1 prefers "tcp" and 2 prefers "gw". setParams resets the
      // protocol mode to 0 when the info carries its own mode rule, so these checks then do
      // nothing.
      if (CommonUtils.getProtocolMode() == 1) {
        if (info.checkControlInfoIsValid("tcp")) {
          info.setWebrtcMode("tcp");
          checkedMode = "tcp";
        }
      } else if (CommonUtils.getProtocolMode() == 2) {
        if (info.checkControlInfoIsValid("gw")) {
          info.setWebrtcMode("gw");
          checkedMode = "gw";
        }
      }

      if (CommonUtils.getProtocolMode() == 3) {
        if (info.checkControlInfoIsValid("p2p")) {
          info.setWebrtcMode("p2p");
          checkedMode = "p2p";
        }
      } else if (CommonUtils.getProtocolMode() == 4) {
        if (info.checkControlInfoIsValid("tcpP2P")) {
          info.setWebrtcMode("tcpP2P");
          checkedMode = "tcpP2P";
        }
      }
      // A pending restart protocol (1 tcp, 4 tcpP2P, 3 p2p) is checked last, so a mode switch
      // asked for by a reconnect beats every other preference. If that mode is invalid, the
      // earlier choice stays and only a log line is written.
      if (restartStreamingProtocol == 1) {
        if (info.checkControlInfoIsValid("tcp")) {
          info.setWebrtcMode("tcp");
          checkedMode = "tcp";
        } else {
          SWLog.writeInfo(TAG, "restart don't support Tcp");
        }
      } else if (restartStreamingProtocol == 4) {
        if (info.checkControlInfoIsValid("tcpP2P")) {
          info.setWebrtcMode("tcpP2P");
          checkedMode = "tcpP2P";
        } else {
          SWLog.writeInfo(TAG, "restart don't support TcpP2P");
        }
      } else if (restartStreamingProtocol == 3) {
        if (info.checkControlInfoIsValid("p2p")) {
          info.setWebrtcMode("p2p");
          checkedMode = "p2p";
        } else {
          SWLog.writeInfo(TAG, "restart don't support WebrtcP2P");
        }
      }
      // fall back to the mode already in the play info, then to any valid mode
      if (TextUtils.isEmpty(checkedMode) && ControlRuleUtil.parseControlModeRule(info) == -1) {
        if (!TextUtils.isEmpty(info.getWebrtcMode())) {
          // The default case covers "tcp" and any other mode string.
          switch (info.getWebrtcMode()) {
            case "tcpP2P":
              if (info.checkControlInfoIsValid("tcpP2P")) {
                info.setWebrtcMode("tcpP2P");
                checkedMode = "tcpP2P";
              }
              break;
            case "gw":
              if (info.checkControlInfoIsValid("gw")) {
                info.setWebrtcMode("gw");
                checkedMode = "gw";
              }
              break;
            case "p2p":
              if (info.checkControlInfoIsValid("p2p")) {
                info.setWebrtcMode("p2p");
                checkedMode = "p2p";
              }
              break;
            default:
              if (info.checkControlInfoIsValid("tcp")) {
                info.setWebrtcMode("tcp");
                checkedMode = "tcp";
              }
              break;
          }
        }
        // The last fallback tries "p2p", then "tcpP2P", then "tcp". "gw" is not in this list, and
        // if none is valid the method returns null.
        if (TextUtils.isEmpty(checkedMode)) {
          if (info.checkControlInfoIsValid("p2p")) {
            info.setWebrtcMode("p2p");
            return "p2p";
          } else if (info.checkControlInfoIsValid("tcpP2P")) {
            info.setWebrtcMode("tcpP2P");
            return "tcpP2P";
          } else if (info.checkControlInfoIsValid("tcp")) {
            info.setWebrtcMode("tcp");
            return "tcp";
          }
        }
      }
    }
    return checkedMode;
  }

  /**
   * Handles a hardware decode error from the player, once per start. When decode switching is
   * allowed, no switch is running, and no error or earlier decode error was recorded, it changes
   * the decode setup and posts a reconnect. If the session is paused, it only sets
   * needRestartHardDecode so resume restarts it. When switching is not allowed, HEVC streams still
   * fall back to H.264, while other failures are reported to the listener as a disconnect. Each
   * call ends by marking hardDecodeError, which makes later calls skip until start clears it.
   */
  private void handleHardDecodeError(int errorCode, String errMsg) {
    SWLog.writeDebug(TAG, " onErrorCallBack errCode: " + errorCode + " errMsg: " + errMsg);
    boolean isPause = false;
    if (commonStates != null && commonStates.getSdkState() != null) {
      if (commonStates.getSdkState().getPauseState() == 1) {
        isPause = true;
      }
    }
    if (!isStoped) {
      if (mCanSwitchDecodeMode) {
        if (!mIsSwitchDecodeModing.get()) {
          if (commonStates != null && !commonStates.isReportErrCode() && !commonStates.isHardDecodeError()) {
            mIsSwitchDecodeModing.set(true);
            if (isPause) {
              if (commonStates != null) {
                commonStates.setNeedRestartHardDecode(true);
              }
            } else {
              // An HEVC hardware failure keeps hardware decoding but moves to H.264: the type is
              // the rule's result for policy 2, or 2. It is saved under "keyEncodeType" so later
              // sessions start there too. The uploaded code is 10015 when the H265 stream mode is
              // 2 and 10010 otherwise.
              if ("video/hevc".equals(SWDataSource.sDecodeMimeType)) {
                if (CommonUtils.getH265StreamMode() == 2) {
                  errorCode = 10015;
                } else {
                  errorCode = 10010;
                }
                int videoType = ControlRuleUtil.parseEncodeModeRule(mSWPlayInfo, 2);
                if (videoType != -1) {
                  mVideoDecodeType = videoType;
                } else {
                  mVideoDecodeType = 2;
                }
                mForceUseEncodeType = -1;
                mChangeVideoDecodeType = mVideoDecodeType;
                CommonUtils.saveEncodeType("keyEncodeType", mChangeVideoDecodeType);
                TrackingReporter.reportDecodeChange("H265HardDecode", "H264HardDecode", baseInfo);
              } else {
                mDecodeType = 1;
                int videoType = ControlRuleUtil.parseEncodeModeRule(mSWPlayInfo, 2);
                if (videoType != -1) {
                  mChangeVideoDecodeType = videoType;
                } else {
                  mChangeVideoDecodeType = 2;
                }
                TrackingReporter.reportDecodeChange("H264HardDecode", "H264SoftDecode", baseInfo);
              }
              StatisticsHelper.upErrLog(errorCode);
              isChangeVideoDecodeType = true;
              // Sends an empty message, so the teardown uses restartNow true and the new start
              // follows 500 ms later.
              HandlerUtil.sendEmptyMessage(mManagerHandler, HANDLER_RCONNECT_STOP);
            }
          }
        }
      } else {
        if (mSWDataSourceListener != null) {
          if (commonStates != null && !commonStates.isReportErrCode() && !commonStates.isHardDecodeError()) {
            if (commonStates != null) {
              commonStates.setErrCode(errorCode);
            }
            if (!isPause) {
              int uploadCode;
              if ("video/hevc".equals(SWDataSource.sDecodeMimeType)) {
                mVideoDecodeType = 2;
                mForceUseEncodeType = -1;
                mChangeVideoDecodeType = 2;
                uploadCode = 10015;
                if (CommonUtils.getH265StreamMode() != 2) {
                  uploadCode = 10010;
                }
                CommonUtils.saveEncodeType("keyEncodeType", mVideoDecodeType);
                isChangeVideoDecodeType = true;
                TrackingReporter.reportDecodeChange("H265HardDecode", "H264HardDecode", baseInfo);
                HandlerUtil.sendEmptyMessage(mManagerHandler, HANDLER_RCONNECT_STOP);
              } else {
                uploadCode = errorCode;
              }
              StatisticsHelper.upErrLog(uploadCode);
              // Only the non-HEVC branch sets uploadCode to the incoming code, so normally only
              // that branch notifies errCodeNotify and onDisconnected. The HEVC branch has already
              // posted a reconnect instead.
              if (uploadCode == errorCode) {
                if (mInternalListener != null) {
                  mInternalListener.errCodeNotify(errorCode);
                }
                mSWDataSourceListener.onDisconnected(false, errorCode);
              }
            }
          }
        }
      }
    }
    // Set in every case, including a stopped session. start(boolean) is the only place here that
    // clears it.
    if (commonStates != null) {
      commonStates.setHardDecodeError(true);
    }

  }

  /**
   * Reports a non-zero setParams result. It logs and uploads the code with the content. Unless an
   * error was already reported or the session is paused, it stores 20003 as the error code and
   * sends the original ret through errCodeNotify and onDisconnected.
   */
  private void handleParseDeviceInfoFail(String content, int ret) {
    if (ret != 0) {
      SWLog.logInfo("setParams failed content: " + content);
      StatisticsHelper.upErrLog(ret, content);
      if (mSWDataSourceListener != null) {
        if (commonStates != null && !commonStates.isReportErrCode()) {
          commonStates.setErrCode(20003);
          boolean isPause = false;
          if (commonStates != null && commonStates.getSdkState() != null) {
            if (commonStates.getSdkState().getPauseState() == 1) {
              isPause = true;
            }
          }
          if (!isPause) {
            if (mInternalListener != null) {
              mInternalListener.errCodeNotify(ret);
            }
            mSWDataSourceListener.onDisconnected(false, ret);
          }
        }
      }
    }
  }

  /**
   * Sets up one session from the play info. It returns 10016 when stopped, 20003 for a null info
   * or a non-zero result code, the version rule's code when that rule fails, and 20109 when no
   * streaming mode is valid. It returns 10017 or 10018 when the player or data source disappears
   * between lock sections, and 0 after the data source, player listeners and display are wired.
   * Reconnects call it again with the saved arguments.
   */
  public int setParams(SWPlayInfo swPlayInfo, String packageName, int apiLevel, int useSSL, SdkView sdkView,
                       SWDataSourceListener callback) {
    if (isStoped) {
      SWLog.logError("CoreSdk is stopped");
      return 10016;
    }
    mSWPlayInfo = swPlayInfo;
    int ret = 20003;
    if (mSWPlayInfo == null) {
      SWLog.logError("setParams mSWPlayInfo is null");
      return ret;
    }
    SWLog.logInfo("setParams start apiLevel: " + apiLevel + " useSSL:" + useSSL);
    ret = ControlRuleUtil.parseControlVersionRule(mSWPlayInfo);
    if (ret != 0) {
      SWLog.logError("parseControlRule failed ret: " + ret + ", setParams mSWPlayInfo: " + mSWPlayInfo);
      return ret;
    }
    // ret goes back to 20003 here so that any exit below that does not reach a successful setup
    // reports that code, including a play info whose result code is not 0.
    ret = 20003;
    mPackageName = packageName;
    mOriginalApiLevel = apiLevel;
    mApiLevel = mOriginalApiLevel;
    mUseSSL = useSSL;
    LogBean.setPckName(mPackageName);
    // A mode rule inside the play info (any result other than -1) resets the global protocol mode
    // to 0, so checkStreamingMode ignores an earlier setProtocolMode call.
    int parseControlModeRet = ControlRuleUtil.parseControlModeRule(mSWPlayInfo);
    if (parseControlModeRet != -1) {
      CommonUtils.setProtocolMode(0);
    }
    String streamingMode = checkStreamingMode(mSWPlayInfo);
    SWLog.logInfo("setParams mode: " + streamingMode);
    if (TextUtils.isEmpty(streamingMode)) {
      SWLog.logError("checkStreamingMode failed \n" + mSWPlayInfo);
      return 20109;
    }
    ControlLineUtil.checkThreeLineInfo(mSWPlayInfo);
    String type = ControlLineUtil.getLineType(selectLine, mSWPlayInfo);
    mSWPlayInfo.currentLine = type;
    isMciHandlerException = false;
    // Installs a process-wide hook on a static field, so the newest PlaySdkManager's setParams
    // replaces any earlier hook, and release() clears it. Only the first exception after this
    // setParams is acted on: it uploads 10014, runs errCodeNotify (which may start a reconnect)
    // and disconnects the data source.
    MciHandlerException.sWebrtcException = (exception, jniFunc) -> {
      if (isMciHandlerException) {
        return;
      }
      isMciHandlerException = true;
      StatisticsHelper.upErrLog(10014, jniFunc, 1);
      SWLog.logException("JNICallJavaException", exception);
      if (mInternalListener != null) {
        mInternalListener.errCodeNotify(10014);
      }
      synchronized (lockDataSource) {
        if (mSwDataSource != null) {
          mSwDataSource.handleDisconnect(10014, "WebRtcJNICallJavaException");
        }
      }
    };
    // The "gw" and "p2p" modes always use hardware decoding. mApiLevel becomes 3 or 4, and a
    // software player is swapped for a hardware one created with mActivity.
    if ("gw".equals(mSWPlayInfo.getWebrtcMode())
        || "p2p".equals(mSWPlayInfo.getWebrtcMode())) {
      if ("p2p".equals(mSWPlayInfo.getWebrtcMode())) {
        mApiLevel = 3;
      } else {
        mApiLevel = 4;
      }
      sdkView.setUsingSoftDecode(2);
      synchronized (lockPlayer) {
        if (mSwPlayer != null) {
          if (mSwPlayer instanceof SWPlayerSoftImpl) {
            mSwPlayer = SWPlayerImpl.create(mActivity, 2);
          }
        }
      }
    } else {
      sdkView.setUsingSoftDecode(1);
    }
    mSdkView = sdkView;

    // A key-down from the view is sent with action -1, which sendKeyEvent maps to a full press.
    // Text changes are sent as UTF-8 bytes, and an encoding failure is only logged.
    sdkView.setSdkViewCallback(new SdkView.SdkViewCallback() {
      @Override
      public void onKeyDown(int keyCode) {
        sendKeyEvent(-1, keyCode);
      }

      @Override
      public void onTextChanged(String charSequence) {
        try {
          TraceLog.record("local_keyboard", charSequence);
          sendInputString(charSequence.getBytes("UTF-8"));
        } catch (
            UnsupportedEncodingException e) {
          SWLog.logException(TAG, e);
        }
      }
    });
    View view = sdkView.getSwDisplay();
    mSWDataSourceListener = callback;
    // Clears the error state left by an earlier session so the checks in handleParseDeviceInfoFail
    // and handleHardDecodeError can fire again.
    if (commonStates != null) {
      commonStates.setReportErrCode(false);
      commonStates.setErrCode(-1);
      commonStates.setLastErrTime(-1);
    }
    // A package name inside the play info takes the place of the one passed in.
    if (!TextUtils.isEmpty(mSWPlayInfo.getPackageName())) {
      mPackageName = mSWPlayInfo.getPackageName();
      LogBean.setPckName(mSWPlayInfo.getPackageName());
    }
    if (mSWPlayInfo.getResultCode() == 0) {
      mPadCode = mSWPlayInfo.getPadCode();
      // Levels remembered from the previous setParams, or set by setVideoLevels, replace the
      // info's own levels only when there are more than 2 of them.
      if (mVideoLevels != null && mVideoLevels.length > 2) {
        mSWPlayInfo.setVideoLevels(mVideoLevels);
      }
      // Picks the first decode type: the saved "keyEncodeType", else the first level's positive
      // encodeType, else 2.
      if (mVideoDecodeType < 0) {
        int decodeType = CommonUtils.getEncodeType("keyEncodeType");
        if (decodeType < 0) {
          if (mSWPlayInfo.getVideoLevels() != null && mSWPlayInfo.getVideoLevels().length > 0
              && mSWPlayInfo.getVideoLevels()[0] != null && mSWPlayInfo.getVideoLevels()[0].encodeType > 0) {
            decodeType = mSWPlayInfo.getVideoLevels()[0].encodeType;
          } else {
            decodeType = 2;
          }
        }
        mVideoDecodeType = decodeType;
      }
      // Picks an encode policy from the H265 stream mode. Mode 2 uses the forced type or 2, mode 3
      // the saved "keyEncodeType", and other modes the saved "autoEncodeType". A rule result other
      // than -1 replaces the policy and also decides mCanSwitchDecodeMode. A positive policy
      // becomes mVideoDecodeType. For example, mode 2 with no forced type and no rule gives 2.
      int encodePolicy;
      int config = CommonUtils.getH265StreamMode();
      switch (config) {
        case 2:
          encodePolicy = mForceUseEncodeType > 0 ? mForceUseEncodeType : 2;
          break;
        case 3:
          encodePolicy = CommonUtils.getEncodeType("keyEncodeType");
          break;
        default:
          encodePolicy = CommonUtils.getEncodeType("autoEncodeType");
          break;
      }
      int videoType = ControlRuleUtil.parseEncodeModeRule(mSWPlayInfo, encodePolicy);
      if (videoType != -1) {
        mCanSwitchDecodeMode = ControlRuleUtil.isSupportSwitchEncodeMode(mSWPlayInfo);
        encodePolicy = videoType;
      }
      if (encodePolicy > 0) {
        mVideoDecodeType = encodePolicy;
      }

      // A type set by a decode-error or stream-support fallback overrides every choice above.
      if (mChangeVideoDecodeType > 0) {
        mVideoDecodeType = mChangeVideoDecodeType;
      }
      // Software decoding cannot take type 10, so it falls back to the rule's result for policy 2,
      // or to 2, and tracking labels the session "H264SoftDecode".
      if (mDecodeType == 1) {
        if (mVideoDecodeType == 10) {
          videoType = ControlRuleUtil.parseEncodeModeRule(mSWPlayInfo, 2);
          if (videoType != -1) {
            mVideoDecodeType = videoType;
          } else {
            mVideoDecodeType = 2;
          }
        }
        if (baseInfo != null) {
          baseInfo.setDecodeType("H264SoftDecode");
        }
        LogBean.setDecodeType("H264SoftDecode");
      }
      SWLog.logInfo("setParams decodeType: " + mVideoDecodeType + ", mForceUseEncodeType: " + mForceUseEncodeType + ", mDecodeType: " + mDecodeType);
      // The chosen type is stamped into the info, each of its levels and the remembered level, so
      // every level sent later asks for the same stream type.
      if (mSWPlayInfo.getVideoLevels() != null) {
        mSWPlayInfo.setEncodeType(mVideoDecodeType);
        for (SWPlayInfo.VideoLevel level : mSWPlayInfo.getVideoLevels()) {
          if (level != null) {
            level.setEncodeType(mVideoDecodeType);
          }
        }
      }
      if (mVideoLevel != null) {
        mVideoLevel.encodeType = mVideoDecodeType;
      }
      mSWPlayInfo.setEncodeType(mVideoDecodeType);
      synchronized (lockPlayer) {
        if (mSwPlayer == null) {
          SWLog.logError("mSwPlayer is already release");
          return 10017;
        }
        synchronized (lockDataSource) {
          // A WebRTC render view gets the WebRTC data source and any other view the plain one.
          // Both are bound to the current player id, which is why the player must exist at this
          // point.
          if (view instanceof WebRtcViewRender) {
            mSwDataSource = new SWDataSourceWebrtc((WebRtcViewRender) view, mSwPlayer.getId(), mSWDataSourceListener);
          } else {
            mSwDataSource = new SWDataSource(mSwPlayer.getId(), mSWDataSourceListener);
          }
        }
      }
      isChangeVideoDecodeType = false;
      synchronized (lockDataSource) {
        if (mSwDataSource == null) {
          SWLog.logError("mSwDataSource is already release");
          return 10018;
        }
        mSwDataSource.setChangeVideoDecodeType(isChangeVideoDecodeType);
        mSwDataSource.setSdkTrackingData(sdkTrackingData);
        mSwDataSource.setAutoTcp(autoTcp);
        mSwDataSource.setInternalListener(mInternalListener);
        mSwDataSource.setSwPlayInfo(mSWPlayInfo);
        mSwDataSource.setCommonStates(commonStates);
        mSwDataSource.setBusinessType(mBusinessType);
        mSwDataSource.setUseWs(useWs);

        // setPlayParams gets mApiLevel after any p2p or gw override, while reconnects pass
        // mOriginalApiLevel back into setParams.
        mSwDataSource.setPlayParams(mSWPlayInfo, mPackageName, mApiLevel, mUseSSL,
            mVideoLevel);
        mSwDataSource.setBusinessType(mBusinessType);
        mSwDataSource.setAutoControlVideoQuality(mAutoControlVideoQuality);
        mSwDataSource.requestTimeStamp(mAudioTimestamp, mVideoTimestamp);
        mSwDataSource.setDiscardVideoFrameNum(mDiscardVideoNum);
      }
      synchronized (lockPlayer) {
        if (mSwPlayer == null) {
          SWLog.logError("mSwPlayer is already release 2");
          return 10017;
        }
        mSwPlayer.setDataSource(mSwDataSource);
      }
      // A TcpVideoRender view gets a software or hardware display to match mDecodeType. Any other
      // view uses the SdkView's TCP view with a hardware display, and if that view is missing no
      // display is attached.
      BaseDisPlay disPlay = null;
      TcpVideoRender tcpView = null;
      if (view instanceof TcpVideoRender) {
        tcpView = (TcpVideoRender) view;
        if (mDecodeType == 1) {
          SWLog.logInfo("useSoftDecode");
          tcpView.setSoftRender(true);
          disPlay = new SWViewDisplay();
        } else {
          SWLog.logInfo("useHardDecode");
          tcpView.setSoftRender(false);
          disPlay = new HardDisplay();
        }
      } else {
        tcpView = (TcpVideoRender) mSdkView.getTcpView();
        if (tcpView != null) {
          tcpView.setSoftRender(false);
          disPlay = new HardDisplay();
        }
      }
      synchronized (lockPlayer) {
        if (mSwPlayer == null) {
          SWLog.logError("mSwPlayer is already release 3");
          return 10017;
        }
        if (disPlay != null) {
          disPlay.setSurfaceView(tcpView);
          mSwPlayer.setDisplay(disPlay);
        }
        mSwPlayer.setOnVideoSizeChangedListener(mSWDataSourceListener);
        // The player error listener is attached only for software decoding. Hardware decode errors
        // reach handleHardDecodeError through the listener that start(boolean) attaches.
        if (mDecodeType == 1) {
          mSwPlayer.setOnPlayerErrorListener(mSWDataSourceListener);
        }
      }
      // Remembers the final levels so the next setParams, for example on reconnect, can reapply
      // them.
      mVideoLevels = mSWPlayInfo.getVideoLevels();
      ret = 0;
    }
    SWLog.logInfo("setParams end ret: " + ret);
    return ret;
  }

  public void setCommonStates(CommonStates states) {
    commonStates = states;
  }

  /**
   * Releases the current player and creates a new one for the requested decode type with
   * mActivity. It does not re-wire the data source or display, so setParams must follow.
   */
  public void setSWPlayer(Boolean isSWDecode) {
    SWLog.logInfo("raw isSWDecode: " + isSWDecode);
    if (isSWDecode) {
      mDecodeType = 1;
    } else {
      mDecodeType = 2;
    }
    synchronized (lockPlayer) {
      if (mSwPlayer != null) {
        mSwPlayer.detachDisplay();
        mSwPlayer.release();
        mSwPlayer = null;
      }
      mSwPlayer = SWPlayerImpl.create(mActivity, mDecodeType);
    }
  }

  /**
   * Negative values are rejected. The value is kept in the global Util and used by resume's
   * timeout check.
   */
  public void setPauseTimeout(long time) {
    if (time < 0) {
      Log.e(TAG, "setPauseTimeout pauseTimeout param value " + time + " is less than 0.");
      return;
    }
    Util.setPauseTimeout(time);
  }

  /**
   * Resolves the decode type in the same order as setParams, stamps it on the level and keeps the
   * level for later sessions. The full level parameters are sent only when a data source exists.
   * Otherwise start(boolean) applies the stored level when default levels are allowed.
   */
  public void setVideoLevel(SWPlayInfo.VideoLevel level) {
    if (level != null) {
      if (mVideoDecodeType < 0) {
        int decodeType = CommonUtils.getEncodeType("keyEncodeType");
        if (decodeType < 0) {
          decodeType = level.encodeType;
          if (decodeType <= 0) {
            decodeType = 2;
          }
        }
        mVideoDecodeType = decodeType;
      }
      level.setEncodeType(mVideoDecodeType);
      mVideoLevel = level;
      synchronized (lockDataSource) {
        if (mSwDataSource != null) {
          UploadUtils.setIsUserChangerVideoQuality(true, level.videoQuality);
          if (sdkTrackingData != null) {
            sdkTrackingData.setUserChangedVideoQuality(true);
          }
          mSwDataSource.setVideoLevel(level.getEncodeType(), level.getResolutionLevel(), level.getWidth(), level.getHeight(),
              level.getVideoQuality(), level.getBitrate(), level.getMaxFps());
        }
      }
    }
  }

  /**
   * Starts playback on the prepared player and data source. clearRestartTcp is true for a user
   * start and false for an internal restart, and it decides whether upload state is marked as an
   * auto-reconnect. Every per-session error flag and the decode-switch guard are cleared first. It
   * returns -3 when stopped, -2 when no player exists, otherwise the player's start result.
   */
  private int start(boolean clearRestartTcp) {
    if (isStoped) {
      SWLog.logError("CoreSdk is already stop");
      return -3;
    }
    SWLog.logInfo("start");
    if (clearRestartTcp) {
      Util.setIsFirstVideoReceive(false);
      UploadUtils.setIsAutoReconnect(false);
    } else {
      UploadUtils.restartClear();
      UploadUtils.setIsAutoReconnect(true);
    }
    isReportErrCode = false;
    if (commonStates != null) {
      commonStates.setReportErrCode(false);
      commonStates.setHardDecodeError(false);
      commonStates.setNeedRestartHardDecode(false);
      commonStates.setErrCode(-1);
      commonStates.setLastErrTime(-1);
      commonStates.setFirstFrameReceived(false);
      commonStates.setReconnectingTime(-1);
    }
    mIsSwitchDecodeModing.set(false);
    if (commonStates != null && commonStates.getSdkState() != null) {
      commonStates.getSdkState().reset();
    }
    HandlerAV.setSdkCollectVideo(mIsSdkCollectVideo);
    HandlerAV.setSdkCollectAudio(mIsSdkCollectAudio);
    int ret = -6;
    synchronized (lockPlayer) {
      if (mSwPlayer != null) {
        // The decode error listener is attached on every start. Reconnect teardown and stop()
        // detach it, so a new player never receives the old session's errors.
        mSwPlayer.setOnHardDecodeErrorListener((errorCode, errMsg) -> {
            handleHardDecodeError(errorCode, errMsg);
        });
        synchronized (lockDataSource) {
          if (mSwDataSource != null) {
            if (commonStates != null) {
              mSwDataSource.setReconnectable(commonStates.isReconnectable());
            }
            mSwPlayer.setDataSource(mSwDataSource);
          }
          // When default levels are allowed and no level was chosen, level 1 is requested.
          // Otherwise the remembered level is re-sent through setVideoLevel.
          if (CommonUtils.isAllowDefaultVideoLevels()) {
            if (mVideoLevel == null) {
              if (mSwDataSource != null) {
                mSwDataSource.setVideoLevel(1);
              }
            } else {
              setVideoLevel(mVideoLevel);
            }
          }
        }
        Util.setVideoHeight(0);
        Util.setVideoWidth(0);
        Util.setVideoChanged(false);
        LogBean.setVideoLevels(mVideoLevels);
        if (mSwPlayer != null) {
          ret = mSwPlayer.start();
          // The network test runs 6000 ms before the no-video timeout would expire: a 10000 ms
          // timeout schedules it at 4000 ms, and a timeout of 6000 ms or less runs it at once.
          // onFirstFrameRendered cancels it.
          HandlerUtil.sendEmptyMessageDelayed(mManagerHandler, HANDLER_TEST_NET_STATE,
              Util.getNoVideoDataTimeout() > 6000L ? Util.getNoVideoDataTimeout() - 6000L : 0L);
        }
      } else {
        ret = -2;
      }
    }
    // Reports protocol 1 on every start, whichever streaming mode setParams chose.
    if (mSWDataSourceListener != null) {
      mSWDataSourceListener.onStreamingProtocol(1);
    }
    SWLog.logInfo("start end res: " + ret);
    return ret;
  }


  /**
   * Negative types are rejected. The value is kept so setParams passes it to each new data source.
   */
  public void setBusinessType(int businessType) {
    if (businessType < 0) {
      Log.e(TAG, "setBusinessType type param value " + businessType + " is less than 0 ");
      return;
    }
    mBusinessType = businessType;
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        mSwDataSource.setBusinessType(businessType);
      }
    }
  }

  public void setSWDataSourceListener(SWDataSourceListener SWDataSourceListener) {
    mSWDataSourceListener = SWDataSourceListener;
  }

  public void setWindow(Window window) {
    HandlerAV.setWindow(window);
  }

  public void openMic() {
    HandlerAV.openMic();
  }

  public void saveVideo(String path) {
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        mSwDataSource.saveVideo(path);
      }
    }
  }

  public void openCamera() {
    HandlerAV.openCamera();
  }

  /**
   * setParams may overwrite this when the play info carries an encode-mode rule.
   */
  public void autoSwitchDecodeMode(boolean autoSwitchDecode) {
    mCanSwitchDecodeMode = autoSwitchDecode;
  }

  /**
   * start play
   */
  public int start() {
    LogBean.setIsWebRtc(0);
    UploadUtils.clearState();
    UploadUtils.setIsFirstStart(true);
    if (baseInfo != null) {
      baseInfo.reset();
      long time = System.currentTimeMillis();
      baseInfo.setStartTime(time);
      LogBean.setStartPlayTime(time);
    }
    boolean isOpenVideoQuality = commonStates.isEvaData();
    int parseEvaDataRet = ControlRuleUtil.parseEvaDataRule(mSWPlayInfo);
    if (parseEvaDataRet != -1) {
      isOpenVideoQuality = parseEvaDataRet == 1;
    }
    FullLinkVideoQualityUtil.start(mPadCode, isOpenVideoQuality, commonStates.isEvaDataInstant());
    return start(true);
  }

  /**
   * Switches to another line from the info's supported lines. It returns false when there is no
   * info, when the line is unknown, or when the line is already current. Otherwise it stores the
   * line, sets a restart protocol that keeps the current mode family (p2p 3, tcpP2P 4, otherwise
   * 1) and reconnects. Because the restart protocol is then at least 1, reConnect takes the full
   * teardown path, and the new setParams picks the stored line.
   */
  public boolean switchBackupServer(String newLine) {
    if (mSWPlayInfo != null) {
      if ((mSWPlayInfo.supportLines.contains(newLine))) {
        if (TextUtils.equals(mSWPlayInfo.currentLine, newLine)) {
          SWLog.logError("switchBackupServer: \u5f53\u524d\u7ebf\u8def\u548c\u5207\u6362\u7ebf\u8def\u76f8\u540c");
          return false;
        } else {
          selectLine = newLine;
          if ("p2p".equals(mSWPlayInfo.getWebrtcMode())) {
            restartStreamingProtocol = 3;
          } else if ("tcpP2P".equals(mSWPlayInfo.getWebrtcMode())) {
            restartStreamingProtocol = 4;
          } else {
            restartStreamingProtocol = 1;
          }
          SWLog.logInfo("switchBackupServer:" + newLine);
          reConnect();
          return true;
        }
      } else {
        SWLog.logError("switchBackupServer: \u5207\u6362\u7684\u7ebf\u8def\u4e0d\u5b58\u5728");
        return false;
      }
    }
    SWLog.logError("switchBackupServer: \u5207\u6362\u7684\u7ebf\u8def\u4e0d\u5b58\u5728");
    return false;
  }

  /**
   * Builds a JSON object mapping each supported line to 1 when it is the current line and 0
   * otherwise, for example {"a":1,"b":0}. Without play info it returns "{}".
   */
  public String getSupportLineInfo() {
    JSONObject lineInfo = new JSONObject();
    if (mSWPlayInfo != null) {
      try {
        for (String line : mSWPlayInfo.supportLines) {
          lineInfo.put(line, TextUtils.equals(mSWPlayInfo.currentLine, line) ? 1 : 0);
        }
      } catch (JSONException e) {
        SWLog.logException(TAG, e);
      }
    }
    SWLog.logInfo("getSupportLineInfo: " + lineInfo);
    return lineInfo.toString();
  }

  /**
   * Runs on the handler thread. It marks the session stopped for good, clears error reporting,
   * drops the listener so no more callbacks reach the caller, and stops audio/video capture. The
   * player itself is stopped by the public stop().
   */
  private synchronized void internalStop() {
    SWLog.logInfo("internalStop");
    if (commonStates != null && commonStates.getSdkState() != null) {
      commonStates.getSdkState().setStopState(1);
    }
    isStoped = true;
    if (commonStates != null) {
      commonStates.setReportErrCode(false);
      commonStates.setErrCode(-1);
    }
    mSWDataSourceListener = null;
    HandlerAV.stop();
    if (commonStates != null && commonStates.getSdkState() != null) {
      commonStates.getSdkState().setStopState(2);
    }
    SWLog.logInfo("internalStop end");
  }

  /**
   * Runs on the handler thread after release() posts it. It releases audio/video, removes pending
   * messages, quits the handler thread and clears session state. After this, messages meant for
   * the cleared handler no longer run, and the player was already released by release() on the
   * caller's thread.
   */
  private void internalRelease() {
    SWLog.logInfo("internalRelease");
    HandlerAV.release();
    if (commonStates != null && commonStates.getSdkState() != null) {
      commonStates.getSdkState().setReleaseState(1);
    }
    // Removing every pending message drops any queued reconnect, so nothing restarts the session
    // after release.
    if (mManagerHandler != null) {
      mManagerHandler.removeCallbacksAndMessages(null);
      mManagerHandler = null;
    }
    if (mHandlerThread != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        mHandlerThread.quitSafely();
      } else {
        mHandlerThread.quit();
      }
      mHandlerThread = null;
    }

    commonStates = null;
    mSWPlayInfo = null;
    mChangeVideoDecodeType = -1;
    mHandlerNoSupportStreamNum = 0;
    mVideoLevel = null;
    mVideoLevels = null;
    mSdkView = null;
    synchronized (lockDataSource) {
      mSwDataSource = null;
    }
    mActivity = null;
    mIsSdkCollectVideo = false;
    mIsSdkCollectAudio = false;
    if (commonStates != null && commonStates.getSdkState() != null) {
      commonStates.getSdkState().setReleaseState(2);
    }
    SWLog.logInfo("internalRelease end");
  }

  /**
   * Tears down the current session for a reconnect, unless the session is stopped. The decode
   * error listener is detached first so teardown errors can't start another switch. With restart
   * true, the player is released and a new start runs after 500 ms. With false, only
   * release(false) runs, and a later reStart() has to bring the session back.
   */
  private void internalReconnectStop(boolean restart) {
    synchronized (lockPlayer) {
      if (mSwPlayer != null) {
        mSwPlayer.setOnHardDecodeErrorListener(null);
      }
    }
    HandlerAV.stop();
    synchronized (lockDataSource) {
      if (!isStoped) {
        mSwDataSource = null;
      }
    }
    synchronized (lockPlayer) {
      if (mSwPlayer != null && !isStoped) {
        SWLog.logInfo("id:" + mSwPlayer.getId() + " internalReconnectStop restartNow: " + restart);
        mSwPlayer.stop();
        mSwPlayer.detachDisplay();
        if (restart) {
          mSwPlayer.release();
          mSwPlayer = null;
        } else {
          mSwPlayer.release(false);
        }
      }
    }
    // Removes any start still queued first, so repeated teardowns lead to a single restart.
    if (restart) {
      HandlerUtil.removeMessages(mManagerHandler, HANDLER_RCONNECT_START);
      HandlerUtil.sendEmptyMessageDelayed(mManagerHandler, HANDLER_RCONNECT_START, 500);
    }
  }

  /**
   * Replaces the player with a new one for the current mDecodeType, then repeats setParams with
   * the saved arguments and the original api level, so the streaming mode and decode type are
   * chosen again. The saved audio state is reapplied, and start(false) marks this as an automatic
   * reconnect.
   */
  private void internalReconnectStart() {
    SWLog.logInfo("internalReconnectStart mDecodeType: " + mDecodeType);
    synchronized (lockPlayer) {
      mSwPlayer = SWPlayerImpl.create(mActivity, mDecodeType);
    }
    setParams(mSWPlayInfo, mPackageName, mOriginalApiLevel, mUseSSL, mSdkView, mSWDataSourceListener);
    audioPauseOrResume(mIsAudioResume);
    int ret = start(false);
    try {
      if (mSwPlayer != null) {
        SWLog.logInfo("id:" + mSwPlayer.getId() + " internalReconnectStart ret: " + ret);
      }
    } catch (Exception e) {
      SWLog.logException("internalReconnectStart", e);
    }
  }

  /**
   * stop play
   */
  public void stop() {
    if (FullLinkVideoQualityUtil.sAllowCollectEvaData) {
      LogBean.setErrCode(66666);
      StatisticsHelper.upErrLog(66666);
    }
    FullLinkVideoQualityUtil.destroy();
    stop(false);
    synchronized (lockPlayer) {
      if (mSwPlayer != null) {
        SWLog.writeDebug(TAG, "stop()" + mSwPlayer.mId);
        mSwPlayer.setOnHardDecodeErrorListener(null);
        mSwPlayer.stop();
      }
    }
  }

  /**
   * release sdk
   */
  public void release() {
    SWLog.logInfo("release");
    MciHandlerException.sWebrtcException = null;
    HandlerUtil.sendEmptyMessage(mManagerHandler, HANDLER_SDK_RELEASE);
    CommonUtils.setProtocolMode(0);
    synchronized (lockPlayer) {
      if (mSwPlayer != null) {
        mSwPlayer.detachDisplay();
        mSwPlayer.release();
        mSwPlayer = null;
      }
    }
    SWLog.logInfo("release end");
  }

  /**
   * reconnect streaming
   */
  public void reConnect() {
    SWLog.logInfo("reConnect isStoped\uff1a" + isStoped + ", mApiLevel: " + mApiLevel + ", restartStreamingProtocol: " + restartStreamingProtocol);
    synchronized (lockDataSource) {
      if (restartStreamingProtocol < 1) {
        if (mSwDataSource != null && !isStoped) {
          if (mApiLevel == 3 || mApiLevel == 4) {
            if (commonStates != null) {
              commonStates.setReportErrCode(false);
              commonStates.setErrCode(-1);
            }
            TrackingReporter.reportReconnect(sdkTrackingData, baseInfo);
            mSwDataSource.requestReconnect();
            return;
          }
        }
      }
      if (!isStoped) {
        TrackingReporter.reportReconnect(sdkTrackingData, baseInfo);
        HandlerUtil.removeMessages(mManagerHandler, HANDLER_RCONNECT_STOP);
        HandlerUtil.sendEmptyMessage(mManagerHandler, HANDLER_RCONNECT_STOP);
        SWLog.logInfo("reConnect end");
      }
    }
  }

  /**
   * Queues a start without a teardown, replacing any queued stop or start. It is meant to follow
   * stop(true), which tore down without restarting.
   */
  public void reStart() {
    SWLog.logInfo("reStart isStopped\uff1a" + isStoped);
    if (!isStoped) {
      TrackingReporter.reportReconnect(sdkTrackingData, baseInfo);
      HandlerUtil.removeMessages(mManagerHandler, HANDLER_RCONNECT_STOP);
      HandlerUtil.removeMessages(mManagerHandler, HANDLER_RCONNECT_START);
      HandlerUtil.sendEmptyMessage(mManagerHandler, HANDLER_RCONNECT_START);
      SWLog.logInfo("reStart end");
    }
  }

  /**
   * With false, it queues the permanent internal stop. With true, it queues a teardown whose
   * restart flag is false, after removing queued teardowns and starts, so the session can be
   * brought back later with reStart().
   */
  public void stop(boolean needReStart) {
    SWLog.logInfo("stop allowRestart: " + needReStart);
    if (baseInfo != null) {
      long time = System.currentTimeMillis();
      baseInfo.setStopTime(time);
    }
    if (!needReStart) {
      HandlerUtil.sendEmptyMessage(mManagerHandler, HANDLER_SDK_STOP);
    } else {
      Message msg = new Message();
      msg.what = HANDLER_RCONNECT_STOP;
      msg.obj = false;
      HandlerUtil.removeMessages(mManagerHandler, HANDLER_RCONNECT_STOP);
      HandlerUtil.removeMessages(mManagerHandler, HANDLER_RCONNECT_START);
      HandlerUtil.sendMessage(mManagerHandler, msg);
    }
    SWLog.logInfo("stop end");
  }

  /**
   * Only 0 and 1 are accepted. Other values are logged and ignored.
   */
  public void setDefaultRotation(int rotation) {
    if (rotation != 0 && rotation != 1) {
      Log.e(TAG, "setDefaultRotation rotation param value " + rotation + " is not equal 0 or 1.");
      return;
    }
    Util.setVideoScreenRotation(rotation);
  }

  public void setInstanceType(int type) {
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        if (type < 0) {
          Log.e(TAG, "setInstanceType type param value " + type + " is less than 0 ");
          return;
        }
        mSwDataSource.setInstanceType(type);
      }
    }
  }

  /**
   * Rejects negative sizes and bitrates and any fps outside 0 to 120 (inclusive). It then builds a
   * level with only these four fields set and applies it as in setVideoLevel(VideoLevel).
   */
  public void setStreamConfig(int width, int height, int bitRate, int maxFps) {
    if (width < 0) {
      Log.e(TAG, "setStreamConfig width param value " + width + " is less than 0.");
      return;
    }
    if (height < 0) {
      Log.e(TAG, "setStreamConfig height param value " + height + " is less than 0.");
      return;
    }
    if (bitRate < 0) {
      Log.e(TAG, "setStreamConfig bitrate param value " + bitRate + " is less than 0.");
      return;
    }
    if (maxFps < 0 || maxFps > 120) {
      Log.e(TAG, "setStreamConfig fps param value " + maxFps + " is less than 0 or greater than 120.");
      return;
    }

    SWPlayInfo.VideoLevel level = new SWPlayInfo.VideoLevel();
    level.width = width;
    level.height = height;
    level.bitrate = bitRate;
    level.maxFps = maxFps;
    setVideoLevel(level);
  }

  public void setOrientation(int orientation) {
    if (mSdkView != null) {
      mSdkView.setOrientation(orientation);
    }
  }


  /**
   * The argument is stored as mIsAudioResume and passed to both the player and the data source.
   * internalReconnectStart and resume() apply the stored value to new or resumed players.
   */
  public void audioPauseOrResume(boolean pause) {
    mIsAudioResume = pause;
    synchronized (lockPlayer) {
      if (mSwPlayer != null) {
        mSwPlayer.audioPauseResume(mIsAudioResume);
      }
    }
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        mSwDataSource.audioPauseOrResume(pause);
      }
    }
  }

  public boolean isAudioResume() {
    return mIsAudioResume;
  }

  /**
   * Records the error flag and pause state that resume() depends on. While the activity is not
   * finishing, it pauses audio/video, sends transport request 0 and stops the data source from
   * reconnecting by itself. The pause time saved in Util is the start point for resume's timeout
   * gaps.
   */
  public void pause() {
    SWLog.logInfo("pause");
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        mSwDataSource.pause();
      }
    }
    if (commonStates != null) {
      mHasErrCode = commonStates.isReportErrCode();
    }
    if (commonStates != null && commonStates.getSdkState() != null) {
      commonStates.getSdkState().setPauseState(1);
    }
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        mSwDataSource.resetTime(false);
        if (mActivity == null || !mActivity.isFinishing()) {
          HandlerAV.pause();
          mSwDataSource.aAVTransReq(0);
          mSwDataSource.setReconnectable(false);
        }
      }
    }
    Util.setPauseTime(System.currentTimeMillis());
    synchronized (lockPlayer) {
      if (mSwPlayer != null) {
        mSwPlayer.pause();
      }
    }
    SWLog.logInfo("pause end");
  }

  /**
   * Works only after pause() (pause state 1). It decides whether to give up with 10007, resume and
   * reconnect, or simply resume. The choice depends on the error flag saved at pause and on how
   * long ago the pause, the last error and the last reconnect happened. On the give-up path the
   * pause state stays 1, so the session stays paused.
   */
  public void resume() {
    boolean needReStart = false;
    boolean needReturn = false;
    int pauseState = 0;
    if (commonStates != null && commonStates.getSdkState() != null) {
      pauseState = commonStates.getSdkState().getPauseState();
    }
    SWLog.logInfo("resume pauseState: " + pauseState);
    if (1 != pauseState) {
      SWLog.logInfo("resume don't call pasue");
      return;
    }
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        mSwDataSource.resume();
      }
    }

    long currentTime = System.currentTimeMillis();
    long lastErrTime = -1;
    long reConnecttingTime = -1;
    if (commonStates != null) {
      lastErrTime = commonStates.getLastErrTime();
      reConnecttingTime = commonStates.getReconnectingTime();
    }

    long timeoutPauseGap = currentTime - Util.getPauseTime();
    long timeoutErrGap = currentTime - lastErrTime;
    long reConnectGap = 0;
    if (reConnecttingTime > 0) {
      reConnectGap = currentTime - reConnecttingTime;
      SWLog.logInfo("resume currentTime\uff1a " + currentTime + ", reConnecttingTime: " + reConnecttingTime + ", reconnectGap: " + reConnectGap);
    }
    if (!mHasErrCode) {
      // Example with pause timeout 30000 and error gap 5000: a 40000 ms pause, an error 36000 ms
      // ago and no reconnect give reConnectGap 0, which passes. No condition in the OR holds
      // (36000 ≥ 30000, 40000 ≥ 35000, an error exists, 40000 > 36000), so isTimeout is true. Any
      // reconnect gap over 35000 also times out.
      boolean isTimeout = !(reConnectGap <= (Util.getPauseTimeout() + Util.getPauseErrGap())
          && (timeoutErrGap < Util.getPauseTimeout()
          || timeoutPauseGap < Util.getPauseTimeout() + Util.getPauseErrGap()
          || (lastErrTime <= 0)
          || timeoutPauseGap <= timeoutErrGap));
      // The timeout only matters when an error was reported during the pause. A timeout gives up.
      // A network error within the limits resumes and reconnects. Any other error gives up.
      if (commonStates != null && commonStates.isReportErrCode()) {
        if (isTimeout) {
          needReturn = true;
        } else if (Util.checkIsNetworkError(String.valueOf(commonStates.getErrCode()))) {
          SWLog.logInfo("resume restart, timeoutErrGap\uff1a " + timeoutErrGap + ", timeoutPauseGap: " + timeoutPauseGap + ", " +
              "errorCode: " + commonStates.getErrCode());
          needReStart = true;
        } else {
          needReturn = true;
        }
      }
    } else {
      needReturn = true;
    }

    if (needReturn) {
      int errorCode = -1;
      if (commonStates != null) {
        errorCode = commonStates.getErrCode();
      }
      String msg = "resume return, timeoutErrGap\uff1a " + timeoutErrGap + ", timeoutPauseGap: " + timeoutPauseGap + ", errorCode: " + errorCode + ", " +
          "mSWDataSourceListener = " + mSWDataSourceListener + ", mHasErrCode: " + mHasErrCode;
      SWLog.logInfo(msg);
      // 10007 is reported only when a listener is set and the error came after the pause. An error
      // already reported before pausing is not repeated.
      if (mSWDataSourceListener != null && !mHasErrCode) {
        LogBean.setPauseErrCode(errorCode);
        StatisticsHelper.upErrLog(10007);
        if (mInternalListener != null) {
          mInternalListener.errCodeNotify(10007);
        }
        mSWDataSourceListener.onDisconnected(false, 10007);
      }
      return;
    }
    boolean reportErrCode = false;
    if (commonStates != null) {
      reportErrCode = commonStates.isReportErrCode();
    }
    if (!reportErrCode) {
      // A hardware decode error that came during the pause was deferred by handleHardDecodeError.
      // It is acted on now with a reconnect, as long as no other error is being reported.
      if (commonStates != null && commonStates.isNeedRestartHardDecode()) {
        SWLog.logInfo("resume restart, isReportErrCode: " + reportErrCode + ", isNeedRestartHardDecode() true");
        needReStart = true;
      }
    }
    HandlerAV.resume();
    if (commonStates != null) {
      commonStates.setLastErrTime(-1);
    }
    if (commonStates != null && commonStates.getSdkState() != null) {
      commonStates.getSdkState().setPauseState(2);
      commonStates.getSdkState().setResumeState(1);
    }
    // Undoes pause(): the data source may reconnect again, its timers restart and transport
    // request 3 resumes the stream.
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        mSwDataSource.setReconnectable(true);
        mSwDataSource.resetTime(true);
        mSwDataSource.aAVTransReq(3);
      }
    }
    synchronized (lockPlayer) {
      if (mSwPlayer != null) {
        mSwPlayer.resume();
        mSwPlayer.audioPauseResume(mIsAudioResume);
      }
    }
    if (commonStates != null && commonStates.getSdkState() != null) {
      commonStates.getSdkState().setResumeState(2);
    }
    SWLog.logInfo("resume end");
    // The reconnect runs only after the player and data source have resumed, so the teardown it
    // queues sees a running session.
    if (needReStart) {
      reConnect();
    }
  }

  /**
   * These pass-throughs return the data source's result, or -1 (screenSharing -2) when no session
   * exists, under lockDataSource so release can't clear the data source in the middle of a call.
   */
  public int screenCast(int on) {
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        return mSwDataSource.screenCast(on);
      }
    }
    return -1;
  }

  public int acquireSensorControl(int on) {
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        return mSwDataSource.acquireSensorControl(on);
      }
    }
    return -1;
  }

  public int currentControlMode() {
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        return mSwDataSource.currentControlMode();
      }
    }
    return -1;
  }

  public String getProtocolType() {
    synchronized (lockDataSource) {
      return mSwDataSource != null ? mSwDataSource.getProtocolType() : null;
    }
  }

  public int keepLive() {
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        return mSwDataSource.keepLive();
      }
    }
    return -1;
  }

  public int sendControlGrant(boolean granted) {
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        return mSwDataSource.sendControlGrant(granted);
      }
    }
    return -1;
  }

  public int screenSharing(int on) {
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        return mSwDataSource.screenSharing(on);
      }
    }
    return -2;
  }

  public void setEvaData(boolean evaData) {
    if (commonStates != null) {
      commonStates.setEvaData(evaData);
    }
  }

  public void setEvaDataInstant(boolean evaDataInstant) {
    if (commonStates != null) {
      commonStates.setEvaDataInstant(evaDataInstant);
    }
  }

  public void setCheckYuvCut(boolean yuvCut) {
    if (commonStates != null) {
      commonStates.setCheckYuvCut(yuvCut);
    }
  }

  public void setControlEvent(boolean controlEvent) {
    if (commonStates != null) {
      commonStates.setControlEvent(controlEvent);
    }
  }

  public void setNotScreenRotation(boolean notScreenRotation) {
    if (commonStates != null) {
      commonStates.setNotScreenRotation(notScreenRotation);
    }
  }

  /**
   * Also kept in commonStates so start(boolean) applies it to each new data source.
   */
  public void setReconnectable(boolean reconnectable) {
    if (commonStates != null) {
      commonStates.setReconnectable(reconnectable);
    }
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        mSwDataSource.setReconnectable(reconnectable);
      }
    }
  }


  /**
   * get the VideoLevel
   *
   * @return the VideoLevel
   */
  public int getVideoLevel() {
    // Returns -2 when no data source exists.
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        return mSwDataSource.getVideoLevel();
      }
    }
    return -2;
  }

  /**
   * switch to softDecode will restart stream
   */
  public void switchToSoftDecode() {
    mDecodeType = 1;
    HandlerUtil.sendEmptyMessage(mManagerHandler, HANDLER_RCONNECT_STOP);
  }


  /**
   * Returns -2 for a negative type or key, empty data, no session or no control permission. Type
   * 211 goes to sendAudio and types 199 and 212 to sendVideo. Any other type is accepted but sends
   * nothing and returns -2.
   */
  public int sendAVData(int type, int key, byte[] data) {
    int ret = -2;
    if (type < 0) {
      Log.e(TAG, "sendAVData avType param value " + type + " is less than 0.");
      return ret;
    }

    if (key < 0) {
      Log.e(TAG, "sendAVData frameType param value " + key + " is less than 0.");
      return ret;
    }

    if (data == null || data.length == 0) {
      Log.e(TAG, "sendAVData data param value is empty.");
      return ret;
    }
    SWLog.moduleDebug(12, "sendAVData avType: " + type + ", frameType: " + key + ", len: " + data.length);
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        if (mSwDataSource.getHasControlPermission()) {
          switch (type) {
            case SENSOR_TYPE_AUDIO:
              ret = mSwDataSource.sendAudio(key, data);
              break;
            case SENSOR_TYPE_FRONT_VIDEO:
            case SENSOR_TYPE_BACK_VIDEO:
              ret = mSwDataSource.sendVideo(key, data);
              break;
          }
        } else {
          SWLog.writeDebug(TAG, "sendSensorData no permission");
        }
      }
    }
    return ret;
  }

  /**
   * Single-value sensors, with no range check on type. A type not listed, a missing session or
   * missing permission returns -2.
   */
  public int sendSensorData(int type, float x) {
    int ret = -2;
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        if (mSwDataSource.getHasControlPermission()) {
          switch (type) {
            case SENSOR_TYPE_PEDOMETER:
              ret = mSwDataSource.sendInputStepCount(x);
              break;
            case SENSOR_TYPE_PROXIMITY:
              ret = mSwDataSource.sendInputProximity(x);
              break;
            case SENSOR_TYPE_AMBIENT_LIGHT:
              ret = mSwDataSource.sendInputLight(x);
              break;
            case SENSOR_TYPE_TEMPERATURE:
              ret = mSwDataSource.sendInputTemperature(x);
              break;
            case SENSOR_TYPE_STEP_DETECTOR:
              ret = mSwDataSource.sendInputStepDetector(x);
              break;
            case SENSOR_TYPE_PRESSURE:
              ret = mSwDataSource.sendInputPressure(x);
              break;
          }
        } else {
          SWLog.writeDebug(TAG, "sendSensorData no permission");
        }
      }
    }
    return ret;
  }

  /**
   * Copies at most three values into x, y and z, and missing ones stay 0: {1.5f} sends x 1.5, y 0,
   * z 0, and values past the third are ignored. The altimeter sends only x and y. Unlisted types,
   * no session or no permission return -2.
   */
  public int sendSensorData(int type, float value[]) {
    float x = 0;
    float y = 0;
    float z = 0;
    int ret = -2;
    if (type < 0) {
      Log.e(TAG, "sendSensorData type param value " + type + " is less than 0.");
      return ret;
    }
    if (value == null || value.length == 0) {
      Log.e(TAG, "sendSensorData data param value is empty.");
      return ret;
    }
    for (int i = 0; i < value.length; i++) {
      switch (i) {
        case 0:
          x = value[0];
          break;
        case 1:
          y = value[1];
          break;
        case 2:
          z = value[2];
          break;
        default:
          Log.d(TAG, "sendSensorData type = " + type + " not support");
          break;
      }
      if (i == 2) {
        break;
      }
    }
    SWLog.moduleDebug(11, "sendSensorData type = " + type + ", x: " + x + ", y: " + y + ", z: " + z);
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        if (!mSwDataSource.getHasControlPermission()) {
          SWLog.writeDebug(TAG, "sendSensorData no permission");
          return ret;
        }
        switch (type) {
          case SENSOR_TYPE_GRAVITY:
            ret = mSwDataSource.sendInputGravity(x, y, z);
            break;
          case SENSOR_TYPE_ACCELEROMETER:
            ret = mSwDataSource.sendInputAccelerometer(x, y, z);
            break;
          case SENSOR_TYPE_ALTIMETER:
            ret = mSwDataSource.sendInputAltimeter(x, y);
            break;
          case SENSOR_TYPE_GYRO:
            ret = mSwDataSource.sendInputGyro(x, y, z);
            break;
          case SENSOR_TYPE_MAGNETOMETER:
            ret = mSwDataSource.sendInputMagnetometer(x, y, z);
            break;
          case SENSOR_TYPE_COMPASS:
            ret = mSwDataSource.sendInputCompass(x, y, z);
            break;
        }
      }
    }
    return ret;
  }

  /**
   * Returns -2 without a session or without control permission. Otherwise it returns the data
   * source's result.
   */
  public int sendLocationData(float longitude, float latitude, float altitude, float floor,
                              float horizontalAccuracy, float verticalAccuracy, float speed, float direction, String timeStamp) {
    SWLog.moduleDebug(11, "sendLocationData longitude: " + longitude + ", latitude: " + latitude + ", altitude: " + altitude + ", floor: " + floor +
        ", horizontalAccuracy: " + horizontalAccuracy + ", verticalAccuracy: " + verticalAccuracy + ", speed: " + speed + ", direction: " + direction + ", timestamp: " + timeStamp);
    int ret = -2;
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        if (!mSwDataSource.getHasControlPermission()) {
          SWLog.writeDebug(TAG, "sendSensorData no permission");
          return ret;
        }
        ret = mSwDataSource.sendInputLocation(longitude, latitude, altitude, floor, horizontalAccuracy,
            verticalAccuracy, speed, direction, timeStamp);
      }
    }
    return ret;
  }

  /**
   * The byte overload skips the type and service checks done by the String overloads.
   */
  public int sendTransparentMsgReq(int transDataType, byte[] data, String binderService) {
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        return mSwDataSource.sendTransparentMsgReq(transDataType, data, binderService);
      }
    }
    return -2;
  }

  public int sendTransparentMsgReq(int transDataType, String data, String binderService) {
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        if (transDataType < 0) {
          Log.e(TAG, "sendTransparentMsgReq type param value " + transDataType + " is less than 0.");
          return -2;
        }
        if (TextUtils.isEmpty(binderService)) {
          Log.e(TAG, "sendTransparentMsgReq binderService param value is empty.");
          return -2;
        }
        return mSwDataSource.sendTransparentMsgReq(transDataType, data, binderService);
      }
    }
    return -2;
  }

  /**
   * Same checks as the String overload without innerType, with innerType passed through to the
   * data source.
   */
  public int sendTransparentMsgReq(int transDataType, String data, String binderService, int innerType) {
    if (mSwDataSource != null) {
      if (transDataType < 0) {
        Log.e(TAG, "sendTransparentMsgReq type param value " + transDataType + " is less than 0.");
        return -2;
      }
      if (TextUtils.isEmpty(binderService)) {
        Log.e(TAG, "sendTransparentMsgReq binderService param value is empty.");
        return -2;
      }
      return mSwDataSource.sendTransparentMsgReq(transDataType, data, binderService, innerType);
    }
    return -2;
  }


  /**
   * Read by the next setParams, for example during a reconnect.
   */
  public void setSelectLine(String selectServer) {
    this.selectLine = selectServer;
  }

  /**
   * The type is only checked when a data source exists and extraData is non-empty. Otherwise the
   * call does nothing.
   */
  public void setExtraData(int type, String extraData) {
    synchronized (lockDataSource) {
      if (mSwDataSource != null && !TextUtils.isEmpty(extraData)) {
        if (type < 0) {
          Log.e(TAG, "setExtraData type param value " + type + " is less than 0.");
          return;
        }
        if (TextUtils.isEmpty(extraData)) {
          Log.e(TAG, "setExtraData info param value is empty.");
          return;
        }
        mSwDataSource.setExtraData(type, extraData);
      }
    }
  }

  public void setFixedResolution(boolean fixedResolution) {
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        mSwDataSource.setFixedResolution(fixedResolution);
      }
    }
  }

  public void setControlBitrate(boolean controlBitrate) {
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        mSwDataSource.setControlBitrate(controlBitrate ? 1 : 0);
      }
    }
  }

  public SdkView getMCISdkView() {
    return mSdkView;
  }


  /**
   * Stored so setParams passes the same request to each new data source, and sent to the current
   * one right away.
   */
  public void requestTimeStamp(boolean isAudio, boolean isVideo) {
    mAudioTimestamp = isAudio;
    mVideoTimestamp = isVideo;
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        mSwDataSource.requestTimeStamp(isAudio, isVideo);
      }
    }
  }

  /**
   * Stored for later data sources in the same way as the timestamp request.
   */
  public void setDiscardVideoFrameNum(int number) {
    mDiscardVideoNum = number;
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        mSwDataSource.setDiscardVideoFrameNum(number);
      }
    }
  }

  /**
   * Stored as 1 or 0 and passed to each new data source by setParams.
   */
  public void setAutoControlVideoQuality(boolean isAuto) {
    mAutoControlVideoQuality = (isAuto ? 1 : 0);
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        mSwDataSource.setAutoControlVideoQuality(mAutoControlVideoQuality);
      }
    }
  }

  public void setGameScreenRotate(boolean isVertical) {
    ScreenHelper.setGameRotate(isVertical);
  }

  public void setH265StreamMode(int mode) {
    CommonUtils.setH265StreamMode(mode);
  }

  /**
   * Values of 0 or below are ignored, so only handleHardDecodeError clears a forced type.
   * setParams uses it only while the H265 stream mode is 2.
   */
  public void setForceUseEncodeType(int forceUseEncodeType) {
    if (forceUseEncodeType <= 0) {
      return;
    }
    mForceUseEncodeType = forceUseEncodeType;
  }

  public void setProtocolMode(int mode) {
    CommonUtils.setProtocolMode(mode);
  }

  public void setAVEncodeParams(AVEncodeParamsBean avEncodeParamsBean) {
    if (avEncodeParamsBean == null) {
      Log.e(TAG, "setAVEncodeParams paramsBean param value is null.");
      return;
    }
    HandlerAV.setAVEncodeParams(avEncodeParamsBean);
  }

  public void setSaveEncodeAV(boolean isSaveAudio) {
    HandlerAV.setSaveEncodeAV(isSaveAudio);
  }


  public void setUseCloudMouse(boolean isUseCloudMouse) {
    Util.setUseMouse(isUseCloudMouse);
  }

  public void setAdjustMouseHover(int positon) {
    Util.setAdjustMouseHover(positon);
  }

  public void setAdjustCloudMouse(int timer) {
    Util.setAdjustMouseCursorTime(timer);
  }

  public void setNoVideoDataTimeout(long timeout) {
    if (timeout < 0) {
      Log.e(TAG, "setNoVideoDataTimeout times param value " + timeout + " is less than 0.");
      return;
    }
    Util.setNoVideoDataTimeout(timeout);
  }

  public void setRollerStep(int rollerStep, int rollerNum) {
    Util.setRollerStep(rollerStep);
    Util.setRollerNum(rollerNum);
  }

  /**
   * Both timeouts must be 0 or more. They reach only the current data source and are not kept for
   * reconnects.
   */
  public void setNoOpsTimeOut(long no_op_timeout, long background_timeout) {
    if (no_op_timeout < 0) {
      Log.e(TAG, "setNoOpsTimeOut foregroundTimeOut param value " + no_op_timeout + " is less than 0.");
      return;
    }
    if (background_timeout < 0) {
      Log.e(TAG, "setNoOpsTimeOut backgroundTimeOut param value " + background_timeout + " is less than 0.");
      return;
    }
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        mSwDataSource.setNoOpsTimeOut(no_op_timeout, background_timeout);
      }
    }
  }

  public void setIgnoreTouchResolution(boolean isIgnore) {
    Util.setIgnoreTouchResolution(isIgnore);
  }

  /**
   * Kept so start(boolean) pushes the flag to HandlerAV again on each start. internalRelease
   * clears it.
   */
  public void setUseSdkCollectVideo(boolean isSdkCollectVideo) {
    mIsSdkCollectVideo = isSdkCollectVideo;
    HandlerAV.setSdkCollectVideo(isSdkCollectVideo);
  }

  public void setUseSdkCollectAudio(boolean isSdkCollectAudio) {
    mIsSdkCollectAudio = isSdkCollectAudio;
    HandlerAV.setSdkCollectAudio(isSdkCollectAudio);
  }

  /**
   * Sends 1 to show the bar and 2 to hide it.
   */
  public void setNavBarVisible(boolean show) {
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        mSwDataSource.setNavBarState(show ? 1 : 2);
      }
    }
  }

  public int getNavBarState() {
    return navBarState;
  }

  /**
   * When the remote keyboard becomes active, the local input is turned off first. The data source
   * receives 1 or 0.
   */
  public void setRemoteKeyboardActive(boolean remoteKeyboardActive) {
    if (remoteKeyboardActive) {
      hideLocalKeyboard();
    }
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        mSwDataSource.setRemoteKeyboardActive(remoteKeyboardActive ? 1 : 0);
      }
    }
  }

  /**
   * Posting with no delay moves the change onto the view's thread. The inner null check covers the
   * view being cleared by internalRelease before the runnable runs.
   */
  protected void hideLocalKeyboard() {
    try {
      if (mSdkView != null) {
        mSdkView.postDelayed(new Runnable() {
          @Override
          public void run() {
            try {
              if (mSdkView != null) {
                mSdkView.setLocalInputActive(false);
              }
            } catch (Exception e) {
              SWLog.logException("hideLocalKeyboard inner", e);
            }
          }
        }, 0);
      }
    } catch (Exception e) {
      SWLog.logException("hideLocalKeyboard", e);
    }
  }


  public boolean isRemoteKeyboardActive() {
    return remoteKeyboardActive;
  }

  public String getPadCode() {
    return mPadCode;
  }

  public void sendKeyboardType(int type) {
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        if (type < 0) {
          Log.e(TAG, "sendKeyboardType type param value " + type + " is less than 0 ");
          return;
        }
        mSwDataSource.sendKeyboardType(type);
      }
    }
  }

  public void sendInputString(byte[] value) {
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        if (value == null || value.length == 0) {
          Log.e(TAG, "sendInputString value param value is empty.");
          return;
        }
        TraceLog.record("local_keyboard", Arrays.toString(value));
        mSwDataSource.sendInputString(value);
      }
    }
  }

  /**
   * Action -1 means a full key press: 3, 4 and 82 become dedicated requests, and any other key
   * sends 1 then 2, so keyCode 66 sends (1, 66) and (2, 66). Actions 0 and 1 are sent as 1 and 2,
   * and any other action is passed unchanged.
   */
  public void sendKeyEvent(int action, int keyCode) {
    SWLog.moduleDebug(8, "sendKeyEvent action : " + action + ", keyCode: " + keyCode);
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        if (action == -1) {
          // 3: home, 4: back, 82: menu
          switch (keyCode) {
            case 3:
              mSwDataSource.requestHome();
              break;
            case 4:
              mSwDataSource.requestBack();
              break;
            case 82:
              mSwDataSource.requestMenu();
              break;
            default:
              mSwDataSource.sendKeyEvent(1, keyCode);
              mSwDataSource.sendKeyEvent(2, keyCode);
              break;
          }
        } else if (action == 0) {
          mSwDataSource.sendKeyEvent(1, keyCode);
        } else if (action == 1) {
          mSwDataSource.sendKeyEvent(2, keyCode);
        } else {
          mSwDataSource.sendKeyEvent(action, keyCode);
        }
      }
    }
  }

  /**
   * Negative index, pressed or buttons returns -2, as does a missing session. The fourth and fifth
   * arguments to the data source are always 0.
   */
  public int sendJoystickInput(int index, int pressed, int buttons, int lx, int ly, int rx, int ry) {
    SWLog.moduleDebug(8, "sendJoystickInput index: " + index + ", pressed : " + pressed + ", buttons : " + buttons + ", lx : " + lx + ", ly : " + ly + ", rx : " + rx + ", ry : " + ry);
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        int ret = -2;
        if (index < 0) {
          Log.e(TAG, "sendJoystickInput index param value " + index + " is less than 0 ");
          return ret;
        }
        if (pressed < 0) {
          Log.e(TAG, "sendJoystickInput pressed param value " + pressed + " is less than 0 ");
          return ret;
        }

        if (buttons < 0) {
          Log.e(TAG, "sendJoystickInput buttons param value " + buttons + " is less than 0 ");
          return ret;
        }
        return mSwDataSource.sendInputGameController(index, pressed, buttons, 0, 0, lx, ly, rx, ry);
      }
    }
    return -2;
  }

  public static void setSdkHandleNotSupportVideo(boolean isSdkHandle) {
    Util.setSdkHandleNotSupportVideo(isSdkHandle);
  }

  public void copyToRemote(byte[] value) {
    copyToRemote(value, true);
  }

  /**
   * Empty input is rejected before taking the lock. copy is passed unchanged to the data source.
   */
  public void copyToRemote(byte[] value, boolean copy) {
    if (value == null || value.length == 0) {
      Log.e(TAG, "copyToRemote value param value is empty.");
      return;
    }
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        if (value.length > 0) {
          mSwDataSource.copyToRemote(value, copy);
        }
      }
    }
  }

  /**
   * Feeds the event to the display view's own touch handling.
   */
  public void sendRoller(MotionEvent event) {
    if (mSdkView != null) {
      if (event != null) {
        mSdkView.getSwDisplay().onTouchEvent(event);
      }
    }
  }

  /**
   * The id is also stored in the play info, so a reconnect's setParams carries it. Without a
   * session it returns -4.
   */
  public int setSessionId(String value) {
    if (mSWPlayInfo != null) {
      mSWPlayInfo.setSessionId(value);
    }
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        return mSwDataSource.setSessionId(value);
      }
    }
    return -4;
  }

  /**
   * Always remembers the levels for the next setParams. Only with a session and a non-empty array
   * does it resolve the decode type (saved type, then the first level's positive encodeType, then
   * 2), stamp it on each level and send them.
   */
  public void setVideoLevels(SWPlayInfo.VideoLevel[] levels) {
    synchronized (lockDataSource) {
      mVideoLevels = levels;
      if (mSwDataSource != null) {
        if (levels != null && levels.length > 0) {
          if (mVideoDecodeType < 0) {
            int defaultEecodType = CommonUtils.getEncodeType("keyEncodeType");
            if (defaultEecodType < 0) {
              defaultEecodType = levels[0] != null && levels[0].encodeType > 0 ? levels[0].encodeType : 2;
            }
            mVideoDecodeType = defaultEecodType;
          }
          SWLog.logInfo("setVideoLevels decodeType: " + mVideoDecodeType);
          for (SWPlayInfo.VideoLevel level : levels) {
            if (level != null) {
              level.setEncodeType(mVideoDecodeType);
            }
          }
          mSwDataSource.setVideoLevels(levels);
        }
      }
    }
  }

  /**
   * Sends the values as given, without the decode-type stamping or remembering done by
   * setVideoLevel(VideoLevel).
   */
  public void setVideoLevel(int encodeType, int level, int width, int height, int videoQuality, int bitrate, int maxFps) {
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        if (sdkTrackingData != null) {
          sdkTrackingData.setUserChangedVideoQuality(true);
        }
        mSwDataSource.setVideoLevel(encodeType, level, width, height, videoQuality, bitrate, maxFps);
      }
    }
  }

  /**
   * Values of VIDEO_LEVEL_AUTO or above are sent when a session exists. Separately, a value from 1
   * to the number of levels remembers mVideoLevels[level - 1] for restarts. With 3 levels, 2
   * remembers index 1, while 0 or 4 leaves the remembered level unchanged.
   */
  public void setVideoLevel(int level) {
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        if (level >= VIDEO_LEVEL_AUTO) {
          UploadUtils.setIsUserChangerVideoQuality(true, level);
          if (sdkTrackingData != null) {
            sdkTrackingData.setUserChangedVideoQuality(true);
          }
          mSwDataSource.setVideoLevel(level);
        }
      }
    }
    if (mVideoLevels != null && level > 0 && level < mVideoLevels.length + 1) {
      mVideoLevel = mVideoLevels[level - 1];
    }
  }

  public void setCloudPhoneType(String type) {
    if (baseInfo != null) {
      baseInfo.setCloudPhoneType(type);
    }
  }

  public void setVideoStreamingType(String type) {
    if (baseInfo != null) {
      baseInfo.setVideoStreamingType(type);
    }
  }

  public void setOnlineType(int onLineType) {
    if (commonStates != null) {
      commonStates.setOnlineType(onLineType);
    }
  }


  /**
   * Callbacks from the data source and player. errCodeNotify returns false when it has started a
   * recovery itself, and true when the caller should treat the error as final.
   */
  private InternalListener mInternalListener = new InternalListener() {

    @Override
    public void videoDecodeTypeNotify(String mimeType) {
      try {
        if (mSWDataSourceListener != null) {
          int decodeType = 2;
          if ("video/hevc".equals(mimeType)) {
            decodeType = 10;
          }
          mVideoDecodeType = decodeType;
          mSWDataSourceListener.onDecodeVideoType(decodeType);
        }
      } catch (Exception e) {
        SWLog.logException(TAG, e);
      }
    }

    @Override
    public boolean errCodeNotify(int errCode) {
      TrackingReporter.reportErrCode(sdkTrackingData, errCode);
      if (needReconnect(errCode)) {
        synchronized (lockPlayer) {
          if (mSwPlayer != null) {
            mSwPlayer.removeFirstFrameTimeout();
          }
        }
        HandlerUtil.sendEmptyMessageDelayed(mManagerHandler, HANDLER_SDK_RECONNECT, RECONNECT_196612_SLEEP_TIME);
        return false;
      }
      if (Util.checkIsNetworkError(errCode)) {
        int nextStreamingProtocol = ControlRuleUtil.getNextControlMode(mSWPlayInfo);
        SWLog.logInfo("getNextControlMode: " + nextStreamingProtocol);
        if (nextStreamingProtocol != -1) {
          restartStreamingProtocol = nextStreamingProtocol;
          if (restartStreamingProtocol != 3) {
            mApiLevel = mOriginalApiLevel;
          }
          reConnect();
          return false;
        }
      }
      synchronized (lockPlayer) {
        if (mSwPlayer != null) {
          mSwPlayer.removeFirstFrameTimeout();
        }
        return true;
      }
    }

    @Override
    public void protocolModeChangeNotify(String oldMode, String newMode) {
      if (mSWPlayInfo != null
          && "p2p".equals(mSWPlayInfo.getWebrtcMode())) {
        restartStreamingProtocol = 4;
      } else {
        restartStreamingProtocol = 1;
      }
      mApiLevel = mOriginalApiLevel;
      reConnect();
    }

    @Override
    public void noSupportVideoStream(String mimeType) {
      mHandlerNoSupportStreamNum++;
      SWLog.logInfo("need reconnect for not support video Stream\uff0c num\uff1a " + mHandlerNoSupportStreamNum);
      mChangeVideoDecodeType = 2;
      if (mHandlerNoSupportStreamNum >= 3) {
        if (mInternalListener != null) {
          mInternalListener.errCodeNotify(65520);
        }
        if (mSWDataSourceListener != null) {
          mSWDataSourceListener.onDisconnected(false, 65520);
        }
      } else {
        reConnect();
      }
    }

    @Override
    public void onFirstFrameRendered(String id, String type, boolean isReport) {
      removeNetTest();
      reset196612ReconnectInfo();
      mHandlerNoSupportStreamNum = 0;
      synchronized (lockPlayer) {
        if (mSwPlayer != null) {
          mSwPlayer.removeFirstFrameTimeout();
          SWLog.logInfo("id:" + mSwPlayer.getId() + " first frame notify\uff0c num\uff1a " + mHandlerNoSupportStreamNum);
        } else {
          SWLog.logInfo("first frame notify\uff0c num\uff1a " + mHandlerNoSupportStreamNum);
        }
      }
      if (isReport) {
        return;
      }
      if (baseInfo != null) {
        long time = System.currentTimeMillis();
        baseInfo.setFirstFrameTime(time);
        if (mSdkView != null) {
          baseInfo.setResolution(mSdkView.getWidth() + "x" + mSdkView.getHeight());
        }
      }
    }
  };


  /**
   * Each setting is applied only when tracking data and its config exist.
   */
  public void setTrackingDataThreshold(int threshold, float ratio, int standardPlayTime) {
    if (sdkTrackingData != null) {
      TrackingConfig config = sdkTrackingData.getConfig();
      if (config != null) {
        config.setThreshold(threshold);
        config.setRatio(ratio);
        config.setStandardPlayTime(standardPlayTime);
      }
    }
  }

  /**
   * Counts every 196612 error. The first three return true and later ones false until
   * reset196612ReconnectInfo runs. Other codes never touch the counter because the check
   * short-circuits.
   */
  private boolean needReconnect(int error) {
    if (error == 196612
        && err196612ReconnectCount.incrementAndGet() <= MAX_196612_RECONNECT) {
      SWLog.logInfo("reconnect for 196612, num\uff1a " + err196612ReconnectCount.get());
      return true;
    }
    return false;
  }

  private void reset196612ReconnectInfo() {
    err196612ReconnectCount.set(0);
  }

  /**
   * Kept for new data sources created by setParams and also sent to the current one.
   */
  public void setUseWs(boolean useWs) {
    this.useWs = useWs;
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        mSwDataSource.setUseWs(useWs);
      }
    }
  }

  /**
   * Same pattern as setUseWs: stored for later sessions and sent to the current data source.
   */
  public void setAutoTcp(boolean autoTcp) {
    this.autoTcp = autoTcp;
    synchronized (lockDataSource) {
      if (mSwDataSource != null) {
        mSwDataSource.setAutoTcp(autoTcp);
      }
    }

  }

}
