/*
 * Loads a native library by file name from a fixed directory, for WebRTC's loader hook, and
 * reports success or failure as a boolean.
 */
package com.tencent.tcr.sdk.plugin.webrtc;

import com.tencent.component.utils.LogUtils;

import org.twebrtc.NativeLibraryLoader;

/**
 * Loads the WebRTC native library from the given directory.
 */
public final class NativeLibraryLoaderImpl implements NativeLibraryLoader {
    public final String libraryPath;

    public NativeLibraryLoaderImpl(String libraryPath) {
        this.libraryPath = libraryPath;
    }

    @Override
    public boolean load(String name) {
        try {
            // For example, name "foo" becomes libraryPath + "/libfoo.so".
            System.load(libraryPath + "/lib" + name + ".so");
            return true;
        } catch (Throwable e) {
            LogUtils.e("PeerConnectionClient", "load lib" + name + ".so failed, " + e.getMessage());
            return false;
        }
    }
}
