/*
 * KeyedValue specialised to String values, built from two strings passed straight to the base
 * constructor.
 */
package unnamed;

public final class StringPair extends KeyedValue<String> {
    public StringPair(String str, String str2) {
        super(str, str2);
    }
}
