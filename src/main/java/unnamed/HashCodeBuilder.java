/*
 * Accumulates a hash the way List.hashCode does: start at 1, then for each value multiply by 31
 * and add that value's hash.
 */
package unnamed;

public class HashCodeBuilder {

    public static int MULTIPLIER = 31;
    public int hash = 1;

    public HashCodeBuilder append(Object obj) {
        // Null counts as 0 and overflow wraps silently; e.g. a fresh builder after append("a")
        // holds 1*31 + 97 = 128.
        this.hash = (this.hash * MULTIPLIER) + (obj == null ? 0 : obj.hashCode());
        return this;
    }

    public final HashCodeBuilder appendBoolean(boolean z) {
        this.hash = (this.hash * MULTIPLIER) + (z ? 1 : 0);
        return this;
    }

    public int toHashCode() {
        return this.hash;
    }
}
