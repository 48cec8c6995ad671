/*
 * Starts a DataHolder builder from the given column names, passing null for the builder's other
 * two arguments.
 */
package unnamed;

import com.google.android.gms.common.data.DataHolder;

public final class StringArrayDataHolder extends DataHolder.Builder {
    public StringArrayDataHolder(String[] columns, String uniqueColumn) {
        super(columns, null, null);
    }
}
