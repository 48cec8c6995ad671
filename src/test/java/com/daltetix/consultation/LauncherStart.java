/*
 * Drives the app from its launcher activity through each activity the current screen starts, then
 * draws the last one to a PNG and prints its class and title. Robolectric keeps the main looper
 * paused, so the test moves time forward by hand. Native graphics mode makes the drawn bitmap hold
 * real pixels.
 */
package com.daltetix.consultation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.daltetix.consultation.splash.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the backend stand-in, runs the launcher, follows the screens
 * it opens, prints the one it reaches and writes target/screen.png of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {
    @Rule public TestSupport support = new TestSupport();

    @Test
    public void start() throws Exception {
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs 100 rounds of 100 ms of looper time, about ten seconds of app time. Each round
        // builds at most one newly started activity, so a chain of launches is followed one step
        // per round.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
            }
            // The real sleep lets background threads post their results to the main looper before
            // the next idle.
            Thread.sleep(20);
        }
        View root = current.getWindow().getDecorView();
        // Relies on the decor view having been laid out, because createBitmap throws on a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Uses the support action bar's title when there is one, and the activity title otherwise.
        CharSequence title = current instanceof AppCompatActivity && ((AppCompatActivity) current).getSupportActionBar() != null
                ? ((AppCompatActivity) current).getSupportActionBar().getTitle() : current.getTitle();
        System.out.println("Reached screen: " + current.getClass().getSimpleName() + " \"" + title + "\"; picture: target/screen.png");
    }
}
