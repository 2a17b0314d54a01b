/*
 * Maps the integer session states 1 to 6 to fixed names for log lines. convert() is the same
 * lookup under another name.
 */
package com.tencent.tcr.sdk.plugin.impl;

/**
 * Names of the session states (TcrSessionImpl.state) for logs.
 */
public final class KeyNameConverter {
    private KeyNameConverter() {
    }

    public static String stateName(int state) {
        switch (state) {
            case 1:
                return "NEW";
            case 2:
                return "INITED";
            case 3:
                return "STARTED";
            case 4:
                return "PENDING_RECONNECT";
            case 5:
                return "RECONNECTING";
            case 6:
                return "CLOSED";
            default:
                // Any other value prints with its number, for example 9 gives "UNKNOWN(9)".
                return "UNKNOWN(" + state + ")";
        }
    }

    public static String convert(int state) {
        return stateName(state);
    }
}
