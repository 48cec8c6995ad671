package unnamed;

import com.daltetix.consultation.rx.PrescriptionDetail;
import com.daltetix.consultation.rx.RxDetail;
import com.daltetix.consultation.rx.template.erx.ErxTemplate;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The eRx and eRx-template calls the prescription screens make (implemented by ErxRepository):
 * the data for a new eRx or template, a template by id or a conversation's draft, saving and
 * updating a template, and sending a prescription.
 */
public interface RxRepository {
    Single<RxDetail> observeRxDetail(String conversationId);

    Single<ErxTemplate> observeTemplateById(int id);

    Single<RxDetail> observeCurrentRxDetail();

    Completable saveTemplateAsync(ErxTemplate erxTemplate);

    /** Emits the id of the prescription created for the conversation. */
    Single<Integer> submitDetailAsync(PrescriptionDetail detail, String conversationId);

    Single<ErxTemplate> observeTemplateByConversation(String conversationId);

    Completable updateTemplateAsync(ErxTemplate template);
}
