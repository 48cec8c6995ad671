package unnamed;

/**
 * The message template editor (ConversationTemplateFragment) as ConversationTemplatePresenter
 * drives it.
 */
public interface ConversationTemplateView {
    /** The id of the template being edited. */
    int getTemplateId();

    boolean isNew();

    String getInputText();

    void setInputText(String text);

    /** Asks for the name of an existing template, filled in. */
    void showTemplateDialog();

    /** Asks for the name of a new template. */
    void showNewTemplateDialog();

    void showProgress();

    void hideProgress();

    void closeScreen();

    void showError(Throwable throwable);
}
