/*
 * Runs a cloud-phone streaming session on Android. It reads the launch extras, builds the loading
 * overlay, the floating control panel and the navigation widgets around a player fragment, and
 * then starts, joins, shares or direct-launches the stream once the first layout pass has
 * finished. One Handler, built on a callback that the player fragment also receives, shows the
 * float menu, runs the idle-dialog countdown, removes the loading UI and hides the floating nav
 * bar after a delay. Every panel click reaches onClick, where the host listener gets the first
 * chance to handle it; otherwise the view id maps to a key event, a dialog or a cloud request.
 * Idle detection, frame-aspect and nav-bar layout, blur overlays and the teardown in finish and
 * releaseAllResource all share the activity's fields and the SDK's global start config.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PictureInPictureParams;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Rational;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.CloudShareApiType;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.launch.LaunchCost;
import com.zallevan.client.utils.notch.NotchScreenManager;
import com.zallevan.client.widget.BaseStartLoadingView;
import com.zallevan.client.widget.BlurHelper;
import com.cylara.acsdk.widget.PlayerFragment;
import com.sq.base.BaseActivity;
import com.sq.base.pub.ToastUtils;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.Constants;
import com.sq.sdk.cloudgame.DialogUIConfig;
import com.sq.sdk.cloudgame.FloatUIConfig;
import com.sq.sdk.cloudgame.FrameAspectType;
import com.sq.sdk.cloudgame.ICloudSdkApi;
import com.sq.sdk.cloudgame.LaunchHelper;
import com.sq.sdk.cloudgame.LoadingUIConfig;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.SPlatform;
import com.sq.sdk.cloudgame.SpConst;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sq.sdk.cloudgame.pro.CloudPluginSdk;
import com.sq.sdk.cloudgame.ui.ctrl.AbsControlPanel;
import com.sq.sdk.cloudgame.ui.ctrl.CloudGameCtlBarMini;
import com.sq.sdk.cloudgame.ui.ctrl.ShareDeviceCallback;
import com.sq.sdk.cloudgame.ui.ctrl.TphdControlBar;
import com.sq.sdk.cloudgame.widget.OrientationDispatcher;
import com.sq.sdk.cloudgame.widget.CloudPlayLoadingView;
import com.sq.sdk.cloudgame.widget.ILifecycleListener;
import com.sq.sdk.cloudgame.widget.LoadingView;
import com.sq.sdk.cloudgame.widget.helper.ViewHelper;
import com.sq.sdk.cloudgame.widget.nav.NavigatorBarWidget;
import com.sq.sdk.cloudgame.widget.nav.RotationWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * The activity registers itself as the click listener for the panel buttons and the space view, so
 * onClick routes all of them through a single chain of view-id checks.
 */
public class CloudPlayerActivity extends BaseActivity implements View.OnClickListener {
    // Handler 消息 ID
    private static final int MSG_SHOW_FLOAT_MENU = 5013;
    /**
     * MSG_CHECK_IDLE_ACTIVITY fires once a second while the idle dialog is up.
     * MSG_REMOVE_LOADING_VIEW closes the loading UI. MSG_CLOSE_FLOAT_NAVIGATOR_BAR hides the
     * floating nav bar when its keep time runs out.
     */
    private static final int MSG_CHECK_IDLE_ACTIVITY = 5242881;
    private static final int MSG_REMOVE_LOADING_VIEW = 5242882;
    private static final int MSG_CLOSE_FLOAT_NAVIGATOR_BAR = 5242883;

    /**
     * Set in onCreate and cleared through resetLaunchState. Because it is static, it outlives each
     * activity instance and reports whether a player was launched.
     */
    public static AtomicBoolean sLaunchGuard = new AtomicBoolean(false);
    /**
     * Adding hashCode to the tag lets log lines from two overlapping instances of this activity be
     * told apart.
     */
    public final String tag = "CloudPlayerActivity" + hashCode();
    public CloudPlayerDialog dialog;

    /**
     * bindControlPanel sets this back to false. Other code sets it through the static
     * setPendingReady.
     */
    public boolean pendingReady = false;
    public PlayerFragment playerFragment;
    public ViewGroup rootView;
    public View spaceView;
    public View blurView;
    public BaseStartLoadingView loadingView;
    public Bundle intentExtras;
    public TphdControlBar tphdCtrlBar;
    public AbsControlPanel controlPanel;
    public CloudGameCtlBarMini gameCtrlBarMini;
    public LinearLayout loadingTextContainer;
    /**
     * Taken from the "orientation" extra, defaulting to portrait. It is requested on the window,
     * passed to every dialog builder, and decides whether adjustSysBar reserves a bottom margin or
     * a right margin for the nav bar.
     */
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public boolean isShortcutLaunch;
    public String pkgName;
    /**
     * 当前应用启动所使用的启动方式，如：join、share、direct、start等。
     */
    public String method;
    public String cloudType = "cloudphone";
    /**
     * From the "hangUpTime" extra. On exit it is handed to CloudAppClient.setKeepingTime, but only
     * when the SDK config reports multiplexing.
     */
    public int hangUpTime;

    public NavigatorBarWidget navigatorBar;
    public RotationWidget rotationWidget;
    public Handler handler;
    public boolean isLaunched = false;

    public ILifecycleListener lifecycleListener;
    public DialogUIConfig dialogUIConfig;
    /**
     * onUserIdle sets this to true after it shows the idle dialog. While it is true, onUserIdle
     * shows no second dialog. The countdown messages also keep running only while it is true.
     */
    public AtomicBoolean isShowingDialog = new AtomicBoolean(false);
    /**
     * Starts at 10. Each MSG_CHECK_IDLE_ACTIVITY tick decrements it and shows the new value in the
     * dialog. The first tick that finds it at 0 or below confirms the dialog automatically.
     */
    public AtomicInteger idleCountdown = new AtomicInteger(10);

    public String userPhoneId;
    public boolean isGroupControl = false;
    public boolean idleDetectEnabled = true;
    public OrientationEventListener orientationListener;

    /**
     * Idle timeout in seconds, read from the "idleTime" extra. A value of 0 turns idle detection
     * off entirely, because isIdleDetectEnabled returns false. The same value is also the period
     * between idle checks.
     */
    public int mIdleForegroundTimeout;
    public boolean isForegroundIdle;
    /**
     * refreshActivityTime moves this forward on every key, shortcut-key and touch dispatch, but
     * only while idle detection is enabled.
     */
    public long lastActivityTime = System.currentTimeMillis();
    /**
     * Time of the last back press that was forwarded to the cloud phone. handleBackPressed
     * compares against it to detect a second press within 2 seconds.
     */
    public long lastBackPressTime;

    /**
     * The pending delayed hide posted on blurView. showBlurLoading cancels it before it schedules
     * a new one.
     */
    public Runnable blurHideRunnable;
    /**
     * Every showBlurLoading call increments this. A screenshot callback whose captured generation
     * no longer matches is dropped, so a slow capture cannot show a stale blur.
     */
    public int blurGeneration;
    /**
     * Serves showBlurBackground the same way that blurGeneration serves showBlurLoading.
     */
    public int blurCounter;

    /**
     * Filled the first time the upload button is tested. Each entry is "package,label,sourceDir",
     * and the popup splits on commas to read the parts back.
     */
    public List<String> installedAppList = new ArrayList<>();
    /** The stream orientation last reported by the cloud phone. */
    public int screenOrientation = -1;
    /** A view shown only for a non-portrait stream; none in the SDK's own layout. */
    public View orientationLayout;
    /** Whether a resolution change relaunches the app (FloatUIConfig.enableRestartGameOnResolutionChanged). */
    public boolean restartOnResolutionChanged = true;
    /** Set once the shared-room (tphd) ready event has been reported. */
    public boolean isTphdReady;
    /**
     * Kept in a field so the progress shown by showRootProgress can be dismissed once the root
     * switch request returns.
     */
    public SimpleLoadingDialog rootProgress;

