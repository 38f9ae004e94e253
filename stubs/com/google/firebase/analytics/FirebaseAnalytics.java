/*
 * Stand-in for the Firebase Analytics SDK, which no registry serves: user properties are kept in
 * a map and logged with android.util.Log; nothing is sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Records user properties.
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;
    private final Map<String, String> mUserProperties = new HashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * Records the value of a user property; a null value removes it.
     */
    public void setUserProperty(String name, String value) {
        synchronized (mUserProperties) {
            if (value == null) {
                mUserProperties.remove(name);
            } else {
                mUserProperties.put(name, value);
            }
        }
        Log.d(TAG, "User property " + name + " = " + value);
    }

    /**
     * The user properties recorded so far.
     */
    public Map<String, String> getUserProperties() {
        synchronized (mUserProperties) {
            return new HashMap<>(mUserProperties);
        }
    }
}
