/*
 * Reflection helpers that reach members whatever their access modifiers. findField serves getField
 * and setField: it looks a field up by name starting at the object's runtime class and climbing
 * through its superclasses. invoke picks a static method of the given class by name, by argument
 * count and by whether each argument fits its parameter type, then calls it.
 */
package com.cylara.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers: fields by name along the class chain, static methods by name and arguments.
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    public static Class<?> forName(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        // Climbs from the runtime class up the superclass chain, so the first declaration found
        // wins and a subclass field hides a superclass field of the same name.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // setAccessible lets get and set reach private and protected fields too.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    public static Object getField(Object obj, String name) throws Exception {
        return findField(obj.getClass(), name).get(obj);
    }

    public static void setField(Object obj, String name, Object value) throws Exception {
        findField(obj.getClass(), name).set(obj, value);
    }

    /** Calls the static method of that name whose parameters accept args. */
    public static Object invoke(Class<?> cls, String name, Object[] args) throws Exception {
        // getDeclaredMethods returns only methods declared on cls itself, not inherited ones, in
        // no set order, so when two overloads both accept the arguments, which one is called is
        // not fixed.
        for (Method method : cls.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != args.length) {
                continue;
            }
            boolean match = true;
            // Stops at the first parameter that does not fit.
            for (int i = 0; i < types.length && match; i++) {
                // a primitive parameter takes the boxed value, e.g. int takes Integer
                Class<?> type = types[i].isPrimitive()
                        ? Array.get(Array.newInstance(types[i], 1), 0).getClass() : types[i];
                // A null argument fits any reference parameter but no primitive one, e.g. null
                // matches a String parameter but not an int.
                match = args[i] == null ? !types[i].isPrimitive() : type.isInstance(args[i]);
            }
            if (match) {
                method.setAccessible(true);
                // The null receiver only works for static methods; a matching instance method
                // makes invoke throw.
                return method.invoke(null, args);
            }
        }
        // Thrown when no declared method matches by name, count and types.
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }
}
