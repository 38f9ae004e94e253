package com.telnenor.smartalarm.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telnenor.smartalarm.R;
import com.telnenor.smartalarm.application.App;
import com.telnenor.smartalarm.managers.FirebaseManager;
import com.telnenor.smartalarm.utils.LocaleUtils;
import com.telnenor.smartalarm.utils.SharedPrefUtils;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

/**
 * Setup shared by all screens: the language override, the chosen theme, Crashlytics and
 * analytics. mSharedPrefUtils and mFirebaseManager are set once super.onCreate has returned.
 */
public class BaseActivity extends AppCompatActivity {
    protected SharedPrefUtils mSharedPrefUtils;
    protected FirebaseManager mFirebaseManager;

    /**
     * The language is applied here, not in onCreate, because some screens read resources before
     * calling super.onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        // "systemDefault" is both the fallback value and the stored value meaning "no override".
        String localeOverride = new SharedPrefUtils(base).getLocale("systemDefault");
        super.attachBaseContext(LocaleUtils.updateContextLocale(base, localeOverride.equals("systemDefault") ? App.sSystemLocale : localeOverride));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSharedPrefUtils = new SharedPrefUtils(this);
        // The theme must be set before the window is created. Only "dark" picks the dark theme.
        setTheme(mSharedPrefUtils.getTheme(SharedPrefUtils.THEME_LIGHT).equals(SharedPrefUtils.THEME_DARK) ?
                R.style.AppThemeDark : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        mFirebaseManager = new FirebaseManager(FirebaseAnalytics.getInstance(this));
    }
}
