package com.cylara.acsdk.core;

/**
 * The native config store of the player library: values kept in numbered groups under string
 * keys, the stream profiles and free-form info. AcsConfigEx names the keys.
 */
public class AcsConfig {

    public static native void init(int flags);

    public static native String getSdkVersion();

    /**
     * The group and the key together select one value.
     */
    public static native int nativeReadInt(int group, String key);

    public static native String nativeReadString(int group, String key);

    public static native void nativeWriteInt(int group, String key, int value);

    public static native void nativeWriteString(int group, String key, String value);

    public static native void nativePutInfo(String key, String value);

    public static native String nativeGetInfo(String key);

    public static native MediaInfo nativeReadProfile(int index);

    /** Where the player's configuration files (profile.json) are kept; created when missing. */
    public static String getConfigDir() {
        // Lives under the app's private files directory, for example <files>/config.
        java.io.File dir = new java.io.File(com.cylara.utils.AppInfo.getContext().getFilesDir(), "config");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The player SDK's version as the app set it (SdkHelper.setBundleVersion). */
    public static String getVersion() {
        // Unlike getSdkVersion, this is not read from the native library, so the two can differ.
        return com.cylara.acsdk.SdkHelper.getBundleVersion();
    }
}
