/*
 * Keeps a process-wide SDK name in a static field, defaulting to "SQ", beside an enum whose one
 * constant's toString returns its label.
 */
package com.sh.lhcloudphone.sqCloud;

public class StaticStorage {
  public enum CLOUD_SDK_TYPE {
    SQ("SQ");

    private final String mName;

    private CLOUD_SDK_TYPE(String name) {
      mName = name;
    }

    @Override
    public String toString() {
      return mName;
    }
  }

  private static String sdkName = "SQ";

  public static void setSdkName(String name) {
    sdkName = name;
  }

  public static String getSdkName() {
    return sdkName;
  }
}
