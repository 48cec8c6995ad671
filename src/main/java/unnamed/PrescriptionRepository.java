package unnamed;

import com.daltetix.consultation.rx.PrescriptionDetail;
import com.daltetix.consultation.rx.pastrx.Prescriptions;

import io.reactivex.Single;

/**
 * A conversation's prescriptions: one page of the list, and one prescription by id
 * (implemented by PrescriptionRepository2).
 */
public interface PrescriptionRepository {
    Single<Prescriptions> getPrescriptions(int page, int pageSize, String conversationId);

    Single<PrescriptionDetail> fetchPrescription(String erxId, String conversationId);
}
