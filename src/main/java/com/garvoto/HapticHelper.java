/*
 * Vibrates for a named haptic type only when the system haptic-feedback setting is on or the
 * caller's settings set ignoreAndroidSystemSettings. A missing system setting counts as off (0).
 * VibrationPatternFactory turns the type into a strategy, and nothing happens if that yields null
 * or no vibrator service is available.
 */
package com.garvoto;

import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

public class HapticHelper {
  public static void vibrateIfEnabled(ReactApplicationContext context, String type, ReadableMap settings) {
    final boolean ignoreSystemSettings =
      settings.getBoolean("ignoreAndroidSystemSettings");

    final int hapticSetting =
      Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);

    if (ignoreSystemSettings || hapticSetting != 0) {
      final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
      final VibrationStrategy vibrationStrategy = VibrationPatternFactory.create(type);
      if (vibrator == null || vibrationStrategy == null) {
        return;
      }

      vibrationStrategy.apply(vibrator);
    }
  }
}
