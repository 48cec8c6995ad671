/*
 * Singleton wrapper around PlayServicesUtil that checks Google Play services availability and
 * builds ways to resolve an unavailable result. By default, availability is checked against
 * playServicesVersionCode as the minimum version. getResolutionIntent maps a result code to an
 * intent, and getErrorPendingIntentForTag wraps that intent in an activity PendingIntent.
 * buildGcoreTag produces the tag carried by the store intent.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PlayServicesHelper {
    public static final PlayServicesHelper instance = new PlayServicesHelper();
    public static final int playServicesVersionCode = PlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;

    public static PlayServicesHelper getInstance() {
        return instance;
    }

    public int getApkVersion(Context context) {
        return PlayServicesUtil.getApkVersion(context);
    }

    public boolean isUserRecoverableError(int errorCode) {
        return PlayServicesUtil.isUserRecoverableError(errorCode);
    }

    // Reports 18 while Play services may be updating.
    public int getAvailabilityStatus(Context context, int minApkVersion) {
        int isGooglePlayServicesAvailable = PlayServicesUtil.isGooglePlayServicesAvailable(context, minApkVersion);
        return PlayServicesUtil.isPlayServicesPossiblyUpdating(context, isGooglePlayServicesAvailable) ? 18 : isGooglePlayServicesAvailable;
    }

    public Intent getResolutionIntent(Context context, int isGooglePlayServicesAvailableResult, String sdkTargetPackage) {
        // Codes 1 and 2 lead to the settings or store intent below, code 3 to the market intent
        // for the Play services package, and every other code to null.
        if (isGooglePlayServicesAvailableResult != 1 && isGooglePlayServicesAvailableResult != 2) {
            if (isGooglePlayServicesAvailableResult != 3) {
                return null;
            }
            return IntentFactory.marketIntent("com.google.android.gms");
        }
        // Wearable devices get a settings intent instead of a store page.
        if (context != null && DeviceUtils.isWearable(context)) {
            return IntentFactory.settingsIntent();
        }
        return IntentFactory.playStoreIntent("com.google.android.gms", buildGcoreTag(context, sdkTargetPackage));
    }

    public PendingIntent getErrorPendingIntent(Context context, int isGooglePlayServicesAvailableResult, int requestCode) {
        return getErrorPendingIntentForTag(context, isGooglePlayServicesAvailableResult, requestCode, null);
    }

    public PendingIntent getErrorPendingIntentForTag(Context context, int isGooglePlayServicesAvailableResult, int requestCode, String sdkTargetPackage) {
        Intent resolutionIntent = getResolutionIntent(context, isGooglePlayServicesAvailableResult, sdkTargetPackage);
        // A code with no resolution intent yields null here, and no PendingIntent is created.
        if (resolutionIntent == null) {
            return null;
        }
        return PendingIntent.getActivity(context, requestCode, resolutionIntent, 134217728);
    }

    public String getErrorString(int isGooglePlayServicesAvailableResult) {
        return PlayServicesUtil.getErrorString(isGooglePlayServicesAvailableResult);
    }

    /**
     * Appends "gcore_" and the version code, then the tag, the package name and the package
     * version code, each after a hyphen. A part stays empty when the tag is empty or the context
     * is null. For example, version code 100, tag "x" and package "p" at version 7 give
     * "gcore_100-x-p-7", and a null context with no tag gives "gcore_100---".
     */
    public static String buildGcoreTag(Context context, String tag) {
        StringBuilder sb = new StringBuilder();
        sb.append("gcore_");
        sb.append(playServicesVersionCode);
        sb.append("-");
        if (!TextUtils.isEmpty(tag)) {
            sb.append(tag);
        }
        sb.append("-");
        if (context != null) {
            sb.append(context.getPackageName());
        }
        sb.append("-");
        if (context != null) {
            // A NameNotFoundException from the lookup is swallowed, which leaves the version part
            // empty.
            try {
                sb.append(PackageManagerWrapper.from(context).getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return sb.toString();
    }

    public int getGooglePlayServicesAvailability(Context context) {
        return getAvailabilityStatus(context, playServicesVersionCode);
    }
}
