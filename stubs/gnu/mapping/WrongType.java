// Stand-in for Kawa's argument type error, written from the screen's calls alone.
package gnu.mapping;

/** A ClassCastException that names the procedure, the argument's position and its value. */
public class WrongType extends ClassCastException {
    public WrongType(ClassCastException cause, String procedure, int position, Object value) {
        super("argument " + position + " to " + procedure + " has the wrong type: " + value);
        initCause(cause);
    }
}
