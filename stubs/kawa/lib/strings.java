// Stand-in for Kawa's string library, written from the screen's calls alone.
package kawa.lib;

import gnu.lists.FString;
import gnu.mapping.Procedure;

/** string-append, as a method and as a procedure. */
public class strings {
    public static final Procedure string$Mnappend = new Procedure() {
        @Override
        public Object applyN(Object[] args) {
            return stringAppend(args);
        }
    };

    public static FString stringAppend(Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            // Non-strings are appended as text here; Kawa accepts only strings.
            text.append(part);
        }
        return new FString(text);
    }
}
