/*
 * Acts as a key that equals another TypedKey only when both hold the very same value object and
 * equal names.
 */
package unnamed;

public final class TypedKey<L> {
    public L value;
    public String name;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TypedKey)) {
            return false;
        }
        TypedKey typedKey = (TypedKey) obj;
        // value is compared with != by reference, so two equal but distinct objects give unequal
        // keys, and hashCode matches this by using identityHashCode. A null name throws
        // NullPointerException.
        if (this.value != typedKey.value || !this.name.equals(typedKey.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return (System.identityHashCode(this.value) * 31) + this.name.hashCode();
    }
}
