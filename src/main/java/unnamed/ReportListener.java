package unnamed;

/**
 * What the create-password screen asks of its presenter: set the new password, and detach.
 */
public interface ReportListener {
    void resetPassword(String password, String resetToken, boolean isTncRequired, boolean isTncAccepted);

    void detach();
}
