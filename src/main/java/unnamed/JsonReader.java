package unnamed;

import org.json.JSONObject;

/**
 * Null-tolerant reads from a parsed JSON object.
 */
public final class JsonReader {
    public static final JsonReader reader = new JsonReader();

    /**
     * The key's value as text, or null when the key is absent or JSON null.
     */
    public final String getString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
