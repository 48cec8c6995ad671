/*
 * Handle offering cancel and a request taking a long count.
 */
package unnamed;

public interface DemandSubscription {
    void cancel();

    void request(long n);
}
