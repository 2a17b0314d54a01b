package com.sq.sdk.cloudgame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zallevan.client.api.CloudShareApiType;
import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.api.IRequestListener;
import com.cylara.acsdk.widget.PlayerFragment;
import com.sq.sdk.cloudgame.shield.SpeedShieldConfig;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 云游戏SDK入口Api
 * 
 */
public interface ICloudSdkApi
{
    /**
     * Bundle keys below are shared between callers and the SDK, so renaming a value breaks both
     * sides.
     */
    String SQ_BUNDLE_KEY_AUDIT_STATUS = "audit_status";

    // 获取设备列表时，是否查询云存储信息
    String SQ_BUNDLE_KEY_QUERY_CLOUD_STORAGE = "queryCloudStorage";

    // 请求方法
    String SQ_BUNDLE_KEY_METHOD = "method";

    String SQ_BUNDLE_KEY_TOKEN_ARRAYS = "token_array";

    String SQ_BUNDLE_KEY_HEADER = "headers";

    String SQ_BUNDLE_KEY_CLASSIFY = "classify";

    //userId标签名
    String SQ_BUNDLE_KEY_USERID = "userId";

    //accessToken标签名
    String SQ_BUNDLE_KEY_TOKEN = "accessToken";

    String SQ_BUNDLE_KEY_OWNER = "owner";

    String SQ_BUNDLE_KEY_MOBILE = "mobile";

    String SQ_BUNDLE_KEY_DEVICE_ID = "deviceId";

    String SQ_BUNDLE_KEY_SESSION_ID = "sessionId";

    String SQ_BUNDLE_KEY_PKG = "pkgName";

    // 循环次数
    String SQ_BUNDLE_KEY_CYCLE_TIMES = "cycleTimes";

    // 权限列表
    String SQ_BUNDLE_KEY_PERMISSIONS = "permissions";

    // 自定义secretKey
    String SQ_BUNDLE_KEY_SECRET = "secretKey";

    // 是否压缩
    String SQ_BUNDLE_KEY_COMPRESS = "compress";

    // 截屏分辨率
    String SQ_BUNDLE_KEY_SCREENSHOT_RESOLUTION = "screenshot_resolution";
    // 截屏压缩比
    String SQ_BUNDLE_KEY_SCREENSHOT_COMPRESS_RATIO = "compressRatio";
    // 截屏质量
    String SQ_BUNDLE_KEY_SCREENSHOT_QUALITY = "quality";
    // 截屏间隔
    String SQ_BUNDLE_KEY_SCREENSHOT_INTERVAL = "screenshotInterval";

    // 截屏回调地址
    String SQ_BUNDLE_KEY_SCREENSHOT_URL = "screenshot_callback_url";
    // 截屏额外上报地址
    String SQ_BUNDLE_KEY_SCREENSHOT_EXTRA_REPORT_URL = "extraReportUrl";

    // 用户手机id
    String SQ_BUNDLE_KEY_USER_PHONE_ID = "userPhoneId";

    // 截屏渠道
    String SQ_BUNDLE_KEY_SCREENSHOT_CHANNEL = "screenshotChannel";


    String SQ_BUNDLE_KEY_TABLET = "tablet";

    // 文件上传，不同错误码，是否显示错误弹窗
    String SQ_BUNDLE_KEY_UPLOAD_FEAT_IS_SHOW_ERROR_DIALOG =
        "uploadFeatIsShowErrorDialog";

    /**
     * 流模式截屏渠道
     * 
     */
    enum ScreenshotChannel
    {
        URL, // 云端截图URL上传模式
        SDK, // SDK数据拉取模式
        TEMP, // SDK临时渠道
    }

    /**
     * 画质档位
     * @see ICloudSdkApi#tuneQuality(QualityLevel)
     */
    enum QualityLevel
    {
        AUTO,       // 自适应调整
        SPEED,      // 流畅
        NORMAL,     // 均衡
        HIGH        // 高清
    }

