/*
 * Orders objects by the canonical name of their runtime class; each argument must be a JsonUtils
 * instance or the cast throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

public final class ClassNameComparator implements Comparator {
   public ClassNameComparator(Object transport) {
   }

   @Override
   public final int compare(Object first, Object second) {
      Class firstClass = ((JsonUtils)first).getClass();
      Class secondClass = ((JsonUtils)second).getClass();
      return firstClass.getCanonicalName().compareTo(secondClass.getCanonicalName());
   }
}
