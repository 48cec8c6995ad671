/*
 * Holds fixed integer ids, one for each named Google sign-in button text or tint resource,
 * numbered one after another from 2131099720 to 2131099730.
 */
package unnamed;

/**
 * Each value is a static final int compile-time constant, so code that uses it gets the number
 * copied in and must be rebuilt after a change.
 */
public final class GoogleSignInResources {
  public static final int common_google_signin_btn_text_dark = 2131099720;
  public static final int common_google_signin_btn_text_dark_default = 2131099721;
  public static final int common_google_signin_btn_text_dark_disabled = 2131099722;
  public static final int common_google_signin_btn_text_dark_focused = 2131099723;
  public static final int common_google_signin_btn_text_dark_pressed = 2131099724;
  public static final int common_google_signin_btn_text_light = 2131099725;
  public static final int common_google_signin_btn_text_light_default = 2131099726;
  public static final int common_google_signin_btn_text_light_disabled = 2131099727;
  public static final int common_google_signin_btn_text_light_focused = 2131099728;
  public static final int common_google_signin_btn_text_light_pressed = 2131099729;
  public static final int common_google_signin_btn_tint = 2131099730;
}
