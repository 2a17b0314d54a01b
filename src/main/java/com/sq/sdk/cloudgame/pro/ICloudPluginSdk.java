package com.sq.sdk.cloudgame.pro;

import android.content.Context;
import android.os.Bundle;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.CloudShareApiType;
import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.api.IPlayerTouchEventListener;
import com.zallevan.client.api.IRequestListener;
import com.cylara.acsdk.widget.PlayerFragment;
import com.sq.sdk.cloudgame.ICloudSdkListener;
import com.sq.sdk.cloudgame.PlayerDisplayMode;
import com.sq.sdk.cloudgame.PlayerDisplayModeConfig;
import com.sq.sdk.cloudgame.ScreenshotDevice;
import com.sq.sdk.cloudgame.SdkConfig;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.shield.SpeedShieldConfig;
import com.sq.sdk.cloudgame.ui.shortcut.IShortcutPermissionListener;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plugin-side contract of the cloud game SDK; every method here is abstract, so what each call
 * does depends on the implementing class.
 */
public interface ICloudPluginSdk {

    /**
     * register SDK Callback to SDK
     *
     * @param cb cb
     */
    void setSdkCallback(CloudAppClient.Callback cb);

    /**
     * SDK init key API And the interface is initialized by the config {@link SdkConfig}
     *
     * @param context       the context of application
     * @param configuration configuration
     * @param cb            cb
     * @return return true when initialize successfuly or return false;
     */
    boolean init(Context context, SdkConfig configuration, CloudAppClient.Callback cb);

    /**
     * After init and you can check whether SDK is inited successfully
     *
     * @return if success return true or return  false;
     */
    boolean isInited();

    /**
     * the interface set player surfaceView ViewGroup surface touch listener
     *
     * @param listener listener
     */
    void setPlayerTouchListener(IPlayerTouchEventListener listener);

    /**
     * the interface version of SDK version
     *
     * @return version
     */
    String getVersion();

    /**
     * SDK 彻底退出
     */
    void stop();

    /**
     * Returns a boolean, unlike stop(), so callers can tell whether teardown went through.
     */
    boolean fini();

    void setProfile(int profile);

    /**
     * Returns a boolean so callers can tell whether the mode was applied to the given fragment.
     */
    boolean setPlayerDisplayMode(PlayerFragment playerFragment, PlayerDisplayMode mode, PlayerDisplayModeConfig displayModeConfig);

    /**
     * Takes a package name and a fragment, while setPlayerResolution below takes neither and uses
     * the same force, scale and rotation arguments.
     */
    void adjustPlayerResolution(String packageName, PlayerFragment playerFragment, boolean isForce, int scaleSpace, int rotateDegree);

    /**
     * Returns a boolean for whether the start request was accepted with this config and fragment.
     */
    boolean start(Context context, StartConfig config, PlayerFragment playerFragment);

    void setPlayerResolution(boolean isForce, int scaleSpace, int rotationDegree);

    boolean isPlaying();

    void setDeviceList(List<String> devices);

    /**
     * isMaster tells the call whether it comes from the master side of a shared device.
     */
    void ctrlSharedDeviceExit(boolean isMaster);

    void sendKeyEvent(int keyCode);

    void muteVoice(boolean mute);

    long getCurrentDeviceRegionId();

    /**
     * 上传文件到云手机
     * <p>
     *  参数：
     * <p>
     *  1.deviceId:设备ID
     * <p>
     *  2.inFile：本地待上传的磁盘文件的全路径名称
     * <p>
     *  3.mimeType:文件业务类型
     * <p>
     *  4.params：配置参数
     * <p>
     *  5.IRequestListener:请求回调接口
     * <p>
     * 返回参数：由IRequestListener的onError或者onSuccess进行处理
     */
    void uploadFiles(final String deviceId, final String inFile, final FileMimeType mimeType, Bundle params, final IRequestListener listener);

    /**
     * 上传文件到云手机
     * <p>
     *  参数：
     * <p>
     *  1.deviceId:设备ID
     * <p>
     *  2.inFile：本地待上传的磁盘文件的全路径名称
     * <p>
     *  3.mimeType:文件业务类型
     * <p>
     *  4.IRequestListener:请求回调接口
     * <p>
     * 返回参数：由IRequestListener的onError或者onSuccess进行处理
     */
    void uploadFiles(final String deviceId, final String inFile, final FileMimeType mimeType, final IRequestListener listener);

