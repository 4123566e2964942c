/*
 * Parses one script line into a Call that runs later. The optional name before '=' is set aside,
 * the target becomes a constructor, a static method found by class name, or a method on a kept
 * value or public field, and each argument is resolved to a literal or a kept value at parse time.
 * Running the Call looks for the first member whose parameters fit, trying the strict pass before
 * the loose one, and stores the result under the name for later lines.
 */
package engine;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Engine stand-in: one script line as a JNI call. A line is {@code [name =] Class.method(args)},
 * {@code [name =] new Class(args)} or {@code [name =] name.method(args)}; arguments are "strings",
 * numbers, true, false, null and names of earlier results. Overloads are chosen by the arguments.
 */
final class Script {

    final Map<String, Object> names = new HashMap<>();

    /** A parsed call, ready to run on whatever thread the caller picks. */
    interface Call {
        Object run() throws Exception;
    }

    Call parse(String line) throws Exception {
        String name = null;
        int eq = line.indexOf('=');
        int paren = line.indexOf('(');
        if (eq > 0 && eq < paren && line.substring(0, eq).trim().matches("\\w+")) {
            name = line.substring(0, eq).trim();
            line = line.substring(eq + 1).trim();
            paren = line.indexOf('(');
        }
        if (paren < 0 || !line.endsWith(")")) {
            throw new IllegalArgumentException("not a call: " + line);
        }
        String target = line.substring(0, paren).trim();
        List<Object> args = arguments(line.substring(paren + 1, line.length() - 1));
        String result = name;
        if (target.startsWith("new ")) {
            Class<?> type = Class.forName(target.substring(4).trim());
            return () -> keep(result, construct(type, args));
        }
        int dot = target.lastIndexOf('.');
        String owner = target.substring(0, dot);
        String method = target.substring(dot + 1);
        Object[] held = value(owner);
        if (held != null) {
            Object receiver = held[0];
            return () -> keep(result, invoke(receiver.getClass(), receiver, method, args));
        }
        Class<?> type = Class.forName(owner);
        return () -> keep(result, invoke(type, null, method, args));
    }

    /** A name kept earlier, or a public field of one or of a class (name.field, pkg.Class.field), as {value}; else null. */
    private Object[] value(String expr) throws Exception {
        if (names.containsKey(expr)) {
            return new Object[]{names.get(expr)};
        }
        int dot = expr.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        String head = expr.substring(0, dot);
        String field = expr.substring(dot + 1);
        try {
            Object[] owner = value(head);
            return owner != null ? new Object[]{owner[0].getClass().getField(field).get(owner[0])}
                    : new Object[]{Class.forName(head).getField(field).get(null)};
        } catch (ClassNotFoundException | NoSuchFieldException e) {
            // a package name, or a name kept earlier that a package name begins with
            return null;
        }
    }

    private Object keep(String name, Object value) {
        if (name != null) {
            names.put(name, value);
        }
        return value;
    }

    private List<Object> arguments(String text) {
        List<Object> args = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == ' ' || c == ',') {
                i++;
            } else if (c == '"') {
                StringBuilder s = new StringBuilder();
                // Unlike a Java string literal, a backslash before n gives a newline and a
                // backslash before any other character gives that character, so backslash-t gives
                // a plain t; a missing closing quote throws StringIndexOutOfBoundsException.
                for (i++; text.charAt(i) != '"'; i++) {
                    char d = text.charAt(i);
                    if (d == '\\') {
                        d = text.charAt(++i);
                        d = d == 'n' ? '\n' : d;
                    }
                    s.append(d);
                }
                args.add(s.toString());
                i++;
            } else {
                int end = text.indexOf(',', i);
                end = end < 0 ? text.length() : end;
                String word = text.substring(i, end).trim();
                args.add(literal(word));
                i = end;
            }
        }
        return args;
    }

    private Object literal(String word) {
        switch (word) {
            case "null":
                return null;
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            default:
                if (names.containsKey(word)) {
                    return names.get(word);
                }
                if (word.matches("-?\\d+")) {
                    return Long.valueOf(word);
                }
                if (word.matches("-?\\d*\\.\\d+")) {
                    return Double.valueOf(word);
                }
                try {
                    Object[] held = value(word);
                    if (held != null) {
                        return held[0];
                    }
                } catch (Exception e) {
                    throw new IllegalArgumentException("unknown argument: " + word, e);
                }
                throw new IllegalArgumentException("unknown argument: " + word);
        }
    }

    private static Object construct(Class<?> type, List<Object> args) throws Exception {
        // Unlike javac, which picks the most specific overload, this takes the first member that
        // fits in reflection order, which the platform leaves unspecified, strict pass first; so
        // when two overloads both fit, either may be chosen.
        for (boolean strict : new boolean[]{true, false}) {
            for (Constructor<?> c : type.getDeclaredConstructors()) {
                Object[] values = convert(c, args, strict);
                if (values != null) {
                    c.setAccessible(true);
                    return c.newInstance(values);
                }
            }
        }
        throw new NoSuchMethodException("new " + type.getName() + " with " + args.size() + " arguments");
    }

    private static Object invoke(Class<?> type, Object receiver, String name, List<Object> args) throws Exception {
        for (boolean strict : new boolean[]{true, false}) {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (!m.getName().equals(name) || (receiver == null) != Modifier.isStatic(m.getModifiers())) {
                        continue;
                    }
                    Object[] values = convert(m, args, strict);
                    if (values != null) {
                        m.setAccessible(true);
                        return m.invoke(receiver, values);
                    }
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + args.size() + " arguments");
    }

    /**
     * The arguments in the parameters' types, or null if they don't fit. Strict takes a whole number
     * as an int and a decimal as a double only, as Java's literals are, so that overloads choose alike.
     */
    private static Object[] convert(Executable e, List<Object> args, boolean strict) {
        Class<?>[] types = e.getParameterTypes();
        if (types.length != args.size()) {
            return null;
        }
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object arg = args.get(i);
            Class<?> t = types[i];
            if (arg == null) {
                if (t.isPrimitive()) return null;
                continue;
            }
            if (arg instanceof Number) {
                Number n = (Number) arg;
                boolean whole = !(arg instanceof Double || arg instanceof Float);
                if (strict && t != (whole ? int.class : double.class) && t != (whole ? Integer.class : Double.class)
                        && t != Object.class && t != Number.class) return null;
                if ((t == int.class || t == Integer.class) && whole) values[i] = n.intValue();
                else if ((t == long.class || t == Long.class) && whole) values[i] = n.longValue();
                else if ((t == short.class || t == Short.class) && whole) values[i] = n.shortValue();
                else if ((t == byte.class || t == Byte.class) && whole) values[i] = n.byteValue();
                else if (t == float.class || t == Float.class) values[i] = n.floatValue();
                else if (t == double.class || t == Double.class) values[i] = n.doubleValue();
                else if (t == Object.class || t == Number.class) values[i] = arg;
                else return null;
            } else if (arg instanceof Boolean && t == boolean.class) {
                values[i] = arg;
            } else if (t.isInstance(arg) || t.isPrimitive() && java.lang.invoke.MethodType.methodType(t).wrap().returnType().isInstance(arg)) {
                // a value kept from a call, such as an Integer, also fills its primitive parameter
                values[i] = arg;
            } else {
                return null;
            }
        }
        return values;
    }
}
