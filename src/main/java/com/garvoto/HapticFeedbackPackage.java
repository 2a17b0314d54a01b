/*
 * Registers the single native module RNHapticFeedback with React Native's lazily loading
 * TurboReactPackage. getModule builds a new RNReactNativeHapticFeedbackModule only for that exact
 * name and returns null for any other name. The info provider rebuilds, on each call, a one-entry
 * map describing the same name, so the name strings in both places must stay identical.
 */
package com.garvoto;

import androidx.annotation.Nullable;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.HashMap;
import java.util.Map;

public class HapticFeedbackPackage extends TurboReactPackage {
  @Nullable
  @Override
  public NativeModule getModule(String name, ReactApplicationContext context) {
    if (name.equals("RNHapticFeedback")) {
      return new RNReactNativeHapticFeedbackModule(context);
    } else {
      return null;
    }
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return () -> getModuleInfoMap();
  }

  private static Map<String, ReactModuleInfo> getModuleInfoMap() {
    Map<String, ReactModuleInfo> reactModuleInfoMap = new HashMap<>();
    reactModuleInfoMap.put("RNHapticFeedback", new ReactModuleInfo(
      "RNHapticFeedback",
      "RNHapticFeedback",
      false,
      false,
      true,
      false,
      false
    ));
    return reactModuleInfoMap;
  }

}
