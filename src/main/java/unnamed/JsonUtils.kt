package unnamed

import org.json.JSONObject

/**
 * Optional reads of a JSON answer (ChatResponseParser): a key that is absent or JSON null gives
 * null. readField returns the value as it is (a flag or a text), readValue its text.
 */
object JsonUtils {
    @Suppress("UNCHECKED_CAST")
    fun <T> readField(json: JSONObject, key: String): T? = if (json.isNull(key)) null else json.get(key) as T

    fun readValue(json: JSONObject, key: String): String? = JsonReader.reader.getString(json, key)
}
