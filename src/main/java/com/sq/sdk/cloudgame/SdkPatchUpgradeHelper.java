package com.sq.sdk.cloudgame;

import android.content.Context;

import com.sq.sdk.cloudgame.handler.HotFixHandler;

/**
 * The check for a newer SDK fix on the patch server. The tree names no patch server, so the check
 * only logs the base and fix versions it would ask about.
 */
public class SdkPatchUpgradeHelper {
    /**
     * Makes no request and changes nothing. context is not read, and the log sets the SDK's base
     * and fix versions beside the asked ones.
     */
    public static void checkSdkHotFixUpdate(Context context, String channelCode, String version, String versionCode) {
        Log.d("SdkPatchUpgradeHelper", "checkSdkHotFixUpdate channel " + channelCode
                + ", sdk " + HotFixHandler.getSdkVersion() + "/" + HotFixHandler.getSdkVersionCode()
                + ", fix " + HotFixHandler.getSdkFixVersion() + "/" + HotFixHandler.getSdkFixVersionCode()
                + ", asked " + version + "/" + versionCode);
    }
}
