/*
 * Holds a non-null Activity so callers can check isFragmentHost before casting; getFragmentHost
 * throws ClassCastException when the activity is not a FragmentActivity.
 */
package unnamed;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.common.internal.Preconditions;

public class ActivityHolder {
  public final Object value;

  public ActivityHolder(Activity activity) {
    // Fails at construction, so later casts never see null.
    Preconditions.checkNotNull(activity, "Activity must not be null");
    this.value = activity;
  }

  public Activity getActivity() {
    return (Activity)this.value;
  }

  public FragmentActivity getFragmentHost() {
    return (FragmentActivity)this.value;
  }

  public boolean isFragmentHost() {
    return this.value instanceof FragmentActivity;
  }

  public final boolean isActivity() {
    return this.value instanceof Activity;
  }
}
