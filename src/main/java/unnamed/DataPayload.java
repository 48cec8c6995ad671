/*
 * Wraps a string-keyed map and exposes its "data" entry as a String.
 */
package unnamed;

import java.util.Map;

public class DataPayload {
    public Map<String, Object> data;

    public DataPayload(Map<String, Object> data) {
        this.data = data;
    }

    /**
     * Returns null when the "data" key is absent, and throws ClassCastException when its value is
     * not a String.
     */
    public String getData() {
        return (String) data.get("data");
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
