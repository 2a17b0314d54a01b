package com.sh.lhcloudphone;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.garvoto.HapticFeedbackPackage;
import com.sh.lhcloudphone.mqtt.MqttPackage;
import com.galravex.statistics.SDKConfigure;
import com.sh.lhcloudphone.mfModule.MfReactPackage;
import com.sh.lhcloudphone.rnModules.ApkInstallPackage;
import com.sh.lhcloudphone.rnModules.InstalledAppsPackage;
import com.sh.lhcloudphone.rnModules.PipPackage;
import com.sh.lhcloudphone.rnModules.TestExceptionHandlerPackage;
import com.sq.sdk.cloudgame.CloudSdkSuper;
import com.sh.lhcloudphone.sqCloud.SqCloudPackage;
import com.teltemex.sdk.LogConfig;
import com.teltemex.sdk.LogFileManager;

import app.netinfo.NetInfoPackage;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * The app: registers every React package of the build and sets up the encrypted local log before
 * anything logs.
 */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support is off, so the JS bundled with the app is used and not a dev
            // server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            List<ReactPackage> packages = new ArrayList<>();
            packages.add(new ApkInstallPackage());
            packages.add(new InstalledAppsPackage());
            packages.add(new PipPackage());
            packages.add(new TestExceptionHandlerPackage());
            packages.add(new MqttPackage());
            packages.add(new NetInfoPackage());
            packages.add(new HapticFeedbackPackage());
            packages.add(new MainPackage());
            packages.add(new MfReactPackage());
            packages.add(new SqCloudPackage());
            return packages;
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // SoLoader must be ready before React Native loads its native libraries.
        SoLoader.init(this, false);
        // The log is set up before the SDKs below start.
        initLog();
        // The statistics SDK needs the application before mfsdk.init runs.
        SDKConfigure.preInit(this);
        // The SQ cloud SDK must be started here, at app creation, or its init is refused.
        CloudSdkSuper.onAppCreate(this);
    }

    /** LogConfig before LogFileManager.init; ZipLogExporter collects the log folder "lhylogs". */
    private void initLog() {
        // Must match the folder that ZipLogExporter collects.
        LogConfig.LOG_DIR_NAME = "lhylogs";
        try {
            // If the package is not found, the version fields keep their earlier values.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            LogConfig.APP_VERSION_NAME = info.versionName;
            // getLongVersionCode needs API 28 or later.
            LogConfig.APP_VERSION_CODE = String.valueOf(info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // The log key and IV are made once per install and kept in the app's private preferences.
        SharedPreferences prefs = getSharedPreferences("log_config", MODE_PRIVATE);
        // The key and IV are written together, so checking aes_key alone is enough. commit()
        // writes at once, so both exist before they are read below.
        if (!prefs.contains("aes_key")) {
            prefs.edit().putString("aes_key", randomKey()).putString("aes_iv", randomKey()).commit();
        }
        LogConfig.AES_KEY = prefs.getString("aes_key", null);
        LogConfig.AES_IV = prefs.getString("aes_iv", null);
        // Init runs only after the key and IV are set in LogConfig.
        LogFileManager.init(this);
    }

    /** 16 characters: an AES-128 key, or an IV. */
    private static String randomKey() {
        // 12 random bytes encode to exactly 16 Base64 characters with no padding (12 / 3 x 4 =
        // 16).
        byte[] bytes = new byte[12];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
