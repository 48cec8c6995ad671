/*
 * View contract adding setters for an error message and a short error code.
 */
package unnamed;

public interface LoginView2 extends BaseView, ErrorView {

  public void setErrorMessage(String message);

  public void setErrorCode(short code);
}
