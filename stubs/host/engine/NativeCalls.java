package engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Engine stand-in: the calls that the Java side makes into the native engine. EngineRunner turns
 * each native method of the bridges into a call of record(), which notes it here and answers with
 * the type's default value, as an engine that does nothing would. Shared by the sandbox and the
 * runner (Robolectric does not load it a second time).
 */
public final class NativeCalls {

    private static final List<String> calls = new ArrayList<>();

    private NativeCalls() {
    }

    public static Object record(String method, boolean isStatic, Class<?> returnType, Object[] args) {
        Object[] shown = isStatic ? args : Arrays.copyOfRange(args, 1, args.length);
        StringBuilder line = new StringBuilder(method).append('(');
        for (int i = 0; i < shown.length; i++) {
            line.append(i == 0 ? "" : ", ").append(show(shown[i]));
        }
        synchronized (calls) {
            calls.add(line.append(')').toString());
        }
        if (returnType == boolean.class) return false;
        if (returnType == char.class) return (char) 0;
        if (returnType == byte.class) return (byte) 0;
        if (returnType == short.class) return (short) 0;
        if (returnType == int.class) return 0;
        if (returnType == long.class) return 0L;
        if (returnType == float.class) return 0f;
        if (returnType == double.class) return 0d;
        return null;
    }

    /** A value as a script would write it. */
    public static String show(Object value) {
        if (value instanceof String) {
            return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
        }
        if (value instanceof Object[]) {
            return Arrays.deepToString((Object[]) value);
        }
        if (value instanceof byte[]) {
            return "bytes" + Arrays.toString((byte[]) value);
        }
        return String.valueOf(value);
    }

    /** The calls made since the last drain, oldest first. */
    public static List<String> drain() {
        synchronized (calls) {
            List<String> out = new ArrayList<>(calls);
            calls.clear();
            return out;
        }
    }
}
