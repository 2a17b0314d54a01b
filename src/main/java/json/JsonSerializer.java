/*
 * Converts a Java object graph into org.json values and then into text. toJsonValue passes scalars
 * and org.json values through and turns maps into JSONObject with string keys. Lists, sets and
 * arrays become JSONArray. Any other object becomes a JSONObject whose entries fillJsonObject
 * reads from instance fields up the class chain. serialize returns an empty string for an empty
 * top-level object and when building runs out of memory.
 */
package json;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.http.HttpLogging;
import app.http.HttpUtil;

class JsonSerializer {

    @SuppressWarnings("all")
    private Object toJsonValue(Object obj) throws Exception {
        // JSONObject.put with a null value removes the key, so null fields and map values are
        // absent from the output.
        if (obj == null) {
            return null;
        }
        if (obj instanceof JSONObject || obj instanceof JSONArray) {
            return obj;
        }
        if (TypeUtils.isSimpleType(obj.getClass()) && !obj.getClass().isArray()) {
            return obj;
        }
        if (obj instanceof Map) {
            Map map = (Map) obj;
            Set<Object> keys = map.keySet();
            JSONObject jsonObject = new JSONObject();
            for (Object key: keys) {
                Object value = map.get(key);
                // String.valueOf turns any key into its text, e.g. 1 into "1".
                jsonObject.put(String.valueOf(key), toJsonValue(value));
            }
            return jsonObject;
        }
        if (obj instanceof List) {
            List list = (List) obj;
            JSONArray jsonArray = new JSONArray();
            for (Object value: list) {
                jsonArray.put(toJsonValue(value));
            }
            return jsonArray;
        }
        if (obj instanceof Set) {
            Set set = (Set) obj;
            JSONArray jsonArray = new JSONArray();
            for (Object value: set) {
                jsonArray.put(toJsonValue(value));
            }
            return jsonArray;
        }
        // Primitive arrays reach here because isSimpleType is false for array classes, and
        // Array.get boxes each element.
        if (obj.getClass().isArray()) {
            int length = Array.getLength(obj);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < length; i++) {
                Object value = Array.get(obj, i);
                jsonArray.put(toJsonValue(value));
            }
            return jsonArray;
        }
        Class<?> clazz = obj.getClass();
        JSONObject jsonObject = new JSONObject();
        fillJsonObject(clazz, jsonObject, obj);
        return jsonObject;
    }

    /**
     * 递归得到对象中所有非 transient 修饰的字段信息。
     *
     * @param clazz 当前处理的类。
     * @param jsonObject JSON 化后的对象。
     */
    private void fillJsonObject(Class<?> clazz, JSONObject jsonObject, Object obj) throws Exception {
        if (clazz == null) {
            return;
        }
        Field[] fields = clazz.getDeclaredFields();
        for (Field field: fields) {
            // Static constants and transient fields are not written.
            if (Modifier.isTransient(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String name = field.getName();
            // Fields named this$ hold an inner class's enclosing instance. Skipping them keeps the
            // outer object out of the JSON.
            if (name.startsWith("this$") || "serialVersionUID".equals(name)) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(obj);
            jsonObject.put(name, toJsonValue(value));
        }
        // A superclass field with the same name as a subclass field is put later and replaces the
        // subclass value.
        fillJsonObject(clazz.getSuperclass(), jsonObject, obj); // 递归遍历
    }

    /**
     * 把Java对象转换成json字符串。
     *
     * @param obj 待转化为json格式的对象。
     */
    protected String serialize(Object obj) throws Exception {
        HttpUtil.requireNonNull(obj, "Object is null");
        String json;
        try {
            // When memory runs out, the error is logged only when debug logging is on, and the
            // result is an empty string.
            json = toJsonValue(obj).toString();
        } catch (OutOfMemoryError outOfMemoryError) {
            if (HttpLogging.debug) {
                HttpUtil.logInfo(outOfMemoryError.toString());
            }
            return "";
        }
        // An object with no serializable fields prints as {} and is returned as empty text, the
        // same as a failure.
        if ("{}".equals(json)) {
            return "";
        }
        return json;
    }
}
