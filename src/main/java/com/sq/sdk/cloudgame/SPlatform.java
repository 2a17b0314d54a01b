package com.sq.sdk.cloudgame;

/**
 * The cloud platform the SDK talks to: SQC (default) or CPC.
 */
public class SPlatform {
    public enum PlatformType {
        SQC,
        CPC
    }

    /**
     * Static, so one platform holds for the whole process until it is set again.
     */
    private static PlatformType platformType = PlatformType.SQC;

    /**
     * A null type reads as not CPC.
     */
    public static void setPlatformType(PlatformType type) {
        platformType = type;
    }

    public static boolean isCpcPlatform() {
        return platformType == PlatformType.CPC;
    }
}
