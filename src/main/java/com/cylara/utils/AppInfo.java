/*
 * Holds a process-wide Context and an ABI name, both set by init and read through static getters;
 * until init has run both getters return null.
 */
package com.cylara.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

/**
 * App Info
 * 应用信息
 */
public final class AppInfo {

  private static Context context;

  public static Context getContext() {
    return context;
  }

  private static String abi;

  /**
   * get abi
   * 获取 abi
   *
   * @return abi
   */
  public static String getAbi() {
    return abi;
  }

  /**
   * init
   * 初始化
   *
   * @param context context
   */
  public static void init(Context context) {
    // Every exception is swallowed, so a failure after the context is stored, such as a null
    // nativeLibraryDir, leaves context set and abi null.
    try {
      ApplicationInfo ai = context.getApplicationInfo();
      AppInfo.context = context;
      int uid = ai.uid;
      int lastIdx = ai.nativeLibraryDir.lastIndexOf('/');
      // Takes the last path segment, e.g. ".../lib/arm64" gives "arm64", which the startsWith
      // check turns into "arm64-v8a".
      String dirAbi = ai.nativeLibraryDir.substring(lastIdx + 1);
      if (dirAbi.equals("x86") || dirAbi.equals("x86_64")) {
        abi = dirAbi;
      } else {
        if (dirAbi.startsWith("arm64")) {
          abi = "arm64-v8a";
        } else if (dirAbi.startsWith("arm")) {
          abi = "armeabi-v7a";
        } else {
          // Any other directory name falls back to the primary ABI reported by Build.
          abi = Build.CPU_ABI;
        }
      }
    } catch (Exception ignored) {

    }
  }

}
