/* Stand-in for the HeyTap (OPPO) push SDK, which no registry serves: the members push.ChannelInitializer calls. */
package com.heytap.mcssdk;

/** The SDK's resources, kept in the app's own (res/values/app.xml). */
public final class R {
    public static final class string {
        public static final int system_default_channel = com.sh.lhcloudphone.R.string.system_default_channel;
    }
}
