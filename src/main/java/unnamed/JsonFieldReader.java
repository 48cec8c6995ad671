package unnamed;

import org.json.JSONObject;

/**
 * Reads a flag from a JSON object leniently: true/false, "true"/"false" or a number (non-zero is
 * true). A missing key or any other value reads false.
 */
public final class JsonFieldReader {
    public static final JsonFieldReader instance = new JsonFieldReader();

    public boolean read(JSONObject object, String key) {
        Object value = object.opt(key);
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).doubleValue() != 0;
        if (value instanceof String) return "true".equalsIgnoreCase(((String) value).trim());
        return false;
    }
}
