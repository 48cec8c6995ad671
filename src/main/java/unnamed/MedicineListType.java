/*
 * Captures the generic type List<? extends Medicine> so Gson can deserialize a JSON array into a
 * medicine list.
 */
package unnamed;

import com.daltetix.consultation.rx.medicine.Medicine;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public final class MedicineListType extends TypeToken<List<? extends Medicine>> {
}
