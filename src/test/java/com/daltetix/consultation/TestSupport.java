package com.daltetix.consultation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import stubs.backend.BackendServer;

/**
 * Starts the backend stand-in on the app's configured port for each test, and waits for work that
 * the app hands to background threads.
 */
public final class TestSupport extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() {
        server = BackendServer.start(java.net.URI.create(System.getProperty("backend.url", BuildConfig.BASE_URL)).getPort());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Destroys the fragment's view and makes it again, while the fragment itself stays. */
    public static void remakeView(androidx.fragment.app.Fragment fragment) {
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 5 s");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
