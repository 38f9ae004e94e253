/*
 * Stand-in for the Fabric SDK, which no registry serves: with() only logs the kits it is given
 * with android.util.Log; nothing is started or sent.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Entry point that starts the kits.
 */
public class Fabric {
    private static final String TAG = "Fabric";
    private static final Fabric sInstance = new Fabric();

    /**
     * Logs the kits and returns the one instance.
     */
    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.d(TAG, "Kit started: " + kit.getClass().getSimpleName());
        }
        return sInstance;
    }
}
