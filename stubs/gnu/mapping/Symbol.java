// Stand-in for Kawa's symbol type, written from the screen's calls alone.
package gnu.mapping;

/** A named symbol; it prints as its name. */
public class Symbol {
    final String name;

    Symbol(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
