package unnamed;

/**
 * Receives formatted report lines. The flags style each line, and onReset starts over.
 */
public interface ReportListener {
    void onReport(String message, String description, boolean isBold, boolean isTitle);

    void onReset();
}
