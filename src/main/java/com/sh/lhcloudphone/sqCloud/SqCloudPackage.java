/*
 * Registers this package's native pieces with React Native: one SqCloudModule built from the
 * application context, and one SqCloudManager as its only view manager.
 */
package com.sh.lhcloudphone.sqCloud;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class SqCloudPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {

        // The explicit type argument makes asList return List<NativeModule> instead of a list of
        // the concrete module class.
        return Arrays
                .<NativeModule> asList(new SqCloudModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new SqCloudManager());
    }
}
