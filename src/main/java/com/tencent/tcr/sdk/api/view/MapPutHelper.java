/*
 * Puts value under key in the map and returns androidKeyEvent boxed as an Integer.
 */
package com.tencent.tcr.sdk.api.view;

import java.util.HashMap;

public abstract class MapPutHelper {
    public static Integer putMapping(int value, HashMap map, Integer key, int androidKeyEvent) {
        map.put(key, value);
        return androidKeyEvent;
    }
}
