/*
 * Contract for template storage, with a paged, searchable listing delivered as a Single and
 * removal by integer id as a Completable.
 */
package unnamed;

import io.reactivex.Completable;
import io.reactivex.Single;
import com.daltetix.consultation.rx.template.erx.TemplateListing;

public interface TemplateRepository3 {

    Completable removeTemplate(int i);

    Single<TemplateListing> listTemplates(int start, int limit, String search);

}
