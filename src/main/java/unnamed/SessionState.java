package unnamed;

/**
 * Holds per-session state. listener and authToken stay null until set, and both flags start false.
 */
public final class SessionState {

  /**
   * Created once and never replaced, so the flag setters all change this same instance.
   */
  public final ToggleState settings;
  public ChatMessage listener;
  public ResponseWrapper authToken;
  public boolean flagD;
  public boolean flagC;
  /** The chat's header in the send's answer (MessageMapper); null when it has none. */
  public String title;
  public String subtitle;

  public SessionState() {
    super();
    ToggleState settings = new ToggleState();
    this.settings = settings;
  }

  public final ToggleState getSettings() {
    return this.settings;
  }

  public final ChatMessage getListener() {
    return this.listener;
  }

  public final ResponseWrapper getAuthToken() {
    return this.authToken;
  }

  public final boolean isFlagD() {
    return this.flagD;
  }

  public final boolean isFlagC() {
    return this.flagC;
  }

  public final void setFlagD(boolean flagD) {
    this.flagD = flagD;
  }

  public final void setListener(ChatMessage listener) {
    this.listener = listener;
  }

  public final void setAuthToken(ResponseWrapper authToken) {
    this.authToken = authToken;
  }

  public final void setFlagC(boolean flagC) {
    this.flagC = flagC;
  }


  /**
   * Each sets the menu flag of its name.
   */
  public final void setCanClose(boolean value) {
    this.settings.setCanClose(value);
  }

  public final void setCanReassign(boolean value) {
    this.settings.setCanReassign(value);
  }

  public final void setCanMarkSpam(boolean value) {
    this.settings.setCanMarkSpam(value);
  }

  public final void setCanUnmarkSpam(boolean value) {
    this.settings.setCanUnmarkSpam(value);
  }
}
