/*
 * Null-tolerant helpers that dispose RxJava subscriptions, skipping any that are null or already
 * disposed, so repeated calls are harmless.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;
public final class DisposableUtils {
    public static final DisposableUtils INSTANCE = new DisposableUtils();

    public final void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public final void disposeAll(Disposable... disposables) {
        // The array itself must not be null; null elements inside it are skipped.
        Intrinsics.checkParameterIsNotNull(disposables, "disposables");
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
