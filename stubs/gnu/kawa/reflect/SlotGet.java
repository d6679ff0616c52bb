// Stand-in for Kawa's field access, written from the screen's calls alone.
package gnu.kawa.reflect;

import gnu.mapping.Procedure;

/** (object, name) reads the object's public field of that Scheme name. */
public class SlotGet {
    public static final Procedure field = new Procedure() {
        @Override
        public Object applyN(Object[] args) throws Throwable {
            // Only public fields are read; Kawa also falls back to getter methods.
            return args[0].getClass().getField(javaName(args[1])).get(args[0]);
        }
    };

    /** The Java name of a Scheme name, as the screen's fields are named: * is $St, - is $Mn. */
    static String javaName(Object schemeName) {
        return schemeName.toString().replace("*", "$St").replace("-", "$Mn");
    }
}
