/*
 * Orders Scope objects by the natural String order of their scope URIs.
 */
package unnamed;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeComparator implements Comparator<Scope> {
  @Override
  public final int compare(Scope scope, Scope scope2) {
    return scope.getScopeUri().compareTo(scope2.getScopeUri());
  }
}