    // 截屏相关
    abstract void initSdkLineScreenshot(Bundle bundle);

    /**
     * Same as the single-argument form, but limited to the given screenshot devices.
     */
    abstract void initSdkLineScreenshot(Bundle bundle, List<ScreenshotDevice> deviceCodes);

    abstract void stopScreenShot();

    /**
     * @param bundle        携带参数,目的回调带回
     *                      {@link ICloudSdkApi#SQ_BUNDLE_KEY_SCREENSHOT_INTERVAL}
     *                      {@link ICloudSdkApi#SQ_BUNDLE_KEY_AUDIT_STATUS}
     *                      {@link ICloudSdkApi#SQ_BUNDLE_KEY_SCREENSHOT_RESOLUTION}
     *                      {@link ICloudSdkApi#SQ_BUNDLE_KEY_COMPRESS}
     *
     * @param listener      回调函数
     * @see ICloudSdkApi#setDeviceList(List)
     */
    abstract void pollingGetScreenshot(Bundle bundle, ICloudSdkListener listener);
    /**
     * Restarts screenshot polling for the listed device codes only.
     */
    abstract void resumeScreenshot(Bundle bundle, List<String> codeList);
    /**
     * Pushes one screenshot notification through the listener rather than polling.
     */
    abstract void notifyScreenshot(Bundle bundle,  ICloudSdkListener listener);
    /**
     * @return 版本号
     */
    abstract String getVersion();

    /**
     * SDK初始化
     * @param context  Context Context
     * @param config   SDK配置
     * @return true 初始化成功，false 初始化失败
     */
    abstract boolean init(Context context, SdkConfig config);

    /**
     * 是否init成功
     *
     * @return true：init成功，false：init未执行或者失败
     */
    abstract boolean isInited();

    /**
     * 设备是否开启拉伸
     *
     * @param flag 是否开启拉伸
     */
    abstract boolean enableStretch(boolean flag);

    /**
     * 将缓存里面的数据和其它缓存（与设备信息无关）全部清除掉
     *
     * @return true 清理完毕
     */
    abstract boolean cleanCloudSdkCache();

    /**
     * 将缓存里面的数据和其它缓存全部清除掉
     * @param uid  设备编号
     * @return true 清理完毕
     */
    abstract boolean cleanCloudSdkCache(String uid);

    /**
     * SDK 释放资源
     *
     * @return true 释放完毕
     */
    abstract boolean fini();

    /**
     * 校验加入链接的参数
     * @param uri URI
     * @return 校验结果
     */
    abstract boolean verifyJoinLinkParams(String uri);

    /**
     * 获取设备id
     */
    abstract String getDeviceId();

    /**
     * 启动应用
     *
     * @param packageName 应用包名
     */
    abstract void launchApp(String packageName);

    /**
     * 启动应用
     *
     * @param packageName   应用包名
     * @param activity_name 应用启动界面类名
     */
    abstract void launchApp(String packageName, String activity_name);

    /**
     * TOKEN或密钥失效后传入新的TOKEN或密钥，生成新的安全证书
     *
     * @param token_id      新的TOKEN
     * @param security_key  新的密钥
     */
    abstract void updateTokenAndSecret(String token_id, String security_key);

    /**
     * 上传APP列表
     *
     * @param uid  设备编号
     * @param apps app列表
     */
    abstract void requestUploadApps(String uid, Map<String, String> apps);

    /**
     * 上传APP列表
     *
     * @param uid    设备编号
     * @param apps   app列表
     * @param bundle 额外信息，可用于给定设备provider id
     */
    abstract void requestUploadApps(String uid, Map<String, String> apps, Bundle bundle);

