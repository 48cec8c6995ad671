/*
 * Declares loading a Resource for a URI as a single RxJava result.
 */
package unnamed;

import io.reactivex.Single;
public interface RequestLoader {
    Single<Resource> load(String uri);
}
