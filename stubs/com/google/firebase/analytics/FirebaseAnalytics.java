/*
 * Stand-in for the Firebase Analytics SDK, which no registry serves: user properties are logged
 * with android.util.Log; nothing is sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Logs user properties.
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * Logs the value of a user property; a null value means it is removed.
     */
    public void setUserProperty(String name, String value) {
        Log.d(TAG, "User property " + name + " = " + value);
    }
}
