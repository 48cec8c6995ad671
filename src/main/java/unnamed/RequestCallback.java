/*
 * Callback pair: a NavigationState on success, or the NavigationKey with its IOException on
 * failure.
 */
package unnamed;

import java.io.IOException;

public interface RequestCallback {

    void onResponse(NavigationState state);

    void onFailure(NavigationKey key, IOException e);
}
