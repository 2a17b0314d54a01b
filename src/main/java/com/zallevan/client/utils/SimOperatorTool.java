/*
 * Picks a carrier label, "CMCC", "CUCC", "CTCC" or one supplied by the caller, for the current
 * connection. getNetworkType classifies the active network; on Wi-Fi getOperator uses the
 * specified or cached value, otherwise it matches the SIM's operator code against three fixed
 * lists, with "CTCC" as the last fallback.
 */
package com.zallevan.client.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.zallevan.client.config.MachineRegionalConfig;

import java.util.ArrayList;
import java.util.List;

public class SimOperatorTool {
    /**
     * Operator codes, as returned by TelephonyManager.getSimOperator, that map to "CMCC"; the two
     * lists below do the same for "CUCC" and "CTCC".
     */
    private static final List<String> CMCC_OPERATORS = new ArrayList<String>(){
        {
            add("46000");
            add("46002");
            add("46004");
            add("46007");
        }
    };
    private static final List<String> CUCC_OPERATORS = new ArrayList<String>() {
        {
            add("46001");
            add("46006");
            add("46009");
        }
    };
    private static final List<String> CTCC_OPERATORS = new ArrayList<String>() {
        {
            add("46003");
            add("46005");
            add("46011");
        }
    };

    /**
     * 获取运营商：CMCC,CUCC,CTCC
     * @param specifiedIsp 指定的运营商
     */
    public static String getOperator(Context context, String specifiedIsp) {
        int networkType = getNetworkType(context);
        Log.d("SimOperatorTool", " NETWORK_TYPE = " + networkType);

        // On Wi-Fi the SIM is never read: a non-empty specifiedIsp wins, then the ISP cached in
        // MachineRegionalConfig, then "CTCC".
        if (networkType == NETWORK_TYPE_WIFI) {
            if (!TextUtils.isEmpty(specifiedIsp)) {
                Log.d("SimOperatorTool", " ======NETWORK_TYPE_WIFI return specified ======  " + specifiedIsp);
                return specifiedIsp;
            }
            String cachedNetworkISP = MachineRegionalConfig.getInstance().getCachedNetworkISP();
            if (!TextUtils.isEmpty(cachedNetworkISP)) {
                Log.d("SimOperatorTool", " ======NETWORK_TYPE_WIFI return cached ISP ======  " + cachedNetworkISP);
                return cachedNetworkISP;
            }
            Log.d("SimOperatorTool", " ======NETWORK_TYPE_WIFI return default CTCC ======");
            return "CTCC";
        }

        // Reached on mobile and also with no connected network (NETWORK_TYPE_INVALID), since only
        // Wi-Fi returns early.
        TelephonyManager telephonyManager
                = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = telephonyManager.getSimOperator();
        int simState = telephonyManager.getSimState();
        CharSequence simOperatorName = telephonyManager.getSimOperatorName();
        Log.d("SimOperatorTool", " getSimOperatorName simState == " + simState
                + " simOperator == " + simOperator + " simOperatorName = " + simOperatorName);
        // A not-ready SIM is only logged; the lookup below still runs on whatever getSimOperator
        // returned.
        if ( TelephonyManager.SIM_STATE_NOT_READY == simState) {
            Log.d("SimOperatorTool", " getSimOperatorName SIM_STATE_NOT_READY ");
        }
        if (CMCC_OPERATORS.contains(simOperator)) {
            return "CMCC";
        } else if (CUCC_OPERATORS.contains(simOperator)) {
            return "CUCC";
        } else if (CTCC_OPERATORS.contains(simOperator)) {
            return "CTCC";
        }

        // An empty or unlisted SIM code falls back to specifiedIsp, or to "CTCC" when that is
        // empty too.
        return TextUtils.isEmpty(specifiedIsp) ? "CTCC" : specifiedIsp;
    }

    /**
     * 获取网络类型
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
        int mNetWorkType = NETWORK_TYPE_INVALID;
        // Only a connected active network counts; its type name is compared to "WIFI" ignoring
        // case, and any other name, such as "MOBILE", is NETWORK_TYPE_MOBILE.
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
          String type = mNetworkInfo.getTypeName();
          if (type.equalsIgnoreCase("WIFI")) {
            mNetWorkType = NETWORK_TYPE_WIFI;
          } else {
            mNetWorkType = NETWORK_TYPE_MOBILE;
          }
        }
        return mNetWorkType;
    }

    /**<br>无效的网络
     */
    private static final int NETWORK_TYPE_INVALID = 0x0000;

    /**<br>非wifi网络
     */
    private static final int NETWORK_TYPE_MOBILE = 0x0001;

    /**<br>wifi
     */
    private static final int NETWORK_TYPE_WIFI = 0x0003;

}
