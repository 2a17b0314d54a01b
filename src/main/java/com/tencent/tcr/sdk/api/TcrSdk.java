/*
 * Holds the process-wide SDK singleton and tracks its three states: INIT, INITING and INITED. init
 * validates the config and records the SDK type and application context in TcrSdkContext. It then
 * sets up file logging on a dedicated handler thread, stores the access token and looks up the
 * bundled plugin class; only a successful lookup moves the state to INITED. createTcrSession,
 * createTcrRenderView and getAndroidInstance return null unless the state is INITED. Otherwise
 * they forward to the plugin by reflection, using the stored instance and class loader; the two
 * EGL methods forward without that state check.
 */
package com.tencent.tcr.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.tencent.component.utils.LogUtils;
import com.tencent.component.utils.PropertyUtils;
import com.tencent.tcr.sdk.api.view.TcrRenderView;
import com.tencent.tcr.sdk.hide.LogFileWriter;
import com.tencent.tcr.sdk.hide.LogFileWriterHolder;
import com.tencent.tcr.sdk.hide.LogLevelResolver;
import com.tencent.tcr.sdk.hide.TcrLogProxy;
import com.tencent.tcr.sdk.hide.TcrSdkContext;
import com.tencent.tcr.sdk.hide.utils.ReflectUtils;
import com.tencent.tcr.sdk.hide.utils.SystemUtil;

/**
 * 云渲染 SDK 类
 * Cloud rendering SDK class
 */
public class TcrSdk {

    // 常量定义
    private static final String TAG = "";

    /**
     * Looked up by name only when no plugin path is given; if the class is not found, init fails
     * with code 103001.
     */
    private static final String CLS_TCR_SDK_PLUGIN =
            "com.tencent.tcr.sdk.plugin.impl.TcrSdkPlugin";

    /**
     * One log proxy serves every init and setLogger; init installs it into LogUtils and overwrites
     * its file flag and minimum level each time it gets past the state checks.
     */
    private final TcrLogProxy mLogProxyImpl = new TcrLogProxy();
    /**
     * Volatile because the create and get methods read it without holding the lock that init
     * takes; it returns to INIT after a failed init so another attempt can run.
     */
    private volatile State mState = State.INIT;
    /**
     * Set only on the bundled-plugin path of init and used as the target of the reflective calls
     * below; it stays null until then.
     */
    private volatile Object mPluginInstance;
    /**
     * Set to this class's own loader, so the plugin class must be on the same class path as the
     * SDK.
     */
    private volatile ClassLoader mDexClassLoader;

    /**
     * Private so that the single instance in Holder is the only one.
     */
    private TcrSdk() {
    }

    public static TcrSdk getInstance() {
        return Holder.getInstance();
    }

    public static String getPluginUrl() {
        if (TextUtils.isEmpty("")) {
            return null;
        } else {
            return "https://sdk-plugins.example/tcrsdk/plugins/";
        }
    }

    /**
     * The callback runs before the state is reset, so a callback that calls init again from
     * onFailure still sees INITING and receives 103006.
     */
    private void onInitFailed(AsyncCallback<Void> callback, int code, String message) {
        callback.onFailure(code, message);
        mState = State.INIT;
    }

