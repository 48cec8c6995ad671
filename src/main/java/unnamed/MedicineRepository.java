/*
 * Declares one lookup taking a String term and returning a Single of a Medicine list.
 */
package unnamed;

import io.reactivex.Single;
import com.daltetix.consultation.rx.medicine.Medicine;

import java.util.List;

public interface MedicineRepository {
    Single<List<Medicine>> fetchMedicines(String term);
}
