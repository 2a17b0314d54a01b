/*
 * Keeps a WebSocket upload link open per userPhoneId and carries file transfers, install results
 * and storage queries over it. setup opens the link on a pool thread. When it is up, onKnockImpl
 * builds a fresh LftsService for the binary transfer frames, re-queues uploads left in
 * OBSUploader's model map and notifies the Listener. Text replies (uploadFile, uploadImage,
 * installApk, queryStorage) are routed by onMessageImpl into OBSUploader record and callback
 * updates. On close, the client either gives up or schedules reSetup on its Handler, but only
 * while it is still the instance registered in OBSUploader.wsClients; wsState, reopenCount and
 * lfts are the state these paths share.
 */
package com.zallevan.client.utils.upload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.config.SdkInitConfig;
import com.zallevan.client.launch.PortsHelper;
import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.launch.WsHeaderBuilder;
import com.zallevan.client.launch.adapter.AliWyCloudAdapter;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.utils.PackageInstallMessageUtils;
import com.zallevan.client.utils.ScreenMonitor;
import com.cylara.acsdk.adapter.JniNative;
import com.cylara.acsdk.transport.WsTransport;
import com.cylara.lfts.LftsService;
import com.cylara.utils.AppInfo;
import com.cylara.utils.Log;
import com.zallevan.client.utils.AesUtils;
import com.cylara.utils.ThreadPool;
import com.sq.sdk.cloudgame.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends WsTransport, whose connect, sendText, sendBinary and closeWebSocket calls this class
 * builds on, and whose on*Impl hooks it overrides to react to the link's events.
 */
public class UploadWsClient extends WsTransport {

    private static final String TAG = "UploadWsClient";

    /**
     * Stays null until setup stores an address, because the constructor passes it only to the
     * superclass. reSetupInternal later compares it against a freshly resolved address and
     * replaces it when they differ.
     */
    private String wsBaseAddress;

    /**
     * Cleared by retire and when this instance is found to be stale. Set back to true after a
     * certificate-path handshake error. onCloseImpl reconnects only while it is true.
     */
    private boolean reopenEnabled = true;

    private String userPhoneId;

    private Runnable reSetupRunnable;

    /**
     * Transfer service bound to the current connection. It is created in onKnockImpl and released
     * and nulled by setup and closeWsAndLifts, so upload, requestLfts, cancel and sendLftsMessage
     * do nothing while it is null.
     */
    private LftsService lfts;

    /**
     * Created lazily, per userPhoneId. Maps to whether openTLS should request the old keystore; a
     * missing entry means false.
     */
    private Map<String, Boolean> useOldCertMap;

    /**
     * Callbacks for the link. onConnected fires after a new LftsService is ready. onFailed fires
     * on a connect exception, when reopen attempts run out, or when reopening is disabled at
     * close.
     */
    public interface Listener {
        void onConnected();

        void onFailed(String message);
    }

    private Listener callback;

    /**
     * Both retry settings are read from config when the object is built. handleReopen re-reads the
     * count, and onCloseImpl re-reads the delay before each retry decision.
     */
    private int maxReopenCount = SdkInitConfig.getConfigItem().uploadRetryCount;
    private long reopenDelayMs = SdkInitConfig.getConfigItem().uploadRetryDelayed;
    /**
     * Number of reopen attempts since the last successful connection. handleReopen increments it
     * and onKnockImpl resets it to 0.
     */
    private int reopenCount = 0;

    /**
     * Runs the delayed reSetup; defaults to the main looper when the caller passes null.
     */
    private Handler handler;

    // Guard against double-scheduling reSetup
    private boolean reSetupPending = false;

    // WebSocket connection state
    public enum WsState {
        CONNECTING,
        CONNECTED,
        CLOSED
    }

    /**
     * setup refuses to start while this is CONNECTING or CONNECTED. It becomes CONNECTING on the
     * worker thread, CONNECTED in onKnockImpl, and CLOSED on a connect exception or in
     * onCloseImpl.
     */
    private WsState wsState = WsState.CLOSED;

    /**
     * Last value passed to onClientAck; the LftsService treats the link as paused while it is
     * above 3.
     */
    private int ackCount;

    /**
     * Does not connect; setup must be called with an address to open the link.
     */
    public UploadWsClient(String wsBaseAddress, String userPhoneId , Handler handler) {
        super(wsBaseAddress);
        this.userPhoneId = userPhoneId;
        if(handler != null)
            this.handler = handler;
        else
            this.handler = new Handler(Looper.getMainLooper());
    }

    // Stops reopening and closes the websocket and lfts of this client.
    public void retire() {
        Log.info(TAG, "retire userPhoneId=" + userPhoneId + ", hashCode=" + hashCode());
        // Clearing reopenEnabled before closing makes the onCloseImpl that follows report failure
        // instead of scheduling another reconnect.
        reopenEnabled = false;
        reSetupPending = false;
        // Drops any reconnect already queued so it cannot fire after retirement.
        if (handler != null && reSetupRunnable != null) {
            handler.removeCallbacks(reSetupRunnable);
        }
        // Passes 200 as the close code, unlike the internal close path, which uses 0.
        closeWsAndLifts(200);
    }

