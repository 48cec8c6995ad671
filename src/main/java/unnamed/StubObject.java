/*
 * Object whose toString always throws: throw null raises NullPointerException.
 */
package unnamed;

public final class StubObject {
   @Override
   public String toString() {
      throw null;
   }
}
