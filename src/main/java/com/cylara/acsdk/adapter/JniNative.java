/*
 * Loads the SDK's native libraries and exposes native-backed crypto objects, a fingerprint and
 * build info. initialize loads the vfs library, uses a VFS to load the ABI-specific libyuv and
 * libopenssl, then loads the four SDK libraries by name. On any failure it copies the app's native
 * library directory into a private lib directory, extracts the VFS libraries there and loads all
 * six by absolute path. The cipher and key stores come from native code on first use and are
 * cached in static fields. initNativeClasses calls native class initializers, so the libraries
 * must already be loaded.
 */
package com.cylara.acsdk.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.cylara.acsdk.codec.JniCodec;
import com.cylara.acsdk.gles.EglRender;
import com.cylara.acsdk.vfs.VFS;
import com.cylara.utils.AppInfo;
import com.cylara.utils.CryptoUtils;
import com.cylara.utils.DeviceHelper;
import com.cylara.utils.FileHelper;
import com.cylara.utils.Log;

import java.io.File;
import java.security.KeyStore;

import javax.crypto.Cipher;

public final class JniNative {
    private static KeyStore keyStore;
    private static KeyStore altKeyStore;
    private static Cipher cipher;

    public native static void nativeInit(String abi, String version);

    public native static void nativeDeinit();

    public native static void nativeRelease();

    private native static Cipher nativeCipher();

    private native static KeyStore wssKeyStore(boolean alt);

    private native static void nativeClassInit();

    public native static void setupLog(Context context, String tag, File file);

    public native static String getVersion();

    public native static String getBuildInfo();

    public static Cipher getCipher() {
        // The first non-null result is cached; a null from native code is fetched again on the
        // next call.
        if (null == cipher) {
            cipher = nativeCipher();
        }
        return cipher;
    }

    public static KeyStore getKeyStore(boolean alt) {
        // Both stores are fetched together, so if either one comes back null, both are fetched
        // again on every later call.
        if (null == keyStore || null == altKeyStore) {
            keyStore = wssKeyStore(false);
            altKeyStore = wssKeyStore(true);
        }
        return alt ? altKeyStore : keyStore;
    }

    public static KeyStore getDefaultKeyStore() {
        return getKeyStore(false);
    }

    private static String[] getNativeLibNames() {
        return new String[]{
                "acsdk-framework",
                "acsdk-consumer",
                "acsdk-shared",
                "acsplayer",
        };
    }

    // loads the native libraries, falling back to extracting them into the app's lib directory
    public static void initialize(Context ctx, String cache, File vfs) {
        ApplicationInfo applicationInfo = ctx.getApplicationInfo();
        Log.info(JniNative.class.getSimpleName(),
                "cacheDir=" + cache);
        Log.info(JniNative.class.getSimpleName(),
                "nativeLibraryDir=" + applicationInfo.nativeLibraryDir);
        Log.info(JniNative.class.getSimpleName(),
                "CPU_ABI=" + Build.CPU_ABI + "," + Build.VERSION.SDK_INT
                        + "; getLibCpuAbi=" + AppInfo.getAbi());
        // This load sits outside the try, so its failure goes to the caller with no extraction
        // fallback.
        System.loadLibrary("vfs");
        try {
            VFS v = createVfs(ctx, cache, vfs);
            // The ABI-specific VFS libraries are loaded before the SDK libraries that follow.
            v.load(getVfsPaths(AppInfo.getAbi()));
            v.clear();

            String[] libs = getNativeLibNames();
            for (String name : libs) {
                System.loadLibrary(name);
            }
        } catch (Throwable e) {
            Log.error(JniNative.class.getSimpleName(), e.toString());
            e.printStackTrace();
            // The fallback runs after whichever load failed, so libraries loaded earlier in the
            // try are already in the process.
            extractAndLoad(ctx, cache, vfs);
        }
    }

    private static void extractAndLoad(Context context,
                                       String cache, File vfs) {
        File dir = context.getDir("lib", Context.MODE_PRIVATE);
        DeviceHelper.replaceNativeLibDir(context, dir);

        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // File.list returns null when the path is not a readable directory, and the loop then
        // throws NullPointerException.
        for (String name : new File(applicationInfo.nativeLibraryDir).list()) {
            FileHelper.copyFile(new File(applicationInfo.nativeLibraryDir, name), dir);
        }
        VFS v = createVfs(context, cache, vfs);
        v.pick(getVfsPaths(AppInfo.getAbi()), dir);
        v.clear();

        // Loading order matches the first path: libyuv and libopenssl before the SDK libraries.
        for (String name : getSoNames()) {
            final File f = new File(dir, name);
            System.load(f.getPath());
        }
    }

    public static String genFingerprint(final String abi, final String version) {
        // The native fingerprint bytes are returned as Base64 text.
        return CryptoUtils.base64Encode(nativeGenfp(abi, version));
    }

    private native static byte[] nativeGenfp(final String abi, final String version);

    private static String[] getVfsPaths(String abi) {
        return new String[]{
                abi + "/libyuv.so",
                abi + "/libopenssl.so",
        };
    }

    private static String[] getSoNames() {
        return new String[]{
                "libyuv.so",
                "libopenssl.so",
                "libacsdk-framework.so",
                "libacsdk-consumer.so",
                "libacsdk-shared.so",
                "libacsplayer.so",
        };
    }

    private static VFS createVfs(Context context, String cache, File vfs) {
        // Three cases: with no VFS file, the VFS is built from the cache, the ABI and VFS_DAT;
        // with a file and an empty cache, it is built from the context; otherwise from the cache
        // path.
        if (null == vfs || !vfs.exists()) {
            return new VFS(context, cache, AppInfo.getAbi(), VFS.VFS_DAT);
        }
        return TextUtils.isEmpty(cache) ?
                new VFS(context, vfs) : new VFS(cache, vfs);
    }

    public static void initNativeClasses() {
        // The loader's own classes are initialized first, then the player, codec, renderer and
        // gateway classes.
        nativeClassInit();
        AcsPlayer.initClasses();
        JniCodec.nativeClassInit();
        EglRender.nativeClassInit();
        AliwyGateway.nativeClassInit();
    }
}
