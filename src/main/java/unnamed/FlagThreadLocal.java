/*
 * Per-thread flag; each thread reads Boolean.FALSE until it sets its own value.
 */
package unnamed;

public final class FlagThreadLocal extends ThreadLocal {
   @Override
   public final Object initialValue() {
      return Boolean.FALSE;
   }
}
