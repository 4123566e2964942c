/*
 * Reflection helpers that connect module names to code: invoke calls a named handler method,
 * checkClass tests type compatibility, and the two classLoading variants plus getInstance obtain
 * objects by class name. The checked reflection failures are logged and turned into a null or
 * false result instead of being thrown. invoke also reports its failures as a JSON payload to the
 * module listener, which is how a caller that got null learns the reason.
 */
package com.elvano.bcore.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.OnModuleListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class ClassUtils {

    /**
     * Calls the public method named func on clz that takes a single Map, passes args, and returns
     * its result; className only labels the listener report. A void method also returns null, so a
     * caller can tell success from failure only through the listener.
     */
    public static Object invoke(Object clz, String className, String func, Map<String, Object> args) {
        BCoreLog.d("invoke: " + func);
        // The failure payload, one per call: every failure path writes code -7 with a message,
        // and the payload is then sent to the module listener.
        JSONObject mInvokeJson = new JSONObject();
        if (null == clz) {
            BCoreLog.w("clz is null, failed");
            return null;
        }
        try {
            // getMethod finds public methods only, inherited ones included, and the parameter type
            // must be declared exactly as Map; a method taking HashMap is not found.
            Method method = clz.getClass().getMethod(func, new Class[]{Map.class});
            if (null != method) {
                BCoreLog.d("invoke success");
                return method.invoke(clz, args);
            } else {
                mInvokeJson.put("code", Integer.valueOf(-7));
                mInvokeJson.put("msg", "method is null");
                BCoreLog.w("method is null");
            }
        } catch (NoSuchMethodException e) {
            BCoreLog.w(func + " NoSuchMethodException, Failed to invoke, ignored");
            BCoreLog.v(Log.getStackTraceString(e));
            mInvokeJson.put("code", Integer.valueOf(-7));
            mInvokeJson.put("msg", "no such funcName, please check funcName is error");
        } catch (IllegalAccessException e) {
            BCoreLog.w(func + " IllegalAccessException, Failed to invoke, ignored");
            BCoreLog.v(Log.getStackTraceString(e));
            mInvokeJson.put("code", Integer.valueOf(-7));
            mInvokeJson.put("msg", "IllegalAccessException, Failed to invoke");
        } catch (IllegalArgumentException e) {
            BCoreLog.w(func + " IllegalArgumentException, Failed to invoke, ignored");
            BCoreLog.v(Log.getStackTraceString(e));
            mInvokeJson.put("code", Integer.valueOf(-7));
            mInvokeJson.put("msg", "IllegalArgumentException, Failed to invoke");
        } catch (InvocationTargetException e) {
            BCoreLog.w(func + " InvocationTargetException, Failed to invoke, ignored");
            BCoreLog.v(Log.getStackTraceString(e));
            mInvokeJson.put("code", Integer.valueOf(-7));
            // This message carries the full stack trace, whose cause is the exception thrown
            // inside the target method.
            mInvokeJson.put("msg", "InvocationTargetException, Failed to invoke: " + Log.getStackTraceString(e));
        }
        // Reached only on failure: the listener gets the class label, the function name and the
        // code -7 payload, and the call still returns null.
        OnModuleListener onModuleListener = BCoreModuleManager.getInstance().getModuleListener();
        if (null != onModuleListener) {
            onModuleListener.onModule(className, func, mInvokeJson.toJSONString());
        }
        return null;
    }

    /**
     * Returns true when className loads and is cls or a subtype of it, e.g. a module class checked
     * against BCoreModule. A missing class gives false, and Class.forName also runs the static
     * initialisation of the class.
     */
    public static boolean checkClass(String className, Class cls) {
        try {
            if(cls.isAssignableFrom(Class.forName(className))) {
                return true;
            }
        } catch (ClassNotFoundException e) {
            BCoreLog.w(className + " ClassNotFoundException, Failed to checkClass, ignored");
            BCoreLog.v(Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Loads a module singleton: the class must expose a public no-argument getInstance whose
     * result is a BCoreModule. Each failed step logs, and the method returns null, so a null
     * result means the module is not available.
     */
    public static BCoreModule classLoading(String className) {
        BCoreLog.d("classLoading start");
        BCoreLog.v(className);
        if (TextUtils.isEmpty(className)) {
            BCoreLog.w("className is empty, failed");
            return null;
        }
        BCoreModule module = null;
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            BCoreLog.w(className + " ClassNotFoundException, failed");
            BCoreLog.v(Log.getStackTraceString(e));
            return null;
        }
        Method method = null;
        try {
            // not support constructor, must support getInstance()
            method = cls.getMethod("getInstance");
            BCoreLog.d("classLoading success");
        } catch (NoSuchMethodException e) {
            BCoreLog.w(className + " getInstance NoSuchMethodException, failed");
            BCoreLog.v(Log.getStackTraceString(e));
            return null;
        }
        try {
            // not support get new instance, must support getInstance()
            module = (BCoreModule) method.invoke(cls);
        } catch (ClassCastException e) {
            BCoreLog.w(className + " getInstance ClassCastException, failed");
            BCoreLog.v(Log.getStackTraceString(e));
        } catch (IllegalAccessException e) {
            BCoreLog.w(className + " getInstance IllegalAccessException, failed");
            BCoreLog.v(Log.getStackTraceString(e));
        } catch (IllegalArgumentException e) {
            BCoreLog.w(className + " getInstance IllegalArgumentException, failed");
            BCoreLog.v(Log.getStackTraceString(e));
        } catch (InvocationTargetException e) {
            BCoreLog.w(className + " getInstance InvocationTargetException, failed");
            BCoreLog.v(Log.getStackTraceString(e));
        }
        BCoreLog.d("classLoading end");
        return module;
    }

    /**
     * Creates a new object through the public no-argument constructor instead of a singleton. cls
     * appears only in the log, and the cast to T is unchecked, so an object of another type is
     * returned here without error and throws ClassCastException where the caller uses it as T.
     */
    public static <T> T classLoading(String className, Class<T> cls) {
        BCoreLog.d("classLoading: " + className + ", " + cls);
        if (TextUtils.isEmpty(className)) {
            BCoreLog.w(className + " className is empty, failed");
            return null;
        }
        Class<?> clz = null;
        try {
            clz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            BCoreLog.w(className + " ClassNotFoundException, this module is failed");
            BCoreLog.v(Log.getStackTraceString(e));
            return null;
        }
        Constructor<?> constructor = null;
        try {
            constructor = clz.getConstructor();
        } catch (NoSuchMethodException e) {
            BCoreLog.w(className + " NoSuchMethodException, Failed to get the constructor");
            BCoreLog.v(Log.getStackTraceString(e));
            return null;
        }
        Object obj = null;
        try {
            // Exceptions from the constructor arrive wrapped in InvocationTargetException; after
            // any caught failure obj stays null and null is returned.
            obj = constructor.newInstance();
            BCoreLog.d("classLoading success");
        } catch (InstantiationException e) {
            BCoreLog.w(className + " InstantiationException, Failed to get the instance");
            BCoreLog.v(Log.getStackTraceString(e));
        } catch (IllegalAccessException e) {
            BCoreLog.w(className + " IllegalAccessException, Failed to get the instance");
            BCoreLog.v(Log.getStackTraceString(e));
        } catch (IllegalArgumentException e) {
            BCoreLog.w(className + " IllegalArgumentException, Failed to get the instance");
            BCoreLog.v(Log.getStackTraceString(e));
        } catch (InvocationTargetException e) {
            BCoreLog.w(className + " InvocationTargetException, Failed to get the instance");
            BCoreLog.v(Log.getStackTraceString(e));
        }
        return (T) obj;
    }

    /**
     * Same lookup as the one-argument classLoading, but the getInstance result is returned as T
     * without requiring a BCoreModule, so it also serves singletons that are not modules; the cast
     * is unchecked.
     */
    public static <T> T getInstance(String className, Class<T> cls) {
        BCoreLog.d("getInstance start: " + className + ", " + cls);
        if (TextUtils.isEmpty(className)) {
            BCoreLog.w(className + " className is empty, failed");
            return null;
        }
        Class<?> clz = null;
        try {
            clz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            BCoreLog.w(className + " ClassNotFoundException, failed");
            BCoreLog.v(Log.getStackTraceString(e));
            return null;
        }
        Method method = null;
        try {
            method = clz.getMethod("getInstance");
        } catch (NoSuchMethodException e) {
            BCoreLog.w(className + " getInstance NoSuchMethodException, failed");
            BCoreLog.v(Log.getStackTraceString(e));
            return null;
        }
        Object obj = null;
        try {
            // The Class object is passed as the receiver, which is ignored, so this works only
            // when getInstance is static.
            obj = method.invoke(clz);
            BCoreLog.d("getInstance success");
        } catch (IllegalAccessException e) {
            BCoreLog.w(className + " getInstance IllegalAccessException, failed");
            BCoreLog.v(Log.getStackTraceString(e));
        } catch (IllegalArgumentException e) {
            BCoreLog.w(className + " getInstance IllegalArgumentException, failed");
            BCoreLog.v(Log.getStackTraceString(e));
        } catch (InvocationTargetException e) {
            BCoreLog.w(className + " getInstance InvocationTargetException, failed");
            BCoreLog.v(Log.getStackTraceString(e));
        }
        return (T) obj;
    }
}
