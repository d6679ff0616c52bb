// Stand-in for Kawa's discarding sink, written from the screen's calls alone.
package gnu.lists;

/** Drops everything written to it. */
public class VoidConsumer implements Consumer {
    public static final VoidConsumer instance = new VoidConsumer();

    @Override
    public void writeObject(Object value) {
    }
}
