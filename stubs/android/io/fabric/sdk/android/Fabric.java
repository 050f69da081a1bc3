// Stand-in for Fabric (io.fabric.sdk.android:fabric): not served by the registry; a no-op that signs in nowhere and keeps nothing.
package io.fabric.sdk.android;

import android.content.Context;

/** Starts nothing: with(...) only hands back a Fabric. */
public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
