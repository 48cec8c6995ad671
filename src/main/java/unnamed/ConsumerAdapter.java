package unnamed;

/**
 * Passes each accepted value to the wrapped function; its return value goes only to dg1.b.
 */
public final class ConsumerAdapter implements d81 {
    public ConsumerAdapter(bf1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object result) {
        dg1.b(this.function.invoke(result), "invoke(...)");
    }

    public final bf1 function;
}
