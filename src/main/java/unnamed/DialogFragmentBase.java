package unnamed;

/**
 * Adds nothing; all behavior comes from ConnectionFailureCallback.
 */
public class DialogFragmentBase extends ConnectionFailureCallback {
}
