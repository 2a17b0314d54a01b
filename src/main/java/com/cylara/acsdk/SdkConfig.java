/*
 * Groups the tunable microphone, camera and runtime options in one instance, alongside a static
 * override table that every instance and every static getter share. The static flag getters read
 * keys from that table and fall back to a hard-coded default when a key is absent, so setOverrides
 * must run before those getters for any override to take effect. applyPerfFlags writes performance
 * levels from launch options into the config instance held by SdkHelper, not into an instance
 * passed in.
 */
package com.cylara.acsdk;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;

import java.util.Properties;

public final class SdkConfig {

  /**
   * perfLevel starts at -1, the same value applyPerfFlags stores when enableMicrophonePerf is
   * missing.
   */
  public static class MicrophoneOptions {
    public int mode;
    public int bufferSize;
    public int gain;
    public int perfLevel;

    public MicrophoneOptions() {
      this.perfLevel = -1;
    }
  }

  /**
   * As with the microphone, perfLevel starts at -1, matching the missing-key default for
   * enableCameraPerf; the two Points are final, so sizes change through their x and y fields
   * rather than by reassignment.
   */
  public static class CameraOptions {
    public int bitrate;
    public int frameRate;
    public int orientation;

    public final Point previewSize = new Point();
    public final Point captureSize = new Point();

    public boolean mirrored;
    public boolean customSize;
    public boolean autoFocus;
    public boolean lowLatency;
    public int perfLevel;

    public CameraOptions() {
      this.perfLevel = -1;
    }
  }

  public static class RuntimeFlags {
    public boolean enabled;
    public int ctrlPerf;//default -1
    public int audioPerf;//default -1
    public int videoPerf;//default -1

    public boolean preLollipop;
    public boolean preMarshmallow;
    public long timeoutMs;

    /**
     * The version flags are fixed at construction: on API 22, for example, preLollipop is false
     * and preMarshmallow is true.
     */
    public RuntimeFlags() {
      int sdkInt = Build.VERSION.SDK_INT;
      this.preLollipop = sdkInt < 21;
      this.preMarshmallow = sdkInt < 23;
      this.ctrlPerf = -1;
      this.audioPerf = -1;
      this.videoPerf = -1;
      this.timeoutMs = 0;
    }
  }

  private static final Properties overrides = new Properties();
  private final MicrophoneOptions microphoneOptions = new MicrophoneOptions();

  private final CameraOptions cameraOptions = new CameraOptions();

  private final RuntimeFlags runtimeFlags = new RuntimeFlags();

  public static boolean isLocalImeEnabled() {
    return getBoolean("enableLocalIME", false);
  }

  public static boolean isSensorEnabled() {
    return getBoolean("enableSensor", true);
  }

  public static boolean isLocationEnabled() {
    return getBoolean("enableLocation", true);
  }

  public static boolean isShowInputViewEnabled() {
    return getBoolean("enableShowInputView", false);
  }

  public static boolean useNativeOrientation() {
    return getBoolean("useNativeOrientation", false);
  }

  public static int getPauseTracks() {
    return getInt("pauseTracks", 3);
  }

  /**
   * Returns def when the key is absent; a stored value of another type, such as an Integer, makes
   * the cast throw ClassCastException.
   */
  private static boolean getBoolean(String key, boolean def) {
    Boolean it = (Boolean) overrides.get(key);
    return it != null ? it : def;
  }

  /**
   * A value that setOverrides stored as a Long does not pass this Integer cast, so int flags must
   * arrive as Integer.
   */
  private static int getInt(String key, int def) {
    Integer it = (Integer) overrides.get(key);
    return it != null ? it : def;
  }

  /**
   * Clearing first means keys missing from the new bundle go back to their defaults; values of
   * other types, for example a Float, are dropped.
   */
  public static void setOverrides(Bundle bundle) {
    overrides.clear();
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      if (value instanceof Boolean
          || value instanceof Integer
          || value instanceof Long
          || value instanceof String) {
        overrides.put(key, value);
      }
    }
  }

  public MicrophoneOptions getMicrophoneOptions() {
    return this.microphoneOptions;
  }

  public CameraOptions getCameraOptions() {
    return this.cameraOptions;
  }

  public RuntimeFlags getRuntimeFlags() {
    return this.runtimeFlags;
  }


  public boolean isMirrored() {
    return this.cameraOptions.mirrored;
  }

  public boolean isLowLatency() {
    return this.cameraOptions.lowLatency;
  }

  public void setCustomSize(boolean enable) {
    this.cameraOptions.customSize = enable;
  }

  public void setTimeoutMs(long timeoutMs) {
    runtimeFlags.timeoutMs = timeoutMs;
  }

  /**
   * Each missing key, or one not holding an int, yields -1, so a second call overwrites earlier
   * levels with -1 rather than keeping them.
   */
  public static void applyPerfFlags(Bundle launchOptions) {
    int ctrpPerfValue = launchOptions.getInt("enableCtrlPerf", -1);
    SdkHelper.getConfig().getRuntimeFlags().ctrlPerf = ctrpPerfValue;

    int audioPerfValue = launchOptions.getInt("enableAudioPerf", -1);
    SdkHelper.getConfig().getRuntimeFlags().audioPerf = audioPerfValue;

    int videoPerfValue = launchOptions.getInt("enableVideoPerf", -1);
    SdkHelper.getConfig().getRuntimeFlags().videoPerf = videoPerfValue;

    int cameraPerfValue = launchOptions.getInt("enableCameraPerf", -1);
    SdkHelper.getConfig().getCameraOptions().perfLevel = cameraPerfValue;

    int microphonePerfValue = launchOptions.getInt("enableMicrophonePerf", -1);
    SdkHelper.getConfig().getMicrophoneOptions().perfLevel = microphonePerfValue;
  }
}
