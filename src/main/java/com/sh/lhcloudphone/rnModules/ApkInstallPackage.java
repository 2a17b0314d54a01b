/*
 * Registers ApkInstallModule with React Native, creating a new instance bound to the given
 * application context each time modules are requested; the package adds no native views.
 */
package com.sh.lhcloudphone.rnModules;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class ApkInstallPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Arrays.asList(new ApkInstallModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // No native UI components are exposed, so the view manager list is empty.
        return Arrays.asList();
    }
}
