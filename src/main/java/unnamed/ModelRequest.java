package unnamed;

/**
 * Carries a descriptor, retry count and callback together. All three are fixed at construction.
 */
public final class ModelRequest {
   public final lu descriptor;
   public final int retryCount;
   public final ot<?> callback;

   public ModelRequest(lu descriptor, int retryCount, ot<?> callback) {
      this.descriptor = descriptor;
      this.retryCount = retryCount;
      this.callback = callback;
   }
}
