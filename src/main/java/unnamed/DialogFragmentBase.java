/*
 * Abstract base that adds no members to ConnectionFailureCallback.
 */
package unnamed;

public abstract class DialogFragmentBase extends ConnectionFailureCallback {
}
