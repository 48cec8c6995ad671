package unnamed;



import io.reactivex.functions.Consumer;
/**
 * Adapts a ResultFunction to Consumer; every accepted value goes straight to invoke.
 */
public final class FunctionConsumer implements Consumer {
    public final ResultFunction function;

    public FunctionConsumer(ResultFunction resultFunction) {
        this.function = resultFunction;
    }

    @Override
    public final void accept(Object value) {
        this.function.invoke(value);
    }
}
