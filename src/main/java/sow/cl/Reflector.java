/*
 * Wraps java.lang.reflect calls that look up classes, read fields, call instance and static
 * methods, and construct objects by class name. Each helper makes a member accessible only for the
 * call and puts its previous accessible flag back in a finally block. Lookups use the getDeclared*
 * methods, so only members declared on that exact class are found, never inherited ones.
 * classExists and newInstance turn failures into false or null, while the field and method helpers
 * pass reflective exceptions on to the caller.
 */
package sow.cl;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import sow.log.Logger;

public final class Reflector {

    /**
     * 根据 名称 获取 类 的 Class
     */
    public static Class<?> forName(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    /**
     * 根据 名称 判断 类是否 存在
     */
    public static boolean classExists(String name){
        // Throwable is caught, so linkage and initializer errors also give false; Class.forName
        // also runs the found class's static initializers.
        try{
            forName(name);
            return true;
        } catch (Throwable ignored) {

        }
        return false;
    }

    /**
     * 获取 类 字段 值
     */
    public static Object getFieldValue(Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        AssertUtils.checkNotNull(object);
        AssertUtils.checkNotEmpty(fieldName);
        // Only the runtime class of object is searched, so a field declared on a superclass throws
        // NoSuchFieldException.
        Class<?> cls = object.getClass();
        Field field = cls.getDeclaredField(fieldName);
        boolean isAccess = field.isAccessible();
        try {
            if (!isAccess) {
                field.setAccessible(true);
            }
            return field.get(object);
        } finally {
            // The flag is reset even when get throws.
            field.setAccessible(isAccess);
        }
    }

    /**
     * 触发 一个方法
     * @param object 触发方法 的 对象
     * @param methodName 触发方法 的 方法名
     * @param parameterTypes 触发方法 的参数 类型
     * @param parameters 触发方法 的参数 值
     */
    public static Object invokeMethod(Object object, String methodName, Class<?>[] parameterTypes, Object[] parameters) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        AssertUtils.checkNotNull(object);
        AssertUtils.checkNotEmpty(methodName);
        Class<?> cls = object.getClass();
        // parameterTypes must match the declared signature exactly, for example int.class rather
        // than Integer.class for an int parameter. An exception thrown by the method arrives
        // wrapped in InvocationTargetException.
        Method method = cls.getDeclaredMethod(methodName, parameterTypes);
        boolean isAccess = method.isAccessible();
        try {
            if (!isAccess) {
                method.setAccessible(true);
            }
            return method.invoke(object, parameters);
        } finally {
            method.setAccessible(isAccess);
        }
    }

    /**
     * 创建 对象
     * @param className 类 的 名称
     * @param params 参数 值
     * @param parameterTypes 参数 类型
     */
    public static Object newInstance(String className, Object[] params, Class<?>... parameterTypes) {
        // The result is null for an empty name, an unknown class or any failure while
        // constructing.
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        Class<?> clazz = null;
        try {
            clazz = forName(className);
        } catch (ClassNotFoundException e) {
            Logger.w("Reflector", "createInstanceOfClassByClazzName name = " + className + ",  exception = " + e.getMessage());
        }
        if (clazz == null) {
            return null;
        }
        Object instance = null;
        // With null params, parameterTypes is ignored and Class.newInstance needs an accessible
        // no-arg constructor. An empty params array instead selects the declared no-arg
        // constructor, even a private one.
        if (params == null) {
            try {
                instance = clazz.newInstance();
            } catch (Exception ignored) {
            }
        } else {
            Constructor<?> constructor;
            try {
                constructor = clazz.getDeclaredConstructor(parameterTypes);
            } catch (Exception e) {
                // instance is still null at this point, so a missing constructor returns null.
                return instance;
            }
            boolean isAccessible = constructor.isAccessible();
            try {
                if (!isAccessible) {
                    constructor.setAccessible(true);
                }
                instance = constructor.newInstance(params);
            } catch (Exception ignored) {
            } finally {
                try {
                    // Resetting the flag is guarded separately, so an exception there cannot
                    // replace an instance that was already built.
                    constructor.setAccessible(isAccessible);
                } catch (Exception ignored) {
                }
            }
        }
        return instance;
    }


    /**
     * The null receiver requires a static method; for an instance method, invoke throws
     * NullPointerException.
     */
    public static Object invokeStaticMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object[] parameters) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
        boolean isAccess = method.isAccessible();
        try {
            if (!isAccess) {
                method.setAccessible(true);
            }
            return method.invoke(null, parameters);
        } finally {
            method.setAccessible(isAccess);
        }
    }

    /**
     * An unknown class is logged and returns null, which callers cannot tell apart from a void
     * method or a static method that returns null.
     */
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] parameters) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        AssertUtils.checkNotNull(className);
        AssertUtils.checkNotEmpty(methodName);
        Class<?> clazz = null;
        try {
            clazz = forName(className);
        } catch (ClassNotFoundException e) {
            Logger.w("Reflector", "createInstanceOfClassByClazzName name = " + className + ",  exception = " + e.getMessage());
        }
        if (clazz == null) {
            return null;
        }
        return invokeStaticMethod(clazz, methodName, parameterTypes, parameters);
    }
}
