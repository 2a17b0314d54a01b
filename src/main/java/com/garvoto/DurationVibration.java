/*
 * Vibrates for a fixed number of milliseconds when the device has a vibrator, and discards any
 * exception the call throws.
 */
package com.garvoto;

import android.os.Vibrator;

public class DurationVibration implements VibrationStrategy {
  int duration = 0;

  public DurationVibration(int duration) {
    this.duration = duration;
  }

  @Override
  public void apply(Vibrator vibrator) {
    try {
      if (vibrator.hasVibrator()) {
        vibrator.vibrate(duration);
      }
    } catch(Exception ignored) {
    }
  }
}
