/*
 * Hosts a cloud phone player inside a React Native view and turns local broadcasts into JS events.
 * The constructor hides the system bars and registers a receiver for every Events action, passing
 * each one on through sendEvent. Errors go instead through BridgeJsonUtils under errorEventName.
 * setStartConfig must run before initPlay, because it resolves the vendor, takes a player from
 * CloudPlayerFactory, and decides whether a config change reruns initPlay, reinitialises the phone
 * or restarts playback. initPlay clears the fragment tagged with the container id and posts the
 * attach. destroy releases the player, data channels, receiver and layout forcer.
 */
package com.sh.lhcloudphone.sqCloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.teltemex.sdk.LogUtils;
import com.sh.lhcloudphone.MainActivity;
import com.sh.lhcloudphone.baseCloud.common.CloudSdkType;
import com.sh.lhcloudphone.rnModules.BridgeJsonUtils;

import app.sdk.CloudSdkResolver;

import app.cloud.CloudPlayer;
import app.cloud.CloudPlayerFactory;

import app.session.CloudSessionManager;
import app.session.DataChannelManager;
import app.session.ViewLayoutForcer;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 云机视图
 */
public class SqCloudView extends BaseCloudView {

  private static final Logger logger = LoggerFactory.getLogger(SqCloudView.class);
  private FrameLayout container;
  private int containerId;
  /**
   * Replaced as a whole on each setStartConfig call; it starts empty so optString and optInt
   * return their defaults.
   */
  private JSONObject config = new JSONObject();

  private CloudSdkType sdkType;
  /**
   * An empty string means no phone has been configured yet; a different non-empty value marks a
   * phone switch in setStartConfig.
   */
  private String lastPhoneId = "";
  /**
   * Changed only when the phone is unchanged or is the first one, and only if the config's
   * "height" differs.
   */
  private int defaultHeight = 1280;
  /**
   * Replaced on every setStartConfig call and may be null when the factory has nothing for the
   * resolved type, so every use checks for null.
   */
  private CloudPlayer player;
  private MainActivity mainActivity;

  private BroadcastReceiver eventReceiver;
  private IntentFilter eventFilter;

  private ViewLayoutForcer fragmentHelper;

  /**
   * Public so a caller can change the JS event name that error broadcasts are sent under.
   */
  public String errorEventName = "SqViewError";

