// Stand-in for Kawa's language registry, written from the screen's calls alone.
package gnu.expr;

/** A language; setDefaults makes one the default. */
public abstract class Language {
    private static Language defaultLanguage;

    /**
     * In this stub this only stores the language in a field that nothing reads, unlike Kawa, which
     * also makes it the current language.
     */
    public static void setDefaults(Language language) {
        defaultLanguage = language;
    }
}
