/*
 * Stand-in for the player library's native player (libacsplayer, the natives of
 * com.cylara.acsdk.adapter.AcsPlayer), which cannot load on this host: a launch takes the player
 * config that the cloud API's answer filled, logs it (tag "AcsPlayer") and is accepted; no stream
 * is played. A profile request is logged the same way, with its level. Registered in
 * robolectric.properties with com.cylara.acsdk instrumented.
 */
package com.cylara.acsnative;

import android.util.Log;

import com.cylara.acsdk.adapter.AcsPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AcsPlayer.class)
public class ShadowAcsPlayer {
    @Implementation
    protected static boolean nativeLaunch(String config) {
        Log.i("AcsPlayer", "launch " + config);
        return true;
    }

    @Implementation
    protected static void nativeReqProfile(int level) {
        Log.i("AcsPlayer", "profile " + level);
    }
}
