/*
 * Holds a mutable string-to-string map. It can return a new map whose keys all carry a given
 * prefix, or a string of the map formatted by JsonUtils.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class PrefixedStringMap {
    public Map<String, String> values;

    public PrefixedStringMap() {
        this.values = new HashMap<>();
    }

    public final Map<String, String> withPrefix(String prefix) {
        Map<String, String> prefixMap = new HashMap<>();
        for (Map.Entry<String, String> entry : this.values.entrySet()) {
            // For example, prefix "x." and key "id" give "x.id". String.valueOf turns a null
            // prefix or key into "null".
            prefixMap.put(String.valueOf(prefix).concat(String.valueOf((String) entry.getKey())), entry.getValue());
        }
        return prefixMap;
    }

    @Override
    public String toString() {
        return JsonUtils.format(this.values);
    }
}
