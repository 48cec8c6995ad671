package unnamed;

import android.app.Activity;

public class ActivityHolder {
  public final Object value;

  public ActivityHolder(Activity activity) {
    Checks.checkNotNull(activity, "Activity must not be null");
    this.value = activity;
  }

  public Activity getActivity() {
    return (Activity)this.value;
  }

  /**
   * Casts without a check, so it throws ClassCastException unless isFragmentHost is true.
   */
  public HostActivity getFragmentHost() {
    return (HostActivity)this.value;
  }

  public boolean isFragmentHost() {
    return this.value instanceof HostActivity;
  }

  public final boolean isActivity() {
    return this.value instanceof Activity;
  }
}
