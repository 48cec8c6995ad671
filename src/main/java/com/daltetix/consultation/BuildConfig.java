package com.daltetix.consultation;

/**
 * Build settings, as the Android build would generate them. BASE_URL is the backend the app
 * talks to: the backend stand-in on this machine (stubs/backend).
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.daltetix.consultation";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 118;
    public static final String VERSION_NAME = "1.18.0";
    public static final String BASE_URL = "http://localhost:8765";
    /** The Pusher service the chat's live messages come from: the Pusher stand-in (stubs/backend). */
    public static final String PUSHER_HOST = "localhost";
    public static final int PUSHER_PORT = 8766;
}
