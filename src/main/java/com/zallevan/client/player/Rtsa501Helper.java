/*
 * Recognises native notifications that call for clearing the cached license and retrying, or that
 * mark a multi-device login conflict. handleNativeNotify returns true for RTSA token failures:
 * codes 6, -998 or -989 whose message mentions both "RTSA" and "501", code -989 with value 501, or
 * code 1006. Each of these clears LicenseCache for the launcher bundle and logs a trace.
 * onRtsa116Error sets a flag on the first "116" RTSA message and keeps returning true until
 * clear116Flag is called.
 */
package com.zallevan.client.player;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.player.CacheHelper;
import com.zallevan.client.cache.LicenseCache;
import com.zallevan.client.cache.CacheUtils;
import com.zallevan.client.launch.PlayerLauncher;
import com.zallevan.client.trace.TraceReporter;
import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.utils.Log;

public class Rtsa501Helper {

    public static Rtsa501Helper getInstance() {
        return Rtsa501Helper.Holder.getInstance();
    }

    /**
     * An exception, such as a null message on a matching code, is caught and returns false.
     */
    public boolean handleNativeNotify(int notify, AcsPlayer.AcsArgs args) {
        try {
            Bundle bundle = PlayerLauncher.getInstance().getBundle();
            if (notify == 6 || notify == -998 || notify == -989) {
                String detailMsg = args.msg;
                Log.info("Rtsa501Helper", "handleNativeNotify detailMsg " + detailMsg);
                if (!TextUtils.isEmpty(detailMsg) && detailMsg.contains("RTSA") && detailMsg.contains("501")) {
                    Log.info("Rtsa501Helper", "RTSA Error 501 reset cache token ");
                    LicenseCache.getInstance().clean(bundle);
                    Log.error("Rtsa501Helper", "handleNativeNotify RTSA token invailad need to remove license and go auto stream do retry ");
                    TraceReporter.getInstance().trace(bundle, String.format("onRtsa501Error (%s ) 云机token失效，自动清缓存走autoStream", notify + args.msg));

                    return true;
                }
            }

            // Matches a 501 carried in args.value even when the message text lacks "501".
            if (notify == -989 && args.value == 501 && args.msg.contains("RTSA")) {
                Log.info("Rtsa501Helper", " ACSERR_RTSA_ERROR 501 ");
                LicenseCache.getInstance().clean(bundle);
                Log.error("Rtsa501Helper", "handleNativeNotify RTSA code = -989, value 501 need to remove license and go " +
                        "auto stream do retry  ");
                TraceReporter.getInstance().trace(bundle, String.format("onRtsa501Error (%s ) 云机token失效，自动清缓存走autoStream", notify + args.msg));
                return true;

            }

            if (notify == 1006) {
                Log.info("Rtsa501Helper", "RTSA INVALID_TOKEN ");
                LicenseCache.getInstance().clean(bundle);
                TraceReporter.getInstance().trace(bundle, String.format("onRtsa501Error (%s ) 云机token失效，自动清缓存走autoStream", notify + args.msg));
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static class Holder {
        private static final Rtsa501Helper INSTANCE = new Rtsa501Helper();

        public static Rtsa501Helper getInstance() {
            return INSTANCE;
        }
    }

    private Rtsa501Helper() {

    }

    /**
     * Set on the first 116 error, so repeats are treated as already handled until clear116Flag
     * resets it.
     */
    private boolean handling116;

    public boolean onRtsa116Error(int errorCode, AcsPlayer.AcsArgs args) {
        if (handling116) {
            Log.info("Rtsa501Helper", " onRtsa116Error in-doing 116 ");
            return true;
        }
        // Unlike handleNativeNotify, a null args is checked here and gives false.
        if (args != null && (errorCode == 6 || errorCode == -998 || errorCode == -989)) {
            Bundle bundle = PlayerLauncher.getInstance().getBundle();
            String msg = args.msg;
            if (!TextUtils.isEmpty(msg) && msg.contains("RTSA") && msg.contains("116")) {
                Log.info("Rtsa501Helper", " onRtsa116Error 116 ");
                TraceReporter.getInstance().trace(bundle, String.format("onRtsa116Error (%s ) 多端登录互踢提示弹窗！(正常) ", errorCode + args.msg));

                handling116 = true;
                return true;
            }
        }
        return false;
    }

    public void clear116Flag() {
        handling116 = false;
    }

}
