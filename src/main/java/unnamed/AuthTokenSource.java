package unnamed;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * What the splash screen asks of the stored session and the push token.
 */
public interface AuthTokenSource {
    Completable generateTokenAsync();

    Single<Boolean> observeVerified();
}