    /**
     * 获取设备列表
     *
     * @param queryCondition 查询条件，
     *                      queryCloudStorage 为0，查询设备基本信息，
     *                      queryCloudStorage 为1，查询设备包含用户存储路径
     */
    abstract void requestDeviceList(Bundle queryCondition, final ICloudSdkListener listener);
    /**
     * 发送按键事件
     */
    abstract void sendKeyEvent(int type);
    /**
     * Free-form message to the cloud side; the format is left to the receiver.
     */
    abstract void sendMsgToCloud(String msg);
    /**
     * Returns whether the shake request for the given type was accepted.
     */
    abstract boolean sensorShaking(int type);

    /**
     * 通过WebSocket向云端发送自定义消息
     *
     * @param key        消息标识
     * @param exContent  字段内容
     */
    abstract void sendCustomMsgToCloudByWs(String key,JSONObject exContent);
    /**
     * Reports a stat under statTitle for gameName; the result comes back through requestListener.
     */
    abstract void traceCloudPhoneStats(Context context, String statTitle, String gameName, String userToken, IRequestListener requestListener);
    /**
     * Takes the app list as one string; the SDK defines its encoding.
     */
    abstract void sendPreInstallAppsToCloud(String sendApps);
    abstract void sendInstallUrlsToCloud(String installUrls);
    abstract void saveExtMessageToCloud(String key, String exMessage);
    /**
     * 画质调节
     *
     * @param level 画质等级，参考QualityLevel 定义
     * @return 调节结果
     */
    abstract boolean tuneQuality(QualityLevel level);

    /**
     * 上传文件
     *
     * @param uid                   设备编号
     * @param path                  文件本地路径
     * @param mime                  文件类型
     * @param callback              回调
     */
    abstract void uploadFileToCloudPhone(final String uid, final String path,
                                         final FileMimeType mime, final IRequestListener callback);

    /**
     * 上传文件
     * @param uid       设备编号
     * @param path      文件路径
     * @param mime      文件类型
     * @param bundle    扩展参数;
     * @param callback  回调
     */
    abstract void uploadFileToCloudPhone(final String uid, final String path,
                                         final FileMimeType mime, final Bundle bundle,
                                         final IRequestListener callback);

    /**
     * 取消上传文件
     * @param uid       设备编号
     * @param path      文件路径
     * @param callback  回调
     */
    abstract void cancelUploadFile(final String uid, final String path,
                                         final IRequestListener callback);

    /**
     * 上传日志至云端
     *
     * @param param       日志内容
     * @param listener    监听器
     * @return true：请求成功
     */
    abstract boolean requestUploadSdkLogs(final Bundle param, final ICloudSdkListener listener);

    /**
     * 获取正在上传的文件列表
     *
     * return 文件名称
     */
    abstract Set<String> getUploadingFiles();

    /**
     * 获取文件拉取记录列表
     *
     * @param userPhoneId 设备编号
     * @return 记录列表
     */
    abstract List<JSONObject> getFetchFileRecordList(String userPhoneId);

    /**
     * 获取当前云端设备的分区id
     *
     * @return regionId
     */
    abstract long getCurrentDeviceRegionId();

    /**
     * 重启设备
     *
     * @param bundle 扩展参数
     */
    abstract void reboot(Bundle bundle);


    /**
     * 设置设备的ROOT状态
     *  @param state
     *            ROOT状态
     * @param requestListener
     *            得到请求结果
     */
    abstract void root(int state, IRequestListener requestListener);

    /**
     * IM登录
     */
    abstract void loginWithIM(Context context, String userId, String im_token, IImLoginListener listener);

    /**
     * flag, level and timestamp are passed to IM as they are given.
     */
    abstract void updateIMUserInfo(String userId, String nickName, String avatarUrl, int flag, int level, long timestamp);

    /**
     * 设置TopDomainNames
     *
     * @param domainNames 域名
     * @param isDefault   是否默认
     */
    abstract void updateTopDomainNames(String domainNames, boolean isDefault);

