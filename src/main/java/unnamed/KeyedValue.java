/*
 * Wraps one typed value behind an abstract base; the factories pick a concrete subclass for Float,
 * Integer, Long, String or Boolean, and pass the key to it while this base keeps only the value
 * field.
 */
package unnamed;

public abstract class KeyedValue<T> {
    public final T value;

    public KeyedValue(String key, T value) {
        this.value = value;
    }

    public static KeyedValue<Float> ofFloat(String key, Float value) {
        return new FloatEntry(key, value);
    }

    public static KeyedValue<Integer> ofInteger(String key, Integer value) {
        return new IntValue(key, value);
    }

    public static KeyedValue<Long> ofLong(String key, Long value) {
        return new NamedLong(key, value);
    }

    public static KeyedValue<String> ofString(String key, String value) {
        return new StringPair(key, value);
    }

    public static KeyedValue<Boolean> ofBoolean(String key, boolean value) {
        return new BooleanValue(key, value);
    }
}
