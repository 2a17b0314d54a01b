/*
 * Stores strings and maps of per-user Bundles in SharedPreferences, optionally encrypted through
 * CryptoUtils with one class-wide key, and converts Bundles to and from JSON. The singleton's
 * constructor creates a cached thread pool. Every write method serializes and commits on that pool
 * and returns as soon as the task is queued, while reads run synchronously on the caller's thread.
 * writeBundles turns each Bundle into JSON with toJson, and readBundles rebuilds it with toBundle.
 * toJsonValue tags Long and Double values as text so that putTypedString can give them their type
 * back on the way in.
 */
package com.zallevan.client.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;


import com.cylara.utils.Log;
import com.cylara.utils.StreamSdkG;
import com.cylara.utils.CryptoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheUtils {

    // Placeholder for the encoded cache key bytes
    private static final byte[] keyBytes = new byte[32];
    /**
     * Computed once when the class loads and shared by every encrypting read and write, so
     * anything written with encode true can only be read back through this same key.
     */
    private static String key = StreamSdkG.StreamSdkW(keyBytes);

    /**
     * Static but assigned in the private constructor, so it exists only once the singleton has
     * been created; the write methods return false while it is null.
     */
    private static ExecutorService executor;

    public static String getKey() {
        return key;
    }

    public static CacheUtils getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        /**
         * Creating this instance is what starts the thread pool, and the holder class defers that
         * until getInstance is first called.
         */
        private static final CacheUtils instance = new CacheUtils();

        public static CacheUtils getInstance() {
            return instance;
        }
    }

    private CacheUtils() {
        executor = Executors.newCachedThreadPool();
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * 缓存空间的初始化
     *
     * @param context
     */
    public void init(Context context) {
        LicenseCache.getInstance().init(context);
    }

    /**
     * @param sp      : 缓存空间Map
     * @param keyName
     * @return
     */
    public String readString(SharedPreferences sp, String keyName) {
        return readString(true, sp, keyName);
    }

    /**
     * @param sp      : 缓存空间Map
     * @param keyName
     * @param value
     * @return
     */
    public boolean writeString(SharedPreferences sp, String keyName, String value) {
        return writeString(true, sp, keyName, value);
    }

    /**
     * @param encode：value是否需要加密
     * @param sp                                   : 缓存空间Map
     * @param keyName
     * @return
     */
    public String readString(boolean encode, SharedPreferences sp, String keyName) {
        //读取键值对中value值
        String value = sp.getString(keyName, "");
        // A missing key, an empty stored value and a decryption failure all give null, so callers
        // cannot tell them apart and never receive an empty string.
        if (!TextUtils.isEmpty(value)) {
            try {
                if (encode) {
                    value = CryptoUtils.decrypt(key, value);
                }
                return value;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * @param encode：value是否需要加密
     * @param sp                                   : 缓存空间Map
     * @param keyName
     * @param value
     * @return
     */
    public boolean writeString(boolean encode, SharedPreferences sp, String keyName, String value) {
        //如果value为空，则直接返回false。
        if (TextUtils.isEmpty(value)) {
            // Empty or null values are rejected before anything is queued, so an existing entry
            // cannot be cleared through this method.
            return false;
        }

        if (executor != null) {
            // The write happens later on the pool, so a read right after this call may still see
            // the old value; true only means the task was queued, and a null sp is skipped
            // silently inside the task.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String encodeValue = value;
                    if (encode) {
                        encodeValue = CryptoUtils.encrypt(key, value);
                    }
                    if (sp != null && !TextUtils.isEmpty(encodeValue)) {
                        // commit is synchronous, but it runs on the pool thread, so the caller is
                        // not blocked by the disk write.
                        sp.edit().putString(keyName, encodeValue).commit();
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将这个键值对保存到缓存空间
     *
     * @param sp      : 缓存空间Map
     * @param keyName
     * @param bundles
     */
    public boolean writeBundles(SharedPreferences sp, String keyName, Map<String, Bundle> bundles) {
        return writeBundles(true, sp, keyName, bundles);
    }

    /**
     * 将这个键值对保存到缓存空间
     * @param encode：value是否需要加密
     * @param sp                                   : 缓存空间Map
     * @param keyName
     * @param bundles
     * @return
     */
    public boolean writeBundles(boolean encode, SharedPreferences sp, String keyName, Map<String, Bundle> bundles) {

        if (executor != null) {
            // As in writeString, true means the task was queued; a null map queues a task that
            // does nothing at all.
            executor.execute(new Runnable() {
                @Override
                public void run() {

                    if (bundles != null) {
                        if (bundles.size() > 0) {
                            JSONArray array = new JSONArray();
                            Iterator<Map.Entry<String, Bundle>> it = bundles.entrySet().iterator();
                            while (it.hasNext()) {
                                // An entry with an empty user id or a null Bundle is skipped, and
                                // a JSONException drops only the entry being built, not the whole
                                // array.
                                try {
                                    //Bundle是一个键值对的形式
                                    JSONObject bundle = new JSONObject();
                                    Map.Entry<String, Bundle> next = it.next();
                                    //key值是用户id
                                    String key = next.getKey();
                                    Bundle value = next.getValue();
                                    if (!TextUtils.isEmpty(key) && value != null) {
                                        bundle.put("userPhoneId", key);
                                        bundle.putOpt("payloadData", CacheUtils.toJson(value));
                                        array.put(bundle);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            String json = array.toString();
                            if (encode) {
                                // key here is the class-wide encryption key again, because the
                                // user-id local declared inside the loop is out of scope.
                                json = CryptoUtils.encrypt(key, json);
                            }
                            com.cylara.utils.Log.info("CacheUtils", "writeToCache encode " + json);
                            if (sp != null && !TextUtils.isEmpty(json)) {
                                sp.edit().putString(keyName, json).commit();
                            }
                        } else {
                            if (sp != null) {
                                com.cylara.utils.Log.info("CacheUtils", " clear cache ");
                                // An empty map clears the whole SharedPreferences file, not only
                                // keyName, so every other key stored in the same sp is removed
                                // too.
                                sp.edit().clear().commit();
                            }
                        }
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将缓存空间中的值转为Bundle
     * 读取：遍历所有的json对象，通过toBundle方法将其转为Bundle对象，
     * 并以键值对的展现形式返回出来。
     * @param sp      : 缓存空间Map
     * @param keyName
     * @return
     */
    public Map<String, Bundle> readBundles(SharedPreferences sp, String keyName) {
        return readBundles(true, sp, keyName);
    }


    /**
     * 将缓存空间中的值转为Bundle
     * 读取：遍历所有的json对象，通过toBundle方法将其转为Bundle对象，
     * 并以键值对的展现形式返回出来。
     * @param encode：value是否需要加密
     * @param sp                                   : 缓存空间Map
     * @param keyName
     * @return
     */
    public Map<String, Bundle> readBundles(boolean encode, SharedPreferences sp, String keyName) {
        // sp must not be null here, unlike in the write methods, which check it inside the queued
        // task.
        String json = sp.getString(keyName, "");
        if (!TextUtils.isEmpty(json)) {
            if (encode) {
                try {
                    json = CryptoUtils.decrypt(key, json);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A decryption failure returns null before any parsing is tried.
                    return null;
                }
            }
            try {
                JSONArray array = new JSONArray(json);
                int length = array.length();
                ConcurrentHashMap<String, Bundle> bundleMap = new ConcurrentHashMap<>(length);
                // Entries without userPhoneId are stored under the empty string, a later entry
                // with the same id replaces an earlier one, and a missing payloadData gives an
                // empty Bundle; any parse error discards the whole map and null is returned.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject != null) {
                        String key = jsonObject.optString("userPhoneId");
                        JSONObject obj = jsonObject.optJSONObject("payloadData");
                        bundleMap.put(key, toBundle(obj));
                    }
                }
                return bundleMap;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * json到Bundle的转换：
     * <p>
     * 遍历json的所有的key值，将其键值对存储到Bundle对象中。
     *
     * @param jsonObject
     * @return
     */
    public static Bundle toBundle(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        // Returns an empty Bundle rather than null, which readBundles relies on because
        // ConcurrentHashMap rejects null values.
        if (jsonObject == null) {
            return bundle;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.opt(key);
            // JSON nulls, including the ones toJsonValue writes for null Bundle values, are
            // dropped, so such keys are absent after a round trip.
            if (value == null || value == JSONObject.NULL) {
                continue;
            }
            //对于其对应的value 不同的类型来做区分：
            //1、如果这个value是一个JsonObject，递归调用转换。
            //2、如果这个value是一个jsonArray，则将这个json数组的每个对象取出设置到这里bundle里边。
            //3、对于其他类型，这边是选按照对应的类型来写入bundle对象，然后再按照对应的字符串形式来写入bundle。
            if (value instanceof JSONObject) {
                bundle.putBundle(key, toBundle((JSONObject) value));
            } else if (value instanceof JSONArray) {
                putJsonArray(bundle, key, (JSONArray) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof String) {
                String stringValue = (String) value;
                // Strings produced by toJsonValue, such as "42-java.lang.Long", get their numeric
                // type back; any other string, or one whose prefix fails to parse, is stored
                // unchanged.
                if (!putTypedString(bundle, key, stringValue)) {
                    bundle.putString(key, stringValue);
                }
            } else {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }



    private static void putJsonArray(Bundle bundle, String key, JSONArray array) {
        // An empty array becomes an empty string list, since there is no first element to choose a
        // type from.
        if (array.length() == 0) {
            bundle.putStringArrayList(key, new ArrayList<String>());
            return;
        }
        // The list type is chosen by the first element alone: in an object list non-object items
        // are dropped, in an integer list non-numeric items become 0 through optInt, and in a
        // string list every item is turned into text.
        Object first = array.opt(0);
        if (first instanceof JSONObject) {
            ArrayList<Bundle> list = new ArrayList<>();
            for (int index = 0; index < array.length(); index++) {
                JSONObject item = array.optJSONObject(index);
                if (item != null) {
                    list.add(toBundle(item));
                }
            }
            bundle.putParcelableArrayList(key, list);
        } else if (first instanceof String) {
            ArrayList<String> list = new ArrayList<>();
            for (int index = 0; index < array.length(); index++) {
                list.add(array.optString(index));
            }
            bundle.putStringArrayList(key, list);
        } else if (first instanceof Integer) {
            ArrayList<Integer> list = new ArrayList<>();
            for (int index = 0; index < array.length(); index++) {
                list.add(array.optInt(index));
            }
            bundle.putIntegerArrayList(key, list);
        } else {
            // Any other first element, such as a Boolean or a nested array, yields a list of each
            // item's toString text.
            ArrayList<String> list = new ArrayList<>();
            for (int index = 0; index < array.length(); index++) {
                try {
                    list.add(array.get(index).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            bundle.putStringArrayList(key, list);
        }
    }

    // Values written as "<value>-<java type name>" are restored with their original type
    private static boolean putTypedString(Bundle bundle, String key, String value) {
        // A dash with text on both sides is needed, and lastIndexOf splits at the final dash so a
        // negative number keeps its sign: "-5-java.lang.Long" splits at index 2 into "-5" and
        // "java.lang.Long".
        if (!value.contains("-") || value.length() < 3) {
            return false;
        }
        int index = value.lastIndexOf("-");
        if (index <= 0 || index >= value.length() - 1) {
            return false;
        }
        String rawValue = value.substring(0, index);
        String type = value.substring(index + 1);
        try {
            // Boolean.valueOf never throws, so any text with the Boolean suffix becomes a boolean
            // that is true only for "true" in any case; an unknown suffix, as in "a-b", falls
            // through and returns false.
            switch (type) {
                case "java.lang.Long":
                    bundle.putLong(key, Long.valueOf(rawValue));
                    return true;
                case "java.lang.Double":
                    bundle.putDouble(key, Double.valueOf(rawValue));
                    return true;
                case "java.lang.Float":
                    bundle.putFloat(key, Float.valueOf(rawValue));
                    return true;
                case "java.lang.Boolean":
                    bundle.putBoolean(key, Boolean.valueOf(rawValue));
                    return true;
                case "java.lang.Integer":
                    bundle.putInt(key, Integer.valueOf(rawValue));
                    return true;
                case "java.lang.String":
                    bundle.putString(key, rawValue);
                    return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    /**
     * Bundle对象转json对象实现逻辑如下：
     * 遍历这个Bundle的所有key，如果value是一个Bundle对象则递归转换，否则按对应的key写入JSONObject。
     *
     * @param bundle
     * @return
     */
    public static JSONObject toJson(Bundle bundle) {
        JSONObject object = new JSONObject();
        if (bundle == null) {
            return object;
        }
        final Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object value = bundle.get(key);
            try {
                // A JSONException for one key is logged and only that key is left out; the other
                // keys are still written.
                object.put(key, toJsonValue(value));
            } catch (JSONException e) {
                Log.error("CacheUtils", "bundleToJson error key: " + key, e);
            }
        }
        return object;
    }

    private static Object toJsonValue(Object value) {
        if (value == null) {
            // null becomes JSONObject.NULL so the key is kept in the JSON, though toBundle drops
            // it again on the way back.
            return JSONObject.NULL;
        }
        if (value instanceof Bundle) {
            return toJson((Bundle) value);
        }
        // Collections and arrays, primitive arrays included through reflection, become JSONArrays
        // with each item converted recursively, so nested Bundles and tagged numbers appear inside
        // arrays as well.
        if (value instanceof java.util.Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (java.util.Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int length = java.lang.reflect.Array.getLength(value);
            for (int index = 0; index < length; index++) {
                array.put(toJsonValue(java.lang.reflect.Array.get(value, index)));
            }
            return array;
        }
        if (value instanceof Long || value instanceof Double) {
            // Long and Double become text such as "42-java.lang.Long" or "1.5-java.lang.Double"
            // for putTypedString to restore; all other values are handed to JSONObject as they
            // are.
            return value.toString() + "-" + value.getClass().getName();
        }
        return value;
    }
}
