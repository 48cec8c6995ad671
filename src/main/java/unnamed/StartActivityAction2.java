/*
 * Dialog redirect that starts the stored intent for a result on the given activity, with the given
 * request code.
 */
package unnamed;

import com.google.android.gms.common.internal.DialogRedirect;

import android.app.Activity;
import android.content.Intent;

public final class StartActivityAction2 extends DialogRedirect {
  public final Intent intent;
  public final Activity activity;
  public final int requestCode;

  public StartActivityAction2(Intent intent, Activity activity, int requestCode) {
    this.intent = intent;
    this.activity = activity;
    this.requestCode = requestCode;
  }

  @Override
  public final void redirect() {
    // A null intent makes redirect do nothing.
    if (this.intent != null) {
      this.activity.startActivityForResult(this.intent, this.requestCode);
    }
  }
}
