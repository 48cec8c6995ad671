package unnamed;

/**
 * Holds per-session state. listener and authToken stay null until set, and both flags start false.
 */
public final class SessionState {

  /**
   * Created once and never replaced, so the applySetting methods all change this same instance.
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
   * The four methods map in order to active, pending, enabled and visible.
   */
  public final void applySettingOne(boolean value) {
    this.settings.setActive(value);
  }

  public final void applySettingTwo(boolean value) {
    this.settings.setPending(value);
  }

  public final void applySettingThree(boolean value) {
    this.settings.setEnabled(value);
  }

  public final void applySettingFour(boolean value) {
    this.settings.setVisible(value);
  }
}
