/*
 * Hosts a cloud-game session, joined or started, next to a live chat overlay with a message list,
 * member avatars, text input and a scrolling bullet-comment view. onCreate wires the views and
 * binds the player fragment, and onResume schedules the join or start one second later. After
 * that, CloudAppClient drives the activity through its Callback methods, which update the loading
 * view, control panel and room user list and pass events to the SDK listener as JSON through
 * sendCallback. One Handler carries both the delayed runnables and the show/hide messages for the
 * full-screen input bar, and onDestroy clears it. The expand buttons switch between a half-screen
 * portrait layout and a full-screen landscape one through applyLayout.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.widget.CloudAppLoadingView;
import com.king.zxing.util.CodeUtils;
import com.cylara.acsdk.widget.PermissionListener;
import com.cylara.acsdk.widget.PlayerFragment;
import com.sq.base.BaseActivity;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.R;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.live.MemberAvatarAdapter;
import com.sq.sdk.cloudgame.live.LiveImMsgAdapter;
import com.sq.sdk.cloudgame.live.bean.LiveImMsgBean;
import com.sq.sdk.cloudgame.ui.ctrl.AbsControlPanel;
import com.sq.sdk.cloudgame.ui.ctrl.TphdControlBar;
import com.sq.sdk.cloudgame.ui.input.RightIconEditText;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudJoinLivePlayActivity extends BaseActivity
    implements CloudAppClient.Callback, Handler.Callback, View.OnClickListener {

  public static final int DEFAULT_STATE = 0;

  private static final String TAG = "CloudJoinLivePlayActivity";

  /**
   * Private message codes that handleMessage reacts to; applyLayout sends them in landscape to
   * show the full-screen input bar at once and hide it later.
   */
  private static final int MSG_UI_HIDE_IM_BOTTOM_BAR = 90001;
  private static final int MSG_UI_SHOW_IM_BOTTOM_BAR = 90002;
  /**
   * Request code matched in onActivityResult; only a result carrying this code and RESULT_OK is
   * logged.
   */
  private static final int REQUEST_CODE_SCAN = 238;

  public FrameLayout videoContainer;
  public CloudAppLoadingView loadingView;
  public TphdControlBar tphdControlBar;
  public ViewGroup imBottomBar;
  public PlayerFragment playerFragment;
  /**
   * Stays -1 until onOrientationChange reports a value, and is passed to every dialog this
   * activity builds.
   */
  public int orientation = -1;
  public boolean halfScreen;
  /**
   * Flipped only by toggleOrientationListener and starts false whatever orientation the intent
   * requested, so the first tap always goes to landscape.
   */
  public boolean landscape;

  public AbsControlPanel controlPanel;
  public CloudPlayerDialog exitDialog;

  public Bundle extras;
  public String pkgName;
  /**
   * Read in onResume: "join" calls CloudAppClient.join, while null or any other value calls start.
   */
  public String method;// join、start
  /**
   * Passed to CloudAppClient.setKeepingTime when the hold-streaming button is pressed and
   * multiplexing is on.
   */
  public int hangUpTime;

  /**
   * Created in onCreate with this activity as its callback and set to null in onDestroy, so later
   * code checks it for null before posting.
   */
  public Handler handler;
  private final AtomicBoolean isAuth = new AtomicBoolean(false);

  // IM消息
  public RecyclerView imMessageList, imMessageListFullscreen;
  public LiveImMsgAdapter imMessageAdapter;
  public ImageView expendButton, expendButtonFullscreen;
  public RecyclerView imConsumerAvatarList;
  public MemberAvatarAdapter avatarAdapter;
  public RightIconEditText inputText, inputTextFullscreen;
  public DanmakuController danmakuController;
  public TextView msgSwitchView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // These keys must be removed before super.onCreate, which restores fragments from the bundle;
    // without this a recreated activity would bring back an old PlayerFragment instead of the one
    // from the layout.
    if (savedInstanceState != null) {
      // 不恢复 Fragment 状态
      savedInstanceState.remove("android:support:fragments");
      savedInstanceState.remove("android:fragments");
    }
    super.onCreate(savedInstanceState);
    Log.d(TAG, "onCreate");
    // Without an initialised SDK there is no start config to run from, so the app is restarted
    // from its launcher entry and this activity ends before any layout is set.
    if (!((CloudSdk) CloudSdk.getInstance()).isInited()) {
      android.util.Log.e(TAG, "onCreate sdk has not been inited, restart app from launcher entry");
      Utils.restartApp(this);
      finish();
      return;
    }
    this.setContentView(R.layout.unisdk_activity_cloud_live_player);

    this.extras = this.getIntent().getExtras();
    // Every view lookup and listener below sits inside this branch; with no extras the activity
    // finishes with none of them set, which is why later callbacks null-check loadingView,
    // controlPanel and handler.
    if (this.extras != null) {
      this.pkgName = this.extras.getString("pkgName");
      this.method = this.getIntent().getStringExtra("method");
      this.hangUpTime = this.extras.getInt("hangUpTime");
      String userId = this.extras.getString("userId");

      // Defaults to Configuration.ORIENTATION_PORTRAIT when the caller supplied no orientation.
      int orientation = this.extras.getInt("orientation", Configuration.ORIENTATION_PORTRAIT);
      this.setRequestedOrientation(orientation);

      this.handler = new Handler(this);

      this.videoContainer = this.findViewById(R.id.sq_cloudplay_video_container);

      this.loadingView = this.findViewById(R.id.cloud_player_loading_container);
      // Giving the loading view this handler lets it post onto the same queue that onDestroy
      // clears.
      this.loadingView.setFastLaunch(false);
      this.loadingView.setHandler(this.handler);

      this.controlPanel = this.findViewById(R.id.cloud_player_control_bar);

      LinearLayout loadingProgressText = this.findViewById(R.id.loading_progress_text_container);
      this.tphdControlBar = this.findViewById(R.id.cloud_player_tphd_ctrl_bar);
      this.tphdControlBar.setIsShowUserAvatar(false);

      // im消息
      imMessageList = findViewById(R.id.sq_live_im_message_list);
      imMessageListFullscreen = findViewById(R.id.sq_live_im_message_list_fullscreen);
      imConsumerAvatarList = findViewById(R.id.sq_live_im_consumer_avatar_list);

      // The view, callback, context and click listener are attached here, and prepare must run
      // before pause and resume can act, since those check isPrepared.
      if (danmakuController == null) {
        danmakuController = new DanmakuController();
      }
      danmakuController.danmakuView = findViewById(R.id.sq_live_im_message_danmaku_view);
      danmakuController.danmakuView.setCallback(new DanmakuDrawCallback(danmakuController));
      danmakuController.danmakuContext = DanmakuContext.create();
      danmakuController.danmakuView.enableDanmakuDrawingCache(true);
      danmakuController.danmakuView.prepare(danmakuController.danmakuParser, danmakuController.danmakuContext);
      danmakuController.danmakuView.setOnClickListener(new NoOpClickListener(danmakuController));
      imBottomBar = findViewById(R.id.sq_live_im_bottom_bar_fullscreen);
      inputText = findViewById(R.id.sq_live_im_input_text);
      inputTextFullscreen = findViewById(R.id.sq_live_im_input_text_fullscreen);
      expendButton = findViewById(R.id.sq_live_im_expend_btn);
      expendButtonFullscreen = findViewById(R.id.sq_live_im_expend_btn_fullscreen);

      FrameLayout imMessageListContainer =
          findViewById(R.id.sq_live_im_message_list_container_fullscreen);
      msgSwitchView = findViewById(R.id.sq_live_im_msg_switch_fullscreen);
      msgSwitchView.setOnClickListener(new MessageSwitchClickListener(this, imMessageListContainer));

      this.controlPanel.bindClickListeners(
          ((CloudSdk) CloudSdk.getInstance()).getStartConfig(), CloudJoinLivePlayActivity.this);

      imConsumerAvatarList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
      avatarAdapter = new MemberAvatarAdapter(this);
      imConsumerAvatarList.setAdapter(avatarAdapter);

      imMessageList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
      imMessageListFullscreen.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
      // 欢迎消息展示
      ArrayList<LiveImMsgBean> data = new ArrayList<>(1);
      LiveImMsgBean msg = new LiveImMsgBean();
      msg.setMsgImageResId(R.mipmap.unisdk_ic_live_heart);
      msg.setMessage("欢迎加入一起玩! Enjoy the game together!");
      data.add(msg);
      imMessageAdapter = new LiveImMsgAdapter(this, data);
      imMessageList.setAdapter(imMessageAdapter);
      // Both the half-screen and full-screen lists share one adapter and one data list, so a
      // message added once shows in both and applyLayout switches its item background for the
      // active layout.
      imMessageListFullscreen.setAdapter(imMessageAdapter);
      // The same welcome text is queued for the bullet-comment view so it scrolls across the video
      // as well.
      if (danmakuController != null) {
        danmakuController.messageQueue.add(msg.getMessage());
      }

      inputText.setSingleLine(true);
      // IME_ACTION_SEND gives the keyboard a send key handled by ImInputActionListener, and
      // IME_FLAG_NO_FULLSCREEN keeps the keyboard from covering the video with a full-screen edit
      // field in landscape.
      inputText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEND);
      inputText.setOnEditorActionListener(new ImInputActionListener(this, inputText));

      inputTextFullscreen.setSingleLine(true);
      inputTextFullscreen.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEND);
      inputTextFullscreen.setOnEditorActionListener(
          new ImInputActionListener(this, inputTextFullscreen));

      expendButton.setOnClickListener(toggleOrientationListener);
      expendButtonFullscreen.setOnClickListener(toggleOrientationListener);

      this.playerFragment = (PlayerFragment) this.getSupportFragmentManager()
          .findFragmentById(R.id.cloud_player_fragment_player);

      // The fragment is bound and shown here but nothing is streamed yet; the join or start call
      // is made from onResume after a one-second delay.
      CloudAppClient.bindFragment(playerFragment, null);
      this.getSupportFragmentManager().beginTransaction().show(playerFragment).commit();
      this.loadingView.startLoading();
    } else {
      android.util.Log.e(TAG, "onCreate intent extras is null, finish");
      this.finish();
    }

  }

  /**
   * Stops the cloud session before finishing, unlike the hold-streaming button, which finishes
   * without stopping.
   */
  public final void stopAndFinish() {
    CloudAppClient.stop();
    this.finish();
  }

  @Override
  public Resources getResources() {
    // On every call the shared Resources are reset to a default Configuration, so values such as
    // the font scale come out at their defaults whatever the device settings are.
    Resources resources = super.getResources();
    Configuration configuration = new Configuration();
    configuration.setToDefaults();//设置默认
    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    return resources;
  }

  @Override
  public void onPause() {
    super.onPause();
    // pause is called only on a prepared view, and the view is null after onDestroy.
    if (danmakuController != null
        && danmakuController.danmakuView != null
        && danmakuController.danmakuView.isPrepared()) {
      danmakuController.danmakuView.pause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    Log.d(TAG, "onResume");
    Window window = this.getWindow();
    if (window != null) {
      // Full-screen window flags plus sticky immersive UI flags hide the status and navigation
      // bars; they are reapplied on each resume because the system can show the bars again while
      // the activity is away.
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

      View decorView = window.getDecorView();
      if (decorView != null) {
        int systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(systemUiVisibility);

        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      }
    }

    // Registering the callback on each resume ensures this instance receives CloudAppClient events
    // before the join or start below runs.
    CloudAppClient.setCallBack(this);

    // This runs on every resume, so each return to the foreground schedules another join or start
    // call on the handler; onDestroy removes any that are still pending.
    this.handler.postDelayed(
        new Runnable() {
          public void run() {
            String method = CloudJoinLivePlayActivity.this.method;
            switch (method != null ? method : "start") {
              case "join":
                CloudAppClient.join(
                    CloudJoinLivePlayActivity.this.playerFragment,
                    CloudJoinLivePlayActivity.this.extras);
                break;
              case "start":
              default:
                CloudAppClient.start(
                    CloudJoinLivePlayActivity.this.playerFragment,
                    CloudJoinLivePlayActivity.this.extras);
            }
          }
        },
        1000L);
    if (danmakuController != null
        && danmakuController.danmakuView != null
        && danmakuController.danmakuView.isPrepared()) {
      danmakuController.danmakuView.resume();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    Log.i(TAG, "onStart ");

  }

  @Override
  public void onStop() {
    super.onStop();
    Log.i(TAG, "onStop ");

  }

  @Override
  public void onSuccess() {

    Log.i(TAG, "onSuccess ");
    // The launch success event reaches the SDK listener only when a start config exists; the panel
    // update below runs either way.
    final StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
    if (startConfig != null) {
      this.sendCallback("onLaunchSuccess", 0, "start success", this.extras);

    }
    if (this.handler != null) {
      // After one second the control panel gets the start config and becomes visible and the
      // loading view is closed; if the handler is already null, as after onDestroy, none of this
      // happens.
      this.handler.postDelayed(
          new Runnable() {
            public void run() {
              CloudJoinLivePlayActivity.this
                  .controlPanel
                  .setBaseConfig(startConfig, true);
              CloudJoinLivePlayActivity.this.controlPanel.setVisibility(View.VISIBLE);
              CloudJoinLivePlayActivity.this.loadingView.finishLoading();
            }
          },
          1000L);
    }
  }

  @Override
  public void onFailure(final int code, final String message) {

    Log.i(TAG, "onFailure code " + code + ", message " + message);
    // The session is stopped before the finishing check, so a failure always stops the stream even
    // when no dialog or listener callback follows.
    CloudAppClient.stop();
    if (isFinishing()) {
      return;
    }
    this.runOnUiThread(
        new Runnable() {
          public void run() {
            if (CloudJoinLivePlayActivity.this.loadingView != null) {
              CloudJoinLivePlayActivity.this.loadingView.onError(message);
            }
            String msg = code + " : " + message;
            // A new dialog is built only when none is showing, so repeated failures do not stack
            // dialogs; a showing exit dialog is left in place and this error message is not shown.
            if (CloudJoinLivePlayActivity.this.exitDialog == null
                || !CloudJoinLivePlayActivity.this.exitDialog.isShowing()) {
              CloudJoinLivePlayActivity.this.exitDialog =
                  new CloudPlayerDialog.Builder(CloudJoinLivePlayActivity.this)
                      .content(msg)
                      .confirm("OK")
                      .confirmListener(new FailureConfirmListener(CloudJoinLivePlayActivity.this))
                      .orientation(CloudJoinLivePlayActivity.this.orientation)
                      .build();
              CloudJoinLivePlayActivity.this.exitDialog.show();
            }
          }
        });
    // Sent from the calling thread right after posting the dialog, with no bundle.
    this.sendCallback("onFailureConnect", code, message, null);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.d(TAG, "onDestroy");

    if (danmakuController != null) {
      // The controller is marked not running before its view is released, and the view field is
      // cleared so pause and resume checks see null afterwards.
      danmakuController.running = false;
      DanmakuView danmakuView = danmakuController.danmakuView;
      if (danmakuView != null) {
        danmakuView.release();
        danmakuController.danmakuView = null;
      }
    }
    if (this.handler != null) {
      // Removing every callback and message cancels a pending join or start, the one-second panel
      // reveal and the bottom-bar show and hide messages, so none of them touch views after
      // destruction.
      this.handler.removeCallbacksAndMessages(null);
      this.handler = null;
    }
    if (this.loadingView != null) {
      this.loadingView.onDetached();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (Activity.RESULT_OK == resultCode && REQUEST_CODE_SCAN == requestCode) { // 扫码结果
      Log.d(TAG, "result ==" + data.getStringExtra("SCAN_RESULT"));
    }
  }

  /**
   * Builds a JSON object with action, status, message and bundle keys and passes its text to the
   * start config listener with code 200; a null bundle leaves that key out, and nothing is sent
   * when there is no config or listener.
   */
  public final void sendCallback(String action, int status, String message, Bundle bundle) {

    try {
      StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
      if (startConfig != null && startConfig.getListener() != null) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", action);
        jsonObject.put("status", status);
        jsonObject.put("message", message);
        jsonObject.put("bundle", bundle);
        if (startConfig.getListener() != null) {
          startConfig.getListener().onMessage(200,
              jsonObject.toString());
        }
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onRoomInfoUpdate(String value) {

    Log.i(TAG, "onRoomInfoUpdate value is " + value);

    try {
      // Only messages whose action is "roomUpdateInfo" update the user list; text that is not
      // valid JSON is caught and ignored.
      JSONObject jsonObject = new JSONObject(value);
      String type = jsonObject.optString("action");
      if ("roomUpdateInfo".equals(type) && tphdControlBar != null) {
        tphdControlBar.addUsers(jsonObject);
      }

    } catch (Exception e) {
      e.printStackTrace();

    }

  }

  @Override
  public void onConnectedSuccess() {
  }

  @Override
  public void onInterrupted(int errCode, String msg) {

    Log.i(TAG, "onInterrupted errCode  " + errCode);
  }

  @Override
  public void onRetry(int retryCode) {

    Log.d(TAG, "onRetry errCode  " + retryCode);
  }

  @Override
  public void onExpiredTick(Activity activity, long remainTime) {
  }

  @Override
  public void onTerminated() {

    // The client is stopped and the listener told with action "onTerminal" and status 0, but the
    // activity itself stays open.
    CloudAppClient.stop();
    Log.i(TAG, "onTerminated ");
    this.sendCallback("onTerminal", 0, "", null);
  }

  @Override
  public void onUserIdle() {
  }

  @Override
  public void onUserExit() {
    Log.i(TAG, "onUserExit");
  }

  @Override
  public void onActionMessage(String actionMsg) {
    Log.d(TAG, "onActionMessage   " + actionMsg);
  }

  @Override
  public void onPayment(Activity activity, String actionMsg) {
  }

  @Override
  public void onMenuOnClick(Activity activity, int code) {
    Log.d(TAG, String.format("menu code is %s  ", code));
  }

  @Override
  public void onOrientationChange(int orientation) {
    Log.d(TAG, String.format(" onOrientationChange  orientation = %s ", orientation));
    // Repeated values are ignored; the stored value is only used as the orientation of dialogs
    // built later.
    if (orientation == this.orientation) {
      return;
    }
    this.orientation = orientation;
    Log.i(TAG, "mOrientation == " + this.orientation);
  }

  @Override
  public void onScreenshotUpdate(String s, String encodedScreenshotImg) {
  }

  @Override
  public void onPermissionRequest(String extMessage) {
  }

  @Override
  public void onPermissionResult(String extMessage) {
  }

  /** 互动过程中的自定义通知抵达事件. */
  @Override
  public void onExtMessageReceived(Activity activity, String message) {
  }

  @Override
  public void onHttpResponse(String result) {
  }

  @Override
  public boolean handleMessage(@NonNull Message msg) {
    // Returns true for every non-null message, including unknown codes, so none of them fall
    // through to other handling.
    if (msg == null) {
      return false;
    }
    int code = msg.arg1;
    Log.i(TAG, "==== handleMessage =====" + msg.what + " code is " + code);
    switch (msg.what) {
      // These only change the visibility of the full-screen input bar, which applyLayout shows and
      // then hides five seconds later.
      case MSG_UI_HIDE_IM_BOTTOM_BAR:
        if (imBottomBar != null) {
          imBottomBar.setVisibility(View.GONE);
        }
        break;
      case MSG_UI_SHOW_IM_BOTTOM_BAR:
        if (imBottomBar != null) {
          imBottomBar.setVisibility(View.VISIBLE);
        }
        break;
      default:
        break;
    }
    return true;
  }

  @Override
  public void onRebootSuccess() {
  }

  @Override
  public void onRebootFailed(String reason) {
  }

  @Override
  public void onScreenshotFailed(String result) {
  }

  @Override
  public void onScreenshotAuthFailed(String result) {
  }

  @Override
  public void onUpdateTopBackupDomainName(int code, String msg) {
    Log.d(TAG, "onUpdateTopBackupDomainName " + code + ", " + msg);
  }

  @Override
  public void onSlotsInfo(String jsonObject) {
    Log.i(TAG, "onSlotsInfo value " + jsonObject);
  }

  @Override
  public void onProfileReceived(String profile) {
    Log.i(TAG, "onProfileReceived ");
    // The profile text goes straight to the control panel as round-trip-time info, and is dropped
    // if the panel was never found.
    if (this.controlPanel != null) {
      this.controlPanel.setRttInfo(profile);
    }
  }

  @Override
  public void onProfileChangedResult(String message) {
    Log.d(TAG, "onProfileChangedResult ");
    // Relayed with status 200 and no bundle.
    this.sendCallback("onProfileChangedResult", 200, message, null);
  }

  @Override
  public void onPointerCaptureChanged(boolean b) {
  }

  /** 应用程序安装成功 */
  @Override
  public void onApkInstalled(String packageName) {
  }

  /** 应用程序安装失败 */
  @Override
  public void onApkInstallFailed(String packageName, String reason) {
  }

  @Override
  public void onRestoreFilesDownloadComplete(String packageName) {
  }

  @Override
  public void onRestoreFilesDownloadFailure(Bundle bundle, String packageName, String reason) {
  }

  @Override
  public boolean onCloudAppPermissionRequest(
      PermissionListener listener, String... permissions) {
    return false;
  }

  @Override
  public void onAcquireCtrl(String msg) {
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Every key except back goes to the player fragment and then also through normal dispatch;
    // back is left to onBackPressed.
    if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
      this.playerFragment.dispatchKeyEvent(event);
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public void onBackPressed() {
    // While CloudAppClient reports it is playing, back is consumed and does nothing; leaving then
    // has to go through the panel's exit or hold-streaming buttons.
    if (!CloudAppClient.isPlaying()) {
      super.onBackPressed();
    }
  }

  @Override
  public void onExitConfirm() {

    // The exit prompt is built only when no dialog is showing, so a pending failure dialog blocks
    // it; cancel and confirm are handled by their listener classes.
    if (this.exitDialog == null || !this.exitDialog.isShowing()) {
      this.exitDialog =
          (new CloudPlayerDialog.Builder(this))
              .content("确定要退出吗？")
              .cancel("点错了")
              .cancelListener(new ExitCancelListener(this))
              .confirm("确定")
              .confirmListener(new ExitConfirmListener(this))
              .orientation(this.orientation)
              .build();
      this.exitDialog.show();
    }
  }

  @Override
  public void onClick(View view) {
    if (view == null) {
      return;
    }
    // The panel sees every click before the branches below, so the float-button branch reads the
    // panel's expanded state after the panel has handled the click.
    if (this.controlPanel != null) {
      this.controlPanel.notifyViewClicked(view);
    }
    if (view.getId() == R.id.sq_cloudplay_ctrl_panel_btn_exit) {
      Log.d(TAG, "click exit");
      this.onExitConfirm();
    } else if (view.getId() == R.id.sq_cloudplay_ctrl_panel_btn_holdstreaming) {
      Log.d(TAG, "click holdStreaming");
      if (this.exitDialog != null) {
        this.exitDialog.dismiss();
      }
      // With multiplexing on, the session is kept alive for hangUpTime before the activity
      // finishes; with it off, the activity finishes without calling stop either way.
      boolean lastStream = ((CloudSdk) CloudSdk.getInstance()).getSdkConfig().isMultiplexing();
      if (lastStream) {
        CloudAppClient.setKeepingTime(this.hangUpTime);
      }
      this.finish();
    } else if (view.getId() == R.id.sq_cloudplay_ctrl_panel_btn_showrtt) {
      Log.d(TAG, "click show rtt");
    } else if (view.getId() == R.id.sq_cloudplay_ctrl_panel_btn_desktop) {
      Log.d(TAG, "click back desktop");
      CloudAppClient.sendKeyHomeEvent();
    } else if (view.getId() == R.id.sq_cloudplay_ctrl_panel_btn_modifydevicename) {
      Log.d(TAG, "click modify device name");
    } else if (view.getId() == R.id.sq_cloudplay_ctrl_panel_btn_samescreen) {
      Log.d(TAG, "click same screen");
      Context context = view.getContext();

      StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
      if (startConfig != null) {

        // The shared link is built from the room session from CloudAppClient.share, the package
        // name and the start config's user key and token; it is shown only as a QR code and
        // through the copy-link listener.
        String roomSession = CloudAppClient.share();
        String pkgName = this.pkgName;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String url = String
            .format(
                "%ss=%s&p=%s&k=%s&t=%s",
                "https://share.example/fastcloud_h5/game.html?sqcloudsample://open/params?",
                roomSession,
                pkgName,
                startConfig.getuKey(),
                startConfig.getuToken());
        intent.putExtra(Intent.EXTRA_TEXT, url);
        Dialog shareDialog = new Dialog(context, R.style.AcsDialog);
        View qrCodeView = View.inflate(context, R.layout.unisdk_view_qrcode, null);
        shareDialog.setContentView(qrCodeView);
        shareDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        shareDialog.getWindow().setGravity(Gravity.CENTER);
        shareDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // FLAG_NOT_FOCUSABLE keeps the share dialog from taking window focus from the game.
        shareDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        ImageView imageViewClose = qrCodeView.findViewById(R.id.close);
        ImageView imageViewQrCode = qrCodeView.findViewById(R.id.sq_qr_code);
        TextView textViewAddress = qrCodeView.findViewById(R.id.sq_copy_address);
        imageViewClose.setOnClickListener(new QrDialogCloseListener(this, shareDialog));

        // The QR bitmap encodes the full link at 300 pixels square.
        Bitmap bitmap = CodeUtils.createQRCode(url, 300);
        imageViewQrCode.setImageBitmap(bitmap);
        textViewAddress.setOnClickListener(new CopyLinkListener(this, url, context));

        shareDialog.show();
      }
    } else if (this.controlPanel != null
        && this.controlPanel.getFloatButton().equals(view)) {
      Log.d(TAG, "click the float button show/hide " + this.controlPanel.expanded.get());
      // If the panel is expanded the full-screen input bar is hidden, otherwise it is shown, so
      // the bar and the expanded panel do not appear together.
      if (this.controlPanel.expanded.get()) {
        if (imBottomBar != null) {
          imBottomBar.setVisibility(View.GONE);
        }
      } else {
        if (imBottomBar != null) {
          imBottomBar.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    Log.i(TAG, "onConfigurationChanged " + newConfig.orientation);
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void finish() {
    super.finish();
    Log.d(TAG, "finish");
  }

  public View.OnClickListener toggleOrientationListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Log.i(TAG, "clicked ");

          // Each tap flips the landscape flag and rebuilds the layout. The landscape path passes
          // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, which is 0, while applyLayout tests for
          // Configuration.ORIENTATION_PORTRAIT, which is 1, so 0 takes the full-screen branch as
          // intended.
          if (CloudJoinLivePlayActivity.this.landscape) {
            CloudJoinLivePlayActivity.this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            CloudJoinLivePlayActivity.this.landscape = false;
            CloudJoinLivePlayActivity.this.applyLayout(CloudJoinLivePlayActivity.this, Configuration.ORIENTATION_PORTRAIT);
            // The half-screen expand button is shown only in portrait; in landscape the
            // full-screen layout has its own button wired to this same listener.
            expendButton.setVisibility(View.VISIBLE);
          } else {
            CloudJoinLivePlayActivity.this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            CloudJoinLivePlayActivity.this.landscape = true;
            CloudJoinLivePlayActivity.this.applyLayout(CloudJoinLivePlayActivity.this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            expendButton.setVisibility(View.GONE);
          }
        }
      };

  /**
   * Any orientation value other than Configuration.ORIENTATION_PORTRAIT is treated as full-screen.
   * The video height, the visible layout and the chat item background all change together, and
   * setting the layout params again at the end is what applies the new height.
   */
  public static void applyLayout(CloudJoinLivePlayActivity activity, int orientation) {
    ViewGroup.LayoutParams layoutParams = activity.videoContainer.getLayoutParams();
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      // In portrait the video is fixed at 210 dp, converted to pixels for the device density, with
      // the half-screen chat area shown below it.
      layoutParams.height = Utils.dip2px(activity, 210);
      activity.findViewById(R.id.sq_cloudplay_live_halfscreen).setVisibility(View.VISIBLE);
      activity.findViewById(R.id.sq_cloudplay_live_fullscreen).setVisibility(View.GONE);
      if (activity.imMessageAdapter != null) {
        // A zero resource id falls back to a transparent background; otherwise half-screen chat
        // items get the drawable background.
        if (R.drawable.unisdk_live_im_message_item_bg == 0) {
          activity.imMessageAdapter.msgBackgroundRes = android.R.color.transparent;
        } else {
          activity.imMessageAdapter.msgBackgroundRes = R.drawable.unisdk_live_im_message_item_bg;
        }
      }
    } else {
      layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      activity.findViewById(R.id.sq_cloudplay_live_halfscreen).setVisibility(View.GONE);
      activity.findViewById(R.id.sq_cloudplay_live_fullscreen).setVisibility(View.VISIBLE);
      if (activity.imMessageAdapter != null) {
        // In full screen, chat items are transparent so they float over the video, and the
        // bullet-comment view is made visible.
        activity.imMessageAdapter.msgBackgroundRes = android.R.color.transparent;
      }
      if (activity.danmakuController != null
          && activity.danmakuController.danmakuView != null) {
        activity.danmakuController.danmakuView.setVisibility(View.VISIBLE);
      }

      // 延时隐藏输入框
      if (activity.handler != null) {
        // The input bar is shown at once and a hide is queued for 5000 ms later; each switch to
        // landscape queues another hide without removing earlier ones.
        activity.handler.sendEmptyMessage(MSG_UI_SHOW_IM_BOTTOM_BAR);
        activity.handler.sendEmptyMessageDelayed(MSG_UI_HIDE_IM_BOTTOM_BAR, 5000L);
      }
    }

    activity.videoContainer.setLayoutParams(layoutParams);
  }

}
