/*
 * Declares start and stop callbacks; nothing shown here fixes the order they are called in.
 */
package unnamed;

public interface Controller {
    void onStop();

    void onStart();
}
