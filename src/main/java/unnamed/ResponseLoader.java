/*
 * Declares fetching a ResponseWrapper for a prescription id, with a cacheable flag, as an RxJava
 * Single.
 */
package unnamed;

import io.reactivex.Single;
public interface ResponseLoader {
    Single<ResponseWrapper> load(String prescriptionId, boolean cacheable);

}
