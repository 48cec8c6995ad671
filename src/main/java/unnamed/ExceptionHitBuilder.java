/*
 * Builds an exception-type hit from keyed parameters: the type is fixed at construction, and each
 * setter stores one value and returns the builder for chaining.
 */
package unnamed;

import com.google.android.gms.internal.gtm.zzcz;

public class ExceptionHitBuilder extends HitBuilder<ExceptionHitBuilder> {
  public ExceptionHitBuilder() {
    set("&t", "exception");
  }

  public ExceptionHitBuilder setDescription(String description) {
    set("&exd", description);
    return this;
  }

  public ExceptionHitBuilder setFatal(boolean fatal) {
    set("&exf", zzcz.zzc(fatal));
    return this;
  }
}
