/*
 * Single-method callback that is handed a result whose type R is bounded by StatusHolder.
 */
package unnamed;

public interface ResultCallback<R extends StatusHolder> {
    void onResult(R r);
}
