package unnamed;

import com.google.android.gms.common.internal.DialogRedirect;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Starts an activity for result from a fragment.
 */
public final class StartActivityAction extends DialogRedirect {

  public final Intent intent;
  public final Fragment fragment;
  public final int requestCode;

  public StartActivityAction(Intent intent, Fragment fragment, int requestCode) {
    this.intent = intent;
    this.fragment = fragment;
    this.requestCode = requestCode;
  }

  @Override
  public final void redirect() {
    Intent intent = this.intent;
    // A null intent makes redirect a no-op. The fragment must be attached here; requestCode comes
    // back in its onActivityResult.
    if (intent != null) {
      this.fragment.startActivityForResult(intent, this.requestCode);
    }
  }
}
