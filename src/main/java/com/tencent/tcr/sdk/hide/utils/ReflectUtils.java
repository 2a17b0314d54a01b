package com.tencent.tcr.sdk.hide.utils;

import com.tencent.component.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *
 * 反射工具类
 */
public abstract class ReflectUtils {

    private static final String TAG = "ReflectUtils";

    /**
     * 反射获取 Field.
     *
     * @param clazz 期待获取 @param{field} 的 class (注意不要传进入实例)
     * @param field
     * @return null: fail.
     */
    public static Field getField(Class clazz, String field) {
        try {
            Field f = (Field)clazz.getDeclaredField(field);
            return f;
        } catch (Throwable e) {
            LogUtils.w(TAG, "fail to get field " + field + "" + clazz + " with scope 2"
                    + " because " + e.getMessage()
                    + " cause:" + e.getCause());
            return null;
        }
    }

    /**
     * 反射获取 Field 的值.
     *
     * @param instance 期待从 @param{field} 所在的哪个 Class 实例获取 (注意不是 @param{field} 所在的 class)
     * @return null: fail
     */
    public static Object getFieldValue(Class clazz, String field, Object instance) {
        try {
            Field f = getField(clazz, field);
            f.setAccessible(true);
            return f.get(instance);
        } catch (Throwable e) {
            LogUtils.w(TAG, "fail to get " + field + "" + clazz + " with " + instance
                    + " and scope 2"
                    + " because " + e.getMessage()
                    + " cause:" + e.getCause());
            return null;
        }
    }

    /**
     * 反射获取 Method.
     *
     * @param clazz  @param{method} 所在的哪个 Class (注意不是该以哪个 class 的实例来执行该 method).
     * @param method 期待获得的 method.
     * @param args   method 的参数类型，用于确定调用哪个重载版本的方法.
     * @return null: fail
     */
    public static Method getMethod(Class clazz, String method, Class[] args) {
        try {
            Method m = clazz.getMethod(method, args);
            return m;
        } catch (Throwable e) {
            LogUtils.w(TAG, "fail to get method " + method + "" + clazz + " with scope 1"
                    + " because " + e.getMessage()
                    + " cause:" + e.getCause());
            return null;
        }
    }

    /**
     * 反射并执行 @param{method} 方法.
     *
     * @param instance 期待拿实例来执行 @param{method} (注意不是指明 @param{instance} 为 @param{method} 所在的 Class)
     * @param args     method 调用所需要的参数
     * @return 返回方法执行的执行结果，null: fail
     */
    public static Object invokeMethod(String method, Class[] argsType, Object instance, Object[] args, ClassLoader cl) {
        Class clazz = null;
        try {
             clazz = Class.forName("com.tencent.tcr.sdk.plugin.impl.TcrSdkPlugin", true, cl);
        } catch (Throwable e) {
            LogUtils.w(TAG, "fail to invoke method " + method
                            + " of com.tencent.tcr.sdk.plugin.impl.TcrSdkPlugin"
                            + " because " + e.getMessage()
                            + " cause:" + e.getCause());
            return null;
        }
        try {
            Method m = getMethod(clazz, method, argsType);
            m.setAccessible(true);
            return m.invoke(instance, args);
        } catch (InvocationTargetException e) {
            LogUtils.w(TAG, "fail to invoke method " + method + "" + clazz + " with scope 1"
                            + " because " + e.getMessage()
                            + " cause:" + e.getCause()
                            + " target message:" + e.getTargetException().getMessage()
                            + " target cause:" + e.getTargetException().getCause());
        } catch (Throwable e) {
            LogUtils.w(TAG, "fail to invoke method " + method + "" + clazz + " with scope 1"
                    + " because " + e.getMessage()
                    + " cause:" + e.getCause());
        }
        return null;
    }

    /**
     * invoke method:
     * the name of the method.
     * the Java types of the method's parameters
     * the object the underlying method is invoked from
     * the arguments used for the method call
     */
    public static Object invokeMethodInferTypes(String method, Object instance, Object[] args, ClassLoader cl) {
        Class[] argsType = null;
        if (args.length > 0) {
            argsType = new Class[args.length];
            int i = 0;
            for (Object o : args) {
                if (o == null) {
                    throw new IllegalArgumentException("Null argument is not permitted for automatic argument class type assumption.");
                }
                argsType[i++] = o.getClass();
            }
        }
        return ReflectUtils.invokeMethod(method, argsType, instance, args, cl);
    }
}
