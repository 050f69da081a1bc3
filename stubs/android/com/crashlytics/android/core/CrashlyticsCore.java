// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics-core): not served by the registry; a no-op that reports nothing and keeps nothing.
package com.crashlytics.android.core;

/** Drops every exception it is given. */
public class CrashlyticsCore {

    public void logException(Throwable throwable) {
    }
}
