/*
 * Implements the plugin-facing ICloudPluginSdk API as a singleton with no instance fields. Most
 * calls are forwarded either to static CloudAppClient methods or to the CloudSdk singleton, which
 * is cast to CloudSdk when a method outside its declared type is needed. Its own logic covers four
 * areas: choosing between the built-in player screen and a caller-supplied PlayerFragment when
 * starting, turning a display mode or a stored per-phone resolution state into a frame aspect,
 * setting the player view's margins around a navigation bar, and adapting listener types. init
 * must have produced an SdkConfig before start or openSharedDevice will proceed.
 */
package com.sq.sdk.cloudgame.pro;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.CloudShareApiType;
import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.api.IPlayerTouchEventListener;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.utils.Utils;
import com.cylara.acsdk.widget.PlayerFragment;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.FrameAspectType;
import com.sq.sdk.cloudgame.ICloudSdkListener;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.PlayerDisplayMode;
import com.sq.sdk.cloudgame.PlayerDisplayModeConfig;
import com.sq.sdk.cloudgame.ScreenshotDevice;
import com.sq.sdk.cloudgame.ScreenshotHelper;
import com.sq.sdk.cloudgame.SdkConfig;
import com.sq.sdk.cloudgame.SpConst;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.shield.SpeedShieldConfig;
import com.sq.sdk.cloudgame.ui.shortcut.IShortcutPermissionListener;
import com.sq.sdk.cloudgame.ui.shortcut.ShortcutHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CloudPluginSdk implements ICloudPluginSdk {
    private static final String TAG = "CloudPluginSdk";

    /**
     * Returns the single instance held by InnerClass. Under JVM class-initialization rules, that
     * instance is created once, the first time the holder class is initialized.
     */
    public static ICloudPluginSdk getInstance() {
        return InnerClass.cloudSdk;
    }

    @Override
    public void setProfile(int profile) {
        CloudAppClient.setProfile(profile);
    }

    @Override
    public boolean cleanCloudSdkCache(String path) {
        return CloudSdk.getInstance().cleanCloudSdkCache(path);
    }

    @Override
    public boolean init(Context applicationContext, SdkConfig config, CloudAppClient.Callback callback) {
        Log.d(TAG, "init begin ===== ");
        // initImpl is not on the type returned by CloudSdk.getInstance(), so the cast is required.
        // If that method returned any other implementation, the cast would throw
        // ClassCastException.
        return ((CloudSdk) CloudSdk.getInstance()).initImpl(applicationContext, config, callback);
    }

    @Override
    public void setSdkCallback(CloudAppClient.Callback callback) {
        // The callback is set directly on CloudAppClient, not passed through CloudSdk, so it
        // replaces whatever callback init registered.
        CloudAppClient.setCallBack(callback);
    }

    @Override
    public void launchApp(String appStoreId)
    {
        Log.d(TAG, "launchApp " + appStoreId);
        CloudSdk.getInstance().launchApp(appStoreId);
    }

    @Override
    public void launchApp(String packageName, String className) {
        CloudSdk.getInstance().launchApp(packageName, className);
    }


    @Override
    public boolean start(Context context, StartConfig config, PlayerFragment playerFragment) {
        Log.i(TAG, "start BEGIN ====");

        // A null SdkConfig means init has not completed. A short toast is shown and false is
        // returned without touching any connection.
        if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig() == null) {
            Toast.makeText(context, "未初始化SDK，请重启app再试！", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Without a customized activity, the SDK's own player screen is started through
            // CloudSdk.start. The playerFragment argument is not used on this path.
            if (!((CloudSdk) CloudSdk.getInstance()).getSdkConfig().isCustomizeActivity()) {
                Log.i(TAG, "start BEGIN NOT customize activity use CloudPlayerActivity");
                return CloudSdk.getInstance().start(context, config);
            } else {
                Log.i(TAG, "start BEGIN with customize activity in uplayer ====");
                // On the customized-activity path the order is fixed as written: existing device
                // connections are dropped, then the caller's fragment is bound, and only then is
                // startImpl given the same fragment.
                CloudAppClient.disconnectDevices();
                //uplayer自定义Activity时直接绑定uplayer传过来的PlayerFragment
                CloudAppClient.bindFragment(playerFragment, null);
                return ((CloudSdk) CloudSdk.getInstance()).startImpl(context, config, playerFragment);
            }
        }
    }

    @Override
    public boolean openSharedDevice(Context context, StartConfig config, PlayerFragment playerFragment) {
        Log.i(TAG, "openSharedDevice BEGIN ====");

        // Follows the same gating as start. The built-in path calls the two-argument
        // openSharedDevice overload, while the customized path disconnects, binds the caller's
        // fragment and passes it to the three-argument overload.
        if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig() == null) {
            Toast.makeText(context, "未初始化SDK，请重启app再试！", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (!((CloudSdk) CloudSdk.getInstance()).getSdkConfig().isCustomizeActivity()) {
                Log.i(TAG, "openSharedDevice BEGIN NOT customize activity use CloudPlayerActivity");
                return CloudSdk.getInstance().openSharedDevice(context, config);
            } else {
                Log.i(TAG, "openSharedDevice BEGIN with customize activity in uplayer ====");
                CloudAppClient.disconnectDevices();
                //uplayer自定义Activity时直接绑定uplayer传过来的PlayerFragment
                CloudAppClient.bindFragment(playerFragment, null);
                return CloudSdk.getInstance().openSharedDevice(context, config, playerFragment);
            }
        }
    }

    @Override
    public void reqSwapMachine(Bundle bundle, IRequestListener listener) {
        CloudSdk.getInstance().reqSwapMachine(bundle, listener);
    }

    @Override
    public boolean isPlaying() {
        return CloudAppClient.isPlaying();
    }

    @Override
    public void stop() {
        CloudSdk.getInstance().stop(null);
    }

    @Override
    public void root(int type, IRequestListener listener) {
        CloudSdk.getInstance().root(type, listener);
    }

    @Override
    public boolean fini() {
        Log.d(TAG, "fini begin ===== ");
        return CloudSdk.getInstance().fini();
    }

    @Override
    public boolean isInited() {
        return CloudSdk.getInstance().isInited();
    }


    @Override
    public void setPlayerTouchListener(IPlayerTouchEventListener listener) {
        CloudAppClient.setPlayerTouchEventListener(listener);
    }

    @Override
    public void muteVoice(boolean mute) {
        CloudAppClient.muteVoice(mute);
    }

    @Override
    public void updateTopDomainNames(String topDomics, boolean refresh) {
        CloudSdk.getInstance().updateTopDomainNames(topDomics, refresh);
    }

    @Override
    public void requestNotifyScreenshot(Bundle bundle, IRequestListener listener) {
        // Goes straight to CloudAppClient with an IRequestListener. refreshSdkLinkScreenshot
        // instead goes through CloudSdk with an ICloudSdkListener.
        CloudAppClient.notifyScreenshot(bundle, listener);
    }


    @Override
    public void ctrlSharedDeviceExit(boolean isForce) {
        // Exiting shared-device control is carried out by CloudAppClient.roomTransferAdmin, with
        // the force flag passed unchanged.
        CloudAppClient.roomTransferAdmin(isForce);
    }

    @Override
    public void traceCloudPhoneStats(Context context, String cloudPhoneId, String eventName, String eventValue, IRequestListener listener) {
        CloudSdk.getInstance().traceCloudPhoneStats(context, cloudPhoneId, eventName, eventValue, listener);
    }

    @Override
    public void sendKeyEvent(int code) {
        CloudAppClient.sendKeyEvent(code);
    }

    @Override
    public void createShortcut(Context context, String svrTag, String phoneId, String iconUrl, String appName, String pkgName, boolean allowNotify, IShortcutPermissionListener listener) {
        // Shortcut creation goes to the ShortcutHelper singleton rather than CloudSdk, passing
        // every argument through in the same order.
        ShortcutHelper.getInstance().createShortcut(context, svrTag, phoneId, iconUrl, appName, pkgName, allowNotify, listener);
    }

    @Override
    public boolean setPlayerDisplayMode(PlayerFragment playerFragment,
                                        PlayerDisplayMode mode,
                                        PlayerDisplayModeConfig config) {
        // Any exception raised while logging or applying the mode is caught and turned into false.
        // This includes the NullPointerException from switching on a null mode. True only means
        // nothing was thrown: an unsupported mode is merely logged and still returns true.
        try {
            Log.d(TAG, "setPlayerDisplayMode mode=" + mode);
            if (config != null) {
                Log.d(TAG, "PlayerDisplayModeConfig container=" + config.getContainerWidth()
                        + "x" + config.getContainerHeight()
                        + ", openNavBar=" + config.isOpenNavBar());
            }
            applyPlayerDisplayMode(playerFragment, mode, config);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "setPlayerDisplayMode failed: " + e.getMessage());
            return false;
        }
    }

    @Override
    public void setPlayerResolution(boolean isLandscape, int width, int height) {
        Log.d(TAG, "frameAspect:: setPlayerResolution isPlaying " + isLandscape + ", width " + width + ", height "+  height);
        // Sends explicit width and height instead of an aspect index. This is the same overload
        // ASPECT_FIT uses when the container size is known.
        CloudAppClient.setSpecifyFrameAspect(isLandscape, width, height);
    }


    @Override
    public int getPlayerOrientation() {
        return CloudAppClient.getPlayerOrientation();
    }


    @Override
    public void adjustPlayerResolution(String cloudPhoneId, PlayerFragment playerFragment, boolean isOpenNavBar,
                                       int orientation, int navBarHeight) {
        // Returns silently if the fragment or its view is absent, because the view's context and
        // layout params are both needed below.
        if (playerFragment == null) {
            return;
        }
        View playerFragmentView = playerFragment.getView();
        if (playerFragmentView == null) {
            return;
        }
        try {
            Log.d(TAG, "frameAspect:: adjust adjustPlayerResolution before playerFragment width " + playerFragmentView.getWidth() + ", height " + playerFragmentView.getHeight() +
                    ", userPhoneId " + cloudPhoneId + ", isOpenNavBar " + isOpenNavBar + " mOrientation " + orientation + " navBarHeight " + navBarHeight);

            // 处理云机分辨率
            int resolutionState = SpConst.getResolutionState(playerFragmentView.getContext().getApplicationContext().getApplicationContext(), cloudPhoneId);
            // The resolution state stored for this cloud phone selects a fixed aspect only when it
            // equals FRAME_ASPECT_16_9's ordinal. In that case the ordinal itself is sent as the
            // aspect and stretching is turned off. Any other stored value falls to the else
            // branch, so values()[resolutionState] is only ever indexed with that one valid
            // ordinal.
            if (resolutionState == FrameAspectType.FRAME_ASPECT_16_9.ordinal()) {
                enableStretchScreenInOpenNavBar(FrameAspectType.values()[resolutionState], playerFragment, isOpenNavBar);
                CloudAppClient.setSpecifyFrameAspect(true, resolutionState);
                Log.d(TAG, "adjust adjustPlayerResolution setSpecifyFrameAspect true " + resolutionState);
            } else {
                // Every other state is handled as having no fixed aspect.
                // Utils.calRealSupportAspect computes the aspect from orientation and
                // navBarHeight, with the height passed as given whether or not isOpenNavBar is
                // set.
                enableStretchScreenInOpenNavBar(FrameAspectType.FRAME_ASPECT_NON, playerFragment, isOpenNavBar);
                // 计算机型宽高
                int resolution = Utils.calRealSupportAspect(orientation, navBarHeight);
                Log.d(TAG, "adjust  adjustPlayerResolution full " + resolution + ", navbarHeight " + navBarHeight);
                CloudAppClient.setSpecifyFrameAspect(true, resolution);
            }

            // 处理画面显示区域
            ViewGroup.LayoutParams layoutParams = playerFragmentView.getLayoutParams();
            Log.d(TAG, "adjust playerFragment lp " + layoutParams);
            // Margins are changed only for MarginLayoutParams; any other params type is set back
            // unchanged. For example, with the nav bar open and navBarHeight 120, portrait gives
            // bottomMargin 120 and rightMargin 0, while any non-portrait orientation gives
            // bottomMargin 0 and rightMargin 120. With the nav bar closed, both margins are 0.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = isOpenNavBar ? navBarHeight : 0;
                    ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = 0;
                } else {
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
                    ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = isOpenNavBar ? navBarHeight : 0;
                }
                Log.d(TAG, "adjust playerFragment isOpenNavBar " + isOpenNavBar + ", setLayoutParams margin " +
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin + ", rightMargin " + ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin);
            }

            // View.setLayoutParams requests a new layout, which completes later. The width and
            // height logged next may therefore still be the size from before the change.
            playerFragment.getView().setLayoutParams(layoutParams);
            Log.d(TAG, "adjust playerFragment setLayoutParams width " + playerFragment.getView().getWidth() + ", height " + playerFragment.getView().getHeight());
        } catch (Exception e) {
            Log.d(TAG, "adjust adjustPlayerResolution " + e.getMessage());
        }

    }

    @Override
    public void reboot(Bundle bundle) {
        if (bundle == null) {
            // A null bundle selects the no-argument reboot overload; otherwise the bundle is
            // handed to the other overload.
            CloudAppClient.reboot();
        } else {
            CloudAppClient.reboot(bundle);
        }
    }

    @Override
    public void setDeviceList(List<String> list) {
        CloudSdk.getInstance().setDeviceList(list);
    }

    @Override
    public boolean speedShieldCheck(SpeedShieldConfig config, IRequestListener listener) {
        return CloudSdk.getInstance().speedShieldCheck(config, listener);
    }



    /**
     * 请求刷新截图
     *
     * @param bundle
     * @param iCloudSdkListener
     */

    @Override
    public void refreshSdkLinkScreenshot(Bundle bundle, ICloudSdkListener iCloudSdkListener) {
        // Routes through CloudSdk.notifyScreenshot with an ICloudSdkListener, unlike
        // requestNotifyScreenshot, which calls CloudAppClient with an IRequestListener.
        CloudSdk.getInstance().notifyScreenshot(bundle, iCloudSdkListener);
    }



    @Override
    public void groupControl(boolean enable, Bundle socketBundle, String groupControlService) {
        CloudSdk.getInstance().groupControl(enable, socketBundle, groupControlService);
    }

    @Override
    public void sendPreInstallAppsToCloud(String pkgName) {
        CloudSdk.getInstance().sendPreInstallAppsToCloud(pkgName);
    }

    @Override
    public boolean sensorShaking(int count) {
        return CloudSdk.getInstance().sensorShaking(count);
    }

    /**
     * 传递自定义消息给云机
     *
     * @param msg 所传递的自定义消息内容
     */
    @Override
    public void sendExtMessageToCloudapp(String msg) {
        CloudSdk.getInstance().sendMsgToCloud(msg);
    }

    @Override
    public void saveExtMessageToCloud(String key, String value) {
        CloudSdk.getInstance().saveExtMessageToCloud(key, value);
    }

    @Override
    public void speedTest(String region, IRequestListener listener) {
        CloudSdk.getInstance().speedTest(region, listener);
    }


    /**
     * 未配置截图地址时连接截图设备
     */
    @Override
    public void startSdkLinkScreenshot(){
        // Connects only when a StartConfig exists and its screenshot URL is empty. Before any
        // start, or when a URL is configured, nothing happens. The token, interval and size are
        // taken from that StartConfig.
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        if (startConfig != null && TextUtils.isEmpty(startConfig.getScreenShotUrl())) {
            ((CloudSdk) CloudSdk.getInstance()).connectScreenShotDevices(false,
                    "",
                    startConfig.getuToken(),
                    startConfig.getScreenshotInterval(),
                    startConfig.getScreenShotWH());
        }
    }

    /**
     * 只连接列表中云机的截图
     */
    @Override
    public void startSdkLinkScreenshot(List<String> devices) {
        // The device list is written into the shared ScreenshotHelper instance before the connect
        // attempt. It is stored even when the checks in the no-argument overload skip connecting.
        ScreenshotHelper.Holder.INSTANCE.curUserPhoneIds = devices;
        startSdkLinkScreenshot();
    }

    /**
     * 停止截图服务
     */
    @Override
    public void stopScreenshot() {
        CloudSdk.getInstance().stopScreenShot();
    }

    /**
     * 恢复截图服务
     *
     * @param bundle
     * @param list
     */
    @Override
    public void resumeScreenshot(Bundle bundle, List<String> list) {
        CloudSdk.getInstance().resumeScreenshot(bundle, list);
    }

    @Override
    public void initSdkLineScreenshot(Bundle bundle, List<ScreenshotDevice> screenshotDevices) {
        ((CloudSdk) CloudSdk.getInstance()).initSdkLineScreenshot(bundle, screenshotDevices);
    }

    @Override
    public void onSdkLinkScreenshotUpdate(String screenshotFilePath, String phoneId) {
        ((CloudSdk) CloudSdk.getInstance()).notifyToUpLayerScreenshotUpdate(screenshotFilePath, phoneId, null);
    }

    @Override
    public void onSdkLinkScreenshotFailed(String message) {
        ((CloudSdk) CloudSdk.getInstance()).notifyScreenshotConnectFailed(message);
    }

    @Override
    public void uploadApps(String phoneId, Map<String, String> info) {
        CloudSdk.getInstance().requestUploadApps(phoneId, info);
    }

    @Override
    public void uploadFiles(String phoneId, String path, FileMimeType mimeType, IRequestListener iRequestListener) {
        CloudSdk.getInstance().uploadFileToCloudPhone(phoneId, path, mimeType, iRequestListener);
    }

    @Override
    public void uploadSdkLogs(Bundle bundle, IRequestListener requestListener) {
        // Adapts CloudSdk's code-based callback to an IRequestListener. Code 200 calls onSuccess
        // with the message and any other code calls onError with it. When requestListener is null
        // the result is dropped, and onMessage returns true in every case.
        CloudSdk.getInstance().requestUploadSdkLogs(bundle, new ICloudSdkListener() {
            @Override
            public boolean onMessage(int code, String obj) {
                if (requestListener != null) {
                    if (code == 200) {
                        requestListener.onSuccess(obj);
                    } else {
                        requestListener.onError(obj);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void uploadApps(String phoneId, Map<String, String> info, Bundle bundle) {
        CloudSdk.getInstance().requestUploadApps(phoneId, info, bundle);
    }

    @Override
    public void uploadFiles(String phoneId, String path, FileMimeType mimeType, Bundle bundle, IRequestListener iRequestListener) {
        CloudSdk.getInstance().uploadFileToCloudPhone(phoneId, path, mimeType, bundle, iRequestListener);
    }

    @Override
    public void cancelUploadFile(String srcPath, String remotePath, IRequestListener iRequestListener) {
        // Both the source and remote paths are forwarded, so the caller must supply the pair used
        // when the upload started. getUploadingFiles reports the set CloudSdk is currently
        // tracking.
        CloudSdk.getInstance().cancelUploadFile(srcPath, remotePath, iRequestListener);
    }

    @Override
    public Set<String> getUploadingFiles() {
        return CloudSdk.getInstance().getUploadingFiles();
    }

    @Override
    public long getCurrentDeviceRegionId() {
        return CloudSdk.getInstance().getCurrentDeviceRegionId();
    }

    @Override
    public String getVersion() {
        return CloudSdk.getInstance().getVersion();
    }

    @Override
    public void switchCloudPhoneClassify(Bundle bundle, ICloudSdkListener iCloudSdkListener) {
        CloudSdk.getInstance().switchCloudPhoneClassify(bundle, iCloudSdkListener);
    }

    @Override
    public boolean requestShareDeviceApi(CloudShareApiType apiType, Bundle socketBundle, ICloudSdkListener listener) {
        return CloudSdk.getInstance().requestShareDeviceApi(apiType, socketBundle, listener);
    }

    @Override
    public void setUploadGlobalListener(IRequestListener listener) {
        CloudAppClient.setUploadGlobalListener(listener);
    }

    /**
     * Holder for the singleton. Its private constructor means it is never instantiated; only its
     * static field is used, initialized on first access from getInstance.
     */
    public static class InnerClass {
        private static final CloudPluginSdk cloudSdk = new CloudPluginSdk();

        private InnerClass() {
        }
    }

    private void applyPlayerDisplayMode(PlayerFragment playerFragment,
                                        PlayerDisplayMode mode,
                                        PlayerDisplayModeConfig config) {
        // Only FULLSCREEN_STRETCH touches the fragment. ASPECT_FIT and SPECIFIED_ASPECT only send
        // an aspect to CloudAppClient and never use the fragment. Any other enum value is logged
        // and ignored.
        switch (mode) {
            case FULLSCREEN_STRETCH:
                applyFullscreenStretchDisplayMode(playerFragment);
                break;
            case ASPECT_FIT:
                applyAspectFitDisplayMode(config);
                break;
            case SPECIFIED_ASPECT:
                applySpecifiedAspectDisplayMode(config);
                break;
            default:
                Log.w(TAG, "setPlayerDisplayMode unsupported mode: " + mode);
                break;
        }
    }

    private void applyFullscreenStretchDisplayMode(PlayerFragment playerFragment) {
        // With a null fragment nothing happens. This mode never sends an aspect to CloudAppClient.
        if (playerFragment != null) {
            playerFragment.enableStretch(true, true);
        }
    }

    private void applyAspectFitDisplayMode(PlayerDisplayModeConfig config) {
        if (config == null) {
            Log.w(TAG, "applyAspectFitDisplayMode config is null");
            return;
        }
        int containerWidth = config.getContainerWidth();
        int containerHeight = config.getContainerHeight();
        // Container size takes precedence when both sides are positive; for example, 1080 by 1920
        // is sent directly as width and height. If either side is zero or negative, the aspect is
        // computed from orientation, counting the nav bar height only when the nav bar is open.
        if (containerWidth > 0 && containerHeight > 0) {
            CloudAppClient.setSpecifyFrameAspect(true, containerWidth, containerHeight);
        } else {
            int navBarHeight = config.isOpenNavBar() ? config.getNavBarHeight() : 0;
            CloudAppClient.setSpecifyFrameAspect(true,
                    Utils.calRealSupportAspect(config.getOrientation(), navBarHeight));
        }
    }

    private void applySpecifiedAspectDisplayMode(PlayerDisplayModeConfig config) {
        if (config == null) {
            Log.w(TAG, "applySpecifiedAspectDisplayMode config is null");
            return;
        }
        FrameAspectType aspectType = config.getAspectType();
        // A null aspect type does nothing beyond the earlier checks. FRAME_ASPECT_NON is computed
        // like the ASPECT_FIT fallback. Any other type is sent as its ordinal, the same encoding
        // adjustPlayerResolution uses for the stored 16:9 state.
        if (aspectType != null) {
            Log.d(TAG, "applySpecifiedAspectDisplayMode aspectType=" + aspectType);
            if (aspectType == FrameAspectType.FRAME_ASPECT_NON) {
                int navBarHeight = config.isOpenNavBar() ? config.getNavBarHeight() : 0;
                CloudAppClient.setSpecifyFrameAspect(true,
                        Utils.calRealSupportAspect(config.getOrientation(), navBarHeight));
            } else {
                CloudAppClient.setSpecifyFrameAspect(true, aspectType.ordinal());
            }
        }
    }

    private void enableStretchScreenInOpenNavBar(FrameAspectType resolutionState, PlayerFragment playerFragment, boolean isOpenNavBar) {
        try {
            // FRAME_ASPECT_16_9 turns stretching off unconditionally. For any other type,
            // stretching changes only when a StartConfig exists and isOpenSysBarByStretchScreen is
            // true, and then it is on exactly when the nav bar is open. Otherwise the fragment's
            // stretch setting is left as it was.
            if (FrameAspectType.FRAME_ASPECT_16_9 == resolutionState) {
                Log.d(TAG, "adjust enableStretch false");
                playerFragment.enableStretch(false, false);
            } else {
                StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
                if (startConfig != null) {
                    if (startConfig.isOpenSysBarByStretchScreen()) {
                        if (isOpenNavBar) {
                            Log.d(TAG, "adjust enableStretch true");
                            playerFragment.enableStretch(true, false);
                        } else {
                            Log.d(TAG, "adjust enableStretch false");
                            playerFragment.enableStretch(false, false);
                        }
                    }
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "adjust enableStretchScreenInOpenNavBar error " + e.getMessage());
        }
    }
}