    /**
     * playerFragment.setCallback in onCreate receives this same callback, so the player's messages
     * and the activity's own delayed messages are handled in one place.
     */
    public Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            Log.d(tag, "handleMessage " + message.what);
            // MSG_SHOW_FLOAT_MENU is handled in the else branch below. Every other id goes through
            // the switch.
            if (message.what != MSG_SHOW_FLOAT_MENU) {
                switch (message.what) {
                    case MSG_CHECK_IDLE_ACTIVITY:
                        Log.d(tag, "isLaunched = " + isLaunched);
                        // The countdown continues only while the session is launched, the dialog
                        // is visible and isShowingDialog is set. If any of these fails, no new
                        // message is queued and the chain stops.
                        if (isLaunched && dialog != null && dialog.isShowing() && isShowingDialog.get()) {
                            if (dialog instanceof CloudPlayerDialog) {
                                // Example: the countdown starts at 10. Ten ticks show 9 down to 0,
                                // and the eleventh tick finds 0 and calls autoClickConfirm, which
                                // is roughly 11 seconds after the dialog appears.
                                if (idleCountdown.get() <= 0) {
                                    Log.i(tag, "idle count down <=0 auto holdstreaming and exit ");
                                    dialog.autoClickConfirm();
                                    return true;
                                } else {
                                    dialog.setCountdown(idleCountdown.decrementAndGet());
                                    handler.sendEmptyMessageDelayed(MSG_CHECK_IDLE_ACTIVITY, 1000L);
                                }
                            }
                        }
                        break;
                    case MSG_REMOVE_LOADING_VIEW:
                        closeLoadingUI();
                        break;
                    case MSG_CLOSE_FLOAT_NAVIGATOR_BAR: {
                        // Removing duplicates first means at most one timed close stays queued
                        // when the bar was reopened several times.
                        handler.removeMessages(MSG_CLOSE_FLOAT_NAVIGATOR_BAR);
                        if (navigatorBar == null) {
                            break;
                        }
                        // After hiding the bar, the player layout is adjusted on the bar's next
                        // frame. State 1 is stored as the user's nav-bar choice, so the next
                        // session starts with the bar hidden. The toggle button's selection is
                        // cleared to match.
                        navigatorBar.setVisibilityValue(View.GONE);
                        navigatorBar.post(CloudPlayerActivity.this::adjustSysBar);
                        SpConst.putUserNavBarState(getApplicationContext(), userPhoneId, 1);
                        View sysBtn = controlPanel.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_sys_nav_bar);
                        Log.i(tag, "CLOSE_FLOAT_NAVIGATOR_BAR_MSG ");
                        if (sysBtn != null) {
                            sysBtn.setSelected(false);
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else {
                // Without a float UI config, the style defaults to PHONE. GAME shows the mini
                // control bar instead of the full panel. The two bars are never left visible
                // together.
                FloatUIConfig.FloatStyle floatStyle = FloatUIConfig.FloatStyle.PHONE;
                StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
                if (startConfig != null && startConfig.getFloatUIConfig() != null) {
                    floatStyle = startConfig.getFloatUIConfig().floatStyle;
                }
                if (floatStyle == FloatUIConfig.FloatStyle.GAME) {
                    Log.d(tag, "CLOUD_APP_MSG_SHOW_FLOAT_MENU for game ");
                    if (gameCtrlBarMini != null) {
                        gameCtrlBarMini.setVisibility(View.VISIBLE);
                    }
                    if (controlPanel != null) {
                        controlPanel.setVisibility(View.GONE);
                    }
                } else {
                    if (gameCtrlBarMini != null) {
                        gameCtrlBarMini.setVisibility(View.GONE);
                    }
                    if (controlPanel != null && !controlPanel.isShown()) {
                        Log.d(tag, "CLOUD_APP_MSG_SHOW_FLOAT_MENU for phone");
                        controlPanel.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The callback returns true only when the countdown auto-confirms. In every other case
            // it returns false, so Handler's own handleMessage, which is a no-op in the base
            // class, also runs.
            return false;
        }
    };

    // 前台空闲检测
    public Runnable mIdleDetectRunnable = new Runnable() {
        @Override
        public void run() {
            // The elapsed idle time is measured against the last recorded user input.
            long now = System.currentTimeMillis();
            long timePeriod = now - lastActivityTime;
            int timePeriodSecond = (int) timePeriod / 1000;
            Log.i(tag, "timePeriod = " + timePeriod + ", timePeriodSecond " + timePeriodSecond);
            // Example: with a 60 s timeout and the last touch 75 000 ms ago, 75 ≥ 60, so the
            // session is marked idle and onUserIdle runs once. Later runs do nothing while
            // isForegroundIdle stays true.
            if (timePeriodSecond >= mIdleForegroundTimeout) {
                Log.i(tag, "isEntryForegroundIdle = " + isForegroundIdle);
                if (!isForegroundIdle) {
                    setForegroundIdle(CloudPlayerActivity.this, true);
                    onUserIdle(CloudPlayerActivity.this);
                }
            } else {
                // Input within the window clears the idle flag, so the next quiet period can raise
                // the dialog again.
                setForegroundIdle(CloudPlayerActivity.this, false);
            }
            // The check reschedules itself every timeout seconds. It stops when onPause removes it
            // or when onDestroy clears the handler.
            handler.postDelayed(mIdleDetectRunnable, mIdleForegroundTimeout * 1000);
        }
    };

    /**
     * onResume registers this callback with CloudPluginSdk, and handleConnect registers it again,
     * so SDK events are delivered to this instance.
     */
    public final CloudAppClient.Callback sdkCallback = new CloudPlayerCallback(this);

    /**
     * When the panel opens, the space view becomes visible to catch taps outside the panel, which
     * close it through onClick. When the panel closes, the space view turns invisible. The blurred
     * background follows the panel only if the float UI config enables it.
     */
    public AbsControlPanel.ShownListener shownListener = new AbsControlPanel.ShownListener() {
        @Override
        public void onShown(boolean isShowPanel) {
            Log.i(tag, "onShown " + isShowPanel);
            if (spaceView != null) {
                spaceView.setVisibility(isShowPanel ? View.VISIBLE : View.INVISIBLE);
            }
            try {
                StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
                if (startConfig != null && startConfig.getFloatUIConfig() != null && startConfig.getFloatUIConfig().enableBlurBackground) {
                    if (isShowPanel) {
                        showBlurBackground(CloudPlayerActivity.this, CloudPlayerActivity.this, true);
                    } else {
                        showBlurBackground(CloudPlayerActivity.this, CloudPlayerActivity.this, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * This setter and the ones like it write the field on the given activity and return the
     * written value to the caller.
     */
    public static boolean setPendingReady(CloudPlayerActivity activity, boolean isPendingReady) {
        activity.pendingReady = isPendingReady;
        return isPendingReady;
    }

    public static boolean setLaunched(CloudPlayerActivity activity, boolean launched) {
        activity.isLaunched = launched;
        return launched;
    }

    public static boolean setTphdReadyFlag(CloudPlayerActivity activity, boolean ready) {
        activity.isTphdReady = ready;
        return ready;
    }

    /**
     * Read by the resolution dialog. When this is false, a changed cloud aspect is only logged
     * instead of relaunching the app.
     */
    public final void applyRestartOnResolutionChanged(boolean restart) {
        restartOnResolutionChanged = restart;
    }

    /** Shows a progress dialog while the root switch request runs. */
    public final void showRootProgress() {
        // The loading text comes from HotFixHandler, not straight from the resource table.
        rootProgress = new SimpleLoadingDialog(this, HotFixHandler.getString(R.string.unisdk_ui_loading_text));
        rootProgress.show();
    }

    /** After a reboot: asks the host for fresh credentials and starts the cloud phone again. */
    public final void restartGame() {
        // Passes the current start config and this activity to LaunchHelper, which performs the
        // device restart.
        LaunchHelper.actionReStartDevice(this, ((CloudSdk) CloudSdk.getInstance()).getStartConfig(), this);
    }

    /** The cloud phone's root status changed: it reboots, and the stream starts again. */
    public final void rebootForRootStatus(StartConfig startConfig) {
        // The startConfig argument is not read here. The reboot is requested with a null argument,
        // and restartGame starts the stream again.
        CloudPluginSdk.getInstance().reboot(null);
        restartGame();
    }

    public static boolean setForegroundIdle(CloudPlayerActivity activity, boolean isForegroundIdle) {
        activity.isForegroundIdle = isForegroundIdle;
        return isForegroundIdle;
    }

    /**
     * Clears the static guard only if it is set, so the log line appears once per reset.
     */
    public static void resetLaunchState() {
        if (sLaunchGuard.get()) {
            Log.i("CloudPlayerActivity", "=== reset === ");
            sLaunchGuard.set(false);
        }
    }

    /**
     * Returns null when no start config exists. Otherwise it appends the query values s, p, k and
     * t to a fixed base address. These come, in order, from the share token, the package name and
     * the config's user key and token.
     */
    public static String buildShareUrl(CloudPlayerActivity activity) {
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        return startConfig == null ? null
                : String.format("%ss=%s&p=%s&k=%s&t=%s",
                "https://share.example/fastcloud_h5/game.html?sqcloudsample://open/params?", CloudAppClient.share(),
                activity.pkgName, startConfig.getuKey(), startConfig.getuToken());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved fragment state is removed before super.onCreate, so the fragment manager does
        // not try to recreate fragments saved by an earlier instance when the activity is rebuilt.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
            savedInstanceState.remove("android:fragments");
        }
        super.onCreate(savedInstanceState);
        Log.d(tag, "[trace] ========= onCreate ========= ");
        // If the SDK is not initialised or has no start config, nothing here can work. The app is
        // restarted and this activity finishes before any views are created.
        if (!((CloudSdk) CloudSdk.getInstance()).isInited() || ((CloudSdk) CloudSdk.getInstance()).getStartConfig() == null) {
            android.util.Log.e(tag, "Has not initial, finish and restart app ");
            Utils.restartApp(this);
            finish();
            return;
        }
        // The app's primary clip is replaced with an empty plain-text clip before the session
        // starts.
        clearAppClipboard(getApplicationContext());
        sLaunchGuard.set(true);
        setContentView(R.layout.unisdk_activity_cloud_player);
        NotchScreenManager.getInstance().setDisplayInNotch(this);

        // The extras bundle is kept whole, because handleConnect later passes it on to the chosen
        // CloudAppClient launch call.
        intentExtras = getIntent().getExtras();
        pkgName = intentExtras.getString("pkgName");
        method = getIntent().getStringExtra("method");
        hangUpTime = intentExtras.getInt("hangUpTime");
        userPhoneId = intentExtras.getString("userPhoneId");
        cloudType = intentExtras.getString("cloud_type", "cloudphone");
        isShortcutLaunch = intentExtras.getBoolean("shortcutLaunchApp", false);
        isGroupControl = intentExtras.getBoolean("groupControl", false);

        // The requested orientation is applied before any view is measured, so the first layout
        // already uses it.
        orientation = getIntent().getExtras().getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mIdleForegroundTimeout = getIntent().getExtras().getInt("idleTime", 0);
        Log.d(tag, "onCreate orientation = " + orientation + " getRequestedOrientation() " + getRequestedOrientation() + ", " + isShortcutLaunch);
        setRequestedOrientation(orientation);

        com.zallevan.client.utils.Utils.initBSLog();

        // The handler must exist before createLoadingView, which gives it to the loading view, and
        // before bindControlPanel.
        handler = new Handler(callback);

        rootView = findViewById(R.id.cloud_player_root);
        spaceView = findViewById(R.id.cloud_player_space_view);
        controlPanel = findViewById(R.id.cloud_player_control_bar);
        gameCtrlBarMini = findViewById(R.id.cloud_game_control_bar_mini);
        loadingTextContainer = findViewById(R.id.loading_progress_text_container);
        tphdCtrlBar = findViewById(R.id.cloud_player_tphd_ctrl_bar);
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        // When the shared-room control bar is disabled in the config, it hides both the user
        // avatars and the whole bar.
        if (startConfig != null && tphdCtrlBar != null) {
            boolean isEnableTphdControlBar = startConfig.isEnableTphdControlBar();
            tphdCtrlBar.setIsShowUserAvatar(isEnableTphdControlBar);
            if (!isEnableTphdControlBar) {
                tphdCtrlBar.setVisibility(View.GONE);
            }
        }
        navigatorBar = findViewById(R.id.cloud_player_nav_widget);
        rotationWidget = findViewById(R.id.cloud_player_rotation_widget);
        // The nav widget receives the activity before its first layout, because updateNavigatorBar
        // later drives its visibility.
        if (navigatorBar != null) {
            navigatorBar.init(this);
        }
        blurView = findViewById(R.id.cloud_player_blur_view);

        // SpaceTouchListener handles touches, and bindControlPanel separately makes a click on the
        // same view close the panel.
        spaceView.setOnTouchListener(new SpaceTouchListener(this));

        // The loading view is added last to the root, so it sits above the player until
        // closeLoadingUI finishes it.
        createLoadingView(rootView);

        bindControlPanel();

        // The fragment comes from the inflated layout. CloudAppClient binds to it here, and every
        // later start, join or share call goes through it.
        playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.cloud_player_fragment_player);
        playerFragment.setCallback(callback);
        CloudAppClient.bindFragment(playerFragment, null);

        // The fragment is shown before its progress bar is configured. ProgressBarListener
        // receives that bar's events.
        getSupportFragmentManager().beginTransaction().show(playerFragment).commit();
        playerFragment.setProgressBar(HotFixHandler.getString(R.string.unisdk_ui_loading_text), new ProgressBarListener(this));

        if (loadingView != null) {
            loadingView.startLoading();
        }

        // Connecting waits for the first global layout, so view sizes such as the nav bar height
        // are known when adjustSysBar first runs.
        View decorRootView = getWindow().getDecorView().getRootView();
        decorRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.d(tag, "[trace] onGlobalLayout entry ");
                LaunchCost.traceCostInPartKey(intentExtras, "UI_call_activity_end");

                // The listener removes itself at once, so this setup and handleConnect run exactly
                // once per activity, even though layouts recur.
                decorRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateNavigatorBar();

                StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
                if (startConfig != null && startConfig.getFloatUIConfig() != null) {
                    ICloudSdkApi.QualityLevel level = startConfig.getFloatUIConfig().qualityLevelCfg;
                    Log.i(tag, "readFloatUIProfileLevelConfig level " + level);
                    // A history level of -1 means no profile has been stored for this phone. Only
                    // then is the configured level saved and selected, so a choice the user made
                    // earlier is kept.
                    int historyLevel = SpConst.getCloudPhoneProfileSelState(getApplicationContext(), startConfig.getUserPhoneId());
                    Log.i(tag, "readFloatUIProfileLevelConfig historyLevel" + historyLevel);
                    if (historyLevel == -1 && level != null) {
                        SpConst.putCloudPhoneProfileSelState(getApplicationContext(), startConfig.getUserPhoneId(), level.ordinal());
                        if (controlPanel != null) {
                            controlPanel.selectDefaultProfile();
                        }
                    }
                }

                // The float control starts with hasPlayerQR set to false, which disables its
                // in-stream menu button.
                openFloatButton(CloudPlayerActivity.this, false);
                if (lifecycleListener != null) {
                    lifecycleListener.onCreate(controlPanel);
                }

                // handleConnect starts the stream using the launch method read in onCreate.
                handleConnect(CloudPlayerActivity.this);
            }
        });
        // These are read at the end of onCreate, before the first layout pass, so onGlobalLayout
        // already sees the lifecycle listener.
        StartConfig startConfig2 = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig2 != null) {
            this.lifecycleListener = startConfig2.getLifecycleListener();
            dialogUIConfig = startConfig2.getDialogUIConfig();
        }
    }

    public final boolean isIdleDetectEnabled() {
        // The "idleTime" extra defaults to 0, so a launch without it never starts the idle check,
        // the activity-time updates or the idle state resets.
        if (mIdleForegroundTimeout == 0) {
            Log.i(tag, "mIdleForegroundTimeout = " + mIdleForegroundTimeout);
            return false;
        }
        Constants.isBoxRTSA();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "onResume");
        if (!((CloudSdk) CloudSdk.getInstance()).isInited() || ((CloudSdk) CloudSdk.getInstance()).getStartConfig() == null) {
            Log.i(tag, "Has not initial, finish and return ");
            finish();
            return;
        }

        // Navigation is hidden again on every resume.
        ViewHelper.hideNavigation(getWindow());
        CloudPluginSdk.getInstance().setSdkCallback(sdkCallback);
        // Each resume restarts idle tracking from the current time with the idle flag cleared, so
        // time spent paused never counts as idle.
        if (isIdleDetectEnabled()) {
            Log.i(tag, "startForegroundIdleDetect");
            refreshActivityTime();
            resetForegroundIdleState();
            handler.postAtTime(mIdleDetectRunnable, mIdleForegroundTimeout * 1000);
        }

        if (controlPanel != null) {
            Log.i(AbsControlPanel.TAG, "onResume");
            // Any panel task that was left pending is dropped whenever the activity comes back.
            controlPanel.pendingTask = null;
        }
        if (lifecycleListener != null) {
            lifecycleListener.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(tag, "onPause");
        if (!((CloudSdk) CloudSdk.getInstance()).isInited()) {
            return;
        }
        if (isIdleDetectEnabled()) {
            Log.i(tag, "stopForegroundIdleDetect");
            resetForegroundIdleState();
            handler.removeCallbacks(mIdleDetectRunnable);
        }

        Log.i(tag, "isFinishing " + isFinishing() + ", isShowingTransDeviceLoading " + ViewHelper.isShowingTransDeviceLoading());
        // Every pause that does not finish the activity puts the transfer-device loading view over
        // the stream. closeLoadingUI removes it once loading ends.
        if (!isFinishing() && !ViewHelper.isShowingTransDeviceLoading()) {
            ViewHelper.showTransferDeviceLoadingView(this, ((CloudSdk) CloudSdk.getInstance()).getStartConfig(), true);
        }

        if (lifecycleListener != null) {
            lifecycleListener.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy isShortcutLaunch " + isShortcutLaunch);
        // If the SDK is not initialised, or the activity was started from a shortcut, destroying
        // it ends the whole process and skips the cleanup below.
        if (!((CloudSdk) CloudSdk.getInstance()).isInited()) {
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        if (isShortcutLaunch) {
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }

        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }

        // Messages and callbacks are removed before the handler is dropped, so no idle tick or
        // timed close runs against a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // The loading view is detached and loses its handler before it is removed, so it cannot
        // post into the cleared handler.
        if (loadingView != null) {
            loadingView.onDetached();
            if (rootView != null) {
                loadingView.setHandler(null);
                rootView.removeView(loadingView);
                loadingView = null;
            }
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (lifecycleListener != null) {
            lifecycleListener.onDestroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping while still in picture-in-picture ends the session here, because the activity
        // finishes. Picture-in-picture mode can only be queried on API 26 and later.
        boolean isInPipMode = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            isInPipMode = isInPictureInPictureMode();
        }
        Log.i(tag, "onStop: isInPictureInPictureMode = " + isInPipMode);
        if (isInPipMode) {
            Log.i(tag, "onStop: exit pip ，finish");
            finish();
        }
    }

    @Override
    public void finish() {
        // Calling finish runs the parent's finish, removes the exit animation and releases
        // resources when nothing is playing. If the stream is still playing, resources are kept.
        super.finish();
        Log.d(tag, "finish");
        overridePendingTransition(0, 0);
        Log.i(tag, "finish isPlaying = " + CloudPluginSdk.getInstance().isPlaying());
        if (!CloudPluginSdk.getInstance().isPlaying()) {
            releaseAllResource();
        }
    }

    @Override
    public Resources getResources() {
        // Every call resets the resources' configuration to defaults, so values such as the system
        // font scale do not change the player's layout.
        Resources resources = super.getResources();
        Configuration newConfig = new Configuration();
        newConfig.setToDefaults();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        resources.updateConfiguration(newConfig, metrics);
        return resources;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 238 is only logged, with its SCAN_RESULT extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == 238) {
                String scanResult = data.getStringExtra("SCAN_RESULT");
                Log.d(tag, "result ==" + scanResult);
            }
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Entering picture-in-picture pauses the activity, so the player fragment is resumed to
        // keep the video running. The float button is hidden in the small window.
        if (isInPictureInPictureMode) {
            Log.i(tag, "onPictureInPictureModeChanged: into pip");
            if (playerFragment != null) {
                playerFragment.onResume();
            }

            if (controlPanel != null && controlPanel.getFloatButton() != null) {
                if (controlPanel.getFloatButton().getVisibility() == View.VISIBLE) {
                    controlPanel.getFloatButton().setVisibility(View.GONE);
                }
            }
            if (navigatorBar != null && navigatorBar.isShown()) {
                // -1 is the same value the nav-bar button passes when it toggles the bar.
                navigatorBar.setVisibilityValue(-1);
            }
        } else {
            Log.i(tag, "onPictureInPictureModeChanged: exit pip");
            if (!isFinishing()) {
                showFloatButton();
            }
            if (navigatorBar != null) {
                int lastSelectedState = SpConst.getUserNavigatorBarState(getApplicationContext(), userPhoneId);
                // A stored nav-bar state of 0 means the user had the bar open. It is set again
                // when the window returns to full size.
                if (lastSelectedState == 0) {
                    navigatorBar.setVisibilityValue(-1);
                }
            }
            // The listener created when picture-in-picture began is only needed while in that
            // mode.
            if (orientationListener != null) {
                orientationListener.disable();
                orientationListener = null;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(tag, "dispatchKeyEvent " + event.getKeyCode());
        refreshActivityTime();
        // When the config disables it, BACK is consumed here, so neither the player nor the
        // activity's onBackPressed sees it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
            if (startConfig != null && startConfig.isDisableBackKey()) {
                Log.d(tag, "dispatchKeyEvent disable BACK key ");
                return true;
            }
        }

        // Other keys are forwarded to the player fragment and still go through the normal activity
        // dispatch.
        if (playerFragment != null) {
            playerFragment.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        refreshActivityTime();
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        refreshActivityTime();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(tag, " onNewIntent begin ");
        // The same initialisation check as onCreate runs here, since a new intent can arrive after
        // the SDK was torn down.
        if (!((CloudSdk) CloudSdk.getInstance()).isInited() || ((CloudSdk) CloudSdk.getInstance()).getStartConfig() == null) {
            Log.i(tag, "Has not initial, finish and return ");
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Log.i(tag, " onNewIntent begin " + bundle.toString());
            String newUserPhoneId = bundle.getString("userPhoneId");
            int position = bundle.getInt("position");
            // An empty or unchanged userPhoneId keeps the current session. A different id switches
            // devices through LaunchHelper, using the "position" extra, which defaults to 0.
            if (TextUtils.isEmpty(newUserPhoneId)) {
                return;
            }
            if (!newUserPhoneId.equals(userPhoneId)) {
                Log.i(tag, "********** onNewIntent need change device ************* position = " + position);
                StartConfig config = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
                if (config != null) {
                    LaunchHelper.actionChangeDevice(this, config, position, this);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(tag, "onBackPressed ");
        // Back presses are ignored while the loading view runs. When nothing is playing, the
        // default behaviour finishes the activity.
        if (loadingView != null && loadingView.isLoading()) {
            Log.d(tag, "in-loading wait ...");
            return;
        }
        if (!CloudPluginSdk.getInstance().isPlaying()) {
            super.onBackPressed();
            return;
        }
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig != null && startConfig.isDisableBackKey()) {
            Log.d(tag, "onBackPressed disable BACK key ");
            return;
        }
        // With swipe-exit confirmation on, handleBackPressed applies a double-press rule.
        // Otherwise BACK is sent to the cloud phone's own UI.
        if (startConfig != null && startConfig.isEnableSwipeExitConfirmDialog()) {
            handleBackPressed();
        } else {
            CloudPluginSdk.getInstance().sendKeyEvent(KeyEvent.KEYCODE_BACK);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // The panel is told about every click, including ones the host listener handles.
        if (controlPanel != null) {
            controlPanel.notifyViewClicked(v);
        }

        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        boolean isHandled = false;
        // If the host's menu listener returns true, the click is fully handled and none of the id
        // branches below run.
        if (startConfig != null && startConfig.getListener() != null) {
            isHandled = startConfig.getListener().onMenuClick(this, v);
        }

        Log.d(tag, "======== handleClickEvent =======" + isHandled);

        // 上层已处理，忽略
        if (isHandled) {
            return;
        }

        int id = v.getId();
        Log.i(tag, " onclick == " + id);
        if (id == R.id.sq_cloudplay_ctrl_panel_btn_exit) {
            Log.d(tag, "click exit");
            // In multiplexing mode, the keeping time is set from hangUpTime before stopping. Then
            // the loading UI closes, the stream stops and the activity finishes.
            if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig().isMultiplexing()) {
                CloudAppClient.setKeepingTime(hangUpTime);
            }
            closeLoadingUI();
            CloudPluginSdk.getInstance().stop();
            finish();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_holdstreaming) {
            Log.d(tag, "click holdStreaming");

            String msgText = HotFixHandler.getString(R.string.unisdk_dialog_holdstreaming_exit_tips);
            // A custom confirmation text from the dialog UI config replaces the default one only
            // when it resolves to a non-empty string.
            if (dialogUIConfig != null && dialogUIConfig.alertTextDefine != null) {
                String declareTips = DialogUtils.getDialogCustomizeDefineText(dialogUIConfig.alertTextDefine.click_holdstreaming_sure_tips);
                if (!TextUtils.isEmpty(declareTips)) {
                    msgText = declareTips;
                }
            }
            // The dialog field tracks only one dialog, so any visible one is dismissed before it
            // is replaced.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new CloudPlayerDialog.Builder(CloudPlayerActivity.this)
                    .content(msgText)
                    .cancel(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_cancel))
                    .cancelListener(new HoldStreamingCancelListener(this))
                    .confirm(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_confirm))
                    .confirmListener(new HoldStreamingConfirmListener(this))
                    .orientation(orientation)
                    .build();
            dialog.show();
            hideFloatPanel();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_showrtt) {
            Log.d(tag, "click show rtt");
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_reboot) {
            Log.d(tag, "click show rtt");
            // The reboot confirmation has no custom-text override. The two listeners decide what
            // cancel and confirm do.
            String msgText = HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_sure_reboot);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new CloudPlayerDialog.Builder(CloudPlayerActivity.this)
                    .content(msgText)
                    .cancel(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_cancel))
                    .cancelListener(new RebootCancelListener(this))
                    .confirm(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_confirm))
                    .confirmListener(new RebootDialogListener(this))
                    .orientation(orientation)
                    .build();
            dialog.show();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_desktop) {
            Log.d(tag, "click back desktop");
            // HOME goes to the cloud phone, and the panel collapses back to its float button.
            CloudPluginSdk.getInstance().sendKeyEvent(KeyEvent.KEYCODE_HOME);
            hideFloatPanel();
            showFloatButton();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_switch_device_clicked) {
            // 切换到另一台设备按钮
            Log.d(tag, "click selected switch device ");

            // Setting this flag makes the next releaseAllResource return early and clear it. The
            // launch guard is reset so another session can start.
            LaunchHelper.sIsKeepNotToReleaseResource = true;
            resetLaunchState();
            finish();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_modifydevicename) {
            Log.d(tag, "click modify device name");
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_samescreen) {
            Log.d(tag, "click same screen");
            Context context = v.getContext();
            // Off the CPC platform, a share QR code is shown. On it, a one-unit share without
            // touch permission is requested for the current phone, and ShareDeviceCallback
            // receives the result.
            if (!SPlatform.isCpcPlatform()) {
                TphdControlBar.showShareQrCode(context, null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("shareDuration", 1);
                StartConfig shareConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
                if (shareConfig == null) {
                    Log.w("TphdControlBar", "startConfig is null");
                } else {
                    bundle.putString("userDeviceId", shareConfig.getUserPhoneId());
                    bundle.putBoolean("touchPermissions", false);
                    CloudSdk.getInstance().requestShareDeviceApi(CloudShareApiType.SHARE_API_TYPE_CREATE_SHARE, bundle,
                            new ShareDeviceCallback(context));
                }
            }
            hideFloatPanel();
            showFloatButton();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_upload) {
            if (startConfig == null) {
                return;
            }
            Log.d(tag, "click upload app - isEnableUploadAppTest " + startConfig.isEnableUploadAppTest());
            // In upload test mode, local apps are listed in a popup. Otherwise the host receives
            // an "onUploadLocalApps" message with code 200 and the phone id.
            if (startConfig.isEnableUploadAppTest()) {
                showReconnectDialogForApps(v);
            } else {
                // 上层处理上传应用
                if (startConfig.getListener() != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.putOpt("action", "onUploadLocalApps");
                        jsonObject.putOpt("userPhoneId", startConfig.getUserPhoneId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startConfig.getListener().onMessage(200, jsonObject.toString());
                } else {
                    Log.d(tag, " onclick btn_upload onUploadLocalApps startConfig is null or listener is null");
                }
            }
            return;
        } else if (id == R.id.cloud_player_space_view) {
            Log.d(tag, "click nothing then hide float pannel ");
            hideFloatPanel();
            showFloatButton();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_sys_nav_bar) {
            Log.d(tag, "click btn sys_nav_bar ");

            // The button is selected when the rotation widget was hidden and now shows. If the
            // widget was already shown, the button is deselected.
            if (rotationWidget != null && !rotationWidget.isShown()) {
                rotationWidget.setVisibility(View.VISIBLE);
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }

            if (navigatorBar != null) {
                navigatorBar.setVisibilityValue(-1);
                // The stored state is 0 when the bar ends up shown and 1 when it is hidden.
                // updateNavigatorBar and adjustSysBar read it on later sessions.
                SpConst.putUserNavBarState(getApplicationContext(), userPhoneId, navigatorBar.isShown() ? 0 : 1);
            }

            // Example: a keep time of 5 queues MSG_CLOSE_FLOAT_NAVIGATOR_BAR after 5000 ms, but
            // only if the button is now selected. Deselecting cancels any pending close.
            if (startConfig != null && startConfig.isEnableFloatNavigatorBar()) {
                handler.removeMessages(MSG_CLOSE_FLOAT_NAVIGATOR_BAR);
                if (v.isSelected()) {
                    handler.sendEmptyMessageDelayed(MSG_CLOSE_FLOAT_NAVIGATOR_BAR, startConfig.getFloatNavigatorBarKeepTime() * 1000L);
                }
            } else {
                int lastSelectedType = SpConst.getResolutionState(getApplicationContext(), userPhoneId);
                Log.i(tag, "lastSelectedType " + lastSelectedType);
                // This branch runs only when no fixed aspect (16:9, 18:9, 20:9 or 1:1) is stored.
                // The frame aspect then follows the real screen size.
                if (lastSelectedType != FrameAspectType.FRAME_ASPECT_16_9.ordinal() &&
                        lastSelectedType != FrameAspectType.FRAME_ASPECT_18_9.ordinal() &&
                        lastSelectedType != FrameAspectType.FRAME_ASPECT_20_9.ordinal() &&
                        lastSelectedType != FrameAspectType.FRAME_ASPECT_1_1.ordinal()) {
                    WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();

                    Point size = new Point();
                    display.getRealSize(size); // 获取屏幕的实际尺寸

                    int screenWidth = size.x;
                    int screenHeight = size.y;

                    Log.i(tag, "Screen resolution: " + screenWidth + "x" + screenHeight);
                    if (navigatorBar != null && navigatorBar.getVisibility() == View.VISIBLE) {
                        // 获取导航栏的高度
                        int navbarHeight = navigatorBar.getHeight();
                        Log.i(tag, "navbarHeight: " + navbarHeight);
                        // 计算出可用空间的分辨率
                        screenHeight = size.y - (navbarHeight * 2);
                        Log.i(tag, "Screen resolution1: " + screenWidth + "x" + screenHeight);
                    }
                    if (startConfig == null || startConfig.isEnableAutoFrameAspect()) {
                        CloudAppClient.setSpecifyFrameAspect(true, screenWidth, screenHeight);
                    }
                }
            }

            // The panel collapses after the toggle unless the float UI config turns that off.
            if (startConfig == null || startConfig.getFloatUIConfig() == null || !startConfig.getFloatUIConfig().disableHideFloatPanelOnSysNavBarClick) {
                // 隐藏
                hideFloatPanel();
                showFloatButton();
            }
            if (navigatorBar != null) {
                if (controlPanel != null) {
                    // adjustSysBar is posted so that it runs after the bar's new visibility has
                    // been laid out. The panel's queue is used when a panel exists.
                    controlPanel.post(this::adjustSysBar);
                } else {
                    navigatorBar.post(this::adjustSysBar);
                }
            }
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_mute) {
            // 如果原来是静音，本次为开启
            boolean isMute = !v.isSelected();
            v.setSelected(isMute);
            Log.i(tag, "mute voice " + isMute);
            CloudPluginSdk.getInstance().muteVoice(isMute);
            SpConst.putCloudPhoneMuteState(getApplicationContext(), userPhoneId, isMute);
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_sys_nav_bar_home) {
            CloudPluginSdk.getInstance().sendKeyEvent(KeyEvent.KEYCODE_HOME);
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_sys_nav_bar_back) {
            CloudPluginSdk.getInstance().sendKeyEvent(KeyEvent.KEYCODE_BACK);
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_sys_nav_bar_tasks) {
            CloudPluginSdk.getInstance().sendKeyEvent(KeyEvent.KEYCODE_APP_SWITCH);
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_changecloudphone) {
            controlPanel.showDeviceList(v);
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_sys_root) {
            boolean isSelected = v.isSelected();
            int lastState = SpConst.getPhoneRootStatus(getApplicationContext(), userPhoneId);
            // 如果原来是root，本次为un-root;如果原来为un-root，本次为root
            int curStatus = isSelected && lastState != -1 ? 0 : 1;
            Log.d(tag, "clicked root isSelected " + isSelected + ", lastStatus " + lastState + ", curStatus " + curStatus);

            String msgText = String.format(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_dialog_control_root),
                    HotFixHandler.getString(curStatus == 1 ? R.string.unisdk_ui_cloudplay_ui_open : R.string.unisdk_ui_cloudplay_ui_close));
            dialog = new CloudPlayerDialog.Builder(CloudPlayerActivity.this)
                    .content(msgText)
                    .cancel(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_cancel))
                    .confirm(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_confirm))
                    .confirmListener(new CloudPlayerActivity$RootDialogListener(this, curStatus, v, isSelected))
                    .orientation(orientation)
                    .build();
            dialog.show();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_resolution) {
            // In share mode, the resolution cannot change. The panel collapses after the toast.
            if ("share".equals(method)) {
                ToastUtils.showToast(this, getString(R.string.unisdk_toast_share_mode_can_change_resolution),
                        false,
                        Gravity.CENTER);
                hideFloatPanel();
                return;
            }
            int lastSelectedType = SpConst.getResolutionState(getApplicationContext(), userPhoneId);
            // The dialog opens with its 720 option checked when 16:9 is stored, and with the
            // full-screen option in every other case.
            int typeId;
            if (lastSelectedType == FrameAspectType.FRAME_ASPECT_16_9.ordinal()) {
                typeId = R.id.sq_cloudplay_ctrl_dialog_rs_type_720;
            } else {
                typeId = R.id.sq_cloudplay_ctrl_dialog_rs_type_full;
            }
            int resLayoutId;
            try {
                resLayoutId = R.layout.unisdk_dialog_select_default;
            } catch (Throwable throwable) {
                Log.w(tag, "SelectedDialog error " + throwable.getMessage());
                resLayoutId = R.layout.unisdk_dialog_select;
            }
            DialogUtils.showSelectedDialog(this, resLayoutId,
                    typeId, new ResolutionDialog.OnTypeSelectedListener() {
                        @Override
                        public void onTypeSelected(int selectedId) {
                            FrameAspectType aspectType;
                            // The 720 choice maps to 16:9, and any other choice to
                            // FRAME_ASPECT_NON. The choice is applied to the player and stored
                            // before the cloud-side check.
                            if (selectedId == R.id.sq_cloudplay_ctrl_dialog_rs_type_720) {
                                aspectType = FrameAspectType.FRAME_ASPECT_16_9;
                            } else {
                                aspectType = FrameAspectType.FRAME_ASPECT_NON;
                            }
                            Log.d(tag, "onChecked aspectType " + aspectType);

                            applyFrameAspect(aspectType);
                            SpConst.putResolutionState(getApplicationContext(), userPhoneId, aspectType.ordinal());
                            boolean checkCloudAspectChanged = com.zallevan.client.utils.Utils.checkLastCloudAspectChanged();
                            Log.i(tag, "checkCloudAspectChanged " + checkCloudAspectChanged + ", method " + method);
                            // When the cloud aspect has changed, share mode asks before
                            // relaunching. A non-cloudphone type relaunches at once if
                            // restartOnResolutionChanged allows it. A cloudphone type only logs.
                            if (checkCloudAspectChanged) {
                                if ("share".equals(method)) {
                                    runOnUiThread(() -> showResolutionChangedDialog());
                                    Log.i(tag, "checkCloudAspectChanged share mode ");
                                } else if (!"cloudphone".equals(cloudType) && restartOnResolutionChanged) {
                                    Log.i(tag, "checkCloudAspectChanged yes launchApp");
                                    CloudSdk.getInstance().launchApp(pkgName);
                                } else {
                                    Log.i(tag, "checkCloudAspectChanged need change resolution");
                                }
                            }
                            hideFloatPanel();
                            showFloatButton();
                        }
                    });
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_picture_in_picture) {
            Log.i(tag, "clicked picture_in_picture");
            // Picture-in-picture is refused until the stream has launched, which is when
            // isLaunched becomes true.
            if (!isLaunched) {
                ToastUtils.showToast(this, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_pip_failed_not_started_success));
                hideFloatPanel();
                showFloatButton();
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int orientation = getResources().getConfiguration().orientation;
                // The window ratio is 16:9 in landscape and 9:16 in portrait. The local
                // orientation here shadows the field and comes from the current configuration.
                int pw = orientation == Configuration.ORIENTATION_LANDSCAPE ? 16 : 9;
                int ph = orientation == Configuration.ORIENTATION_LANDSCAPE ? 9 : 16;
                PictureInPictureParams pictureInPictureParams = new PictureInPictureParams.Builder().setAspectRatio(new Rational(pw, ph)).build();
                enterPictureInPictureMode(pictureInPictureParams);
                // OrientationListener runs only during picture-in-picture. Leaving that mode or
                // destroying the activity disables it.
                orientationListener = new OrientationListener(this, getApplicationContext());
                orientationListener.enable();
            } else {
                ToastUtils.showToast(this, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_pip_failed));
            }
            hideFloatPanel();
            showFloatButton();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_switch_cloud_phone_classify) {
            String currMode = SpConst.getCloudPhoneClassify(getApplicationContext(), userPhoneId);
            Log.d(tag, "clicked set phone mode, currMode: " + currMode);

            // The dialog names the opposite mode: mobile when the current mode is "tablet", and
            // tablet for any other stored value.
            String msgText = String.format(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_dialog_control_switch_phone_mode),
                    HotFixHandler.getString("tablet".equals(currMode) ? R.string.unisdk_ui_cloudplay_ui_mobile : R.string.unisdk_ui_cloudplay_ui_tablet));
            dialog = new CloudPlayerDialog.Builder(CloudPlayerActivity.this)
                    .content(msgText)
                    .cancel(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_cancel))
                    .confirm(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_confirm))
                    .confirmListener(new CloudPlayerDialog.DialogListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            Log.d(tag, "Clicked switchCloudPhoneClassify go ");
                            showFloatButton();
                            Bundle bundle = new Bundle();
                            if (startConfig == null) {
                                Log.d(tag, "startConfig is null");
                                return;
                            }
                            String deviceId = Utils.getDeviceId(userPhoneId);
                            if (TextUtils.isEmpty(deviceId)) {
                                Log.d(tag, "deviceId is empty");
                                return;
                            }
                            String newMode = "tablet".equals(currMode) ? "mobile" : "tablet";
                            bundle.putString("deviceId", deviceId);
                            bundle.putString("userPhoneId", userPhoneId);
                            bundle.putString("classify", newMode);
                            CloudAppClient.switchCloudPhoneClassify(bundle, new IRequestListener() {
                                @Override
                                public void onSuccess(String s) {
                                    if (!TextUtils.isEmpty(s)) {
                                        try {
                                            Log.i(tag, "switchCloudPhoneClassify onSuccess " + s);
                                            JSONObject jsonObject = new JSONObject(s);
                                            String code = jsonObject.optString("code");
                                            // Success needs a code of "1" or "200" together with a
                                            // true "data" field. The new mode is then stored and
                                            // the activity finishes. Every other reply shows the
                                            // failure message.
                                            if ("1".equals(code) || "200".equals(code)) {
                                                if (jsonObject.optBoolean("data")) {
                                                    Log.i(tag, "switchCloudPhoneClassify to " + newMode + "  successfully");
                                                    SpConst.putCloudPhoneClassify(getApplicationContext(), userPhoneId, newMode);
                                                    finish();
                                                } else {
                                                    showMessage(CloudPlayerActivity.this, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_switch_cloud_phone_classify_fail));
                                                }
                                            } else {
                                                showMessage(CloudPlayerActivity.this, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_switch_cloud_phone_classify_fail));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        showMessage(CloudPlayerActivity.this, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_switch_cloud_phone_classify_fail));
                                    }
                                }

                                @Override
                                public void onError(String s) {
                                    Log.d(tag, "clicked switchCloudPhoneClassify onError  " + s);
                                    showMessage(CloudPlayerActivity.this, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_switch_cloud_phone_classify_fail));
                                }
                            });
                        }
                    }).orientation(orientation).build();
            dialog.show();
            hideFloatPanel();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_shake) {
            FloatUIConfig ui = startConfig.getFloatUIConfig();
            if (ui != null && ui.enableSharkingCtrl) {
                // 如果原来为开启，则关闭
                int targetState = v.isSelected() ? 0 : 1;
                v.setSelected(targetState != 0);
                Log.i(tag, "shaking switch to " + (targetState != 0));
                CloudSdk.getInstance().sensorShaking(targetState);
            } else {
                CloudSdk.getInstance().sensorShaking(-1);
            }
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_modify_area) {
            controlPanel.checkAndShowModifyDialog();
            return;
        } else if (id == R.id.sq_cloudplay_ctrl_panel_btn_group_ctrl) {
            // 点击后切换，开启前是未选中
            boolean isTurnOnGroupControl = !v.isSelected();
            v.setSelected(isTurnOnGroupControl);
            if (isTurnOnGroupControl) {
                CloudSdk.getInstance().groupControl(true, intentExtras, userPhoneId);
            } else {
                CloudSdk.getInstance().groupControl(false, intentExtras, userPhoneId);
            }
        }

        // Clicks on the host's custom panel views collapse the panel. Ids that match nothing fall
        // through with no effect.
        FloatUIConfig floatUIConfig = startConfig.getFloatUIConfig();
        if (floatUIConfig != null) {
            int[] customizeViewIds = floatUIConfig.customizeViewIds;
            if (customizeViewIds != null && customizeViewIds.length > 0) {
                for (int customizeViewId : customizeViewIds) {
                    if (customizeViewId == id) {
                        hideFloatPanel();
                        showFloatButton();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // A multi-window change only logs the default display's id.
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (display != null) {
            Log.d(tag, "onMultiWindowModeChanged Display ID: " + display.getDisplayId());
        }
    }

    public final void handleBackPressed() {
        // Example: a press at 10 000 ms after one at 7 000 ms is 3000 ms apart, which exceeds
        // 2000, so BACK is forwarded and 10 000 is recorded. A press at 11 500 ms then opens the
        // exit dialog.
        long lastClickTime = System.currentTimeMillis();
        if (lastClickTime - lastBackPressTime > 2000L) {
            lastBackPressTime = lastClickTime;
            CloudPluginSdk.getInstance().sendKeyEvent(KeyEvent.KEYCODE_BACK);
            return;
        }
        String msgText = getExitTipsText();
        showExitDialog(msgText);
    }

    /**
     * The configured click_exit_sure_tips text replaces the default exit text only when it
     * resolves to a non-empty string.
     */
    public final String getExitTipsText() {
        String msgText = HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_sure_exit);
        if (dialogUIConfig != null && dialogUIConfig.alertTextDefine != null) {
            String declareTips = DialogUtils.getDialogCustomizeDefineText(dialogUIConfig.alertTextDefine.click_exit_sure_tips);
            if (!TextUtils.isEmpty(declareTips)) {
                msgText = declareTips;
            }
        }
        return msgText;
    }

    public final void updateNavigatorBar() {
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig == null) {
            return;
        }
        // The stored nav-bar state is 0 for shown, 1 for hidden and -1 for none. Any stored value
        // wins over the config's default.
        int lastSelectedState = SpConst.getUserNavigatorBarState(getApplicationContext(), startConfig.getUserPhoneId());
        rotationWidget.onOrientationChange(orientation);
        if (lastSelectedState != -1) {
            Log.i(tag, "openSysNavigatorBar from local state " + lastSelectedState);
            int visible = lastSelectedState == 0 ? View.VISIBLE : View.GONE;
            rotationWidget.setVisibility(visible);
            navigatorBar.setVisibilityValue(visible);
            navigatorBar.post(this::adjustSysBar);
            if (navigatorBar != null) {
                SpConst.putUserNavBarState(getApplicationContext(), userPhoneId, navigatorBar.isShown() ? 0 : 1);
            }
            // When floating nav bars are enabled, opening the bar here also queues its timed
            // close.
            if (startConfig.isEnableFloatNavigatorBar()) {
                handler.removeMessages(MSG_CLOSE_FLOAT_NAVIGATOR_BAR);
                handler.sendEmptyMessageDelayed(MSG_CLOSE_FLOAT_NAVIGATOR_BAR, startConfig.getFloatNavigatorBarKeepTime() * 1000L);
            }
        } else if (startConfig.isOpenSysBarInDefault()) {
            Log.i(tag, "openSysNavigatorBar In Default ");
            rotationWidget.setVisibility(View.VISIBLE);
            navigatorBar.setVisibilityValue(-1);
            navigatorBar.post(this::adjustSysBar);
            if (navigatorBar != null) {
                SpConst.putUserNavBarState(getApplicationContext(), userPhoneId, navigatorBar.isShown() ? 0 : 1);
            }
            if (startConfig.isEnableFloatNavigatorBar()) {
                handler.removeMessages(MSG_CLOSE_FLOAT_NAVIGATOR_BAR);
                handler.sendEmptyMessageDelayed(MSG_CLOSE_FLOAT_NAVIGATOR_BAR, startConfig.getFloatNavigatorBarKeepTime() * 1000L);
            }
        }
    }

    public final void checkAspectChanged(boolean isAsync) {
        // 检查当前云机是否支持目前分辨率
        if (!"cloudphone".equals(cloudType) && com.zallevan.client.utils.Utils.checkLastCloudAspectChanged()) {
            if (isAsync) {
                runOnUiThread(() -> showResolutionChangedDialog());
            } else {
                Log.i(tag, "checkLastCloudAspectChanged yes launchApp ");
                CloudSdk.getInstance().launchApp(pkgName);
            }
        }
    }

    private void createLoadingView(ViewGroup rootView) {
        Log.d(tag, "createLoadingView");
        StartConfig config = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        // Priority: first a custom view from the loading config. Next, a CloudPlayLoadingView with
        // each non-zero or non-empty override applied. Without a loading config, the view type the
        // constants select.
        if (config == null) {
            loadingView = new CloudPlayLoadingView(this);
        } else {
            LoadingUIConfig loadingUIConfig = config.getLoadingUIConfig();
            if (loadingUIConfig != null) {
                if (loadingUIConfig.startLoadingView != null) {
                    loadingView = loadingUIConfig.startLoadingView;
                } else {
                    loadingView = new CloudPlayLoadingView(this);
                    if (loadingUIConfig.loadingLayoutBackgroundResId != 0) {
                        ((CloudPlayLoadingView) loadingView).setBackgroundResource(loadingUIConfig.loadingLayoutBackgroundResId);
                    }
                    if (loadingUIConfig.tipsGifIconResId != 0) {
                        ((CloudPlayLoadingView) loadingView).setLoadingGifIcon(loadingUIConfig.tipsGifIconResId);
                    }
                    if (loadingUIConfig.tipsPngIconResId != 0) {
                        ((CloudPlayLoadingView) loadingView).setLoadingPngIcon(loadingUIConfig.tipsPngIconResId);
                    }
                    if (!TextUtils.isEmpty(loadingUIConfig.tipsText)) {
                        ((CloudPlayLoadingView) loadingView).setLoadingText(loadingUIConfig.tipsText);
                    }
                    if (loadingUIConfig.progressGifThumbResId != 0) {
                        ((CloudPlayLoadingView) loadingView).setLoadingProgressGifThumb(loadingUIConfig.progressGifThumbResId);
                    }
                    if (loadingUIConfig.progressPngThumbResId != 0) {
                        ((CloudPlayLoadingView) loadingView).setLoadingProgressPngThumb(loadingUIConfig.progressPngThumbResId);
                    }
                    if (loadingUIConfig.tipsTextColor != 0) {
                        ((CloudPlayLoadingView) loadingView).setLoadingTextColor(loadingUIConfig.tipsTextColor);
                    }
                    if (loadingUIConfig.tipsTextSize != 0) {
                        ((CloudPlayLoadingView) loadingView).setLoadingTextSize(loadingUIConfig.tipsTextSize);
                    }
                }
            } else {
                if (1 == Constants.getDefaultLoadingViewType()) {
                    loadingView = new LoadingView(this);
                } else {
                    loadingView = new CloudPlayLoadingView(this);
                }
            }
        }

        // The loading view posts its messages to the activity handler. onDestroy clears this
        // before removing the view.
        loadingView.setHandler(handler);
        if (rootView != null) {
            rootView.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Finishes the loading view if it is still loading, removes the transfer-device overlay and
     * schedules the blur snapshot to hide.
     */
    public final void closeLoadingUI() {
        Log.e(tag, "----- closeLoadingUI ----- ");
        if (loadingView != null && loadingView.isLoading()) {
            loadingView.finishLoading();
        }
        if (ViewHelper.isShowingTransDeviceLoading()) {
            ViewHelper.removeTransferDeviceLoadingView();
        }
        showBlurLoading(this, false);
    }

    public final void hideBlurView() {
        // Clearing the background drops the blurred bitmap along with the visibility.
        if (blurView == null) {
            return;
        }
        blurView.setVisibility(View.GONE);
        blurView.setBackground(null);
        blurHideRunnable = null;
    }

    /**
     * GAME style hides the full panel and brings the mini bar to the front. Otherwise the mini bar
     * is hidden and the panel is shown if it was not already.
     */
    public static void openFloatButton(CloudPlayerActivity activity, boolean hasPlayerQR) {
        Log.i(activity.tag, " openFloatButton Begin ");
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig != null && startConfig.getFloatUIConfig() != null &&
                startConfig.getFloatUIConfig().floatStyle == FloatUIConfig.FloatStyle.GAME) {
            if (activity.controlPanel != null) {
                activity.controlPanel.setVisibility(View.GONE);
            }
            if (activity.gameCtrlBarMini != null && !activity.gameCtrlBarMini.isShown()) {
                Log.i(activity.tag, " openFloatButton for GAME");
                activity.gameCtrlBarMini.bringToFront();
                activity.gameCtrlBarMini.setVisibility(View.VISIBLE);
            }
        } else {
            if (activity.gameCtrlBarMini != null) {
                activity.gameCtrlBarMini.setVisibility(View.GONE);
            }
            if (activity.controlPanel != null) {
                if (!activity.controlPanel.isShown()) {
                    Log.i(activity.tag, " openFloatButton for PHONE");
                    activity.controlPanel.bringToFront();
                    activity.controlPanel.setVisibility(View.VISIBLE);
                }
                // The panel always receives the current config and the QR flag, even when it was
                // already visible.
                activity.controlPanel.setBaseConfig(startConfig, hasPlayerQR);
                activity.controlPanel.setEnableInStreamingMenuButton(hasPlayerQR);
            }
        }
    }

    /**
     * A click on the float button is simulated, which collapses the open panel.
     */
    public final void hideFloatPanel() {
        if (controlPanel != null && controlPanel.getFloatButton() != null) {
            Log.d(tag, " hideFloatPanel click float ball ");
            controlPanel.getFloatButton().callOnClick();
        }
    }

    public final void showFloatButton() {
        if (controlPanel != null && controlPanel.getFloatButton() != null) {
            if (controlPanel.getFloatButton().getVisibility() == View.GONE) {
                controlPanel.getFloatButton().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A pending keep flag is consumed by this call, and it skips release once, for example during
     * a device switch. Otherwise the UI and listeners are detached before the SDK leaves
     * streaming.
     */
    public final void releaseAllResource() {
        Log.i(tag, "=======> releaseAllResource sIsKeepNotToReleaseResource " + LaunchHelper.sIsKeepNotToReleaseResource);
        if (LaunchHelper.sIsKeepNotToReleaseResource) {
            LaunchHelper.sIsKeepNotToReleaseResource = false;
            return;
        }
        closeLoadingUI();
        Log.i(tag, " unregisterListener ");
        if (playerFragment != null) {
            playerFragment.setCallback(null);
        }
        if (controlPanel != null) {
            controlPanel.startConfig = null;
            controlPanel.commonClickListener = null;
            Log.i(AbsControlPanel.TAG, " onDestroy ");
        }
        // The orientation dispatcher's listener is cleared here, undoing bindControlPanel.
        OrientationDispatcher.getInstance().onClickedListener(null);
        ((CloudSdk) CloudSdk.getInstance()).exitStreaming();
    }

    public final void bindControlPanel() {
        // This runs in onCreate and again on each handleConnect. Rebinding resets pendingReady and
        // reattaches panel clicks and the panel's shown listener.
        pendingReady = false;
        controlPanel.bindClickListeners(((CloudSdk) CloudSdk.getInstance()).getStartConfig(), this);
        controlPanel.setShownListener(shownListener);
        spaceView.setOnClickListener(this);

        // OrientationDispatcher reports its clicks to this activity until releaseAllResource
        // clears it.
        OrientationDispatcher.getInstance().onClickedListener(this);
    }

    private void clearAppClipboard(Context context) {
        try {
            // Any failure while clearing the clipboard is printed and ignored, so it never blocks
            // the session.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void notifyFloatMenuDefault(StartConfig startConfig) {
        if (startConfig == null) {
            return;
        }

        // The host's float UI listener receives the stored default menu values for this phone on
        // the main thread. The call is posted when made from another thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (startConfig.getFloatUIConfig() != null && startConfig.getFloatUIConfig().floatUIEventListener != null) {
                startConfig.getFloatUIConfig().floatUIEventListener.notifyMenuValueInDefault(
                        SpConst.createFloatMenuDefaultValue(getApplicationContext(), userPhoneId));
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (startConfig.getFloatUIConfig() != null && startConfig.getFloatUIConfig().floatUIEventListener != null) {
                        startConfig.getFloatUIConfig().floatUIEventListener.notifyMenuValueInDefault(
                                SpConst.createFloatMenuDefaultValue(getApplicationContext(), userPhoneId));
                    }
                }
            });
        }
    }

    /**
     * The host listener receives the message as JSON with action, status, message and bundle under
     * code 200. Errors while building it are printed and swallowed.
     */
    public final void sendListenerMessage(String cmd, int status, String msg, Bundle bundle) {
        try {
            StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
            if (startConfig != null && startConfig.getListener() != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", cmd);
                jsonObject.put("status", status);
                jsonObject.put("message", msg);
                jsonObject.put("bundle", bundle);
                startConfig.getListener().onMessage(200, jsonObject.toString());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * @param type 目标画面比例
     */
    public final void applyFrameAspect(FrameAspectType type) {
        // 16:9 turns stretching off. For full screen, stretching follows the nav bar's visibility,
        // but only when the config ties stretching to the bar.
        if (FrameAspectType.FRAME_ASPECT_16_9 == type) {
            Log.d(tag, "enableStretch false");
            playerFragment.enableStretch(false, false);
            return;
        }
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        //全面屏,如果打开了拉伸开关就拉伸
        if (startConfig != null && startConfig.isOpenSysBarByStretchScreen() && (navigatorBar != null)) {
            if (navigatorBar.getVisibility() == View.VISIBLE) {
                Log.d(tag, "enableStretch true");
                playerFragment.enableStretch(true, false);
            } else {
                Log.d(tag, "enableStretch false");
                playerFragment.enableStretch(false, false);
            }
        }
    }

    public final void adjustSysBar() {
        // Nothing happens until the fragment has a view.
        Fragment targetFrag = playerFragment;
        if (targetFrag == null) {
            return;
        }
        View targetView = targetFrag.getView();
        if (targetView == null) {
            return;
        }
        Log.i(tag, "adjust sysbar");

        // 1. 异形屏和画面比例设置
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        boolean allowSpecifySupportAspect = startConfig == null || startConfig.isEnableAutoFrameAspect();
        int lastSelectedState = SpConst.getResolutionState(getApplicationContext(), userPhoneId);
        // With 16:9 stored, that ratio is requested from the cloud. Otherwise the full-screen
        // aspect is computed from the orientation and the space the nav bar takes.
        if (lastSelectedState == FrameAspectType.FRAME_ASPECT_16_9.ordinal()) {
            // 16:9选中
            applyFrameAspect(FrameAspectType.values()[lastSelectedState]);
            if (allowSpecifySupportAspect) {
                Log.i(tag, " adjustPlayer setSpecifyFrameAspect" + lastSelectedState);
                CloudAppClient.setSpecifyFrameAspect(true, lastSelectedState);
            }
        } else {
            // 全面屏选中
            applyFrameAspect(FrameAspectType.FRAME_ASPECT_NON);
            int navbarHeight = 0;
            // When the bar is hidden but the stored state is 0, its height comes from the nav-bar
            // dimension resource, so the aspect reserves room the bar will use.
            if (navigatorBar != null && navigatorBar.getVisibility() == View.VISIBLE) {
                navbarHeight = navigatorBar.getHeight();
            } else {
                int lastNavbarState = SpConst.getUserNavigatorBarState(getApplicationContext(), userPhoneId);
                if (lastNavbarState == 0) {
                    Resources resources = this.getResources();
                    float dimension = resources.getDimension(R.dimen.unisdk_nav_bar_height);
                    navbarHeight = (int) dimension;
                }
            }
            if (allowSpecifySupportAspect) {
                int fullAspect = com.zallevan.client.utils.Utils.calRealSupportAspect(orientation, navbarHeight);
                Log.i(tag, " adjustPlayer setSpecifyFrameAspect full " + fullAspect + ", navbarHeight " + navbarHeight);
                CloudAppClient.setSpecifyFrameAspect(true, fullAspect);
            }
        }

        // 2. 剩余画面的大小调整
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();

        if (lp instanceof ViewGroup.MarginLayoutParams) {
            // Portrait reserves the bar's height as a bottom margin, and other orientations
            // reserve it as a right margin. Example: a shown 120 px bar in landscape gives a right
            // margin of 120 and a bottom margin of 0.
            if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation) {
                ((ViewGroup.MarginLayoutParams) lp).bottomMargin = navigatorBar.isShown() ? navigatorBar.getHeight() : 0;
                ((ViewGroup.MarginLayoutParams) lp).rightMargin = 0;
            } else {
                ((ViewGroup.MarginLayoutParams) lp).bottomMargin = 0;
                ((ViewGroup.MarginLayoutParams) lp).rightMargin = navigatorBar.isShown() ? navigatorBar.getHeight() : 0;
            }
        }

        playerFragment.getView().setLayoutParams(lp);

        // After a relayout, a blurred snapshot covers the change. It hides 2 s later or on
        // closeLoadingUI.
        showBlurLoading(this, true);
    }

    public void postEnableStretch(boolean enable) {
        // Callers may be on any thread, because the stretch change always runs on the UI thread.
        runOnUiThread(() -> enableStretch(enable));
    }

    private void enableStretch(boolean enable) {
        if (playerFragment != null) {
            Log.d(tag, "enableStretch " + enable);
            if (enable) {
                playerFragment.enableStretch(true, true);
            } else {
                // Turning stretch off also requests 16:9 from the cloud before the player stops
                // stretching.
                CloudAppClient.setSpecifyFrameAspect(true, FrameAspectType.FRAME_ASPECT_16_9.ordinal());
                playerFragment.enableStretch(false, true);
            }
        }
    }

    /**
     * 设置扬声器模式
     *
     * @param isSpeakerMode true：扬声器模式  false：听筒模式
     */
    public final void switchSpeakerMode(AudioManager audioManager, boolean isSpeakerMode) {
        try {
            // Speaker mode sets MODE_NORMAL with the speakerphone on. Earpiece mode sets
            // MODE_IN_COMMUNICATION with it off. Each also passes a matching audioMode parameter.
            // Errors are only logged.
            if (isSpeakerMode) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
                audioManager.setParameters("audioMode=speaker");
                Log.i(tag, "switchSpeakerMode=normal");
            } else {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(false);
                audioManager.setParameters("audioMode=earpiece");
                Log.i(tag, "switchSpeakerMode=communication");
            }
        } catch (Exception e) {
            Log.w(tag, "switchSpeakerMode Error: " + e);
        }
    }

    public final void showReconnectDialog(String msgText, String confirmText, String cancelText) {
        // Loading UI is closed first, so the dialog is not hidden behind it. Empty button texts
        // fall back to the default cancel and reopen strings.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        closeLoadingUI();
        dialog = new CloudPlayerDialog.Builder(CloudPlayerActivity.this)
                .content(msgText)
                .cancel(TextUtils.isEmpty(cancelText) ? HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_cancel) : cancelText).cancelListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                        CloudPlayerActivity.this.dialog = null;
                        releaseAllResource();
                        finish();
                    }
                })
                .confirm(TextUtils.isEmpty(confirmText) ? HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_reopen) : confirmText)
                .confirmListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        Log.i(tag, "click reopen");
                        dialog.dismiss();
                        CloudPlayerActivity.this.dialog = null;
                        // Reopen runs the same connect path as the first start and shows the
                        // transfer loading overlay until it finishes.
                        handleConnect(CloudPlayerActivity.this);

                        if (!ViewHelper.isShowingTransDeviceLoading()) {
                            Log.i(tag, "alertReconnectDialog  show loadingUi  ");
                            ViewHelper.showTransferDeviceLoadingView(CloudPlayerActivity.this, ((CloudSdk) CloudSdk.getInstance()).getStartConfig(), true);
                        }
                    }
                })
                .orientation(orientation)
                .build();
        dialog.show();
    }

    public final void showReconnectDialogForApps(View v) {
        List<String> strings = installedAppList;
        // The installed-app list is built once and then reused. System apps and updated system
        // apps are skipped, and a failure while listing leaves whatever was collected.
        if (strings == null || strings.isEmpty()) {
            try {
                for (PackageInfo info : getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES)) {
                    String msg = String.format("%s,%s,%s", info.packageName, info.applicationInfo.loadLabel(getPackageManager()).toString(), info.applicationInfo.sourceDir);
                    boolean isSysApp = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
                    boolean isSysUpdate = (info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
                    if (isSysApp || isSysUpdate) {
                        continue;
                    }
                    installedAppList.add(msg);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            strings = installedAppList;
        }

        if (strings == null || strings.isEmpty()) {
            Toast.makeText(CloudPlayerActivity.this, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_not_exist_app_list), Toast.LENGTH_SHORT).show();
            return;
        }
        // The popup is a translucent frame that holds the app list and a close button anchored
        // bottom-right.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(0x4FCED1CE);
        final List<String> list = strings;
        Log.d(tag, "=======strings=======" + strings.toString());
        ListView listView = new ListView(this);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = (TextView) View.inflate(CloudPlayerActivity.this, android.R.layout.simple_list_item_1, null);
                // Index 1 of the comma-split entry is the app label.
                text.setText(list.get(position).split(",")[1]);
                return text;
            }
        });
        frameLayout.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        Button button = new Button(this);
        button.setBackgroundResource(R.mipmap.unisdk_ic_input_close_dark);

        FrameLayout.LayoutParams buttonLp = new FrameLayout.LayoutParams(Utils.dip2px(CloudPlayerActivity.this, 60), Utils.dip2px(CloudPlayerActivity.this, 60));
        buttonLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        button.setPadding(0, 0, Utils.dip2px(CloudPlayerActivity.this, 100), Utils.dip2px(CloudPlayerActivity.this, 100));
        button.setLayoutParams(buttonLp);
        frameLayout.addView(button);

        final PopupWindow popupWindow = new PopupWindow(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> map = new HashMap<>();
                // Index 0 is the package and index 2 the APK path. Together they form the
                // one-entry map sent with the INSTALL request.
                String[] info2 = list.get(position).split(",");
                map.put(info2[0], info2[2]);
                CloudSdk.getInstance().requestUploadApps("INSTALL", map);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Toast.makeText(CloudPlayerActivity.this, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_upload_app_begin) + info2[1], Toast.LENGTH_SHORT).show();
            }
        });
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Replaces any visible dialog with a single-button notice, and SimpleDialogConfirmListener
     * handles the confirm.
     */
    public static void showSimpleDialog(CloudPlayerActivity activity, String text) {
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
        activity.dialog = new CloudPlayerDialog.Builder(activity)
                .content(text)
                .confirm(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_ok))
                .confirmListener(new SimpleDialogConfirmListener(activity))
                .orientation(activity.orientation).build();
        activity.dialog.show();
    }

    public static void showMessage(CloudPlayerActivity activity, String msg) {
        // Posting to the UI thread lets network callbacks call this directly.
        activity.runOnUiThread(new ShowMessageTask(activity, msg));
    }

    public final void showExitDialog(String msgText) {
        // Cancel only closes the dialog. Confirm sets the keeping time in multiplexing mode, stops
        // the stream and finishes, the same as the exit button.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CloudPlayerDialog.Builder(CloudPlayerActivity.this)
                .content(msgText)
                .cancel(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_cancel))
                .cancelListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                        CloudPlayerActivity.this.dialog = null;
                    }
                })
                .confirm(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_confirm))
                .confirmListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig().isMultiplexing()) {
                            CloudAppClient.setKeepingTime(hangUpTime);
                        }
                        CloudPluginSdk.getInstance().stop();
                        finish();
                    }
                })
                .orientation(orientation)
                .build();
        dialog.show();
    }

    public final void showBlurLoading(Activity activity, boolean isShow) {
        if (blurView == null) {
            return;
        }
        // The generation is captured before any async work, so a later call invalidates this
        // call's screenshot.
        int generation = (++blurGeneration);
        if (blurHideRunnable != null) {
            blurView.removeCallbacks(blurHideRunnable);
            blurHideRunnable = null;
        }
        Log.d(tag, "showBlurLoading isShow = " + isShow + ", generation=" + generation);
        if (!isShow) {
            // A hide is delayed 200 ms. A show request arriving within that window cancels it
            // above.
            blurHideRunnable = this::hideBlurView;
            blurView.postDelayed(blurHideRunnable, 200L);
            return;
        }

        if (playerFragment == null) {
            return;
        }

        com.zallevan.client.utils.Utils.getBlurScreenshot(activity, playerFragment.getVideoView(), 15.f, 0.2f, new BlurHelper.BlurScreenshotListener() {
            @Override
            public void onScreenshot(Bitmap screenshot) {
                // A stale generation, a missing view or a null screenshot means nothing is drawn.
                if (generation != blurGeneration || blurView == null) {
                    return;
                }
                Log.d(tag, "showBlurLoading onScreenshot " + screenshot);
                if (screenshot == null) {
                    return;
                }
                BitmapDrawable blurDrawable = new BitmapDrawable(activity.getResources(), screenshot);
                blurView.setVisibility(View.VISIBLE);
                blurView.setBackground(blurDrawable);

                // A shown blur removes itself after 2 seconds even if nobody hides it.
                blurHideRunnable = this::hideBlurOnTimeout;
                blurView.postDelayed(blurHideRunnable, 2000L);
            }

            private void hideBlurOnTimeout() {
                hideBlurView();
            }
        });
    }

    private void showResolutionChangedDialog() {
        // The message comes from CloudAppClient.escapeString applied to a numeric key and the
        // resource text. Confirming relaunches the current package.
        DialogUtils.showYesNoDialog(this, CloudAppClient.escapeString(Integer.toString(5021323), getString(R.string.unisdk_dialog_msg_resolution_changed)), new CloudPlayerDialog.DialogListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
                CloudSdk.getInstance().launchApp(pkgName);
            }
        });
    }

    /**
     * Nothing is shown unless paramsJson has entries. Example: {"a":{"name":"Foo"},"b":{}} lists
     * "Foo、b", because a non-empty name replaces the package key.
     */
    public static void showRejectedAppsDialog(CloudPlayerActivity activity, JSONObject jsonObject) {
        JSONObject paramsJson = jsonObject.optJSONObject("paramsJson");
        StringBuilder rejectedApps = new StringBuilder();
        if (paramsJson != null && paramsJson.length() != 0) {
            try {
                Iterator<String> keys = paramsJson.keys();
                while (keys.hasNext()) {
                    String packageName = keys.next();
                    JSONObject appInfo = paramsJson.optJSONObject(packageName);
                    if (appInfo != null && !appInfo.isNull("name")) {
                        String name = appInfo.optString("name");
                        if (!TextUtils.isEmpty(name)) {
                            packageName = name;
                        }
                        rejectedApps.append(packageName);
                    } else {
                        rejectedApps.append(packageName);
                    }
                    if (keys.hasNext()) {
                        rejectedApps.append("、");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String msgText = activity.getString(R.string.unisdk_dialog_un_install_rejected_apps, "\n" +
                    rejectedApps);
            // The dialog is shown only while the activity is neither finishing nor destroyed.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                if (activity.dialog != null && activity.dialog.isShowing()) {
                    activity.dialog.dismiss();
                }
                activity.dialog = new CloudPlayerDialog.Builder(activity)
                        .confirm(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_got_it))
                        .content(msgText)
                        .build();
                activity.dialog.show();
            }
        }
    }

    public static void handleSpeakerMode(CloudPlayerActivity activity, JSONObject jsonObject) {
        try {
            // A missing paramsJson or isSpeakerphoneOn throws, and the error is only logged.
            boolean isSpeakerphoneOn = jsonObject.getJSONObject("paramsJson").getBoolean("isSpeakerphoneOn");
            AudioManager audioManager = (AudioManager) activity.getSystemService(
                    Context.AUDIO_SERVICE);
            if (audioManager != null) {
                activity.switchSpeakerMode(audioManager, isSpeakerphoneOn);
                Log.i(activity.tag, String.format("handleSpeakerMode isSpeakerphoneOn: %s, audioManagerMode: %s",
                        audioManager.isSpeakerphoneOn(),
                        audioManager.getMode()));
            } else {
                Log.e(activity.tag, "handleSpeakerMode can not get AudioManager");
            }
        } catch (Exception e) {
            Log.w(activity.tag, "handleSpeakerMode error: " + e);
        }
    }

    public static void onUserIdle(CloudPlayerActivity activity) {
        // The idle prompt is skipped once the activity is gone. Its text and the exit button label
        // may come from the dialog UI config.
        if (activity.isActivityGone()) {
            return;
        }
        String msgText = HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_idle_dialog_tips);
        if (activity.dialogUIConfig != null && activity.dialogUIConfig.alertTextDefine != null) {
            String declareTips = DialogUtils.getDialogCustomizeDefineText(activity.dialogUIConfig.alertTextDefine.idle_foreground_tips);
            if (!TextUtils.isEmpty(declareTips)) {
                msgText = declareTips;
            }
        }

        if (!activity.isActivityGone()) {
            // Only one idle dialog can be up at a time. The host listener is still told about
            // every idle event.
            if (activity.isShowingDialog.get()) {
                Log.d(activity.tag, "===== showing not handle=====");
            } else {
                if (activity.dialog != null && activity.dialog.isShowing()) {
                    activity.dialog.dismiss();
                }
                String confirm = HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_back);
                if (activity.dialogUIConfig != null && activity.dialogUIConfig.alertTextDefine != null) {
                    String declareTips = DialogUtils.getDialogCustomizeDefineText(activity.dialogUIConfig.alertTextDefine.btn_exit);
                    if (!TextUtils.isEmpty(declareTips)) {
                        confirm = declareTips;
                    }
                }

                activity.dialog = new CloudPlayerDialog.Builder(activity)
                        .content(msgText)
                        .cancel(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_continue_play))
                        .cancelListener(new IdleCancelListener(activity))
                        .confirm(confirm)
                        .confirmListener(new IdleConfirmListener(activity))
                        .orientation(activity.orientation)
                        .cancelable(true)
                        .dismissListener(new DialogDismissListener(activity))
                        .build();
                activity.dialog.show();
                PlayerFragment playerFragment = activity.playerFragment;
                if (playerFragment != null) {
                    // While the idle dialog shows, the player fragment is paused, and the
                    // one-second countdown ticks start.
                    playerFragment.onPause();
                }
                activity.isShowingDialog.set(true);
                if (activity.handler != null) {
                    activity.handler.sendEmptyMessageDelayed(MSG_CHECK_IDLE_ACTIVITY, 1000L);
                }
            }
        }

        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        // The host receives an "onUserIdle" action with code 200 whether or not a dialog was
        // shown.
        if (startConfig != null && startConfig.getListener() != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("action", "onUserIdle");
            } catch (Exception e) {
                e.printStackTrace();
            }
            startConfig.getListener().onMessage(200, jsonObject.toString());
        } else {
            Log.d(activity.tag, " === onUserIdle startConfig is null or listener is null== ");
        }
    }

    public final boolean isActivityGone() {
        // True once the activity is destroyed or finishing.
        return isDestroyed() || isFinishing();
    }

    public void refreshActivityTime() {
        // When idle detection is disabled, lastActivityTime keeps its last value.
        if (isIdleDetectEnabled()) {
            lastActivityTime = System.currentTimeMillis();
        }
    }

    public final void resetForegroundIdleState() {
        // The flag is cleared directly, and the idle clock then restarts from now.
        Log.i(tag, "resetForegroundIdleState");
        isForegroundIdle = false;
        refreshActivityTime();
    }

    public static void handleConnect(CloudPlayerActivity self) {
        Log.d(self.tag, "[trace] handleConnect method " + self.method);
        Log.d(self.tag, "[trace] reInitForRetry ");
        // The SDK callback is registered and the panel rebound before connecting, so a reconnect
        // from the dialog gets the same wiring as the first start.
        CloudPluginSdk.getInstance().setSdkCallback(self.sdkCallback);
        self.bindControlPanel();
        // An unknown, null or "start" method uses the plain start.
        switch (self.method != null ? self.method : "start") {
            case "join": {
                CloudAppClient.join(self.playerFragment, self.intentExtras);
            }
            break;
            case "share": {
                CloudAppClient.openSharedDevice(self.playerFragment, self.intentExtras);
            }
            break;
            case "direct": {
                CloudAppClient.directLaunch(self.playerFragment, self.intentExtras);
            }
            break;
            case "start":
            default: {
                CloudAppClient.start(self.playerFragment, self.intentExtras);
            }
            break;
        }
    }

    public static void showBlurBackground(CloudPlayerActivity activity, Activity context, boolean isShow) {
        Log.d(activity.tag, "showBlurBackgroundImage " + isShow);
        // The counter is incremented on every call, hides included, so a pending screenshot from
        // an earlier show is discarded.
        int generation = ++activity.blurCounter;
        if (!isShow) {
            if (activity.controlPanel != null) {
                activity.controlPanel.showFloatBackgroundBlur(context, null);
            }
            return;
        }
        if (activity.playerFragment == null || activity.controlPanel == null) {
            return;
        }

        // This blur is lighter and coarser than the loading blur (radius 5, scale 0.1).
        // BlurBackgroundListener checks the generation before applying it.
        com.zallevan.client.utils.Utils.getBlurScreenshot(context, activity.playerFragment.getVideoView(), 5.f, 0.1f,
                new BlurBackgroundListener(activity, generation, context));
    }
}
