package com.garvoto;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/** JS module "RNHapticFeedback": one vibration per trigger, of the kind the type names. */
public class RNReactNativeHapticFeedbackModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext reactContext;

  public RNReactNativeHapticFeedbackModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    // JS finds the module by this name, so renaming it breaks the lookup.
    return "RNHapticFeedback";
  }

  /**
   * React Native calls this on its native modules thread, not the UI thread.
   */
  @ReactMethod
  public void trigger(String type, ReadableMap options) {
    HapticHelper.vibrateIfEnabled(reactContext, type, options);
  }
}
