/*
 * Sets the app language before any component starts: attachBaseContext reads the stored choice,
 * falls back to the device language, and wraps the base context through LocaleUtils, while
 * sSystemLocale tracks the device language across configuration changes.
 */
package com.telnenor.smartalarm.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.telnenor.smartalarm.utils.LocaleUtils;
import com.telnenor.smartalarm.utils.SharedPrefUtils;

import java.util.Locale;

public class App extends Application {

    public static String sSystemLocale = "";

    @Override
    protected void attachBaseContext(Context base) {

        sSystemLocale = Locale.getDefault().getLanguage();

        String locale = new SharedPrefUtils(base).getLocale("systemDefault");

        // The sentinel tested here is the default passed to getLocale, so having no stored choice
        // means the device language is used.
        if(locale.equals("systemDefault")) {

            locale = sSystemLocale;
        }

        super.attachBaseContext(LocaleUtils.updateContextLocale(base, locale));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

        super.onConfigurationChanged(configuration);

        sSystemLocale = configuration.locale.getLanguage();
    }
}
