/*
 * Stand-in for the Crashlytics kit (com.crashlytics.sdk.android, not served by any registry).
 * A plain object handed to Fabric.with; it reports nothing. logException keeps the exceptions
 * logged in memory, in order.
 */
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Crashlytics {
    private static final List<Throwable> logged = Collections.synchronizedList(new ArrayList<>());

    public static void logException(Throwable throwable) {
        logged.add(throwable);
    }
}