    /**
     * 扫描二维码
     *
     * @param activity    发起扫描的Activity
     * @param requestCode 请求码
     */
    abstract void startScanQRCode(Activity activity, int requestCode);

    /**
     * 设备续费
     * @param infoBundle
     *            [设备信息列表]
     */
    abstract void requestDeviceRenewal(Bundle infoBundle,final ICloudSdkListener listener);

    /**
     * api接口拉取所有设备信息
     * @param msg 请求参数
     */
    abstract void reqApiGetAllInOneInfo(Bundle msg,final ICloudSdkListener listener);
    /**
     * The location methods below all take a request Bundle and report through the listener.
     */
    abstract void modifyDeviceLocation(Bundle msg, final ICloudSdkListener listener);
    abstract void getDeviceLocationStatus(Bundle msg,final ICloudSdkListener listener);
    abstract void getDeviceLocationAreas(Bundle msg,final ICloudSdkListener listener);
    abstract void cancelDeviceLocation(Bundle msg,final ICloudSdkListener listener);
    abstract void createDeviceBatchTask(Bundle msg,final ICloudSdkListener listener);
    abstract void getDeviceAppIntersect(Bundle msg,final ICloudSdkListener listener);

    /**
     * 启动云游戏
     */
    abstract boolean start(Context context, StartConfig startConfig);

    /**
     * Joins an existing session described by joinLink, using startConfig for display options.
     */
    abstract void joinCloudGame(Context context, String joinLink, StartConfig startConfig);

    /**
     * Joins a live room by id; events arrive on the listener.
     */
    abstract void joinLiveRoom(String roomId, LiveRoomListener listener);

    /**
     * 停止
     */
    abstract boolean stop(Context context);

    /**
     * 设置设备列表
     */
    abstract void setDeviceList(List<String> deviceList);

    /**
     * 获取默认的悬浮菜单配置
     *
     * @param context 上下文对象
     * @param version SDK版本号
     */
    abstract String getFloatMenuConfigInDefault(Context context, String version);

    /**
     * 设备分配
     */
    abstract void requestDeviceDistribute(Bundle bundle,final ICloudSdkListener listener);

    /**
     * 切换云手机分类
     */
    abstract void switchCloudPhoneClassify(Bundle bundle,final ICloudSdkListener listener);

    /**
     * 开启设备共享能力
     */
    abstract boolean openSharedDevice(Context ctx, StartConfig startConfig);
    /**
     * Variant that renders into a PlayerFragment the caller supplies instead of a new one.
     */
    abstract boolean openSharedDevice(Context ctx, StartConfig startConfig, PlayerFragment playerFragment);
    /**
     * Returns a long that identifies the started download.
     */
    abstract long startSystemDownload(Bundle bundle);

    /**
     * 设备共享能力接口
     * @param api 接口名称
     * @param jsonObject 接口入参
     * @param listener 回调函数
     */
    abstract boolean requestShareDeviceApi(CloudShareApiType api, Bundle jsonObject, ICloudSdkListener listener);

    /**
     * 群控操作
     */
    abstract void groupControl(boolean isDDM, Bundle params, String packageName);

    /**
     * Asks to swap the current machine; the outcome is reported through the listener.
     */
    abstract void reqSwapMachine(Bundle bundle, final IRequestListener listener);

    /**
     * Measures speed against infAddress and reports the result through the listener.
     */
    abstract void speedTest(String infAddress, final IRequestListener listener);

    /**
     * Returns false when the check could not be started.
     */
    abstract boolean speedShieldCheck(SpeedShieldConfig config, final IRequestListener listener);

    /**
     * Request shape depends on api; the reply goes to the listener.
     */
    abstract boolean requestTphdApi(CloudTphdRightsApiType api, Bundle jsonObject, ICloudSdkListener listener);

    /**
     * Starts without the usual launch flow; bundle carries extra start parameters.
     */
    abstract boolean startDirect(Context ctx, StartConfig startConfig, Bundle bundle);
}
