/*
 * Fixes KeyedValue's value type to Long, passing the string and value straight through.
 */
package unnamed;

public final class NamedLong extends KeyedValue<Long> {
    public NamedLong(String str, Long l) {
        super(str, l);
    }
}
