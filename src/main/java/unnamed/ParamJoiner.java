/*
 * Declares one operation that combines two strings into one string.
 */
package unnamed;

public interface ParamJoiner {
   String joinParams(String first, String second);
}
