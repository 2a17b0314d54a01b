/*
 * Hosts the BD cloud-phone stream inside a React Native view. attachView adds a full-size SdkView
 * to the given container and then calls initPhone, which builds the SDK init map from the JSON
 * params stored by configure, so configure has to run before attachView. The BgsSdk handle is
 * fetched from CloudSdkManager after the manager is attached to the activity, and release,
 * setStreaming and start reuse it. Transparent messages from the cloud arrive in onTransparentMsg,
 * are parsed as JSON and passed to the inherited dispatchMessage.
 */
package app.cloud;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.baidu.armvm.api.SdkView;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.teltemex.sdk.LogUtils;
import com.nortetec.commonplaysdk.BgsSdk;
import com.sh.lhcloudphone.baseCloud.callback.BdCloudUtils;
import com.sh.lhcloudphone.baseCloud.common.CloudSdkType;
import com.sh.lhcloudphone.sqCloud.SqCloudView;

import app.sdk.CloudSdkManager;

import java.util.HashMap;

import org.json.JSONObject;

public class BaiduCloudView extends BaseCloudBridge implements BdCloudUtils.TransparentMsgListener {
  /**
   * Created in attachView and put into the init map as "sdkView", so initPhone has to run after
   * attachView to pass a real view.
   */
  private SdkView sdkView;
  /**
   * Stays null until initPhone runs, so release and setStreaming do nothing before the first
   * session is initialised.
   */
  private BgsSdk sdk;

  public BaiduCloudView(ThemedReactContext ctx) {
    super(ctx);
  }

  @Override
  public void configure(ReadableMap params) {
    super.configure(params);
  }

  @Override
  public void attachView(FragmentActivity activity, int viewId, SqCloudView view) {
    sdkView = new SdkView(reactContext);
    sdkView.setLayoutParams(new ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, // 宽度匹配父容器
      ViewGroup.LayoutParams.MATCH_PARENT  // 高度匹配父容器
    ));
    view.addView(sdkView);
    initPhone();
  }

  @Override
  public void initPhone() {
    // Attaching comes first so the handle read on the next line is fetched after the BD manager is
    // bound to the current activity.
    CloudSdkManager.getManager(CloudSdkType.BD).attach(this.activity);
    sdk= CloudSdkManager.getBgsSdk();
    // 构造 SDK 初始化参数
    String uuid = params.optString("cloudUuid", "");
    int width = params.optInt("width", 720);
    int height = params.optInt("height", 1280);
    // Defaults apply when configure supplied no such key: 720x1280, bitrate 8*1024 = 8192, 30 fps,
    // and both time-outs 0.
    int bitrate = params.optInt("bitrate", 8*1024);
    int fps = params.optInt("fps", 30);
    int foregroundTimeOut = params.optInt("foregroundTimeOut", 0);
    int backgroundTimeOut = params.optInt("backgroundTimeOut", 0);
    String openApiHost=params.optString("openApiHost", "");
    boolean notScreenRotation=params.optBoolean("notScreenRotation",false);

    HashMap<String, Object> initParams = new HashMap<>();
    initParams.put("sdkView", sdkView);
    initParams.put("uuid", uuid);
    initParams.put("width", width);
    initParams.put("height", height);
    initParams.put("bitrate", bitrate);
    initParams.put("fps", fps);

    // 设置 sdkCallback
    initParams.put("sdkCallback", BdCloudUtils.createCallback(reactContext.getReactApplicationContext(), params, this));

    // 是否使用 SDK 采集视频、音频
    initParams.put("useSdkCollectVideo", true);
    initParams.put("useSdkCollectAudio", true);
    initParams.put("notScreenRotation", notScreenRotation);
    initParams.put("gameScreenRotate", true);
    // An empty host is left out of the map, so the SDK sees no openApiHost key at all instead of
    // an empty string.
    if(!openApiHost.isEmpty()) initParams.put("openApiHost", openApiHost);
    // 设置前台和后台超时时间
    initParams.put("foregroundTimeOut", foregroundTimeOut);
    initParams.put("backgroundTimeOut", backgroundTimeOut);

    // 调用 SDK 的初始化方法
    sdk.initPhone(initParams);
    LogUtils.d("SQ_Log","initPhone--"+initParams.toString());
  }

  @Override
  public void release() {
    if(sdk!=null) sdk.stopPhone();
  }

  @Override
  public void onTransparentMsg(int type, String data, String cloudphoneService) {
    try {
      JSONObject json = new JSONObject(data);
      // Data that is not a JSON object is dropped without notice; a valid object goes on to
      // dispatchMessage, which switches on its type field.
      dispatchMessage(json);
    }catch (Exception e) {
      // ignore error
    }
  }

  @Override
  public void setStreaming(boolean enabled) {
    // Only the enable case acts: passing false leaves the stream as it is.
    if(sdk!=null && enabled){
      sdk.resume();
    }
  }

  @Override
  public void start() {
    if(sdk!=null){
      // Restarting stops any running session first and then reinitialises with the current params,
      // so props changed through configure take effect.
      sdk.stopPhone();
    }
    initPhone();
  }
}
