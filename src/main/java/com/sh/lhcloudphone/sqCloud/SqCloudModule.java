/*
 * Exposes cloud-phone SDK operations to JavaScript through React Native, converting each
 * ReadableMap or ReadableArray argument into org.json form with BridgeJsonUtils before it reaches
 * a CloudController. The constructor stores the context in ReactContextHolder, builds the SQ
 * controller through setSdkType, and then registers the module for lifecycle and activity events.
 * Results go back through a Callback, which takes the error first and the result second. The one
 * exception is init, which settles a Promise and is gated by RNInitGuard. Host resume and pause
 * are forwarded to CloudSessionManager, and each new intent that has extras is turned into a
 * "SqShortcutLaunch" event for JavaScript.
 */
package com.sh.lhcloudphone.sqCloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.teltemex.sdk.LogUtils;
import com.sh.lhcloudphone.baseCloud.callback.MessageCallback;
import com.sh.lhcloudphone.baseCloud.callback.StringCallback;
import com.sh.lhcloudphone.baseCloud.callback.CloudResultCallback;
import com.sh.lhcloudphone.baseCloud.common.CloudSdkType;
import com.sh.lhcloudphone.rnModules.RNInitGuard;
import com.sh.lhcloudphone.rnModules.BridgeJsonUtils;
import com.sq.sdk.cloudgame.pro.CloudPluginSdk;
import com.sq.sdk.cloudgame.ui.shortcut.ShortcutHelper;

import app.sdk.CloudSdkResolver;

import app.sdk.CloudSdkManager;

import app.cloud.CloudController;

import app.session.ReactContextHolder;
import app.session.CloudSessionManager;
import app.session.ZipLogExporter;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * React Native bridge module registered as "SqCloud". Calls go one of two ways: to
 * currentSdkModule, or to the module that CloudSdkManager returns for the SDK named in the call's
 * type argument.
 */
public class SqCloudModule extends ReactContextBaseJavaModule implements LifecycleEventListener, ActivityEventListener {
    /**
     * Log tag used by init and onNewIntent; other log lines in this class use the literal "SQ_m"
     * instead.
     */
    private final String TAG = "SqCloudModule_log";
    /**
     * Kept so that events can be emitted to JavaScript and so that ZipLogExporter can be given a
     * context when it exports logs.
     */
    private final ReactApplicationContext reactContext;
    /**
     * Target of every bridge method that takes no SDK type argument; it is replaced only when
     * setSdkType receives the SQ name.
     */
    private CloudController currentSdkModule;

