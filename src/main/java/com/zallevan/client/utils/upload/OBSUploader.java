/*
 * Manages uploads of APKs, files and images to remote phones, with one websocket client per
 * userPhoneId. A request is first checked and then stored as a JSON string in a per-phone queue.
 * The queue is saved to SharedPreferences and mirrored to the phone. After a connected client is
 * ensured, an UPLOAD_MESSAGE goes to a background HandlerThread, which submits the file and
 * retries on failure. Progress, success and error results are posted to a main-looper handler,
 * which notifies the global listener list and the request's own listener. release() tears down the
 * handlers and clients, and uploads fail until initUploadWs runs again.
 */
package com.zallevan.client.utils.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.FileMimeType;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.config.InstallBlackConfig;
import com.zallevan.client.config.SdkInitConfig;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.launch.PortsHelper;
import com.zallevan.client.request.PlayerRequestFactory;
import com.cylara.acsdk.helper.MessageHelper;
import com.zallevan.client.utils.SpUtils;
import com.zallevan.client.utils.ScreenMonitor;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.Log;
import com.cylara.utils.ThreadPool;
import com.sq.sdk.cloudgame.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OBSUploader {

    private static final String LTAG = "OBSUploader";
    /**
     * Used only as the delay, in milliseconds, that scheduleReUpload waits before the reload check
     * runs.
     */
    private static final int FAST_PROGRESS_INTERVAL = 2000;

    // Message codes for the work and UI callback handlers
    private static final int SUCCESS_MESSAGE = 65280;
    /**
     * Success, error, progress and the repeat check are handled by uiHandler on the main thread;
     * upload and cancel are handled by workHandler on the background thread.
     */
    private static final int ERROR_MESSAGE = 65297;
    private static final int UPDATE_PROGRESS = 65314;
    private static final int CHECK_UPLOAD_HAS_REPEAT = 65331;
    private static final int UPLOAD_MESSAGE = 65348;
    private static final int CANCEL_UPLOAD_MESSAGE = 65365;

    /**
     * Per-phone queue cap. A new entry is refused once the queue already holds 5. A request
     * matching an existing entry is refused only when the queue holds more than 5.
     */
    private static final int UPLOAD_LIST_MAX = 5;

    /**
     * Background thread that runs submits and cancels; a dead thread is replaced by initHandlers.
     */
    private static HandlerThread workThread;
    /**
     * Set from onLooperPrepared on the new thread, so it can still be null for a moment after
     * start(); ensureWorkThread waits for it on the class monitor.
     */
    private static Handler workHandler;
    /**
     * Main-looper handler that delivers results. It is null before the first initHandlers and
     * after release(), and several senders then drop their message or call the listener directly.
     */
    private static Handler uiHandler;

    /**
     * Rate passed to the client when neither the SDK init config nor setExternalBandwidth gives a
     * positive value: 512 * 1000 = 512000.
     */
    private static final int DEFAULT_LFTS_BR_KBPS = 512 * 1000;
    /**
     * -1 means unset; setExternalBandwidth stores only positive values here.
     */
    private static volatile int externalLftsBrKbps = -1;

    /**
     * Set by release() and cleared by initUploadWs. While it is set, ensureWorkThread refuses to
     * rebuild the work thread, so uploadInternal fails with [10001].
     */
    private static final AtomicBoolean released = new AtomicBoolean(false);

    /**
     * Per-phone queue of pending uploads. Each entry is a JSON string with userPhoneId, pkgName,
     * session, filePath, saveTargetDir and fileMimeType, saved under reload_list_key. Entries are
     * matched by their pkgName or filePath fields, but the first removal attempt compares the
     * whole text.
     */
    private static volatile ArrayMap<String, Set<String>> uploadLists = new ArrayMap<>();
    /**
     * Per-phone map from the uuid that the client's upload call returns to the model of that
     * submission. Cancel passes the uuid key to the client.
     */
    private static volatile ArrayMap<String, Map<String, UploadModel>> modelMaps = new ArrayMap<>();
    /**
     * One client per userPhoneId. An entry is dropped when its connect fails or its creation
     * throws, and it is replaced when the phone's address changes.
     */
    public static volatile ArrayMap<String, UploadWsClient> wsClients = new ArrayMap<>();
    /**
     * Cached SharedPreferences name per phone, filled by cacheSpName. Readers fall back to
     * getSpName when the entry is missing or empty.
     */
    private static volatile ArrayMap<String, String> spNames = new ArrayMap<>();
    /**
     * Created lazily on the first acquire and reused afterwards.
     */
    private static PowerManager.WakeLock wakeLock;
    /**
     * Global listeners. They are told of every progress, success and error delivered through
     * uiHandler, in addition to each message's own listener.
     */
    private static volatile List<IRequestListener> listeners = new ArrayList<>();
    /**
     * Models of uploads started with isQueryCloudStorage, keyed userPhoneId_pkgName, so a failure
     * or attachListener can find them before any uuid exists.
     */
    private static volatile ArrayMap<String, UploadModel> pendingModels = new ArrayMap<>();
    /**
     * Listeners from duplicate requests that found no model yet. submitFile takes one out and uses
     * it in place of its own argument.
     */
    private static volatile ArrayMap<String, IRequestListener> pendingListeners = new ArrayMap<>();
    /**
     * The callback last set on each phone's client, kept so a temporary wrapper can put it back
     * once its connect attempt ends.
     */
    private static volatile ArrayMap<String, UploadWsClient.Listener> connectCallbacks = new ArrayMap<>();

    /**
     * Read on every client upload call, from submitFile and createShortcut, so a changed setting
     * applies to the next upload.
     */
    public static int getEffectiveLftsBrKbps() {
        return resolveLftsBrKbps();
    }

    /**
     * Priority order: a positive SDK init value, then a positive external value, then the default.
     * Example: init 0 and external 300 give 300, while init 800 gives 800 whatever the external
     * value is.
     */
    private static int resolveLftsBrKbps() {
        int fromSdkInit = SdkInitConfig.getConfigItem().uploadLftsBrKbps;
        if (fromSdkInit > 0) {
            Log.info(LTAG, "getEffectiveLftsBrKbps: use sdkInit value=" + fromSdkInit);
            return fromSdkInit;
        }
        if (externalLftsBrKbps > 0) {
            Log.info(LTAG, "getEffectiveLftsBrKbps: use external value=" + externalLftsBrKbps);
            return externalLftsBrKbps;
        }
        Log.info(LTAG, "getEffectiveLftsBrKbps: use default=" + DEFAULT_LFTS_BR_KBPS);
        return DEFAULT_LFTS_BR_KBPS;
    }

    /**
     * Non-positive input resets the value to -1, so resolveLftsBrKbps falls back to the init value
     * or the default.
     */
    public static void setExternalBandwidth(int kbpsPerSec) {
        externalLftsBrKbps = kbpsPerSec > 0 ? kbpsPerSec : -1;
        Log.info(LTAG, "setUploadBandwidth: sExternalLftsBrKbps=" + externalLftsBrKbps);
    }

    /**
     * Ensures a client exists for the phone named in the bundle and reports the connect outcome to
     * listener. There are three cases. An existing client at the same address is reused: if it is
     * not connected yet, a wrapper forwards to both the previous callback and listener. An
     * existing client at a changed address is retired and replaced. With no client, one is
     * created. If the existing client is already connected, listener is not called.
     */
    public static void initUploadWs(Bundle data, final UploadWsClient.Listener listener) {
        Log.info(LTAG, " ---- obs upload init ---- ");
        // Clearing the flag first lets ensureWorkThread rebuild the work thread after a release().
        released.set(false);

        ScreenMonitor.getInstance()
                .register();
        // Works on a copy, so later changes the caller makes to its bundle do not reach the
        // address lookup.
        final Bundle dataBuffer = new Bundle(data);
        // Handlers are created even when the phone id is empty and the method returns early below.
        initHandlers();
        Log.info(LTAG, " === USE_WSS == ");

        final String userPhoneId = dataBuffer.getString("userPhoneId", "");
        if (TextUtils.isEmpty(userPhoneId)) {
            Log.info(LTAG, " ==== userPhoneId is null , no handle ==== ");
            return;
        }

        UploadWsClient existingClient = wsClients.get(userPhoneId);
        boolean isIpChanged = isWsAddressChanged(userPhoneId);

        Log.info(LTAG, " ==== isIpChanged is " + isIpChanged + ", usePhoneId " + userPhoneId);
        if (existingClient != null && !isIpChanged) {
            Log.info(LTAG, "  wsclient connected ip : " + existingClient.getWsBaseAddress());
            // Captured before the wrapper replaces it, so the wrapper can hand the client back to
            // it.
            final UploadWsClient.Listener previous = connectCallbacks.get(userPhoneId);
            // A connected client needs no wrapper, and with no listener there is nothing to
            // forward.
            if (listener != null && !existingClient.isConnected()) {
                existingClient.setCallback(rememberCallback(userPhoneId, new UploadWsClient.Listener() {
                    @Override
                    public void onConnected() {
                        // Restores the earlier callback before notifying, so later connect events
                        // reach it and not this one-shot wrapper.
                        existingClient.setCallback(rememberCallback(userPhoneId, previous));
                        if (previous != null) {
                            previous.onConnected();
                        }
                        listener.onConnected();
                    }

                    @Override
                    public void onFailed(String error) {
                        existingClient.setCallback(rememberCallback(userPhoneId, previous));
                        if (previous != null) {
                            previous.onFailed(error);
                        } else {
                            // With no earlier callback, nothing else drops the failed client, so
                            // it is removed here and the next init creates a fresh one.
                            wsClients.remove(userPhoneId);
                        }
                        listener.onFailed(error);
                    }
                }));
            }
        } else {
            Log.info(LTAG, " ---- obs upload new wsclient ---- ");
            try {
                // Only reached with an existing client when its address changed; that client is
                // retired before the replacement is stored under the same key.
                if (existingClient != null && isIpChanged) {
                    Log.info(LTAG, " retire old wsclient hash=" + existingClient.hashCode() + " before create new");
                    existingClient.retire();
                }
                // Returns null when PortsHelper knows no address for the phone. Then nothing is
                // stored and listener is not called.
                UploadWsClient newClient = createWsClient(userPhoneId, dataBuffer);
                if (newClient != null) {
                    Log.info(LTAG, " ==== Robin createUploadWsClient ==== " + newClient.hashCode());
                    // Stored before the callback is set, so the failure callback below has an
                    // entry to remove.
                    wsClients.put(userPhoneId, newClient);
                    newClient.setCallback(rememberCallback(userPhoneId, new UploadWsClient.Listener() {
                        @Override
                        public void onConnected() {
                            Log.info(LTAG, " ==== onConnectSuccess ==== ");
                            if (listener != null) {
                                listener.onConnected();
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            Log.info(LTAG, " ==== onConnectFailed ==== ");
                            // A failed connect drops the client, so the next initUploadWs creates
                            // a new one.
                            wsClients.remove(userPhoneId);
                            if (listener != null) {
                                listener.onFailed(error);
                            }
                        }
                    }));
                }
            } catch (Exception e) {
                // An exception from retire or creation leaves no client for the phone, and its
                // message is reported as a connect failure.
                wsClients.remove(userPhoneId);
                if (listener != null) {
                    listener.onFailed(e.getMessage());
                }
            }
        }
    }

    /**
     * Records the callback as the phone's current one and returns it, so the call can wrap a
     * setCallback argument.
     */
    private static UploadWsClient.Listener rememberCallback(String userPhoneId, UploadWsClient.Listener callback) {
        connectCallbacks.put(userPhoneId, callback);
        return callback;
    }

    /**
     * The address comes from PortsHelper using the bundle. The client is handed uiHandler, which
     * initHandlers has created before initUploadWs gets here.
     */
    private static UploadWsClient createWsClient(String userPhoneId, Bundle data) {
        String wsAddress = PortsHelper.getWsLftsAddress(data);
        Log.info(LTAG, " ==== createUploadWsClient wsAddress is " + wsAddress + " ==== ");
        if (TextUtils.isEmpty(wsAddress)) {
            return null;
        }
        UploadWsClient client = new UploadWsClient(LTAG, userPhoneId, uiHandler);
        client.setup(wsAddress);
        return client;
    }

    /**
     * Starts the work thread if it is absent or dead, and creates the main-looper handler if it is
     * absent. Calling it again while both exist changes nothing.
     */
    private static void initHandlers() {

        // A dead thread is dropped so a fresh one starts below. A thread that has started but is
        // not yet prepared is alive and is kept.
        if (workThread != null && !workThread.isAlive()) {
            workThread = null;
            workHandler = null;
        }
        if (workThread == null || !workThread.isAlive()) {
            Log.info(LTAG, " ---- new  HANDLER_THREAD ---- ");
            // workHandler is published from onLooperPrepared on the new thread, so it becomes
            // non-null only some time after start().
            workThread = new HandlerThread(LTAG) {

                @Override
                public void onLooperPrepared() {
                    super.onLooperPrepared();
                    setWorkHandler(new Handler(getLooper(), new Handler.Callback() {
                        @Override
                        public boolean handleMessage(@NonNull Message msg) {
                            switch (msg.what) {
                                // Unpacks the fields that postUploadMessage or postModelUpload put
                                // in the bundle; msg.obj carries the request listener.
                                case UPLOAD_MESSAGE: {
                                    try {
                                        Bundle data = msg.getData();
                                        Log.info(LTAG, " ===handleMessage== " + data.toString());
                                        String userPhoneId = data.getString("userPhoneId");
                                        String pkgName = data.getString("pkgName");
                                        String filePath = data.getString("filePath");
                                        long session = data.getLong("session");
                                        String saveTargetDir = data.getString("saveTargetDir");
                                        // valueOf throws on a missing or unknown name, and the
                                        // catch below then drops the message without any callback.
                                        FileMimeType fileMimeType = FileMimeType.valueOf(data.getString("fileMimeType"));
                                        IRequestListener listener = (IRequestListener) msg.obj;
                                        // Runs on the work thread; any retries are then scheduled
                                        // on uiHandler.
                                        uploadFile(userPhoneId, pkgName, session, filePath, saveTargetDir, fileMimeType, listener);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                                case CANCEL_UPLOAD_MESSAGE: {
                                    try {
                                        Bundle data = msg.getData();
                                        String userPhoneId = data.getString("userPhoneId");
                                        String pkgName = data.getString("pkgName");
                                        IRequestListener callback = null;
                                        // msg.obj is null when cancelUpload got no listener, and
                                        // the instanceof check keeps the callback null.
                                        if (msg.obj instanceof IRequestListener) {
                                            callback = (IRequestListener) msg.obj;
                                        }
                                        doCancelUpload(userPhoneId, pkgName, callback);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            // Returning false lets Handler go on to its own handleMessage, which
                            // does nothing for this plain Handler.
                            return false;
                        }
                    }));
                }

                @Override
                public void run() {
                    // super.run() loops until the looper quits, so the log line below runs only
                    // after quitSafely ends the thread.
                    super.run();
                    Log.info(LTAG, " ===running== ");

                }
            };
            workThread.start();
        }

        // Created once; release() nulls it, so the next initHandlers recreates it.
        if (uiHandler == null) {
            Log.info(LTAG, " ---- new  UI_CALLBACK_HANDLER ---- ");
            uiHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // For result messages msg.obj is the per-request listener, but for
                    // CHECK_UPLOAD_HAS_REPEAT it is a userPhoneId string.
                    Object callback = msg.obj;

                    switch (msg.what) {
                        // Global listeners hear first, then the request's own listener; both get
                        // the model JSON text and the progress value.
                        case UPDATE_PROGRESS: {
                            float updateProgress = msg.getData().getFloat("data");
                            String uploadModel = msg.getData().getString("uploadModel");
                            notifyProgress(uploadModel, updateProgress);

                            if (callback != null && callback instanceof IRequestListener) {
                                IRequestListener listener = (IRequestListener) callback;
                                listener.onProgress(uploadModel, updateProgress);
                            }
                            break;
                        }
                        // data holds the error text, which is a JSON of message and uploadModel
                        // when sendErrorMessage posted it.
                        case ERROR_MESSAGE: {
                            String errorResult = msg.getData().getString("data");
                            notifyError(errorResult);
                            if (callback != null && callback instanceof IRequestListener) {
                                IRequestListener listener = (IRequestListener) callback;
                                Log.info(LTAG, String.format(" callback onError  %s , result is %s ", callback, errorResult));
                                listener.onError(errorResult);
                            } else {
                                Log.info(LTAG, String.format(" callback onError  %s , result is %s ", callback, errorResult));
                            }
                            break;
                        }
                        // data holds the model JSON text built by one of the success handlers.
                        case SUCCESS_MESSAGE: {
                            String successResult = msg.getData().getString("data");
                            notifySuccess(successResult);

                            if (callback != null && callback instanceof IRequestListener) {
                                IRequestListener listener = (IRequestListener) callback;
                                Log.info(LTAG, String.format(" callback onSuccess  %s , result is %s ", callback, successResult));
                                listener.onSuccess(successResult);
                            } else {
                                Log.info(LTAG, String.format(" callback onSuccess  %s", callback));
                            }
                            break;
                        }
                        // Posted by scheduleReUpload with the phone id as obj, so the reload runs
                        // on the main thread.
                        case CHECK_UPLOAD_HAS_REPEAT: {
                            String userPhoneId = (String) callback;
                            doReUpload(userPhoneId);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            };
        }
    }

    private static boolean isWsClientReady(String userPhoneId) {
        UploadWsClient client = wsClients.get(userPhoneId);
        return client != null && client.isConnected();
    }

    /**
     * Removes and returns a listener that attachListener parked for this phone and package,
     * otherwise the argument. Because it is removed, a parked listener is used for one submit
     * only.
     */
    private static IRequestListener resolveListener(String userPhoneId, String pkgName, IRequestListener argListener) {
        IRequestListener pending = pendingListeners.remove(pendingKey(userPhoneId, pkgName));
        return pending != null ? pending : argListener;
    }

    /**
     * Asks a connected client whether the package upload is active, through queryCloudStorage. It
     * returns false when there is no client or the client is not connected.
     */
    private static boolean clientHasUpload(String userPhoneId, String pkgName) {
        UploadWsClient wsClient = wsClients.get(userPhoneId);
        if (wsClient != null && wsClient.isConnected()) {
            return wsClient.queryCloudStorage(pkgName);
        }
        return false;
    }

    public static void onUploadFailed(UploadModel uploadModel, IRequestListener listener) {
        handleUploadFailure(uploadModel, listener);
    }

    /**
     * Uses the same userPhoneId_pkgName key as pendingKey; returns the removed model, or null.
     */
    public static UploadModel removeModel(String userPhoneId, String pkgName) {
        return pendingModels.remove(userPhoneId + "_" + pkgName);

    }

    public static void putPendingModel(UploadModel uploadModel) {
        if (uploadModel == null) {
            return;
        }
        pendingModels.put(uploadModel.userPhoneId + "_" + uploadModel.pkgName, uploadModel);
    }

    /**
     * Compares the client's stored base address with the one PortsHelper gives now for a bundle
     * holding only userPhoneId. With no client, or an empty stored address, it reports no change.
     */
    private static boolean isWsAddressChanged(String userPhoneId) {
        UploadWsClient existingClient = wsClients.get(userPhoneId);
        if (existingClient == null) {
            return false;
        }
        String connectedIp = existingClient.getWsBaseAddress();
        if (TextUtils.isEmpty(connectedIp)) {
            return false;
        }
        Bundle data = new Bundle();
        data.putString("userPhoneId", userPhoneId);
        String currentWsIp = PortsHelper.getWsLftsAddress(data);
        return !connectedIp.equals(currentWsIp);
    }

    /**
     * With no uiHandler the listener is called directly on the current thread, and the global
     * listeners are not told. Otherwise the error is posted, so both hear it on the main thread.
     */
    private static void sendErrorToListener(IRequestListener listener, String result) {
        if (listener == null) {
            return;
        }
        if (uiHandler == null) {
            listener.onError(result);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", result);
        Message msg = uiHandler.obtainMessage(ERROR_MESSAGE, listener);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Builds the request JSON and hands the file to the phone's client. A non-empty uuid means the
     * file was accepted, and only then is a model stored under that uuid. It returns a JSON with
     * isSuccess and, for most failures, msg; an empty uuid gives isSuccess false with no msg.
     */
    private static JSONObject submitFile(String userPhoneId, String pkgName, long session, String filePath,
                                         String saveTargetDir, FileMimeType fileMimeType, IRequestListener callbackListener) {
        // A listener parked by a duplicate request replaces the one carried by the message.
        callbackListener = resolveListener(userPhoneId, pkgName, callbackListener);

        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("isSuccess", false);
        JSONObject newInfo = new JSONObject();
        try {
            newInfo.putOpt("action", fileMimeType.getAction());
            if (!TextUtils.isEmpty(saveTargetDir)) {
                newInfo.putOpt("dir", saveTargetDir);
            }
            newInfo.putOpt("pkgName", pkgName);
            // Sent as the constant string "0", not a computed hash.
            newInfo.putOpt("fileMd5", "0");
            // filename carries the full local path as given.
            newInfo.putOpt("filename", filePath);

            Log.info(LTAG, " ======submitFile====== " + newInfo.toString());

            // An empty client map and a missing client for this phone both give the msg "lfts is
            // null".
            if (!wsClients.isEmpty()) {
                UploadWsClient uploadWsClient = wsClients.get(userPhoneId);
                if (uploadWsClient != null) {
                    String uuid = uploadWsClient.upload(filePath, newInfo, getEffectiveLftsBrKbps());
                    Log.info(LTAG, " submitFile uuid = " + uuid);
                    if (!TextUtils.isEmpty(uuid)) {
                        UploadModel uploadModel = new UploadModel(userPhoneId, pkgName, session, filePath, saveTargetDir, fileMimeType, callbackListener);
                        getModelMap(userPhoneId).put(uuid, uploadModel);
                        resultMap.put("isSuccess", true);
                    }
                } else {
                    Log.info(LTAG, " lfts is null");
                    resultMap.put("msg", "lfts is null");
                }
            } else {
                resultMap.put("msg", "lfts is null");
                Log.info(LTAG, "lftsList size is empty, the uploader maybe not init.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultMap.put("msg", e.getMessage());
        }
        // isSuccess is always present in the result; msg is added only on the failure paths that
        // set it.
        return new JSONObject(resultMap);
    }

    /**
     * Publishes the handler under the class lock and wakes any thread waiting in ensureWorkThread.
     */
    private static Handler setWorkHandler(Handler handler) {
        synchronized (OBSUploader.class) {
            workHandler = handler;
            OBSUploader.class.notifyAll();
        }
        return handler;
    }

    /**
     * Makes sure a live work handler exists before an upload is queued. If none exists and
     * release() has not run since the last init, it starts the thread. It then blocks on the class
     * monitor until onLooperPrepared sets the handler, the thread dies, or the wait is
     * interrupted. It returns whether a live handler exists at the end.
     */
    private static boolean ensureWorkThread() {
        if (isWorkHandlerAlive()) {
            return true;
        }
        if (released.get()) {
            Log.warn(LTAG, "OBSUploader released, call init() before upload");
            return false;
        }
        initHandlers();
        synchronized (OBSUploader.class) {
            // The loop repeats after spurious wakeups, and it also ends if the thread dies before
            // preparing its looper.
            while (workHandler == null && workThread != null && workThread.isAlive()) {
                try {
                    OBSUploader.class.wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops waiting; the final check then decides
                    // the result.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return isWorkHandlerAlive();
    }

    /**
     * The flag is set first so that concurrent ensureWorkThread calls refuse to restart the
     * thread. Pending messages are removed before the thread quits. Clients are closed but stay in
     * wsClients, and modelMaps, listeners, spNames and connectCallbacks are not cleared here.
     */
    public static void release() {
        released.set(true);
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (workThread != null) {
            // quitSafely ends the looper after messages already due have been handled.
            workThread.quitSafely();
            workThread = null;
        }
        for (String userPhoneId : wsClients.keySet()) {
            UploadWsClient client = wsClients.get(userPhoneId);
            if (client != null) {
                client.closeWsAndLifts(200);
            }
        }
        uploadLists.clear();
        pendingModels.clear();
        pendingListeners.clear();
    }

    /**
     * Posts a delayed CHECK_UPLOAD_HAS_REPEAT, so doReUpload runs on the main thread 2000 ms
     * later. Does nothing before initHandlers or after release().
     */
    public static void scheduleReUpload(String userPhoneId) {
        if (uiHandler == null) {
            return;
        }
        Message callMsg = uiHandler.obtainMessage(CHECK_UPLOAD_HAS_REPEAT, userPhoneId);
        uiHandler.sendMessageDelayed(callMsg, FAST_PROGRESS_INTERVAL);
    }

    /**
     * Reads the saved queue for the phone and resubmits it. There are three outcomes. With no
     * saved key at all, the phone is asked for its list through getLocalUploadList. A saved empty
     * set ends the call. A non-empty set is reloaded entry by entry.
     */
    public static void doReUpload(String userPhoneId) {
        Log.info(LTAG, " doReUpload " + userPhoneId);
        Context context = com.cylara.utils.AppInfo.getContext();
        // The cached name is preferred. getSpName may return null when no box id is known, and
        // then nothing is read.
        String sp_name = spNames.get(userPhoneId);
        if (TextUtils.isEmpty(sp_name)) {
            sp_name = getSpName(userPhoneId);
        }
        if (TextUtils.isEmpty(sp_name)) {
            Log.info(LTAG, " ===== spName is null ==== ");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        // null tells a key that was never saved apart from a saved empty set.
        Set<String> set = sp.getStringSet("reload_list_key", null);
        if (set == null) {
            getLocalUploadList(userPhoneId);
            return;
        }
        if (set.isEmpty()) {
            Log.info(LTAG, " no reload list");
            return;
        }
        // The preferences set is only read here; each entry goes through uploadInternal, which
        // adds it to the in-memory queue.
        reloadUploadList(set);
    }

    /**
     * Each entry is parsed and passed to uploadInternal with no listener and no cloud query, so
     * results reach only the global listeners. An entry whose package is already in the in-memory
     * queue only attaches a null listener, so nothing is resubmitted for it. A bad entry is logged
     * and skipped.
     */
    private static void reloadUploadList(Set<String> set) {
        Log.info(LTAG, " reload list == " + set.toString());
        for (String param : set) {
            Log.info(LTAG, " start reload " + param);
            try {
                JSONObject paramJson = new JSONObject(param);
                String userPhoneId = paramJson.optString("userPhoneId");
                String pkgName = paramJson.optString("pkgName");
                long session = paramJson.optLong("session");
                String filePath = paramJson.optString("filePath");
                String saveTargetDir = paramJson.optString("saveTargetDir");
                // valueOf throws on a missing or unknown name, and the catch then skips the entry.
                FileMimeType fileMimeType = FileMimeType.valueOf(paramJson.optString("fileMimeType"));
                uploadInternal(userPhoneId, pkgName, session, filePath, saveTargetDir, fileMimeType, false, null, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isUploadActive(String userPhoneId, String pkgName) {
        return clientHasUpload(userPhoneId, pkgName);
    }

    private static boolean isWorkHandlerAlive() {
        return workHandler != null && workThread != null && workThread.isAlive();
    }

    /**
     * The same userPhoneId_pkgName form that removeModel and putPendingModel build inline, so all
     * three address the same keys.
     */
    private static String pendingKey(String userPhoneId, String pkgName) {
        return userPhoneId + "_" + pkgName;
    }

    /**
     * Lets a duplicate request receive the results of an upload already under way. A submitted
     * model found by pkgName gets the listener first. Failing that, a pending cloud-query model
     * gets it. Otherwise the listener is parked for submitFile to pick up, and a later park for
     * the same key replaces the earlier one.
     */
    private static void attachListener(String userPhoneId, String pkgName, IRequestListener listener) {
        if (listener == null) {
            return;
        }
        UploadModel uploadModel = findUploadModel(userPhoneId, pkgName);
        if (uploadModel != null) {
            uploadModel.listener = listener;
            return;
        }
        UploadModel pendingModel = pendingModels.get(pendingKey(userPhoneId, pkgName));
        if (pendingModel != null) {
            pendingModel.listener = listener;
            return;
        }
        pendingListeners.put(pendingKey(userPhoneId, pkgName), listener);
    }

    /**
     * Resets speed but leaves progress as it is, then posts SUCCESS with the model JSON to the
     * global listeners and to the model's listener. speed is changed even when uiHandler is null
     * and nothing is sent.
     */
    public static void handleInstallApkSuccess(UploadModel uploadModel) {
        if (uploadModel == null) {
            Log.info(LTAG, "handleInstallApkSuccess uploadModel is null");
            return;
        }
        uploadModel.speed = 0F;
        Bundle bundle = new Bundle();
        bundle.putString("data", uploadModel.toJson().toString());
        if (uiHandler == null) {
            Log.warn(LTAG, "handleInstallApkSuccess UI_CALLBACK_HANDLER is null");
            return;
        }
        Message callMsg = uiHandler.obtainMessage(SUCCESS_MESSAGE, uploadModel.listener);
        callMsg.setData(bundle);
        Log.info(LTAG, "send success callback handleInstallApkSuccess");
        callMsg.sendToTarget();
    }

    /**
     * Sets progress to 100 and speed to 0 before posting, so listeners see a finished model. With
     * no uiHandler the model is left untouched and nothing is sent.
     */
    public static void handleFileOrImageUploadSuccess(UploadModel uploadModel) {
        if (uploadModel == null) {
            Log.info(LTAG, "handleFileOrImageUploadSuccess uploadModel is null");
            return;
        }
        if (uiHandler == null) {
            Log.warn(LTAG, "handleFileOrImageUploadSuccess UI_CALLBACK_HANDLER is null");
            return;
        }
        uploadModel.speed = 0F;
        uploadModel.progress = 100F;
        Bundle bundle = new Bundle();
        bundle.putString("data", uploadModel.toJson().toString());
        Message callMsg = uiHandler.obtainMessage(SUCCESS_MESSAGE, uploadModel.listener);
        callMsg.setData(bundle);
        Log.info(LTAG, "send success callback handleFileOrImageUploadSuccess");
        callMsg.sendToTarget();
    }

    /**
     * Tells the phone of the failure first, then drops the queue entry and its models and saves
     * the queue.
     */
    public static void onInstallFailed(String userPhoneId, String pkgName, String message) {
        sendInstallFailed(userPhoneId, pkgName, message);
        removeQueuedItem(userPhoneId, pkgName);
    }

    /**
     * Looks for the first queue entry whose pkgName matches, so that exact string can be removed.
     * When an entry is found, removal uses the submitted model for the package; if that model is
     * null, removeRecord only logs. When no entry is found, a placeholder model with an empty path
     * and FILES type removes by package name.
     */
    private static void removeQueuedItem(String userPhoneId, String pkgName) {
        // A copy is iterated because removeRecord changes the live set.
        Iterator<String> iterator = getCurrentSet(userPhoneId, true).iterator();
        String jsonText = null;
        UploadModel uploadModel = null;
        while (iterator.hasNext()) {
            String item = iterator.next();
            try {
                JSONObject jsonObject = new JSONObject(item);
                if (!android.text.TextUtils.isEmpty(pkgName) && pkgName.equals(jsonObject.optString("pkgName"))) {
                    uploadModel = findUploadModel(userPhoneId, pkgName);
                    jsonText = item;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!android.text.TextUtils.isEmpty(jsonText)) {
            Log.info(LTAG, " remove item is " + jsonText);
            removeRecord(pkgName, uploadModel, jsonText);
            Log.info(LTAG, " reload list is " + getUploadSet(userPhoneId));
        } else {
            // With an empty filePath, removeRecordInternal matches by pkgName, and models are
            // removed as APK by their pkgName.
            removeRecord(pkgName, new UploadModel(userPhoneId, pkgName, 0L, "", "", FileMimeType.FILES, null), "");
        }
    }

    /**
     * Reports the start, then runs the cancel on the work thread, after any submit already queued
     * there. If the work thread has died, the cancel runs at once on the caller's thread. If
     * workHandler is null, nothing runs and the listener is not called.
     */
    public static void cancelUpload(final String userPhoneId, final String pkgName, IRequestListener listener) {
        try {
            Log.info(LTAG, "cancelUpload: " + userPhoneId + ", " + pkgName);
            Bundle arguments = new Bundle();
            arguments.putString("pkgName", pkgName);
            arguments.putString("userPhoneId", userPhoneId);
            TraceReporter.getInstance().report(arguments, pkgName, 10006, "cancel", "begin");

            if (workThread != null && !workThread.isAlive()) {
                Log.info(LTAG, "handler-thread is not alive!!! cancel immediately");
                doCancelUpload(userPhoneId, pkgName, listener);
            } else {
                // Read once into a local, so a concurrent release() cannot null it between the
                // check and its use.
                final Handler currentHanlder = workHandler;
                if (currentHanlder != null) {
                    Message msg = currentHanlder.obtainMessage(CANCEL_UPLOAD_MESSAGE);
                    msg.obj = listener;
                    msg.setData(arguments);
                    msg.sendToTarget();
                } else {
                    Log.debug(LTAG, "cancelUpload: WORK_HANDLER is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.info(LTAG, "cancelUpload: " + e.getMessage());
            Bundle arguments = new Bundle();
            arguments.putString("pkgName", pkgName);
            arguments.putString("userPhoneId", userPhoneId);
            TraceReporter.getInstance().report(arguments, pkgName, 10006, "cancel", "exception: " + e.getMessage());
        }
    }

    /**
     * Turns the result of cancelUploadInternal into one callback on the calling thread. isSuccess
     * true gives onSuccess, anything else gives onError with the JSON text. Global listeners are
     * not told here.
     */
    private static void doCancelUpload(String userPhoneId, String pkgName, IRequestListener listener) {
        JSONObject result;
        try {
            result = cancelUploadInternal(userPhoneId, pkgName);
        } catch (Exception e) {
            Log.info(LTAG, "doCancelUpload exception! \n" + android.util.Log.getStackTraceString(e));
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("isSuccess", false);
            resultMap.put("err", e.getMessage());
            result = new JSONObject(resultMap);
        }
        if (listener != null) {
            if (result.optBoolean("isSuccess")) {
                listener.onSuccess(result.toString());
            } else {
                listener.onError(result.toString());
            }
        }
    }

    /**
     * Cancels the first submitted model for the package and clears its queue entry. With a client,
     * the uuid key is cancelled there and onInstallFailed both informs the phone and removes the
     * entry. Without a client, only the record is removed. With no matching model, the entry is
     * removed by package name. The result is success exactly when no queue entry for the package
     * remains.
     */
    private static JSONObject cancelUploadInternal(String userPhoneId, String pkgName) {
        Log.info(LTAG, "cancelUpload userPhoneId " + userPhoneId + ", pkgName " + pkgName + " begin ");
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("isSuccess", false);
        if (TextUtils.isEmpty(userPhoneId)) {
            // An empty id falls back to the phone of the current play request.
            userPhoneId = PlayerRequestFactory.getRequest().getBundle().getString("userPhoneId");
        }

        Map<String, UploadModel> modelMap = getModelMap(userPhoneId);
        if (modelMap == null) {
            Log.info(LTAG, " mUploadModelMap  is null");
            resultMap.put("msg", "upload record map is null");
            resultMap.put("isSuccess", noRecordForPkg(userPhoneId, pkgName));
            return new JSONObject(resultMap);
        }
        if (TextUtils.isEmpty(pkgName)) {
            Log.info(LTAG, " pkgName  is null");
            resultMap.put("msg", "cancel id(pkgName) is null");
            return new JSONObject(resultMap);
        }
        if (!modelMap.isEmpty()) {
            Set<String> keys = modelMap.keySet();
            String removeKey = null;
            for (String key : keys) {
                UploadModel temp = modelMap.get(key);
                if (temp == null) {
                    continue;
                }
                if (temp.pkgName.equals(pkgName)) {
                    Log.info(LTAG, " find cancel pkg is " + temp.toJson());
                    UploadWsClient uploadWsClient = wsClients.get(temp.userPhoneId);
                    if (uploadWsClient != null) {
                        Log.info(LTAG, " ========== cancel =========" + key);
                        // onInstallFailed can remove entries from modelMap while this loop is over
                        // its key set; the break right after keeps the iterator from advancing
                        // past that change.
                        uploadWsClient.cancel(key);
                        onInstallFailed(temp.userPhoneId, temp.pkgName, com.cylara.utils.AppInfo.getContext().getString(R.string.streamsdk_ui_upload_cancel));
                    } else {
                        // With no client there is nothing to cancel remotely, so only the queue
                        // entry and models are dropped.
                        removeRecord(pkgName, temp, temp.toJson().toString());
                    }
                    removeKey = key;
                    break;
                }
            }

            Log.info(LTAG, " removeKey： " + removeKey
                    + " pkg:" + pkgName
                    + " uploadModelMap: " + modelMap);

            if (!TextUtils.isEmpty(removeKey)) {
                Log.info(LTAG, " ========== remove =========" + removeKey);
            } else {
                // No model matched, but the queue may still hold the package from a saved list, so
                // a placeholder model removes it by package name.
                Log.info(LTAG, String.format(" ====== not found cancel pkg is %s  set is %s ====== ", pkgName, modelMap.toString()));
                removeRecord(pkgName, new UploadModel(userPhoneId, pkgName, 0L, "", "", FileMimeType.FILES, null), "");
            }
        } else {
            removeRecord(pkgName, new UploadModel(userPhoneId, pkgName, 0L, "", "", FileMimeType.FILES, null), "");
        }
        // Success means the queue no longer holds the package, so cancelling something that was
        // never queued also succeeds.
        resultMap.put("isSuccess", noRecordForPkg(userPhoneId, pkgName));
        return new JSONObject(resultMap);
    }

    public static void removeListener(IRequestListener listener) {
        try {
            listeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null mime type on the model is treated as APK, so the record is matched by package name
     * instead of by file path.
     */
    public static void removeRecord(String pkgName, @Nullable UploadModel uploadModel, String jsonText) {
        if (uploadModel == null) {
            Log.info(LTAG, "removeRecord uploadModel is null" + jsonText);
            return;
        }
        FileMimeType fileMimeType = uploadModel.mimeType;
        removeRecord(pkgName, uploadModel, jsonText, fileMimeType == null ? FileMimeType.APK : fileMimeType);
    }

    /**
     * True when no queue entry for the phone has this pkgName. Entries with no pkgName or with bad
     * JSON are skipped, and an empty phone id gives false.
     */
    private static boolean noRecordForPkg(String userPhoneId, String pkgName) {
        if (TextUtils.isEmpty(userPhoneId)) {
            return false;
        }
        Set<String> set = getUploadSet(userPhoneId);
        for (String item : set) {
            try {
                JSONObject jsonObject = new JSONObject(item);
                String currentPkgName = jsonObject.optString("pkgName", "");
                if (TextUtils.isEmpty(currentPkgName)) {
                    continue;
                }
                if (currentPkgName.equals(pkgName)) {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static void removeApkModels(String userPhoneId, String pkgName) {
        removeModelsByPkg(userPhoneId, pkgName, FileMimeType.APK);
    }

    /**
     * Removes one upload from the phone's queue, drops its models and saves the queue. Non-APK
     * types with a file path match by filePath; everything else matches by pkgName. It first tries
     * to remove the exact JSON text. If that fails, it parses every entry, removes every match and
     * also drops empty entries. Example: an IMAGE with path /a.png removes each entry whose
     * filePath is /a.png, whatever its pkgName.
     */
    private static void removeRecordInternal(String matchUserPhoneId, String pkgName, @Nullable String uploadPkgFile, String cleanupJsonText, FileMimeType matchType) {
        if (TextUtils.isEmpty(matchUserPhoneId)) {
            Log.debug(LTAG, "removeRecordInternal userPhoneId is null");
            return;
        }

        boolean isNotApkUpload = false;
        if (FileMimeType.APK != matchType && !TextUtils.isEmpty(uploadPkgFile)) {
            isNotApkUpload = true;
        }
        Set<String> queueSet = getUploadSet(matchUserPhoneId);

        // getUploadSet never returns null. An empty queue still falls through to model removal and
        // saving.
        if (queueSet == null || queueSet.isEmpty()) {
            Log.debug(LTAG, "removeRecord currentSet is empty");
        } else {
            // Exact removal works only when the caller holds the same text that was queued; any
            // difference in the string sends it to the parsing fallback.
            boolean hasRemoved = !TextUtils.isEmpty(cleanupJsonText) && queueSet.remove(cleanupJsonText);
            if (!hasRemoved) {
                Log.debug(LTAG, "removeRecord remove failed, try to parse jsonText to remove. this pkgName: " + pkgName + ", json: " + cleanupJsonText);
                try {
                    Iterator<String> iterator = queueSet.iterator();
                    while (iterator.hasNext()) {
                        String jsonStr = iterator.next();
                        if (TextUtils.isEmpty(jsonStr)) {
                            iterator.remove();
                            continue;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            String pkgNameInQueue = jsonObject.optString("pkgName", "");
                            String uploadPkgFileInQueue = jsonObject.optString("filePath", "");
                            if (isNotApkUpload) {
                                if (TextUtils.equals(uploadPkgFileInQueue, uploadPkgFile)) {
                                    iterator.remove();
                                    hasRemoved = true;
                                }
                            } else {
                                if (TextUtils.equals(pkgNameInQueue, pkgName)) {
                                    iterator.remove();
                                    hasRemoved = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (hasRemoved) {
                    Log.info(LTAG, "try to parse jsonText to remove. success, packName: " + pkgName + " filePath:" + uploadPkgFile);
                }
            }
        }

        // Models are removed by the same rule: by file path for non-APK uploads that have a path,
        // by package name otherwise.
        String matchKey = isNotApkUpload ? uploadPkgFile : pkgName;
        removeModelsByPkg(matchUserPhoneId, matchKey, isNotApkUpload ? matchType : FileMimeType.APK);
        // After a successful commit, saving also mirrors the queue to the phone through
        // syncUploadList.
        saveUploadList(matchUserPhoneId);
        Log.info(LTAG, " ====== removeRecord ====== " + queueSet);
    }

    /**
     * True when some queue entry has the same pkgName or the same filePath. An entry is skipped
     * whenever either package name is empty, so with an empty pkgName argument the path is never
     * compared and the result is false.
     */
    public static boolean hasPkgOrFile(String userPhoneId, String pkgName, String filePath) {
        boolean result = false;
        Set<String> set = getUploadSet(userPhoneId);
        for (String item : set) {
            try {
                JSONObject jsonObject = new JSONObject(item);
                String pkg = jsonObject.optString("pkgName", "");
                if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(pkgName)) {
                    continue;
                }
                if (pkg.equals(pkgName)) {
                    return true;
                }

                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                String filePathItem = jsonObject.optString("filePath", "");
                if (TextUtils.isEmpty(filePathItem)) {
                    continue;
                }
                if (filePath.equals(filePathItem)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reports a failed install and removes its record. With a model, the phone and the model's
     * listener are told, and the record is removed using the model's JSON. Without a model, no one
     * is notified. The entry is looked up by pkgName in the queue of the current request's phone.
     * It is then removed as APK using that entry's own userPhoneId and text, or the passed
     * jsonObject's when none matches.
     */
    public static void handleInstallFailed(String errorMessage, String pkgName, JSONObject jsonObject, UploadModel uploadModel) {
        if (uploadModel != null) {
            uploadModel.speed = 0F;
        }
        if (uploadModel != null) {
            sendInstallFailed(uploadModel.userPhoneId, pkgName, errorMessage);
            sendErrorMessage(uploadModel, errorMessage, uploadModel.listener);
        }

        try {
            if (uploadModel == null) {
                Iterator<String> iterator = copyCurrentSet().iterator();
                while (iterator.hasNext()) {
                    String param = iterator.next();
                    JSONObject paramJson = new JSONObject(param);
                    String currentPkgName = paramJson.optString("pkgName");
                    if (pkgName.equals(currentPkgName)) {
                        jsonObject = paramJson;
                        break;
                    }
                }
            } else {
                jsonObject = uploadModel.toJson();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (uploadModel != null) {
            removeRecord(pkgName, uploadModel, jsonObject.toString());
        } else if (jsonObject != null) {
            removeRecordInternal(jsonObject.optString("userPhoneId"), pkgName, null, jsonObject.toString(), FileMimeType.APK);
        } else {
            Log.info(LTAG, "handleInstallFailed json is null");
        }
    }

    /**
     * Drops only the pending cloud-query model, not the queue entry, then posts an error prefixed
     * [10010]. A null model still gets its message sent, because sendErrorMessage builds the JSON
     * inside a try.
     */
    private static void handleUploadFailure(UploadModel uploadModel, IRequestListener listener) {
        if (uploadModel != null) {
            removeModel(uploadModel.userPhoneId, uploadModel.pkgName);
        }
        String errorMessage = com.cylara.utils.AppInfo.getContext().getString(R.string.streamsdk_ui_upload_app_failed);
        sendErrorMessage(uploadModel, "[10010] " + errorMessage, listener);
    }

    /**
     * Uses the model's phone id and file path, but matches against the pkgName argument, not the
     * model's.
     */
    public static void removeRecord(String pkgName, UploadModel uploadModel, String jsonText, FileMimeType fileMimeType) {
        if (uploadModel == null) {
            Log.info(LTAG, "removeRecord uploadModel is null" + jsonText);
            return;
        }
        if (fileMimeType == null) {
            fileMimeType = FileMimeType.APK;
        }
        removeRecordInternal(uploadModel.userPhoneId, pkgName, uploadModel.filePath, jsonText, fileMimeType);
    }

    /**
     * For APK the key is compared with each model's pkgName; for any other type it is compared
     * with the model's filePath. Keys are collected first and removed afterwards, so the key set
     * is not changed while it is iterated. An empty key or an unknown phone does nothing.
     */
    public static void removeModelsByPkg(String userPhoneId, String pkgName, FileMimeType type) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        Map<String, UploadModel> modelMap = modelMaps.get(userPhoneId);
        if (modelMap == null) {
            return;
        }
        ArrayList<String> removeKeys = new ArrayList<>();
        for (String key : modelMap.keySet()) {
            UploadModel model = modelMap.get(key);
            if (model == null) {
                continue;
            }
            if (FileMimeType.APK != type) {
                if (pkgName.equals(model.filePath)) {
                    removeKeys.add(key);
                }
            } else if (pkgName.equals(model.pkgName)) {
                removeKeys.add(key);
            }
        }
        for (String key : removeKeys) {
            modelMap.remove(key);
        }
    }

    public static void addListener(IRequestListener listener) {
        if (listener == null) {
            return;
        }
        try {
            // Duplicates are allowed, so a listener added twice is called twice per event.
            listeners.add(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void addListenerLegacy(IRequestListener listener) {
        addListener(listener);
    }

    /**
     * Iterates over a snapshot, so a listener may add or remove listeners during its callback.
     */
    private static void notifyProgress(String uploadModel, float progress) {
        // Null listeners are pruned while notifying.
        for (final Iterator<IRequestListener> it = new ArrayList<>(listeners).iterator(); it.hasNext(); ) {
            IRequestListener listener = it.next();
            if (listener == null) {
                listeners.remove(null);
                continue;
            }
            listener.onProgress(uploadModel, progress);
        }

    }

    /**
     * Uses the same snapshot and pruning as notifyProgress. Every global listener gets each error,
     * whatever upload it belongs to.
     */
    private static void notifyError(String errorMessage) {
        for (final Iterator<IRequestListener> it = new ArrayList<>(listeners).iterator(); it.hasNext(); ) {
            IRequestListener listener = it.next();
            if (listener == null) {
                listeners.remove(null);
                continue;
            }
            Log.info(LTAG, String.format(" callback onError , listener is %s ", listener));
            listener.onError(errorMessage);
        }
    }

    /**
     * Receives the model JSON text of the finished upload.
     */
    private static void notifySuccess(String uploadModel) {
        for (final Iterator<IRequestListener> it = new ArrayList<>(listeners).iterator(); it.hasNext(); ) {
            IRequestListener listener = it.next();
            if (listener == null) {
                listeners.remove(null);
                continue;
            }
            Log.info(LTAG, String.format(" callback onSuccess , listener is %s ", listener));
            listener.onSuccess(uploadModel);
        }
    }

    /**
     * Posts ERROR with a JSON of message and the model's JSON. callback may be null, and then only
     * the global listeners hear it. With no uiHandler the error is only logged.
     */
    public static void sendErrorMessage(UploadModel uploadModel, String message, IRequestListener callback) {
        if (uiHandler == null) {
            Log.info(LTAG, " UI_CALLBACK_HANDLER is null");
            return;
        }
        Bundle bundle = new Bundle();
        JSONObject newInfo = new JSONObject();
        try {
            newInfo.putOpt("message", message);
            newInfo.putOpt("uploadModel", uploadModel.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("data", newInfo.toString());

        Message callMsg = uiHandler.obtainMessage(ERROR_MESSAGE, callback);
        callMsg.setData(bundle);
        callMsg.sendToTarget();
    }

    /**
     * Public entry point. It fills in the current play phone when userPhoneId is empty and reports
     * the start to TraceReporter. It passes session -1, so uploadInternal assigns the current
     * time.
     */
    public static void startUpload(String userPhoneId, String pkgName, String filePath, String saveTargetDir, FileMimeType fileMimeType, boolean isQueryCloudStorage, IRequestListener listener) {
        Bundle bundle2 = new Bundle();
        bundle2.putString("pkgName", pkgName);
        bundle2.putBoolean("isQueryCloudStorage", isQueryCloudStorage);

        if (TextUtils.isEmpty(userPhoneId)) {
            userPhoneId = PlayerRequestFactory.getRequest().getBundle().getString("userPhoneId");
        }

        bundle2.putString("userPhoneId", userPhoneId);

        JSONObject newInfo = new JSONObject();
        try {
            newInfo.putOpt("filePath", filePath);
            newInfo.putOpt("saveTargetDir", saveTargetDir);
            newInfo.putOpt("fileMimeType", fileMimeType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TraceReporter.getInstance().report(bundle2, pkgName, 0, " upload begin ", newInfo.toString());

        uploadInternal(userPhoneId, pkgName, -1, filePath, saveTargetDir, fileMimeType, isQueryCloudStorage, listener, 0);
    }

    /**
     * Queues the upload on the work thread, then takes the wake lock and, for APKs, starts
     * creating the shortcut.
     */
    private static void postUploadMessage(IRequestListener listener, String userPhoneId, String pkgName, String filePath, long session, String saveTargetDir, FileMimeType fileMimeType) {
        if (workHandler != null) {
            Message msg = workHandler.obtainMessage();
            msg.what = UPLOAD_MESSAGE;
            msg.obj = listener;
            Bundle data = new Bundle();
            data.putString("userPhoneId", userPhoneId);
            data.putString("pkgName", pkgName);
            data.putString("filePath", filePath);
            data.putLong("session", session);
            data.putString("saveTargetDir", saveTargetDir);
            data.putString("fileMimeType", fileMimeType.toString());
            msg.setData(data);
            msg.sendToTarget();
        }
        // These two steps run whether or not a message was queued above.
        acquireWakeLock(true);
        createShortcutIfApk(userPhoneId, pkgName, filePath, session, fileMimeType);
    }

    /**
     * Resubmits an existing model once the phone's client is connected, starting a client first if
     * needed. It skips the queue, limit and file checks that uploadInternal makes. On a connect
     * failure the error reaches only the global listeners, since the callback passed is null.
     */
    public static void uploadAfterWsReady(String userPhoneId, UploadModel model) {
        Runnable doUpload = () -> postModelUpload(model, userPhoneId);
        if (!isWsClientReady(userPhoneId)) {
            Log.warn(LTAG, " upload ws client not ready , try to init and upload");
            Bundle ws_init_data = new Bundle();
            ws_init_data.putString("userPhoneId", userPhoneId);
            initUploadWs(ws_init_data, new UploadWsClient.Listener() {
                @Override
                public void onConnected() {
                    doUpload.run();
                }

                @Override
                public void onFailed(String errorMessage) {
                    sendErrorMessage(model, "[10000] " + com.cylara.utils.AppInfo.getContext().getString(R.string.streamsdk_ui_upload_app_failed), null);
                    Log.warn(LTAG, " upload ws client try init fail. submit file, ignore.");
                }
            });
        } else {
            doUpload.run();
        }
    }

    /**
     * Same message layout as postUploadMessage, taken from the model, with the model's listener as
     * msg.obj. model.mimeType must be set, because toString is called on it.
     */
    private static void postModelUpload(UploadModel model, String userPhoneId) {
        if (workHandler != null) {
            Message msg = workHandler.obtainMessage();
            msg.what = UPLOAD_MESSAGE;
            msg.obj = model.listener;
            Bundle data = new Bundle();
            data.putString("userPhoneId", userPhoneId);
            data.putString("pkgName", model.pkgName);
            data.putString("filePath", model.filePath);
            data.putLong("session", model.session);
            data.putString("saveTargetDir", model.saveTargetDir);
            data.putString("fileMimeType", model.mimeType.toString());
            msg.setData(data);
            msg.sendToTarget();
        }
        acquireWakeLock(true);
        createShortcutIfApk(userPhoneId, model.pkgName, model.filePath, model.session, model.mimeType);
    }

    private static void createShortcutIfApk(String userPhoneId, String pkgName, String filePath, long session, FileMimeType fileMimeType) {
        if (FileMimeType.APK == fileMimeType) {
            createShortcut(userPhoneId, pkgName, filePath, session);
        }
    }

    /**
     * Scans the submitted models for the package. If several uuids share it, a warning is logged
     * and the last one met in HashMap order is returned, so which of them is returned is not
     * defined.
     */
    public static UploadModel findUploadModel(String userPhoneId, String pkgName) {
        Map<String, UploadModel> modelMap = modelMaps.get(userPhoneId);
        if (modelMap == null) {
            return null;
        }
        UploadModel found = null;
        int matchCount = 0;
        for (String key : modelMap.keySet()) {
            UploadModel model = modelMap.get(key);
            if (model != null && model.pkgName.equals(pkgName)) {
                matchCount++;
                found = model;
            }
        }
        if (matchCount > 1) {
            Log.warn(LTAG, "getUploadModel multiple uuid for pkg="
                    + pkgName + ", count=" + matchCount + ", userPhoneId=" + userPhoneId);
        }
        return found;
    }

    /**
     * Returns the first model with exactly this path, in HashMap order, or null.
     */
    public static UploadModel findModelByFilePath(String userPhoneId, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        Map<String, UploadModel> modelMap = modelMaps.get(userPhoneId);
        if (modelMap == null) {
            return null;
        }
        for (UploadModel model : modelMap.values()) {
            if (model != null && filePath.equals(model.filePath)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Creates and stores an empty map on first use, so callers never get null.
     */
    public static Map<String, UploadModel> getModelMap(String userPhoneId) {
        Map<String, UploadModel> model = modelMaps.get(userPhoneId);
        if (model == null) {
            model = new HashMap<>();
            modelMaps.put(userPhoneId, model);
        }
        return model;
    }

    /**
     * Submits once. On failure it schedules retryUpload on uiHandler after the configured
     * interval, and retryUpload lowers countDown by one. Example: a retry count of 2 allows up to
     * three submits; after the third fails, countDown is 0 and the error JSON goes to the
     * listener. Retries run on the main thread, not the work thread.
     */
    private static void doUploadWithRetry(String userPhoneId, String pkgName, long session, String filePath, String saveTargetDir, FileMimeType fileMimeType, IRequestListener listener, int countDown) {
        JSONObject jsonObject = submitFile(userPhoneId, pkgName, session, filePath, saveTargetDir, fileMimeType, listener);
        boolean isSuccess = jsonObject.optBoolean("isSuccess");

        if (isSuccess) {
            return;
        }
        String result = jsonObject.toString();
        if (countDown > 0 && uiHandler != null) {
            uiHandler.postDelayed(() -> retryUpload(countDown, userPhoneId, pkgName, session, filePath, saveTargetDir, fileMimeType, listener), SdkInitConfig.getConfigItem().wssUploadFileRetryInterval);
        } else {
            // With no uiHandler no retry can be scheduled, so the first failure is final.
            if (countDown > 0) {
                sendErrorToListener(listener, result);
                Log.warn(LTAG, "=====doUploadWithRetry retry skipped, UI_CALLBACK_HANDLER null======");
            } else {
                sendErrorToListener(listener, result);
                Log.warn(LTAG, "=====doUploadWithRetry fail end======");
            }
        }
    }

    /**
     * Runs on the main thread, from the delayed post in doUploadWithRetry.
     */
    private static void retryUpload(int countDown, String userPhoneId, String pkgName, long session, String filePath, String saveTargetDir, FileMimeType fileMimeType, IRequestListener listener) {
        Log.info(LTAG, "=====doUploadWithRetry retry ====== " + countDown);
        doUploadWithRetry(userPhoneId, pkgName, session, filePath, saveTargetDir, fileMimeType, listener, countDown - 1);
    }

    public static Set<String> getCurrentUploadSet() {
        return copyCurrentSet();
    }


    /**
     * A snapshot of the queue of the current request's phone; changing it does not change the
     * queue.
     */
    public static Set<String> copyCurrentSet() {
        String userPhoneId = Utils.getRequestBundle().getString("userPhoneId");
        Set<String> copy = new HashSet<>();
        Set<String> set = getUploadSet(userPhoneId);
        copy.addAll(set);
        Log.info(LTAG, " getCurrentSet = " + copy.toString());
        return copy;
    }

    /**
     * Returns the live set, creating an empty one if needed. Adding to it or removing from it
     * changes the queue, but nothing is saved until saveUploadList.
     */
    public static Set<String> getUploadSet(String userPhoneId) {
        return getCurrentSet(userPhoneId, false);
    }

    private static Set<String> getCurrentSet(String userPhoneId, boolean isCopy) {
        Set<String> set = uploadLists.get(userPhoneId);
        if (set != null) {
            Log.info(LTAG, "getCurrentSet size " + set.size());
        } else {
            Log.info(LTAG, "getCurrentSet is null ");
        }
        // A missing set is created, stored and returned live even when isCopy is true, since there
        // is nothing to copy.
        if (set == null) {
            set = new HashSet<>();
            uploadLists.put(userPhoneId, set);
            return set;
        }
        return isCopy ? new HashSet<>(set) : set;
    }

    /**
     * True only when the current play request targets this phone and CloudAppClient reports that
     * it is playing.
     */
    private static boolean isPlayingPhone(String userPhoneId) {
        Bundle currentPlayBundle = PlayerRequestFactory.getRequest().getBundle();
        String currentPlayingUserPhoneId = currentPlayBundle.getString("userPhoneId");
        return currentPlayingUserPhoneId != null && CloudAppClient.isPlaying() && currentPlayingUserPhoneId.equals(userPhoneId);
    }

    /**
     * Writes the live queue under reload_list_key with a blocking commit, then pushes the same
     * list to the phone. It returns false, and skips the push, when no preferences name can be
     * found or the commit fails.
     */
    private static boolean saveUploadList(String userPhoneId) {
        Context context = com.cylara.utils.AppInfo.getContext();
        String spName = spNames.get(userPhoneId);

        Log.info(LTAG, "saveUploadList " + spName + ", " + userPhoneId);

        if (TextUtils.isEmpty(spName)) {
            spName = getSpName(userPhoneId);
        }

        if (TextUtils.isEmpty(spName)) {
            Log.info(LTAG, " ===== spName is null ==== ");
            return false;
        }

        final boolean commitResult = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putStringSet("reload_list_key", getUploadSet(userPhoneId)).commit();
        if (!commitResult) {
            Log.error(LTAG, "saveUploadList commit failed, userPhoneId=" + userPhoneId + ", spName=" + spName);
            return false;
        }
        syncUploadList(userPhoneId);
        return true;
    }

    /**
     * Stores the result even when it is null, so later readers fall back to getSpName again.
     */
    public static void cacheSpName(String userPhoneId) {
        String spName = getSpName(userPhoneId);
        spNames.put(userPhoneId, spName);
    }

    /**
     * Builds the preferences name from a box id. The id from Utils wins, SpUtils is asked only
     * when that is empty, and null is returned when neither gives one.
     */
    private static String getSpName(String userPhoneId) {
        String boxId = Utils.getBoxId();

        Log.info(LTAG, "getSharePreferencesName " + " " + boxId);

        if (TextUtils.isEmpty(boxId)) {
            // 查询不到，从本地保存的映射关系中取
            if (!TextUtils.isEmpty(userPhoneId)) {
                boxId = SpUtils.getBoxId(userPhoneId);
            }
        }

        Log.info(LTAG, "getSharePreferencesName " + " " + boxId);

        if (TextUtils.isEmpty(boxId)) {
            return null;
        } else {
            // Example: box id B7 gives reload_list_B7.
            return String.format("reload_list_%s", boxId);
        }
    }

    /**
     * Called by the work thread and by uploadApp. It submits directly with the configured retry
     * count, without queueing or any of the checks in uploadInternal.
     */
    public static void uploadFile(String userPhoneId, String pkgName, long session, String filePath, String saveTargetDir, FileMimeType fileMimeType, IRequestListener listener) {
        uploadFileWithRetry(userPhoneId, pkgName, session, filePath, saveTargetDir, fileMimeType, listener);
    }

    private static void uploadFileWithRetry(String userPhoneId, String pkgName, long session, String filePath, String saveTargetDir, FileMimeType fileMimeType, IRequestListener listener) {
        int countDown = SdkInitConfig.getConfigItem().wssUploadFileRetryCount;
        doUploadWithRetry(userPhoneId, pkgName, session, filePath, saveTargetDir, fileMimeType, listener, countDown);
    }

    /**
     * Shared path for startUpload and reloads. Checks run in order: phone id, work thread, queue
     * limit, blacklist and APK path fallback, file existence, folder, and target dir for files and
     * images. It then assigns a session when it is -1. Unless the package is already queued, it
     * adds the entry, saves the queue, and either submits or, with isQueryCloudStorage, only
     * checks that the client reports the upload active.
     */
    private static void uploadInternal(String userPhoneId, String pkgName, long session, String filePath, String saveTargetDir, FileMimeType fileMimeType, final boolean isQueryCloudStorage, IRequestListener listener, int countDown) {

        // With no phone, the failure goes through onInstallFailed to MessageHelper; no listener is
        // called.
        if (TextUtils.isEmpty(userPhoneId)) {
            String error_msg = String.format("current userPhoneId %s  is null ", userPhoneId);
            onInstallFailed(userPhoneId, pkgName, error_msg);
            return;
        }

        UploadModel model = new UploadModel(userPhoneId, pkgName, session, filePath, saveTargetDir, fileMimeType, listener);
        // Fails with [10001] if release() was called or the work thread could not be prepared.
        if (!ensureWorkThread()) {
            Context context = com.cylara.utils.AppInfo.getContext();
            String error_msg = context.getString(R.string.streamsdk_ui_upload_app_failed);
            sendErrorMessage(model, "[10001] " + error_msg, listener);
            return;
        }

        Set<String> currentSet = getUploadSet(userPhoneId);

        // An upload already in the queue does not take a new slot. Example with the limit of 5: a
        // queue of 5 refuses a new package but still accepts a repeat of a queued one, while a
        // queue of 6 refuses both.
        if (hasPkgOrFile(userPhoneId, pkgName, filePath)) {
            if (currentSet.size() > UPLOAD_LIST_MAX) {
                Context context = com.cylara.utils.AppInfo.getContext();
                String error_msg = context.getString(R.string.streamsdk_ui_upload_max_error);
                sendErrorMessage(model, "[10002] " + error_msg, listener);
                return;
            }
        } else {
            if (currentSet.size() + 1 > UPLOAD_LIST_MAX) {
                Context context = com.cylara.utils.AppInfo.getContext();
                String error_msg = context.getString(R.string.streamsdk_ui_upload_max_error);
                sendErrorMessage(model, "[10002] " + error_msg, listener);
                return;
            }
        }

        // file keeps the original path, so the folder check below uses it even when an APK path is
        // replaced.
        File file = new File(filePath);

        if (FileMimeType.APK == fileMimeType) {
            if (InstallBlackConfig.hasAppInBlackList(pkgName)) {
                Context context = com.cylara.utils.AppInfo.getContext();
                String error_msg = context.getString(R.string.streamsdk_ui_upload_black_error);
                error_msg = String.format(error_msg, pkgName);
                sendErrorMessage(model, "[10003] " + error_msg, listener);
                return;
            }
            if (!new File(filePath).exists()) {
                //原始路径找不到文件时优先采取本地路径
                Context appContext = com.cylara.utils.AppInfo.getContext();
                JSONObject appInfoRetry = getAppInfo(appContext, pkgName, filePath);
                // sourceDir is empty when the package is not installed and the archive cannot be
                // read, and the existence check below then fails with [10005].
                String localPath = appInfoRetry.optString("sourceDir");
                Log.info(LTAG, String.format(" origin file path %s not found , change to local path  %s ", filePath, localPath));
                filePath = localPath;
                model.filePath = filePath;
            }
        }

        // A missing file goes through handleInstallFailed, which also tells the phone and removes
        // any queued record; the other checks only post an error.
        if (filePath == null || !new File(filePath).exists()) {
            Context context = com.cylara.utils.AppInfo.getContext();
            String error_msg = context.getString(R.string.streamsdk_ui_upload_app_failed);
            handleInstallFailed("[10005] " + error_msg, pkgName, model.toJson(), model);
        } else if (file.isDirectory()) {
            Context context = com.cylara.utils.AppInfo.getContext();
            String errorMessage = context.getString(R.string.streamsdk_ui_upload_unsupport_folder_error);
            sendErrorMessage(model, "[10004] " + errorMessage, listener);
        } else {
            // Files and images need a target folder on the phone; APKs do not.
            if ((FileMimeType.FILES == fileMimeType || FileMimeType.IMAGE == fileMimeType) && (TextUtils.isEmpty(saveTargetDir))) {
                Context context = com.cylara.utils.AppInfo.getContext();
                String errorMessage = context.getString(R.string.streamsdk_ui_upload_app_failed);
                sendErrorMessage(model, "[10005] " + errorMessage, listener);
            } else {
                // -1 marks a fresh request from startUpload; reloads keep their saved session.
                if (-1 == session) {
                    session = System.currentTimeMillis();
                    model.session = session;
                }
                // Only pkgName is matched here, unlike hasPkgOrFile above, so any entry with the
                // same package name counts as a duplicate whatever its path.
                boolean hasInQueue = false;
                Set<String> sets = getUploadSet(userPhoneId);
                for (final String param : sets) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(param);
                        if (pkgName.equals(jsonObject.optString("pkgName"))) {
                            hasInQueue = true;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!hasInQueue) {
                    Log.info(LTAG, " pkg has not cache queue ");
                    JSONObject filePair = new JSONObject();
                    try {
                        filePair.putOpt("userPhoneId", userPhoneId);
                        filePair.putOpt("pkgName", pkgName);
                        filePair.putOpt("session", session);
                        filePair.putOpt("filePath", filePath);
                        filePair.putOpt("saveTargetDir", saveTargetDir);
                        filePair.putOpt("fileMimeType", fileMimeType.toString());
                        // This exact JSON text is what removeRecordInternal first tries to remove.
                        currentSet.add(filePair.toString());
                        Log.info(LTAG, " ======UPLOAD====== " + currentSet.toString());
                        // Saving before the submit leaves the entry in preferences for doReUpload
                        // to resend.
                        saveUploadList(userPhoneId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Effectively final copies for the lambda, since filePath and session may have
                    // been reassigned above.
                    final String filePathCopy = filePath;
                    final long sessionCopy = session;
                    Runnable doUpload = () -> postUploadMessage(listener, userPhoneId, pkgName, filePathCopy, sessionCopy, saveTargetDir, fileMimeType);
                    // A cloud-query request never submits the file. It only checks that the client
                    // already has the upload and reports a failure otherwise. Its pending model
                    // lets handleUploadFailure and attachListener find it.
                    if (isQueryCloudStorage) {
                        putPendingModel(model);
                    }

                    // With no connected client, the submit or the check waits for the connect
                    // callback. A failed connect posts [10000] and leaves the queue entry in
                    // place.
                    if (!isWsClientReady(userPhoneId)) {
                        Log.warn(LTAG, " upload ws client not ready , try to init and upload");
                        Bundle ws_init_data = new Bundle();
                        ws_init_data.putString("userPhoneId", userPhoneId);
                        initUploadWs(ws_init_data, new UploadWsClient.Listener() {
                            @Override
                            public void onConnected() {
                                if (isQueryCloudStorage) {
                                    if (!isUploadActive(userPhoneId, pkgName)) {
                                        onUploadFailed(model, listener);
                                    }
                                } else {
                                    doUpload.run();
                                }
                            }

                            @Override
                            public void onFailed(String errorMessage) {
                                Log.error(LTAG, " upload ws client try init fail. Connect Failed.");
                                Context context = com.cylara.utils.AppInfo.getContext();
                                String error_msg = context.getString(R.string.streamsdk_ui_upload_app_failed);
                                sendErrorMessage(model, "[10000] " + error_msg, listener);
                            }
                        });
                    } else {
                        if (isQueryCloudStorage) {
                            if (!clientHasUpload(userPhoneId, pkgName)) {
                                handleUploadFailure(model, listener);
                            }
                        } else {
                            doUpload.run();
                        }
                    }
                } else {
                    // A duplicate only joins the running upload by attaching its listener.
                    Log.info(LTAG, " duplicate upload ignored, pkg=" + pkgName);
                    attachListener(userPhoneId, pkgName, listener);
                }
            }
        }
    }

    /**
     * For APKs, first tells the phone the progress through sendExtendMessage. Then, for every
     * type, posts UPDATE_PROGRESS with the progress and the model JSON to the global listeners and
     * the model's listener.
     */
    public static void reportProgress(float progress, UploadModel uploadModel) {
        try {
            JSONObject newInfo = new JSONObject();
            newInfo.putOpt("funcName", "update_progress");
            newInfo.putOpt("userPhoneId", uploadModel.userPhoneId);
            newInfo.putOpt("pkgName", uploadModel.pkgName);
            newInfo.putOpt("progress", progress);
            newInfo.putOpt("session", uploadModel.session);
            newInfo.putOpt("filePath", uploadModel.filePath);
            newInfo.putOpt("saveTargetDir", uploadModel.saveTargetDir);
            newInfo.putOpt("fileMimeType", uploadModel.mimeType.toString());

            if (FileMimeType.APK == uploadModel.mimeType) {
                sendExtendMessage(uploadModel.userPhoneId, newInfo.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uiHandler == null) {
            Log.info(LTAG, " UI_CALLBACK_HANDLER is null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putFloat("data", progress);
        bundle.putString("uploadModel", uploadModel.toJson().toString());
        Message msg = uiHandler.obtainMessage(UPDATE_PROGRESS, uploadModel.listener);
        msg.setData(bundle);

        msg.sendToTarget();
    }

    /**
     * Runs on the thread pool. It reads the app's label and icon, then uploads the icon file with
     * the createShortcut action, the package, the label and the session. With no client for the
     * phone, nothing is sent.
     */
    private static void createShortcut(final String userPhoneId, final String pkgName, final String filePath, final long session) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject appInfo = getAppInfo(com.cylara.utils.AppInfo.getContext(), pkgName, filePath);
                try {
                    String appName = appInfo.optString("title");
                    String iconPath = appInfo.optString("iconPath");
                    JSONObject newInfo = new JSONObject();
                    newInfo.putOpt("action", "createShortcut");
                    newInfo.putOpt("pkgName", pkgName);
                    newInfo.putOpt("appName", appName);
                    newInfo.putOpt("session", session);
                    Log.info(LTAG, " submitFile == " + newInfo.toString());

                    UploadWsClient mWsClient = wsClients.get(userPhoneId);
                    if (mWsClient == null) {
                        Log.info(LTAG, " mWsClient is null ");
                    } else {
                        mWsClient.upload(iconPath, newInfo, getEffectiveLftsBrKbps());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns sourceDir, title and iconPath when found. An installed package is read from
     * PackageManager; otherwise the APK archive at apkPath is parsed. Any error yields whatever
     * fields were added so far, possibly none.
     */
    private static JSONObject loadAppInfo(Context context, String pkgName, String apkPath) {
        JSONObject object = new JSONObject();
        try {
            ApplicationInfo applicationInfo = null;
            PackageManager packageManager = context.getPackageManager();

            if (Utils.isPackageInstalled(context, pkgName)) {
                applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
            } else {
                Log.debug(LTAG, " app is not installed, try to get info from apk");
                // Returns null for a path that is not a readable APK, and the empty object is
                // returned.
                PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                if (packageArchiveInfo == null) {
                    Log.info(LTAG, " apkPath is not valid, can't getPackageArchiveInfo");
                    return object;
                }
                applicationInfo = packageArchiveInfo.applicationInfo;
                if (applicationInfo != null) {
                    // The archive's own path is set as the source, so loadLabel and loadIcon can
                    // read its resources.
                    applicationInfo.sourceDir = apkPath;
                    applicationInfo.publicSourceDir = apkPath;
                }
            }
            if (applicationInfo != null) {
                object.putOpt("sourceDir", applicationInfo.sourceDir);
                object.putOpt("title", applicationInfo.loadLabel(packageManager).toString());
                Drawable apkIcon = applicationInfo.loadIcon(packageManager);
                if (apkIcon != null) {
                    Bitmap apkIconBitmap = Utils.drawableToBitmap(apkIcon);
                    // A drawable that cannot be converted falls back to the bundled default icon.
                    if (apkIconBitmap == null) {
                        Resources resources = com.cylara.utils.AppInfo.getContext().getResources();
                        apkIconBitmap = BitmapFactory.decodeResource(resources, R.drawable.streamsdk_ic_default_upload);
                    }
                    File cacheDir = context.getExternalCacheDir();
                    String iconPath = cacheDir + File.separator + pkgName + ".png";
                    File iconFile = new File(iconPath);
                    // The icon is written once per package name, as a PNG in the external cache
                    // dir; an existing file is reused as it is.
                    if (!iconFile.exists()) {
                        FileOutputStream fos = new FileOutputStream(iconFile);
                        apkIconBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                    }
                    object.putOpt("iconPath", iconFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject getAppInfo(Context context, String pkgName, String filePath) {
        return loadAppInfo(context, pkgName, filePath);
    }

    /**
     * Caches the preferences name and connects the phone's client. On connect it resends the saved
     * queue through doReUpload; a failure is only logged.
     */
    public static void initSyncAllUpload(Bundle bundle) {
        Log.info(LTAG, "------initSyncAllUpload------" + bundle.toString());
        final String userPhoneId = bundle.getString("userPhoneId");
        if (TextUtils.isEmpty(userPhoneId)) {
            Log.info(LTAG, " userPhoneId is null return ");
            return;
        }
        OBSUploader.cacheSpName(userPhoneId);

        OBSUploader.initUploadWs(bundle, new UploadWsClient.Listener() {
            @Override
            public void onConnected() {
                Log.info(LTAG, " --------- initSyncAllUpload success ----------");
                if (OBSUploader.getSpNames() == null) {
                    return;
                }
                Log.info(LTAG, " mDeviceArrayMap size " + OBSUploader.getSpNames().size());
                OBSUploader.doReUpload(userPhoneId);
            }

            @Override
            public void onFailed(String errorMessage) {
                Log.info(LTAG, " --------- InitWsListener failed ----------" + errorMessage);
            }
        });
    }

    /**
     * Sends the phone a syncUploadList message.
     */
    private static void syncUploadList(String userPhoneId) {
        try {
            Set<String> set = getUploadSet(userPhoneId);
            JSONObject updateMessage = new JSONObject();
            JSONArray array = new JSONArray();
            updateMessage.putOpt("funcName", "syncUploadList");
            if (set != null && !set.isEmpty()) {
                for (String pkg : set) {
                    array.put(pkg);
                }
            }
            // data is the queue as a JSON array of entry strings, itself serialised to a string;
            // an empty queue sends "[]".
            updateMessage.putOpt("data", array.toString());
            sendExtendMessage(userPhoneId, updateMessage.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the list sent by the phone, a JSON array of entry strings, into the queue and saves
     * it. It then empties the in-memory queue and schedules doReUpload, which reads the saved
     * copy. Since the in-memory queue is empty by then, uploadInternal does not see these entries
     * as queued and adds and submits each one again.
     */
    public static void syncLauncherUploadList(String userPhoneId, String content) {
        Log.info(LTAG, " syncLauncherUploadList is " + content);
        try {
            JSONArray jsonArray = new JSONArray(content);
            Set<String> reloadSet = getUploadSet(userPhoneId);
            final int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String param = jsonArray.optString(i);
                reloadSet.add(param);
            }
            // If saving fails the queue is not cleared, so the merged entries stay in memory.
            if (!saveUploadList(userPhoneId)) {
                Log.error(LTAG, "syncLauncherUploadList saveUploadList failed, skip clear, userPhoneId=" + userPhoneId);
                return;
            }
            reloadSet.clear();
            scheduleReUpload(userPhoneId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true creates the partial wake lock once and acquires it with a timeout; false releases it if
     * it exists. Errors, such as releasing a lock that is not held, are caught and logged.
     */
    public static void acquireWakeLock(boolean needAcquire) {
        try {
            if (wakeLock == null && needAcquire) {
                Context context = com.cylara.utils.AppInfo.getContext();
                PowerManager powerManager = (PowerManager) (context.getSystemService(Context.POWER_SERVICE));
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SqStream::OBSUploader");
            }
            if (needAcquire) {
                // Timeout is the upload timeout plus 30 * 1000 ms. Example: an upload timeout of
                // 60000 ms holds the lock for at most 90000 ms per acquire.
                wakeLock.acquire(SdkInitConfig.getConfigItem().uploadFileTimeoutPeriod + 30 * 1000L);
            } else {
                if (wakeLock != null) {
                    wakeLock.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a message to the phone. An empty phone id, or the phone being played, goes through
     * MessageHelper. Any other phone uses its connected upload client, or CloudAppClient's offline
     * channel when that client is missing or not connected.
     */
    private static void sendExtendMessage(String userPhoneId, String content) {

        if (TextUtils.isEmpty(userPhoneId) || isPlayingPhone(userPhoneId)) {
            MessageHelper.sendMessage(content);
            return;
        }

        final UploadWsClient uploadWsClient = wsClients.get(userPhoneId);
        if (uploadWsClient != null && uploadWsClient.isConnected()) {
            uploadWsClient.sendExtendMessage(content);
        } else {
            Log.info(LTAG, "sendExtendMessage on uploadWsClient socket failed, client: " + uploadWsClient + " data:" + content);
            // A false result here is only logged; the message is not queued or retried.
            boolean res = CloudAppClient.sendExtraMsgToCloudAppInOffline(userPhoneId, content);
            if (!res) {
                Log.info(LTAG, "sendExtendMessage last by screenshot failed： " + content);
            }
        }
    }

    /**
     * Sends install_failed with the package and message to the phone; the queue and models are not
     * touched here.
     */
    public static void sendInstallFailed(String userPhoneId, String pkgName, String message) {
        try {
            JSONObject newInfo = new JSONObject();
            newInfo.putOpt("funcName", "install_failed");
            newInfo.putOpt("pkgName", pkgName);
            newInfo.putOpt("message", message);
            sendExtendMessage(userPhoneId, newInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the getLocalUploadList request; no reply is handled in this method.
     */
    private static void getLocalUploadList(String userPhoneId) {
        try {
            JSONObject updateMessage = new JSONObject();
            updateMessage.putOpt("funcName", "getLocalUploadList");
            sendExtendMessage(userPhoneId, updateMessage.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public static ArrayMap getSpNames() {
        return spNames;
    }


    /** Once a phone streams, uploads it still owes are sent again. */
    public static void onStreamStarted(String userPhoneId) {
        // Goes through scheduleReUpload, so the resend runs after 2000 ms and only while uiHandler
        // exists.
        scheduleReUpload(userPhoneId);
    }

    /** On the first frame the phone's launcher is asked for its upload list to sync with. */
    public static void reportFirstFrame(String userPhoneId) {
        // An empty id sends nothing.
        if (!TextUtils.isEmpty(userPhoneId)) {
            getLocalUploadList(userPhoneId);
        }
    }

    /** Uploads an APK to the phone being played, to be installed there. */
    public static void uploadApp(String filePath) {
        // The package name comes from the archive; when it cannot be read, the file name is used
        // as the key. The upload is submitted at once, without queueing, limit checks or a
        // listener.
        String userPhoneId = Utils.getRequestBundle().getString("userPhoneId");
        PackageInfo info = com.cylara.utils.AppInfo.getContext().getPackageManager().getPackageArchiveInfo(filePath, 0);
        String pkgName = info != null ? info.packageName : new File(filePath).getName();
        uploadFile(userPhoneId, pkgName, System.currentTimeMillis(), filePath, null, FileMimeType.APK, null);
    }

    /** Asks the launcher of the phone being played to remove an app's icon (forced: even if used). */
    public static void removeIconFromLauncher(String pkgName, String appName, String extra) {
        sendRemoveIcon(pkgName, appName, extra, false);
    }

    public static void removeIconFromLauncherForced(String pkgName, String appName, String extra) {
        sendRemoveIcon(pkgName, appName, extra, true);
    }

    /**
     * Builds a removeShortcut message with the force flag and sends it to the phone of the current
     * request.
     */
    private static void sendRemoveIcon(String pkgName, String appName, String extra, boolean force) {
        try {
            JSONObject message = new JSONObject();
            message.putOpt("funcName", "removeShortcut");
            message.putOpt("pkgName", pkgName);
            message.putOpt("appName", appName);
            message.putOpt("extra", extra);
            message.putOpt("force", force);
            sendExtendMessage(Utils.getRequestBundle().getString("userPhoneId"), message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
