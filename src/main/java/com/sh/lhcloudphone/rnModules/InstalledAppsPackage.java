/*
 * Registers InstalledAppsModule, referenced by its fully qualified name, with React Native,
 * creating one instance per call with the given application context.
 */
package com.sh.lhcloudphone.rnModules;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class InstalledAppsPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Arrays.asList(new com.sh.lhcloudphone.rnModules.InstalledAppsModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // No native views are provided, so this list is empty.
        return Arrays.asList();
    }
}
