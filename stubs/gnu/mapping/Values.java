// Stand-in for Kawa's multiple values, written from the screen's calls alone.
package gnu.mapping;

import gnu.lists.Consumer;

/** Only the empty result is needed: a procedure that returns no value. */
public class Values {
    public static final Values empty = new Values();

    private Values() {
    }

    public static void writeValues(Object value, Consumer out) {
        if (value != empty) {
            out.writeObject(value);
        }
    }
}
