/*
 * Keeps only an error message as its value: setErrorMessage stores it, getValue returns it, and
 * error codes are discarded.
 */
package unnamed;

public class StringValueHolder extends ErrorHolderBase implements LoginView2 {

    public String value;

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public void setErrorCode(short s) {
    }

    @Override
    public void setErrorMessage(String str) {
        this.value = str;
    }
}
