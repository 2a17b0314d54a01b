/*
 * Keeps process-wide static switches and a listener for the FireShield feature and forwards work
 * to the SpeedShieldManager singleton. init records the listener and the caller's collect and
 * strategy-check switches. onInitTenantInfo later merges these with values from the init response,
 * starts collection or an initial strategy request when enabled, and reports the final switches to
 * the listener. requestFireShieldStrategyCheck runs only after CloudAppClient reports
 * initialization, and turns a non-empty check result into a failure callback carrying a JSON
 * result and message.
 */
package com.zallevan.client.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.config.SdkInitConfig;
import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.speedshield.SpeedShieldManager;
import com.zallevan.client.trace.TraceReporter;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.AppInfo;
import com.cylara.utils.Log;
import com.sq.sdk.cloudgame.R;

import org.json.JSONObject;

/**
 * FireShield.
 */
public class FireShield {
    private static final String TAG = "FireShield";
    /**
     * Static state shared by every caller in the process; each init call overwrites all three
     * fields.
     */
    private static boolean mEnableCollect = false;
    private static boolean mEnableStrategyCheck = false;
    private static IFireShieldListener mFireShieldListener = null;

    public static String[] getFireShieldInitStrategyKeys() {
        return SpeedShieldManager.getInstance().getStrategyKeys();
    }

    public static void init(IFireShieldListener listener, boolean enableCollect, boolean enableStrategyCheck) {
        mFireShieldListener = listener;
        mEnableCollect = enableCollect;
        mEnableStrategyCheck = enableStrategyCheck;
    }

    public static IFireShieldListener getFireShieldListener() {
        return mFireShieldListener;
    }

    public static void onInitStrategyKeys(String keys) {
        // With no listener registered, the keys are dropped.
        if (mFireShieldListener != null) {
            mFireShieldListener.onInitStrategyKeys(keys);
        }
    }

    public static void onInitTenantInfo(SdkInitConfig.FireShieldTenantInfo fireShieldTenantInfo, int enableCollect, int strategyCheckSwitch) {
        try {
            //init中有值且当前收集开关为false, 使用init中的值
            if (enableCollect != -1 && !mEnableCollect) {
                // Here -1 means the response carried no value, and a switch already true from init
                // is never turned off.
                mEnableCollect = (enableCollect == 1);
                Log.info(TAG, "mEnableCollect use getInit value ");
            }

            //init中有值且当前策略检测开关为false, 使用init中的值
            if (strategyCheckSwitch != -1 && !mEnableStrategyCheck) {
                // Example: after init(listener, false, true) with enableCollect 1 and
                // strategyCheckSwitch 0, collection becomes true and strategy check stays true.
                mEnableStrategyCheck = (strategyCheckSwitch == 1);
                Log.info(TAG, "strategyCheckSwitch use getInit value ");
            }
            Log.info(TAG, "onInitTenantInfo received enableCollect " + mEnableCollect + ", strategyCheckSwitch " + strategyCheckSwitch + ", mEnableStrategyCheck " + mEnableStrategyCheck);
            if (mEnableCollect) {
                SpeedShieldManager.getInstance().collectShieldInfoAfterInit();
            }

            if (mEnableStrategyCheck) {
                // The initial strategy request is made with an empty Bundle.
                SpeedShieldManager.getInstance().requestInitStrategy(new Bundle());
            }

            //开关关闭时也回调 tenant info
            if (mFireShieldListener != null) {
                mFireShieldListener.onInitTenantInfo(fireShieldTenantInfo, mEnableCollect, mEnableStrategyCheck);
            }
        } catch (Exception e) {
            // Any exception, including one thrown by the listener, is logged and reported through
            // TraceReporter; switches changed before the failure stay changed.
            Log.info(TAG, "init err " + e.getMessage());
            TraceReporter.getInstance().reportError(new Bundle(), "onInitTenantInfo ", Integer.toString(5021312), " error: " + e.getMessage());
        }
    }

    public static void requestFireShieldStrategyCheck(Bundle bundle, final String keys) {
        // Before initialization this returns after logging, without touching SpeedShieldManager or
        // notifying anyone.
        if (!CloudAppClient.hasInit()) {
            Log.info(TAG, "requestFireShieldStrategyCheck: failed has not init. ");
            return;
        }
        try {
            Log.info(TAG, "requestFireShieldStrategyCheck Begin ");
            SpeedShieldManager.getInstance().requestStrategyCheck(bundle, keys, new IRequestListener() {
                @Override
                public void onError(String errorMsg) {
                    Log.error(TAG, "========fireShield  requestFireShieldStrategyCheck onError " + errorMsg);
                }

                @Override
                public void onSuccess(String result) {
                    Log.info(TAG, "========fireShield  requestFireShieldStrategyCheck result  " + result);
                    try {
                        // A null or empty result produces no callback.
                        if (!TextUtils.isEmpty(result)) {
                            // Boolean.valueOf is true only for "true" in any letter case; any
                            // other text gives false.
                            boolean ret = Boolean.valueOf(result);
                            JSONObject resultObj = new JSONObject();
                            // The message is a localized resource string escaped together with the
                            // error code.
                            String message = Utils.escapeClientString(String.valueOf(5021328),
                                    AppInfo.getContext().getResources()
                                            .getString(R.string.streamsdk_dialog_msg_speedshield_api_check_failed));

                            resultObj.put("result", ret);
                            resultObj.put("message", message);

                            // The failure callback fires for every non-empty result, whether ret
                            // is true or false; the outcome travels in the result field.
                            CloudAppClientInternal.callbackFailure(5021328, resultObj.toString());
                        }
                    } catch (Exception e) {
                        Log.error(TAG, "========fireShield  requestFireShieldStrategyCheck onSuccess exception " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while issuing the request land here; request errors arrive
            // through onError and are only logged.
            Log.info(TAG, "requestFireShieldStrategyCheck err " + e.getMessage());
        }
    }

    /**
     * Callbacks for strategy keys and tenant info; onInitTenantInfo receives the merged collect
     * and strategy-check switches.
     */
    public interface IFireShieldListener {
        void onInitStrategyKeys(String keys);

        void onInitTenantInfo(SdkInitConfig.FireShieldTenantInfo reportInfo, boolean option, boolean enableStrategyCheck);
    }
}
