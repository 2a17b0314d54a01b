package com.garvoto;

/**
 * The vibration for each feedback type JS names: a single pulse for impacts and selections, a pattern of
 * pulses (off, on, off, on ... in ms) for notifications. Unknown types have none.
 */
public class VibrationPatternFactory {
  public static VibrationStrategy create(String type) {
    // Null and unknown types give null, so callers must check before vibrating.
    if (type == null) {
      return null;
    }
    switch (type) {
      case "selection":
      case "clockTick":
      case "keyboardTap":
        // Single pulses grow with the strength: 10, 20, 40 and 60 ms.
        return new DurationVibration(10);
      case "impactLight":
      case "soft":
      case "effectTick":
        return new DurationVibration(20);
      case "impactMedium":
      case "effectClick":
      case "keyboardPress":
        return new DurationVibration(40);
      case "impactHeavy":
      case "rigid":
      case "effectHeavyClick":
      case "longPress":
        return new DurationVibration(60);
      case "effectDoubleClick":
        // The leading 0 starts at once: 30 ms on, 60 off, 30 on, 120 ms in all.
        return new WaveformVibration(new long[]{0, 30, 60, 30});
      case "notificationSuccess":
        return new WaveformVibration(new long[]{0, 40, 80, 40});
      case "notificationWarning":
        return new WaveformVibration(new long[]{0, 60, 100, 40});
      case "notificationError":
        // Three 50 ms pulses with 60 ms gaps, 270 ms in all.
        return new WaveformVibration(new long[]{0, 50, 60, 50, 60, 50});
      default:
        return null;
    }
  }
}
