package unnamed;

import kotlin.jvm.functions.Function1;

import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;
/**
 * Passes each accepted value to the wrapped function; its return value goes only to Intrinsics.checkExpressionValueIsNotNull.
 */
public final class ConsumerAdapter implements Consumer {
    public ConsumerAdapter(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object result) {
        Intrinsics.checkExpressionValueIsNotNull(this.function.invoke(result), "invoke(...)");
    }

    public final Function1 function;
}
