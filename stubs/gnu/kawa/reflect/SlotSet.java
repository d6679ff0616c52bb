// Stand-in for Kawa's field update, written from the screen's calls alone.
package gnu.kawa.reflect;

import gnu.mapping.Procedure;
import gnu.mapping.Values;

/** (object, name, value) writes the object's public field of that Scheme name. */
public class SlotSet {
    public static final Procedure set$Mnfield$Ex = new Procedure() {
        @Override
        public Object applyN(Object[] args) throws Throwable {
            // Only public fields are written; Kawa also tries setter methods.
            args[0].getClass().getField(SlotGet.javaName(args[1])).set(args[0], args[2]);
            return Values.empty;
        }
    };
}
