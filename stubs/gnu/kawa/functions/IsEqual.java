// Stand-in for Kawa's equal?, written from the screen's calls alone.
package gnu.kawa.functions;

import java.util.Objects;

/** Scheme equal?: strings by their text, everything else by equals. */
public class IsEqual {
    public static boolean apply(Object first, Object second) {
        if (first instanceof CharSequence && second instanceof CharSequence) {
            return first.toString().equals(second.toString());
        }
        // Pairs compare by identity here; Kawa compares them structurally.
        return Objects.equals(first, second);
    }
}
