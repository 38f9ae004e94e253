/*
 * Sets up state shared by every receiver in onReceive. It applies the stored locale override, or
 * App.sSystemLocale when the stored value is "systemDefault", to a context whose resources
 * subclasses use for their text. It also starts Crashlytics and Firebase Analytics and records the
 * override as a user property, so subclasses must call super.onReceive before using mResources.
 */
package com.telnenor.smartalarm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.Nullable;

import com.telnenor.smartalarm.application.App;
import com.telnenor.smartalarm.managers.FirebaseManager;
import com.telnenor.smartalarm.utils.LocaleUtils;
import com.telnenor.smartalarm.utils.SharedPrefUtils;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

public class BaseReceiver extends BroadcastReceiver {
    protected Context mContext;
    protected Resources mResources;
    protected FirebaseManager mFirebaseManager;
    @Nullable protected FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onReceive(Context context, Intent intent) {
        String localeOverride = new SharedPrefUtils(context).getLocale("systemDefault");
        // "systemDefault" doubles as the fallback passed to getLocale, so a missing preference
        // also selects the system locale.
        mContext = LocaleUtils.updateContextLocale(context, localeOverride.equals("systemDefault") ? App.sSystemLocale : localeOverride);
        mResources = mContext.getResources();

        Fabric.with(context, new Crashlytics());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseManager = new FirebaseManager(mFirebaseAnalytics);
        mFirebaseManager.setUserPropertyOverrideLanguage(localeOverride);
    }
}
