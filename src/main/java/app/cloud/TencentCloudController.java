/*
 * Carries out CloudController operations through the TcrSdk cloud phone API, by two routes. Batch
 * operations (shake, resolution, app launch, mute, uploads) go to the SDK's AndroidInstance with a
 * map keyed by the instance IDs in deviceList, and their per-instance results are logged by the
 * shared batchCallback. Session operations (keys, paste, pause, resume, stream profile, release)
 * go to the current TcrSession through CloudSdkManager.withSession. preload must have initialised
 * the SDK, and uploadTokenAndSecret supplies the access token, before either route can work.
 * Messages go out on the default DataChannelManager port, and screenshot work is handed to
 * CloudSessionManager.
 */
package app.cloud;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltemex.sdk.LogUtils;
import com.sh.lhcloudphone.baseCloud.callback.CloudResultCallback;
import com.sh.lhcloudphone.baseCloud.callback.StringCallback;
import com.sh.lhcloudphone.baseCloud.common.CloudSdkType;
import com.sh.lhcloudphone.rnModules.BridgeJsonUtils;
import com.tencent.tcr.sdk.api.AndroidInstance;
import com.tencent.tcr.sdk.api.AsyncCallback;
import com.tencent.tcr.sdk.api.TcrSdk;
import com.tencent.tcr.sdk.api.TcrSession;
import com.tencent.tcr.sdk.api.data.BatchTaskResponse;

import app.session.CloudSessionManager;
import app.session.DataChannelManager;

