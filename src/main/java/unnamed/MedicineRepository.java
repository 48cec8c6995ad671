package unnamed;

import com.daltetix.consultation.rx.medicine.Medicine;

import java.util.List;

/**
 * Returns medicines matching the given search term.
 */
public interface MedicineRepository {
    k71<List<Medicine>> fetchMedicines(String term);
}
