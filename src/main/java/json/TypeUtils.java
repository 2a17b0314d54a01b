/*
 * Reflection helpers shared by serializer and deserializer: reduce a Type to its raw class, map a
 * parameterized type's variable names to actual arguments, and recognise scalar classes that pass
 * through as JSON values unchanged.
 */
package json;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

class TypeUtils {

    /**
     * List<Item> gives List, and a generic array Item<T>[] gives Item[]. Type variables and
     * wildcards fall through to Class.class.
     */
    protected static Class<?> getRawClass(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof GenericArrayType) {
            Class<?> componentType = getRawClass(((GenericArrayType) type).getGenericComponentType());
            return Array.newInstance(componentType, 0).getClass();
        }
        if (type instanceof ParameterizedType) {
            return getRawClass(((ParameterizedType) type).getRawType());
        }
        return Class.class;
    }

    /**
     * For Box<Item, Long> with Box declared as Box<K, V>, returns {"K": Item, "V": Long}. Keys are
     * variable names because fillFields looks them up by the field's generic type string. Returns
     * null for a plain Class or when the counts differ.
     */
    protected static Map<String, Type> getTypeVariableMap(Type type) {
        if (type == null) {
            return null;
        }
        Type[] typeArguments = null;
        TypeVariable<?>[] typeVariables = null;
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            typeArguments = parameterizedType.getActualTypeArguments();
            Class<?> rawClass = getRawClass(parameterizedType);
            typeVariables = rawClass.getTypeParameters();
        } else if (type instanceof GenericArrayType) {
            return getTypeVariableMap(((GenericArrayType) type).getGenericComponentType());
        }
        Map<String, Type> TypeVariableMap = null;
        if (typeArguments != null && typeVariables != null && typeArguments.length == typeVariables.length) {
            TypeVariableMap = new HashMap<>();
            for (int i = 0, length = typeArguments.length; i < length; i++) {
                TypeVariableMap.put(typeVariables[i].toString(), typeArguments[i]);
            }
        }
        return TypeVariableMap;
    }

    /**
     * Counts primitives, String and the eight wrapper classes. BigDecimal, other Number types and
     * arrays are not scalar here.
     */
    protected static boolean isSimpleType(Class<?> clazz) {
        return clazz != null && (clazz.isPrimitive() || String.class.isAssignableFrom(clazz)
                || Integer.class.isAssignableFrom(clazz) || Boolean.class.isAssignableFrom(clazz)
                || Double.class.isAssignableFrom(clazz) || Float.class.isAssignableFrom(clazz)
                || Character.class.isAssignableFrom(clazz) || Short.class.isAssignableFrom(clazz)
                || Long.class.isAssignableFrom(clazz) || Byte.class.isAssignableFrom(clazz));
    }
}
