package unnamed;

import java.util.ArrayList;

/**
 * The answer to an OTP request: its status and message, and the operators list.
 */
public final class Resource {
    public ResponseWrapper wrapper;
    public ArrayList<String> items;

    public final ResponseWrapper getWrapper() {
        return wrapper;
    }

    public final ArrayList<String> getItems() {
        return items;
    }
}
