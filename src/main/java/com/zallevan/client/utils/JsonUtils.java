package com.zallevan.client.utils;

import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** The value as text; "" for a null object, a missing key or a JSON null. */
    public static String optString(JSONObject json, String key) {
        // isNull is also true for a missing key. Without this check, optString would return "null"
        // for a JSON null.
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }
}