    public void scheduleReSetup() {
        Log.info(TAG, "== reSetup == ");
        // Only the newest runnable stays queued: a pending one is removed before the replacement
        // is posted, so repeated calls delay rather than stack reconnects.
        if (reSetupPending) {
            handler.removeCallbacks(reSetupRunnable);
        }
        reSetupPending = true;
        reSetupRunnable = () -> reSetupInternal();
        // The delay is reopenDelayMs, which onCloseImpl keeps at 1100 ms or more.
        handler.postDelayed(reSetupRunnable, reopenDelayMs);
    }

    // Internal reSetup: verify this client is still the current one before reconnecting
    private void reSetupInternal() {
        Log.info(TAG, hashCode() + "============Tobin reSetupInternal ========== ");

        // The identity check runs when the delayed task fires, because this client may have been
        // replaced in OBSUploader.wsClients after scheduling.
        if (!isCurrentClient()) {
            Log.warn(TAG, "stale client skip reSetup, hash=" + hashCode() + ", userPhoneId=" + userPhoneId);
            reSetupPending = false;
            return;
        }

        if (!reopenEnabled) {
            Log.info(TAG," not need reopen return .");
            reSetupPending = false;
            return;
        }

        // The old socket and transfer service are torn down first so that setup, which returns
        // early while CONNECTING or CONNECTED, can proceed.
        closeWsAndLifts();

        Bundle bundle = new Bundle();
        bundle.putString("userPhoneId", userPhoneId);

        // The address is resolved again on every retry, so a reconnect follows a server endpoint
        // that has moved for this userPhoneId.
        String address = PortsHelper.getWsLftsAddress(bundle);
        if(!wsBaseAddress.equals(address)){
            wsBaseAddress = address;
            Log.info(TAG,"wsclient reSetup the ip has changed and update to " + address);
        }

        setup(wsBaseAddress);
        reSetupPending = false;
    }

    /**
     * Returns true only when the query was actually sent. It returns false for an empty pkgName, a
     * closed link or a JSON error. The reply arrives later as a queryStorage message in
     * onMessageImpl.
     */
    public boolean queryCloudStorage(String pkgName) {
        try {
            if (TextUtils.isEmpty(pkgName)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "queryStorage");
            jsonObject.put("userPhoneId", userPhoneId);
            jsonObject.put("pkgName", pkgName);
            Log.info(TAG, "queryCloudStorage on Upload socket isConnected " + isConnected() + " json: " + jsonObject.toString());
            if (isConnected()) {
                sendText(jsonObject.toString());
                return true;
            }
        } catch (Exception e) {
            Log.error(TAG, "queryCloudStorage " + e.getMessage());
        }
        return false;
    }

