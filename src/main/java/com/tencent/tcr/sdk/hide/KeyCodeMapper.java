/*
 * Stores two string-to-code entries in one call, which keeps the key table setup short.
 */
package com.tencent.tcr.sdk.hide;

import java.util.HashMap;

public abstract class KeyCodeMapper {

    public static void putKeyPair(int keyCode1, HashMap<Object, Object> map, String key1, int keyCode2, String key2) {
        map.put(key1, keyCode1);
        map.put(key2, keyCode2);
    }
}
