/*
 * Abstract per-SDK command surface: callers hold a CloudController and send stream, input,
 * clipboard, upload and screenshot commands through it, while each SDK subclass overrides what it
 * supports. The React context is fetched from ReactContextHolder at call time instead of being
 * stored, so subclasses get whatever context the holder has when they call getReactContext.
 */
package app.cloud;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.teltemex.sdk.LogUtils;
import com.sh.lhcloudphone.baseCloud.callback.CloudResultCallback;
import com.sh.lhcloudphone.baseCloud.callback.MessageCallback;
import com.sh.lhcloudphone.baseCloud.callback.StringCallback;

import app.session.ReactContextHolder;

import java.util.Collections;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Per-SDK control surface. Only the abstract methods must be implemented; every other hook
 * defaults to a no-op or a neutral value: playing, no uploading files, orientation 0, empty info.
 */
public abstract class CloudController {
  public abstract void sendMessage(JSONObject msg);

  /**
   * Takes small abstract key codes; subclasses map them to SDK key events, as the BD controller
   * does for codes 0 to 4.
   */
  public abstract void sendKey(int key);

  public void setResolution(int width, int height) {
  }

  public void setProfile(int quality) {
  }

  public boolean isPlaying() {
    return true;
  }

  public Set<String> getUploadingFiles() {
    return Collections.emptySet();
  }

  public int getPlayerOrientation() {
    return 0;
  }

  public String getExtraInfo() {
    return "";
  }

  // 粘贴：可选
  public void copyToRemote(String text, boolean setClipboard) {
    // The default only logs, so the text is dropped for SDKs that don't override this.
    LogUtils.d("SQ_Log","copyToRemote def");
  }


  public void setPlayerTouchListener(int state) {
  }

  public void setUploadGlobalListener() {
  }

  public void setSpecifyFrameAspect(Boolean toggle, int index) { }

  public void ctrlSharedDeviceExit(Boolean toggle) { }

  public void notifyScreenshot(JSONObject info) { }
  public void reboot(JSONObject config) { }

  public void sendMsgToCloud(String text) { }
  public void startSdkLinkScreenshot(JSONArray list) { }
  public void setDeviceList(JSONArray array) { }
  public void refreshSdkLinkScreenshot(JSONObject event)  { }
  public void initSdkLineScreenshotAll(JSONObject eventObject) { }
  public void initSdkLineScreenshot(JSONObject eventObject, JSONArray list) { }
  public void resumeScreenshot(JSONObject config, JSONArray list) { }

  public void traceCloudPhoneStats(String action, String message, String result) { }
  public void uploadTokenAndSecret(String action, String message, String result) { }

  /**
   * Overload of setSpecifyFrameAspect that takes a width and height instead of an index; both
   * default to doing nothing.
   */
  public void setSpecifyFrameAspect(Boolean toggle, int w, int h) {}

  /**
   * Abstract, as are stopPhone, setAudioMuted and release, so every subclass has to define its own
   * behaviour for them, even if that is an empty body.
   */
  public abstract void preload();
  public void uploadApps(JSONArray arr, String json, boolean flag) { }
  public void stopScreenshot() { }
  public abstract void uploadFile(JSONObject cmd);
  public abstract void cancelUploadFile(JSONObject cmd, StringCallback callback);
  public void requestUploadSdkLogs(JSONObject cmd, StringCallback callback) { }
  public void requestShareDeviceApi(JSONObject opts, MessageCallback callback) { }
  public void cleanCloudSdkCache() { }

  /**
   * An empty string stands for an unknown version in SDKs that don't report one.
   */
  public String getVersion() {
    return "";
  }

  public void decryptTrace(String data, Callback callback) { }

  /**
   * The init outcome goes to the callback, since the method returns nothing.
   */
  public abstract void init(JSONObject cmd, CloudResultCallback callback);
  public abstract void launchApp(String msg);
  public void toShortcutSetting() { }
  public abstract void release();

  public abstract void onSensorShake(int sensor);

  public void request(String action, Callback callback) { }

  /**
   * Looked up on every call, so a context later replaced in the holder is seen by subsequent
   * calls.
   */
  protected ReactApplicationContext getReactContext() {
    return ReactContextHolder.getContext();
  }

  public void setStreamConfig(int width, int height, int bitrate, int fps) {
  }

  public abstract void stopPhone();

  public abstract void setAudioMuted(boolean on);

  public void pause() {
  }

  public void resume() {
  }

  public void root(int v, Callback callback) {
  }

  /**
   * Unlike the other defaults, this one still answers: the callback gets a null first argument and
   * the string "0", so a caller waiting on it gets a result.
   */
  public void getCurrentDeviceRegionId(Callback callback) {
    // The callback is invoked directly, so it must not be null.
    callback.invoke(null, String.valueOf(0));
  }
}