    /**
     * Wraps the message twice: an inner object with action _sdk2cloudapp, inside an extend_message
     * envelope that carries boxid only when userPhoneId is non-empty.
     */
    public void sendExtendMessage(String message) {
        try {
            JSONObject json = new JSONObject();
            json.putOpt("action", "_sdk2cloudapp");
            json.putOpt("message", message);
            JSONObject wrapper = new JSONObject();
            wrapper.putOpt("action", "extend_message");
            if (!TextUtils.isEmpty(userPhoneId)) {
                wrapper.putOpt("boxid", userPhoneId);
            }
            wrapper.putOpt("data", json);
            if(client!=null) {
                sendText(wrapper.toString());
            }else {
                Log.error(TAG,"sendExtendMessage ws client is null");
            }
            Log.info(TAG, "sendExtendMessage on uploadWsClient socket " + wrapper.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns true when a connection attempt has been queued, not when the link is up. Success is
     * signalled later through onKnockImpl, failure through callback.onFailed. It is synchronized
     * so concurrent callers see a consistent wsState check.
     */
    public synchronized boolean setup(final String wsAddress){
        Log.info(TAG, hashCode() + " == setup == wsAddress:" + wsAddress + ", mWsBaseAddress " + wsBaseAddress);
        // The address is stored even when the method then returns early, so reportEvent and
        // reSetup see the latest one requested.
        wsBaseAddress = wsAddress;
        if(wsState == WsState.CONNECTING || wsState == WsState.CONNECTED){
            Log.info(TAG, "== setup == mWsState:" + wsState + " return; ======");
            return false;
        }
        // Releases a transfer service left from an earlier link before the new connection replaces
        // it.
        if(lfts != null){
            lfts.releaseAll();
            lfts = null;
        }
        // TLS is configured before the header and socket are made, using the keystore choice that
        // onErrorImpl may have flipped.
        openTLS();
        // The header gets a fresh 10-character random value from AesUtils on every setup.
        final Map<String,String> header = WsHeaderBuilder.build("", AesUtils.getRandomPass(10),"",userPhoneId);
        if(!TextUtils.isEmpty(wsAddress)){
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.info(TAG, "== uploadWs setup == tcp connect start");
                        wsState = UploadWsClient.WsState.CONNECTING;
                        // When the adapter returns a pre-opened socket, the WebSocket handshake
                        // runs over it. Otherwise connect dials the wss URL itself.
                        Socket tcpClient = AliWyCloudAdapter.getInstance().getAliGwWssSocket(userPhoneId);
                        if (null != tcpClient) {
                            UploadWsClient.this.connect(tcpClient, String.format("wss://%s/setup/lfts/v2", wsAddress), header);
                        } else {
                            UploadWsClient.this.connect(String.format("wss://%s/setup/lfts/v2", wsAddress), header);
                        }
                        Log.info(TAG, "== Tobin uploadWs wss://%s/setup/lfts/v2 == open SUCCESS " + wsAddress);
                    } catch (Exception exception) {
                        Log.error(TAG, "== setup == tcp connect error:" + exception.getMessage());
                        // The failure is reported before wsState returns to CLOSED, so a listener
                        // that immediately calls setup again still sees CONNECTING and is refused.
                        if(callback != null){
                            callback.onFailed(exception.getMessage());
                        }
                        wsState = UploadWsClient.WsState.CLOSED;
                    }
                }
            });
            return true;
        }else {
            Log.info(TAG, "wsclient open  wsAddress is null");
            return false;
        }
    }

    /**
     * Falls back to false both when no map exists yet and when this userPhoneId has no entry.
     */
    private boolean isUseOldCert(String userPhoneId) {
         if (useOldCertMap == null) {
             return false;
         }
        Boolean value = useOldCertMap.get(userPhoneId);
         if (value == null) {
             return false;
         }
         return value;
    }

    /**
     * Runs once the connection is established. It marks the link connected and resets the retry
     * counter, so later drops get the full number of reopen attempts again.
     */
    @Override
    public void onKnockImpl() {
        Log.info(TAG," onKnockImpl mLfts = " + lfts + ", userPhoneId = " + userPhoneId);
        wsState = WsState.CONNECTED;
        reopenCount = 0;
        if (lfts != null) {
            lfts.releaseAll();
        }
        // A new LftsService is made for every connection, with a 1000 ms argument and the
        // configured upload file timeout, so transfer state never carries over from a previous
        // socket.
        lfts = new LftsService(AppInfo.getContext(), null, 1000L, SdkInitConfig.getConfigItem().uploadFileTimeoutPeriod) {
            @Override
            public boolean isPaused() {
                // Transfers hold off while the acknowledgement count reported through onClientAck
                // exceeds 3.
                return ackCount > 3;
            }

            @Override
            public boolean send(ByteBuffer byteBuffer) {
                try{
                    // Frames go through the client currently registered for this userPhoneId, not
                    // necessarily this instance. true is returned even when no client is
                    // registered or sending throws.
                    WsTransport client = OBSUploader.wsClients.get(userPhoneId);
                    if(client != null){
                        client.sendBinary(byteBuffer);
                    }
                }catch (Exception e){
                    Log.error(TAG, "sendBuffer : exception => " + e.getMessage());
                }
                return true;
            }

            @Override
            public void onProgress(String pkgName, String filePath, float progress, float speed) {
                super.onProgress(pkgName, filePath, progress, speed);
                UploadModel uploadModel = (UploadModel) OBSUploader.getModelMap(userPhoneId).get(pkgName);
                if (uploadModel != null) {
                    try {
                        // Speed is divided by 8 and rounded half-up to two decimals; for example
                        // 1234.5 becomes 154.3125 and then 154.31.
                        BigDecimal speedDecimal = new BigDecimal(speed / 8);
                        uploadModel.speed = speedDecimal.setScale(2, RoundingMode.HALF_UP).floatValue(); // 保留两位小数
                        // The service reports a fraction, so 0.42 is stored and reported as 42.
                        uploadModel.progress = 100 * progress;
                        OBSUploader.reportProgress(uploadModel.progress, uploadModel);
                    } catch (Exception e) {
                        Log.error(TAG, "onProgress: exception => " + e.getMessage());
                        reportEvent(uploadModel.pkgName, null, uploadModel.filePath, 10001, e.getMessage());
                    }
                }
            }

            @Override
            public void onError(String pkgName, String remoteFilePath, long startTime, String localFilePath, Exception exception) {
                super.onError(pkgName, remoteFilePath, startTime, localFilePath, exception);
                Log.info(TAG, "onFailure: " + pkgName + ", " + remoteFilePath + ", " + startTime + ", " + exception);
                // 上传文件or图片失败的处理
                try {
                    UploadModel failedUploadModel = (UploadModel) OBSUploader.getModelMap(userPhoneId).get(pkgName);
                    if (failedUploadModel != null) {
                        String errorMessage = "[10001] " + AppInfo.getContext().getString(R.string.streamsdk_ui_upload_app_failed);
                        // When the exception text indicates the remote end is out of space, the
                        // space-not-enough string is placed before the general failure text.
                        if (PackageInstallMessageUtils.isSpaceNotEnough(exception.getMessage())) {
                            errorMessage = "[10001] " + AppInfo.getContext().getString(R.string.streamsdk_ui_upload_space_not_enough) + "\uff0c" + AppInfo.getContext().getString(R.string.streamsdk_ui_upload_app_failed);
                        }
                        // The listener is notified and the install marked failed before the record
                        // is removed, all with the same 10001-prefixed message.
                        OBSUploader.onUploadFailed(failedUploadModel, failedUploadModel.listener);
                        OBSUploader.onInstallFailed(failedUploadModel.userPhoneId, failedUploadModel.pkgName, errorMessage);
                        reportEvent(failedUploadModel.pkgName, null, failedUploadModel.toString(), 10001, errorMessage + " : " + exception.getMessage());
                        OBSUploader.removeRecord(failedUploadModel.pkgName, failedUploadModel, failedUploadModel.toJson().toString());
                    }
                }catch (Exception e){
                    Log.error(TAG, "lift onFailure: " + e.getMessage());
                }
            }

            @Override
            public void onComplete(String pkgName, String fileServerUrl, String result) {
                // Marks the model at 100, which onCloseImpl later uses to treat an abnormal close
                // as a completed install.
                super.onComplete(pkgName, fileServerUrl, result);
                try {
                    UploadModel uploadModel = (UploadModel) OBSUploader.getModelMap(userPhoneId).get(pkgName);
                    if (uploadModel != null) {
                        uploadModel.progress = 100;
                        OBSUploader.reportProgress(100, uploadModel);
                    }
                    // The 10011 event is reported even when no model is found, with an empty
                    // package name.
                    reportEvent(uploadModel == null ? "" : uploadModel.pkgName, null, result, 10011, "success");
                    Log.info(TAG, "onSuccess: " + pkgName + ", " + fileServerUrl + ", " + result + "," + OBSUploader.getUploadSet(userPhoneId));
                }catch (Exception e){
                    Log.error(TAG, "onSuccess : exception => " + e.getMessage());
                }
            }
        };
        // Uploads queued while the link was down are handed to the new LftsService before
        // listeners hear about the connection.
        resubmitPendingUploadsIfAny();
        if(callback != null)
            callback.onConnected();
        Log.info(TAG, "Tobin onKnockImpl:: onConnectSuccess " + userPhoneId);
        reportEvent("", null, "", 200, "success");
    }

    private void resubmitPendingUploadsIfAny() {
        // Each model still in OBSUploader's map for this userPhoneId is treated as an upload that
        // has to be submitted again on the new link.
        Map<String, UploadModel> staleUploads = OBSUploader.getModelMap(userPhoneId);
        if (staleUploads.isEmpty()) {
            return;
        }
        // Iterates a copy because removeModel changes the map during the loop.
        ArrayList<UploadModel> snapshot = new ArrayList<>(staleUploads.values());
        Log.info(TAG, "resubmitPendingUploadsIfAny: pending=" + snapshot.size() + ", userPhoneId=" + userPhoneId);
        for (UploadModel upload : snapshot) {
            // Models without a file path are skipped and stay in the map untouched.
            if (upload == null || TextUtils.isEmpty(upload.filePath)) {
                continue;
            }
            // The model is removed before uploadAfterWsReady so the resubmission is not tracked
            // twice.
            OBSUploader.removeModel(userPhoneId, upload.pkgName);
            Log.info(TAG, "resubmitPendingUploadsIfAny: resubmit pkg=" + upload.pkgName);
            OBSUploader.uploadAfterWsReady(userPhoneId, upload);
        }
    }

    /**
     * Check if this client instance is still the registered client for its userPhoneId.
     */
    private boolean isCurrentClient() {
        // Compares by reference, so a newer client registered under the same userPhoneId makes
        // this one stale even if the two share an address.
        return OBSUploader.wsClients.get(userPhoneId) == this;
    }

    /**
     * Any exception while loading the keystore or enabling TLS is only printed, and setup
     * continues its connection attempt.
     */
    private void openTLS(){
        try {
            boolean useOldCert = isUseOldCert(userPhoneId);
            Log.info(TAG,"== openTLS == useOldCert:" + useOldCert);
            enableTls(JniNative.getKeyStore(useOldCert), "<keystore-password>");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(Listener callback) {
        this.callback = callback;
    }

    private void putUseOldCert(String userPhoneId, boolean useOldCert) {
        if (useOldCertMap == null) {
            useOldCertMap = new HashMap<>();
        }
        useOldCertMap.put(userPhoneId, useOldCert);
    }

    /**
     * Asks the remote end to delete the file named by the reply's filename. A reply without
     * filename throws JSONException back to the caller.
     */
    private void deleteCloudCacheFile(JSONObject json) throws JSONException {
        if (json == null) return;
        final String filename = json.getString("filename");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "deleteFile");
        jsonObject.put("filename", filename);
        Log.info(TAG, "deleteCloudCacheFile " + jsonObject.toString());
        sendText(jsonObject.toString());
    }

    @Override
    public void onBinaryMessageImpl(ByteBuffer byteBuffer) {
        try {
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            short action = byteBuffer.getShort(0);
            if (action >= 301 && action <= 307) {
                if (lfts != null) {
                    lfts.onMessage(byteBuffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * removeRecord uses the model's MIME type, or FILES when none is set. The success handler
     * still runs if removing the record throws.
     */
    private void dealUploadSuccess(UploadModel uploadModel) {
        if (uploadModel == null) {
            Log.warn(TAG, "dealFileOrImageUploadSuccess skipped, uploadModel is null");
            return;
        }
        try {
            Log.info(TAG, "dealFileOrImageUploadSuccess Begin: filePath=" + uploadModel.filePath);
            FileMimeType uploadFileMime = uploadModel.mimeType != null ? uploadModel.mimeType : FileMimeType.FILES;
            OBSUploader.removeRecord(uploadModel.pkgName, uploadModel, uploadModel.toJson().toString(), uploadFileMime);
        } catch (Exception exception) {
            Log.error(TAG, "dealFileOrImageUploadSuccess: " + exception.getMessage());
        }
        OBSUploader.handleFileOrImageUploadSuccess(uploadModel);
        Log.info(TAG, "dealFileOrImageUploadSuccess End: filePath=" + uploadModel.filePath);
    }

    /**
     * Speed is zeroed and the listener told before the record is removed, so the failure reaches
     * the UI even if removeRecord throws.
     */
    private void dealUploadFailed(UploadModel uploadModel, String errorMessage) {
        if (uploadModel == null) {
            Log.warn(TAG, "dealFileOrImageUploadFailed skipped, uploadModel is null, message=" + errorMessage);
            return;
        }
        uploadModel.speed = 0;
        OBSUploader.onUploadFailed(uploadModel, uploadModel.listener);
        try {
            Log.info(TAG, "dealFileOrImageUploadFailed Begin: filePath=" + uploadModel.filePath);
            FileMimeType uploadFileMime = uploadModel.mimeType != null ? uploadModel.mimeType : FileMimeType.FILES;
            OBSUploader.removeRecord(uploadModel.pkgName, uploadModel, uploadModel.toJson().toString(), uploadFileMime);
        } catch (Exception exception) {
            Log.error(TAG, "dealFileOrImageUploadFailed: " + exception.getMessage());
        }
        Log.info(TAG, "dealFileOrImageUploadFailed End: filePath=" + uploadModel.filePath);
    }

    /**
     * With no model, the pending upload set is searched for a JSON entry whose pkgName matches. If
     * none matches, an empty JSON object is passed to removeRecord.
     */
    private void dealInstallSuccess(UploadModel uploadModel, String pkgName) {
        try {
            Log.info(TAG, "dealInstallSuccess Begin: " + pkgName);
            JSONObject jsonObject = new JSONObject();
            if (uploadModel == null) {
                // try to find it among the tasks waiting for install
                for (String wit : OBSUploader.getUploadSet(userPhoneId)) {
                    JSONObject witJson = new JSONObject(wit);
                    if (pkgName.equals(witJson.optString("pkgName"))) {
                        jsonObject = witJson;
                        break;
                    }
                }
            } else {
                jsonObject = uploadModel.toJson();
            }
            OBSUploader.removeRecord(pkgName, uploadModel, jsonObject.toString());
        } catch (Exception e) {
            Log.error(TAG, "dealInstallSuccess: " + e.getMessage());
        }
        // These steps run even when the record lookup or removal threw, and the model is removed
        // from the map last.
        OBSUploader.handleInstallApkSuccess(uploadModel);
        OBSUploader.removeModel(userPhoneId, pkgName);
        Log.info(TAG, "dealInstallSuccess End: " + pkgName);
    }

    public String getWsBaseAddress() {
        return wsBaseAddress;
    }

    /**
     * Internal close used before a reconnect and after onCloseImpl; it closes with code 0.
     */
    private void closeWsAndLifts() {
        Log.info(TAG, "closeWsAndLifts entry ");
        closeWsAndLifts(0);
    }

    public void closeWsAndLifts(int code) {
        Log.info(TAG, "closeWsAndLifts entry " + code);
        // The transfer service is released and nulled first, so incoming binary frames and upload
        // calls stop using it before the socket goes.
        if (lfts != null) {
            Log.info(TAG, "----- close Lfts close-----");
            lfts.releaseAll();
            lfts = null;
        }
        // Skips closing a socket that is absent, closed or already closing, so calling this twice
        // or after the server closed does not close again.
        if (client != null && !client.isClosed() && !client.isClosing()) {
            try {
                closeWebSocket(code);
            } catch (Exception e) {
                Log.error(TAG, "close ws , exception => " + e.getMessage());
            }
        }
    }

    public void sendLftsMessage(String message) {
        if (lfts != null) {
            lfts.sendMessage(message);
        }
    }

    public void onClientAck(int clientAck) {
        ackCount = clientAck;
    }

    /**
     * Looks the model up by filename first and falls back to pkgName, so a reply with an empty
     * pkgName still finds its file. Any result other than success, including an empty one, is
     * handled as a failure.
     */
    private void dealUploadFileOrImageResult(JSONObject jsonObject) {
        String result = jsonObject.optString("result");
        String pkgName = jsonObject.optString("pkgName");
        String filePath = jsonObject.optString("filename");
        // 判断避免在pkgName传空情况下，也能处理每个文件失败的业务
        UploadModel uploadModel = OBSUploader.findModelByFilePath(userPhoneId, filePath);
        if (uploadModel == null) {
            uploadModel = OBSUploader.findUploadModel(userPhoneId, pkgName);
        }
        if (uploadModel == null) {
            Log.warn(TAG, "uploadFile/uploadImage result but uploadModel null, pkgName=" + pkgName + ", filePath=" + filePath + ", result=" + result);
        }
        if ("success".equals(result)) {
            try {
                dealUploadSuccess(uploadModel);
            } catch (Exception exception) {
                Log.error(TAG, "dealUploadFileOrImageResult success path: " + exception.getMessage());
            }
        } else {
            String errorMessage = "[10012] " + AppInfo.getContext().getString(R.string.streamsdk_ui_upload_file_failed);
            dealUploadFailed(uploadModel, errorMessage);
        }
        // Called with false after both the success and the failure path.
        OBSUploader.acquireWakeLock(false);
    }

    @Override
    public void onMessageImpl(JSONObject jsonObject) {
        // A missing action becomes an empty string, which matches no case and is ignored.
        super.onMessageImpl(jsonObject);
        Log.info(TAG, " onMessageImpl = " + jsonObject);
        try {
            String action = jsonObject.optString("action");
            switch (action) {
                case "uploadFile":
                case "uploadImage":
                    dealUploadFileOrImageResult(jsonObject);
                    break;
                case "installApk":
                    String result = jsonObject.optString("result");
                    String pkgName = jsonObject.optString("pkgName");
                    // An empty object is passed as the data argument on both install-failure
                    // paths.
                    JSONObject jsonData = new JSONObject();
                    UploadModel install = OBSUploader.findUploadModel(userPhoneId, pkgName);
                    if (install != null) {
                        reportEvent(pkgName, null, install.toString(), 10009, "action-installApk : " + jsonObject.toString());
                    }
                    // On success the cache file is deleted only if dealInstallSuccess did not
                    // throw. An exception from either step is printed without affecting the record
                    // removal below.
                    if ("success".equals(result)) {
                        try {
                            dealInstallSuccess(install, pkgName);
                            deleteCloudCacheFile(jsonObject);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    } else if ("rejected".equals(result)) {//安装被拒绝
                        String errorMessage =AppInfo.getContext().getString(R.string.streamsdk_ui_install_app_failed);
                        OBSUploader.handleInstallFailed(errorMessage, pkgName, jsonData, install);
                    } else if ("fail".equals(result)) {
                        // stderr is preferred and stdout is used only when stderr is empty. The
                        // extracted failure code is appended to the message and also decides
                        // whether the cached upload is deleted.
                        String errorMessage  = jsonObject.optString("stderr");
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = jsonObject.optString("stdout");
                        }
                        String failedInstall = AppInfo.getContext().getString(R.string.streamsdk_ui_install_app_fail);
                        String installFailedCode = PackageInstallMessageUtils.getInstallFailedCode(errorMessage);
                        if (!TextUtils.isEmpty(installFailedCode)) {
                            failedInstall += installFailedCode;
                        }
                        Log.info(TAG, String.format(" handleInstallFailed  , stdout is %s  , stderr is %s " ,  jsonObject.optString("stdout"), errorMessage));
                        if (PackageInstallMessageUtils.shouldDeleteCacheFile(installFailedCode)) {
                            Log.info(TAG, String.format(" deleteCloudCacheFile  , installFailedCode is %s  , root is %s " , installFailedCode, jsonObject));
                            deleteCloudCacheFile(jsonObject);
                        }
                        OBSUploader.handleInstallFailed(failedInstall, pkgName, jsonData, install);
                    }
                    // The record is removed only when a model was found for pkgName; the wake lock
                    // is released in either case.
                    if (install != null) {
                        OBSUploader.removeRecord(pkgName, install, install.toJson().toString());
                    }
                    OBSUploader.acquireWakeLock(false);
                    break;
                case "queryStorage":
                    // The storage reply decides whether the upload for this package goes ahead. A
                    // missing model fails with 10005, while a missing data object or avail_storage
                    // field submits the upload without a space check.
                    String packageName = jsonObject.optString("pkgName");
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    UploadModel model = OBSUploader.findUploadModel(userPhoneId, packageName);
                    if (model != null) {
                        reportEvent(packageName, null, model.toString(), 10010, "action-queryStorage : " + jsonObject.toString());
                    }
                    if (model == null) {
                        model = OBSUploader.findUploadModel(userPhoneId, packageName);
                    }
                    if (model == null) {
                        Log.error(TAG, "get upload Model error");
                        OBSUploader.handleInstallFailed("[10005] " + AppInfo.getContext().getString(R.string.streamsdk_ui_upload_app_failed), packageName, null, null);
                        break;
                    }
                    if (dataJson == null) {
                        Log.error(TAG, "queryStorage dataJson is null");
                        OBSUploader.uploadAfterWsReady(userPhoneId, model);
                        break;
                    }
                    long total = dataJson.optLong("total_storage", -1);
                    long avail = dataJson.optLong("avail_storage", -1);
                    String avail_storage;
                    // Below 1048576 bytes the value is shown in KB, otherwise in MB; for example
                    // 524288 gives 512.00KB and 3145728 gives 3.00MB.
                    if (avail < 1024 * 1024) {
                        avail_storage = String.format("%.2fKB", (double) avail / 1024);
                    } else {
                        avail_storage = String.format("%.2fMB", (double) avail / 1024 / 1024);
                    }
                    Log.info(TAG, "queryStorage total = " + String.format("%.2f", (double) total / 1024 / 1024) + "MB, avail = " + avail_storage);
                    if (avail == -1) {
                        Log.error(TAG, "queryStorage avail is -1");
                        OBSUploader.uploadAfterWsReady(userPhoneId, model);
                        break;
                    }
                    Log.info(TAG, "queryStorage uploadModel1 = " + model);
                    File localApk = new File(model.filePath);
                    if (localApk.exists()) {
                        long uploadFileLength = localApk.length();
                        boolean isApk = model.mimeType == FileMimeType.APK;
                        // Fails when the file size times the APK or non-APK ratio exceeds the free
                        // space, or the free space is under the configured minimum. For example a
                        // 100 MB APK with ratio 2 needs more than 200 MB available.
                        if (uploadFileLength * (isApk ? SdkInitConfig.getConfigItem().uploadApkSizeRatio : SdkInitConfig.getConfigItem().uploadFileSizeRatio) > avail || avail < SdkInitConfig.getConfigItem().uploadMinimumAvailableStorage) {
                            String errorMessage = "[10001] " + String.format(AppInfo.getContext().getString(R.string.streamsdk_ui_install_app_failed_space_not_enough), avail_storage);
                            OBSUploader.handleInstallFailed(errorMessage, packageName, null, model);
                            // Also reports the install failure with the task id, and sends event
                            // 10007 carrying the free space and file size in the extra bundle.
                            OBSUploader.onInstallFailed(userPhoneId, packageName, (model.taskId));
                            Bundle extro = new Bundle();
                            extro.putLong("avail", avail);
                            extro.putLong("fileSize", uploadFileLength);
                            reportEvent(model.pkgName, extro, model.toString(), 10007, errorMessage);
                            break;
                        }
                        // 如果磁盘空间足够，则提交上传
                        OBSUploader.uploadAfterWsReady(userPhoneId, model);
                    } else {
                        // A model whose local file is gone cannot be uploaded, so it fails with
                        // 10005 instead of being submitted.
                        String errorMessage = "[10005] " + AppInfo.getContext().getString(R.string.streamsdk_ui_upload_app_failed);
                        OBSUploader.handleInstallFailed(errorMessage, packageName, null, model);
                    }
                    break;
            }
        } catch (Exception e) {
            Log.error(TAG, "onMessageImpl error " + e.getMessage());
        }
    }


    @Override
    public void onCloseImpl(int code, String reason) {
        super.onCloseImpl(code, reason);
        Log.info(TAG, " ===onCloseImpl=== " + code + ", reason " + reason + ", usePhoneId " + userPhoneId);
        wsState = WsState.CLOSED;
        reportEvent("", null, "wsclient-onCloseImpl", code, reason);
        // On close code 1006, which WebSocket uses for an abnormal closure, any upload already at
        // 100 percent is treated as installed, because its install reply may never arrive.
        if (code == 1006) {
            Log.info(TAG, "onCloseImpl 1006, check is exist the uploading progress in 100% ");
            for (Map.Entry<String, UploadModel> entry : OBSUploader.getModelMap(userPhoneId).entrySet()) {
                UploadModel uploadmodel = entry.getValue();
                if (uploadmodel != null) {
                    Log.info(TAG, "onCloseImpl 1006, check uploadModel " + uploadmodel.progress);
                    if (uploadmodel.progress == 100) {
                        dealInstallSuccess(uploadmodel, uploadmodel.pkgName);
                    }
                }
            }
        }
        // The socket and transfer service are always torn down before the reopen decision.
        closeWsAndLifts();
        // The retry delay is kept above one second: a configured 500 becomes 1100, while 3000
        // stays 3000.
        reopenDelayMs = SdkInitConfig.getConfigItem().uploadRetryDelayed <= 1000L ? 1100L : SdkInitConfig.getConfigItem().uploadRetryDelayed;

        // A client that is no longer registered in OBSUploader.wsClients is a stale one; it stops
        // reopening so only the current client reconnects for this userPhoneId.
        if (!isCurrentClient()) {
            Log.warn(TAG, "stale client skip reSetup onClose, hash=" + hashCode() + ", userPhoneId=" + userPhoneId);
            reopenEnabled = false;
            return;
        }

        // A close shortly after the screen turns on reconnects without counting toward
        // reopenCount. Other closes go through the limited retry count.
        if (reopenEnabled) {
            if(shouldReopenFromScreenOff()){
                Log.info(TAG, "Reopen from screen off");
                scheduleReSetup();
            }else {
                handleReopen(code, reason);
            }
        } else {
            Log.info(TAG, "onConnectFailed no Reopen");
            if (callback != null) {
                callback.onFailed(code + ":" + reason);
            }
        }
    }

    /*
     *  true if the screen is on and was turned on less than 1000 ms ago
     * */
    private boolean shouldReopenFromScreenOff() {
        // For example, a screen turned on at 10000 ms with a close at 10600 ms gives 600, under
        // 1000, so this returns true.
        boolean isScreenOn = ScreenMonitor.getInstance().isScreenOn();
        long lastScreenOnTime = ScreenMonitor.getInstance().getScreenOnTime();
        long currMills = System.currentTimeMillis();
        Log.debug(TAG, "isScreenOn " + isScreenOn + " lastScreenOnTime:" + lastScreenOnTime + " currMills:" + currMills);
        return isScreenOn && ((currMills - lastScreenOnTime) < 1000);
    }

    /**
     * The limit is re-read from config on every close. With a limit of 3, attempts 1 to 3 are
     * scheduled and the fourth close calls onFailed; reopenCount returns to 0 only after a
     * successful connection.
     */
    private void handleReopen(int code, String reason){

        maxReopenCount = SdkInitConfig.getConfigItem().uploadRetryCount;
        reopenCount++;
        Log.info(TAG, "Reopen " + reopenCount + " / " + maxReopenCount + " Delayed " + reopenDelayMs + "ms userPhoneId " + userPhoneId);
        if (reopenCount <= maxReopenCount) {
            scheduleReSetup();
        } else {
            Log.info(TAG, "onConnectFailed " + reopenCount + " / " + maxReopenCount);
            if (callback != null) {
                callback.onFailed(code + ":" + reason);
            }
        }
    }

    @Override
    public void onErrorImpl(Exception exception) {
        super.onErrorImpl(exception);
        Log.error(TAG, "==> onErrorImpl " + exception.getMessage());

        // A certificate-path failure during the handshake flips the stored keystore choice for
        // this userPhoneId, so the next openTLS tries the other certificate, and re-enables
        // reopening.
        if(exception instanceof SSLHandshakeException && exception.getMessage().contains("CertPathValidatorException")){
            boolean useOldCert = !isUseOldCert(userPhoneId);
            putUseOldCert(userPhoneId, useOldCert);
            reopenEnabled = true;
        }

        reportEvent("", null, "wsclient-onErrorImpl", 10000, exception.getMessage());
    }

    /**
     * Adds the connection address, user, userPhoneId and package to the bundle, reusing the
     * caller's extra bundle when one is given.
     */
    public void reportEvent(String pkgName, Bundle extro, String json, int actionCode, String message) {
        Bundle bundle = extro == null ? new Bundle() : extro;
        String wsAddress = getWsBaseAddress();
        try {
            // An address of the form host:port is split at its colons into address and aport,
            // taken from the first two parts.
            if (!TextUtils.isEmpty(wsAddress) && wsAddress.contains(":")) {
                String[] split = wsAddress.split(":");
                bundle.putString("address", split[0]);
                bundle.putString("aport", split[1]);
            }
            bundle.putString("userId", PlayerLauncher.getInstance().getString("userId", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When this client has no userPhoneId, any value already in the caller's bundle is kept.
        bundle.putString("userPhoneId", TextUtils.isEmpty(userPhoneId) ? bundle.getString("userPhoneId") : userPhoneId);
        bundle.putString("wsAddress", wsAddress);
        bundle.putString("pkgName", pkgName);
        // 日志埋点统一接入点
        TraceReporter.getInstance().report(bundle, pkgName, actionCode, message, json);
    }

    /**
     * Returns whatever the transfer service returns for the request, or null when no connection is
     * up.
     */
    public String requestLfts(String action, JSONObject params, int timeoutSecond) {
        if (lfts != null) {
            return lfts.request(action, params, timeoutSecond);
        }
        Log.error(TAG, "mLfts is null");
        return null;
    }

    /** Sends a file over the upload link; the transfer id, or null before the link is up. */
    public String upload(String path, JSONObject meta, int bitrate) {
        return lfts == null ? null : lfts.upload(path, meta, bitrate);
    }

    /**
     * Does nothing when the link is down, since transfers live in the LftsService of the current
     * connection.
     */
    public void cancel(String id) {
        if (lfts != null) {
            lfts.cancel(id);
        }
    }
}
