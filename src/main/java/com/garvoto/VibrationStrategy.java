/*
 * Contract for one way of driving a Vibrator, which HapticHelper calls.
 */
package com.garvoto;

import android.os.Vibrator;

public interface VibrationStrategy {
  void apply(Vibrator vibrator);
}
