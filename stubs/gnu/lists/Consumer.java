// Stand-in for Kawa's output sink, written from the screen's calls alone.
package gnu.lists;

/** Takes the objects written to it. */
public interface Consumer {
    /**
     * Kawa's Consumer declares many more write methods.
     */
    void writeObject(Object value);
}
