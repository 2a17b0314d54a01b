/* Stand-in for React Native (com.facebook.react, 0.70): the RN host as this project runs it on the JVM. */
package com.facebook.react.bridge;

/** Turns a value that came from JS (double, string, boolean, map, array or null) into a Java parameter. */
public class JavaMethodWrapper {
    public static Object convert(Object value, Class<?> type) {
        if (value == null) {
            if (type.isPrimitive()) throw new IllegalArgumentException("null given for a " + type.getName());
            return null;
        }
        if (type == int.class || type == Integer.class) return ((Number) value).intValue();
        if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
        if (type == float.class || type == Float.class) return ((Number) value).floatValue();
        if (type == long.class || type == Long.class) return ((Number) value).longValue();
        if (type == boolean.class || type == Boolean.class) return (Boolean) value;
        if (type == String.class) return (String) value;
        if (type == ReadableMap.class || type == ReadableArray.class || type == Object.class) return type.cast(value);
        throw new IllegalArgumentException("cannot pass " + value + " as " + type.getName());
    }
}
