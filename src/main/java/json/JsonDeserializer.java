/*
 * Turns a JSON string into an instance of a reflective Type by walking the target type and the
 * parsed org.json tree together. parse picks a JSONObject or JSONArray by the first character of
 * the text, then dispatches on the raw class to parseArray, parseList, parseSet, parseMap or
 * parseObject. These methods call one another for nested containers. parseObject builds the
 * instance through newInstance and hands it to fillFields, which assigns declared fields up the
 * superclass chain. Generic type variables are resolved through a name-to-Type map built from the
 * parameterized type, and setFieldValue converts JSON scalars toward the field's declared type
 * before reflection assigns them.
 */
package json;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.http.HttpUtil;

class JsonDeserializer {

    /**
     * Assigns each declared field of clazz whose JSON value is present and not null, reading the
     * key from a JsonField annotation when there is one and the field name otherwise. Fields whose
     * key is absent or JSON null keep whatever value construction gave them.
     */
    private <T> void fillFields(JSONObject object, Class<?> clazz, T obj, Map<String, Type> typeVariableMap) throws Exception {
        if (clazz == null || object == null) {
            return;
        }
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            JsonField jsonField = field.getAnnotation(JsonField.class);
            String fieldName = jsonField != null ? jsonField.value() : field.getName();
            if (object.isNull(fieldName)) {
                continue;
            }
            Class<?> fieldClazz = field.getType();
            Type fieldType = field.getGenericType();
            // A field declared as a type variable, for example T in Box<T> parsed as Box<Item>,
            // has the generic type string "T". The map replaces it with Item, so the raw class and
            // any nested parsing follow the actual type argument instead of the erased bound.
            if (typeVariableMap != null && typeVariableMap.containsKey(fieldType.toString())) {
                fieldType = typeVariableMap.get(fieldType.toString());
                Class<?> rawClass = TypeUtils.getRawClass(fieldType);
                fieldClazz = rawClass != null ? rawClass : fieldClazz;
            }
            Object fieldValue = object.opt(fieldName);
            // JSONObject and JSONArray fields take the org.json value as is, exactly like
            // primitives, wrappers and strings.
            boolean simpleType = TypeUtils.isSimpleType(fieldClazz)
                    || JSONObject.class.isAssignableFrom(fieldClazz)
                    || JSONArray.class.isAssignableFrom(fieldClazz);
            if (simpleType) {
                setFieldValue(obj, field, fieldClazz, fieldValue);
            } else if (fieldClazz.isArray()) {
                // For array, list, set and map fields, a JSON value of the wrong shape, such as a
                // number where an array is expected, is skipped and the field is left unchanged.
                if (fieldValue instanceof JSONArray) {
                    fieldValue = parseArray(fieldType, fieldClazz, (JSONArray) fieldValue);
                    setFieldValue(obj, field, fieldClazz, fieldValue);
                }
            } else if (List.class.isAssignableFrom(fieldClazz)) {
                if (fieldValue instanceof JSONArray) {
                    fieldValue = parseList(fieldType, fieldClazz, (JSONArray) fieldValue);
                    setFieldValue(obj, field, fieldClazz, fieldValue);
                }
            } else if (Set.class.isAssignableFrom(fieldClazz)) {
                if (fieldValue instanceof JSONArray) {
                    fieldValue = parseSet(fieldType, fieldClazz, (JSONArray) fieldValue);
                    setFieldValue(obj, field, fieldClazz, fieldValue);
                }
            } else if (Map.class.isAssignableFrom(fieldClazz)) {
                if (fieldValue instanceof JSONObject) {
                    fieldValue = parseMap(fieldType, fieldClazz, (JSONObject) fieldValue);
                    setFieldValue(obj, field, fieldClazz, fieldValue);
                }
            } else {
                if (fieldValue instanceof JSONObject) {
                    fieldValue = parseObject(fieldType, fieldClazz, (JSONObject) fieldValue);
                    setFieldValue(obj, field, fieldClazz, fieldValue);
                } else {
                    // A non-object value for a bean-typed field, such as a string or number, is
                    // assigned directly. field.set throws IllegalArgumentException if its type
                    // does not fit the field.
                    setFieldValue(obj, field, fieldClazz, fieldValue);
                }
            }
        }
        // Superclass fields are filled without the type-variable map, so they are matched by their
        // declared types only. Recursion ends when getSuperclass returns null, after Object.
        fillFields(object, clazz.getSuperclass(), obj, null);
    }

    /**
     * json 转 Array。
     */
    private <T> T parseArray(Type type, Class<?> clazz, JSONArray jsonArray) throws Exception {
        // Builds an array of clazz's component type with one slot per JSON element. Null input
        // returns null, which is what parse passes when the text started with '{'.
        if (jsonArray == null) {
            return null;
        }
        int length = jsonArray.length();
        Class<?> componentClazz = clazz.getComponentType();
        // Array.newInstance with a primitive component, e.g. int[], yields zero-filled slots.
        // Elements that match no branch below, such as JSON null, stay 0, false or null.
        Object obj = Array.newInstance(componentClazz, length);
        for (int i = 0; i < length; i++) {
            Object value = jsonArray.get(i);
            // Raw JSON numbers and values are converted to the component type before Array.set.
            if (TypeUtils.isSimpleType(value.getClass()) && !value.getClass().isArray()) {
                Array.set(obj, i, toComponentValue(componentClazz, value));
            } else if (value instanceof JSONObject) {
                // The array's own generic type is passed on. getTypeVariableMap unwraps a
                // GenericArrayType to its component, so for Box<Item>[] the variable T still maps
                // to Item.
                value = parseObject(type, componentClazz, (JSONObject) value);
                Array.set(obj, i, value);
            } else if (value instanceof JSONArray) {
                // For int[][] the component class is int[], which becomes clazz in the nested
                // call.
                value = parseArray(type, componentClazz, (JSONArray) value);
                Array.set(obj, i, value);
            }
        }
        return (T) obj;
    }

    /**
     * Converts a JSON scalar to the array component type, because Array.set rejects a boxed value
     * that does not fit, e.g. a Double into float[] or an Integer into Long[]. An Integer 3
     * becomes 3L for a long component and "3" for a String component. Integer, boolean and char
     * components, and other values, pass through unchanged.
     */
    private Object toComponentValue(Class<?> componentClazz, Object value) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (componentClazz == float.class || componentClazz == Float.class) {
                return number.floatValue();
            } else if (componentClazz == double.class || componentClazz == Double.class) {
                return number.doubleValue();
            } else if (componentClazz == long.class || componentClazz == Long.class) {
                return number.longValue();
            } else if (componentClazz == short.class || componentClazz == Short.class) {
                return number.shortValue();
            } else if (componentClazz == byte.class || componentClazz == Byte.class) {
                return number.byteValue();
            }
        }
        if (componentClazz == String.class && (value instanceof Number || value instanceof Boolean)) {
            return String.valueOf(value);
        }
        return value;
    }

    /**
     * json 转 List。
     */
    @SuppressWarnings("all")
    private List parseList(Type type, Class<?> clazz, JSONArray jsonArray) throws Exception {
        // Null input returns null, which is what parse passes when the text started with '{'.
        if (jsonArray == null) {
            return null;
        }
        List list;
        // Interfaces and abstract types such as List or AbstractList get an ArrayList. A concrete
        // class is created through its accessible no-argument constructor.
        if (Modifier.isInterface(clazz.getModifiers()) || Modifier.isAbstract(clazz.getModifiers())) {
            list = new ArrayList();
        } else {
            list = (List) clazz.newInstance();
        }
        // 获得 List 里类型的泛型，然后解析
        Type typeArg = null;
        Class<?> classArg = null;
        // Without a parameterized type, for example a raw List, only scalar elements are kept.
        // JSON objects and arrays need a known element type to be built, so they are dropped.
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            // Index 0 is the element type, e.g. Item for List<Item>.
            typeArg = parameterizedType.getActualTypeArguments()[0];
            classArg = TypeUtils.getRawClass(typeArg);
        }
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            Object value = jsonArray.get(i);
            // Strings, booleans and boxed numbers are added as org.json produced them, with no
            // conversion to the declared element type. Container values never pass this check, so
            // no element is added twice.
            if (value != null && TypeUtils.isSimpleType(value.getClass())) {
                list.add(value);
            }
            if (typeArg != null && classArg != null) {
                // The element class decides how a JSON object becomes an element: kept as
                // JSONObject, converted to a map, or mapped onto a new bean instance.
                if (value instanceof JSONObject) {
                    if (JSONObject.class.isAssignableFrom(classArg)) {
                        list.add(value);
                    } else if (Map.class.isAssignableFrom(classArg)) {
                        list.add(parseMap(typeArg, classArg, (JSONObject) value));
                    } else {
                        value = parseObject(typeArg, classArg, (JSONObject) value);
                        list.add(value);
                    }
                } else if (value instanceof JSONArray) {
                    // An inner JSON array whose element class is none of JSONArray, array, List or
                    // Set is dropped.
                    if (JSONArray.class.isAssignableFrom(classArg)) {
                        list.add(value);
                    } else if (classArg.isArray()) {
                        value = parseArray(typeArg, classArg, (JSONArray) value);
                        list.add(value);
                    } else if (List.class.isAssignableFrom(classArg)) {
                        value = parseList(typeArg, classArg, (JSONArray) value);
                        list.add(value);
                    } else if (Set.class.isAssignableFrom(classArg)) {
                        value = parseSet(typeArg, classArg, (JSONArray) value);
                        list.add(value);
                    }
                }
            }
        }
        return list;
    }

    /**
     * json 转 Map。
     */
    @SuppressWarnings("all")
    private Map parseMap(Type type, Class<?> clazz, JSONObject jsonObject) throws Exception {
        // Null input returns null, which is what parse passes when the text started with '['.
        if (jsonObject == null) {
            return null;
        }
        Map map;
        // LinkedHashMap keeps the keys in the order the JSONObject iterator yields them.
        if (Modifier.isInterface(clazz.getModifiers()) || Modifier.isAbstract(clazz.getModifiers())) {
            map = new LinkedHashMap();
        } else {
            map = (Map) clazz.newInstance();
        }
        // 获得 Map 里 value 泛型的类型，然后解析
        Type typeArg = null;
        Class<?> classArg = null;
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            // Index 1 is the value type, e.g. Item for Map<String, Item>. Keys are always the JSON
            // strings, whatever the declared key type.
            typeArg = parameterizedType.getActualTypeArguments()[1];
            classArg = TypeUtils.getRawClass(typeArg);
        }
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.opt(key);
            // Scalar values are stored as org.json produced them. Container values are built only
            // when the value type is known, so a raw Map keeps scalars only.
            if (value != null && TypeUtils.isSimpleType(value.getClass())) {
                map.put(key, value);
            }
            if (typeArg != null && classArg != null) {
                if (value instanceof JSONObject) {
                    if (JSONObject.class.isAssignableFrom(classArg)) {
                        map.put(key, value);
                    } else if (Map.class.isAssignableFrom(classArg)) {
                        map.put(key, parseMap(typeArg, classArg, (JSONObject) value));
                    } else {
                        value = parseObject(typeArg, classArg, (JSONObject) value);
                        map.put(key, value);
                    }
                } else if (value instanceof JSONArray) {
                    if (JSONArray.class.isAssignableFrom(classArg)) {
                        map.put(key, value);
                    } else if (classArg.isArray()) {
                        value = parseArray(typeArg, classArg, (JSONArray) value);
                        map.put(key, value);
                    } else if (List.class.isAssignableFrom(classArg)) {
                        value = parseList(typeArg, classArg, (JSONArray) value);
                        map.put(key, value);
                    } else if (Set.class.isAssignableFrom(classArg)) {
                        value = parseSet(typeArg, classArg, (JSONArray) value);
                        map.put(key, value);
                    }
                }
            }
        }
        return map;
    }

    /**
     * json 转 Object。
     */
    private <T> T parseObject(Type type, Class<T> clazz, JSONObject jsonObject) throws Exception {
        // The instance exists before any field is read. Every target class therefore needs a
        // no-argument constructor, or for an inner class an enclosing class that can itself be
        // built.
        T t = newInstance(clazz);
        // 获得 T 里泛型的类型，然后解析
        Map<String, Type> typeVariableMap = TypeUtils.getTypeVariableMap(type);
        // A null jsonObject makes fillFields return at once, so the result is a freshly
        // constructed instance with no fields set.
        fillFields(jsonObject, clazz, t, typeVariableMap);
        return t;
    }

    /**
     * json 转 Set。
     */
    @SuppressWarnings("all")
    private Set parseSet(Type type, Class<?> clazz, JSONArray jsonArray) throws Exception {
        // Null input returns null, which is what parse passes when the text started with '{'.
        if (jsonArray == null) {
            return null;
        }
        Set set;
        if (Modifier.isInterface(clazz.getModifiers()) || Modifier.isAbstract(clazz.getModifiers())) {
            // LinkedHashSet keeps JSON order and drops elements that are equal to one already
            // added.
            set = new LinkedHashSet();
        } else {
            set = (Set) clazz.newInstance();
        }
        // 获得 Set 里类型的泛型，然后解析
        Type typeArg = null;
        Class<?> classArg = null;
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            // Index 0 is the element type, e.g. Item for Set<Item>.
            typeArg = parameterizedType.getActualTypeArguments()[0];
            classArg = TypeUtils.getRawClass(typeArg);
        }
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            Object value = jsonArray.get(i);
            if (value != null && TypeUtils.isSimpleType(value.getClass())) {
                set.add(value);
            }
            if (typeArg != null && classArg != null) {
                if (value instanceof JSONObject) {
                    if (JSONObject.class.isAssignableFrom(classArg)) {
                        set.add(value);
                    } else if (Map.class.isAssignableFrom(classArg)) {
                        set.add(parseMap(typeArg, classArg, (JSONObject) value));
                    } else {
                        value = parseObject(typeArg, classArg, (JSONObject) value);
                        set.add(value);
                    }
                } else if (value instanceof JSONArray) {
                    if (JSONArray.class.isAssignableFrom(classArg)) {
                        set.add(value);
                    } else if (classArg.isArray()) {
                        value = parseArray(typeArg, classArg, (JSONArray) value);
                        set.add(value);
                    } else if (List.class.isAssignableFrom(classArg)) {
                        value = parseList(typeArg, classArg, (JSONArray) value);
                        set.add(value);
                    } else if (Set.class.isAssignableFrom(classArg)) {
                        value = parseSet(typeArg, classArg, (JSONArray) value);
                        set.add(value);
                    }
                }
            }
        }
        return set;
    }

    private <T> T newInstance(Class<T> clazz) throws Exception {
        T t;
        // A non-static inner class takes its enclosing instance as a hidden first constructor
        // argument, so that instance is built recursively by the same rule. Top-level, static
        // nested, local and anonymous classes use the no-argument constructor.
        boolean memberClass = clazz.isMemberClass();
        boolean staticClass = Modifier.isStatic(clazz.getModifiers());
        Class<?> enclosingClass = clazz.getEnclosingClass();
        if (!memberClass || staticClass || enclosingClass == null) {
            t = clazz.newInstance();
        } else {
            Constructor<T> declaredConstructor = clazz.getDeclaredConstructor(enclosingClass);
            // setAccessible lets a private inner-class constructor be invoked.
            declaredConstructor.setAccessible(true);
            t = declaredConstructor.newInstance(newInstance(enclosingClass));
        }
        return t;
    }

    /**
     * Converts the Integer, Double and String values checked below to the field's type, e.g. 7 to
     * (byte) 7 for a byte field or 1.5 to 1.5f for a float field. Booleans and numbers become text
     * for String fields.
     */
    private <T> void setFieldValue(T obj, Field field, Class<?> fieldClazz, Object value) throws Exception {
        if (value instanceof Integer && (byte.class.isAssignableFrom(fieldClazz) || Byte.class.isAssignableFrom(fieldClazz))) {
            value = ((Integer) value).byteValue();
        } else if (value instanceof String && (char.class.isAssignableFrom(fieldClazz) || Character.class.isAssignableFrom(fieldClazz))) {
            // Only the first character is kept. An empty string reaches charAt here, before the
            // empty-string branch, and throws StringIndexOutOfBoundsException.
            value = ((String) value).charAt(0);
        } else if (value instanceof Double && (float.class.isAssignableFrom(fieldClazz) || Float.class.isAssignableFrom(fieldClazz))) {
            value = ((Double) value).floatValue();
        } else if (value instanceof Integer && (short.class.isAssignableFrom(fieldClazz) || Short.class.isAssignableFrom(fieldClazz))) {
            value = ((Integer) value).shortValue();
        } else if (value instanceof Integer && (long.class.isAssignableFrom(fieldClazz) || Long.class.isAssignableFrom(fieldClazz))) {
            value = ((Integer) value).longValue();
        } else if (String.class.isAssignableFrom(fieldClazz) && (value instanceof Boolean || value instanceof Integer || value instanceof Double
                || value instanceof Float || value instanceof Long || value instanceof Short || value instanceof Character || value instanceof Byte)) {
            value = String.valueOf(value);
        } else if (value instanceof String && ((String) value).isEmpty()) { // 空字符串不赋值
            return;
        }
        // setAccessible lets private fields be written.
        field.setAccessible(true);
        field.set(obj, value);
    }

    /**
     * 把json字符串解析成Java对象。
     *
     * @param json 待解析的json字符串。
     * @param type Java 对象的原型。
     */
    private <T> T parse(String json, Type type) throws Exception {
        // getRawClass turns, e.g., List<Item> into List, and that raw class picks one of the
        // branches below.
        Class<?> mainClazz = TypeUtils.getRawClass(type);
        // json 字符串的第一个字符必须是 '{' 或 '['
        if (TypeUtils.isSimpleType(mainClazz) && !mainClazz.isArray()) {
            HttpUtil.throwRuntime("The base type cannot be deserialized");
        }
        JSONArray jsonArray = null;
        JSONObject jsonObject = null;
        // Leading whitespace matches neither prefix and goes to the format error.
        if (json.startsWith("{")) {
            jsonObject = new JSONObject(json);
        } else if (json.startsWith("[")) {
            jsonArray = new JSONArray(json);
        } else {
            HttpUtil.throwRuntime("The json format is incorrect");
        }
        // Requesting JSONObject or JSONArray returns the parsed tree as is. The variable for the
        // other shape is null.
        if (JSONObject.class.isAssignableFrom(mainClazz)) {
            return (T) jsonObject;
        }
        if (JSONArray.class.isAssignableFrom(mainClazz)) {
            return (T) jsonArray;
        }
        // A shape mismatch, such as a List target for text starting with '{', gives null from the
        // container parsers. parseObject still returns a fresh instance with no fields filled.
        if (mainClazz.isArray()) {
            return parseArray(type, mainClazz, jsonArray);
        }
        if (List.class.isAssignableFrom(mainClazz)) {
            return (T) parseList(type, mainClazz, jsonArray);
        }
        if (Map.class.isAssignableFrom(mainClazz)) {
            return (T) parseMap(type, mainClazz, jsonObject);
        }
        if (Set.class.isAssignableFrom(mainClazz)) {
            return (T) parseSet(type, mainClazz, jsonArray);
        }
        return (T) parseObject(type, mainClazz, jsonObject);
    }

    /**
     * The target Type is read from the anonymous TypeReference subclass, so the generic arguments
     * survive erasure.
     */
    protected <T> T fromJson(String json, TypeReference<T> type) throws Exception {
        HttpUtil.requireNonNull(json, "Json is null or empty");
        return parse(json, type.genericParamType());
    }
}
