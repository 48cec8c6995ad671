/*
 * Adapts a ResultFunction to ItemConsumer by handing every accepted object to the function's
 * invoke method.
 */
package unnamed;

public final class FunctionConsumer3 implements ItemConsumer {
    public final ResultFunction function;

    public FunctionConsumer3(ResultFunction function) {
        this.function = function;
    }

    @Override
    public final void accept(Object o) {
        function.invoke(o);
    }
}
