package com.sq.sdkhotfix.consts;

/**
 * Default file names of a fix: the patch jar and the skin pack.
 */
public class HotFixConstants {
    /**
     * Bare file names, without any directory part.
     */
    public static final String PATCH_DEX_JAR = "SDKFix.jar";
    public static final String SKIN_NAME = "SDKSkin.apk";
}
