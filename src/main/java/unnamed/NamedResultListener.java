/*
 * Declares a named callback that receives a string together with a ResultListener2.
 */
package unnamed;

public interface NamedResultListener {

    String getName();

    void onResult(String s, ResultListener2 result);

}
