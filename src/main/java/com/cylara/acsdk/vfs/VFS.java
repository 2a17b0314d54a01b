/*
 * Copies a packed data file, from the app's assets or from a given file, into a working directory,
 * then lets native code unpack it, load libraries from it, look up entries in it and clear it.
 * Each constructor creates the working directory and copies the source into it. It records the
 * copy as loadedDir only if a file of that name then exists there. The load and pick methods pass
 * loadedDir's path to a native method and do nothing, or return null, while it is unset. clear
 * resets it to null, so later load and pick calls become no-ops.
 */
package com.cylara.acsdk.vfs;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

@SuppressWarnings({"unused"})
public final class VFS {

    // Working directory baseDirName under the chosen parent; created in the private constructor
    // and deleted by clear.
    private final File rootDir;
    // The copied file inside rootDir whose path every native call receives; null when no copy was
    // found or after clear.
    private File loadedDir;
    private static String baseDirName = unscramble(new byte[]{});
    // Both names are computed once at class initialization; VFS_DAT is public and non-final and is
    // read when obtain runs, so a reassignment must happen before that call.
    public static String VFS_DAT = unscramble(new byte[]{});
    // Passed as the debug flag to every native call; false until enableLog is called.
    private boolean logEnabled;

    private VFS(String parentDirPath) {
        rootDir = new File(parentDirPath, baseDirName);
        // The mkdirs result is ignored; the copy helpers check the directory again and return
        // false if it still cannot be created.
        rootDir.mkdirs();
    }

    private native static boolean nativeUnpack(String zipName, boolean debug);

    private native static boolean nativeLoadLibs(String zipName, String[] libs, boolean debug);

    private native static String nativePick(String zipName, String itemName, boolean debug);

    private native static boolean nativeClear(String zipName, boolean debug);

    // Adds 24 to each even-indexed byte and 32 to each odd-indexed one, changing the passed array
    // in place, then builds the string with the platform default charset.
    private static String unscramble(byte[] scrambledBytes) {
        for (int i = 0; i < scrambledBytes.length; i++) {
            scrambledBytes[i] += (i & 1) == 1 ? 32 : 24;
        }
        return new String(scrambledBytes);
    }

    public static VFS obtain(Context context) {
        // Uses the device's primary ABI as the asset folder, so the asset copied is ABI/VFS_DAT
        // into the working folder under the cache directory.
        return new VFS(context, Build.CPU_ABI, VFS_DAT);
    }

    public void enableLog(boolean enabled) {
        logEnabled = enabled;
    }

    // Native cleanup runs only while a file is loaded; the directory delete is attempted either
    // way.
    public void clear() {
        if (loadedDir != null) {
            nativeClear(loadedDir.getPath(), logEnabled);
            loadedDir = null;
        }
        rootDir.delete();
    }

    public void load(String[] libs) {
        if (loadedDir != null) {
            nativeLoadLibs(loadedDir.getPath(), libs, logEnabled);
        }
    }

    // Returns null when nothing is loaded or the native lookup yields null or an empty path;
    // otherwise wraps the returned path without checking that it exists.
    public File pick(String itemName) {
        String loadedItemPath = null;
        if (loadedDir != null) {
            loadedItemPath = nativePick(loadedDir.getPath(), itemName, logEnabled);
        }
        return TextUtils.isEmpty(loadedItemPath) ? null : new File(loadedItemPath);
    }

    public VFS(String parentDirPath, File fileFromExternalPath) {
        this(parentDirPath);
        copyFile(fileFromExternalPath, rootDir);
        File fileInVfsDir = new File(rootDir, fileFromExternalPath.getName());
        // The existence check also accepts a same-named file left in rootDir by an earlier run, so
        // a failed copy does not by itself leave loadedDir null.
        loadedDir = fileInVfsDir.exists() ? fileInVfsDir : null;
    }

    public VFS(Context context, File fileFromExternalPath) {
        this(context.getCacheDir().getAbsolutePath(), fileFromExternalPath);
    }

    public VFS(Context context, String assetDirPath, String assetFileName) {
        this(context, null, assetDirPath, assetFileName);
    }

    public VFS(Context context, String parentDirPath, String assetDirPath, String assetFileName) {
        // A null or empty parentDirPath falls back to the app cache directory.
        this(TextUtils.isEmpty(parentDirPath) ? context.getCacheDir().getAbsolutePath() : parentDirPath);
        if (TextUtils.isEmpty(assetDirPath)) {
            copyAsset(context, assetFileName, rootDir);
        } else {
            // For example, assetDirPath "x86" with assetFileName "a.dat" opens asset "x86/a.dat";
            // copyAsset keeps only the last segment, so the copy is rootDir/a.dat, which the next
            // lines look up.
            copyAsset(context, assetDirPath + "/" + assetFileName, rootDir);
        }
        File fileInVfsDir = new File(rootDir, assetFileName);
        loadedDir = fileInVfsDir.exists() ? fileInVfsDir : null;
    }

    // Asks native code to unpack the loaded file, then copies each named file found directly in
    // rootDir to targetDir; names that are missing or are directories make copyFile return false
    // and are skipped silently.
    public void pick(String[] names, File targetDir) {
        if (loadedDir != null) {
            nativeUnpack(loadedDir.getPath(), logEnabled);
            for (String name : names) {
                copyFile(new File(rootDir, name), targetDir);
            }
        }
    }

    // Copies one regular file into targetDir under the same name, overwriting any file there;
    // returns false for a missing source, a directory, an uncreatable target directory or an
    // IOException, which is only printed.
    private static boolean copyFile(File sourceFile, File targetDir) {
        boolean success = false;
        if (sourceFile.isDirectory() || !sourceFile.exists()) return false;
        if (!targetDir.exists() && !targetDir.mkdirs()) return false;
        File targetFile = new File(targetDir, sourceFile.getName());
        FileChannel srcChannel = null;
        FileChannel dstChannel = null;
        try {
            srcChannel = new FileInputStream(sourceFile).getChannel();
            dstChannel = new FileOutputStream(targetFile).getChannel();
            dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both channels are closed even when opening the second stream failed.
            closeQuietly(srcChannel);
            closeQuietly(dstChannel);
        }
        return success;
    }

    // The asset is opened before targetDir is touched, so a missing asset fails with IOException
    // and creates no target file.
    private static boolean copyAsset(Context context, String srcFilePath, File targetDir) {
        boolean success = false;
        InputStream inputStream = null;
        FileOutputStream outStream = null;
        try {
            inputStream = context.getAssets().open(srcFilePath);
            if (!targetDir.exists() && !targetDir.mkdirs()) return false;
            File targetFile = new File(targetDir, new File(srcFilePath).getName());
            outStream = new FileOutputStream(targetFile);
            // Copies in 256 KiB chunks; the loop ends when read returns 0 or -1.
            byte[] buffer = new byte[256 * 1024];
            int nBytesRead;
            while ((nBytesRead = inputStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, nBytesRead);
            }
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outStream);
        }
        return success;
    }

    // Null-safe close that prints and swallows IOException so the second resource in each finally
    // block is still closed.
    private static void closeQuietly(Closeable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
