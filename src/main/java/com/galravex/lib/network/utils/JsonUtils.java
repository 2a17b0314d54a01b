/*
 * Turns a JSON object string into a map of its top-level keys, in the order JSONObject's key
 * iterator returns them.
 */
package com.galravex.lib.network.utils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsonUtils {

    /** The top-level entries of a JSON object; nested objects and arrays stay JSONObject/JSONArray. */
    public static Map<String, Object> getMap(String json) {
        // LinkedHashMap keeps the order in which the keys are put.
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (Exception e) {
            // Input that is not a JSON object fails in the constructor, so the error is printed
            // and the empty map is returned.
            e.printStackTrace();
        }
        return map;
    }
}
