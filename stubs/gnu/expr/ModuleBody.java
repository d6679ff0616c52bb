// Stand-in for Kawa's module body, written from the screen's calls alone.
package gnu.expr;

import gnu.lists.Consumer;
import gnu.mapping.CallContext;

/**
 * A module's procedures, routed by selector. A subclass answers the selectors it has; every other
 * call here is an arity error, and every match here a negative code.
 */
public class ModuleBody implements Runnable {
    private static final int NO_MATCH = -1;

    public Object apply0(ModuleMethod method) throws Throwable {
        throw wrongArguments(method, 0);
    }

    public Object apply1(ModuleMethod method, Object arg1) {
        throw wrongArguments(method, 1);
    }

    public Object apply2(ModuleMethod method, Object arg1, Object arg2) {
        throw wrongArguments(method, 2);
    }

    public Object apply4(ModuleMethod method, Object arg1, Object arg2, Object arg3, Object arg4) {
        throw wrongArguments(method, 4);
    }

    public int match0(ModuleMethod method, CallContext context) {
        return NO_MATCH;
    }

    public int match1(ModuleMethod method, Object arg1, CallContext context) {
        return NO_MATCH;
    }

    public int match2(ModuleMethod method, Object arg1, Object arg2, CallContext context) {
        return NO_MATCH;
    }

    public int match4(ModuleMethod method, Object arg1, Object arg2, Object arg3, Object arg4,
            CallContext context) {
        return NO_MATCH;
    }

    /** The module's top-level body; this one has none. */
    @Override
    public void run() {
    }

    /** Puts the saved consumer back, then rethrows the failure, if any. */
    public static void runCleanup(CallContext context, Throwable failure, Consumer saved) {
        // Kawa's runCleanup runs the context until done when there is no failure, and wraps a
        // checked failure in WrappedException; this stub does neither.
        context.consumer = saved;
        if (failure != null) {
            throw rethrow(failure);
        }
    }

    static IllegalArgumentException wrongArguments(ModuleMethod method, int count) {
        return new IllegalArgumentException("call to " + method.name + " has the wrong number of arguments ("
                + count + ")");
    }

    /** Throws any throwable, checked ones included, unwrapped. */
    @SuppressWarnings("unchecked")
    protected static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
