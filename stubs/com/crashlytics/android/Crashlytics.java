/*
 * Stand-in for the Fabric Crashlytics SDK, which no registry serves: it logs the exceptions it
 * is given with android.util.Log; nothing is sent.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Crash reporting kit.
 */
public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    /**
     * Logs a caught exception with its stack trace.
     */
    public static void logException(Throwable throwable) {
        Log.w(TAG, "Logged exception", throwable);
    }
}
