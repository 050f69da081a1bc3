// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics): not served by the registry; a no-op that reports nothing and keeps nothing.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

/** The Crashlytics kit; its core drops every report. */
public class Crashlytics extends Kit<Void> {

    private static final Crashlytics INSTANCE = new Crashlytics();

    public final CrashlyticsCore core = new CrashlyticsCore();

    public Crashlytics() {
    }

    public static Crashlytics getInstance() {
        return INSTANCE;
    }
}
