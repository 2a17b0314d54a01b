/*
 * Translates internal change-seat failure codes into the public error code and English message
 * reported to callers, returned together as a pair.
 */
package com.tencent.tcr.sdk.plugin.impl;

import android.util.Pair;

public abstract class ChangeSeatErrors {
    public static Pair<Integer, String> getErrorInfo(int internalCode) {
        // Codes are not a fixed offset: 1007 maps to 101006, and any unlisted code, 1006 included,
        // falls through to 100012 "Unknown error."
        switch (internalCode) {
            case 1001:
                return new Pair<>(101001, "Invalid seat index.");
            case 1002:
                return new Pair<>(101002, "Only host user can call changeSeat().");
            case 1003:
                return new Pair<>(101003, "No such role.");
            case 1004:
                return new Pair<>(101004, "No such user, wrong userId.");
            case 1005:
                return new Pair<>(101005, "Seat assignment failed.");
            case 1007:
                return new Pair<>(101006, "Host user can not call applyChangeSeat().");
            default:
                return new Pair<>(100012, "Unknown error.");
        }
    }
}
