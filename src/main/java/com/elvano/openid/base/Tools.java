/*
 * Loads optional classes by name and calls their public static methods through reflection, turning
 * any lookup or call failure into null.
 */
package com.elvano.openid.base;

import android.content.Context;

/**
 * 按类名调用可选的 id SDK（静态方法），类不存在或调用失败时返回 null
 */
class Tools {

    static Class<?> classLoading(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * withPrivacy 为 true 时调用 method(Context, boolean isPrivacy)，否则调用 method(Context)
     */
    static Object invokeElvanoId(Class<?> cls, Context context, boolean isPrivacy, boolean withPrivacy, String method) {
        try {
            if (withPrivacy) {
                // invoke(null, ...) needs a public static method; a thrown exception, a wrong
                // signature or an instance method all end in null.
                return cls.getMethod(method, Context.class, boolean.class).invoke(null, context, isPrivacy);
            }
            return cls.getMethod(method, Context.class).invoke(null, context);
        } catch (Exception e) {
            return null;
        }
    }

    static Object invokeOaid(Class<?> cls, Context context, String method, Object arg) {
        try {
            return cls.getMethod(method, Context.class).invoke(null, context);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 设备指纹 SDK 是否可用
     */
    static boolean hasRequestMethod() {
        // True only when the class is on the classpath; its methods are not checked.
        return classLoading("com.ishumei.smantifraud.SmAntiFraud") != null;
    }
}
