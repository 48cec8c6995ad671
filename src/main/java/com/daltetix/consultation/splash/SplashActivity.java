/*
 * Picks the first screen: SplashPresenter, started in onStart and stopped in onStop, calls back
 * navigateToHome or navigateToLogin, and each callback opens the next activity and finishes this
 * one. On the home path, a launch that carries push extras is routed by NavigationHelper instead
 * of opening home.
 */
package com.daltetix.consultation.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.daltetix.consultation.R;
import com.daltetix.consultation.authentication.LoginActivity;
import com.daltetix.consultation.consultation.HomeActivity;

import unnamed.NavigationHelper;
import unnamed.NotificationKeys;
import unnamed.SplashPresenter;
import unnamed.SplashView;

/**
 * Launcher: opens home when an access token is stored, else login after the presenter's delay.
 */
public final class SplashActivity extends AppCompatActivity implements SplashView {
    /**
     * A single static instance, so callers write SplashActivity.Companion.start just as they would
     * from Kotlin.
     */
    public static final Companion Companion = new Companion();
    private SplashPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        presenter = new SplashPresenter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    public void navigateToHome() {
        // getExtras is null for a plain launcher start, which falls through to home.
        Bundle extras = getIntent().getExtras();
        // A tapped push that names a screen (NotificationHelper's tap intent) opens it through
        // NavigationHelper; any other start goes home.
        if (extras != null && (extras.containsKey(NotificationKeys.INSTANCE.getDoctorOptionKey())
                || extras.containsKey(NotificationKeys.INSTANCE.getDeepLinkKey()))) {
            NavigationHelper.INSTANCE.handleNotificationExtras(extras, this);
        } else {
            HomeActivity.Companion.start(this);
        }
        // Finishing takes the splash off the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    @Override
    public void navigateToLogin() {
        LoginActivity.Companion.start(this);
        finish();
    }

    public static final class Companion {
        public final void start(Context context) {
            Intent intent = new Intent(context, SplashActivity.class);
            // NEW_TASK lets start be called from a context that is not an Activity, which Android
            // otherwise refuses.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
