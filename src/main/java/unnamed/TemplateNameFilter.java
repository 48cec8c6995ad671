/*
 * Refuses a whole insertion when any inserted character has a rejected type; returning null
 * accepts the text unchanged.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects input that contains surrogate (19) or other-symbol (28) characters.
 */
public final class TemplateNameFilter implements InputFilter {
  public static final TemplateNameFilter INSTANCE;

  @Override
  public final String filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    int index = start;

    while (index < end) {
      char current = source.charAt(index);
      // The check runs per char, so characters beyond the basic plane arrive as surrogate halves
      // and are rejected.
      int charType = Character.getType(current);
      if (charType == 19) {
        return "";
      }

      if (charType == 28) {
        return "";
      }

      ++index;
    }

    return null;
  }

  static {
    INSTANCE = new TemplateNameFilter();
  }
}
