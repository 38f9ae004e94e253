/*
 * Each public setter pairs one fixed property name with the caller's value and hands both to a
 * single private method, which forwards them only when an analytics instance was given at
 * construction.
 */
package com.telnenor.smartalarm.managers;

import android.support.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sets the app's Firebase Analytics user properties. Without an analytics instance the setters do
 * nothing.
 */
public class FirebaseManager {
    /**
     * These strings are the property names Firebase records, so renaming one reports values under
     * a different property.
     */
    private static final String USER_PROPERTY_OVERRIDE_LANGUAGE = "override_language";
    private static final String USER_PROPERTY_FREE_STATUS = "free_status";
    private static final String USER_PROPERTY_TERMS_AND_CONDITIONS_STATUS = "terms_status";
    /**
     * Final, so the choice made at construction holds for the object's whole lifetime; there is no
     * way to attach an instance later.
     */
    @Nullable private final FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseManager(@Nullable FirebaseAnalytics firebaseAnalytics) {
        mFirebaseAnalytics = firebaseAnalytics;
    }

    /**
     * The raw language setting, "systemDefault" included.
     */
    public void setUserPropertyOverrideLanguage(String language) {
        setUserProperty(USER_PROPERTY_OVERRIDE_LANGUAGE, language);
    }

    /**
     * "withinLimits" or "maxedOut".
     */
    public void setUserPropertyFreeStatus(String freeStatus) {
        setUserProperty(USER_PROPERTY_FREE_STATUS, freeStatus);
    }

    /**
     * "accepted" or "denied".
     */
    public void setUserPropertyTermsAndConditionsStatus(String termsAndConditionsStatus) {
        setUserProperty(USER_PROPERTY_TERMS_AND_CONDITIONS_STATUS, termsAndConditionsStatus);
    }

    private void setUserProperty(String name, String value) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserProperty(name, value);
        }
    }
}
