/*
 * Stand-in for the Crashlytics kit (com.crashlytics.sdk.android, not served by any registry).
 * A plain object handed to Fabric.with; it reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
