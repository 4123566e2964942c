/*
 * Runs tests as RobolectricTestRunner does, except that the loader also instruments the classes
 * under BRIDGE_PACKAGES. The class handler answers each native method declared in those packages
 * by calling NativeCalls.record with a Class.method label, whether the method is static, its
 * return type and its arguments. Every other method lookup, and every other handler call, goes to
 * Robolectric's own handler.
 */
package engine;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.List;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.ClassHandler;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.internal.bytecode.ShadowMap;
import org.robolectric.pluginapi.MethodHandleDecorator;

/**
 * Engine stand-in: runs the game under Robolectric with the packages that declare native methods
 * instrumented, and answers every native method there through NativeCalls.record, since the
 * engine's library can't be had.
 */
public class EngineRunner extends RobolectricTestRunner {

    static final String[] BRIDGE_PACKAGES = {"com.sellerex.titan", "com.linecorp.nova.android"};

    private static final MethodHandle RECORD;

    static {
        try {
            RECORD = MethodHandles.lookup().findStatic(NativeCalls.class, "record",
                    MethodType.methodType(Object.class, String.class, boolean.class, Class.class, Object[].class));
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public EngineRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder builder = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        for (String name : BRIDGE_PACKAGES) {
            builder.addInstrumentedPackage(name);
        }
        return builder.doNotAcquireClass(NativeCalls.class).build();
    }

    @Override
    protected ClassHandler createClassHandler(ShadowMap shadowMap, Sandbox sandbox, List<MethodHandleDecorator> decorators) {
        ClassHandler real = super.createClassHandler(shadowMap, sandbox, decorators);
        return new ClassHandler() {
            @Override
            public void classInitializing(Class<?> clazz) {
                real.classInitializing(clazz);
            }

            @Override
            public MethodHandle getShadowCreator(Class<?> clazz) {
                return real.getShadowCreator(clazz);
            }

            @Override
            public MethodHandle findShadowMethodHandle(Class<?> clazz, String name, MethodType type, boolean isStatic, boolean isNative)
                    throws IllegalAccessException {
                if (!isNative || !isBridge(clazz.getName())) {
                    return real.findShadowMethodHandle(clazz, name, type, isStatic, isNative);
                }
                String label = clazz.getName().substring(clazz.getName().lastIndexOf('.') + 1) + "." + name;
                return MethodHandles.insertArguments(RECORD, 0, label, isStatic, type.returnType())
                        .asCollector(Object[].class, type.parameterCount()).asType(type);
            }

            @Override
            public Object intercept(String signature, Object instance, Object[] params, Class<?> theClass) throws Throwable {
                return real.intercept(signature, instance, params, theClass);
            }

            @Override
            public <T extends Throwable> T stripStackTrace(T throwable) {
                return real.stripStackTrace(throwable);
            }
        };
    }

    private static boolean isBridge(String className) {
        for (String name : BRIDGE_PACKAGES) {
            if (className.startsWith(name + ".")) {
                return true;
            }
        }
        return false;
    }
}
