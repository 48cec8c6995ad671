/*
 * Exposes one final method whose declared return type maps header names to values.
 */
package unnamed;

import java.util.Map;

public class RequestHeaders {

  public final Map<String, String> getHeaders() {
    throw null;
  }
}
