/*
 * Declares one callback method that takes a DataPayload.
 */
package unnamed;

public interface ResultListener2 {
    void onResult(DataPayload payload);
}
