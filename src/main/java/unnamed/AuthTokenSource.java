package unnamed;





import io.reactivex.Single;
import io.reactivex.Completable;

/**
 * What the splash screen asks of the stored session and the push token.
 */
public interface AuthTokenSource {
    Completable generateTokenAsync();

    Single<Boolean> observeVerified();
}
