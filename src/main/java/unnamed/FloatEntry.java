/*
 * Binds pv to Float, passing key and value to pv's constructor.
 */
package unnamed;

public final class FloatEntry extends pv<Float> {
    public FloatEntry(String key, Float value) {
        super(key, value);
    }
}
