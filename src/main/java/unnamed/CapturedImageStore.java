/*
 * Keeps camera-capture state in one private SharedPreferences file: a dialog-shown flag, the
 * captured image's Uri as text, its path, and a captured flag. Each getter and setter opens the
 * preferences afresh through getPrefs. Every write goes through apply, so callers read the new
 * value at once while the disk write finishes later. clearCapturedImage resets the three capture
 * keys together but leaves the dialog flag as it is.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.daltetix.consultation.BaseApplication;

public final class CapturedImageStore {
  public static final String PREF_NAME = "camera_pref";
  public static final String KEY_DIALOG_SHOWN = "dialog_shown";
  public static final String KEY_CAPTURED_URI = "capturedUri";
  public static final String KEY_IMAGE_CAPTURED = "isImageCaptured";
  public static final String KEY_IMAGE_PATH = "imagePath";

  /**
   * Shared instance; all state lives in the preferences file, not in fields.
   */
  public static final CapturedImageStore instance = new CapturedImageStore();

  /**
   * Throws NullPointerException when the application context is not yet available, so every call
   * here must come after the application has set it.
   */
  public final SharedPreferences getPrefs() {
    Context context = BaseApplication.Companion.getAppContext();
    if (context == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    SharedPreferences prefs = context.getSharedPreferences(PREF_NAME,
            Context.MODE_PRIVATE);
    Intrinsics.checkExpressionValueIsNotNull(prefs, "BaseApplication.context!\u2026EF, Context.MODE_PRIVATE)");
    return prefs;
  }

  public final boolean isDialogShown() {
    return getPrefs().getBoolean(KEY_DIALOG_SHOWN, false);
  }

  /**
   * Only ever stores true; no method in this class resets the flag.
   */
  public final void setDialogShown() {
    SharedPreferences.Editor editor = getPrefs().edit();
    editor.putBoolean(KEY_DIALOG_SHOWN, true);
    editor.apply();
  }

  public final void setImagePath(String imagePath) {
    SharedPreferences.Editor editor = getPrefs().edit();
    editor.putString(KEY_IMAGE_PATH, imagePath);
    editor.apply();
  }

  public final String getImagePath() {
    // Returns an empty string, not null, when no path has been stored or after clearCapturedImage.
    String imagePath = getPrefs().getString(KEY_IMAGE_PATH, "");
    return imagePath;
  }

  public final void clearCapturedImage() {
    SharedPreferences.Editor editor = getPrefs().edit();
    editor.putString(KEY_CAPTURED_URI, "");
    editor.putString(KEY_IMAGE_PATH, "");
    editor.putBoolean(KEY_IMAGE_CAPTURED, false);
    editor.apply();
  }

  public final void setCapturedUri(Uri capturedUri) {
    SharedPreferences.Editor editor = getPrefs().edit();
    // String.valueOf turns a null Uri into the text "null", which getCapturedUri would then parse
    // instead of returning null.
    editor.putString(KEY_CAPTURED_URI, String.valueOf(capturedUri));
    editor.apply();
  }

  public final Uri getCapturedUri() {
    String capturedUri = getPrefs().getString(KEY_CAPTURED_URI, "");
    Uri uri = null;
    // An empty or missing value yields null, so right after clearCapturedImage this returns null.
    if (!TextUtils.isEmpty(capturedUri)) {
      uri = Uri.parse(capturedUri);
    }
    return uri;
  }

  public final boolean isImageCaptured() {
    return getPrefs().getBoolean(KEY_IMAGE_CAPTURED, false);
  }

  public final void setImageCaptured(boolean imageCaptured) {
    SharedPreferences.Editor editor = getPrefs().edit();
    editor.putBoolean(KEY_IMAGE_CAPTURED, imageCaptured);
    editor.apply();
  }


}
