// Stand-in for Fabric (io.fabric.sdk.android:fabric): not served by the registry; only the members this app calls.
package io.fabric.sdk.android;

/** A Fabric feature (e.g. Crashlytics) that Fabric.with starts. */
public abstract class Kit<Result> {
}
