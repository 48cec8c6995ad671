/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer. Each accepted value is passed to
 * the function, and the function's result is discarded.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

import io.reactivex.functions.Consumer;
public final class FunctionConsumer implements Consumer {
    public final Function1 function;

    public FunctionConsumer(Function1 resultFunction) {
        this.function = resultFunction;
    }

    @Override
    public final void accept(Object value) {
        this.function.invoke(value);
    }
}
