/*
 * Callback contract for error details, failures, plain messages and ErrorView responses.
 */
package unnamed;

public interface ApiCallback {
    void onError(int accountId, String thread, boolean mail);
    void onFailure(Exception exception);
    void onMessage(String message);
    void onResponse(ErrorView view);
}
