/*
 * Wraps one shared Gson instance, exposed under two names, with parse methods that take either a
 * string or a parsed tree. Each of them returns null for null input, and on a parse exception it
 * logs a warning and returns null instead of throwing. Callers get an Object and must cast it to
 * the class they passed.
 */
package com.tencent.tcr.sdk.hide.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;

import com.tencent.component.utils.LogUtils;

import java.io.StringReader;

/**
 * The SDK's Gson, and parsing that gives null instead of throwing on bad input.
 */
public final class JsonUtils2 {
    public static final Gson gson = new Gson();
    /**
     * The same object as gson, so both names share one configuration.
     */
    public static final Gson GSON = gson;

    private JsonUtils2() {
    }

    /** Parses json into clazz; lenient accepts loose JSON. Null on error. */
    public static Object fromJson(String json, Class<?> clazz, boolean lenient) {
        // Null input gives null without logging a warning.
        if (json == null) {
            return null;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            // Lenient mode lets the reader accept loose JSON such as unquoted names or
            // single-quoted strings.
            reader.setLenient(lenient);
            return gson.fromJson(reader, clazz);
        } catch (Exception e) {
            LogUtils.w("JsonUtils", "fromJson() " + clazz.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }

    public static Object fromJson(JsonElement json, Class<?> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtils.w("JsonUtils", "fromJson() " + clazz.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The lenient flag has no effect; this call is the same as the two-argument form.
     */
    public static Object fromJson(JsonElement json, Class<?> clazz, boolean lenient) {
        return fromJson(json, clazz);
    }

    /**
     * An alias of the string fromJson with the same arguments.
     */
    public static Object parseJson(String json, Class<?> clazz, boolean lenient) {
        return fromJson(json, clazz, lenient);
    }
}
