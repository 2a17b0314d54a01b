/* Stand-in for React Native (com.facebook.react, 0.70): the RN host as this project runs it on the JVM. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** An array as JS hands it over: numbers are doubles, nested values are maps and arrays. */
public class JavaOnlyArray implements WritableArray {
    private final List<Object> mBackingList = new ArrayList<>();

    /** A JSON array as the bridge would deliver it. */
    public static JavaOnlyArray fromJson(JSONArray json) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (int i = 0; i < json.length(); i++) {
            array.mBackingList.add(JavaOnlyMap.fromJsonValue(json.opt(i)));
        }
        return array;
    }

    static ReadableType typeOf(Object value) {
        if (value == null) return ReadableType.Null;
        if (value instanceof Boolean) return ReadableType.Boolean;
        if (value instanceof Number) return ReadableType.Number;
        if (value instanceof String) return ReadableType.String;
        if (value instanceof ReadableMap) return ReadableType.Map;
        if (value instanceof ReadableArray) return ReadableType.Array;
        throw new IllegalArgumentException("Invalid value " + value + " for key contained in JavaOnlyArray");
    }

    @Override public int size() { return mBackingList.size(); }
    @Override public boolean isNull(int index) { return mBackingList.get(index) == null; }
    @Override public boolean getBoolean(int index) { return (Boolean) mBackingList.get(index); }
    @Override public double getDouble(int index) { return ((Number) mBackingList.get(index)).doubleValue(); }
    @Override public int getInt(int index) { return ((Number) mBackingList.get(index)).intValue(); }
    @Override public String getString(int index) { return (String) mBackingList.get(index); }
    @Override public ReadableArray getArray(int index) { return (ReadableArray) mBackingList.get(index); }
    @Override public ReadableMap getMap(int index) { return (ReadableMap) mBackingList.get(index); }
    @Override public ReadableType getType(int index) { return typeOf(mBackingList.get(index)); }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> out = new ArrayList<>();
        for (Object v : mBackingList) {
            if (v instanceof ReadableMap) v = ((ReadableMap) v).toHashMap();
            else if (v instanceof ReadableArray) v = ((ReadableArray) v).toArrayList();
            out.add(v);
        }
        return out;
    }

    @Override public void pushNull() { mBackingList.add(null); }
    @Override public void pushBoolean(boolean value) { mBackingList.add(value); }
    @Override public void pushDouble(double value) { mBackingList.add(value); }
    @Override public void pushInt(int value) { mBackingList.add((double) value); }
    @Override public void pushString(String value) { mBackingList.add(value); }
    @Override public void pushArray(ReadableArray array) { mBackingList.add(array); }
    @Override public void pushMap(ReadableMap map) { mBackingList.add(map); }

    /**
     * toString gives JSON text here, where React Native's JavaOnlyArray gives the backing list's
     * own toString.
     */
    @Override
    public String toString() {
        return JavaOnlyMap.toJsonValue(this).toString();
    }
}
