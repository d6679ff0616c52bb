// Stand-in for Kawa's reflective calls, written from the screen's calls alone.
package gnu.kawa.reflect;

import gnu.mapping.Procedure;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/** Constructs objects and calls their public methods, narrowing numbers to int parameters. */
public class Invoke {
    /** (class or class name, arguments...) gives a new instance. */
    public static final Procedure make = new Procedure() {
        @Override
        public Object applyN(Object[] args) throws Throwable {
            Class<?> type = args[0] instanceof Class ? (Class<?>) args[0] : Class.forName(args[0].toString());
            Object[] rest = Arrays.copyOfRange(args, 1, args.length);
            // The first constructor that fits, in reflection order, is taken; Kawa instead picks
            // the most specific applicable one.
            for (Constructor<?> constructor : type.getConstructors()) {
                Object[] fitted = fit(constructor.getParameterTypes(), rest);
                if (fitted != null) {
                    try {
                        return constructor.newInstance(fitted);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            }
            throw new NoSuchMethodException(type.getName() + " has no constructor for " + rest.length + " arguments");
        }
    };

    /** Calls target's public method of that name that takes these arguments. */
    public static Object call(Object target, String name, Object... args) throws Throwable {
        for (Method method : target.getClass().getMethods()) {
            Object[] fitted = method.getName().equals(name) ? fit(method.getParameterTypes(), args) : null;
            if (fitted != null) {
                try {
                    return method.invoke(target, fitted);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name + " for " + args.length
                + " arguments");
    }

    /** The arguments fitted to the parameter types, or null where they don't fit. */
    private static Object[] fit(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return null;
        }
        Object[] fitted = args.clone();
        for (int i = 0; i < args.length; i++) {
            Class<?> type = types[i];
            // Only int parameters accept numbers here; Kawa also converts to long, double and
            // other numeric types, so primitive long or double parameters never match in this
            // stub.
            if (args[i] instanceof Number && type == int.class) {
                fitted[i] = ((Number) args[i]).intValue();
            } else if (type == boolean.class ? !(args[i] instanceof Boolean)
                    : type.isPrimitive() || args[i] != null && !type.isInstance(args[i])) {
                return null;
            }
        }
        return fitted;
    }
}
