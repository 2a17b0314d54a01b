/*
 * Checks and reports device state for the fire-shield service through one shared singleton. It
 * fetches strategy keys from the server, verifies a box fingerprint locally before asking the
 * server to confirm it, and snapshots the busiest processes from top. It also holds collected
 * shield info until the SDK is inited and then uploads it. Before each HTTP dispatch,
 * applyTenantInfo copies the tenant credentials and HTTP domain from the global SDK config into
 * the request bundle. The only state shared across calls is strategyKeys and the two
 * pending-report caches.
 */
package com.zallevan.client.speedshield;

import com.cylara.utils.AppInfo;
import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.zallevan.client.player.SdkConfigHelper;
import com.zallevan.client.trace.TraceReporter;
import com.cylara.utils.DeviceHelper;
import com.cylara.utils.ShellExecutor;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.FireShield;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.zallevan.client.config.SdkInitConfig;
import com.zallevan.client.request.cpc.HttpConfig;
import com.zallevan.client.utils.Utils;
import com.google.gson.Gson;
import com.cylara.acsdk.adapter.JniNative;
import com.cylara.utils.Log;
import com.cylara.utils.StreamSdkG;
import com.cylara.utils.ThreadPool;
import com.sq.sdk.cloudgame.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class SpeedShieldManager {
    private SpeedShieldManager(){

    }

    /**
     * Uses the holder idiom: the JVM initializes InstanceHolder on the first getInstance call, and
     * class initialization is thread-safe, so exactly one instance is built without explicit
     * locking.
     */
    private static final class InstanceHolder {
        private static final SpeedShieldManager INSTANCE = new SpeedShieldManager();

        private static SpeedShieldManager get() {
            return INSTANCE;
        }
    }

    /**
     * Stays null until an init-strategy response parses successfully; it is written from a pool
     * thread and read by getStrategyKeys with no lock.
     */
    private String[] strategyKeys;
    /**
     * Both caches are filled by collectShieldInfo while the SDK is not yet inited and replayed by
     * collectShieldInfoAfterInit; a successful collect report sets both back to null.
     */
    private Bundle paramCache;//临时保存指纹信息调用
    private String shieldInfoCache;//临时保存采集结果

    public static SpeedShieldManager getInstance(){
        return InstanceHolder.get();
    }

    /**
     * Returns a JSON object string holding a boolean isStreaming and a processesInfo field whose
     * value is itself JSON array text, so readers must parse it a second time.
     */
    public static String getTopCpuUsageProcesses() {
        boolean isStreaming = false;
        ArrayList<String> processesInfoArray = new ArrayList<>();
        try {
            ShellExecutor shell = ShellExecutor.getInstance();
            // With toybox top, -o picks the user, CPU and command-line columns, -s 2 sorts by the
            // second of them (%CPU), -m 10 caps output at ten rows, and -n 1 -b gives one
            // non-interactive snapshot.
            String output = shell.exec("top -o USER,%CPU,CMDLINE -s 2 -m 10 -n 1 -b -q");
            String lines[] = output.split("\n");
            // With -q there is no column header, so the first line is a process row and is kept.
            boolean isFirstLine = false;
            for (String line : lines) {
                //skip first line
                if(isFirstLine){
                    isFirstLine = false;
                    continue;
                }
                // Splitting on whitespace keeps only the first token of the command line, and rows
                // with fewer than three tokens, such as blank lines, are dropped.
                String[] rowLines = line.split("\\s+");
                if(rowLines.length >= 3) {
                    String user = rowLines[0];
                    // One MediaCodec-owned row anywhere in the snapshot is enough to mark the
                    // result as streaming.
                    if(user.equalsIgnoreCase("MediaCodec")){
                        isStreaming = true;
                    }
                    // For example, the row "u0_a12 35.0 com.example.app" becomes
                    // {"user":"u0_a12","cpu":"35.0","cmdline":"com.example.app"}.
                    String dataInfo = String.format("{\"user\":\"%s\",\"cpu\":\"%s\",\"cmdline\":\"%s\"}", user, rowLines[1], rowLines[2]);
                    processesInfoArray.add(dataInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Joins the rows with commas into array text; with no rows the text is "[]".
        StringBuilder processesInfo = new StringBuilder("[");
        for (int i = 0; i < processesInfoArray.size(); i++) {
            processesInfo.append(processesInfoArray.get(i));
            if (i < processesInfoArray.size() - 1) {
                processesInfo.append(",");
            }
        }
        processesInfo.append("]");
        JSONObject processesObject = new JSONObject();
        try {
            processesObject.put("isStreaming",isStreaming);
            // Because the array is stored as a string, toString escapes its quotes, for example
            // {"isStreaming":true,"processesInfo":"[{\"user\":...}]"}.
            processesObject.put("processesInfo",processesInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String ret = processesObject.toString();
        Log.info("SpeedshieldManager", "getTopCpuUsageProcesses: " +ret);
        return ret;
    }
    /**
     * The work runs on a task posted through ThreadPool, so synchronized only guards the posting,
     * not the HTTP call or the write to strategyKeys.
     */
    public synchronized void requestInitStrategy(final Bundle bundle) {
        Log.info("SpeedshieldManager","requestFireShieldInitStrategy: Begin ");

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Writes the tenant credentials into the caller's bundle before the request; if
                // tenant info is absent, it only emits a trace and the request goes out without
                // them.
                applyTenantInfo(bundle);
                HttpApiDispatch.reqFireShieldInitStrategy(bundle, new IRequestListener() {
                    @Override
                    public void onError(String error) {
                        Log.error("SpeedshieldManager","requestFireShieldInitStrategy http onError: " + error);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.info("SpeedshieldManager","requestFireShieldInitStrategy http onSuccess: " + result);
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                Gson gson = new Gson();
                                // Expects a JSON array of strings such as ["k1","k2"]; any other
                                // shape throws inside Gson before the assignment, so a previously
                                // stored key set is kept.
                                strategyKeys = gson.fromJson(result, String[].class);
                                Log.info("SpeedshieldManager","requestFireShieldInitStrategy fromJson parse: " + Arrays.toString(strategyKeys));
                                // Passes the raw response text on to FireShield and traces
                                // 5020000, the same code speedShieldCheck treats as a pass.
                                FireShield.onInitStrategyKeys(result);
                                TraceReporter.getInstance().trace(bundle, "/fireShield/v1/init/strategy", Integer.toString(5020000), Arrays.toString(strategyKeys));
                            } else {
                                Log.error("SpeedshieldManager","requestFireShieldInitStrategy http onSuccess: result is null");
                                // An empty body is traced as failure code 5021312 and leaves
                                // strategyKeys unchanged.
                                TraceReporter.getInstance().trace(bundle, "/fireShield/v1/init/strategy", Integer.toString(5021312), "result is null");
                            }
                        } catch (Exception e) {
                            Log.error("SpeedshieldManager","requestFireShieldInitStrategy http error : " +  e.getMessage());
                            TraceReporter.getInstance().trace(bundle, "/fireShield/v1/init/strategy", Integer.toString(5021312), "getFireShieldInitStrategy error: " + e.getMessage());
                        }
                    }
                });
            }
                    });
    }

    /**
     * Puts six keys (aid, ak, userToken, signKey, memberId, httpDomainName) into the bundle and
     * overwrites any earlier values; memberId and signKey are the two that speedShieldCheck
     * requires.
     */
    public void applyTenantInfo(Bundle outBundle) {
        SdkInitConfig.ConfigItem configItem = SdkConfigHelper.sdkInitConfig;
        if (configItem == null ||
                configItem.fireShieldTenantInfo == null) {
            Log.info("SpeedshieldManager","setFireShieldTenantInfo: ConfigHelp.sConfigItem is null");
            TraceReporter.getInstance().trace(outBundle, "setFireShieldTenantInfo", Integer.toString(5021312), "fireShieldTenantInfo is null");
            return;
        }
        if (outBundle == null) {
            outBundle = new Bundle();
        }
        outBundle.putString("aid", SdkConfigHelper.sdkInitConfig.fireShieldTenantInfo.appLicenseId);
        outBundle.putString("ak",SdkConfigHelper.sdkInitConfig.fireShieldTenantInfo.appKey);
        outBundle.putString("userToken",SdkConfigHelper.sdkInitConfig.fireShieldTenantInfo.serverToken);
        outBundle.putString("signKey",SdkConfigHelper.sdkInitConfig.fireShieldTenantInfo.bodySignKey);
        outBundle.putString("memberId",SdkConfigHelper.sdkInitConfig.fireShieldTenantInfo.tenantId);
        outBundle.putString("httpDomainName", HttpConfig.getHttpDomain());
    }

    /**
     * Returns the shared array itself, not a copy, or null before a successful init-strategy
     * response.
     */
    public String[] getStrategyKeys() {
        return strategyKeys;
    }

    /**
     * Returns true only through the server call below; every other path calls listener.onError and
     * returns false.
     */
    public boolean speedShieldCheck(Bundle bundle, IRequestListener listener) {
        // This object is shared with the async callbacks below, which overwrite its code and
        // message before handing it to the listener.
        JSONObject jsonObject = new JSONObject();
        try {
            String message = com.cylara.utils.AppInfo.getContext().getString(R.string.streamsdk_dialog_msg_speedshield_api_check_failed);
            message = Utils.escapeClientString(Integer.toString(5021315), message);
            // Preloads error code 5021315 so that if anything below throws before code and message
            // are replaced, the catch block still reports this code.
            jsonObject.put("code", 5021315);
            jsonObject.put("message", Utils.escapeClientString(String.valueOf(5021315), message));
            int code;
            // Proceeds only when both memberId and signKey are non-empty; otherwise the
            // params-loss branch reports 5021312.
            if (bundle != null && bundle.containsKey("memberId") && (!TextUtils.isEmpty(bundle.getString("memberId")) && !TextUtils.isEmpty(bundle.getString("signKey")))) {
                Log.info("SpeedshieldManager", "speedShieldCheck tenantId : " + bundle.getString("memberId"));
                // The returned JSON carries the fingerprint code, and on a pass its message is the
                // generated fingerprint, which is then sent to the server.
                String retInfo = checkBoxFingerprint(bundle);
                JSONObject retInfoJson = new JSONObject(retInfo);
                code = retInfoJson.optInt("code");
                message = retInfoJson.optString("message");
                // Any other code, for example 5021313 on a fingerprint mismatch, falls through to
                // the shared error report below with that code and message.
                if (code == 5020000) {
                    // 本地指纹校验通过，再请求服务端校验
                    return HttpApiDispatch.reqSpeedShieldCheck(bundle, message, new IRequestListener() {
                        @Override
                        public void onError(String errorMsg) {
                            if (listener != null) {
                                try {
                                    int code = 5021314;
                                    String message = com.cylara.utils.AppInfo.getContext().getString(R.string.streamsdk_dialog_msg_speedshield_api_check_failed);
                                    message = Utils.escapeClientString(Integer.toString(code), message);
                                    jsonObject.put("code", code);
                                    jsonObject.put("message", message);
                                    listener.onError(jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onSuccess(String result) {
                            if (listener != null) {
                                try {
                                    int code = 5020000;
                                    jsonObject.put("code", code);
                                    jsonObject.put("message", result);
                                    listener.onSuccess(jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            } else {
                code = 5021312;
                message = com.cylara.utils.AppInfo.getContext().getString(R.string.streamsdk_dialog_msg_params_loss);
                message = Utils.escapeClientString(Integer.toString(code), message);

                Log.info("SpeedshieldManager", "speedShieldCheck tenantId is null ");
            }

            // Replaces the preloaded 5021315 with the code from the failed check before the
            // listener is told.
            jsonObject.put("code", code);
            jsonObject.put("message", Utils.escapeClientString(String.valueOf(code), message));
            if (listener != null) {
                listener.onError(jsonObject.toString());
            }
            return false;
        } catch (Exception e) {
            Log.info("SpeedshieldManager", "speedShieldCheck isHasBoxFingerprint failed " + e.getMessage());
            if (listener != null) {
                listener.onError(jsonObject.toString());
            }
            return false;
        }
    }

    /**
     * Produces a JSON string of code and message: 5020000 with the fingerprint on a match, 5021313
     * on a mismatch, 5021312 when the box property is empty, and 5021315 on an exception.
     */
    private static String checkBoxFingerprint(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        String message;
        int code;

        // Works on a copy so the diagnostic fields added for the trace do not land in the caller's
        // bundle; the caller has already checked that bundle is non-null.
        Bundle outBundle = new Bundle(bundle);
        try {
            // 获取盒子秘钥指纹和租户秘钥指纹
            String boxEncryptedFingerprint = StreamSdkG.getSystemProperty("sys.user.fingerprint", "");
            String tenantEncryptedFingerprint = StreamSdkG.getSystemProperty("sys.user.tenantId", "");
            // Only the trace sees this joined form; box value "A" and tenant value "B" give "A,
            // B".
            String encryptedFingerprint = boxEncryptedFingerprint + ", " + tenantEncryptedFingerprint;

            outBundle.putString("boxEncryptedFingerprint", encryptedFingerprint);
            Log.info("SpeedshieldManager", "speedShieldCheck isHasBoxFingerprint: boxEncryptedFingerprint = " + boxEncryptedFingerprint);
            if (!TextUtils.isEmpty(boxEncryptedFingerprint)) {
                // 获取盒子设备ID
                String boxDeviceId = DeviceHelper.getBoxId(AppInfo.getContext());
                Log.info("SpeedshieldManager", "speedShieldCheck isHasBoxFingerprint: boxDeviceId = " + boxDeviceId);
                outBundle.putString("deviceId", boxDeviceId);
                // 进行加密并对比结果
                String sdkEncryptedFingerprint = JniNative.genFingerprint(tenantEncryptedFingerprint, boxDeviceId);
                outBundle.putString("sdkEncryptedFingerprint", sdkEncryptedFingerprint);
                Log.info("SpeedshieldManager", "speedShieldCheck isHasBoxFingerprint: sdkEncryptedFingerprint = " + sdkEncryptedFingerprint);
                if (boxEncryptedFingerprint.equals(sdkEncryptedFingerprint)) {
                    Log.info("SpeedshieldManager", "speedShieldCheck isHasBoxFingerprint: true");
                    code = 5020000;
                    message = sdkEncryptedFingerprint;
                } else {
                    code = 5021313;
                    message = com.cylara.utils.AppInfo.getContext().getString(R.string.streamsdk_dialog_msg_find_finger_failed);
                }
            }else {
                // An empty box property skips generation, so no deviceId or
                // sdkEncryptedFingerprint appears in the trace bundle.
                code = 5021312;
                message = com.cylara.utils.AppInfo.getContext().getString(R.string.streamsdk_dialog_msg_find_finger_failed);
            }
        } catch (Exception e) {
            Log.error("SpeedshieldManager", "speedShieldCheck isHasBoxFingerprint: exception " + e.getMessage());
            code = 5021315;
            message = com.cylara.utils.AppInfo.getContext().getString(R.string.streamsdk_dialog_msg_find_finger_failed);
        }
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on every path, so each check leaves one HasBoxFingerprint trace with its final
        // code.
        TraceReporter.getInstance().trace(outBundle,"HasBoxFingerprint", code, message);
        Log.info("SpeedshieldManager", "speedShieldCheck isHasBoxFingerprint " + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Replays the pending report only when a result was cached; collectShieldInfo takes the same
     * monitor, which is allowed because Java monitors are reentrant.
     */
    public synchronized void collectShieldInfoAfterInit() {
        Log.info("SpeedshieldManager", "collectShieldInfo after sdkInit complete " + "mSpeedShieldParamCache is null ? " + (paramCache == null) + ", " + "mSpeedShieldInfoCache is null ? " + TextUtils.isEmpty(shieldInfoCache));
        if (!TextUtils.isEmpty(shieldInfoCache)) {
            collectShieldInfo(paramCache, shieldInfoCache);
        }
    }

    /**
     * Before init it caches only the latest bundle and result; after init it caches the result and
     * uploads it when tenant info is configured, and an empty result sends nothing.
     */
    public synchronized void collectShieldInfo(Bundle bundle, String result) {
        Log.info("SpeedshieldManager","collectShieldInfo: Begin " + result);
        if (SdkConfigHelper.isSdkInited()) {
            Log.info("SpeedshieldManager", "collectShieldInfo cache data: " + shieldInfoCache);
            if (!TextUtils.isEmpty(result)) {
                // Caching before sending keeps the result if the request fails, so a later
                // collectShieldInfoAfterInit call can send it again.
                shieldInfoCache = result;
                Log.info("SpeedshieldManager", "collectShieldInfo exist cache fireShieldTenantInfo is  " + SdkConfigHelper.sdkInitConfig.fireShieldTenantInfo);
                // Without tenant info nothing is sent, but the result stays cached.
                if (SdkConfigHelper.sdkInitConfig.fireShieldTenantInfo != null) {
                    Log.info("SpeedshieldManager", "collectShieldInfo  to do HTTP ");
                    applyTenantInfo(bundle);
                    HttpApiDispatch.reqSpeedShieldCollectReport(bundle, result, new IRequestListener() {
                        @Override
                        public void onError(String error) {
                            Log.error("SpeedshieldManager", "collectShieldInfo http onError: " + error);
                        }

                        @Override
                        public void onSuccess(String result) {
                            Log.info("SpeedshieldManager", "collectShieldInfo http onSuccess: " + result);
                            // Clearing both caches stops collectShieldInfoAfterInit from sending
                            // the same report again.
                            shieldInfoCache = null;
                            paramCache = null;
                        }
                    });
                }
            }
        } else {
            // Copies the bundle so later puts or removes on the caller's bundle do not change what
            // is replayed, and replaces any earlier pending pair.
            paramCache = new Bundle(bundle);
            shieldInfoCache = result;
            Log.info("SpeedshieldManager", "collectShieldInfo save to temp cache data ");
        }

    }

    /**
     * Adds tenant credentials to outBundle and passes the listener straight to the dispatch, so
     * all result handling is the caller's.
     */
    public void requestStrategyCheck(Bundle outBundle,String keys, IRequestListener listener) {
        Log.info("SpeedshieldManager","requestFireShieldStrategyCheck: Begin ");
        applyTenantInfo(outBundle);
        HttpApiDispatch.reqFireShieldStrategyCheck(outBundle, keys, listener);
    }

    /** Sends an encoded fire-shield trace as the tenant's collect report. */
    public void reportTrace(Bundle bundle, String encodedTrace) {
        // Passes a null listener, so the outcome is not observed and, unlike collectShieldInfo,
        // the pending caches are left as they are.
        applyTenantInfo(bundle);
        HttpApiDispatch.reqSpeedShieldCollectReport(bundle, encodedTrace, null);
    }
}
