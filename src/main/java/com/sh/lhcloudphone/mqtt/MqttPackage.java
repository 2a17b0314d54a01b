/*
 * Registers RNMqttModule with React Native as this package's only native module, and supplies no
 * view managers.
 */
package com.sh.lhcloudphone.mqtt;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MqttPackage implements ReactPackage {

    @Override
    @NonNull
    public List<ViewManager> createViewManagers(
            @NonNull ReactApplicationContext reactContext
    ) {
        // The package adds no native UI components.
        return Collections.emptyList();
    }

    @Override
    @NonNull
    public List<NativeModule> createNativeModules(
            @NonNull ReactApplicationContext reactContext
    ) {
        // A new module is built for each React context passed in.
        return Arrays.asList(
                new RNMqttModule(reactContext));
    }
}
