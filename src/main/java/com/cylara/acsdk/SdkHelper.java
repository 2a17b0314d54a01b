/*
 * Exposes system services, one shared SdkConfig, shared preferences and permission checks through
 * static methods, and runs the native SDK startup. The service handles and the config live in the
 * nested holder class, whose fields are built during that class's initialization the first time
 * any of its getters is called; the outer getters only forward to it. init prepares the files
 * directory, starts logcat capture, then sets up the native layer in a fixed order before logging
 * the native version.
 */
package com.cylara.acsdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.adapter.JniNative;
import com.cylara.acsdk.helper.DebugHelper;
import com.cylara.acsdk.helper.LogcatHelper;
import com.cylara.acsdk.widget.PermissionHelper;
import com.cylara.acsdk.widget.PermissionListener;
import com.cylara.https.HttpRequest;
import com.cylara.utils.AppInfo;
import com.cylara.utils.BSLog;
import com.cylara.utils.Log;

import java.io.File;

/**
 * Static access point for app-wide services, shared config and native SDK setup. Every lookup goes
 * through AppInfo.getContext(), so that context must be set before any method here runs.
 */
public final class SdkHelper
{
  /**
   * Filled in by the static block below; getLocationPermissions returns this array itself, so a
   * caller that changes it changes it for every later caller.
   */
  private static final String[] LOCATION_PERMISSIONS;

  /**
   * Java runs the field initializers and then the static block once, on first use of this class;
   * if AppInfo.getContext() fails at that moment, the class fails to initialize and every later
   * call here throws NoClassDefFoundError.
   */
  public static class SystemServices
  {
    private static final LocationManager locationManager =
        (LocationManager) AppInfo.getContext().
            getSystemService(Context.LOCATION_SERVICE);

    private static final ConnectivityManager connectivityManager =
        (ConnectivityManager) AppInfo.getContext().
            getSystemService(Context.CONNECTIVITY_SERVICE);

    private static final SensorManager sensorManager =
        (SensorManager) AppInfo.getContext().
            getSystemService(Context.SENSOR_SERVICE);

    private static final WifiManager wifiManager;

    private static final AudioManager audioManager;

    private static final TelephonyManager telephonyManager;

    private static final SdkConfig config;

    public SystemServices() {
    }

    public static SensorManager getSensorManager() {
      return sensorManager;
    }

    public static WifiManager getWifiManager() {
      return wifiManager;
    }

    public static LocationManager getLocationManager() {
      return locationManager;
    }

    public static AudioManager getAudioManager() {
      return audioManager;
    }

    public static SdkConfig getConfig() {
      return config;
    }

    public static ConnectivityManager getConnectivityManager() {
      return connectivityManager;
    }

    public static TelephonyManager getTelephonyManager() {
      return telephonyManager;
    }

    static {
      AppInfo.getContext().getPackageManager();

      // The wifi, audio and telephony managers are taken from the application context, so they are
      // not tied to the lifetime of whatever context AppInfo holds.
      wifiManager = (WifiManager) AppInfo.getContext().getApplicationContext().
          getSystemService(Context.WIFI_SERVICE);

      audioManager = (AudioManager) AppInfo.getContext().getApplicationContext().
          getSystemService(Context.AUDIO_SERVICE);

      telephonyManager = (TelephonyManager) AppInfo.getContext().
          getApplicationContext()
          .getSystemService(Context.TELEPHONY_SERVICE);

      // This is the only SdkConfig the code here creates; applyPerfFlags writes into it through
      // getConfig.
      config = new SdkConfig();
    }
  }

  /**
   * Touching the holder here also fetches every system service, even when only the config is
   * wanted.
   */
  public static SdkConfig getConfig() {
    return SystemServices.getConfig();
  }

  public static SharedPreferences getPrefs() {
    Context context = AppInfo.getContext();
    // The preferences file is named after the app package.
    return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
  }

  public static TelephonyManager getTelephonyManager() {
    return SystemServices.getTelephonyManager();
  }

  public static WifiManager getWifiManager() {
    return SystemServices.getWifiManager();
  }

  /**
   * BSLog is set up before the native log setup receives the context and file; the level is then
   * fixed at 4.
   */
  public static void setupLogging(Context context, File file) {
    BSLog.setup();
    JniNative.setupLog(context, null, file);
    BSLog.setLevel(4);
  }

  public static SensorManager getSensorManager() {
    return SystemServices.getSensorManager();
  }

  public static ConnectivityManager getConnectivityManager() {
    return SystemServices.getConnectivityManager();
  }

  public static LocationManager getLocationManager() {
    return SystemServices.getLocationManager();
  }

  public static AudioManager getAudioManager() {
    return SystemServices.getAudioManager();
  }

  public static void init(Context context, File baseFile) {
    init(context, baseFile, false);
  }

  /**
   * A null baseFile falls back to context.getFilesDir(), which is created if it does not yet
   * exist.
   */
  public static void init(Context context, File baseFile, boolean enableDebug) {
    File filesDir = baseFile != null ? baseFile : context.getFilesDir();
    if (!filesDir.exists()) filesDir.mkdirs();
    // Both branches are equivalent to LogcatHelper.start(filesDir, enableDebug).
    if (enableDebug) {
      LogcatHelper.start(filesDir, true);
    } else {
      LogcatHelper.start(filesDir, false);
    }

    // init jni
    JniNative.initialize(context, context.getCacheDir().getAbsolutePath(), null);

    // native init
    JniNative.nativeInit(filesDir.getAbsolutePath(), context.getCacheDir().getAbsolutePath());

    HttpRequest.configure(false, 0, 0);


    AcsConfigEx.init(0);
    JniNative.initNativeClasses();

    DebugHelper.setDebugLevel(enableDebug ? 1 : 0);

    // The version and build info come from the native layer, so this log line must stay after the
    // native setup calls above.
    Log.info("AppMain", JniNative.getVersion() + ", " + JniNative.getBuildInfo());
  }

  public static String[] getLocationPermissions() {
    return LOCATION_PERMISSIONS;
  }

  /**
   * Checks against AppInfo's context rather than a caller-supplied one.
   */
  public static boolean hasPermissions(String... permissions) {
    return PermissionHelper.hasPermissions(AppInfo.getContext(), permissions);
  }


  public static void requestPermissions(PermissionListener permissionListener,
                                        String... permissions) {
    PermissionHelper.requestPermissions(AppInfo.getContext(), permissionListener,
        permissions);
  }

  static {
    LOCATION_PERMISSIONS = new String[]{
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    };
  }

  /**
   * commit() writes to storage before returning, so when the write succeeds the value is persisted
   * by the time this call ends.
   */
  public static void setBundleVersion(String bundleVersion) {
    getPrefs()
        .edit()
        .putString("bundleVersion", bundleVersion)
        .commit();
  }

  /**
   * Returns "0.0" until setBundleVersion has stored a value.
   */
  public static String getBundleVersion() {
    return getPrefs()
        .getString("bundleVersion", "0.0");
  }
}
