/*
 * Deep-copies a string-keyed map. Nested Map values are copied through deepCloneMap and List
 * values item by item through cloneValue; every other value, arrays included, is shared with the
 * source. The copies are LinkedHashMap and ArrayList, so insertion order is kept but the original
 * map and list classes are not.
 */
package com.galravex.lib.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapUtils {

    /** A copy of the map in which nested maps and lists are copied too. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> deepCloneMap(Map<String, Object> map) {
        // A null map gives null, and a null value inside a map or list stays null through
        // cloneValue.
        if (map == null) {
            return null;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            copy.put(entry.getKey(), cloneValue(entry.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static Object cloneValue(Object value) {
        if (value instanceof Map) {
            // The cast to String keys is unchecked.
            return deepCloneMap((Map<String, Object>) value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                list.add(cloneValue(item));
            }
            return list;
        }
        // Strings, numbers and other objects are returned as they are, not copied.
        return value;
    }
}