    @Override
    public  void onNewIntent(Intent intent){
        LogUtils.d(TAG, "onNewIntent");
        // An intent with no extras produces no event. When extras are present, a missing pkgName
        // or userPhoneId is put into the map as null.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String pkgName = extras.getString("pkgName");
            String userPhoneId = extras.getString("userPhoneId");
            LogUtils.d("SQ_m", pkgName + "--" + userPhoneId);
            // 判断是否是由快捷方式启动应用
            boolean isShortcutLaunch = ShortcutHelper.getInstance().checkIsShortcutLaunch(extras);
            LogUtils.d("SQ_m", "isShortcutLaunch=" + isShortcutLaunch);
            // The event payload carries three keys. For example, the extras pkgName "p" and
            // userPhoneId "7" on a shortcut launch give {pkgName:"p", userPhoneId:"7",
            // isShortcutLaunch:true}.
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("pkgName", pkgName);
            writableMap.putString("userPhoneId", userPhoneId);
            writableMap.putBoolean("isShortcutLaunch", isShortcutLaunch);
            BridgeJsonUtils.sendEvent(reactContext, "SqShortcutLaunch", writableMap);
        }
    }

    @Override
    public void onHostResume() {
        LogUtils.d("SQ_m", "onHostResume-");
        // Resume is forwarded only to the session manager singleton and does not touch
        // currentSdkModule.
        CloudSessionManager.getInstance().onResume();
    }

    @Override
    public void onHostPause() {
        // On pause, the plugin SDK singleton's screenshot task is stopped first, and then the
        // session manager is told about the pause.
        CloudPluginSdk.getInstance().stopScreenshot();
        CloudSessionManager.getInstance().onPause();
    }

    @Override
    public void onHostDestroy() {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }
    /**
     * 构造方法
     *
     * @param reactContext 上下文
     */
    public SqCloudModule(ReactApplicationContext reactContext) {
        // The context holder is set before anything else, so code reached from setSdkType can
        // already find the context.
        ReactContextHolder.setContext(reactContext);
        this.reactContext = reactContext;
        // Running this in the constructor is what keeps currentSdkModule non-null for the methods
        // that use it directly.
        this.setSdkType(StaticStorage.CLOUD_SDK_TYPE.SQ.toString());
        // Registering the listeners last means onHostResume, onHostPause and onNewIntent can only
        // arrive after currentSdkModule exists.
        reactContext.addLifecycleEventListener(this);
        reactContext.addActivityEventListener(this);
    }

    @Override
    @NonNull
    public String getName() {
        // JavaScript reaches this module under this name, so renaming it breaks every caller on
        // the JavaScript side.
        return "SqCloud";
    }

    /**
     * 注意一定要实现这两个方法
     */
    @ReactMethod
    public void addListener(String eventName) {

    }

    @ReactMethod
    public void removeListeners(Integer count) {

    }

    /**
     * 创建快捷方式
     */
    @ReactMethod
    public void createShortcut(ReadableMap map, Callback callback) {
    }

    /**
     * 取消上传文件
     */
    @ReactMethod
    public void cancelUploadFile(ReadableMap jsonObject, Callback callback) {
        try {
            // If the conversion throws, the module is never reached and the callback gets only the
            // exception message.
            JSONObject json = BridgeJsonUtils.toJsonObject(jsonObject);
            currentSdkModule.cancelUploadFile(json, new StringCallback() {
                @Override
                public void onSuccess(String value) {
                    // Success puts the value in the second slot; an error from the module is
                    // passed as the only argument.
                    callback.invoke(null, value);
                }

                @Override
                public void onError(String value) {
                    callback.invoke(value);
                }
            });
        } catch (JSONException e) {
            callback.invoke(e.getMessage());
        }
    }

    /**
     * 清理云SDK缓存
     */
    @ReactMethod
    public void cleanCloudSdkCache() {
        // This always acts on currentSdkModule, whatever SDK name was stored last.
        currentSdkModule.cleanCloudSdkCache();
    }

    /**
     * 复制内容到云端
     */
    @ReactMethod
    public void copyToRemote(String sdkName, String value, boolean isCopy) {
        // The SDK name is resolved on every call, so the target can be a different module from
        // currentSdkModule. isCopy is passed through unchanged.
        CloudSdkType type = CloudSdkResolver.fromName(sdkName);
        CloudSdkManager.forType(type).getModule().copyToRemote(value, isCopy);
    }

    /**
     * 控制共享设备退出
     */
    @ReactMethod
    public void ctrlSharedDeviceExit(Boolean value) {
        // The Boolean is passed through as it is.
        currentSdkModule.ctrlSharedDeviceExit(value);
    }

    /**
     * 回收资源
     */
    @ReactMethod
    public void fini() {
        // This releases the current module. A later call that uses currentSdkModule reaches the
        // same object unless setSdkType runs again.
        currentSdkModule.release();
    }

    /**
     * 获取日志地址
     */
    @ReactMethod
    public void getBaseLogUrl(final Callback callback) {
        // The export is asynchronous, and the callback fires from whichever ExportCallback method
        // runs. Success gives (null, zipPath) and failure gives the throwable's message alone.
        ZipLogExporter.exportLogs(reactContext, new ZipLogExporter.ExportCallback() {
            @Override
            public void onSuccess(String zipPath) {
                callback.invoke(null, zipPath);
            }

            @Override
            public void onError(Throwable e) {
                callback.invoke(e.getMessage());
            }
        });
    }

    /**
     * 获取当前正在运行的云手机区域id
     */
    @ReactMethod
    public void getCurrentDeviceRegionId(Callback callback) {
        // The callback is handed to the module, so the module decides what is passed back and
        // when.
        currentSdkModule.getCurrentDeviceRegionId(callback);
    }

    /**
     * 获取播放器方向
     */
    @ReactMethod
    public void getPlayerOrientation(Callback callback) {
        // The orientation is the integer that the module's getPlayerOrientation returns, passed through
        // unchanged.
        int currYO = currentSdkModule.getPlayerOrientation();
        callback.invoke(null, currYO);
    }

    /**
     * 获取正在上传的文件
     */
    @ReactMethod
    public void getUploadingFiles(Callback callback) {
        try {
            // Any element that is not a String throws ClassCastException, and the catch reports it
            // as an error.
            Set<String> uploadingFiles = currentSdkModule.getUploadingFiles();
            // Strings are copied in the set's own iteration order; for example, {"a.apk","b.txt"}
            // yields the array ["a.apk","b.txt"].
            WritableArray writableArray = Arguments.createArray();
            Iterator<String> iterator = uploadingFiles.iterator();
            while (iterator.hasNext()) {
                String nextValue = iterator.next();
                writableArray.pushString(nextValue);
            }
            callback.invoke(null, writableArray);
        } catch (Exception e) {
            // A null set also ends up here, because the iterator call throws. The error path
            // passes the message plus an empty string as the second argument.
            callback.invoke(e.getMessage(), "");
        }
    }

    /**
     * 获取运行sdk的版本
     */
    @ReactMethod
    public void getVersion(Callback callback) {
        // The version string from the current module is returned as the second callback argument.
        String name = currentSdkModule.getVersion();
        callback.invoke(null, name);
    }

    /**
     * 初始化SDK，已初始化或正在初始化时直接返回成功
     */
    @ReactMethod
    public void init(ReadableMap jsonObject, Promise promise) {
        final String sdkName = "sqCloud";
        try {
            // A false result from the guard means the SDK is already initialized or being
            // initialized, and the promise resolves true without any SDK call.
            if (!RNInitGuard.getInstance().tryBeginInit(sdkName)) {
                LogUtils.d(TAG, sdkName + " 已经初始化或正在初始化");
                promise.resolve(true);
                return;
            }
            JSONObject json = BridgeJsonUtils.toJsonObject(jsonObject);
            // This always uses the SQ module from the manager, not currentSdkModule. That is the
            // same SDK type, but it may be a different object.
            CloudSdkManager.forType(CloudSdkType.SQ).getModule().init(json, new CloudResultCallback() {
                @Override
                public void onSuccess() {
                    RNInitGuard.getInstance().markInitialized(sdkName);
                    // The guard is marked before the promise settles, so a later init call that
                    // follows this result already sees the final state.
                    promise.resolve(true);
                }

                @Override
                public void onFailure(int type, String value) {
                    RNInitGuard.getInstance().markFailed(sdkName);
                    // The integer failure type becomes the rejection code as text; for example,
                    // onFailure(3, "timeout") rejects with code "3" and message "timeout".
                    promise.reject(String.valueOf(type), value);
                }
            });
        } catch (JSONException e) {
            // Conversion errors reject with a fixed code and the exception. By then tryBeginInit
            // has already run, so the guard is marked failed first.
            RNInitGuard.getInstance().markFailed(sdkName);
            promise.reject("json_parse_error", e);
        }
    }

    /**
     * 初始化并启动截屏推流任务sdkType 参数对应sdk 类型
     */
    @ReactMethod
    public void initSdkLineScreenshot(String type, ReadableMap jsonObject, ReadableArray jsonArray) {
        try {
            // Both conversions run before the type is resolved, so a bad map or array stops the
            // call before any module is looked up.
            JSONObject object = BridgeJsonUtils.toJsonObject(jsonObject);
            JSONArray array = BridgeJsonUtils.toJsonArray(jsonArray);
            CloudSdkType sdkType = CloudSdkResolver.fromName(type);
            CloudSdkManager.forType(sdkType).getModule().initSdkLineScreenshot(object, array);
        } catch (JSONException e) {
        }
    }

    /**
     * 初始化并启动全部截屏推流任务
     */
    @ReactMethod
    public void initSdkLineScreenshotAll(ReadableMap jsonObject) {
        try {
            JSONObject object = BridgeJsonUtils.toJsonObject(jsonObject);
            // The screenshot task for all lines is started on currentSdkModule, not on a module
            // chosen by type.
            currentSdkModule.initSdkLineScreenshotAll(object);
        } catch (JSONException e) {
        }
    }

    /**
     * 云手机播放状态，sdkType表示sdk 类型
     */
    @ReactMethod
    public void isPlaying(String value, Callback callback) {
        try {
            CloudSdkType sdkType = CloudSdkResolver.fromName(value);
            // The callback is invoked only when resolution, lookup and isPlaying all return; an
            // exception anywhere in that chain leaves the callback uninvoked.
            boolean result = CloudSdkManager.forType(sdkType).getModule().isPlaying();
            callback.invoke(null, result);
        } catch (Exception e) {
        }
    }

    /**
     * 应用启动
     */
    @ReactMethod
    public void launchApp(String value) {
        // The string is passed to the module's launchApp unchanged.
        currentSdkModule.launchApp(value);
    }

    /**
     * 静音
     */
    @ReactMethod
    public void muteVoice(boolean muted) {
        // The JavaScript name muteVoice maps onto the module's setAudioMuted.
        currentSdkModule.setAudioMuted(muted);
    }

    /**
     * 通知截屏
     */
    @ReactMethod
    public void notifyScreenshot(ReadableMap jsonObject) {
        try {
            JSONObject object = BridgeJsonUtils.toJsonObject(jsonObject);
            // Only a successful conversion reaches the module.
            currentSdkModule.notifyScreenshot(object);
        } catch (JSONException e) {
        }
    }

    /**
     * 云手机暂停操作
     */
    @ReactMethod
    public void pause(String value) {
        CloudSdkType sdkType = CloudSdkResolver.fromName(value);
        // Pause, preLoad, resume and stop each take only the SDK name, and that name picks which
        // module gets the call.
        CloudSdkManager.forType(sdkType).getModule().pause();
    }

    /**
     * 云手机预加载操作
     */
    @ReactMethod
    public void preLoad(String value) {
        CloudSdkType sdkType = CloudSdkResolver.fromName(value);
        // The bridge name preLoad calls the module method preload.
        CloudSdkManager.forType(sdkType).getModule().preload();
    }

    /**
     * 重启
     */
    @ReactMethod
    public void reboot(ReadableMap jsonObject) {
        try {
            JSONObject object = BridgeJsonUtils.toJsonObject(jsonObject);
            // The reboot options are converted to a JSONObject before being handed to the module.
            currentSdkModule.reboot(object);
        } catch (JSONException e) {
        }
    }

    /**
     * 刷新截屏
     */
    @ReactMethod
    public void refreshSdkLinkScreenshot(ReadableMap jsonObject) {
        try {
            JSONObject object = BridgeJsonUtils.toJsonObject(jsonObject);
            // The converted map goes to the current module, with no SDK type lookup.
            currentSdkModule.refreshSdkLinkScreenshot(object);
        } catch (JSONException e) {
        }
    }

    /**
     * 请求共享设备接口
     */
    @ReactMethod
    public void requestShareDeviceApi(ReadableMap jsonObject, Callback callback) {
        try {
            JSONObject object = BridgeJsonUtils.toJsonObject(jsonObject);
            currentSdkModule.requestShareDeviceApi(object, new MessageCallback() {
                @Override
                public boolean onMessage(int value, String code) {
                    // Only codes 200 and 400 reach the callback. For example, (200, "ok") gives
                    // (null, "ok"), (400, "bad") gives ("bad", null), and any other code invokes
                    // nothing. The handler returns true in every case.
                    if (value == 200) {
                        callback.invoke(null, code);
                    }
                    if (value == 400) {
                        callback.invoke(code, null);
                    }
                    return true;
                }
            });
        } catch (JSONException e) {
            callback.invoke(e.getMessage());
        }
    }
    /**
     * 请求上传SDK日志
     */
    @ReactMethod
    public void requestUploadSdkLogs(ReadableMap jsonObject, Callback callback){
        try {
            JSONObject jsonObject1 = BridgeJsonUtils.toJsonObject(jsonObject);
            currentSdkModule.requestUploadSdkLogs(jsonObject1, new StringCallback() {
                @Override
                public void onSuccess(String value) {
                    // Unlike cancelUploadFile, the error paths here always pass two arguments,
                    // with null in the result slot.
                    callback.invoke(null, value);
                }

                @Override
                public void onError(String value) {
                    callback.invoke(value, null);
                }
            });
        } catch (JSONException e) {
            callback.invoke(e.getMessage(), null);
        }
    }


    /**
     * 云手机恢复播放操作
     */
    @ReactMethod
    public void resume(String value) {
        CloudSdkType sdkType = CloudSdkResolver.fromName(value);
        // The module for the named type is resumed, which may be a different object from
        // currentSdkModule.
        CloudSdkManager.forType(sdkType).getModule().resume();
    }

    /**
     * 云手机截屏重新加载操作,sdkType表示sdk 类型
     */
    @ReactMethod
    public void resumeScreenshot(String sdkType, ReadableMap jsonObject, ReadableArray jsonArray) {
        try {
            JSONObject object = BridgeJsonUtils.toJsonObject(jsonObject);
            // The array is passed to resumeScreenshot alongside the map, in that order.
            JSONArray array = BridgeJsonUtils.toJsonArray(jsonArray);
            CloudSdkType type = CloudSdkResolver.fromName(sdkType);
            CloudSdkManager.forType(type).getModule().resumeScreenshot(object, array);
        } catch (JSONException e) {
        }
    }

    /**
     * root
     */
    @ReactMethod
    public void root(int value, Callback callback) {
        // The int and the callback are both handed to the module, which decides the reply.
        currentSdkModule.root(value, callback);
    }

    /**
     * 云手机发送按键事件,sdkType表示sdk 类型
     */
    @ReactMethod
    public void sendKeyEvent(String value, int key) {
        CloudSdkType type = CloudSdkResolver.fromName(value);
        // The resolved type is logged before the key is sent, so the log shows which SDK the key
        // went to.
        LogUtils.d(TAG, "type=" + type.toString());
        CloudSdkManager.forType(type).getModule().sendKey(key);
    }

    /**
     * 发送消息到云端
     */
    @ReactMethod
    public void sendMsgToCloud(String value) {
        // The raw string is sent through the current module without any conversion.
        currentSdkModule.sendMsgToCloud(value);
    }

    /**
     * 发送消息到云端应用,sdkType表示sdk 类型
     */
    @ReactMethod
    public void sendMsgToCloudApp(String type, ReadableMap jsonObject) {
        try {
            JSONObject object = BridgeJsonUtils.toJsonObject(jsonObject);
            CloudSdkType sdkType = CloudSdkResolver.fromName(type);
            // The bridge name sendMsgToCloudApp maps onto the module's sendMessage, called with
            // the converted map.
            CloudSdkManager.forType(sdkType).getModule().sendMessage(object);
        } catch (JSONException e) {
        }
    }

    /**
     * 传感器晃动事件
     */
    @ReactMethod
    public void sensorShaking(String type, int value) {
        CloudSdkType sdkType = CloudSdkResolver.fromName(type);
        // The shake value is passed to onSensorShake of the module picked by type.
        CloudSdkManager.forType(sdkType).getModule().onSensorShake(value);
    }

    /**
     * 云手机 设备列表
     */
    @ReactMethod
    public void setDeviceList(String type, ReadableArray jsonArray) {
        try {
            JSONArray array = BridgeJsonUtils.toJsonArray(jsonArray);
            CloudSdkType sdkType = CloudSdkResolver.fromName(type);
            // The whole device list replaces nothing here; it is passed straight to the module
            // picked by type.
            CloudSdkManager.forType(sdkType).getModule().setDeviceList(array);
        } catch (JSONException e) {
        }
    }

    /**
     * 设置触摸事件
     */
    @ReactMethod
    public void setPlayerTouchListener(int value) {
        // The int is passed straight through to the current module.
        currentSdkModule.setPlayerTouchListener(value);
    }

    /**
     * 设置profile
     */
    @ReactMethod
    public void setProfile(int value) {
        // The profile value is not checked here; the module receives it as given.
        currentSdkModule.setProfile(value);
    }

    /**
     * 设置分辨率
     */
    @ReactMethod
    public void setResolution(String type, final int width, final int height) {
        CloudSdkType sdkType = CloudSdkResolver.fromName(type);
        // Width and height reach setResolution in that order, for the module the type names.
        CloudSdkManager.forType(sdkType).getModule().setResolution(width, height);
    }

    /**
     * 设置sdk类型
     */
    @ReactMethod
    public void setSdkType(String name) {
        LogUtils.d("SQ--setSdkType--", name);
        // The name is stored before the comparison, so StaticStorage always holds the last name
        // passed in, even one that does not match SQ.
        StaticStorage.setSdkName(name);
        // Names other than the SQ type are still stored in StaticStorage, but they leave
        // currentSdkModule as it was.
        if (name.equals(StaticStorage.CLOUD_SDK_TYPE.SQ.toString())) {
            // Each call with the SQ name builds a new CloudSdkModule, so anything kept by the
            // earlier instance is no longer reached through this bridge.
            currentSdkModule = new CloudSdkModule();
        }
    }

    /**
     * 设置指定画面比例
     */
    @ReactMethod
    public void setSpecifyFrameAspect(Boolean value, int width, int height) {
        // The flag, width and height go to the three-argument setSpecifyFrameAspect.
        currentSdkModule.setSpecifyFrameAspect(value, width, height);
    }

    /**
     * 设置指定画面比例2
     */
    @ReactMethod
    public void setSpecifyFrameAspect2(Boolean value, int num) {
        // This bridge method calls the two-argument setSpecifyFrameAspect on the same module,
        // passing the flag and a single number.
        currentSdkModule.setSpecifyFrameAspect(value, num);
    }

    /**
     * 设置屏幕参数数据
     */
    @ReactMethod
    public void setStreamConfig(String type, int withPixel, int heightPixel, int dpiDensity, int bitRate) {
        CloudSdkType sdkType = CloudSdkResolver.fromName(type);
        // The four ints are passed in order: pixel width, pixel height, dpi density and bit rate.
        CloudSdkManager.forType(sdkType).getModule().setStreamConfig(withPixel, heightPixel, dpiDensity, bitRate);
    }

    /**
     * 设置全局上传监听
     */
    @ReactMethod
    public void setUploadGlobalListener() {
        // Takes no arguments and installs the listener on whichever module setSdkType last built.
        currentSdkModule.setUploadGlobalListener();
    }

    /**
     * 开始截屏
     */
    @ReactMethod
    public void startSdkLinkScreenshot(ReadableArray jsonArray) {
        try {
            JSONArray array = BridgeJsonUtils.toJsonArray(jsonArray);
            // The screenshot list goes to the current module, unlike resumeScreenshot, which picks
            // its module by type.
            currentSdkModule.startSdkLinkScreenshot(array);
        } catch (JSONException e) {
        }
    }

    /**
     * 云手机停止操作
     */
    @ReactMethod
    public void stop(String value) {
        CloudSdkType sdkType = CloudSdkResolver.fromName(value);
        // The bridge name stop maps onto the module's stopPhone.
        CloudSdkManager.forType(sdkType).getModule().stopPhone();
    }

    /**
     * 停止截屏任务
     */
    @ReactMethod
    public void stopScreenshot(String type) {
        CloudSdkType sdkType = CloudSdkResolver.fromName(type);
        // This stops the screenshot task of the module picked by type, while onHostPause stops the
        // plugin SDK's task.
        CloudSdkManager.forType(sdkType).getModule().stopScreenshot();
    }

    /**
     * 跳转到快捷方式设置
     */
    @ReactMethod
    public void toShortcutSetting() {
        // Shortcut settings are opened through the current module.
        currentSdkModule.toShortcutSetting();
    }

    /**
     * traceCloudPhoneStats 播放信息
     */
    @ReactMethod
    public void traceCloudPhoneStats(String id, String type, String timeMillis) {
        // All three values, including timeMillis, are passed through as strings.
        currentSdkModule.traceCloudPhoneStats(id, type, timeMillis);
    }

    /**
     * 解密追踪数据
     */
    @ReactMethod
    public void traceDecryptData(String value, Callback callback) {
        // The callback is handed to decryptTrace, which produces the reply.
        currentSdkModule.decryptTrace(value, callback);
    }

    /**
     * 上传应用
     */
    @ReactMethod
    public void uploadApps(ReadableArray apps, String url, boolean isInstall) {
        try {
            JSONArray array = BridgeJsonUtils.toJsonArray(apps);
            // The converted app list, the url and the install flag are passed in that order.
            currentSdkModule.uploadApps(array, url, isInstall);
        } catch (JSONException e) {
        }
    }

    /**
     * 上传文件
     */
    @ReactMethod
    public void uploadFile(ReadableMap jsonObject) {
        try {
            JSONObject object = BridgeJsonUtils.toJsonObject(jsonObject);
            // The file description map reaches uploadFile only after a successful conversion.
            currentSdkModule.uploadFile(object);
        } catch (JSONException e) {
        }
    }

    /**
     * 上传token和密钥
     */
    @ReactMethod
    public void uploadTokenAndSecret(String type, String context, String source, String other) {
        CloudSdkType sdkType = CloudSdkResolver.fromName(type);
        // The type argument only selects the module; the remaining three strings are passed in
        // their original order.
        CloudSdkManager.forType(sdkType).getModule().uploadTokenAndSecret(context, source, other);
    }
}