import app.sdk.CloudSdkManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TencentCloudController extends CloudController {


    /**
     * Instance IDs targeted by batch calls. The list is replaced whole, never edited in place:
     * setDeviceList builds a filtered copy and uploadTokenAndSecret installs a single-ID list.
     */
    private List<String> deviceList = new ArrayList<>();
    /**
     * Static, so it is shared by all controllers. It is set only from the init success callback,
     * so after a failure it stays false and the next preload calls init again.
     */
    public static boolean preloaded = false;


    @Override
    public void preload() {
        LogUtils.d("SQ_Log", "TX SDK preLoad");
        if (preloaded) {
            LogUtils.d("SQ_Log", "TX SDK Already preloaded successfully, skip.");
            return;
        }

        try {
            TcrSdk.TcrConfig sdkConfig = new TcrSdk.TcrConfig();
            sdkConfig.type = TcrSdk.SdkType.CloudPhone;
            // The SDK is given the application context taken from the React context.
            sdkConfig.ctx = getReactContext().getApplicationContext();
            sdkConfig.callback = new AsyncCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    LogUtils.d("SQ_Log", "init TcrSdk success");
                    preloaded = true;
                }

                @Override
                public void onFailure(int i, String s) {

                }
            };
            // Initialisation is asynchronous: preloaded becomes true only when onSuccess fires, so
            // a second preload made before then also calls init.
            TcrSdk.getInstance().init(sdkConfig);
        } catch (Exception e) {
            LogUtils.e("SQ_Log", "preLoad err--" + e.getMessage());
        }

    }


    @Override
    public void cancelUploadFile(JSONObject params, StringCallback callback) {
    }

    @Override
    public void uploadFile(JSONObject params) {
        try {
            // optString yields "" for a missing key, so the isEmpty check catches both a missing
            // and an empty filePath; a missing type reads as 0.
            String filePath = params.optString("filePath");
            String saveTargetDir = params.optString("saveTargetDir");
            String userPhoneId = params.optString("userPhoneId");
            int type = params.optInt("type");
            if (TextUtils.isEmpty(filePath)) {
                LogUtils.e("SQ_Log", "uploadFile: filePath 为空");
                return;
            }

            File file = new File(filePath);
            if (!file.exists()) {
                LogUtils.e("SQ_Log", "uploadFile: 文件不存在 -> " + filePath);
                return;
            }


            AndroidInstance.UploadFileItem fileItem = new AndroidInstance.UploadFileItem();
            fileItem.fileName = file.getName();
            // The whole file is loaded into memory in one array before the request is built.
            fileItem.fileBytes = readFileBytes(file);
            // On the upload item, filePath holds the remote target directory, not the local path.
            fileItem.filePath = saveTargetDir;
            AndroidInstance.UploadFileItem[] fileItems = {fileItem};

            AsyncCallback<String> asyncCb = new AsyncCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.d("SQ_Log", "get response: " + s);

                }

                @Override
                public void onFailure(int i, String s) {
                    LogUtils.e("SQ_Log", "文件上传失败: " + i + ", " + s);
                }
            };

            // Only type 1 goes to uploadMedia; any other value, including a missing type (0), goes
            // to uploadFile.
            if (type == 1) {
                getAndroidInstance().uploadMedia(userPhoneId, fileItems, asyncCb);
            } else {
                getAndroidInstance().uploadFile(userPhoneId, fileItems, asyncCb);
            }
        } catch (Exception e) {
            LogUtils.e("SQ_Log", "uploadFile 异常--" + e.getMessage());
        }
    }

    /**
     * Copies the file in 4096-byte chunks into a growing buffer and returns its bytes. Both
     * streams are closed by try-with-resources, and any exception is logged and gives null.
     */
    private byte[] readFileBytes(File file) {
        try (FileInputStream fis = new FileInputStream(file);
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (Exception e) {
            LogUtils.e("SQ_Log", "读取文件失败: " + file.getAbsolutePath() + "-err-" + e.getMessage());
            return null;
        }
    }


    @Override
    public void sendKey(int key) {
        // 将按键类型映射为远端键码
        int keyCode;
        // Maps key 0 to 172, key 2 to 139, and every other value, including 1, to 158.
        if (key == 0) {
            keyCode = 172;
        } else if (key == 2) {
            keyCode = 139;
        } else {
            keyCode = 158;
        }
        // tapKey sends a press and then a release of the mapped code on the current session.
        CloudSdkManager.withSession(s -> tapKey(keyCode, s));

    }

    @Override
    public void sendMessage(JSONObject params) {
        // The caller's params are nested under "data" beside action "RspToCloudAppMsg"; JSON or
        // send errors are swallowed without a log.
        try {
            JSONObject m = new JSONObject();
            m.put("action", "RspToCloudAppMsg");
            m.put("data", params);
            String output = m.toString();
            LogUtils.d("SQ_Log", "sendMsgToCloudApp=-tx-" + output);
            DataChannelManager.getInstance().sendToDefaultPort(output);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onSensorShake(int type) {
        // Only type -1 triggers a shake, with an empty JsonObject as the parameters for each
        // instance; other types do nothing.
        if (type == -1) {
            Map<String, JsonObject> shakeParams = new HashMap<>();
            // deviceList is empty until setDeviceList or uploadTokenAndSecret sets it, so this loop
            // and the ones in launchApp and setAudioMuted add no device if called before then.
            // setResolution alone checks for null.
            for (String phone : deviceList) {
                shakeParams.put(phone, new JsonObject());
            }
            getAndroidInstance().shake(shakeParams, batchCallback);
        }
    }


    @Override
    public void setDeviceList(JSONArray arr) {
        try {
            // Builds a fresh list, so a null array empties deviceList. Entries that are absent or
            // empty strings are dropped, and duplicates are kept but collapse into one key when
            // batch calls put them in a HashMap.
            ArrayList<String> fil = new ArrayList<>();
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    String p = arr.optString(i, null);
                    if (p != null && !p.isEmpty()) {
                        fil.add(p);
                    }
                }
            }
            deviceList = fil;
            LogUtils.d("SQ_Log", "-setDeviceList-tx-" + fil.toString());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setResolution(int width, int height) {
        LogUtils.d("SQ_Log", "tx_setResolution=width=" + width + "-height-=" + height);
        Map<String, JsonObject> resolutionParams = new HashMap<>();
        // DPI is fixed. For example, setResolution(1080, 1920) sends
        // {"Width":1080,"Height":1920,"DPI":320} for each instance.
        int dpi = 320;
        // Unlike the other batch calls, nothing is sent when deviceList is empty.
        if (deviceList != null && !deviceList.isEmpty()) {
            for (String phone : deviceList) {
                JsonObject json = new JsonObject();
                json.addProperty("Width", width);
                json.addProperty("Height", height);
                json.addProperty("DPI", dpi);
                resolutionParams.put(phone, json);
            }
            getAndroidInstance().setResolution(resolutionParams, batchCallback);
        }
    }

    @Override
    public void setStreamConfig(int i, int i1, int i2, int mode) {
        // Arguments are reordered on the way down: setStreamConfig(a, b, c, m) becomes
        // setVideoProfile(m, c, a, b), which calls setRemoteVideoProfile(m, c, c, a, b).
        CloudSdkManager.withSession(s -> setVideoProfile(mode, i2, i, i1, s));
    }

    @Override
    public void pause() {
        CloudSdkManager.withSession(TencentCloudController::pauseSession);
    }

    @Override
    public void stopPhone() {
        try {
            // releaseSession also closes every data channel after releasing the session;
            // exceptions thrown along the way are discarded.
            CloudSdkManager.withSession(TencentCloudController::releaseSession);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void resume() {
        CloudSdkManager.withSession(TencentCloudController::resumeSession);
    }

    @Override
    public void stopScreenshot() {
        CloudSessionManager.getInstance().stopScreenshots();
    }

    @Override
    public void resumeScreenshot(JSONObject index, JSONArray payload) {
        // Both arguments are ignored; whatever CloudSessionManager last started is resumed.
        CloudSessionManager.getInstance().resumeScreenshots();
    }

    @Override
    public void init(JSONObject params, CloudResultCallback callback) {
    }

    @Override
    public void uploadTokenAndSecret(String token, String accessInfo, String userPhoneId) {
        {
            try {
                LogUtils.d("SQ_Log", "uploadTokenAndSecret-userPhoneId-" + userPhoneId);
                LogUtils.d("SQ_Log", "accessInfo--" + accessInfo);
                // setAccessToken takes accessInfo first and token second, the reverse of this
                // method's parameter order.
                TcrSdk.getInstance().setAccessToken(accessInfo, token);
                // A null or empty userPhoneId leaves deviceList as it was. Otherwise the list
                // becomes an immutable single-ID list, which a later setDeviceList replaces rather
                // than edits.
                if (userPhoneId != null && !userPhoneId.isEmpty()) deviceList = Collections.singletonList(userPhoneId);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void initSdkLineScreenshot(JSONObject params, JSONArray picturePhoneIds) {
        LogUtils.d("SQ_Log", "--initSdkLineScreenshot-tx-" + params.toString());
        CloudSessionManager sessionManager = CloudSessionManager.getInstance();
        // Defaults are quality 80, a 1080x1920 maximum and a 5 s interval. screenshot_resolution
        // needs at least two entries, and each entry falls back to its own default if it is not a
        // number.
        int quality = params.optInt("quality", 80);
        int maxWidth = 1080;
        int maxHeight = 1920;
        if (params.has("screenshot_resolution")) {
            JSONArray resolutionJson = params.optJSONArray("screenshot_resolution");
            if (resolutionJson != null && resolutionJson.length() >= 2) {
                maxWidth = resolutionJson.optInt(0, 1080);
                maxHeight = resolutionJson.optInt(1, 1920);
            }
        }
        // The int is widened to long before multiplying, so no int overflow occurs; for example,
        // screenshotInterval 3 gives 3000 ms.
        long interval = params.optInt("screenshotInterval", 5) * 1000L; // 默认5秒


        sessionManager.startScreenshots(picturePhoneIds, CloudSdkType.TX, interval, new CloudSessionManager.ScreenshotConfig(quality, maxWidth, maxHeight),
                (userPhoneId, imgUrl) -> {
                    LogUtils.d("SQ_Log", "截图更新---" + userPhoneId + "----" + imgUrl);
                    if (imgUrl != null && !imgUrl.isEmpty()) { // 检查 imgUrl 是否为空
                        WritableMap body = Arguments.createMap();
                        body.putString("userPhoneId", userPhoneId);
                        body.putString("imgUrl", imgUrl);
                        BridgeJsonUtils.sendEvent(getReactContext(), "SqShotUploadListener", body);
                    }
                });
    }

    @Override
    public void release() {

    }

    @Override
    public void launchApp(String text) {
        // The activity name is the package plus ".MainActivity"; for example, "a.b" gives
        // "a.b.MainActivity". The request is sent even when deviceList is empty.
        Map<String, JsonObject> jsonObjectMap = new HashMap<>();
        for (String l : deviceList) {
            JsonObject params = new JsonObject();
            params.addProperty("PackageName", text);
            params.addProperty("ActivityName", text + ".MainActivity");
            jsonObjectMap.put(l, params);
        }
        getAndroidInstance().startApp(jsonObjectMap, batchCallback);
    }

    @Override
    public void copyToRemote(String text, boolean paste) {
        CloudSdkManager.withSession(s -> pasteText(text, s));
    }

    @Override
    public void setAudioMuted(boolean bool) {
        // Each instance gets {"Mute": bool}, so true mutes and false unmutes all listed instances.
        Map<String, JsonObject> soundParams = new HashMap<>();
        for (String phone : deviceList) {
            JsonObject json = new JsonObject();
            json.addProperty("Mute", bool);
            soundParams.put(phone, json);
        }
        getAndroidInstance().mute(soundParams, batchCallback);
    }


    /**
     * Looked up on every call from the SDK singleton rather than stored.
     */
    private AndroidInstance getAndroidInstance() {
        return TcrSdk.getInstance().getAndroidInstance();
    }

    private static void pasteText(String text, TcrSession s) {
        s.pasteText(text);
    }

    private static void pauseSession(TcrSession tcrSession) {
        tcrSession.pauseStreaming();
    }

    private static void resumeSession(TcrSession tcrSession) {
        tcrSession.resumeStreaming();
    }

    private static void tapKey(int outKey, TcrSession s) {
        // Sending down (true) and then up (false) forms one complete key tap.
        s.getKeyboard().onKeyboard(outKey, true);
        s.getKeyboard().onKeyboard(outKey, false);
    }

    private static void releaseSession(TcrSession t) {
        // The session is released first, and then every channel is closed.
        t.release();
        DataChannelManager.getInstance().closeAllChannels();
    }


    /**
     * Shared by shake, setResolution, launchApp and setAudioMuted. onSuccess logs the per-instance
     * success and failure maps, keyed by instance ID. onFailure covers a whole request that
     * failed.
     */
    private final AsyncCallback<BatchTaskResponse> batchCallback = new AsyncCallback<BatchTaskResponse>() {
        @Override
        public void onSuccess(BatchTaskResponse response) {
            StringBuilder sb = new StringBuilder("批量" + response.Message + "结果\n");
            if (!response.SuccResult.isEmpty()) {
                sb.append("成功:\n");
                for (Map.Entry<String, JsonElement> entry : response.SuccResult.entrySet()) {
                    String phoneId = entry.getKey();
                    JsonElement result = entry.getValue();
                    sb.append("  实例").append(phoneId).append(":").append(result.toString()).append("\n");
                }
            }
            if (!response.FailResult.isEmpty()) {
                sb.append("失败:\n");
                for (Map.Entry<String, JsonElement> entry : response.FailResult.entrySet()) {
                    String phoneId = entry.getKey();
                    JsonElement result = entry.getValue();
                    sb.append("  实例").append(phoneId).append(":").append(result.toString()).append("\n");
                }
            }
            LogUtils.d("SQ_Log", sb.toString());
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            LogUtils.d("SQ_Log", "操作失败:code->" + errorCode + "-errorMsg-" + errorMsg);
        }
    };

    private void setVideoProfile(int outKey, int i, int i1, int i2, TcrSession s) {
        // The same int i is passed in both the second and third positions; see setStreamConfig for
        // how caller arguments reach here.
        s.setRemoteVideoProfile(outKey, i, i, i1, i2, new AsyncCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("SQ_Log", "setStreamConfig 成功--" + data);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogUtils.d("SQ_Log", "setStreamConfig 失败-code-" + errorCode + "-msg-" + errorMsg);
            }
        });
    }


}
