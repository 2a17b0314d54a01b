/*
 * Shared base for React Native cloud views. It keeps the React context, its current activity cast
 * to MainActivity, and the JSON form of the props given to configure, which subclasses read when
 * they start a session. dispatchMessage maps the type field of a cloud message either to a local
 * broadcast for exit or upload requests or to a ReceivedMsgFromCloudApp JS event.
 */
package app.cloud;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.sh.lhcloudphone.MainActivity;
import com.sh.lhcloudphone.rnModules.BridgeJsonUtils;
import com.sh.lhcloudphone.sqCloud.BaseCloudView;

import org.json.JSONObject;

public abstract class BaseCloudBridge implements CloudPlayer {

  protected final ThemedReactContext reactContext;
  protected final MainActivity activity;
  /**
   * Starts as an empty object, so optXxx reads fall back to their defaults when configure was
   * never called or its conversion threw.
   */
  protected JSONObject params=new JSONObject();

  public BaseCloudBridge(ThemedReactContext ctx) {
    this.reactContext = ctx;
    // The cast happens once, at construction; a current activity of any other type throws
    // ClassCastException here.
    this.activity = (MainActivity) ctx.getCurrentActivity();
  }

  @Override
  public void configure(ReadableMap params) {
    try {
      this.params = BridgeJsonUtils.toJsonObject(params);
    }catch (Exception e) {
      // ignore
    }
  }

  // 在父类中处理JS消息的公共逻辑
  public void dispatchMessage(JSONObject data) {
    // 在这里处理所有通用的消息类型
    String type = data.optString("type");

    // Any other type, including the empty string optString returns for a missing key, is ignored.
    switch (type) {
      case "onExitConfirm":
        // 触发事件通知RN
        Intent intent = new Intent(BaseCloudView.Events.EVENTS_EXIT.toString());
        LocalBroadcastManager.getInstance(reactContext).sendBroadcast(intent);
        break;
      case "add_application":
        // 触发事件通知RN
        Intent intent_upload = new Intent(BaseCloudView.Events.EVENTS_UPLOAD_APP.toString());
        LocalBroadcastManager.getInstance(reactContext).sendBroadcast(intent_upload);
        break;
      case "sendMsgToApp":
        // 从数据包中提取出data对象
        JSONObject transparentData = data.optJSONObject("data");
        // 确保data存在，以防出错
        WritableMap resultData = Arguments.createMap();
        // A missing or non-object data field still sends the event, with an empty map as its
        // payload.
        if (transparentData != null) {
          resultData = BridgeJsonUtils.toWritableMap(transparentData);
        }
        BridgeJsonUtils.sendEvent(reactContext.getReactApplicationContext(), "ReceivedMsgFromCloudApp", resultData);
        break;
    }
  }
}
