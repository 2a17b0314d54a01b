/*
 * Plays a timing pattern once (repeat index -1) when the device has a vibrator, and discards any
 * exception the call throws.
 */
package com.garvoto;

import android.os.Vibrator;

public class WaveformVibration implements VibrationStrategy {
  long[] pattern = {};
  public WaveformVibration(long[] pattern) {
    this.pattern = pattern;
  }

  @Override
  public void apply(Vibrator vibrator) {
    try {
      if (vibrator.hasVibrator()) {
        vibrator.vibrate(pattern, -1);
      }
    } catch(Exception ignored) {
    }
  }
}
