/*
 * Stand-in for @react-native-community/netinfo's native module (com.reactnativecommunity.netinfo), which no
 * Maven registry serves. It reads the connection from ConnectivityManager and reports each change of it.
 */
package com.reactnativecommunity.netinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class NetInfoModule extends ReactContextBaseJavaModule {
    public static final String CHANGE_EVENT = "netInfo.networkStatusDidChange";

    private final ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback callback;
    private int listeners;

    public NetInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        connectivityManager = (ConnectivityManager) reactContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public String getName() {
        return "RNCNetInfo";
    }

    @ReactMethod
    public void configure(ReadableMap config) {
    }

    /** requestedInterface: "wifi", "cellular", ... to ask about that kind only; null or "" for the active one. */
    @ReactMethod
    public void getCurrentState(String requestedInterface, Promise promise) {
        promise.resolve(state(requestedInterface));
    }

    @ReactMethod
    public void addListener(String eventName) {
        if (listeners++ == 0) {
            callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    emit();
                }

                @Override
                public void onLost(Network network) {
                    emit();
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                    emit();
                }
            };
            connectivityManager.registerDefaultNetworkCallback(callback);
        }
    }

    @ReactMethod
    public void removeListeners(Integer count) {
        listeners = Math.max(0, listeners - count);
        if (listeners == 0 && callback != null) {
            connectivityManager.unregisterNetworkCallback(callback);
            callback = null;
        }
    }

    private void emit() {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(CHANGE_EVENT, state(null));
    }

    private WritableMap state(String requestedInterface) {
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : connectivityManager.getNetworkCapabilities(network);
        String type = caps == null ? "none" : typeOf(caps);
        boolean asked = requestedInterface == null || requestedInterface.isEmpty() || requestedInterface.equals(type);
        boolean connected = asked && caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        WritableMap map = Arguments.createMap();
        map.putString("type", asked ? type : requestedInterface);
        map.putBoolean("isConnected", connected);
        if (connected) {
            map.putBoolean("isInternetReachable", caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
            // React Native NetInfo also fills details with fields such as the Wi-Fi SSID, strength
            // and IP address or the cellular generation, while this stub reports only whether the
            // connection is metered.
            WritableMap details = Arguments.createMap();
            details.putBoolean("isConnectionExpensive", connectivityManager.isActiveNetworkMetered());
            map.putMap("details", details);
        } else {
            map.putBoolean("isInternetReachable", false);
            map.putNull("details");
        }
        return map;
    }

    private static String typeOf(NetworkCapabilities caps) {
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "wifi";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "cellular";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ethernet";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) return "bluetooth";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) return "vpn";
        return "other";
    }
}
