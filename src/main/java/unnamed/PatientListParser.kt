package unnamed

import com.daltetix.consultation.chat.selectPatient.dataModel.Heading
import com.daltetix.consultation.chat.selectPatient.dataModel.Patient
import com.daltetix.consultation.chat.selectPatient.dataModel.SelectPatientItem
import com.google.gson.JsonArray

/**
 * Reads patient_list: [{"type": "heading", "data": {"heading": ...}}, {"type": "patient",
 * "data": {"id", "name", "gender", "age", "icon", "is_selected"}}]. Rows of another type are kept
 * with no data; a missing list gives no rows.
 */
object PatientListParser {
    const val TYPE_HEADING = "heading"
    const val TYPE_PATIENT = "patient"

    fun parse(array: JsonArray?): List<SelectPatientItem> {
        val items = ArrayList<SelectPatientItem>()
        array ?: return items
        for (element in array) {
            if (!element.isJsonObject) continue
            val obj = element.asJsonObject
            val type = obj.get("type")?.takeIf { it.isJsonPrimitive }?.asString
            val data = obj.get("data")?.takeIf { it.isJsonObject }
            val parsed: SelectPatientData? = when (type) {
                TYPE_HEADING -> data?.let { GsonProvider.gson.fromJson(it, Heading::class.java) }
                TYPE_PATIENT -> data?.let { GsonProvider.gson.fromJson(it, Patient::class.java) }
                else -> null
            }
            items.add(SelectPatientItem(type, parsed))
        }
        return items
    }
}
