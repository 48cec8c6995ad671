package unnamed;

import com.daltetix.consultation.rx.diagnosis.Diagnosis;

import io.reactivex.Single;

import java.util.List;

/**
 * Searches diagnoses by query text and emits the matching list.
 */
public interface DiagnosisSource {
    Single<List<Diagnosis>> searchDiagnoses(String query);
}
