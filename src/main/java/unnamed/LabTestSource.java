/*
 * Searches lab tests by a query string, emitting the resulting list once.
 */
package unnamed;

import com.daltetix.consultation.rx.labs.LabTest;

import io.reactivex.Single;

import java.util.List;

public interface LabTestSource {
    Single<List<LabTest>> searchLabTests(String query);
}
