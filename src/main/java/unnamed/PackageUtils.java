/*
 * Answers questions about an installed package through the wrapped package manager: its Play
 * services version from manifest meta-data, and whether it is in the stopped state. A package that
 * is not installed yields -1 or false instead of an exception.
 */
package unnamed;

import com.google.android.gms.common.wrappers.Wrappers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PackageUtils {
    public static int getPlayServicesVersion(Context context, String str) {
        PackageInfo packageInfo = getPackageInfo(context, str);
        // -1 also covers missing application info, a missing meta-data bundle or a bundle without
        // the version key.
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            Bundle bundle = packageInfo.applicationInfo.metaData;
            if (bundle == null) {
                return -1;
            }
            return bundle.getInt("com.google.android.gms.version", -1);
        }
        return -1;
    }

    public static PackageInfo getPackageInfo(Context context, String str) {
        try {
            // Without GET_META_DATA metaData is not filled and the version would read as -1.
            return Wrappers.packageManager(context).getPackageInfo(str, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException unused) {
            return null;
        }
    }

    public static boolean isPackageStopped(Context context, String str) {
        "com.google.android.gms".equals(str);
        try {
            // Flags 0 is enough here, since only ApplicationInfo.flags is read.
            ApplicationInfo applicationInfo = Wrappers.packageManager(context).getApplicationInfo(str, 0);
            // This is true only when FLAG_STOPPED is set in the app's flags. A missing package
            // returns false.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0) {
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }
}
