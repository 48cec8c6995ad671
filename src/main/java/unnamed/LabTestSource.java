package unnamed;

import com.daltetix.consultation.rx.labs.LabTest;

import java.util.List;

/**
 * Searches lab tests by query text and emits the matching list.
 */
public interface LabTestSource {
    Observable2<List<LabTest>> searchLabTests(String query);
}
