/*
 * Converts data between React Native bridge types and org.json, and sends device events to
 * JavaScript. toJsonObject and toJsonArray walk a ReadableMap or ReadableArray recursively, each
 * calling the other for nested containers, while toWritableMap packs JSON text into one string
 * field. sendEvent emits only while a bridge instance is live, so events raised before setup or
 * after teardown are dropped. The other helpers flatten bridge or JSON data into string maps and
 * turn hex text back into a string.
 */
package com.sh.lhcloudphone.rnModules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * RN WritableMap 发送工具类
 * </p>
 */


public class BridgeJsonUtils {
    /**
     * JS receives the JSON as a string under the "data" key, not as a nested object, so the
     * listener has to parse it itself.
     */
    public static WritableMap toWritableMap(JSONObject json) {
        WritableMap map = Arguments.createMap();
        map.putString("data", json.toString());
        return map;
    }

    public static void sendEvent(ReactApplicationContext context,
                                 String eventName,
                                 WritableMap eventParams) {
        // Without an active Catalyst instance the event is dropped silently rather than queued,
        // and the caller is not told.
        if (isCatalystActive(context)) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, eventParams);
        }
    }

    public static boolean isCatalystActive(ReactApplicationContext context) {
        // A null context counts as inactive.
        return context != null && context.hasActiveCatalystInstance();
    }

    public static JSONArray toJsonArray(ReadableArray array) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        if (array == null) return jsonArray;
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Null:
                    jsonArray.put(JSONObject.NULL);
                    break;
                case Boolean:
                    jsonArray.put(array.getBoolean(i));
                    break;
                case Number:
                    double num = array.getDouble(i);
                    // Whole numbers are stored as int so they serialize without a decimal point:
                    // 3.0 becomes 3, while 2.5 stays 2.5. A value outside int range such as 3e9
                    // casts to 2147483647, fails the equality and is kept as a double;
                    // toJsonObject applies the same rule.
                    if (num == (int) num) {
                        jsonArray.put((int) num);
                    } else {
                        jsonArray.put(num);
                    }
                    break;
                case String:
                    jsonArray.put(array.getString(i));
                    break;
                case Map:
                    jsonArray.put(toJsonObject(array.getMap(i)));
                    break;
                case Array:
                    jsonArray.put(toJsonArray(array.getArray(i)));
                    break;
            }
        }
        return jsonArray;
    }

    public static JSONObject toJsonObject(ReadableMap map) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null map gives an empty object, just as a null array gives an empty array above.
        if (map == null) return jsonObject;
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (map.getType(key)) {
                case Null:
                    jsonObject.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    jsonObject.put(key, map.getBoolean(key));
                    break;
                case Number:
                    double num = map.getDouble(key);
                    // 如果是整数则以 Integer 发送
                    if (num == (int) num) {
                        jsonObject.put(key, (int) num);
                    } else {
                        jsonObject.put(key, num);
                    }
                    break;
                case String:
                    jsonObject.put(key, map.getString(key));
                    break;
                case Map:
                    jsonObject.put(key, toJsonObject(map.getMap(key)));
                    break;
                case Array:
                    jsonObject.put(key, toJsonArray(map.getArray(key)));
                    break;
            }
        }
        return jsonObject;
    }

    public static Map<String, String> toStringMap(ReadableMap map) {
        Map<String, String> result = new HashMap<>();
        if (map == null) return result;

        com.facebook.react.bridge.ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            // Every value is read with getString without checking its type, unlike toJsonObject,
            // which switches on getType.
            result.put(key, map.getString(key));
        }

        return result;
    }

    /**
     * Merges the keys of every object element into one flat map. Non-object elements are skipped,
     * and a repeated key overwrites the earlier value, so [{"a":"1"},{"a":"2","b":"x"}] gives
     * {a=2, b=x}.
     */
    public static Map<String, String> jsonArrayToStringMap(JSONArray array) {
        Map<String, String> map = new HashMap<>();

        if (array == null) {
            return map;
        }

        // 遍历 JSONArray 中的每个 JSONObject 对象
        for (int i = 0; i < array.length(); i++) {
            // 获取 JSONObject 中的键值对
            JSONObject jsonObject = array.optJSONObject(i);
            if (jsonObject != null) {
                // 获取 JSONObject 中的所有键
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // 获取对应的值并放入 Map
                    String value = jsonObject.optString(key, null);
                    if (value != null) {
                        map.put(key, value);  // 将键值对放入 Map
                    }
                }
            }
        }
        return map;
    }

    /**
     * Reads the input as pairs of hex digits, one byte per pair, XORs each byte with a fixed key
     * and decodes the bytes with the platform default charset. An odd trailing digit is ignored
     * because the byte count is len / 2.
     */
    public static String hexToText(String hexString) {
        int len = hexString.length();
        byte[] bytes = new byte[len / 2];
        char xor = 0xAB;
        for (int i = 0; i < bytes.length; ++i) {
            int byte1 = Character.digit(hexString.charAt(2 * i), 16) << 4;
            int byte2 = Character.digit(hexString.charAt(2 * i + 1), 16);
            // The high digit is shifted left four bits and ORed with the low one, so "4F" gives
            // 0x4F before the XOR.
            bytes[i] = (byte) ((byte1 | byte2) ^ (int) xor);
        }
        return new String(bytes);
    }

}
