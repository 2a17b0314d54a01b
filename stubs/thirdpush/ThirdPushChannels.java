/*
 * Stand-in for the phone makers' push channels that the Aliyun push SDK registers (no registry serves them). Each
 * channel needs its maker's push service on the phone, which this host has not, so a register adds nothing.
 */
package thirdpush;

import android.app.Application;

public class ThirdPushChannels {
    public static void registerFirstChannel(Application application) {
    }

    public static void registerSecondChannel(Application application) {
    }

    public static void registerThirdChannel(Application application) {
    }

    public static void registerFourthChannel(Application application) {
    }

    public static void registerFifthChannel(Application application) {
    }
}
