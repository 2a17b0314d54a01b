/*
 * Chooses a device's public address and ports from the "portmaps" JSON list in a Bundle, and
 * derives the websocket upload address from them. updatePortsFromPortmaps picks one portmap entry,
 * sorts its ports and writes "ports", "address" and "aport" back into the same Bundle.
 * getWsLftsAddress later reads "address" and "aport", or the SpUtils cache when they are missing,
 * and picks the upload port by supplier and port layout. For multi-port devices,
 * getSecondPublicPort reads the second sorted port from the LicenseCache bundle.
 */
package com.zallevan.client.launch;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.cache.LicenseCache;
import com.zallevan.client.launch.adapter.AliWyCloudAdapter;
import com.zallevan.client.utils.SimOperatorTool;
import com.zallevan.client.utils.SpUtils;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PortsHelper {
    /**
     * Entry choice, in order: a lone entry is always used; otherwise the first whose "isp" matches
     * the SIM operator; otherwise, if "networkOperatorSpecified" is set, the first matching that;
     * otherwise entry 0. Any exception is printed and swallowed, which can leave the Bundle partly
     * updated.
     */
    public static void updatePortsFromPortmaps(Bundle info) {
        try {
            if (info != null &&
                    !TextUtils.isEmpty(info.getString("portmaps"))) {
                JSONArray portmapsJson =
                        new JSONArray(info.getString("portmaps"));
                Log.info("PortsHelper",
                        "cache portmaps == " + portmapsJson);
                String simOperatorName = SimOperatorTool.getOperator(
                        com.cylara.utils.AppInfo.getContext(),
                        info.getString("networkOperatorSpecified"));
                // Set once an entry's ports have been written, which keeps the later fallbacks
                // from overwriting that choice.
                boolean hasPublicPortResetFromCatchDevice = false;
                // With exactly one entry, it is used without checking its "isp" against any
                // operator.
                if (portmapsJson.length() == 1) {
                    hasPublicPortResetFromCatchDevice = true;
                    JSONObject portmapItem =
                            portmapsJson.optJSONObject(0);
                    JSONArray ports =
                            sortPorts(portmapItem.optJSONArray("ports"));
                    String ispPublicIp =
                            portmapItem.optString("publicIp");
                    info.putString("ports", ports.toString());
                    updateExternalPortByPortMaps(
                            ispPublicIp, ports, info);
                } else {
                    for (int i = 0, len = portmapsJson.length(); i < len; i++) {
                        JSONObject portmapItem =
                                portmapsJson.optJSONObject(i);
                        String ispName =
                                portmapItem.optString("isp");
                        // The match ignores case, and break keeps the first matching entry.
                        if (simOperatorName.equalsIgnoreCase(ispName)) {
                            hasPublicPortResetFromCatchDevice = true;
                            JSONArray ports =
                                    sortPorts(portmapItem.optJSONArray("ports"));
                            String ispPublicIp =
                                    portmapItem.optString("publicIp");
                            info.putString("ports", ports.toString());
                            updateExternalPortByPortMaps(
                                    ispPublicIp, ports, info);
                            break;
                        }
                    }
                }

                //要是具备 specified的opeartor;同时没有命中则使用 specified
                String specifiedOperatorName = info.getString(
                        "networkOperatorSpecified","");
                // The specified operator is tried only when the SIM operator matched nothing. For
                // example, entries with isp "A" and "B", SIM operator "C" and specified "b" select
                // the "B" entry.
                if (!TextUtils.isEmpty(specifiedOperatorName)) {
                    if (!hasPublicPortResetFromCatchDevice) {
                        Log.info("PortsHelper",
                                " cache not found simOperationName using " +
                                        "specified portmaps ports");
                        for (int i = 0, len = portmapsJson.length(); i < len; i++) {
                            JSONObject portmapItem =
                                    portmapsJson.optJSONObject(i);
                            String ispName =
                                    portmapItem.optString("isp");
                            if (specifiedOperatorName.equalsIgnoreCase(ispName)) {
                                hasPublicPortResetFromCatchDevice = true;
                                JSONArray ports =
                                        sortPorts(portmapItem.optJSONArray("ports"));
                                String ispPublicIp =
                                        portmapItem.optString("publicIp");
                                info.putString("ports", ports.toString());
                                updateExternalPortByPortMaps(
                                        ispPublicIp, ports, info);
                                break;
                            }
                        }
                    }
                }


                // Last fallback is entry 0. An empty "portmaps" array leaves "ports", "address"
                // and "aport" untouched.
                if (!hasPublicPortResetFromCatchDevice && portmapsJson.length() > 0) {
                    //Sim operator 未匹配任何的信息
                    // use default portmaps[0] ports
                    Log.info("PortsHelper",
                            " cache not found simOperationName using " +
                                    "default portmaps ports");
                    JSONObject portmapItem =
                            portmapsJson.optJSONObject(0);
                    JSONArray ports =
                            sortPorts(portmapItem.optJSONArray("ports"));
                    String ispPublicIp =
                            portmapItem.optString("publicIp");
                    info.putString("ports", ports.toString());
                    updateExternalPortByPortMaps(
                            ispPublicIp, ports, info);
                }

                Log.info("PortsHelper", "cache simOperatorName " +
                        simOperatorName + ", portmaps ports " + info.getString("ports"));
            } else {
                Log.info("PortsHelper", " has not portmaps config ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when Utils.isBundleValueEmpty rejects the "ports" key or when the string is not valid
     * JSON.
     */
    public static JSONArray getPortsArray(Bundle ask) {
        if (Utils.isBundleValueEmpty(ask, "ports")) {
            Log.info("PortsHelper", "note acsdemo sort ports return ");
            return null;
        }
        JSONArray portsArray = null;
        try {
            portsArray = new JSONArray(ask.getString("ports"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return portsArray;
    }

    /**
     * Returns the "publicPort" of index 1 in the Bundle's "ports" array. It returns 0 when the key
     * is empty, the JSON does not parse, there are fewer than two entries, that entry is not an
     * object, or it lacks the field. Because updatePortsFromPortmaps stores sorted ports, index 1
     * is the entry with the second-lowest phone-side port.
     */
    public static int getSecondPublicPort(Bundle ask) {
        if (Utils.isBundleValueEmpty(ask, "ports")) {
            Log.info("PortsHelper", "not acsdemo sort ports return ");
            return 0;
        }
        try {
            JSONArray portsArray = getPortsArray(ask);
            if (portsArray == null) {
                return 0;
            }
            Log.info("PortsHelper",
                    "getSortPortmaps " + portsArray.toString());
            if (portsArray.length() > 1) {
                JSONObject portMap = portsArray.optJSONObject(1);
                if (portMap != null) {
                    return portMap.optInt("publicPort", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds "host:port" for the upload websocket, or "" when userPhoneId is empty or no address
     * or positive port can be found. The Bundle's "address" and "aport" take precedence, and the
     * SpUtils values cached under userPhoneId fill either one when it is missing.
     */
    public static String getWsLftsAddress(Bundle info) {
        String userPhoneId = info.getString("userPhoneId");
        String address = info.getString("address");
        int port = info.getInt("aport");
        if (TextUtils.isEmpty(userPhoneId)) {
            Log.info("PortsHelper", "userPhoneId is null");
            return "";
        }
        if (TextUtils.isEmpty(address)) {
            address = SpUtils.getIP(userPhoneId);
        }
        // getInt gives 0 for a missing "aport", which sends it to the cached port.
        // Integer.parseInt throws NumberFormatException on a non-numeric cached value, and nothing
        // here catches it.
        if (port <= 0) {
            String portString = SpUtils.getPort(userPhoneId);
            if (!TextUtils.isEmpty(portString)) {
                port = Integer.parseInt(portString);
            }
        }
        Log.info("PortsHelper", "getWsLftsAddress " + address
                + " port " + port);
       if (TextUtils.isEmpty(address) || port <= 0) {
            Log.info("PortsHelper", "address or port is null");
            return "";
        }else{
            // For this supplier, the gateway's websocket port is used when positive; otherwise the
            // resolved "aport" is used unchanged.
            if (AliWyCloudAdapter.getInstance().isSupplierTypeAliWy(userPhoneId)){
                int aliWyWsPort = AliWyCloudAdapter.getInstance().getAliGwWssPort(userPhoneId);
                if (aliWyWsPort > 0){
                    Log.info("PortsHelper", " using aliWyWsPort " + aliWyWsPort);
                    return address + ":" + aliWyWsPort;
                }
                if (port > 0) {
                    Log.info("PortsHelper", " aliWy fallback to SpUtils cached port " + port);
                    return address + ":" + port;
                }
                Log.warn("PortsHelper", " aliWy port not found, both in-memory and SpUtils cache are empty");
                return "";
            }

            // Multi-port devices take the second public port from the cached license bundle, not
            // from "aport". For example, ports with privatePort 9000/publicPort 31000 and
            // privatePort 9001/publicPort 31001 give address:31001. A result of 0 makes this
            // return "".
            if (isMultiplePortsConfig(userPhoneId)) {
                Log.info("PortsHelper", " using new modules port ");
                Bundle cacheDeviceInfo =
                        LicenseCache.getInstance().getBundle(userPhoneId);
                int publicPort =
                        getSecondPublicPort(cacheDeviceInfo);
                Log.info("PortsHelper", " getWsCaptureUploadPort " + publicPort);
                if (publicPort == 0) {
                    return "";
                } else {
                    return address + ":" + publicPort;
                }
            } else {
                // Otherwise the upload port is derived from the stream port: aport 30000 gives
                // 30002 when "portAdd2" is true, and 30001 otherwise.
                if (info.getBoolean("portAdd2", false)) {
                    Log.info("PortsHelper", " using old modules port ");
                    port = port + 2;
                    return address + ":" + port;
                } else {
                    port = port + 1;
                    return address + ":" + port;
                }
            }
        }
    }

    /**
     * Writes ispPublicIp to "address" only when it is non-empty, so an empty publicIp keeps the
     * earlier address. It writes the first port's "publicPort" to "aport", or 0 when that field is
     * absent. Any exception is printed and swallowed.
     */
    private static void updateExternalPortByPortMaps(String ispPublicIp, JSONArray portmapsOfPorts, Bundle info) {
        if (info != null) {
            try {
                Log.info("PortsHelper", "updateExternalPortByPortMaps ispPublicIp "
                        + ispPublicIp + ", ports = " + portmapsOfPorts.toString() + ", " + info);
                if (!TextUtils.isEmpty(ispPublicIp)) {
                    info.putString("address", ispPublicIp);
                }
                if (portmapsOfPorts.length() > 0) {
                    JSONObject firstPort = portmapsOfPorts.getJSONObject(0);
                    if (firstPort != null) {
                        int publicPort = firstPort.optInt("publicPort");
                        info.putInt("aport", publicPort);
                        Log.info("PortsHelper", "updateExternalPortByPortMaps to update port success ");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the LicenseCache bundle for this id exists and has a non-empty "portmaps".
     * With no cached bundle it is false.
     */
    public static boolean isMultiplePortsConfig(String userPhoneId) {
        Bundle cacheDeviceInfo =
                LicenseCache.getInstance().getBundle(userPhoneId);
        boolean isMultiPorts = false;
        if (cacheDeviceInfo != null) {
            String portsMaps = cacheDeviceInfo.getString(
                    "portmaps", "");
            isMultiPorts = !TextUtils.isEmpty(portsMaps);
        }
        Log.info("PortsHelper", "checkIsMultiplePortsConfig " +
                isMultiPorts);
        return isMultiPorts;
    }

    /**
     * The ports of a portmap in the order the phone's services use them: by their port on the
     * phone ("privatePort", else "port"), so the stream port comes first and the upload port second.
     * A null list gives an empty one.
     */
    static JSONArray sortPorts(JSONArray ports) {
        java.util.List<JSONObject> items = new java.util.ArrayList<>();
        // Null lists and non-object entries are skipped, so they never reach the sort.
        for (int i = 0; ports != null && i < ports.length(); i++) {
            JSONObject item = ports.optJSONObject(i);
            if (item != null) {
                items.add(item);
            }
        }
        // The key falls back to "port" when "privatePort" is absent, and to 0 when neither is
        // present. Collections.sort is stable, so entries with equal keys keep their input order.
        // For example, {port 9001} and {privatePort 9000} sort with the 9000 entry first.
        java.util.Collections.sort(items, (a, b) -> Integer.compare(
                a.optInt("privatePort", a.optInt("port")), b.optInt("privatePort", b.optInt("port"))));
        return new JSONArray(items);
    }
}
