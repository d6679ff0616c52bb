// Stand-in for Kawa's format, written from the screen's calls alone.
package gnu.kawa.functions;

/** Formats args[1..] into the format string args[0]; each ~A prints the next argument as display text. */
public class Format {
    public static String formatToString(int column, Object... args) {
        String format = args[0].toString();
        StringBuilder out = new StringBuilder();
        int next = 1;
        for (int i = 0; i < format.length(); i++) {
            // Only ~A is handled here; Kawa's format also takes ~S, ~D and other directives.
            if (format.startsWith("~A", i)) {
                out.append(args[next++]);
                i++;
            } else {
                out.append(format.charAt(i));
            }
        }
        return out.toString();
    }
}