    /**
     * The state is set before the callback runs, so the callback can already create sessions and
     * views.
     */
    private void onInitSuccess(AsyncCallback<Void> callback) {
        LogUtils.d(TAG, "init success.");
        mState = State.INITED;

        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * 创建 Tcr 渲染视图
     *
     * @param ctx       上下文
     * @param session   渲染引擎实例
     * @param type      视图渲染类型
     * @return 创建好的视图 TcrView
     */
    public TcrRenderView createTcrRenderView(Context ctx, TcrSession session, TcrRenderView.TcrRenderViewType type) {
        // Returns null rather than throwing when init has not completed, so the result has to be
        // checked.
        if (mState != State.INITED) {
            LogUtils.w(TAG, "createTcrRenderView() failed, TcrSdk is not initialized,"
                    + "mState=+ " + mState);
            return null;
        } else {
            // Forwarded by reflection through the stored class loader, naming the three parameter
            // types explicitly instead of inferring them from the arguments.
            return (TcrRenderView) ReflectUtils.invokeMethod("createTcrRenderView",
                    new Class[]{
                            Context.class,
                            TcrSession.class,
                            TcrRenderView.TcrRenderViewType.class
                    },
                    null,
                    new Object[]{ctx, session, type},
                    mDexClassLoader);
        }
    }

    /**
     * 创建 SDK 工作实例
     *
     * @param config 实例配置
     * @return 创建的实例
     */
    public TcrSession createTcrSession(TcrSessionConfig config) {
        if (mState != State.INITED) {
            LogUtils.w(TAG, "createTcrSession() failed, TcrSdk is not initialized, mState= " + mState);
            return null;
        }
        // Unlike createTcrRenderView, the parameter types here are inferred from the two argument
        // objects, and the call targets the stored plugin instance.
        return (TcrSession) ReflectUtils.invokeMethodInferTypes(
                "createTcrSession",
                mPluginInstance,
                new Object[]{config, ""}, mDexClassLoader);
    }

    /**
     * 获取 AndroidInstance 实例
     */
    public AndroidInstance getAndroidInstance() {
        if (mState != State.INITED) {
            LogUtils.w(TAG, "getAndroidInstance() failed, TcrSdk is not initialized, mState= " + mState);
            return null;
        }
        return (AndroidInstance) ReflectUtils.invokeMethod(
                "getAndroidInstance",
                null,
                mPluginInstance,
                null, mDexClassLoader);
    }

    /**
     * 获取 eglContext
     */
    public EGLContext getEGLContext() {
        return (EGLContext) ReflectUtils.invokeMethod(
                "getEGLContext",
                null,
                mPluginInstance,
                null, mDexClassLoader);
    }

    /**
     * 初始化
     *
     * @param ctx        上下文
     * @param pluginPath 插件路径
     * @param callback   异步回调
     * 该接口将要废弃，请使用 {@link #init(TcrConfig config)}
     */
    @Deprecated
    public synchronized void init(
            Context ctx,
            String pluginPath,
            AsyncCallback<Void> callback) {
        // Wraps the legacy arguments in a TcrConfig whose type and logger are left null, so init
        // falls back to CloudRender and keeps any logger set through setLogger.
        TcrConfig config = new TcrConfig();
        config.ctx = ctx;
        config.pluginPath = pluginPath;
        config.callback = callback;
        init(config);
    }

    public void setAccessToken(String appId, String oauthToken) {
        // init calls this itself, passing TcrConfig.accessInfo as the app id and TcrConfig.token
        // as the token.
        TcrSdkContext.setAccessToken(appId, oauthToken);
    }

    public void setEGLContext(EGLContext eglContext) {
        // A null context is refused with a warning only; a non-null one is forwarded without
        // consulting mState.
        if (eglContext == null) {
            LogUtils.w(TAG, "setEGLContext() failed, eglContext should not be null");
            return;
        } else {
            ReflectUtils.invokeMethodInferTypes(
                    "setEGLContext",
                    mPluginInstance,
                    new Object[]{eglContext},
                    mDexClassLoader);
        }
    }

    /**
     * 设置日志输出
     * 已废弃，请使用 {@link TcrConfig#logger}
     */
    @Deprecated
    public void setLogger(TcrLogger logger) {
        // Takes effect at once because the proxy is shared; a non-null TcrConfig.logger passed to
        // a later init replaces it.
        mLogProxyImpl.tcrLogger = logger;
    }

    /**
     * 初始化 SDK
     *
     * @param config 初始化配置 {@link TcrConfig}
     */
    public synchronized void init(TcrConfig config) {
        // Both checks throw before the state changes, so a bad config leaves the SDK in its
        // current state.
        if (config.ctx == null) {
            throw new IllegalArgumentException("TcrConfig.ctx cannot be null");
        }
        AsyncCallback<Void> callback = config.callback;
        if (callback == null) {
            throw new IllegalArgumentException("TcrConfig.callback cannot be null");
        }
        String pluginPath = config.pluginPath;
        // A repeated init after success calls onSuccess again and redoes none of the setup.
        if (mState == State.INITED) {
            LogUtils.w(TAG, "TcrSdk already init");
            callback.onSuccess(null);
            return;
        }
        // A reentrant init, made from a callback on the same thread while this call is still
        // running, is refused here.
        if (mState == State.INITING) {
            LogUtils.w(TAG, "sdk is initializing");
            callback.onFailure(103006, "sdk is initializing");
            return;
        }
        mState = State.INITING;

        SdkType sdkType = config.type;
        // A null type defaults to CloudRender.
        TcrSdkContext.sdkType = (sdkType == null) ? SdkType.CloudRender : sdkType;
        // The application context is kept instead of the one passed in, so an Activity given as
        // ctx is not retained.
        TcrSdkContext.appContext = config.ctx.getApplicationContext();
        SharedPreferences sp = TcrSdkContext.appContext.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
        String log_json_version = sp.getString("", null);
        // The stored version string is rewritten only when it differs, so most inits skip the
        // preferences write.
        if (!"3.36.0".equals(log_json_version)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("", "3.36.0");
            editor.apply();
        }

        // File logging is on only when the property's value is exactly the string true; a missing
        // property yields the null default and leaves it off.
        mLogProxyImpl.fileEnabled = "true".equals(PropertyUtils.getQuickly("log.tag.tcr.enable-log", null));
        mLogProxyImpl.minLevel = LogLevelResolver.getLogLevel();
        // Adding the process id to the file prefix keeps log files from separate processes of the
        // same app apart.
        String logTag = "3.36.0_" + android.os.Process.myPid();
        LogFileWriter logWriter = LogFileWriterHolder.instance;
        logWriter.context = TcrSdkContext.appContext.getApplicationContext();
        logWriter.dirName = "tcrlogs";
        logWriter.prefix = logTag;
        logWriter.tag = "tcr.log-level";
        // 日志写入线程
        HandlerThread thread = new HandlerThread("LogWriter-Thread");
        thread.start();
        logWriter.handler = new Handler(thread.getLooper());
        TcrLogger logger = config.logger;
        // Only a non-null logger replaces the proxy's current logger, so one set through setLogger
        // survives an init without a logger.
        if (logger != null) {
            mLogProxyImpl.tcrLogger = logger;
        }
        // Installed before the LogUtils.i call below, so that message already goes through the
        // configured proxy.
        LogUtils.setProxy(mLogProxyImpl);
        LogUtils.i(TAG, "init() version=3.36.0, plugin="
                + ", time=20260813_1529, git=4df9d6f5a"
                + ", level=3"
                + ", pkg=" + TcrSdkContext.appContext.getApplicationInfo().packageName
                + ", SdkType=" + TcrSdkContext.sdkType
                + ", deviceId=" + SystemUtil.getDeviceId(TcrSdkContext.appContext)
                + ","
                + " board=" + PropertyUtils.getQuickly("ro.board.platform", Build.BOARD)
                + ", brand=" + Build.BRAND + ", model=" + Build.MODEL + "" + SystemUtil.getTotalMemoryGb(TcrSdkContext.appContext));

        setAccessToken(config.accessInfo, config.token);

        // A null or empty path selects the bundled plugin; any other path ends in the failure at
        // the end of this method.
        if (TextUtils.isEmpty(pluginPath)) {
            // 已集成插件方式
            Class<?> clazz = null;
            try {
                // If the class is missing, the exception is only logged; the null check below
                // turns it into a failed init.
                clazz = Class.forName(CLS_TCR_SDK_PLUGIN);
            } catch (ClassNotFoundException ex) {
                LogUtils.e(TAG, "init() TcrSdkPlugin ClassNotFound");
            }
            if (clazz == null) {
                onInitFailed(callback, 103001, null);
                return;
            }
            mDexClassLoader = getClass().getClassLoader();
            // The plugin instance is fetched by reflection through the same loader, and success is
            // reported as soon as this call returns.
            mPluginInstance = ReflectUtils.invokeMethod(
                    "getInstance",
                    null,
                    null, null, mDexClassLoader);
            onInitSuccess(callback);
            return;
        }
        // Loading the plugin from a path is not supported: init fails so that a later init can run.
        onInitFailed(callback, TcrCode.ERR_INSTALL_PLUGIN_FAILED, "plugin path not supported");
    }

    /**
     * Plain mutable holder read once by init, which throws if ctx or callback is null; a null
     * type, logger or pluginPath selects the defaults described in init.
     */
    public static class TcrConfig {
        public Context ctx;
        public String pluginPath;
        public AsyncCallback<Void> callback;
        public TcrLogger logger;
        public String token;
        public String accessInfo;
        public SdkType type;
    }

    /**
     * INITING lasts only while init is running; a failure returns the state to INIT.
     */
    public enum State {
        INIT,
        INITING,
        INITED
    }

    public enum SdkType {
        CloudGame,  //云游戏
        CloudRender,    //云渲染
        CloudPhone, //云手机
        CloudStream //云推流
    }

    /**
     * The JVM builds INSTANCE once, thread-safely, when this class is first used; the first call
     * to TcrSdk.getInstance triggers that.
     */
    public static final class Holder {
        private final static TcrSdk INSTANCE = new TcrSdk();

        private Holder() {
        }

        static TcrSdk getInstance() {
            return INSTANCE;
        }
    }
}
