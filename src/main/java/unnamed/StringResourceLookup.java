/*
 * Resolves the resource package once in the constructor, from a known Play services string. Each
 * lookup then turns a string name into an id within that package and returns its text, or null
 * when no such string exists.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.daltetix.consultation.R;
import com.google.android.gms.common.internal.Preconditions;

import javax.annotation.Nullable;

/**
 * Looks up string resources by name in the package that holds the Play services strings.
 */
public class StringResourceLookup {
  public final Resources resources;
  public final String resourcePackageName;

  public StringResourceLookup(Context context) {
    Preconditions.checkNotNull(context);
    resources = context.getResources();
    resourcePackageName =
        resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
  }

  @Nullable
  public String getStringByName(String stringName) {
    int resId = resources.getIdentifier(stringName, "string", resourcePackageName);
    // 0 is what getIdentifier returns when no resource matches the name, type and package.
    if (resId == 0) {
      return null;
    }
    return resources.getString(resId);
  }
}
