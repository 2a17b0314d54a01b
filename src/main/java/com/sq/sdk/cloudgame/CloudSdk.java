/*
 * Wraps a cloud phone and cloud game streaming client behind the ICloudSdkApi interface as a
 * single shared instance. initImpl must run first: it checks the hot-fix signature, reads built-in
 * per-environment business info, settles projectId and memberId, packs everything into a Bundle
 * for CloudAppClient.init, registers the global upload listener and only then sets initialized,
 * which most other methods check before doing anything. The start, startDirect, openSharedDevice
 * and joinCloudGame paths turn a StartConfig into a launch Bundle and pass it to LaunchHelper,
 * CloudAppClient or a player activity, keeping that config in startConfig. Upload and screenshot
 * events are routed to the StartConfig listener when a session was started, otherwise to the init
 * listener. State is shared through startConfig, sdkConfig, callback and the ScreenshotHelper
 * singleton's pending listener, and fini clears it so init can run again.
 */
package com.sq.sdk.cloudgame;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.CloudAppDefaultQueueUiListener;
import com.zallevan.client.api.CloudAppEnv;
import com.zallevan.client.api.CloudShareApiType;
import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.launch.LaunchCost;
import com.zallevan.client.player.PlayerType;
import com.zallevan.client.trace.cloud.SpeedTest;
import com.zallevan.client.trace.cloud.TraceCloudStats;
import com.zallevan.client.utils.AesUtils;
import com.zallevan.client.utils.SpUtils;
import com.king.zxing.CaptureActivity;
import com.cylara.acsdk.widget.PlayerFragment;
import com.sq.base.ActivityCollector;
import com.sq.base.pub.PubHelper;
import com.sq.base.pub.ToastUtils;
import com.sq.sdk.cloudgame.callback.ErrMessage;
import com.sq.sdk.cloudgame.callback.ScreenshotCallback;
import com.sq.sdk.cloudgame.handler.CrashHandler;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sq.sdk.cloudgame.kernel.CloudCallbackImpl;
import com.sq.sdk.cloudgame.shield.SpeedShieldConfig;
import com.sq.sdk.cloudgame.ui.CloudJoinLivePlayActivity;
import com.sq.sdk.cloudgame.ui.CloudPlayerActivity;
import com.sq.sdk.cloudgame.ui.CloudPlayerDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudSdk implements ICloudSdkApi {

    private static final String TAG = "CloudSdk";

    /**
     * Context from the most recent init, start or startDirect call; fini sets it to null. It is
     * used for fetch records, system downloads, crash log upload and as the fallback context for
     * the upload error dialog.
     */
    public Context appContext;
    /**
     * Set to true only at the end of a successful initImpl and reset by fini; most public methods
     * return early (void, false, null or an empty string) while it is false.
     */
    public boolean initialized;
    /**
     * Client callback passed to CloudAppClient.init: a CloudCallbackImpl built from the init
     * listener unless initImpl received its own. The start paths push the current StartConfig into
     * it only when it is a CloudCallbackImpl.
     */
    public CloudAppClient.Callback callback;
    /**
     * Config of the latest start, startDirect, openSharedDevice or joinCloudGame call; when it is
     * non-null, upload and screenshot results go to its listener instead of the init listener.
     */
    public StartConfig startConfig;
    /**
     * Config passed to init, read throughout for the init listener, encoder type, permission
     * checks and environment; fini sets it to null, which makes the upload listener drop events.
     */
    public SdkConfig sdkConfig;
    public static boolean mIsAdmin = false;

    /**
     * Resolved during initImpl: taken from the default or configured two-element pair, replaced by
     * a non-empty BusinessInfo.memId, or filled from the built-in environment entry when both are
     * empty. It is then passed to CloudAppClient, used as the key argument for bakTopDomainName
     * encryption and reported under "projectId" in the init result.
     */
    public String memberId;
    public IImLoginListener imLoginListener;
    @Override
    public void loginWithIM(Context context, String userId, String userSig, IImLoginListener listener) {
        this.imLoginListener = listener;
    }

    @Override
    public void updateTopDomainNames(String domainNames, boolean isOnline) {
        Log.d(TAG, "updateTopDomainNames "+domainNames+", "+isOnline);
        // There is no initialized guard here, so the backup domain list can be handed to the
        // client before init.
        CloudAppClient.updateBakTopDomainDomainNames(domainNames, isOnline);
    }
    @Override
    public void updateIMUserInfo(String userId, String nick, String avatar, int gender, int gold, long starTotal) {

    }
    @Override
    public void reqApiGetAllInOneInfo(Bundle param, final ICloudSdkListener listener) {
        // Before init this only logs and returns, so the listener is never called and the caller
        // gets no response at all.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }

        // Maps the two client outcomes onto status codes: success goes out as 200 with the raw
        // message, error as 400 with the error text; with a null listener both are dropped.
        CloudAppClient.reqApiGetAllInOneInfo(param, new IRequestListener() {
            @Override
            public void onSuccess(String msg) {
                if (listener != null) {
                    // 200
                    listener.onMessage(200, msg);
                }
            }

            @Override
            public void onError(String error) {
                Log.i(TAG, "reqApiGetAllInOneInfo onError "+error);
                if (listener != null) {
                    // 400
                    listener.onMessage(400, error);
                }
            }
        });
    }

    @Override
    public void reqSwapMachine(Bundle param, IRequestListener callback) {
        // Passed straight through with no initialized guard; the caller's own listener receives
        // the result.
        CloudAppClient.reqSwapMachine(param, callback);
    }

    @Override
    public void uploadFileToCloudPhone(String fileName, String filePath, FileMimeType mimeType, IRequestListener cb) {
        // Delegates with a null bundle, so the upload goes to no particular userPhoneId and
        // queryCloudStorage stays false.
        uploadFileToCloudPhone(fileName, filePath, mimeType,null, cb);
    }

    @Override
    public void uploadFileToCloudPhone(String fileName, String filePath, FileMimeType mimeType, Bundle bundle, IRequestListener cb) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        String userPhoneId = null;
        boolean queryCloudStorage = false;
        // Both keys are optional: a missing "userPhoneId" stays null and a missing
        // "queryCloudStorage" reads as false, because Bundle.getBoolean defaults to false.
        if(bundle != null) {
            userPhoneId = bundle.getString("userPhoneId");
            queryCloudStorage = bundle.getBoolean("queryCloudStorage");
        }
        CloudAppClient.uploadFile(userPhoneId, fileName, filePath, mimeType, queryCloudStorage, cb);
    }

    @Override
    public void cancelUploadFile(String userPhoneId, String filePath, IRequestListener cb) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        // Passes the same userPhoneId and filePath pair that identified the upload, so both should
        // match the values used when it started.
        CloudAppClient.cancelUploadFile(userPhoneId, filePath, cb);
    }

    /**
     * 上传apk
     * @param action INSTALL 时上传文件
     * @param aliasFilenames key为文件名， value为路径
     */
    @Override
    public void requestUploadApps(String action, Map<String, String> aliasFilenames) {
        this.requestUploadApps(action, aliasFilenames, null);
    }

    @Override
    public void requestUploadApps(String action, Map<String, String> aliasFilenames, Bundle params) {
        // Without params the uploads carry a null userPhoneId and queryCloudStorage false, the
        // same defaults as uploadFileToCloudPhone with a null bundle.
        Log.d(TAG, " requestUploadApps === "+action);
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        String userPhoneId = null;
        boolean queryCloudStorage = false;
        if(params != null) {
            userPhoneId = params.getString("userPhoneId");
            queryCloudStorage = params.getBoolean("queryCloudStorage");
        }
        String filePath;
        Set<String> names;
        // Only "INSTALL" uploads anything; any other action reaches default and returns silently.
        // A switch on a String throws NullPointerException for a null action, so action must be
        // non-null.
        switch (action) {
            case "INSTALL":
                // Map keys become the uploaded file names and values the local paths. For
                // {"a.apk": "/sdcard/a.apk", "b.apk": ""}, b.apk is skipped for its empty path and
                // a.apk is uploaded only if that file exists. Each upload gets a null listener, so
                // its result is not reported per file here.
                names = aliasFilenames.keySet();
                for (String name : names) {
                    filePath = aliasFilenames.get(name);
                    if(TextUtils.isEmpty(filePath)) {
                        Log.d(TAG," filePath is empty");
                        continue;
                    }
                    File file = new File(filePath);
                    if(!file.exists()) {
                        Log.d(TAG, String.format(" file %s not exists", filePath));
                        continue;
                    }
                    CloudAppClient.uploadFile(userPhoneId, name, filePath,queryCloudStorage,null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Set<String> getUploadingFiles() {
        // Returns null rather than an empty set before init, so callers must null-check the
        // result.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return null;
        }
        return CloudAppClient.getUploadingList();
    }

    @Override
    public void updateTokenAndSecret(String accessToken, String secret) {
        Log.d(TAG,"updateTokenAndSecret ");
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        // Replaces the credentials the client uses for later requests; before init the new values
        // are ignored and not stored anywhere.
        CloudAppClient.updateTokenAndSecret(accessToken, secret);
    }

    @Override
    public List<JSONObject> getFetchFileRecordList(String userPhoneId) {
        // No initialized guard; the records are read through appContext, which stays null until
        // init or a start call sets it.
        return  PubHelper.getFetchRecords(appContext, userPhoneId);
    }

    @Override
    public void sendCustomMsgToCloudByWs(String pkg, JSONObject msg) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        // Sends over the client's websocket channel; the package name scopes the message to one
        // app on the cloud side.
        CloudAppClient.sendCustomizeMsgToCloudAppInOffline(pkg, msg);
    }

    @Override
    public String getVersion() {
        // Fixed version name and code, followed by the hot-fix version name and code, joined by ",
        // ". The base "1.0.98" also appears in setSdkVersion inside initImpl, so the two must be
        // changed together.
        return "1.0.98, 1098, " + HotFixHandler.getSdkFixVersion() + ", " + HotFixHandler.getSdkFixVersionCode();
    }

    @Override
    public boolean init(Context context, SdkConfig sdkConfig) {
        // A null callback makes initImpl build a CloudCallbackImpl around the init listener.
        return initImpl(context, sdkConfig, null);
    }

    /**
     * Returns false without changing any field when context or sdkConfig is null, the hot-fix
     * signature check fails, or CloudSdkSuper.isInitOnAppCreate is false. Otherwise it configures
     * the client and returns true. It may run again after fini; only the hot-fix update check
     * depends on whether it already succeeded.
     */
    public boolean initImpl(Context context, SdkConfig sdkConfig, CloudAppClient.Callback callBack) {
        if (context == null) {
            return false;
        }
        if (sdkConfig == null) {
            return false;
        }

        long beginTime = System.currentTimeMillis();
        Log.d(TAG, "======== start of init =========");

        // On signature failure the toast depends on whether a hot-fix is applied: a version code
        // above 0 uploads the error and shows the hot-fix message, otherwise the base config
        // message is shown. Both cases return false before any state is set.
        if (!HotFixHandler.checkHotFixSign()) {
            Log.e(TAG, "hot Fix Sign check failure");
            long hotFixVersion = HotFixHandler.getSdkFixVersionCode();
            if (hotFixVersion > 0) {
                HotFixHandler.uploadHotFixError(context,"hot Fix Sign check failure");
                ToastUtils.showToast(context, context.getString(R.string.unisdk_toast_sdk_check_hot_fix_sign_failed));
            }else {
                int message = R.string.unisdk_toast_sdk_check_config_failed;
                Log.e(TAG, "This is base version，"+context.getString(message));
                ToastUtils.showToast(context, context.getString(message));
            }
            return false;
        }
        // Only an explicit false stops init. Catching Throwable means an error while reading the
        // flag, such as a linkage error, is logged and init carries on.
        try {
            if(!CloudSdkSuper.isInitOnAppCreate){
                ToastUtils.showToast(context, context.getString(R.string.unisdk_toast_sdk_init_failed));
                return false;
            }
        } catch (Throwable e){
            Log.w(TAG, "This version not has isInitOnAppCreate "+e.getMessage());
        }

        // The crash callback calls fini, so a crash anywhere after this point tears down client
        // and activity state.
        registerCrashListener();
        android.util.Log.d(TAG, "--- init gogo --- ");
        // Closes any tracked player activities so a repeated init starts with no open player
        // screens.
        ActivityCollector.removeAllActivity();
        // Version and the API switches are set on the client before CloudAppClient.init further
        // down.
        CloudAppClient.setSdkVersion("1.0.98", "" + HotFixHandler.getSdkFixVersionCode());
        CloudAppClient.usePoolApi(sdkConfig.isUsePoolAPI());
        CloudAppClient.useClientTokenApi(sdkConfig.isUseClientTokenAPI());
        CloudAppClient.setChannel("examplecpcapp");
        this.appContext = context;
        this.sdkConfig = sdkConfig;
        // The helper's handler runs on the main looper with the helper as its Handler.Callback, so
        // screenshot messages are processed on the UI thread.
        ScreenshotHelper screenshotHelper = ScreenshotHelper.Holder.INSTANCE;
        int screenshotInterval = sdkConfig.getScreenshotInterval();
        screenshotHelper.handler = new Handler(Looper.getMainLooper(), screenshotHelper);
        // LaunchHelper and ScreenshotHelper share one directory: a "screenshots" folder under the
        // app's external Documents files directory. Start calls later pass
        // ScreenshotHelper.screenshotDir to LaunchHelper.
        LaunchHelper.screenshotDir = ScreenshotHelper.screenshotDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/screenshots";
        // Only a positive interval replaces the helper's default; zero or a negative value keeps
        // whatever default it already has.
        if (screenshotInterval > 0) {
            screenshotHelper.defaultInterval = screenshotInterval;
        }

        Log.setEnable(sdkConfig.isEnableLog());
        // 内置的各环境业务配置, 依次为 local, pro, pro_cluster
        String proBusinessInfoJson = "[{\"env\": \"local\",\"pid\": \"\",\"memid\": \"YOUR_MEMBER_ID\",\"applicenseId\": \"YOUR_APP_LICENSE_ID\",\"serverToken\": \"YOUR_SERVER_TOKEN\",\"domainName\":\"https://cloud-api.example\",\"elkDomainName\":\"https://log-server.example\"},{\"env\": \"pro\",\"pid\": \"\",\"memid\": \"YOUR_MEMBER_ID\",\"applicenseId\": \"YOUR_APP_LICENSE_ID\",\"serverToken\": \"YOUR_SERVER_TOKEN\",\"domainName\":\"https://cloud-api.example\",\"elkDomainName\":\"https://log-server.example\"},{\"env\": \"pro_cluster\",\"pid\": \"\",\"memid\": \"\",\"applicenseId\": \"\",\"serverToken\": \"\",\"domainName\":\"\",\"elkDomainName\":\"https://log-server.example\"}]";
        if (!TextUtils.isEmpty(proBusinessInfoJson)) {
            try {
                Log.d("ProHelper", "initProBusinessInfo");
                // Both arrays are sized from the JSON and filled by index, so businessInfos[i] and
                // domainNames[i] always describe the same entry. Because of this order, index 0, 1
                // and 2 are later picked by environment ordinal.
                JSONArray array = new JSONArray(proBusinessInfoJson);
                ProHelper.businessInfos = new BusinessInfo[array.length()];
                ProHelper.domainNames = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject != null) {
                        BusinessInfo info = new BusinessInfo();
                        // getString throws JSONException if a key is absent. That ends the loop
                        // early, leaving later slots null; the exception is printed below and init
                        // carries on.
                        info.env = jsonObject.getString("env");
                        info.proId = jsonObject.getString("pid");
                        info.memId = jsonObject.getString("memid");
                        info.appLicenseId = jsonObject.getString("applicenseId");
                        info.serverToken = jsonObject.getString("serverToken");
                        info.domainName = jsonObject.getString("domainName");
                        info.elkDomainName = jsonObject.getString("elkDomainName");
                        ProHelper.businessInfos[i] = info;
                        // The domain list is later passed to the client as "httpDomainName", in
                        // the same order as the entries.
                        ProHelper.domainNames[i] = info.domainName;
                        Log.d("ProHelper", "read business " + info.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("ProHelper", "End of initProBusinessInfo ");
        }

        String localRoomId = sdkConfig.getLiveRoomId();
        Log.i("Config", "initSpConfig roomId " + localRoomId);
        try {
            // A per-install user id kept in shared preferences. It is generated once from a
            // time-seeded Random, made non-negative with Math.abs and written with commit() so it
            // is stored before init continues. Later starts fall back to it when the StartConfig
            // has no user id.
            SharedPreferences sp = SpConst.getPrefs(context);
            SpConst.userId = sp.getString("sqcloud_uid", null);
            if (SpConst.userId == null) {
                SpConst.userId = Math.abs(new Random(System.currentTimeMillis()).nextInt()) + "";
                sp.edit().putString("sqcloud_uid", SpConst.userId).commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A room id from config overwrites the stored one; an empty value keeps the previous
        // SpConst.liveRoomId.
        if(!TextUtils.isEmpty(localRoomId)) {
            SpConst.liveRoomId = localRoomId;
        }
        // Loads the error texts that checkInvalidToken relies on, so it must run before any
        // request whose error handling calls handleInvalidToken.
        ErrMessage.initMessage(context);

        // A caller-supplied callback is used as is. Only the CloudCallbackImpl built here later
        // receives StartConfig and listener updates and is finished by fini.
        if (callBack == null) {
            this.callback = new CloudCallbackImpl(context, sdkConfig.getSdkInitListener());
        } else {
            this.callback = callBack;
        }
        CloudAppEnv appEnv = sdkConfig.getAppEnv();
        CloudType cloudType = sdkConfig.getCloudType();
        // 默认的 projectId 与 memberId
        String[] allInOneBusinessInfo;

        // Default {projectId, memberId} pair by environment. Any environment other than
        // PRO_CLUSTER, PRO or LOCAL gets the same pair as PRO_CLUSTER.
        if (appEnv == CloudAppEnv.PRO_CLUSTER) {
            allInOneBusinessInfo = new String[] {"YOUR_CLUSTER_PROJECT_ID", ""};
        } else if (appEnv == CloudAppEnv.PRO) {
            allInOneBusinessInfo = new String[] {"YOUR_PRO_PROJECT_ID", ""};
        } else if (appEnv == CloudAppEnv.LOCAL) {
            allInOneBusinessInfo = new String[] {"", ""};
        } else {
            allInOneBusinessInfo = new String[] {"YOUR_CLUSTER_PROJECT_ID", ""};
        }

        // A non-empty "allInOneBusinessInfo" object in Constants config replaces the default pair,
        // but only for PRO_CLUSTER (row 2) and PRO (row 1), matching the local, pro, pro_cluster
        // row order. CLOUD_TYPE_APP reads the "game" rows and every other cloud type the "phone"
        // rows. LOCAL never uses this override.
        JSONObject allInOneObject = Constants.getConfig().optJSONObject("allInOneBusinessInfo");
        boolean contains = allInOneObject != null && allInOneObject.length() > 0;
        String[] specifyAllInOneBusinessInfo = null;
        if (contains){
            if (appEnv == CloudAppEnv.PRO_CLUSTER) {
                if (cloudType == CloudType.CLOUD_TYPE_APP) {
                    specifyAllInOneBusinessInfo = PubHelper.getAllInOneBusinessInfo("game")[2];
                } else {
                    specifyAllInOneBusinessInfo = PubHelper.getAllInOneBusinessInfo("phone")[2];
                }
            } else if (appEnv == CloudAppEnv.PRO) {
                if (cloudType == CloudType.CLOUD_TYPE_APP) {
                    specifyAllInOneBusinessInfo = PubHelper.getAllInOneBusinessInfo("game")[1];
                } else {
                    specifyAllInOneBusinessInfo = PubHelper.getAllInOneBusinessInfo("phone")[1];
                }
            }
        }
        if (specifyAllInOneBusinessInfo != null) {
            Log.d("ProHelper", " using specifyAllInOneBusinessInfo ");
            allInOneBusinessInfo = specifyAllInOneBusinessInfo;
        }

        String projectId;
        // Only a two-element pair is used. Any other length sets projectId to an empty string and
        // leaves memberId as it was, which may be the value from a previous init.
        if (allInOneBusinessInfo.length == 2) {
            projectId = allInOneBusinessInfo[0];
            memberId = allInOneBusinessInfo[1];
        } else {
            projectId = "";
        }

        BusinessInfo businessInfo = sdkConfig.getBusinessInfo();
        Bundle bundle = new Bundle();
        Log.d(TAG, "sdkConfig  businessInfo is null ? "+(businessInfo == null));
        // Non-empty proId and memId from the caller's BusinessInfo take precedence over the
        // defaults chosen above.
        if(businessInfo != null) {
            if (!TextUtils.isEmpty(businessInfo.proId)){
                projectId = businessInfo.proId;
                Log.d(TAG, " using upLayer projectId "+projectId);
            }
            if (!TextUtils.isEmpty(businessInfo.memId)){
                memberId = businessInfo.memId;
                Log.d(TAG, " using upLayer memberId "+memberId);
            } 
        }
        bundle.putBoolean("isH265", sdkConfig.isSupport265());
        bundle.putBoolean("enableStretch", sdkConfig.isEnableStretch());
        bundle.putString("projectId", projectId);
        bundle.putBoolean("enableProgressBar", true);
        bundle.putBoolean("enable_share_tphd", Constants.isEnableShareTphd());
        bundle.putInt("errMaxTimesClearCache", sdkConfig.getClearCacheErrTimes());
        // Maps the render view to the client's integer code: TEXTUREVIEW to 1, SURFACEVIEW to 0,
        // GLSURFACEVIEW to 2. A null render view leaves the key out of the bundle.
        if(sdkConfig.getRenderView() != null) {
            if(sdkConfig.getRenderView() == SdkConfig.RenderView.TEXTUREVIEW) {
                bundle.putInt("init_chose_player_view", 1);
            }else if(sdkConfig.getRenderView() == SdkConfig.RenderView.SURFACEVIEW) {
                bundle.putInt("init_chose_player_view", 0);
            }else if(sdkConfig.getRenderView() == SdkConfig.RenderView.GLSURFACEVIEW) {
                bundle.putInt("init_chose_player_view", 2);
            }
        }
        // Tells the client whether native libraries were already loaded by CloudSdkSuper.
        bundle.putBoolean("isNotNeedLoadLibsInAcs", CloudSdkSuper.isLoadedSo);
        // MTU is only sent when positive; otherwise the client keeps its own value.
        if(sdkConfig.getMtuUdp() > 0) {
            bundle.putInt("mtu",  sdkConfig.getMtuUdp());
        }
        if (sdkConfig.getPlatform() != null) {
            Log.d(TAG, "isUseCpcPlatform from upLayer "+sdkConfig.getPlatform());
            SPlatform.setPlatformType(sdkConfig.getPlatform());
        }
        // Runs whether or not the config named a platform, so the client always follows the
        // current SPlatform value, which may be left over from an earlier init or start.
        CloudAppClient.useCpcApi(SPlatform.isCpcPlatform());

        if (!TextUtils.isEmpty(sdkConfig.getBusinessChannelCode())) {
            Log.i(TAG, "getBusinessChannelCode = " + sdkConfig.getBusinessChannelCode());
            CloudAppClient.setClientGroupCode(sdkConfig.getBusinessChannelCode());
        }
        // An empty BusinessInfo lets the fallbacks below fill licence, token, member and log
        // domain from the built-in environment entry.
        if (businessInfo == null){
            businessInfo = new BusinessInfo();
        }
        BusinessInfo proBusinessInfo;
        CloudAppEnv env = sdkConfig.getAppEnv();
        try {
            // Ordinal 0 maps to the local entry, 1 to pro, and every other ordinal to pro_cluster.
            // An index or null failure leaves proBusinessInfo null, so nothing is filled in from
            // it.
            int ordinal = env.ordinal();
            proBusinessInfo = ordinal == 0 ? ProHelper.businessInfos[0]
                    : ordinal == 1 ? ProHelper.businessInfos[1] : ProHelper.businessInfos[2];
        } catch (Exception e) {
            Log.e("ProHelper", "ProBusinessInfo is null");
            proBusinessInfo = null;
        }
        // Licence id and server token come from the caller when non-empty, otherwise from the
        // built-in entry for the current environment.
        if (TextUtils.isEmpty(businessInfo.appLicenseId) && proBusinessInfo != null) {
            businessInfo.appLicenseId = proBusinessInfo.appLicenseId;
        }
        if (TextUtils.isEmpty(businessInfo.serverToken) && proBusinessInfo != null) {
            businessInfo.serverToken = proBusinessInfo.serverToken;
        }
        // A caller-supplied domain replaces the environment's domain through ProHelper before the
        // domain array is put into the bundle below.
        if (!TextUtils.isEmpty(businessInfo.domainName)){
            ProHelper.updateDomainName(sdkConfig.getAppEnv(), businessInfo.domainName);
        }

        bundle.putString("aid", businessInfo.appLicenseId);
        if (!TextUtils.isEmpty(businessInfo.appKey)) {
            bundle.putString("ak", businessInfo.appKey);
        }
        bundle.putString("userToken", businessInfo.serverToken);
        if (ProHelper.domainNames != null) {
            Log.d(TAG, "getProDomainames "+ ProHelper.domainNames.toString());
            bundle.putStringArray("httpDomainName", ProHelper.domainNames);
        }
        // The built-in member id is used only when both the caller's memId and the resolved
        // memberId are empty; it is then stored in both places.
        if (TextUtils.isEmpty(businessInfo.memId) && TextUtils.isEmpty(memberId) && proBusinessInfo != null) {
            businessInfo.memId = memberId = proBusinessInfo.memId;
            Log.d(TAG, " using configProBusinessInfo memberId "+memberId);
        }
        Log.d(TAG, "initBundle bakTopDomainName = " + businessInfo.bakTopDomainName);
        // The backup top domain always reaches the bundle encrypted with memberId as the key
        // argument. Text that Base64-decodes to a multiple of 16 bytes (the AES block size) and
        // decrypts to a non-empty value is treated as already encrypted and passed as is. Anything
        // else is encrypted and written back into businessInfo. For example, a plain host name
        // containing '.' is not valid Base64, so it is encrypted. If encryption throws, the key is
        // left out of the bundle.
        if (!TextUtils.isEmpty(businessInfo.bakTopDomainName)){
            boolean isAlreadyEncrypt = false;
            try {
                String bakTopDomainName = businessInfo.bakTopDomainName;
                boolean isHex;
                try {
                    byte[] bakTopDomainNameHex = Base64.decode(bakTopDomainName, Base64.NO_WRAP);
                    isHex = bakTopDomainNameHex.length % 16 == 0;
                } catch (IllegalArgumentException e) {
                    // 不是 Base64 内容, 视为未加密的域名
                    isHex = false;
                }
                if (isHex) {
                    Log.d(TAG, " bakTopDomainName is hex ");
                    String test = AesUtils.decrypt(businessInfo.bakTopDomainName, memberId);
                    if (!TextUtils.isEmpty(test)) {
                        Log.d(TAG, " bakTopDomainName has been encrypt ");
                        isAlreadyEncrypt = true;
                        bundle.putString("bakTopDomainName", businessInfo.bakTopDomainName);
                    }
                }
            }  catch (Exception e) {
                Log.e(TAG, "int bakTopDomainName has not encrypt = "+e.getMessage());
            }
            Log.e(TAG, " bakTopDomainName isAlreadyEncrypt = " + isAlreadyEncrypt);
            if (!isAlreadyEncrypt) {
                try {
                    Log.d(TAG, "encrypt bakTopDomainName before = " + businessInfo.bakTopDomainName);
                    businessInfo.bakTopDomainName = AesUtils.encrypt(businessInfo.bakTopDomainName, memberId);
                    Log.d(TAG, "encrypt bakTopDomainName end = " + businessInfo.bakTopDomainName);
                    bundle.putString("bakTopDomainName", businessInfo.bakTopDomainName);
                } catch (Exception e) {
                    Log.e(TAG, "encrypt bakTopDomainName error = " + e.getMessage());
                }
            }
        }
        if (!TextUtils.isEmpty(businessInfo.userId)){
            bundle.putString("userId", businessInfo.userId);
        }
        // The log server domain follows the same rule as licence and token: the caller's value,
        // otherwise the built-in environment's value; an empty result is left out.
        if (TextUtils.isEmpty(businessInfo.elkDomainName) && proBusinessInfo != null) {
            businessInfo.elkDomainName = proBusinessInfo.elkDomainName;
        }
        if (!TextUtils.isEmpty(businessInfo.elkDomainName)){
            bundle.putString("elkDomainName", businessInfo.elkDomainName);
        }

        if(sdkConfig.getScreenshotInterval() > 0)
            bundle.putInt("screenshotInterval", sdkConfig.getScreenshotInterval());

        // memberId is put even when it is still null, so the client always receives the key.
        bundle.putString("memberId", memberId);
        // Only a true value is sent; false leaves the key absent and the client default applies.
        if(sdkConfig.isWsAuthOnlyDeviceId()) {
            bundle.putBoolean("wsAuthOnlyDeviceId",  sdkConfig.isWsAuthOnlyDeviceId());
        }
        // The assembled bundle is the only route for the business info above into the client. The
        // global upload listener is registered right after, so uploads started through this class
        // report through uploadListener.
        CloudAppClient.init(context, callback, sdkConfig.getAppEnv(), sdkConfig.isEnableLog(), bundle);
        CloudAppClient.setUploadGlobalListener(uploadListener);

        // Constants can force the RTSA player for box builds; a later start with protocol 1 or 2
        // replaces this choice.
        if(Constants.isBoxRTSA()) {
            CloudAppClient.setPlayerType(PlayerType.PLAYER_RTSA);
        }
        CloudAppClient.setMemberId(memberId);
        if(Constants.isBoxStream()) {
            CloudAppClient.setRtsa2StreamParams(false, 2, 30);
        }
        // The hot-fix update check runs only on the first successful init, because the flag is set
        // right below; after fini clears it, the next init checks again.
        if (!initialized) {
            Log.d(TAG, "init checkSdkHotFixUpdate ");
            HotFixHandler.checkSdkHotFixUpdate(context, sdkConfig.getBusinessChannelCode(), "" ,"");
        }
        initialized = true;
        Log.d(TAG, "======== end of init ========= costTime "+(System.currentTimeMillis() - beginTime));
        // The init listener gets status 200 with action "init", result "success" and code "1"; the
        // "projectId" key carries memberId, not the projectId sent to the client.
        if (sdkConfig.getSdkInitListener() != null) {
            JSONObject object = new JSONObject();
            try {
                object.putOpt("action", "init");
                object.putOpt("result", "success");
                object.putOpt("code", "1");
                object.putOpt("projectId", memberId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sdkConfig.getSdkInitListener().onInitResult(200, object.toString());
        }
        return true;
    }

    @Override
    public String getFloatMenuConfigInDefault(Context context, String userPhoneId) {
        // Returns an empty string before init; after init the default float-menu JSON for the
        // given device comes from SpConst.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return "";
        }
        return SpConst.createFloatMenuDefaultValue(context, userPhoneId);
    }

    /**
     * Opening needs devices registered through setDeviceList. It copies initBundle, marks it as
     * group control and builds one ScreenshotDevice per registered id except excludeUserPhoneId,
     * all sharing the bundle's accessToken, secretKey and userId plus the current platform. For
     * ids [A, B, C] with B excluded, A and C are connected. Closing disconnects every device
     * through the client.
     */
    @Override
    public void groupControl(boolean isOpen, Bundle initBundle, String excludeUserPhoneId) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        Log.d(TAG, "groupCtrl- startGroupControl isOpen "+isOpen);
        if (isOpen) {
            Bundle bundle = new Bundle(initBundle);
            bundle.putBoolean("groupControl", true);
            ScreenshotHelper screenshotHelper = ScreenshotHelper.Holder.INSTANCE;
            Log.d("ScreenshotHelper","groupCtrl- startWsExcludeUserPhoneId excludeUserPhoneId "+excludeUserPhoneId+", "+ bundle);
            // Opening returns silently, with no callback, when the excluded id is empty, any
            // credential is missing or no device list is set.
            if (TextUtils.isEmpty(excludeUserPhoneId)) {
                return;
            }
            String accessToken = bundle.getString("accessToken");
            String secretKey = bundle.getString("secretKey");
            String userId = bundle.getString("userId");
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(userId)) {
                return;
            }
            if(screenshotHelper.curUserPhoneIds == null || screenshotHelper.curUserPhoneIds.size() <= 0) {
                return;
            }
            ArrayList<ScreenshotDevice> devices = new ArrayList<>(screenshotHelper.curUserPhoneIds.size());
            for (String s : screenshotHelper.curUserPhoneIds) {
                if(excludeUserPhoneId.equals(s)) {
                    continue;
                }
                ScreenshotDevice device = new ScreenshotDevice();
                device.userPhoneId = s;
                device.tempToken = accessToken;
                device.tempSecret = secretKey;
                device.userId = userId;
                // Each device carries the platform in force at call time, CPC or SQC, so a later
                // platform switch does not change devices already connected.
                device.platform = SPlatform.isCpcPlatform() ? SPlatform.PlatformType.CPC : SPlatform.PlatformType.SQC;
                devices.add(device);
            }
            screenshotHelper.connectWsLineScreenshotCombinedDevices(bundle, devices);
        } else {
            CloudAppClient.disconnectDevices();
        }
    }

    @Override
    public void cancelDeviceLocation(Bundle params, ICloudSdkListener callback){
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        // Same 200/400 mapping as the other request wrappers. On error handleInvalidToken runs
        // first, so an expired login also reaches the init listener as a failure-connect message
        // before the caller sees 400.
        CloudAppClient.cancelModifiedDeviceLocation(params, new IRequestListener() {

            @Override
            public void onSuccess(String msg) {
                // 200
                if (callback != null) {
                    callback.onMessage(200, msg);
                }
            }

            @Override
            public void onError(String error) {
                Log.i(TAG,"cancelModifiedDeviceLocation onError "+error);
                handleInvalidToken(CloudSdk.this, error);
                if (callback != null) {
                    // 400
                    callback.onMessage(400, error);
                }
            }
        });
    }

    @Override
    public void createDeviceBatchTask(Bundle params, ICloudSdkListener callback){
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        // Errors go through handleInvalidToken before the 400 callback, like the other device
        // location requests.
        CloudAppClient.createDeviceBatchTask(params, new IRequestListener() {

            @Override
            public void onSuccess(String msg) {
                // 200
                if (callback != null) {
                    callback.onMessage(200, msg);
                }
            }

            @Override
            public void onError(String error) {
                Log.i(TAG,"createDeviceBatchTask onError "+error);
                handleInvalidToken(CloudSdk.this, error);
                if (callback != null) {
                    // 400
                    callback.onMessage(400, error);
                }
            }
        });
    }

    /**
     * 获取目标机器地区ID
     */
    @Override
    public long getCurrentDeviceRegionId(){
        // No initialized guard; the value comes straight from the client's target machine state.
        return CloudAppClient.getTargetMachineRegionId();
    }

    @Override
    public void getDeviceAppIntersect(Bundle params, ICloudSdkListener callback){
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        // Result mapping and invalid-token handling are the same as in cancelDeviceLocation.
        CloudAppClient.getDeviceAppIntersect(params, new IRequestListener() {

            @Override
            public void onSuccess(String msg) {
                // 200
                if (callback != null) {
                    callback.onMessage(200, msg);
                }
            }

            @Override
            public void onError(String error) {
                Log.i(TAG,"getDeviceAppIntersect onError "+error);
                handleInvalidToken(CloudSdk.this, error);
                if (callback != null) {
                    // 400
                    callback.onMessage(400, error);
                }
            }
        });
    }

    /**
     * 获取设备ID
     */
    @Override
    public String getDeviceId(){
        // No initialized guard; returns whatever the client holds as its device id.
        return CloudAppClient.getDeviceId();
    }

    @Override
    public void getDeviceLocationAreas(Bundle params, ICloudSdkListener callback){
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        // Errors are checked for an invalid token before being reported as 400.
        CloudAppClient.getDeviceLocationAreas(params, new IRequestListener() {

            @Override
            public void onSuccess(String msg) {
                // 200
                if (callback != null) {
                    callback.onMessage(200, msg);
                }
            }

            @Override
            public void onError(String error) {
                Log.i(TAG,"getDeviceLocationAreas onError "+error);
                handleInvalidToken(CloudSdk.this, error);
                if (callback != null) {
                    // 400
                    callback.onMessage(400, error);
                }
            }
        });
    }

    @Override
    public void getDeviceLocationStatus(Bundle params, ICloudSdkListener callback){
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        // Same wrapper pattern: success 200, error checked for an invalid token and then reported
        // as 400.
        CloudAppClient.getDeviceLocationStatus(params, new IRequestListener() {

            @Override
            public void onSuccess(String msg) {
                // 200
                if (callback != null) {
                    callback.onMessage(200, msg);
                }
            }

            @Override
            public void onError(String error) {
                Log.i(TAG,"getDeviceLocationStatus onError "+error);
                handleInvalidToken(CloudSdk.this, error);
                if (callback != null) {
                    // 400
                    callback.onMessage(400, error);
                }
            }
        });
    }

    @Override
    public void modifyDeviceLocation(Bundle params, ICloudSdkListener callback){
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        // Same wrapper pattern as the other location calls; the caller's params go to the client
        // unchanged.
        CloudAppClient.modifyDeviceLocation(params, new IRequestListener() {

            @Override
            public void onSuccess(String msg) {
                // 200
                if (callback != null) {
                    callback.onMessage(200, msg);
                }
            }

            @Override
            public void onError(String error) {
                Log.i(TAG,"modifyDeviceLocation onError "+error);
                handleInvalidToken(CloudSdk.this, error);
                if (callback != null) {
                    // 400
                    callback.onMessage(400, error);
                }
            }
        });
    }

    /**
     * 处理登陆状态失效的情况
     */
    public static boolean handleInvalidToken(CloudSdk sdk, String error){
        // Returns true when ErrMessage recognises the error as an invalid token. In that case the
        // init listener, if any, receives an "onFailureConnect" message with code 5021002,
        // delivered with status 200, so listeners must read the action rather than the status. sdk
        // must be non-null because its sdkConfig is read directly.
        if(ErrMessage.checkInvalidToken(error)){
            String message = Utils.buildCallbackMessage("onFailureConnect",
                    5021002, "", null);
            SdkConfig config = sdk.sdkConfig;
            if (config != null && config.getSdkInitListener() != null) {
                sdk.sdkConfig.getSdkInitListener().onMessage(200, message);
            }
            return true;
        }
        return false;
    }

    @Override
    public void setDeviceList(List<String> userPhoneIds) {
        // No initialized guard. The list reference is kept on ScreenshotHelper and read later by
        // groupControl and initSdkLineScreenshot; passing null clears it. Each id then triggers
        // the client's upload sync for that device.
        Log.d(TAG, "setDeviceList is empty ? "+(userPhoneIds == null));
        ScreenshotHelper screenshotHelper = ScreenshotHelper.Holder.INSTANCE;
        Log.i("ScreenshotHelper","setUserDeviceIdList is empty ? "+(userPhoneIds == null));
        if (userPhoneIds != null) {
            Log.i("ScreenshotHelper","setUserDeviceIdList size : "+userPhoneIds.size());
        }
        screenshotHelper.curUserPhoneIds = userPhoneIds;
        if (userPhoneIds != null) {
            Bundle bundle = new Bundle();
            for (String id : userPhoneIds) {
                bundle.putString("userPhoneId", id);
                CloudAppClient.SyncAllUpload(bundle);
                Log.d(TAG, id+"---- end SyncAllUpload -----");
            }
        }
    }

    @Override
    public void sendMsgToCloud(String params) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        // Sends a raw string; sendInstallUrlsToCloud uses this same channel with a JSON wrapper.
        CloudAppClient.sendExtMessageToCloud(params);
    }

    @Override
    public void saveExtMessageToCloud(String key, String value) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        CloudAppClient.saveExtMessageToCloud(key, value);
    }

    @Override
    public void reboot(Bundle bundle) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        // A null bundle uses the client's no-argument reboot; otherwise the bundle's parameters go
        // with the request.
        if (bundle == null) {
            CloudAppClient.reboot();
        } else {
            CloudAppClient.reboot(bundle);
        }
    }

    @Override
    public void switchCloudPhoneClassify(Bundle params, ICloudSdkListener callback){
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        // Unlike the location and device-task wrappers, errors here are not checked for an invalid
        // token.
        CloudAppClient.switchCloudPhoneClassify(params, new IRequestListener() {

            @Override
            public void onSuccess(String msg) {
                // 200
                if (callback != null) {
                    callback.onMessage(200, msg);
                }
            }

            @Override
            public void onError(String error) {
                // 400
                if (callback != null) {
                    callback.onMessage(400, error);
                }
            }
        });
    }

    @Override
    public void traceCloudPhoneStats(Context context, String sdkKey, String machineIp, String userId,
                                     IRequestListener callback) {
        // No initialized guard; tracing runs through the TraceCloudStats singleton and reports
        // only to the given callback.
        TraceCloudStats.instance().traceCloudStats(context, sdkKey, machineIp, userId, callback);
    }

    @Override
    public void speedTest(String ip, IRequestListener callback) {
        // No initialized guard; the SpeedTest singleton reports straight to the caller's callback.
        SpeedTest.instance().actionSpeedTest(ip, callback);
    }

    @Override
    public void sendKeyEvent(int extra) {
        // No initialized guard; the key code is passed to the client as is.
        CloudAppClient.sendKeyEvent(extra);
    }
    @Override
    public void joinLiveRoom(String roomId, LiveRoomListener callback){}
    /**
     * Only links containing "/game.html?" are parsed. Each '&' segment is checked for each prefix
     * at its start or just after its last '?', and the value runs to the end of the segment.
     */
    @Override
    public void joinCloudGame(Context context, final String deepLink, final StartConfig startConfig) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        // Empty links are ignored without any callback.
        if (TextUtils.isEmpty(deepLink)) {
            return;
        }
        Bundle bundle = new Bundle();
        if (deepLink.contains("/game.html?")) {
            final String[] sp = deepLink.split("&");
            for (String s : sp) {
                final int sessionIndex = paramKeyIndex(s, "s=");
                if (sessionIndex >=0) {
                    bundle.putString("roomSession", s.subSequence(sessionIndex+2, s.length()).toString());
                }
                final int pkgsIndex = paramKeyIndex(s, "p=");
                if (pkgsIndex >=0) {
                    bundle.putString("pkgs", s.subSequence(pkgsIndex+2, s.length()).toString());
                }
                final int keyIndex = paramKeyIndex(s, "k=");
                if (keyIndex >=0) {
                    bundle.putString("secretKey", s.subSequence(keyIndex+2, s.length()).toString());
                }
                final int tokenIndex = paramKeyIndex(s, "t=");
                if (tokenIndex >=0) {
                    bundle.putString("accessToken", s.subSequence(tokenIndex+2, s.length()).toString());
                }
                final int userPhoneIndex = paramKeyIndex(s, "d=");
                if (userPhoneIndex >=0) {
                    bundle.putString("userPhoneId", s.subSequence(userPhoneIndex+2, s.length()).toString());
                }
                final int ownerIndex = paramKeyIndex(s, "o=");

                if (ownerIndex >=0) {
                    bundle.putString("owner", s.subSequence(ownerIndex+2, s.length()).toString());
                }
            }
        }
        // A StartConfig becomes the current config and its listener is pushed into the callback.
        // Its token and key replace the link's credentials only when both are non-empty. Its
        // userPhoneId always replaces the link's d= value, even with a null.
        if (startConfig != null) {
            this.startConfig = startConfig;
            if (callback instanceof CloudCallbackImpl) {
                ((CloudCallbackImpl) callback).setCloudSdkListener(startConfig.getListener());
            }
            if(!TextUtils.isEmpty(startConfig.getuToken()) && !TextUtils.isEmpty(startConfig.getuKey())) {
                bundle.putString("accessToken", startConfig.getuToken());
                bundle.putString("secretKey", startConfig.getuKey());
            }
            applyMuteState(context, startConfig.getUserPhoneId());
            bundle.putString("userPhoneId", startConfig.getUserPhoneId());
            bundle.putString("userId", TextUtils.isEmpty(startConfig.getUserId()) ? SpConst.userId : startConfig.getUserId());
            // The live-play UI starts with orientation 1 in its own activity.
            // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity. The
            // "method" extra tells the activity to join rather than start.
            if(startConfig.isJoinUseLivePlayUI()) {
                Log.i(TAG, "joinCloudGame with livePlayUI");
                bundle.putInt("orientation", 1);
                Intent intent = new Intent(context, CloudJoinLivePlayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("method", "join");
                intent.putExtras(bundle);
                context.startActivity(intent);
                return;
            } else {
                // When the stream player UI is not requested, the custom player activity handles
                // the join; only the stream-player case falls through to the client join below.
                if(!startConfig.isUseStreamAcsPayerUI()) {
                    Log.d(TAG, "joinCloudGame with customize ui");
                    Intent intent = new Intent(context, CloudPlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("method", "join");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    return;
                }
            }
        }
        // On the fallthrough path userId is reset to the stored install id, replacing any id set
        // from StartConfig above, and the client joins with no host fragment and the menu shown.
        bundle.putString("userId", SpConst.userId);
        bundle.putBoolean("show_menu", true);
        CloudAppClient.join(null, bundle);
    }

    /**
     * Returns where the key starts: 0 for "s=R1", 2 for "x?s=R1" (just after the last '?'), and -1
     * for "ks=R1" or "x?a=1", so a key inside another parameter's name is never matched. Callers
     * add the key length, 2, to get the value start.
     */
    private static int paramKeyIndex(String s, String key) {
        if (s.startsWith(key)) {
            return 0;
        }
        int q = s.lastIndexOf('?');
        return q >= 0 && s.startsWith(key, q + 1) ? q + 1 : -1;
    }

    @Override
    public boolean verifyJoinLinkParams(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        // Only checks for three substrings, so "open/params?s=a&k=b&t=c" passes while values,
        // order and other parameters are not checked. This format differs from the "/game.html?"
        // links that joinCloudGame parses.
        return link.contains("open/params?s=") && link.contains("&k=") && link.contains("&t=");
    }

    /**
     * Unlike start, this adds to a bundle supplied by the caller. The change flag passed to
     * setSpecifyFrameAspect is always false here.
     */
    @Override
    public boolean startDirect(Context context, StartConfig config, Bundle bundle) {
        Log.i(TAG, "[trace] Direct start BEGIN ------- ");
        // appContext and the screenshot interval are updated before the init check, so they change
        // even when the call fails.
        this.appContext = context;
        if (sdkConfig == null || config == null || bundle == null) {
            return false;
        }
        ScreenshotHelper.Holder.INSTANCE.setInterval(config.getScreenshotInterval());
        // Before init the failure is reported to the config's listener as 400 with action "init".
        // A null listener throws inside the try and is only printed.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            try {
                JSONObject object = new JSONObject();
                object.put("action", "init");
                object.put("message", "Please call function init first.");
                config.getListener().onMessage(400, object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        // Protocol 1 selects the ACS player and 2 the RTSA player; 0, negative or other values
        // keep the player type chosen earlier.
        int protocol = config.getProtocol();
        Log.i(TAG, "streamingProtocol "+protocol);
        if (protocol > 0) {
            if(protocol == 1) {
                CloudAppClient.setPlayerType(PlayerType.PLAYER_ACS);
            } else if(protocol == 2) {
                CloudAppClient.setPlayerType(PlayerType.PLAYER_RTSA);
            }
        }
        // The callback and startConfig are switched before the permission check, so even a
        // permission failure leaves this config as the current one.
        if (callback instanceof CloudCallbackImpl) {
            ((CloudCallbackImpl) callback).setStartConfig(config);
        }
        this.startConfig = config;

        // With permission checking on and read-storage not yet granted, checkStoragePermission may
        // prompt the user. This call still fails with a 400 "onUserPermission" message, and the
        // caller must start again once permission is granted.
        if (sdkConfig.isPermissionCheck() && !checkStoragePermission(context)) {
            JSONObject object = new JSONObject();
            try {
                object.put("action", "onUserPermission");
                object.put("message", "Need permissions: " + Manifest.permission.READ_EXTERNAL_STORAGE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            config.getListener().onMessage(400, object.toString());
            return false;
        }
        bundle.putString("pkgName", config.getPkgName());
        bundle.putString("accessToken", config.getuToken());
        bundle.putString("secretKey", config.getuKey());
        bundle.putInt("hangUpTime", config.getKeepingTime());
        bundle.putString("userPhoneId", config.getUserPhoneId());
        bundle.putString("userId", TextUtils.isEmpty(config.getUserId()) ? SpConst.userId : config.getUserId());
        bundle.putString("config", config.getGameConfig());
        // CLOUD_TYPE_APP maps to "cloudapp", CLOUD_TYPE_GAME to "cloudgame", and every other
        // resolved type to "cloudphone".
        CloudType cloudType = Utils.resolveCloudType(config, sdkConfig);
        String type = cloudType == CloudType.CLOUD_TYPE_APP ? "cloudapp" : cloudType == CloudType.CLOUD_TYPE_GAME ? "cloudgame" : "cloudphone";
        bundle.putString("cloud_type", type);
        bundle.putInt("vencType", sdkConfig.getEncoderType());
        bundle.putBoolean("useQueue", config.isQueue());
        bundle.putBoolean("fastLaunch", true);
        bundle.putInt("idleTime",config.getIdleTime());
        bundle.putInt("position", config.getDevicePosition());
        // Launch timestamp in milliseconds, read by LaunchCost to measure time from this call to
        // the first frame.
        bundle.putLong("traceCostTime", System.currentTimeMillis());
        bundle.putBoolean("enableLocalIME",config.isEnableLocalIME());
        android.util.Log.i(TAG,"start config orientation "+config.getOrientation()+", cloudType "+ bundle.getString("cloud_type"));
        bundle.putInt("orientation",config.getOrientation());
        //判断截图地址
        if (!TextUtils.isEmpty(config.getScreenShotUrl())) {
            bundle.putString("screenshot_callback_url", config.getScreenShotUrl());
        }
        //自定义传输方式
        if (!TextUtils.isEmpty(config.getTransportMode())) {
            bundle.putString("transportMode", config.getTransportMode());
        }
        bundle.putBoolean("modeInteraction",config.isEnableModeInteractive());
        // 是否设置排队监听
        if (config.isQueue()){
            CloudAppClient.setQueueListener(new CloudAppDefaultQueueUiListener());
        }
        // A zero bandwidth leaves the client's upload limit unchanged.
        if(config.getUploadAppBandwidth() != 0) {
            Log.d(TAG, "setUploadBandwidth = "+config.getUploadAppBandwidth());
            CloudAppClient.setUploadBandwidth(config.getUploadAppBandwidth());
        }
        // Restores the mute state saved for this device before launch, so audio starts muted or
        // not as it was last left.
        applyMuteState(context, config.getUserPhoneId());
        int resolutionState = SpConst.getResolutionState(context,config.getUserPhoneId());
        boolean autoFrameAspect = config.isEnableAutoFrameAspect();
        bundle.putBoolean("autoFrameAspect", autoFrameAspect);
        // With auto aspect on, an explicit FrameAspectType wins, then the resolution state saved
        // for this device, and only when that is -1 (none saved) the FRAME_ASPECT_NON ordinal.
        // With auto aspect off the client's aspect setting is not touched.
        if (autoFrameAspect) {
            if(config.getFrameAspectType() != null) {
                Log.d(TAG, "setSpecifyFrameAspect = "+config.getFrameAspectType().ordinal());
                CloudAppClient.setSpecifyFrameAspect(false, config.getFrameAspectType().ordinal());
            } else {
                if (resolutionState != -1) {
                    CloudAppClient.setSpecifyFrameAspect(false, resolutionState);
                } else {
                    CloudAppClient.setSpecifyFrameAspect(false, FrameAspectType.FRAME_ASPECT_NON.ordinal());
                }
            }
        }
        Log.i(TAG, " startCloudPhone BEGIN costTime ------- ");
        LaunchCost.traceClickStart(bundle);
        // The "direct" tag tells LaunchHelper which entry point launched the session; start and
        // openSharedDevice pass "start" and "share".
        return LaunchHelper.startCloudPhone(context, config, bundle, ScreenshotHelper.screenshotDir, "direct");
    }

    /**
     * Reads the saved mute flag for the device and applies it to the client; a null context skips
     * this, keeping the client's current mute state.
     */
    public final void applyMuteState(Context context, String userPhoneId) {
        if(context == null) {
            Log.d(TAG,"setMuteVoiceOnStart context is null");
            return;
        }
        boolean isMute = SpConst.getCloudPhoneMuteState(context, userPhoneId);
        CloudAppClient.muteVoice(isMute);
    }

    @Override
    public boolean start(Context context, StartConfig config) {
        // A null fragment makes startImpl launch through LaunchHelper and its own player UI.
        return startImpl(context, config, null);
    }

    /**
     * Builds a fresh launch bundle from config, unlike startDirect, and adds domain and platform
     * overrides, extra launch keys, CPC device fields, realAtype and caller extras. A non-null
     * playerFragment hosts the stream in the caller's UI; otherwise LaunchHelper launches it.
     */
    public boolean startImpl(Context context, StartConfig config, PlayerFragment playerFragment) {
        Log.i(TAG, "[trace]  start BEGIN ------- "+playerFragment);
        this.appContext = context;
        if (sdkConfig == null || config == null) {
            Log.e(TAG, "startImpl return");
            return false;
        }
        ScreenshotHelper.Holder.INSTANCE.setInterval(config.getScreenshotInterval());
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            try {
                JSONObject object = new JSONObject();
                object.put("action", "init");
                object.put("message", "Please call function init first.");
                config.getListener().onMessage(400, object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        // A per-start domain replaces the environment's domain in ProHelper and stays in effect
        // for later calls.
        if(!TextUtils.isEmpty(config.getDomainName())) {
            ProHelper.updateDomainName(sdkConfig.getAppEnv(), config.getDomainName());
        }

        // 此处可临时覆盖init的平台值, 默认是init的平台
        if (config.getPlatform() != null) {
            Log.d(TAG, "In start isUseCpcPlatform from upLayer "+config.getPlatform());
            SPlatform.setPlatformType(config.getPlatform());
            // The override changes global SPlatform state and is not reverted here, so later calls
            // without a platform keep the last value set.
            CloudAppClient.useCpcApi(SPlatform.isCpcPlatform());
            if (this.sdkConfig.getPlatform() != config.getPlatform()) {
                Log.e(TAG, "Attention: the has been transfer platform in start, from "+this.sdkConfig.getPlatform() +" to "+config.getPlatform());
            }
        }

        int protocol = config.getProtocol();
        Log.i(TAG, "streamingProtocol "+protocol);
        if (protocol > 0) {
            if(protocol == 1) {
                CloudAppClient.setPlayerType(PlayerType.PLAYER_ACS);
            } else if(protocol == 2) {
                CloudAppClient.setPlayerType(PlayerType.PLAYER_RTSA);
            }
        }
        if (callback instanceof CloudCallbackImpl) {
            ((CloudCallbackImpl) callback).setStartConfig(config);
        }
        this.startConfig = config;

        if (sdkConfig.isPermissionCheck() && !checkStoragePermission(context)) {
            JSONObject object = new JSONObject();
            try {
                object.put("action", "onUserPermission");
                object.put("message", "Need permissions: " + Manifest.permission.READ_EXTERNAL_STORAGE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            config.getListener().onMessage(400, object.toString());
            Log.e(TAG, "need permission return");
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("pkgName", config.getPkgName());
        bundle.putString("accessToken", config.getuToken());
        bundle.putString("secretKey", config.getuKey());
        bundle.putInt("hangUpTime", config.getKeepingTime());
        bundle.putString("userPhoneId", config.getUserPhoneId());
        bundle.putString("userId", TextUtils.isEmpty(config.getUserId()) ? SpConst.userId : config.getUserId());
        bundle.putString("config", config.getGameConfig());

        // Unlike startDirect, this path also sends the progress bar, background idle time, input
        // view, wallpaper, app store and pre-install settings.
        bundle.putBoolean("enableProgressBar", config.isEnablePlayerInnerProgressBar());
        CloudType cloudType = Utils.resolveCloudType(config, sdkConfig);
        String type = cloudType == CloudType.CLOUD_TYPE_APP ? "cloudapp" : cloudType == CloudType.CLOUD_TYPE_GAME ? "cloudgame" : "cloudphone";
        bundle.putString("cloud_type", type);
        bundle.putInt("vencType", sdkConfig.getEncoderType());
        bundle.putBoolean("useQueue", config.isQueue());
        bundle.putBoolean("fastLaunch", true);
        bundle.putInt("idleTime", config.getIdleTime());
        bundle.putInt("idleBackgroundTime", config.getIdleBackgroundTime());
        bundle.putInt("position", config.getDevicePosition());
        bundle.putLong("traceCostTime", System.currentTimeMillis());
        bundle.putBoolean("enableLocalIME", config.isEnableLocalIME());
        bundle.putBoolean("enableShowInputView", config.isEnableShowInputView());
        android.util.Log.i(TAG,"start config orientation "+config.getOrientation() +", cloudType "+ bundle.getString("cloud_type"));
        bundle.putInt("orientation", config.getOrientation());

        if (!TextUtils.isEmpty(config.getScreenShotUrl())) {
            bundle.putString("screenshot_callback_url", config.getScreenShotUrl());
        }
        //自定义传输方式
        if (!TextUtils.isEmpty(config.getTransportMode())) {
            bundle.putString("transportMode", config.getTransportMode());
        }

        // 是否设置排队监听
        if (config.isQueue()){
            CloudAppClient.setQueueListener(new CloudAppDefaultQueueUiListener());
        }

        bundle.putString("wallpaperUrl", config.getWallpaperUrl());
        bundle.putString("appStoreDownloadUrl", config.getAppstoreDownloadUrl());
        bundle.putString("preInstallApps", config.getPreInstallApp());
        if(config.getUploadAppBandwidth() != 0) {
            Log.d(TAG, "setUploadBandwidth = "+config.getUploadAppBandwidth());
            CloudAppClient.setUploadBandwidth(config.getUploadAppBandwidth());
        }
        int resolutionState = SpConst.getResolutionState(context, config.getUserPhoneId());
        boolean autoFrameAspect = config.isEnableAutoFrameAspect();
        bundle.putBoolean("autoFrameAspect", autoFrameAspect);
        if (autoFrameAspect) {
            if(config.getFrameAspectType() != null) {
                Log.d(TAG, "setSpecifyFrameAspect = "+config.getFrameAspectType().ordinal());
                CloudAppClient.setSpecifyFrameAspect(false, config.getFrameAspectType().ordinal());
            } else {
                if (resolutionState != -1) {
                    CloudAppClient.setSpecifyFrameAspect(false, resolutionState);
                } else {
                    CloudAppClient.setSpecifyFrameAspect(false, FrameAspectType.FRAME_ASPECT_NON.ordinal());
                }
            }
        }
        Log.d(TAG, "isCpcPlatform "+ SPlatform.isCpcPlatform());
        // CPC launches also need the binding, instance, region and device fields; the single
        // region id is sent as a one-element array.
        if(SPlatform.isCpcPlatform()) {
            bundle.putInt("bindStatus", config.getBindStatus());
            bundle.putString("instanceId", config.getInstanceId());
            bundle.putLongArray("cloudRegionIds", new long[] {config.getCloudRegionId()});
            bundle.putString("deviceId", config.getDeviceId());
            bundle.putString("httpDomainName", config.getDomainName());
        }
        // optInt reads a missing "realAtype" as 0, and 0 leaves the key out of the bundle.
        int realAtype = Constants.getConfig().optInt("realAtype");
        if (realAtype != 0) {
            bundle.putInt("realAtype", realAtype);
        }
        bundle.putBoolean("app_keepalive", config.isKeepAlive());
        // Caller extras are merged after the keys above and replace any with the same name, but
        // shortcutLaunchApp and groupControl are put afterwards and cannot be overridden this way.
        if (config.getExpendParams() != null) {
            bundle.putAll(config.getExpendParams());
        }
        Log.i(TAG, " startCloudPhone with shortcut "+config.isShorcutLaunch());
        bundle.putBoolean("shortcutLaunchApp", config.isShorcutLaunch());
        bundle.putBoolean("groupControl", config.isGroupControl());

        applyMuteState(context, config.getUserPhoneId());
        Log.i(TAG, " startCloudPhone BEGIN costTime ------- ");
        LaunchCost.traceClickStart(bundle);
        // With a caller fragment the client starts inside it and its result is returned directly;
        // screenshotDir and the launch tag are not used on that path.
        if (playerFragment != null) {
            Log.i(TAG, " start with uplayer customize Activity UI ");
            return CloudAppClient.start(playerFragment, bundle);
        }
        Log.i(TAG, " start with unionSdk ");
        return LaunchHelper.startCloudPhone(context, config, bundle, ScreenshotHelper.screenshotDir, "start");
    }

    @Override
    public boolean openSharedDevice(Context context, StartConfig config) {
        // A null fragment sends the shared session through LaunchHelper with the "share" tag.
        return openSharedDevice(context, config, null);
    }

    @Override
    public boolean enableStretch(boolean enable) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return false;
        }
        // Works only while a CloudPlayerActivity is tracked by ActivityCollector; the change is
        // posted to that activity, and true means it was posted, not applied.
        if (!ActivityCollector.isActivityExist(CloudPlayerActivity.class)) {
            Log.w(TAG, "CloudPlayerActivity not exist, enableStretch failed");
            return false;
        }

        CloudPlayerActivity activity = (CloudPlayerActivity) ActivityCollector.activities.get(CloudPlayerActivity.class);
        if (activity != null) {
            activity.postEnableStretch(enable);
            return true;
        }
        return false;
    }

    @Override
    public boolean openSharedDevice(Context context, StartConfig config, PlayerFragment playerFragment) {
        // Unlike start, the init check comes first, so a call before init changes neither
        // appContext nor the screenshot interval.
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return false;
        }
        this.appContext = context;
        if (sdkConfig == null || config == null) {
            return false;
        }
        ScreenshotHelper.Holder.INSTANCE.setInterval(config.getScreenshotInterval());
        if (callback instanceof CloudCallbackImpl) {
            ((CloudCallbackImpl) callback).setStartConfig(config);
        }
        this.startConfig = config;
        if (sdkConfig.isPermissionCheck() && !checkStoragePermission(context)) {
            JSONObject object = new JSONObject();
            try {
                object.put("action", "onUserPermission");
                object.put("message", "Need permissions: " + Manifest.permission.READ_EXTERNAL_STORAGE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            config.getListener().onMessage(400, object.toString());
            return false;
        }
        // Shared sessions send sharedToken and fastLaunch false and skip the protocol, domain,
        // platform and frame-aspect handling of the start paths.
        Bundle bundle = new Bundle();
        bundle.putString("pkgName", config.getPkgName());
        bundle.putString("accessToken", config.getuToken());
        bundle.putString("secretKey", config.getuKey());
        bundle.putInt("hangUpTime", config.getKeepingTime());
        bundle.putString("sharedToken", config.getSharedToken());
        bundle.putString("userPhoneId", config.getUserPhoneId());
        bundle.putString("userId", TextUtils.isEmpty(config.getUserId()) ? SpConst.userId : config.getUserId());
        bundle.putString("config", config.getGameConfig());
        bundle.putInt("vencType", sdkConfig.getEncoderType());
        bundle.putInt("position",config.getDevicePosition());
        bundle.putBoolean("useQueue", config.isQueue());
        bundle.putBoolean("fastLaunch", false);
        bundle.putInt("idleTime",config.getIdleTime());
        bundle.putInt("orientation",config.getOrientation());

        if (!TextUtils.isEmpty(config.getScreenShotUrl())) {
            bundle.putString("screenshot_callback_url", config.getScreenShotUrl());
        }

        // Device permissions are only sent when the config provides them.
        if (!TextUtils.isEmpty(config.getPhonePermissions())) {
            bundle.putString("permissions", config.getPhonePermissions());
        }

        bundle.putBoolean("enableLocalIME", config.isEnableLocalIME());
        int realAtype = Constants.getConfig().optInt("realAtype");
        if (realAtype != 0) {
            bundle.putInt("realAtype", realAtype);
        }

        applyMuteState(context, config.getUserPhoneId());
        // Caller extras are merged last, so they can replace any key set above, including
        // sharedToken.
        if (config.getExpendParams() != null) {
            bundle.putAll(config.getExpendParams());
        }
        if (playerFragment != null) {
            Log.i(TAG, "[trace] openSharedDevice BEGIN ------- ");
            return CloudAppClient.openSharedDevice(playerFragment, bundle);
        }
        return LaunchHelper.startCloudPhone(context, config, bundle, ScreenshotHelper.screenshotDir, "share");
    }

    @Override
    public boolean stop(Context context) {
        Log.e(TAG, " stop ");
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return false;
        }
        // 多路复用服务端
        if (getSdkConfig() != null && getSdkConfig().isMultiplexing() && getStartConfig() != null) {
            CloudAppClient.setKeepingTime(getStartConfig().getKeepingTime());
        }
        CloudAppClient.stop();
        // Finishing only happens for an Activity context; otherwise the caller must close its own
        // UI.
        if(context instanceof Activity) {
            ((Activity)context).finish();
        }
        return true;
    }

    @Override
    public boolean tuneQuality(QualityLevel qualityLevel) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return false;
        }
        // The QualityLevel ordinal is the profile number, so reordering that enum changes which
        // profile is requested.
        CloudAppClient.setProfile(qualityLevel.ordinal());
        return true;
    }

    @Override
    public boolean sensorShaking(int state) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return false;
        }
        try {
            JSONObject object = new JSONObject();
            object.putOpt("type", "sensorsShaking");
            // State 1 sends "open" and any other non-negative state "close"; a negative state
            // sends the action with no event field.
            if (state >= 0) {
                object.putOpt("event", (state == 1) ? "open" : "close");
            }

            CloudAppClient.sendActionEvent("", object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void launchApp(String pkgName) {
        Log.d(TAG, "launchApp "+pkgName);
        // No initialized guard; the package name goes to the client as is.
        CloudAppClient.startGame(pkgName);
    }

    @Override
    public void launchApp(String pkgName, String params) {
        CloudAppClient.startGame(pkgName, params);
    }

    @Override
    public void root(int state, IRequestListener cb) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        // Before init this returns without calling cb.
        CloudAppClient.root(state, cb);
    }

    @Override
    public boolean isInited() {
        return initialized;
    }

    @Override
    public boolean cleanCloudSdkCache() {
        cleanCloudSdkCache("");
        return true;
    }

    @Override
    public boolean cleanCloudSdkCache(String pkgName) {
        // No initialized guard; always reports true whatever the client does.
        CloudAppClient.cleanCloudSdkCache(pkgName);
        return true;
    }

    @Override
    public boolean requestShareDeviceApi(CloudShareApiType type, Bundle bundle, final ICloudSdkListener callback) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return false;
        }
        // Returns true once the request is dispatched; the outcome arrives later through the
        // callback, with invalid-token errors also sent to the init listener.
        CloudAppClient.invokeCloudShareApi(type, bundle, new IRequestListener() {

            @Override
            public void onSuccess(String msg) {
                // 200
                if (callback != null) {
                    callback.onMessage(200, msg);
                }
            }

            @Override
            public void onError(String error) {
                Log.i(TAG,"requestShareDeviceApi onError "+error);
                handleInvalidToken(CloudSdk.this, error);
                if (callback != null) {
                    // 400
                    callback.onMessage(400, error);
                }
            }
        });
        return true;
    }

    @Override
    public boolean requestTphdApi(final CloudTphdRightsApiType type, Bundle bundle, final ICloudSdkListener callback) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return false;
        }
        try {
            // Only RIGHTS_GRANT and RIGHTS_ROOM_REFRESH report back through callback; the other
            // types are fire-and-forget. Any exception while dispatching, for example a null
            // bundle for a type that reads it, gives false. An unmatched type returns true with
            // nothing sent.
            if(type == CloudTphdRightsApiType.RIGHTS_ADD) {
                CloudAppClient.rightsAdd(
                        bundle.getString("permissions"),
                        bundle.getStringArray("token_array"));
            } else if(type == CloudTphdRightsApiType.RIGHTS_APPLY) {
                CloudAppClient.rightsApply(
                        bundle.getString("accessToken"),
                        bundle.getString("permissions"),
                        bundle.getString("owner"));
            } else if(type == CloudTphdRightsApiType.RIGHTS_AUDIT) {
                CloudAppClient.rightsAudit(
                        bundle.getString("permissions"),
                        bundle.getString("accessToken"),
                        bundle.getInt("audit_status"),
                        bundle.getString("owner"));
            } else if(type == CloudTphdRightsApiType.RIGHTS_GRANT) {
                CloudAppClient.roomRightGrant(bundle, new IRequestListener() {

                    @Override
                    public void onSuccess(String msg) {
                        // 200
                        if (callback != null) {
                            callback.onMessage(200, msg);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // 400
                        if (callback != null) {
                            callback.onMessage(400, error);
                        }
                    }
                });
            } else if(type == CloudTphdRightsApiType.RIGHTS_CANCEL) {
                CloudAppClient.rightsCancel(
                        bundle.getString("permissions"),
                        bundle.getString("accessToken"));
            } else if(type == CloudTphdRightsApiType.RIGHTS_ROOM_CLOSE) {
                CloudAppClient.roomClose();
            } else if(type == CloudTphdRightsApiType.RIGHTS_VISITOR_EXIT) {
                CloudAppClient.visitorExit(bundle.getStringArray("token_array"));
            } else if(type == CloudTphdRightsApiType.RIGHTS_ROOM_REFRESH) {
                CloudAppClient.roomRightRefresh(bundle.getString("userId"), new IRequestListener() {

                    @Override
                    public void onSuccess(String msg) {
                        // 200
                        if (callback != null) {
                            callback.onMessage(200, msg);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // 400
                        if (callback != null) {
                            callback.onMessage(400, error);
                        }
                    }
                });
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public boolean requestUploadSdkLogs(Bundle bundle, final ICloudSdkListener callback) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return false;
        }
        // A missing device id is filled from the current StartConfig, otherwise with a random
        // UUID, so every log upload carries some id. The bundle must be non-null because it is
        // read before anything else.
        if (TextUtils.isEmpty(bundle.getString("userPhoneId"))) {
            StartConfig startConfig = getStartConfig();
            if (startConfig != null && !TextUtils.isEmpty(startConfig.getUserPhoneId())) {
                bundle.putString("userPhoneId", getStartConfig().getUserPhoneId());
            } else {
                bundle.putString("userPhoneId", UUID.randomUUID().toString());
            }
        }
        CloudAppClient.uploadClientLogs(bundle, new IRequestListener() {

            @Override
            public void onSuccess(String msg) {
                if (callback != null) {
                    callback.onMessage(200, msg);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onMessage(400, error);
                }
            }
        });
        return false;
    }

    @Override
    public void requestDeviceList(Bundle bundle, final ICloudSdkListener callback) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        // Plain pass-through: success 200, error 400, with no invalid-token handling, and the same
        // holds for distribute and renewal below.
        CloudAppClient.requestDeviceList(bundle, new IRequestListener(){

            @Override
            public void onSuccess(String msg) {
                Log.d(TAG," ====== requestDeviceList onSuccess ====== "+msg);
                if(callback != null) {
                    callback.onMessage(200, msg);
                }
            }

            @Override
            public void onError(String error) {
                Log.d(TAG," ====== requestDeviceList onError ====== "+error);
                if(callback != null) {
                    callback.onMessage(400, error);
                }
            }
        });
    }

    @Override
    public void requestDeviceDistribute(Bundle bundle, final ICloudSdkListener callback) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        // Same pattern as requestDeviceList; the bundle goes to the client unchanged.
        CloudAppClient.requestDeviceDistribute(bundle, new IRequestListener(){

            @Override
            public void onSuccess(String msg) {
                Log.d(TAG," ====== requestDeviceDistribute onSuccess ====== "+msg);
                if(callback != null) {
                    callback.onMessage(200, msg);
                }
            }

            @Override
            public void onError(String error) {
                Log.d(TAG," ====== requestDeviceDistribute onError ====== "+error);
                if(callback != null) {
                    callback.onMessage(400, error);
                }
            }
        });
    }

    @Override
    public void requestDeviceRenewal(Bundle bundle, final ICloudSdkListener callback) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        // Same pattern as requestDeviceList; only the client call differs.
        CloudAppClient.requestDeviceRenewal(bundle, new IRequestListener(){

            @Override
            public void onSuccess(String msg) {
                Log.d(TAG," ====== requestDeviceRenewal onSuccess ====== "+msg);
                if(callback != null) {
                    callback.onMessage(200, msg);
                }
            }

            @Override
            public void onError(String error) {
                Log.d(TAG," ====== requestDeviceRenewal onError ====== "+error);
                if(callback != null) {
                    callback.onMessage(400, error);
                }
            }
        });
    }

    /**
     * Returns true only when read-storage is granted. When it is not and context is an Activity,
     * the system prompt is shown with request code 65297, unless a rationale should be shown, in
     * which case it only logs. A non-Activity context never prompts. The prompt's answer reaches
     * the activity later, so this call still returns false.
     */
    public final boolean checkStoragePermission(Context context) {
        int permissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Log.d(TAG, " User have not granted permission ");
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 65297);
                    Log.d(TAG, " requestPermissions ");
                }
            }

            return false;
        }
        return true;
    }

    @Override
    public void pollingGetScreenshot(Bundle bundle, final ICloudSdkListener callback) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        // The client polls for the screenshot URL; errors are checked for an invalid token before
        // the 400 callback.
        CloudAppClient.pollingGetCaptureScreenshotUrl(new IRequestListener() {
            @Override
            public void onSuccess(String msg) {
                Log.d(TAG," ====== pollingGetScreenshot onSuccess ====== "+msg);
                if (callback != null) {
                    callback.onMessage(200, msg);
                }
            }

            @Override
            public void onError(String error) {
                Log.d(TAG," ====== pollingGetScreenshot onError ====== "+error);
                handleInvalidToken(CloudSdk.this, error);
                if (callback != null) {
                    callback.onMessage(400, error);
                }
            }
        });
    }

    @Override
    public void notifyScreenshot(final Bundle bundle, final ICloudSdkListener listener) {
        if (!initialized) {
            Log.e(TAG, "Please call function init first. ");
            return;
        }
        ScreenshotHelper screenshotHelper = ScreenshotHelper.Holder.INSTANCE;
        if (bundle == null) {
            Log.d("ScreenshotHelper",  " ====== notifyScreenshot bundle is null return  ====== ");
            if (listener != null) {
                listener.onMessage(400, "参数错误");
            }
            return;
        }
        try {
            // getInt reads a missing "screenshotChannel" as 0, selecting the ScreenshotChannel
            // whose ordinal is 0.
            int screenshotChannel = bundle.getInt("screenshotChannel");
            String userPhoneId = bundle.getString("userPhoneId");
            String screenShotUrl = bundle.getString("screenshot_callback_url");
            String pkgName = bundle.getString("pkgName");
            // An empty package name is replaced in the caller's own bundle, so the caller sees the
            // change afterwards.
            if(TextUtils.isEmpty(pkgName)) {
                bundle.putString("pkgName","qcom.android");
            }
            if (screenshotChannel == ScreenshotChannel.SDK.ordinal()) {
                Log.d("ScreenshotHelper",  " ====== notifyScreenshot SDK  ====== ");
                // Only one SDK-channel request can be pending: while the helper holds a listener,
                // a new request is dropped and its listener is never called. The stored listener
                // is cleared when a screenshot result or connect failure is delivered.
                if (screenshotHelper.listener != null){
                    Log.d("ScreenshotHelper","return line429");
                }else {
                    screenshotHelper.listener = listener;
                    // A cached IP for a known device lets the helper take the screenshot at once;
                    // otherwise the device IP is requested first and UserPhoneIpCallback continues
                    // with the same bundle and listener.
                    if (SpUtils.isExistUserId(userPhoneId) && !TextUtils.isEmpty(SpUtils.getIP(userPhoneId))) {
                        screenshotHelper.toExecScreenShot(bundle, listener);
                    } else {
                        Log.d("ScreenshotHelper","to get phone");
                        CloudAppClient.requestUserPhoneIp(bundle, new UserPhoneIpCallback(screenshotHelper, bundle, listener));
                    }
                }
            } else if (screenshotChannel == ScreenshotChannel.URL.ordinal() || !TextUtils.isEmpty(screenShotUrl)) {
                CloudAppClient.notifyScreenshot(bundle, new ScreenshotUrlCallback(screenshotHelper, screenShotUrl, userPhoneId, listener));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onMessage(400, "参数错误");
            }
        }
    }

    public void exitStreaming() {
        Log.e(TAG, " exitStreaming ");
        // Clears the current StartConfig's contents through clean(), keeping the same object, and
        // registers this class's callback with the client again. It does nothing when no session
        // was started.
        if (startConfig != null) {
            Log.e(TAG, " ------ clean -------- ");
            startConfig.clean();
            CloudAppClient.setCallBack(callback);
        }
    }

    @Override
    public boolean fini() {
        // Teardown order matters: exitStreaming still needs startConfig and callback, so it runs
        // before those fields are cleared. There is no initialized guard, so this also runs before
        // init, and it always returns true.
        ScreenshotHelper screenshotHelper = ScreenshotHelper.Holder.INSTANCE;
        CloudAppClient.disconnectDevices();
        CloudAppClient.fini();
        ActivityCollector.removeAllActivity();
        exitStreaming();
        CloudAppClient.removeUploadGlobalListener(uploadListener);
        // Only a CloudCallbackImpl is finished and dropped; a callback supplied to initImpl stays
        // in the field.
        if (callback instanceof CloudCallbackImpl) {
            ((CloudCallbackImpl) callback).fini();
            callback = null;
        }
        screenshotHelper.listener = null;
        startConfig = null;
        sdkConfig = null;
        appContext = null;
        initialized = false;
        return true;
    }

    /**
     * Global upload listener registered in initImpl and removed in fini. It turns raw client JSON
     * into one object per event with an action from fillUploadAction and a status of "success",
     * "error" or "progress". Each goes out with code 200 to the StartConfig listener when a
     * session exists, otherwise to the init listener, and is dropped once sdkConfig is null.
     */
    public final IRequestListener uploadListener = new IRequestListener() {

        // Holds the last error dialog weakly so that only one is shown at a time, without keeping
        // a closed dialog alive.
        private WeakReference<CloudPlayerDialog> dialogRef;

        @Override
        public void onSuccess(String message) {
            JSONObject resultObject = new JSONObject();
            try {
                // Success always reports progress 100. If the message is not JSON, the exception
                // leaves the object partly filled, and it is still delivered.
                JSONObject originObject = new JSONObject(message);
                fillUploadAction(CloudSdk.this, resultObject, originObject);
                resultObject.putOpt("isSuccess", true);
                resultObject.putOpt("pkgName", originObject.optString("pkgName"));
                resultObject.putOpt("progress", 100);
                resultObject.putOpt("message", message);
                resultObject.putOpt("status", "success");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (sdkConfig == null) {
                Log.d(TAG, " mSdkConfig is null");
                return;
            }

            if (startConfig != null) {
                if (startConfig.getListener() != null) {
                    startConfig.getListener().onMessage(200, resultObject.toString());
                }
            } else {
                if (sdkConfig.getSdkInitListener() != null) {
                    sdkConfig.getSdkInitListener().onMessage(200, resultObject.toString());
                }
            }
        }

        @Override
        public void onError(String message) {
            JSONObject callbackObject = null;
            JSONObject uploadModelObject = null;
            String pkgName = null;
            try {
                // pkgName falls back to the one inside "uploadModel" when the top level has none.
                callbackObject = new JSONObject(message);
                uploadModelObject = callbackObject.optJSONObject("uploadModel");
                pkgName = callbackObject.optString("pkgName");
                if(TextUtils.isEmpty(pkgName)) {
                    pkgName = uploadModelObject.optString("pkgName");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only failures carrying an uploadModel get cleanup and a dialog: the launcher icon
            // for the package is removed first.
            if (uploadModelObject != null) {
                try {
                    String userPhoneId = uploadModelObject.optString("userPhoneId");
                    CloudAppClient.removeIconFromLauncher(userPhoneId, pkgName, message, true);

                    // 获取用户设置
                    if (startConfig != null) {
                        Bundle expendBundle = startConfig.getExpendParams();
                        // The dialog is on by default; an extra "uploadFeatIsShowErrorDialog" set
                        // to false turns it off. It is shown only when no earlier error dialog is
                        // still open, the client is playing, and the failed upload's device is the
                        // current session's device.
                        boolean enableShowErrorDialog = expendBundle == null
                                || expendBundle.getBoolean("uploadFeatIsShowErrorDialog", true);

                        if (enableShowErrorDialog) {
                            String phoneId = startConfig.getUserPhoneId();
                            boolean isSameDevice = (!TextUtils.isEmpty(phoneId) && !TextUtils.isEmpty(userPhoneId) && phoneId.equals(userPhoneId));
                            boolean isShowing = false;
                            try {
                                isShowing = (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (!isShowing && CloudAppClient.isPlaying() && isSameDevice) {
                                Context topActivity = Utils.getTopActivity();
                                if (topActivity != null || appContext != null) {
                                    // The message is prefixed with device and package for APKs,
                                    // for example "[ D1-com.a]fail", or device and file name
                                    // otherwise, for example "D1-a.png\nfail" for /x/a.png, or
                                    // just "D1\nfail" without a path. An unknown fileMimeType
                                    // makes valueOf throw, which skips the dialog.
                                    FileMimeType fileMimeType = FileMimeType.valueOf(uploadModelObject.optString("fileMimeType"));
                                    String msg = callbackObject.optString("message");
                                    if (fileMimeType == FileMimeType.APK) {
                                        msg = "[ "+userPhoneId+ "-"+pkgName+"]" + msg;
                                    } else {
                                        String filePath = callbackObject.optString("filePath");
                                        if(!TextUtils.isEmpty(filePath)) {
                                            File file = new File(filePath);
                                            msg = userPhoneId + "-" + file.getName() + "\n" + msg;
                                        } else {
                                            msg = userPhoneId + "\n" + msg;
                                        }
                                    }
                                    // The top activity is preferred as the dialog context, and
                                    // appContext is used only when there is none.
                                    CloudPlayerDialog dialog =
                                            new CloudPlayerDialog.Builder(topActivity == null ?
                                                    appContext : topActivity).content(msg)
                                            .confirm(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_ok))
                                            .dismissListener(new DialogDismissListener(this))
                                            .build();
                                    dialog.show();
                                    dialogRef = new WeakReference<>(dialog);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            JSONObject errObject = new JSONObject();
            try {
                fillUploadAction(CloudSdk.this, errObject, callbackObject);
                errObject.putOpt("isSuccess", false);

                errObject.putOpt("pkgName", pkgName);
                // message carries the uploadModel JSON when present, otherwise the raw text, while
                // errMsg carries the client's message field. Failures still go out with code 200,
                // so listeners must check status or isSuccess.
                if (uploadModelObject != null) {
                    errObject.putOpt("message", uploadModelObject.toString());
                }else {
                    errObject.putOpt("message", message);
                }
                errObject.putOpt("errMsg", callbackObject.optString("message"));
                errObject.putOpt("status", "error");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (sdkConfig == null) {
                Log.d(TAG, " mSdkConfig is null");
                return;
            }

            if (startConfig != null) {
                if (startConfig.getListener() != null) {
                    startConfig.getListener().onMessage(200, errObject.toString());
                }
            } else {
                if (sdkConfig.getSdkInitListener() != null) {
                    sdkConfig.getSdkInitListener().onMessage(200, errObject.toString());
                }
            }
        }

        @Override
        public void onProgress(String message, float progress) {
            // Calls the interface's default onProgress first, then builds the normalised progress
            // event.
            IRequestListener.super.onProgress(message, progress);
            JSONObject progressObject = new JSONObject();
            try {
                JSONObject originObject = new JSONObject(message);
                fillUploadAction(CloudSdk.this, progressObject, originObject);
                String pkgName = originObject.optString("pkgName");
                progressObject.putOpt("pkgName", pkgName);
                // Rounds to two decimals: 0.12345 becomes round(12.345) = 12, then 12 / 100 =
                // 0.12.
                progressObject.putOpt("progress",  Math.round(progress * 100.0F) / 100.0F);
                progressObject.putOpt("message", message);
                progressObject.putOpt("status", "progress");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (sdkConfig == null) {
                Log.d(TAG, " mSdkConfig is null");
                return;
            }

            if (startConfig != null) {
                if (startConfig.getListener() != null) {
                    startConfig.getListener().onMessage(200, progressObject.toString());
                }
            } else {
                if (sdkConfig.getSdkInitListener() != null) {
                    sdkConfig.getSdkInitListener().onMessage(200, progressObject.toString());
                }
            }
        }
    };

    @SneakyThrows
    public static void fillUploadAction(CloudSdk sdk, JSONObject result, JSONObject callback) {
        if (callback == null) {
            Log.d(TAG, String.format(" result is %s ,  callback is %s ", result, callback));
        } else {
            String fileMimeTypeString = callback.optString("fileMimeType");
            if(TextUtils.isEmpty(fileMimeTypeString)) {
                JSONObject uploadModelObject = callback.optJSONObject("uploadModel");
                if(uploadModelObject!= null) {
                    fileMimeTypeString = uploadModelObject.optString("fileMimeType");
                }
            }
            int ordinal = FileMimeType.valueOf(fileMimeTypeString).ordinal();
            if (ordinal == 1) {
                result.putOpt("action", "onImageUploading");
            } else if (ordinal == 2) {
                result.putOpt("action", "onFilesUploading");
            } else {
                result.putOpt("action", "onAppUploading");
            }
        }
    }

    /**
     * Holder idiom: the instance is created when SingletonHolder is first loaded, and class
     * initialisation runs once even with concurrent callers.
     */
    public static ICloudSdkApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        public static final CloudSdk INSTANCE = new CloudSdk();
    }

    /**
     * Called on every successful initImpl; each call registers crashHandlerListener with
     * HotFixHandler.
     */
    public final void registerCrashListener() {
        android.util.Log.d(TAG,"assembleCrashListener begin ");
        HotFixHandler.addCrashHandlerListener(this::crashHandlerListener);
    }

    /**
     * On a reported crash it closes tracked activities and runs fini; its own exceptions are
     * caught so the crash path does not fail a second time.
     */
    private void crashHandlerListener(String action, String msg, Throwable exception) {
        try {
            android.util.Log.d(TAG,"crashHandlerListener catch callback::  "+action+", "+msg +" "+exception);
            Log.e(TAG,"crashHandlerListener "+action+", "+msg +" "+exception);
            ActivityCollector.removeAllActivity();
            if (!fini()) {
                Log.e(TAG, "crashHandlerListener sdk fini failed ");
            }

        }catch (Exception e){
            android.util.Log.d(TAG,"crashHandlerListener exception "+e.getMessage());
        }

    }

    /**
     * Read by the static helpers through getInstance to choose a listener for screenshot results.
     */
    public StartConfig getStartConfig() {
        return this.startConfig;
    }

    public SdkConfig getSdkConfig() {
        return this.sdkConfig;
    }

    // speed Shield
    @Override
    public boolean speedShieldCheck(SpeedShieldConfig config, IRequestListener callback) {
        // Maps the config onto the same bundle key names initImpl uses, with httpDomainName here a
        // single string instead of an array. Empty values are left out. There is no initialized
        // guard, and config must be non-null because tenantId is logged first.
        Log.d(TAG, "speedShieldCheck called tenantId "+config.tenantId);
        Bundle params = new Bundle();
        if (!TextUtils.isEmpty(config.appId)) {
            params.putString("aid", config.appId);
        }
        if (!TextUtils.isEmpty(config.appKey)) {
            params.putString("ak", config.appKey);
        }
        if (!TextUtils.isEmpty(config.tenantId)) {
            params.putString("memberId", config.tenantId);
        }
        if (!TextUtils.isEmpty(config.serverToken)) {
            params.putString("userToken", config.serverToken);
        }
        if (!TextUtils.isEmpty(config.domainName)) {
            params.putString("httpDomainName", config.domainName);
        }
        if (!TextUtils.isEmpty(config.signKey)) {
            params.putString("signKey", config.signKey);
        }
        return CloudAppClient.speedShieldCheck(params, callback);
    }

    @Override
    public void sendPreInstallAppsToCloud(String urls) {
        // No initialized guard; an empty string only logs.
        if (TextUtils.isEmpty(urls)) {
            Log.d(TAG, " sendPreInstallAppsToCloud urls is null ");
            return;
        }
        Log.d(TAG, " sendPreInstallAppsToCloud is  " + urls);
        CloudAppClient.sendPreInstallApps(urls);
    }

    @Override
    public void sendInstallUrlsToCloud(String urls) {
        if (TextUtils.isEmpty(urls)) {
            Log.d(TAG, " postInstallUrls urls is null ");
            return;
        }
        // Wraps the URLs as {"funcName":"install_urls","data":urls} and sends them on the same
        // channel as sendMsgToCloud; an empty string only logs.
        try {
            JSONObject object = new JSONObject();
            object.putOpt("funcName", "install_urls");
            object.put("data", urls);
            CloudAppClient.sendExtMessageToCloud(object.toString());
            Log.d(TAG, " postInstallUrls is  " + object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * screenShotWH is ignored; the fixed values 0.5 and 100 are passed to connectDevices.
     */
    public boolean connectScreenShotDevices(boolean startScreenShot, String userId, String tempToken,
                                            int refreshTime, int[] screenShotWH ) {
        // Returns whatever the helper reports for starting the websocket screenshot stream.
        return ScreenshotHelper.Holder.INSTANCE.startWsScreenshot(startScreenShot, userId, tempToken,
                refreshTime, 0.5, 100);
    }

    public void notifyScreenshotConnectFailed(String msg) {
        ScreenshotHelper screenshotHelper = ScreenshotHelper.Holder.INSTANCE;
        Log.d("ScreenshotHelper", "notifyScreenshotConnectFailed msg = " + msg);
        // Removes any queued message with what 5501 from the helper's handler;
        // notifyToUpLayerScreenshotUpdate removes the same message.
        if (screenshotHelper.handler != null) {
            screenshotHelper.handler.removeMessages(5501);
        }
        // Only a pending SDK-channel request with a known device gets the failure: a 400
        // onScreenshotUpdate with an empty path. The pending state is then always cleared so the
        // next notifyScreenshot is accepted.
        if (screenshotHelper.listener != null && !TextUtils.isEmpty(screenshotHelper.currentUserPhoneId)) {
            JSONObject jsonObject = new JSONObject();
            JSONObject dataObject = new JSONObject();
            try {
                jsonObject.putOpt("action", "onScreenshotUpdate");
                dataObject.putOpt("path", "");
                dataObject.putOpt("deviceId", screenshotHelper.currentUserPhoneId);
                jsonObject.putOpt("data", dataObject);
                jsonObject.putOpt("message", msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            screenshotHelper.listener.onMessage(400, jsonObject.toString());
            Log.d("ScreenshotHelper", "notifyScreenshotConnectFailed " + jsonObject.toString());
        }
        screenshotHelper.currentUserPhoneId = null;
        screenshotHelper.listener = null;
    }

    /**
     * 截图文件生成后通知上层
     *
     * @param userPhoneId 云机Id
     * @param filePath 截图文件路径
     * @param callback 指定的回调, 为空时使用 StartConfig 的监听
     */
    public void notifyToUpLayerScreenshotUpdate(String userPhoneId, String filePath, ICloudSdkListener callback) {
        // Reports a finished screenshot file to the upper layer and settles the pending
        // notifyScreenshot request when it is for the same device. Each early return clears the
        // helper's listener, so later SDK-channel requests are not blocked.
        ScreenshotHelper screenshotHelper = ScreenshotHelper.Holder.INSTANCE;
        Log.d("ScreenshotHelper", "======> cb " + "notifyToUpLayerScreenshotUpdate deviceId " + userPhoneId);
        if(TextUtils.isEmpty(userPhoneId) || TextUtils.isEmpty(filePath)){
            screenshotHelper.listener = null;
            return;
        }
        if(!SpUtils.isExistUserId(userPhoneId)) {

            Log.d("ScreenshotHelper","notifyToUpLayerScreenshotUpdate not exist return");
            screenshotHelper.listener = null;
            return;
        }
        if (screenshotHelper.handler != null) {
            screenshotHelper.handler.removeMessages(5501);
        }
        // 同一设备在半个截图间隔内再次回调视为重复
        boolean isDoubleRepeat = false;
        // The first callback for a device records its time; a later one arriving within half the
        // interval counts as a repeat and is dropped. For example, first at T, next at T+800 ms
        // with a 2000 ms interval: 800 < 1000, so it is a repeat.
        if (ScreenshotCallback.screenshotCache.size() > 0 && ScreenshotCallback.screenshotCache.containsKey(userPhoneId)) {
            long elapsed = System.currentTimeMillis() - ScreenshotCallback.screenshotCache.get(userPhoneId).longValue();
            Log.i("ScreenshotHistory", "isDoubleRepeat ms " + elapsed + ", intervalMs " + ScreenshotCallback.screenshotIntervalMs);
            if (elapsed < ScreenshotCallback.screenshotIntervalMs / 2L) {
                Log.i("ScreenshotHistory", "isDoubleRepeat < return true ");
                ScreenshotCallback.screenshotCache.put(userPhoneId, ScreenshotCallback.screenshotIntervalMs);
                isDoubleRepeat = true;
            }
        } else if (!TextUtils.isEmpty(userPhoneId) && !ScreenshotCallback.screenshotCache.containsKey(userPhoneId)) {
            ScreenshotCallback.screenshotCache.put(userPhoneId, System.currentTimeMillis());
        }
        if (isDoubleRepeat) {
            Log.d("ScreenshotHelper","notifyToUpLayerScreenshotUpdate isDoubleRepeat return");
            screenshotHelper.listener = null;
            return;
        }
        String msg = "截图文件不存在, 请确认是否已开启云机";
        // Both configs are read through the singleton rather than this instance's fields.
        final SdkConfig sdkConfig = ((CloudSdk) CloudSdk.getInstance()).getSdkConfig();
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        ICloudSdkListener listener = callback;
        try {
            jsonObject.putOpt("action", "onScreenshotUpdate");
            dataObject.putOpt("path", filePath);
            dataObject.putOpt("deviceId", userPhoneId);
            jsonObject.putOpt("data", dataObject);
            final StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
            // Listener order: the explicit callback, then the StartConfig listener, then the init
            // listener.
            if (callback == null && startConfig != null && startConfig.getListener() != null) {
                listener = startConfig.getListener();
            }
            if (new File(filePath).exists()) {
                if (listener != null) {
                    listener.onMessage(200, jsonObject.toString());
                    Log.d("ScreenshotHelper", "notifyToUpLayerScreenshotUpdate  success "+jsonObject.toString());
                } else if (sdkConfig.getSdkInitListener() != null) {
                    sdkConfig.getSdkInitListener().onMessage(200, jsonObject.toString());
                }
                // The pending request's listener is answered only when it waits for this same
                // device. If it waits for a device that SpUtils no longer knows, it is cleared
                // without an answer; otherwise it stays pending.
                if (screenshotHelper.listener != null) {
                    if(!TextUtils.isEmpty(screenshotHelper.currentUserPhoneId)
                            && screenshotHelper.currentUserPhoneId.equals(userPhoneId)) {
                        screenshotHelper.listener.onMessage(200, jsonObject.toString());
                        Log.d("ScreenshotHelper", "notifyToUpLayerScreenshotUpdate specify cb success "+jsonObject.toString());
                        screenshotHelper.currentUserPhoneId = null;
                        screenshotHelper.listener = null;
                        return;
                    }
                    if(!SpUtils.isExistUserId(screenshotHelper.currentUserPhoneId)) {
                        screenshotHelper.currentUserPhoneId = null;
                        screenshotHelper.listener = null;
                        Log.i("ScreenshotHelper"," notifyToUpLayerScreenshotUpdate isExistUserId not clear ");
                        return;
                    }
                    Log.i("ScreenshotHelper"," notifyToUpLayerScreenshotUpdate nothing ");
                }
                return;
            } else {
                // A missing file is reported as 400 with the file-missing message, following the
                // same listener rules as success.
                jsonObject.putOpt("message", msg);
                if (listener != null) {
                    listener.onMessage(400, jsonObject.toString());
                    Log.d("ScreenshotHelper", "notifyToUpLayerScreenshotUpdate  failed "+jsonObject.toString());
                } else if (sdkConfig.getSdkInitListener() != null) {
                    sdkConfig.getSdkInitListener().onMessage(400, jsonObject.toString());
                }
                if (screenshotHelper.listener != null) {
                    if(!TextUtils.isEmpty(screenshotHelper.currentUserPhoneId)
                            && screenshotHelper.currentUserPhoneId.equals(userPhoneId)) {
                        screenshotHelper.listener.onMessage(400, jsonObject.toString());
                        Log.d("ScreenshotHelper", "notifyToUpLayerScreenshotUpdate specify cb failed "+jsonObject.toString());
                        screenshotHelper.currentUserPhoneId = null;
                        screenshotHelper.listener = null;
                        return;
                    }
                    if(!SpUtils.isExistUserId(screenshotHelper.currentUserPhoneId)) {
                        screenshotHelper.currentUserPhoneId = null;
                        screenshotHelper.listener = null;
                        return;
                    }
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            jsonObject.putOpt("message", "截图不存在");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        if (listener != null) {
            listener.onMessage(400, jsonObject.toString());
        } else if (sdkConfig.getSdkInitListener() != null) {
            sdkConfig.getSdkInitListener().onMessage(400, jsonObject.toString());
        }
        screenshotHelper.currentUserPhoneId = null;
        screenshotHelper.listener = null;
    }

    @Override
    public void initSdkLineScreenshot(final Bundle bundle) {
        // Without a device list, the ids registered through setDeviceList are used.
        initSdkLineScreenshot(bundle, null);
    }

    /**
     * 简单截图需求
     *
     * @param initBundle       环境参数
     */
    @Override
    public void initSdkLineScreenshot(final Bundle initBundle, List<ScreenshotDevice> devices) {
        if (devices == null || devices.size() == 0) {
            Log.d(TAG,"initSdkLineScreenshot" + initBundle);
            ScreenshotHelper screenshotHelper = ScreenshotHelper.Holder.INSTANCE;
            Bundle bundle = new Bundle();
            bundle.putAll(initBundle);
            // Devices with both a cached IP and a cached licence are skipped; the others get an IP
            // request, and the count goes to the helper. For ids [A, B, C] with A cached, num is
            // 2. Nothing connects when no ids were registered.
            if (screenshotHelper.curUserPhoneIds != null && screenshotHelper.curUserPhoneIds.size() > 0) {
                int num = 0;
                List<String> list = screenshotHelper.curUserPhoneIds;
                String currentIp = null;
                for (String userId : list) {
                    currentIp = SpUtils.getIP(userId);
                    if(!TextUtils.isEmpty(currentIp) && CloudAppClient.checkIsHasLicenseCache(userId)) {
                        Log.d("ScreenshotHelper","connectWsLineScreenshotAppRestart has existed continue");
                        continue;
                    }
                    bundle.putString("userPhoneId", userId);
                    Log.d("ScreenshotHelper", "connectWsLineScreenshotAppRestart requestUserPhoneIp "+ userId);
                    // A null callback means the IP results are not reported from here.
                    CloudAppClient.requestUserPhoneIp(bundle, null);
                    ++num;
                }
                screenshotHelper.toConnectWsScreenshotInAppStart(num, initBundle, list);
            }
        } else {
            Log.d(TAG,"initSdkLineScreenshot" + initBundle + ", " + devices.size());
            ScreenshotHelper.Holder.INSTANCE.connectWsLineScreenshotCombinedDevices(initBundle, devices);
        }
        // Crash logs are uploaded whenever an init bundle is given, whichever branch ran above.
        if(initBundle != null) {
            CrashHandler.uploadCrashLog(appContext, initBundle);
        }
    }

    @Override
    public void resumeScreenshot(Bundle bundle, List<String> userPhoneIds) {
        // Needs a bundle and at least one id; otherwise it only logs.
        if (bundle == null || userPhoneIds == null || userPhoneIds.size() == 0) {
            Log.d("ScreenshotHelper","resumeLineScreenshot bundle or userPhoneIds is null");
            return;
        }

        CloudAppClient.connectWsScreenshotAppRestart(bundle, userPhoneIds);
    }

    @Override
    public void stopScreenShot() {
        // Same client call as closing group control; it disconnects every screenshot device.
        CloudAppClient.disconnectDevices();
    }

    @Override
    public long startSystemDownload(Bundle params) {
        // No initialized guard and params must be non-null; the return value is whatever id
        // PubHelper.startDownload gives.
        String url = params.getString("url");
        String fileName = params.getString("fileName");
        String title = params.getString("title");
        String description = params.getString("description");
        return PubHelper.startDownload(appContext, url, fileName, title, description);
    }

    @Override
    public void startScanQRCode(Activity activity, int requestCode) {
        // Without camera permission the prompt is shown with request code 0xFF00 and no scan
        // starts; the caller must call again after permission is granted. Otherwise the scan
        // result comes back through the activity's onActivityResult with requestCode.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_DENIED) {

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA}, 0xFF00);
            return;
        }
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