  /**
   * 构造函数
   * @param context context
   */
  public SqCloudView(@NonNull ThemedReactContext context) {
    super(context);
    LogUtils.d("SQ----", "SqCloudView");
    setKeepScreenOn(true);

    reactContext = context;
    // Captured once here; hideStatusBar and showStatusBar do nothing when it is null.
    mainActivity = (MainActivity) context.getCurrentActivity();
    hideStatusBar();

    if (fragmentHelper == null) {
      fragmentHelper = new ViewLayoutForcer();
    }

    // 注册事件广播接收器
    if (eventFilter == null) {
      // Subscribes to the string of every Events value, so each action the receiver branches on
      // reaches it.
      eventFilter = new IntentFilter();
      Events[] events = Events.values();
      for (int i = 0; i < events.length; i++) {
        eventFilter.addAction(events[i].toString());
      }
    }

    if (eventReceiver == null) {
      LogUtils.d("SQ==new==", "=====new");
      // Compares the action with each Events constant in turn; an action that matches none is
      // ignored.
      eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          if (Events.EVENTS_LOADEND.toString().equals(intent.getAction())) {
            LogUtils.d("SQ==loaded-action==", "-----");
            // A missing extra gives 0, so JS receives width 0 and height 0 rather than no values.
            int width = intent.getIntExtra("width", 0);
            int height = intent.getIntExtra("height", 0);
            WritableMap data = Arguments.createMap();
            data.putInt("width", width);
            data.putInt("height", height);
            sendEvent(Events.EVENTS_LOADEND.toString(), data);
          } else if (Events.EVENTS_EXIT.toString().equals(intent.getAction())) {
            // 退出事件
            sendEvent(Events.EVENTS_EXIT.toString(), null);
          } else if (Events.EVENTS_ERROR.toString().equals(intent.getAction())) {
            // 发送错误回调
            String message = intent.getStringExtra("message");
            int code = intent.getIntExtra("code", 0);
            WritableMap data = Arguments.createMap();
            data.putString("message", message);
            data.putInt("code", code);
            LogUtils.d("SQ==error==", message + "====" + code);
            // Sent through BridgeJsonUtils on the application context under errorEventName instead
            // of through this view's sendEvent; a missing code arrives as 0.
            BridgeJsonUtils.sendEvent(
              reactContext.getReactApplicationContext(),
              errorEventName,
              data
            );
          } else if (Events.EVENTS_ORIENTSTION.toString().equals(intent.getAction())) {
            // 横竖屏切换
            int orientation = intent.getIntExtra("orientation", 1);
            // A missing "orientation" extra arrives as 1.
            WritableMap data = Arguments.createMap();
            data.putInt("orientation", orientation);
            sendEvent(Events.EVENTS_ORIENTSTION.toString(), data);
          } else if (Events.EVENTS_PROFILE.toString().equals(intent.getAction())) {
            // 清晰度切换
            String profile = intent.getStringExtra("profile");
            WritableMap data = Arguments.createMap();
            data.putString("profile", profile);
            sendEvent(Events.EVENTS_PROFILE.toString(), data);
          } else if (Events.EVENTS_RETRY.toString().equals(intent.getAction())) {
            // 重连事件
            sendEvent(Events.EVENTS_RETRY.toString(), null);
          } else if (
            Events.EVENTS_PROFILE_CHANGE.toString().equals(intent.getAction())
          ) {
            // 属性变化事件
            String data = intent.getStringExtra("data");
            WritableMap map = Arguments.createMap();
            map.putString("data", data);
            sendEvent(Events.EVENTS_PROFILE_CHANGE.toString(), map);
          } else if (
            Events.EVENTS_UPLOAD_APP.toString().equals(intent.getAction())
          ) {
            // 上传应用事件
            LogUtils.d("SQ==onuploadapp=", "----");
            sendEvent(Events.EVENTS_UPLOAD_APP.toString(), null);
          } else if (Events.EVENTS_PIP.toString().equals(intent.getAction())) {
            // 小窗事件
            boolean isInPip = intent.getBooleanExtra("isInPip", false);
            // Picture-in-picture sends no JS event; it only toggles player streaming to match
            // isInPip, and isResumed is only logged.
            boolean isResumed = intent.getBooleanExtra("isResumed", false);
            LogUtils.d("SQ_pip", "isInPip==" + isInPip + "-isResumed-" + isResumed);
            if (player != null) {
              player.setStreaming(isInPip);
            }
          } else if (
            Events.EVENTS_ROOM_CHANGE.toString().equals(intent.getAction())
          ) {
            // 房间属性变化事件
            String data = intent.getStringExtra("data");
            WritableMap map = Arguments.createMap();
            map.putString("data", data);
            sendEvent(Events.EVENTS_ROOM_CHANGE.toString(), map);
          } else if (
            Events.EVENTS_CLIP_CHANGE.toString().equals(intent.getAction())
          ) {
            String text = intent.getStringExtra("text");
            WritableMap map = Arguments.createMap();
            map.putString("text", text);
            sendEvent(Events.EVENTS_CLIP_CHANGE.toString(), map);
          }
        }
      };
    }

    // Registered with the view's own context; destroy must be called to unregister it.
    LocalBroadcastManager
      .getInstance(getContext())
      .registerReceiver(eventReceiver, eventFilter);
  }

  /**
   * 启动播放
   */
  @Override
  public void createPlayer() {
    // Starts the player chosen by setStartConfig and does nothing when there is none.
    LogUtils.d("SQ===start===", "kkk=" + CloudSdkModule.initialized);
    if (player != null) {
      player.start();
    }
  }

  /**
   * 在Fragment中 附加player实例
   * @param fragmentActivity activity
   * @param containerId container id
   */
  private void attachPlayer(FragmentActivity fragmentActivity, int containerId) {
    // Reached only from the runnable posted by initPlay, after the null check on player has
    // passed.
    player.attachView(fragmentActivity, containerId, this);
  }

  /**
   * 初始化播放（在Fragment中）
   * @param container container
   * @param containerId container id
   */
  @Override
  public void initPlay(FrameLayout container, int containerId) {
    // Kept so setStartConfig can rerun initPlay later against the same target.
    this.container = container;
    this.containerId = containerId;
    removeAllViews();
    LogUtils.d("SQ--","createFragment");

    // 获取父容器
    ViewGroup parentView = container.findViewById(containerId);
    // Without the target view there is nowhere to attach, so this returns before starting the
    // layout forcer or touching fragments.
    if (parentView == null) {
      LogUtils.e("SQ_Log", "parentView is null! Aborting fragment attach.");
      return;
    }

    fragmentHelper.start(parentView);

    // Casts the current activity, so that activity must be a FragmentActivity.
    FragmentActivity fragmentActivity = (FragmentActivity) reactContext.getCurrentActivity();

    // 检查是否存在重复的 Fragment
    Fragment existingFragment = fragmentActivity
      .getSupportFragmentManager()
      .findFragmentByTag(String.valueOf(containerId));

    if (existingFragment != null) {
      // 移除旧的 Fragment
      fragmentActivity
        .getSupportFragmentManager()
        .beginTransaction()
        .remove(existingFragment)
        .commitAllowingStateLoss();

      // 强制提交事务
      fragmentActivity
        .getSupportFragmentManager()
        .executePendingTransactions();
    }

    // Comes after the fragment cleanup, so an old fragment is removed even when no player exists
    // for the type.
    if (player == null) {
      LogUtils.e("SQ_Log", "initPlay: unsupported type=" + sdkType);
      return;
    }
    CloudSessionManager.getInstance().prepare();

    config.optString("vendorInstanceCode", "");

    // Queues the attach on the parent view's message queue instead of running it inline during
    // this call.
    parentView.post(() -> {
      attachPlayer(fragmentActivity, containerId);
    });
  }

  /**
   * 刷新布局
   */
  @Override
  public void refreshLayout() {
    if (player != null) {
      player.refreshLayout();
    }
  }

  @Override
  public void enableStretch(boolean enable) {
    if (player != null) {
      player.enableStretch(enable);
    }
  }

  @Override
  public void adjustPlay(boolean forceReset, int width, int height) {
    // Logs forceReset and width only; height is passed on but not logged.
    LogUtils.d("SQ===adjuestPlayerResolution====", forceReset + "----" + width);
    if (player != null) {
      player.adjustPlay(forceReset, width, height);
    }
  }

  /**
   * 销毁播放
   */
  @Override
  public void destroy() {
    // The steps run in this order: restore the system bars, release this player, clear every
    // factory player, close all data channels, unregister the receiver, stop the layout forcer.
    LogUtils.d("SQ_Log", "destroy---");
    showStatusBar();
    if (player != null) {
      player.release();
    }
    CloudPlayerFactory.clearAll();
    DataChannelManager.getInstance().closeAllChannels();
    if (eventReceiver != null) {
      LocalBroadcastManager
        .getInstance(getContext())
        .unregisterReceiver(eventReceiver);
    }

    if (fragmentHelper != null) {
      fragmentHelper.stop();
    }
  }

  @Override
  public void setSize(int width, int height) {
    if (fragmentHelper != null) {
      fragmentHelper.setSize(width, height);
    }
  }

  /**
   * 隐藏状态栏
   */
  @Override
  public void hideStatusBar() {
    if (mainActivity != null) {
      // Immersive sticky mode with these flags hides the status and navigation bars; showStatusBar
      // passes 0, which clears every one of them.
      mainActivity
        .getWindow()
        .getDecorView()
        .setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
          View.SYSTEM_UI_FLAG_FULLSCREEN |
          View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
    }
  }

  @Override
  public void showStatusBar() {
    if (mainActivity != null) {
      mainActivity.getWindow().getDecorView().setSystemUiVisibility(0);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    LogUtils.d("SQ_Log", "onAttachedToWindow");
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    LogUtils.d("SQ_Log", "onDetachedFromWindow");
  }

  /**
   * 设置配置
   * @param map map
   */
  @Override
  public void setStartConfig(ReadableMap map) {
    try {
      // If conversion throws JSONException, the catch below skips the rest, so neither the player
      // nor lastPhoneId changes.
      JSONObject now = BridgeJsonUtils.toJsonObject(map);
      config = now;
      String userPhoneId = config.optString("userPhoneId", "");
      String type = config.optString("vendor", "");
      LogUtils.d("SQ_Log", "type==" + type);
      LogUtils.d("SQ_Log", "sdkConfig---" + config.toString());
      // A missing "vendor" is resolved from the empty string.
      CloudSdkType sdkType = CloudSdkResolver.resolve(type);
      this.player = CloudPlayerFactory.getInitializer(sdkType, reactContext);

      if (this.player != null) {
        // The player is given the raw ReadableMap, not the converted JSON.
        this.player.configure( map);
      }

      // Only a later call whose type differs from the previous one takes this branch; on the first
      // call this.sdkType is null, so control goes to the else path.
      if (this.sdkType != null && this.sdkType != sdkType) {
        this.sdkType = sdkType;
        LogUtils.d("SQ_Log", "currentType---" + this.sdkType.toString());
        initPlay(this.container, this.containerId);
      } else {
        this.sdkType = sdkType;

        // Example: the first call with height 720 sets defaultHeight to 720; with no height it
        // stays at 1280.
        int infoHeight = config.optInt("height", 1280);
        // Example: lastPhoneId "A" and userPhoneId "B" count as a switch. TX reruns initPlay, BD
        // and ALI call initPhone, and any other type restarts through createPlayer.
        if (
          lastPhoneId.isEmpty() ||
          lastPhoneId.equals(userPhoneId)
        ) {
          if (infoHeight != defaultHeight) {
            defaultHeight = infoHeight;
          }
        } else if (sdkType == CloudSdkType.BD || sdkType == CloudSdkType.ALI) {
          // For BD and ALI a phone switch only runs the player's initPhone again; the player is
          // not recreated here.
          if (player != null) {
            player.initPhone();
          }
        } else if (sdkType == CloudSdkType.TX) {
          initPlay(this.container, this.containerId);
        } else {
          // 通用换机逻辑
          createPlayer();
        }
      }

      // Recorded on every successful call, including a type change, so the next call compares
      // against this phone.
      lastPhoneId = userPhoneId;
    } catch (JSONException e) {
      LogUtils.e("SQ_Log", "setStartConfig-err-" + e.getMessage());
    }
  }
}