    /**
     * Argument order is file then device, the reverse of uploadFiles, so check it when passing
     * positional strings.
     */
    void cancelUploadFile(String inFile, String deviceId, IRequestListener listener);

    /**
     * Returns the set of files still uploading; a set holds each path at most once.
     */
    Set<String> getUploadingFiles();

    void setUploadGlobalListener(IRequestListener listener);

    /**
     * 参数：
     * <br>1.deviceId:设备ID
     * <br>2.apps:Map, 其中key为包名,value为版本
     * <br>3.params：配置参数
     */
    void uploadApps(String deviceId, Map<String, String> apps, Bundle params);

    /**
     * Same as the three-argument uploadApps without the extra Bundle parameters; keys are package
     * names and values are versions.
     */
    void uploadApps(String deviceId, Map<String, String> apps);

    /**
     * Returns a boolean for whether the check was started; the result itself arrives through the
     * listener.
     */
    boolean speedShieldCheck(SpeedShieldConfig live, IRequestListener listener);

    /**
     * 测速接口
     * <br>
     * 参数：
     * <br>1.evaUrl 测速地址
     * <br>2.listener 请求回调接口
     */
    void speedTest(String evaUrl, IRequestListener listener);

    void sendPreInstallAppsToCloud(String apps);

    /**
     * rootStatus 1 is read by the root dialog listener as the "open" action; any other value shows
     * the "close" text.
     */
    void root(int rootStatus, IRequestListener listener);

    /**
     * @param jsonArray 通知数据
     * @param listener  请求回调接口
     */
    void requestNotifyScreenshot(final Bundle jsonArray, final IRequestListener listener);

    void reboot(Bundle params);

    boolean sensorShaking(int orientation);

    /**
     * @param tag 键值
     * @param apps 包名列表
     */
    void saveExtMessageToCloud(final String tag, final String apps);

    int getPlayerOrientation();

    boolean cleanCloudSdkCache(String deviceId);

    /**
     * 群控参数透传接口
     */
    void groupControl(boolean straightScreenOrientation, Bundle message, String appPackage);

    void sendExtMessageToCloudapp(String msg);

    boolean requestShareDeviceApi(CloudShareApiType shareApiType, Bundle bundle, ICloudSdkListener cloudSdkListener);

    void createShortcut(Context startLauncherActivity, String appName, String linkParam, String channelId, String appVersion, String id,boolean isPretend,IShortcutPermissionListener listener);

    void reqSwapMachine(Bundle params, IRequestListener listener);

    void traceCloudPhoneStats(Context context, String id, String event_success, String extra, IRequestListener listener);

    /**
     * Counterpart of start() for a device shared by another user, with the same config and
     * fragment arguments.
     */
    boolean openSharedDevice(Context activity, StartConfig startConfig, PlayerFragment playerFragment);

    void switchCloudPhoneClassify(Bundle cloudPhoneClassifyBean, ICloudSdkListener iRequestListener);

    /**
     * 刷新Slink大图
     * @param refreshConfigBundle 刷新属性
     */
    void refreshSdkLinkScreenshot(Bundle refreshConfigBundle, ICloudSdkListener feedbackListener);

    void updateTopDomainNames(String topDomainNames, boolean needsCheckTopDomainResult);

    /**
     * Overload without an activity name, for when only the package is known.
     */
    void launchApp(String packageName, String activityName);
    void  launchApp(String packageName);
    /**
     * Takes device objects here, while the start and resume methods below take plain device id
     * strings.
     */
    void initSdkLineScreenshot(final Bundle configs, final List<ScreenshotDevice> devices);
    void startSdkLinkScreenshot();
    void stopScreenshot();
    void startSdkLinkScreenshot(final List<String> devices);
    void resumeScreenshot(final Bundle config, final List<String> devices);
    void uploadSdkLogs(final Bundle config, IRequestListener requestListener);

    void onSdkLinkScreenshotUpdate(String appName, String message);
    void onSdkLinkScreenshotFailed(String message);

}
