package unnamed;

import com.daltetix.consultation.rx.template.conversation.listing.TemplateListing;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The doctor's message templates, a page at a time, and deleting one by id (implemented by
 * TemplateRepository2).
 */
public interface TemplateSource {
    Completable deleteTemplate(int id);

    Single<TemplateListing> getListing(int pageNumber, int itemsPerPage);
}
