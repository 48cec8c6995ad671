/*
 * Routes the user to a screen based on a session check, a deep link or notification extras, all
 * through the shared INSTANCE. Notification extras lead to a doctor option page or a deep link. A
 * deep link that no activity can take falls back to home or login.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.daltetix.consultation.authentication.LoginActivity;
import com.daltetix.consultation.consultation.HomeActivity;
import com.daltetix.consultation.novo.DoctorOptionPageActivity;
import com.daltetix.consultation.splash.SplashActivity;

public final class NavigationHelper {

   public static final NavigationHelper INSTANCE = new NavigationHelper();

    public final void openHomeOrLogin(Context context) {

        if (DoctorPreferences.INSTANCE.hasAccessToken()) {
            HomeActivity.Companion.start(context);
        } else {
            LoginActivity.Companion.start(context);
        }
    }

    public final void openDeepLink(Context context, String deepLink) {

        try {

            Intent appIntent = new Intent(Intent.ACTION_VIEW);
            // Limiting the intent to this app's package keeps the link from opening in another
            // app.
            appIntent.setPackage(context.getPackageName());
            appIntent.setData(Uri.parse(deepLink));


            SplashActivity.Companion.start(context);

            context.startActivity(appIntent);

        } catch (ActivityNotFoundException exception) {
            // An ActivityNotFoundException from either start lands here; the user then goes to
            // home when an access token is stored, and to login otherwise.
            openHomeOrLogin(context);
        }
    }

    public final void handleNotificationExtras(Bundle extras, Context context) {
        String doctorOption = extras.getString(NotificationKeys.INSTANCE.getDoctorOptionKey());

        // A non-empty doctor option wins over the deep link. When both are null or empty, nothing
        // is opened.
        if (doctorOption != null && doctorOption.length() != 0) {
            DoctorOptionPageActivity.Launcher.launchWithUrl(context, doctorOption);
        } else {
            String deepLink = extras.getString(NotificationKeys.INSTANCE.getDeepLinkKey());
            if (deepLink != null && deepLink.length() != 0) {
                openDeepLink(context, deepLink);
            }
        }
    }

}
