package unnamed;

public final class FunctionConsumer2 implements d81 {
   public final ResultFunction function;

   public FunctionConsumer2(ResultFunction function) {
      this.function = function;
   }

   @Override
   public final void accept(Object value) {
      // The function's result is not passed on; only its side effects matter.
      Object result = this.function.invoke(value);
      dg1.b(result, "invoke(...)");
   }
}
