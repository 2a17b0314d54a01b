/*
 * Turns JSON text into objects with one shared Gson instance, returning null instead of throwing,
 * and builds the generic types that such parsing needs.
 */
package com.sq.api.core.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * JSON to objects with gson; null for empty or unparsable text.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * The cast is unchecked, so a type that does not match what the caller assigns to fails at the
     * caller, not here; null or empty text returns null without logging, while a parse error is
     * logged before null is returned.
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return (T) GSON.fromJson(json, type);
        } catch (Exception e) {
            ApiLog.error("fromJson", e);
            return null;
        }
    }

    /**
     * Builds a parameterized type from a raw class and its type arguments, e.g. List.class with
     * {String.class} gives List<String>, for passing to fromJson.
     */
    public static Type typeOf(Class<?> raw, Type[] args) {
        return TypeToken.getParameterized(raw, args).getType();
    }
}
