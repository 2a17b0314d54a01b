package com.sq.api.util;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class ParamUtils {

    /** The role a request is made in, as the caller put it in the bundle ("" when absent). */
    public static String getRole(Bundle bundle) {
        // Bundle.getString gives "" also when the value is null or not a String.
        return bundle == null ? "" : bundle.getString("role", "");
    }

    /** The bundle's entries as strings; null values are left out. */
    public static Map<String, String> toMap(Bundle bundle) {
        // Never null: an empty map for a null bundle.
        Map<String, String> map = new HashMap<>();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                // Values become strings with String.valueOf, whatever their type.
                map.put(key, String.valueOf(value));
            }
        }
        return map;
    }
}
