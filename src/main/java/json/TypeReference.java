/*
 * Captures a full generic type from an anonymous subclass such as new
 * TypeReference<List<Item>>(){}. genericParamType reads the type back from that subclass's generic
 * superclass.
 */
package json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型引用类。
 */
public abstract class TypeReference<T> {

    public Type genericParamType() {
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof Class) {
            return Object.class;
        }
        ParameterizedType parameterizedType = (ParameterizedType) superType;
        Type[] typeArguments = parameterizedType.getActualTypeArguments();
        return typeArguments[0];
    }
}
