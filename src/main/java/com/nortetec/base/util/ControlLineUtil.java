package com.nortetec.base.util;

import android.text.TextUtils;

import com.nortetec.base.SWPlayInfo;

import java.util.Iterator;

/**
 * The lines (backup servers) a device can be reached on, from the play info's "lines".
 */
public class ControlLineUtil {

    /** Lists the lines of the play info in its supportLines. */
    public static void checkThreeLineInfo(SWPlayInfo info) {
        if (info == null) {
            return;
        }
        info.supportLines.clear();
        Iterator<String> names = info.getLines().keys();
        while (names.hasNext()) {
            info.supportLines.add(names.next());
        }
    }

    /** The selected line when the device has it, else its first line; "" without lines. */
    public static String getLineType(String selectLine, SWPlayInfo info) {
        if (info == null || info.supportLines.isEmpty()) {
            return "";
        }
        if (!TextUtils.isEmpty(selectLine) && info.supportLines.contains(selectLine)) {
            return selectLine;
        }
        return info.supportLines.get(0);
    }
}
