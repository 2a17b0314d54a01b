/* Stand-in for React Native (com.facebook.react, 0.70): the RN host as this project runs it on the JVM. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** A map as JS hands it over: numbers are doubles, nested values are maps and arrays. */
public class JavaOnlyMap implements WritableMap {
    /**
     * A LinkedHashMap keeps insertion order here, so keySetIterator, toHashMap input and the JSON
     * text follow put order, where React Native's JavaOnlyMap backs onto a plain HashMap.
     */
    private final Map<String, Object> mBackingMap = new LinkedHashMap<>();

    /** A JSON object as the bridge would deliver it. */
    public static JavaOnlyMap fromJson(JSONObject json) {
        JavaOnlyMap map = new JavaOnlyMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.mBackingMap.put(key, fromJsonValue(json.opt(key)));
        }
        return map;
    }

    /** A JSON value (from org.json) as the bridge would deliver it. */
    public static Object fromJsonValue(Object value) {
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) return fromJson((JSONObject) value);
        if (value instanceof JSONArray) return JavaOnlyArray.fromJson((JSONArray) value);
        if (value instanceof Number) return ((Number) value).doubleValue();
        return value;
    }

    /** The JSON text of a value that native code hands to JS. */
    public static Object toJsonValue(Object value) {
        if (value == null) return JSONObject.NULL;
        if (value instanceof JavaOnlyMap) {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> e : ((JavaOnlyMap) value).mBackingMap.entrySet()) {
                putJson(json, e.getKey(), toJsonValue(e.getValue()));
            }
            return json;
        }
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                putJson(json, String.valueOf(e.getKey()), toJsonValue(e.getValue()));
            }
            return json;
        }
        if (value instanceof JavaOnlyArray) {
            return toJsonValue(((JavaOnlyArray) value).toArrayList());
        }
        if (value instanceof Iterable) {
            JSONArray json = new JSONArray();
            for (Object o : (Iterable<?>) value) json.put(toJsonValue(o));
            return json;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 1e15) return (long) d;
        }
        return value;
    }

    private static void putJson(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override public boolean hasKey(String name) { return mBackingMap.containsKey(name); }
    @Override public boolean isNull(String name) { return mBackingMap.get(name) == null; }
    @Override public boolean getBoolean(String name) { return (Boolean) mBackingMap.get(name); }
    @Override public double getDouble(String name) { return ((Number) mBackingMap.get(name)).doubleValue(); }
    @Override public int getInt(String name) { return ((Number) mBackingMap.get(name)).intValue(); }
    @Override public String getString(String name) { return (String) mBackingMap.get(name); }
    @Override public ReadableArray getArray(String name) { return (ReadableArray) mBackingMap.get(name); }
    @Override public ReadableMap getMap(String name) { return (ReadableMap) mBackingMap.get(name); }

    @Override
    public ReadableType getType(String name) {
        return JavaOnlyArray.typeOf(mBackingMap.get(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> it = new ArrayList<>(mBackingMap.keySet()).iterator();
        return new ReadableMapKeySetIterator() {
            @Override public boolean hasNextKey() { return it.hasNext(); }
            @Override public String nextKey() { return it.next(); }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : mBackingMap.entrySet()) {
            Object v = e.getValue();
            if (v instanceof ReadableMap) v = ((ReadableMap) v).toHashMap();
            else if (v instanceof ReadableArray) v = ((ReadableArray) v).toArrayList();
            out.put(e.getKey(), v);
        }
        return out;
    }

    @Override public void putNull(String key) { mBackingMap.put(key, null); }
    @Override public void putBoolean(String key, boolean value) { mBackingMap.put(key, value); }
    @Override public void putDouble(String key, double value) { mBackingMap.put(key, value); }
    @Override public void putInt(String key, int value) { mBackingMap.put(key, (double) value); }
    @Override public void putString(String key, String value) { mBackingMap.put(key, value); }
    @Override public void putArray(String key, ReadableArray value) { mBackingMap.put(key, value); }
    @Override public void putMap(String key, ReadableMap value) { mBackingMap.put(key, value); }

    /**
     * toString gives JSON text here, where React Native's JavaOnlyMap gives the backing map's own
     * toString.
     */
    @Override
    public String toString() {
        return toJsonValue(this).toString();
    }
}
