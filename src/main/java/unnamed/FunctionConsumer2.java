/*
 * Adapts a ResultFunction to an Rx Consumer: each accepted value is passed to the function, and a
 * null result throws IllegalStateException; the result is otherwise discarded.
 */
package unnamed;

import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;
public final class FunctionConsumer2 implements Consumer {
   public final ResultFunction function;

   public FunctionConsumer2(ResultFunction function) {
      this.function = function;
   }

   @Override
   public final void accept(Object value) {
      Object result = this.function.invoke(value);
      Intrinsics.checkExpressionValueIsNotNull(result, "invoke(...)");
   }
}
