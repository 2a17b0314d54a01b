package com.sq.sdkhotfix.bean;

/**
 * Whether a patch loads its fix jar.
 */
public enum LoadJarType {
    /**
     * AUTO is the only type, so every patch uses it.
     */
    AUTO
}
