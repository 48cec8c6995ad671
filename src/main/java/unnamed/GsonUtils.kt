package unnamed

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The app's one Gson: JSON field names are the model's names in lower case with underscores,
 * as the backend writes them.
 */
object GsonUtils {
    val gson: Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()

    val gsonObject: Gson
        get() = gson
}
