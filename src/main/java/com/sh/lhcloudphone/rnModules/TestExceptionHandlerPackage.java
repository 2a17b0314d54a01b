/*
 * Registers TestExceptionHandlerModule with React Native, creating a new module on each
 * createNativeModules call and adding no views.
 */
package com.sh.lhcloudphone.rnModules;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TestExceptionHandlerPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Arrays.asList(new TestExceptionHandlerModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // Collections.emptyList returns a shared immutable empty list, where the other packages
        // here build one with Arrays.asList().
        return Collections.emptyList();
    }
}
