/*
 * Stand-in for the Crashlytics kit (com.crashlytics.sdk.android, not served by any registry).
 * A plain object handed to Fabric.with; logged exceptions are kept in memory, nothing is reported.
 */
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {
    private static final List<Throwable> logged = new ArrayList<>();

    public static synchronized void logException(Throwable throwable) {
        logged.add(throwable);
    }
}
