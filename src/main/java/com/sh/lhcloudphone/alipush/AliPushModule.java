/*
 * Exposes the push SDK and Android notification settings to React Native under the name AliPush.
 * initPush must run first: it initializes the SDK once, guarded by RNInitGuard, registers the
 * device, and replays any notification the user opened before JS was ready, which
 * ThirdPartMessageActivity stored in static fields. Most other methods fetch the SDK's
 * CloudPushService and turn its CommonCallback into a promise, resolving with the raw response or
 * rejecting with the SDK's code and message. The remaining methods work on notification channels,
 * the app badge count and the system settings screens directly, without the SDK.
 */
package com.sh.lhcloudphone.alipush;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import thirdpush.ThirdPushChannels;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushInitConfig;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.teltemex.sdk.LogUtils;
import com.sh.lhcloudphone.rnModules.RNInitGuard;

import java.io.File;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class AliPushModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
  public static final String TAG = "AliPushLog";

  /**
   * Result codes. createChannel resolves a map holding code and, when unsupported, errorMsg, while
   * getDeviceId rejects with CODE_FAILED.
   */
  private static final String CODE_KEY = "code";
  private static final String ERROR_MSG_KEY = "errorMsg";
  private static final String CODE_SUCCESS = "10000";
  private static final String CODE_PARAM_ILLEGAL = "10001";
  private static final String CODE_FAILED = "10002";
  private static final String CODE_NOT_SUPPORT = "10005";

  private final ReactApplicationContext reactContext;

  public AliPushModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    // Publishes this context to the receiver, whose static field every push event goes through; a
    // newer module instance replaces it.
    AliPushMessageReceiver.reactContext = reactContext;
    // Registration is required for the onHost methods at the end of the class to be called.
    this.reactContext.addLifecycleEventListener(this);
  }

  @Override
  @NonNull
  public String getName() {
    return "AliPush";
  }

  @ReactMethod
  public void addAlias(String alias, final Promise promise) {
    // Like every SDK-backed method here, the promise settles only when the SDK calls back: it
    // resolves with the response string or rejects with the error code and message.
    CloudPushService pushService = PushServiceFactory.getCloudPushService();
    pushService.addAlias(alias, new CommonCallback() {
      public void onSuccess(String response) {
        promise.resolve(response);
      }

      public void onFailed(String errorCode, String errorMessage) {
        promise.reject(errorCode, errorMessage);
      }
    });
  }

  @ReactMethod
  public void bindAccount(String account, final Promise promise){
    CloudPushService pushService = PushServiceFactory.getCloudPushService();
    pushService.bindAccount(account, new CommonCallback() {
      public void onSuccess(String response) {
        promise.resolve(response);
      }

      public void onFailed(String errorCode, String errorMessage) {
        promise.reject(errorCode, errorMessage);
      }
    });
  }
  @ReactMethod
  public void bindTag(int target, ReadableArray tags, String alias, final Promise promise){
    // The JS array is copied into a plain String array because the SDK takes String[]; an empty JS
    // array gives an empty array, and target and alias pass through unchanged.
    String[] tagsList = new String[tags.size()];
    for (int i = 0; i < tags.size(); i++) {
      tagsList[i] = tags.getString(i);
    }

    CloudPushService pushService = PushServiceFactory.getCloudPushService();
    pushService.bindTag(target, tagsList, alias, new CommonCallback() {
      public void onSuccess(String response) {
        promise.resolve(response);
      }

      public void onFailed(String errorCode, String errorMessage) {
        promise.reject(errorCode, errorMessage);
      }
    });
  }

  @ReactMethod
  public void closePushLog() {
    CloudPushService pushService = PushServiceFactory.getCloudPushService();
    // -1 关闭日志
    pushService.setLogLevel(-1);
  }


  @ReactMethod
  public void createChannel(ReadableMap options,final Promise promise) {
    WritableMap result = Arguments.createMap();
    // Channels exist only from API 26. Older devices get a resolved map with code 10005 instead of
    // a rejection, so JS must inspect code.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      // id, name and desc are read without hasKey checks, unlike every other option, so JS should
      // always pass them.
      String id = options.getString("id");
      String name = options.getString("name");
      // Defaults when an option is absent: high importance, lights on in red, badge shown, no
      // vibration, no custom sound, audio usage and content type 0, and flags 256.
      int importance = NotificationManager.IMPORTANCE_HIGH;
      if (options.hasKey("importance")) {
        importance = options.getInt("importance");
      }

      String desc = options.getString("desc");
      String groupId = null;
      if (options.hasKey("groupId")) {
        groupId = options.getString("groupId");
      }

      boolean allowBubbles = false;
      if (options.hasKey("allowBubbles")) {
        allowBubbles = options.getBoolean("allowBubbles");
      }

      boolean lights = true;
      if (options.hasKey("light")) {
        lights = options.getBoolean("light");
      }

      int lightColor = Color.RED;
      if (options.hasKey("lightColor")) {
        String colorStr = options.getString("lightColor");
        // lightColor is a colour string accepted by Color.parseColor, such as "#00FF00"; an
        // unparsable string throws IllegalArgumentException out of this method.
        lightColor = Color.parseColor(colorStr);
      }

      boolean showBadge = true;
      if (options.hasKey("showBadge")) {
        showBadge = options.getBoolean("showBadge");
      }

      String soundPath = null;
      if (options.hasKey("soundPath")) {
        soundPath = options.getString("soundPath");
      }

      int usage = 0;
      if (options.hasKey("soundUsage")) {
        usage = options.getInt("soundUsage");
      }

      int contentType = 0;
      if (options.hasKey("soundContentType")) {
        contentType = options.getInt("soundContentType");
      }

      int flags = 256;
      if (options.hasKey("soundFlag")) {
        flags = options.getInt("soundFlag");
      }

      boolean vibration = false;
      if (options.hasKey("vibration")) {
        vibration = options.getBoolean("vibration");
      }

      long[] vibrationPattern = null;
      if (options.hasKey("vibrationPattern")) {
        ReadableArray array = options.getArray("vibrationPattern");
        if (array != null) {
          vibrationPattern = new long[array.size()];
          if (array.size() != 0) {
            for (int i = 0; i < array.size(); i++) {
              // JS numbers arrive as doubles and are rounded to whole milliseconds, so [0, 250.6,
              // 100] becomes {0, 251, 100}. An empty array is kept but is not applied later.
              vibrationPattern[i] = Math.round(array.getDouble(i));
            }
          }
        }
      }

      // do create
      NotificationManager mNotificationManager = (NotificationManager)reactContext.getSystemService(Context.NOTIFICATION_SERVICE);
      NotificationChannel channel = new NotificationChannel(id, name, importance);
      channel.setDescription(desc);

      // groupId
      if (groupId != null) {
        channel.setGroup(groupId);
      }

      // bubble
      if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
        channel.setAllowBubbles(allowBubbles);
      }

      // light
      channel.enableLights(lights);
      if (lightColor != -1) {
        channel.setLightColor(lightColor);
      }

      // badge
      channel.setShowBadge(showBadge);

      // sound
      if (!TextUtils.isEmpty(soundPath)) {
        // The sound is set only for a readable regular file on the device; a missing or unreadable
        // path silently leaves the channel's default sound.
        File file = new File(soundPath);
        if (file.exists() && file.canRead() && file.isFile()) {
          // A negative soundUsage means no AudioAttributes are attached; otherwise usage, content
          // type and flags are used to build them.
          if (usage < 0) {
            channel.setSound(Uri.fromFile(file), null);
          } else {
            AudioAttributes.Builder builder = new AudioAttributes.Builder()
              .setUsage(usage);
            builder.setContentType(contentType);
            builder.setFlags(flags);

            channel.setSound(Uri.fromFile(file), builder.build());
          }
        }
      }

      // vibration
      channel.enableVibration(vibration);
      if (vibrationPattern != null && vibrationPattern.length > 0) {
        channel.setVibrationPattern(vibrationPattern);
      }

      // Android keeps a channel once it is created, so calling this again with the same id updates
      // only the settings Android allows, such as name and description.
      mNotificationManager.createNotificationChannel(channel);

      result.putString(CODE_KEY, CODE_SUCCESS);
    } else {
      result.putString(CODE_KEY, CODE_NOT_SUPPORT);
      result.putString(ERROR_MSG_KEY, "Android version is below Android O which is not support create channel");
    }

    promise.resolve(result);
  }


  @ReactMethod
  public void getDeviceId(final Promise promise) {
    CloudPushService pushService = PushServiceFactory.getCloudPushService();
    String deviceId = pushService.getDeviceId();
    // If the SDK has no device id yet, the bridge thread sleeps three seconds and asks once more
    // before rejecting with 10002.
    if (deviceId != null && deviceId.length() > 0) {
      promise.resolve(deviceId);
    } else {
      boolean isSuccess = false;
      try {
        Thread.sleep(3000);
        deviceId = pushService.getDeviceId();
        if (deviceId != null && deviceId.length() > 0) {
          isSuccess = true;
        }
      } catch (Exception e) {
        // ignore
      }

      if (isSuccess) {
        promise.resolve(deviceId);
      } else {
        promise.reject(CODE_FAILED, "getDeviceId() failed.");
      }
    }
  }

  @ReactMethod
  public void initPush(String appKey, String appSecret, final Promise promise) {
    // A second call while push is initialized or initializing resolves true at once without
    // touching the SDK.
    if (!RNInitGuard.getInstance().tryBeginInit("push")) {
      LogUtils.d(TAG, "push 已经初始化或正在初始化");
      promise.resolve(true);
      return;
    }

    PushInitConfig pushInitConfig = new PushInitConfig.Builder()
      .application((Application) reactContext.getApplicationContext())
      .appKey(appKey)
      .appSecret(appSecret)
      .build();
    PushServiceFactory.init(pushInitConfig);

    CloudPushService pushService = PushServiceFactory.getCloudPushService();
    pushService.setLogLevel(2);
    // The guard is marked only from the SDK callback, so the promise settles asynchronously after
    // registration.
    pushService.register(reactContext ,new CommonCallback() {
      @Override
      public void onSuccess(String response) {
        RNInitGuard.getInstance().markInitialized("push");
        promise.resolve(true);
      }
      @Override
      public void onFailed(String errorCode, String errorMessage) {
        RNInitGuard.getInstance().markFailed("push");
        promise.reject(errorCode, errorMessage);
      }
    });

    try {
      // 处理消息点击的数据
      if (ThirdPartMessageActivity.pendingExtras != null) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry: ThirdPartMessageActivity.pendingExtras.entrySet()) {
          json.put(entry.getKey(),entry.getValue());
        }
        AliPushMessageReceiver.emitNotificationOpened(
          reactContext,
          ThirdPartMessageActivity.pendingTitle,
          ThirdPartMessageActivity.pendingBody,
          json.toString()
        );
        ThirdPartMessageActivity.pendingExtras = null;
        ThirdPartMessageActivity.pendingTitle = "";
        ThirdPartMessageActivity.pendingBody = "";
      }
    } catch (Exception error) {
      LogUtils.d(TAG, "init-open-push-err=" + error.getMessage());
    }
  }

  @ReactMethod
  public void initThirdPush() {
    Application mInstance = (Application) reactContext.getApplicationContext();
    // Registers five channels through ThirdPushChannels in a fixed order. There is no promise, so
    // JS learns nothing about success.
    ThirdPushChannels.registerFirstChannel(mInstance);
    ThirdPushChannels.registerSecondChannel(mInstance);
    ThirdPushChannels.registerThirdChannel(mInstance);
    ThirdPushChannels.registerFourthChannel(mInstance);
    ThirdPushChannels.registerFifthChannel(mInstance);
  }

  @ReactMethod
  public void isNotificationEnabled(String channelId, final Promise promise) {
    LogUtils.d(TAG,"isNotificationEnabled=id=" + channelId);
    // On API 26 and up the result is false when app notifications are off, true for an empty
    // channelId, and false when the channel is unknown or has importance NONE. On API 28 and up it
    // is also false when the channel's group is blocked. For example, app notifications on and
    // channel "news" in an unblocked group give true.
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      NotificationManager mNotificationManager = (NotificationManager)reactContext.getSystemService(Context.NOTIFICATION_SERVICE);
      if (!mNotificationManager.areNotificationsEnabled()) {
        promise.resolve(false);
        return;
      }

      if (TextUtils.isEmpty(channelId)) {
        promise.resolve(true);
        return;
      }

      List<NotificationChannel> channels = mNotificationManager.getNotificationChannels();
      for (NotificationChannel channel: channels) {
        if (channel.getId().equals(channelId)) {
          if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
            promise.resolve(false);
            return;
          }

          if (channel.getGroup() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            promise.resolve(true);
            return;
          } else {
            // getNotificationChannelGroup exists only from API 28, which is why the version check
            // comes first.
            NotificationChannelGroup channelGroup = mNotificationManager.getNotificationChannelGroup(channel.getGroup());
            promise.resolve(channelGroup.isBlocked() == false);
            return;
          }
        }
      }

      promise.resolve(false);
    } else {
      // Before API 26 there are no channels, so channelId is ignored and only the app-wide switch
      // counts.
      boolean isEnabled = NotificationManagerCompat.from(reactContext).areNotificationsEnabled();
      promise.resolve(isEnabled);
    }
  }

  @ReactMethod
  public void jumpToNotificationSettings(String channelId) {
    LogUtils.d(TAG,"jumpToNotificationSettings-id=" + channelId);

    Intent mIntent = null;
    // On API 26 and up, a channel id opens that channel's own settings page; otherwise the
    // app-level page opens.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
      && !TextUtils.isEmpty(channelId)) {
      mIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
      mIntent.putExtra(Settings.EXTRA_APP_PACKAGE, reactContext.getPackageName());
      mIntent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
    } else {
      mIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      mIntent.putExtra(Settings.EXTRA_APP_PACKAGE, reactContext.getPackageName());
      // On API 21 to 25 the app notification page reads the app_package and app_uid extras, so
      // they are added beside the standard ones.
      mIntent.putExtra(Settings.EXTRA_CHANNEL_ID, reactContext.getApplicationInfo().uid);

      mIntent.putExtra("app_package", reactContext.getPackageName());
      mIntent.putExtra("app_uid", reactContext.getApplicationInfo().uid);
    }

    // The application context is an Application, not an Activity, so NEW_TASK is added; starting
    // an activity from a non-Activity context requires it.
    if (!(reactContext.getApplicationContext() instanceof Activity)) {
      mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    try {
      reactContext.startActivity(mIntent);
    } catch (ActivityNotFoundException err) {
      LogUtils.e("NotificationSettings", "无法打开通知设置");
      // If the chosen page is missing, the general settings screen opens instead; a failure there
      // is not caught.
      reactContext.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
  }

  @ReactMethod
  public void listAliases(final Promise promise) {
    CloudPushService pushService = PushServiceFactory.getCloudPushService();
    pushService.listAliases(new CommonCallback() {
      public void onSuccess(String response) {
        promise.resolve(response);
      }

      public void onFailed(String errorCode, String errorMessage) {
        promise.reject(errorCode, errorMessage);
      }
    });
  }
  @ReactMethod
  public void listTags(int target, final Promise promise){
    CloudPushService pushService = PushServiceFactory.getCloudPushService();
    pushService.listTags(target, new CommonCallback() {
      public void onSuccess(String response) {
        promise.resolve(response);
      }

      public void onFailed(String errorCode, String errorMessage) {
        promise.reject(errorCode, errorMessage);
      }
    });
  }

  @ReactMethod
  public void removeAlias(String alias, final Promise promise) {
    CloudPushService pushService = PushServiceFactory.getCloudPushService();
    pushService.removeAlias(alias, new CommonCallback() {
      public void onSuccess(String response) {
        promise.resolve(response);
      }

      public void onFailed(String errorCode, String errorMessage) {
        promise.reject(errorCode, errorMessage);
      }
    });
  }

  @ReactMethod
  public void setAppCount(int number, final Callback callback) {
    try {
      // Posts a notification with id 1 carrying the count, so each call replaces the previous one
      // instead of stacking. It then hands number to ShortcutBadger both through that notification
      // and directly.
      NotificationManager mNotificationManager = (NotificationManager)reactContext.getSystemService(Context.NOTIFICATION_SERVICE);
      String title = "烈火云手机";
      String content = "通知";
      // 2131558400 为应用内置的通知小图标资源
      Notification notification =new Notification.Builder(reactContext.getApplicationContext())
        .setContentTitle(title)
        .setContentText(content)
        .setNumber(number)
        .setSmallIcon(2131558400)
        .build();
      ShortcutBadger.applyNotification(reactContext.getApplicationContext(), notification, number);
      mNotificationManager.notify(1, notification);
      ShortcutBadger.applyCount(reactContext.getApplicationContext(), number);
      // The callback is error-first: null and true on success, and the exception message and null
      // on failure.
      callback.invoke(null, true);
    }  catch (Exception e) {
      callback.invoke(e.getMessage(), null);
    }
  }

  /**
   * React Native's NativeEventEmitter calls addListener and removeListeners on the module. Events
   * are sent regardless, so no bookkeeping is kept.
   */
  @ReactMethod
  public void addListener(String eventName) {

  }

  @ReactMethod
  public void removeListeners(Integer count) {
  }

  @ReactMethod
  public void setNotificationInGroup(boolean showInGroup) {
    // 开关归组
    CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
    // The setting goes straight to the SDK, and nothing is returned to JS.
    cloudPushService.setNotificationShowInGroup(showInGroup);
  }

  @ReactMethod
  public void unbindAccount(final Promise promise) {
    CloudPushService pushService = PushServiceFactory.getCloudPushService();
    pushService.unbindAccount(new CommonCallback() {
      public void onSuccess(String response) {
        promise.resolve(response);
      }

      public void onFailed(String errorCode, String errorMessage) {
        promise.reject(errorCode, errorMessage);
      }
    });
  }
  @ReactMethod
  public void unbindTag(int target, ReadableArray tags, String alias, final Promise promise){
    String[] tagsList = new String[tags.size()];
    for (int i = 0; i < tags.size(); i++) {
      tagsList[i] = tags.getString(i);
    }

    CloudPushService pushService = PushServiceFactory.getCloudPushService();
    pushService.unbindTag(target, tagsList, alias, new CommonCallback() {
      public void onSuccess(String response) {
        promise.resolve(response);
      }

      public void onFailed(String errorCode, String errorMessage) {
        promise.reject(errorCode, errorMessage);
      }
    });
  }

  @Override
  public void onHostResume() {
  }

  @Override
  public void onHostPause() {
  }

  @Override
  public void onHostDestroy() {
  }
}
